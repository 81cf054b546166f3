/*
 * Builds the main screen under Robolectric over a trip planted in the service's static totals, and
 * checks what it shows and what its taps do. That covers the speed, distance and elapsed-time
 * views, the speedometer and its twelve scale marks, the colour and end-of-trip images, the
 * settings panel with its choice dialogs, and starting and stopping the service. A Recorder on the
 * app's event bus collects every holder event the screen posts, so each test can assert exactly
 * which settings changes reached the service. Most steps idle the main looper three seconds so
 * that animations finish.
 */
package engineers.london.bahativozac.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import engineers.london.bahativozac.BahatiApp;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.service.GpsService;
import engineers.london.bahativozac.settings.NotifyInterval;
import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.settings.SpeedLimit;
import engineers.london.bahativozac.settings.SpeedUnit;
import engineers.london.bahativozac.settings.TripStats;
import engineers.london.bahativozac.settings.holder.IntValueHolder;
import engineers.london.bahativozac.settings.holder.SpeedLimitHolder;
import engineers.london.bahativozac.settings.holder.SpeedUnitHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * Filled in posting order, so the assertions also check the order of events.
     */
    private final List<Object> posted = new ArrayList<>();

    /** Hears what the main screen posts to the service. */
    public class Recorder {
        @Subscribe public void on(SpeedUnitHolder event) { posted.add(event.getSpeedUnit()); }
        @Subscribe public void on(SpeedLimitHolder event) { posted.add(event.getSpeedLimit()); }
        @Subscribe public void on(IntValueHolder event) { posted.add(event.getValue()); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The trip is a static of the service; each test starts from an empty one.
        Field trip = GpsService.class.getDeclaredField("speedData");
        trip.setAccessible(true);
        trip.set(null, new TripStats());
        BahatiApp.getEventBus().register(new Recorder());
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(View view) {
        view.performClick();
        // Three seconds of looper time let animations triggered by the click finish.
        idleFor(3000);
    }

    private static int imageOf(ImageView view) {
        // The drawable resource the image was created from, compared against R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the main screen after the first run, on a trip of 3 km in 100 s: 108 km/h, 67 mph. */
    private MainActivity tracking() {
        Settings.getInstance().setInitialSettings(false);
        // 3000 m over 100 s is 30 m/s, which is 108 km/h and 67.1 mph, truncated to 67.
        GpsService.getSpeedData().addMeters(3000);
        GpsService.getSpeedData().addElapsed(100_000);
        return main();
    }

    private static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3000);
        return activity;
    }

    private static void choose(MainActivity activity, int row, int item) {
        click(activity.findViewById(row));
        // The index picks a row in the list of the dialog that the row's click opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idleFor(3000);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheTripAgainstTheLimit() {
        MainActivity activity = tracking();
        assertEquals("108", text(activity.tvSpeed));
        assertEquals("km/h", text(activity.tvUnit));
        // 3000 m shown in kilometres to one decimal.
        assertEquals("3.0", text(activity.tvDistance));
        assertEquals("km", text(activity.tvDistanceUnit));
        // Counted from the service's start, padded to HH:MM:SS under an hour.
        assertEquals(GpsService.getServiceStartTime(), activity.chElapsedTime.getBase());
        // Under an hour the chronometer shows MM:SS, and the "00:" prefix supplies the hours.
        assertEquals("00:%s", activity.chElapsedTime.getFormat());
        assertEquals(108f, activity.speedometerView.getProgress(), 0.01f);
        // 108 km/h is at least half the 120 limit, below it: blue.
        assertEquals(R.drawable.speed_color_blue, imageOf(activity.ivSpeedColor));
        assertEquals(12, activity.speedNumbers.size());
        for (int i = 0; i < 12; i++) {
            ImageView mark = activity.speedNumbers.get(i);
            assertEquals(String.valueOf(i * 20), mark.getTag());
            assertEquals(app.getResources().getIdentifier("kmph_" + i * 20, "drawable", app.getPackageName()), imageOf(mark));
            // The marks run 0 to 220 in steps of 20. Those at or below 108 (0 to 100) are opaque,
            // and the rest are at half alpha.
            assertEquals(i * 20 <= 108 ? 1f : 0.5f, mark.getAlpha(), 0.01f);
        }
    }

    @Test
    public void settingsPanelOpensOnTheFirstRunAndClosingItStartsTracking() {
        MainActivity activity = main();
        // The closed panel sits 320 dp down, converted to pixels through the screen density.
        float closed = 320 * app.getResources().getDisplayMetrics().density;
        assertEquals(0f, activity.settingsContainer.getTranslationY(), 0.5f);
        assertEquals(R.drawable.ic_settings_on, imageOf(activity.ivSettings));
        assertFalse(activity.ivStop.isEnabled());
        // While the first-run panel is open, no service has been started.
        assertNull(shadowOf(app).getNextStartedService());

        // Back closes an open panel instead of leaving. Closing it ends the first run and starts
        // GpsService.
        activity.onBackPressed();
        idleFor(3000);
        assertEquals(closed, activity.settingsContainer.getTranslationY(), 0.5f);
        assertEquals(R.drawable.ic_settings_off, imageOf(activity.ivSettings));
        assertTrue(activity.ivStop.isEnabled());
        assertFalse(Settings.getInstance().isInitialSettings());
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Later the panel opens from its button, a tap outside closes it, and tracking is not
        // started again.
        click(activity.ivSettings);
        assertEquals(0f, activity.settingsContainer.getTranslationY(), 0.5f);
        click(activity.findViewById(R.id.rootView));
        assertEquals(closed, activity.settingsContainer.getTranslationY(), 0.5f);
        assertNull(shadowOf(app).getNextStartedService());
        // With the panel closed, back leaves the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingMilesRedrawsTheScreenAndResetsTheLimit() {
        MainActivity activity = tracking();
        // Row 1 of the unit dialog is mph.
        choose(activity, R.id.llUnitType, 1);

        assertEquals("mph", Settings.getInstance().getSpeedUnit());
        assertEquals("mph", text(activity.tvUnit));
        assertEquals("mph", text(activity.tvMetrics));
        assertEquals("67", text(activity.tvSpeed));
        // 3000 m is 1.86 mi, rounded to 1.9.
        assertEquals("1.9", text(activity.tvDistance));
        assertEquals("mi", text(activity.tvDistanceUnit));
        // In mph the scale tops out at 110, so the twelve marks step by 10.
        assertEquals(110, activity.speedometerView.getMaxSpeed());
        ImageView last = activity.speedNumbers.get(11);
        assertEquals("110", last.getTag());
        assertEquals(R.drawable.mph_110, imageOf(last));
        // The middle of the ten mph limits, 60 to 120.
        assertEquals(85, Settings.getInstance().getMaxAllowedAverageSpeed());
        assertEquals("85 mph", text(activity.tvAverageSpeed));
        // The unit event is posted before the limit that it resets.
        assertEquals(List.of(SpeedUnit.MPH, SpeedLimit.EIGHTY_FIVE), posted);

        // The limit choices are now the mph ones.
        choose(activity, R.id.llAverageSpeed, 0);
        assertEquals(60, Settings.getInstance().getMaxAllowedAverageSpeed());
    }

    @Test
    public void choosingALimitRecoloursTheTripAndTellsTheService() {
        MainActivity activity = tracking();
        // The third km/h choice is expected to be 100.
        choose(activity, R.id.llAverageSpeed, 2);

        assertEquals(100, Settings.getInstance().getMaxAllowedAverageSpeed());
        assertEquals("100 km/h", text(activity.tvAverageSpeed));
        assertEquals(100, activity.speedometerView.getMaxAllowedAverageSpeed());
        // 108 km/h is over 100: red, and a cross with game over at the end.
        assertEquals(R.drawable.speed_color_red, imageOf(activity.ivSpeedColor));
        assertEquals(R.drawable.x_red, imageOf(activity.ivFinishIcon));
        assertEquals(R.drawable.game_over, imageOf(activity.ivFinishMessage));
        // Only the limit is posted, because the unit did not change.
        assertEquals(List.of(SpeedLimit.HUNDRED), posted);
    }

    @Test
    public void choosingAnIntervalSavesItAndTellsTheService() {
        MainActivity activity = tracking();
        // Row 0 of the interval dialog is do not notify, posted as -1.
        choose(activity, R.id.llNotificationInterval, 0);

        assertEquals(NotifyInterval.DONT_NOTIFY.getMinutes(), Settings.getInstance().getNotifyInterval());
        assertEquals(app.getString(R.string.dont_notify), text(activity.tvNotificationInterval));
        assertEquals(List.of(-1), posted);
    }

    @Test
    public void stopEndsTrackingShowsTheResultAndTheNextTapGoesBackToStart() {
        MainActivity activity = tracking();
        assertEquals(R.drawable.btn_stop_eng, imageOf(activity.ivStop));
        // At 108 km/h against the default limit of 120, stopping shows the blue check and good
        // job.
        click(activity.ivStop);

        // The stop tap stops the service, hides the stop button and the speed, and brings up the
        // finish icon and message fully shown.
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.ivStop.getVisibility());
        assertEquals(View.INVISIBLE, activity.tvSpeed.getVisibility());
        assertEquals(1f, activity.ivFinishIcon.getAlpha(), 0.01f);
        assertEquals(1f, activity.ivFinishMessage.getScaleX(), 0.01f);
        assertEquals(R.drawable.check_blue, imageOf(activity.ivFinishIcon));
        assertEquals(R.drawable.good_job, imageOf(activity.ivFinishMessage));

        // After a stop, a tap on the root view goes back to the start screen and finishes this
        // one.
        click(activity.findViewById(R.id.rootView));
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sr-rRS")
    public void aSlowTripEndsWithAGreenCheckAndSerbianBravo() {
        // Under the Serbian locale, the stop button takes its Serbian image. An empty trip
        // averages 0, which gives green, a green check and bravo.
        Settings.getInstance().setInitialSettings(false);
        MainActivity activity = main();
        assertEquals(R.drawable.btn_stop_srb, imageOf(activity.ivStop));
        assertEquals(R.drawable.speed_color_green, imageOf(activity.ivSpeedColor));
        assertEquals(R.drawable.check_green, imageOf(activity.ivFinishIcon));
        assertEquals(R.drawable.bravo, imageOf(activity.ivFinishMessage));
    }
}
