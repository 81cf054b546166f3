/*
 * Robolectric tests for StartActivity's flow from launch to hand-off. Each test sets the location
 * permission and the GPS provider's state on the shadowed system, builds the activity, then either
 * waits out the intro on the main looper or taps the start button. The tests check which drawables
 * show, whether a permission request or GPS dialog appears, and which activity and service get
 * started. Request code 2 ties the activity's permission request to the result that the tests feed
 * back through onRequestPermissionsResult.
 */
package engineers.london.bahativozac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.service.GpsService;
import engineers.london.bahativozac.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets whether the shadow LocationManager reports the GPS provider as enabled. It must be
     * called before the activity checks GPS, which happens on start, after the intro, or on a
     * permission result.
     */
    private void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs any work that the click handler posts to the main looper before
     * the test asserts.
     */
    private static void clickStart(StartActivity activity) {
        activity.ivStart.performClick();
        idle();
    }

    /**
     * Returns the resource id that the view's drawable was loaded from, so it can be compared with
     * R.drawable constants.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the most recent dialog shown by anything, so it assumes the GPS prompt is the last
     * dialog opened.
     */
    private static AlertDialog gpsDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsEnglishArtThenAsksForLocationAfterTheIntro() {
        // Not made visible: drawing the first frame runs the clock past the intro.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().start().resume().get();
        // With no locale qualifier the default English art is expected.
        assertEquals(R.drawable.ic_logo_eng, imageOf(activity.ivLogo));
        assertEquals(R.drawable.btn_start_eng, imageOf(activity.ivStart));

        // After 1100 ms of looper time the intro is still running and no permission has been asked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // 200 ms more, 1300 ms in all, passes the end of the intro, and the permission request has
        // gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // This is the same code 2 that the other tests pass back to onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(qualifiers = "sr-rRS")
    public void showsSerbianArtUnderSerbianLocale() {
        StartActivity activity = start();
        assertEquals(R.drawable.ic_logo_srb, imageOf(activity.ivLogo));
        assertEquals(R.drawable.btn_start_srb, imageOf(activity.ivStart));
    }

    @Test
    public void showsTheGpsDialogAfterTheIntroWhenGpsIsOffAndItsButtonOpensLocationSettings() {
        shadowOf(app).grantPermissions(LOCATION);
        gps(false);
        StartActivity activity = start();
        // Waiting 1300 ms covers the intro, so the GPS dialog appears without any tap on the start
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        AlertDialog dialog = gpsDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button launches the system location settings screen and also dismisses the
        // dialog.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startWithoutPermissionAsksForItAndADenialShowsAToast() {
        StartActivity activity = start();
        clickStart(activity);
        assertEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The result is delivered by hand with request code 2, and a denial must produce the
        // location-permission toast.
        activity.onRequestPermissionsResult(2, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.please_enable_location_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithGpsOffShowsTheGpsDialog() {
        shadowOf(app).grantPermissions(LOCATION);
        gps(false);
        StartActivity activity = start();
        clickStart(activity);
        assertTrue(gpsDialog().isShowing());
        // While GPS is off, no screen is launched and the dialog is the only outcome.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startOnTheFirstRunOpensTheMainScreenWithoutTracking() {
        shadowOf(app).grantPermissions(LOCATION);
        gps(true);
        StartActivity activity = start();
        clickStart(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On the first run the main screen opens but GpsService is not started, and the start
        // activity finishes itself.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAfterTheFirstRunAlsoStartsTracking() {
        // Marking the initial settings as done is what makes the start path also start GpsService.
        Settings.getInstance().setInitialSettings(false);
        shadowOf(app).grantPermissions(LOCATION);
        gps(true);
        StartActivity activity = start();
        clickStart(activity);
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionGrantedAfterStartChecksGpsThenStartsTracking() {
        Settings.getInstance().setInitialSettings(false);
        StartActivity activity = start();
        clickStart(activity);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        // The permission is granted in the shadow as well as in the result array.
        shadowOf(app).grantPermissions(LOCATION);
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // The first result arrives with GPS off, so only the GPS dialog shows and nothing is
        // launched.
        gps(false);
        activity.onRequestPermissionsResult(2, new String[]{LOCATION}, granted);
        assertTrue(gpsDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same result with GPS now on leads to both GpsService and MainActivity being started.
        gps(true);
        activity.onRequestPermissionsResult(2, new String[]{LOCATION}, granted);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GpsService.class.getName(), service.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
