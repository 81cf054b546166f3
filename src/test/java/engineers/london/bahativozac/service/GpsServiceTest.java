/*
 * Runs the GPS service in Robolectric at API 30 with location granted and GPS on, and checks it by
 * what it leaves behind: the trip totals it keeps in static state, the notification under id 1,
 * the speech it speaks, its log lines, and what it releases when stopped. Fixes are fed through
 * the shadow location manager, and the main looper is advanced past the service's intervals. The
 * service's one-second timer runs on its own thread, so await polls for it in real time. Settings
 * changes reach the service as holder events posted on the app's event bus.
 */
package engineers.london.bahativozac.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import engineers.london.bahativozac.BahatiApp;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.settings.SpeedLimit;
import engineers.london.bahativozac.settings.SpeedUnit;
import engineers.london.bahativozac.settings.holder.IntValueHolder;
import engineers.london.bahativozac.settings.holder.SpeedLimitHolder;
import engineers.london.bahativozac.settings.holder.SpeedUnitHolder;
import engineers.london.bahativozac.ui.MainActivity;
import engineers.london.bahativozac.ui.StartActivity;

/** The host takes the GpsStatus listener only up to API 30. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 30)
public class GpsServiceTest {
    private Application app;
    private LocationManager locationManager;
    private ServiceController<GpsService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both grants happen before each test body, because start() creates the service straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the service itself, which keeps it
        // from being destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
    }

    private GpsService start() {
        // create followed by startCommand (flags 0, start id 1) takes the service through the same
        // calls a system start would make.
        controller = Robolectric.buildService(GpsService.class, new Intent(app, GpsService.class)).create().startCommand(0, 1);
        return controller.get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A fix this many metres north, delivered past the service's 2 s minimum interval. */
    private Location deliver(double north, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Dividing by 111,195 m per degree of latitude turns metres into degrees, so north = 10
        // moves the fix about 10 m.
        location.setLatitude(51.5 + north / 111_195.0);
        location.setLongitude(-0.12);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // 2100 ms is past the 2 s minimum interval, so the next simulated fix is not held back.
        idleFor(2100);
        return location;
    }

    /**
     * Counts the refreshes so that their positions alternate.
     */
    private int inaccurate = 0;

    /**
     * A first fix too inaccurate to start the trip: it only refreshes, and the timer adds nothing.
     * It moves 10 m each time, past the service's 5 m minimum distance.
     */
    private void refreshByFix() {
        // inaccurate++ % 2 * 10 gives 0, 10, 0, 10 and so on. An accuracy of 60 is the same value
        // the first test rejects as a first fix.
        deliver(inaccurate++ % 2 * 10, 60);
    }

    private Notification notification() {
        // Returns null when nothing has been posted under id 1, which the missing-permission test
        // relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private void assertNotification(String text, int color, int icon) {
        Notification notification = notification();
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getColor(color), notification.color);
        assertEquals(icon, notification.getSmallIcon().getResId());
    }

    private List<String> spoken() {
        // The newest TextToSpeech created is taken to be the service's.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void fixesAddUpTheTripAndTheTimerRefreshesTheMainScreen() throws InterruptedException {
        // Clears the first-run flag, so the main screen is built as it is after the first run.
        Settings.getInstance().setInitialSettings(false);
        start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(GpsService.getServiceStartTime() > 0);
        assertNotification("Average speed: 0 km/h", R.color.green, R.drawable.ic_notification_slow_speed);

        deliver(0, 60);              // too inaccurate for a first fix
        Location anchor = deliver(10, 10);
        deliver(18, 10);             // 8 m: inside its own 10 m accuracy
        Location second = deliver(26, 10);
        Location third = deliver(50, 10);
        // Only anchor→second (about 16 m) plus second→third (about 24 m) count. The first fix was
        // rejected, and the 18 m fix was skipped, so the next step is measured from the anchor.
        assertEquals(anchor.distanceTo(second) + second.distanceTo(third), GpsService.getSpeedData().getMeters(), 0.001);

        // A tick within 5 s of the last fix adds a second to the trip but refreshes nothing.
        int average = GpsService.getSpeedData().getAverageSpeed();
        // A change in the average shows that a timer tick has added elapsed time.
        await(() -> GpsService.getSpeedData().getAverageSpeed() != average);
        // The short sleep and idle let any main-looper post from that tick land before the check
        // that no refresh was logged.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refreshedByTimer());

        // No fix for over 5 s: the next tick refreshes, and the main screen hears it.
        idleFor(6000);
        await(GpsServiceTest::refreshedByTimer);
        String shown = ((TextView) main.findViewById(R.id.tvSpeed)).getText().toString();
        // The main screen shows the average as whole km/h; the check against "0" makes sure a real
        // average got through.
        assertEquals(String.valueOf(GpsService.getSpeedData().getAverageKmh()), shown);
        assertNotEquals("0", shown);
        assertEquals("Average speed: " + shown + " km/h", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static boolean refreshedByTimer() {
        // A timer refresh is recognised only by the service's log line, captured by ShadowLog.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("Notifying from timer."));
    }

    /** Waits, in real time, for the service's timer thread; its ticks come every second. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 600 polls 5 ms apart, each one idling the main looper so that work posted from
        // the timer thread can run.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so that a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theNotificationFollowsTheAverageAgainstTheLimitInTheChosenUnit() {
        start();
        GpsService.getSpeedData().addMeters(2500);
        // 2500 m over 100 s: 90 km/h exactly, and 55.9 mph truncated to 55.
        GpsService.getSpeedData().addElapsed(100_000); // 25 m/s: 90 km/h, 55 mph

        refreshByFix(); // default limit 120: at least half, below it
        assertNotification("Average speed: 90 km/h", R.color.blue, R.drawable.ic_notification_optimal_speed);
        // At a limit of 90, the 90 km/h average is no longer below the limit, so the notification
        // turns pink with the fast icon. At 200, the average is under half the limit (100), so it
        // is green.
        BahatiApp.getEventBus().post(new SpeedLimitHolder(SpeedLimit.NINETY));
        assertNotification("Average speed: 90 km/h", R.color.pink, R.drawable.ic_notification_fast_speed);
        BahatiApp.getEventBus().post(new SpeedLimitHolder(SpeedLimit.TWO_HUNDRED));
        assertNotification("Average speed: 90 km/h", R.color.green, R.drawable.ic_notification_slow_speed);
        BahatiApp.getEventBus().post(new SpeedUnitHolder(SpeedUnit.MPH));
        assertNotification("Average speed: 55 mph", R.color.green, R.drawable.ic_notification_slow_speed);
        // 55 mph is at least half of 60 and below it, so the notification is blue again.
        BahatiApp.getEventBus().post(new SpeedLimitHolder(SpeedLimit.SIXTY));
        assertNotification("Average speed: 55 mph", R.color.blue, R.drawable.ic_notification_optimal_speed);
    }

    @Test
    public void speaksTheAverageOncePerIntervalAndNeverWhenOff() {
        start();
        // The shadow never calls onInit by itself; reporting success lets the service speak.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        GpsService.getSpeedData().addMeters(2500);
        GpsService.getSpeedData().addElapsed(100_000);

        // The interval is carried in minutes, so this sets one minute.
        BahatiApp.getEventBus().post(new IntValueHolder(1)); // restarts the countdown
        refreshByFix();
        assertTrue(spoken().isEmpty());
        // One minute of looper time passes; of the two refreshes after it, only the first speaks.
        idleFor(60_000);
        refreshByFix();
        refreshByFix();
        assertEquals(List.of("Your average speed is 90 Kilometers per hour"), spoken());

        BahatiApp.getEventBus().post(new SpeedUnitHolder(SpeedUnit.MPH));
        idleFor(60_000);
        refreshByFix();
        assertEquals("Your average speed is 55 Miles per hour", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // -1 means do not notify, so even an hour later nothing is spoken and the list stays at
        // two.
        BahatiApp.getEventBus().post(new IntValueHolder(-1));
        idleFor(Duration.ofHours(1).toMillis());
        refreshByFix();
        assertEquals(2, spoken().size());
    }

    /** A device without a speech engine: TextToSpeech reports its error from its constructor. */
    @Implements(TextToSpeech.class)
    public static class ShadowNoSpeechEngine extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName, boolean useFallback) {
            // The stock shadow constructor runs first so that the instance is still recorded;
            // ERROR is then reported before the constructor returns.
            super.__constructor__(context, listener, engine, packageName, useFallback);
            listener.onInit(TextToSpeech.ERROR);
        }
    }

    @Test
    @Config(shadows = ShadowNoSpeechEngine.class)
    public void withoutASpeechEngineTrackingStillStarts() {
        start();
        assertTrue(GpsService.getServiceStartTime() > 0);
        assertNotification("Average speed: 0 km/h", R.color.green, R.drawable.ic_notification_slow_speed);
    }

    @Test
    public void stopReleasesEverything() {
        GpsService service = start();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Destroyed here rather than in tearDown, so the released state can be checked; clearing
        // controller keeps tearDown from destroying it a second time.
        controller.destroy();
        controller = null;

        // After the stop, the start time is back to 0, no location listener is left, speech is
        // shut down, no notification remains, and the service is off the bus.
        assertEquals(0, GpsService.getServiceStartTime());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertFalse(BahatiApp.getEventBus().isRegistered(service));
    }

    @Test
    public void withoutTheLocationPermissionTheServiceStopsItself() {
        // The permission is denied before start, so the service stops itself without posting a
        // notification or registering a listener.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GpsService service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void aRunningTripSkipsTheStartScreen() {
        start();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // While a trip is running, the start screen forwards to the main screen and finishes
        // itself.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotEquals(0, GpsService.getServiceStartTime());
    }
}
