/*
 * Runs as a foreground service that follows GPS fixes, adds the distance between accepted fixes
 * and one second per timer tick to a shared static trip record, and shows the resulting average
 * speed in a coloured notification and, at a chosen interval, in a spoken announcement. Both
 * location callbacks and a one-second timer lead to refreshSpeed, which also posts an EmptyHolder
 * on the app event bus so the screen can redraw. Unit, limit and interval changes come back as bus
 * events. startTracking must run before any of this, and stopTracking undoes it and zeroes the
 * start time the screen reads.
 */
package engineers.london.bahativozac.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;

import app.logging.Logger;
import engineers.london.bahativozac.BahatiApp;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.notification.NotificationHelper;
import engineers.london.bahativozac.settings.NotifyInterval;
import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.settings.SpeedLimit;
import engineers.london.bahativozac.settings.SpeedUnit;
import engineers.london.bahativozac.settings.TripStats;
import engineers.london.bahativozac.settings.holder.EmptyHolder;
import engineers.london.bahativozac.settings.holder.IntValueHolder;
import engineers.london.bahativozac.settings.holder.SpeedLimitHolder;
import engineers.london.bahativozac.settings.holder.SpeedUnitHolder;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class GpsService extends Service implements GpsStatus.Listener, LocationListener {

    private Timer timer;
    /**
     * Makes repeat start commands a no-op and lets timer work that is already queued see that
     * tracking has stopped.
     */
    private boolean running = false;
    /**
     * Created with the service, so work posted here runs on the thread that built the service
     * rather than on the timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Elapsed-realtime millis of the last spoken announcement, or of the moment the wait for the
     * next one began.
     */
    private long lastAverageNotifyTime;
    /**
     * Zero or less means no announcements; e.g. a 5-minute setting gives 300000.
     */
    private int notifyIntervalMillis;
    /**
     * Elapsed-realtime millis of the last refreshSpeed; the timer compares against it to find 5 s
     * without a refresh.
     */
    private long lastUpdateTime;

    private SpeedUnit speedUnit;
    private SpeedLimit averageSpeedLimit;

    private TextToSpeech tts;
    private LocationManager locationManager;

    /**
     * Static so the screen can read the current trip through getSpeedData without binding;
     * replaced with a fresh record at each start.
     */
    private static TripStats speedData = new TripStats();
    private Location lastLocation;
    /**
     * Elapsed-realtime millis when tracking began, or 0 once stopped; the screen uses it as its
     * chronometer base.
     */
    private static long serviceStartTime = 0;

    public static TripStats getSpeedData() {
        return speedData;
    }

    public static long getServiceStartTime() {
        return serviceStartTime;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Started, not bound, so no binder is offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");

        if (intent == null) {
            // The system restarted the service after it was killed
            Logger.error("Service restarted with null intent");
        }

        // After a sticky restart the intent arrives null and tracking simply starts again; the
        // running flag keeps a second start on a live instance from doing anything.
        startTracking();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.debug("onTaskRemoved");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy");
        stopTracking();
        super.onDestroy();
    }

    private void startTracking() {
        // Repeat start commands return here, so only one timer and one set of location listeners
        // exist at a time.
        if (running) {
            return;
        }
        running = true;

        if (!BahatiApp.getEventBus().isRegistered(this)) {
            BahatiApp.getEventBus().register(this);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission the service stops itself and no speech engine,
            // timer, listener or notification is set up.
            stopSelf();
        } else {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    Logger.debug("TextToSpeech status " + status);
                    // The language is set only once the engine reports it is ready. An engine that
                    // fails may report so from the constructor, before tts is assigned.
                    if (status == TextToSpeech.SUCCESS) {
                        tts.setLanguage(Locale.US);
                    }
                }
            });

            // A fresh trip for each start; the screen sees it through the static getter.
            speedData = new TripStats();
            serviceStartTime = SystemClock.elapsedRealtime();

            timer = new Timer();
            // Ticks every 1000 ms after a 1000 ms delay, and time only accrues once a first fix
            // has been accepted. If 5 s pass with no refresh, e.g. when standing still so the 5 m
            // minimum distance yields no new fix, the refresh is posted to the handler so
            // notification and speech still update; running is checked again there because
            // stopTracking may run in between.
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (lastLocation != null && running) {
                                speedData.addElapsed(1000);
                                if (lastUpdateTime + 5000 < SystemClock.elapsedRealtime()) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (running) {
                                                Logger.debug("Notifying from timer.");
                                                refreshSpeed();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }, 1000, 1000);

            // Acquire a reference to the system Location Manager
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Satellite status goes to onGpsStatusChanged, and the request that follows sends GPS
            // fixes to onLocationChanged no more often than every 2000 ms and only after 5 m of
            // movement.
            locationManager.addGpsStatusListener(this);

            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, this);

            // Settings
            speedUnit = SpeedUnit.fromLabel(Settings.getInstance().getSpeedUnit());
            // The stored setting is in minutes; e.g. 5 becomes 300000 ms.
            notifyIntervalMillis = Settings.getInstance().getNotifyInterval() * 60 * 1000;
            averageSpeedLimit = SpeedLimit.fromValue(Settings.getInstance().getMaxAllowedAverageSpeed());

            Notification notification = NotificationHelper.buildNotification(
                    this,
                    0,
                    speedUnit.getLabel(),
                    getResources().getColor(R.color.green),
                    R.drawable.ic_notification_slow_speed);
            // Uses notification id 1, the same id updateNotification reuses, so later updates
            // replace this one; it starts at speed 0 in green.
            startForeground(1, notification);
        }
    }

    private void refreshSpeed() {
        // Stamped first so both the timer's 5 s check and the announcement interval measure from
        // this refresh.
        lastUpdateTime = SystemClock.elapsedRealtime();
        updateNotification();
        BahatiApp.getEventBus().post(new EmptyHolder());
        speakAverageSpeed();
    }

    private void speakAverageSpeed() {
        // Speaks only when the interval in millis exceeds the DONT_NOTIFY minutes value and a full
        // interval has passed since the last mark; e.g. with 300000 ms, a mark at 10000 and a
        // refresh at 320000, it speaks and moves the mark to 320000.
        if (notifyIntervalMillis > NotifyInterval.DONT_NOTIFY.getMinutes()) {
            if (lastAverageNotifyTime + notifyIntervalMillis < lastUpdateTime) {
                lastAverageNotifyTime = lastUpdateTime;

                String unit = speedUnit == SpeedUnit.KMH ? "Kilometers per hour" : "Miles per hour";
                int speedValue = speedUnit == SpeedUnit.KMH ? speedData.getAverageKmh() : speedData.getAverageMph();

                // QUEUE_ADD makes a new announcement wait behind one still playing instead of
                // cutting it off.
                tts.speak("Your average speed is " + speedValue + " " + unit, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    private void updateNotification() {
        int value = speedUnit == SpeedUnit.KMH ? speedData.getAverageKmh() : speedData.getAverageMph();
        int speedColor;
        int icon;
        // Bands use the integer half of the limit: with limit 60, averages 0-29 are green, 30-59
        // blue and 60 or more pink; with limit 61 the half is still 30, so green still ends at 29.
        if (value < averageSpeedLimit.getValue() / 2) {
            speedColor = getResources().getColor(R.color.green);
            icon = R.drawable.ic_notification_slow_speed;
        } else if (value < averageSpeedLimit.getValue()) {
            speedColor = getResources().getColor(R.color.blue);
            icon = R.drawable.ic_notification_optimal_speed;
        } else {
            speedColor = getResources().getColor(R.color.pink);
            icon = R.drawable.ic_notification_fast_speed;
        }
        Notification notification = NotificationHelper.buildNotification(this, value, speedUnit.getLabel(), speedColor, icon);
        NotificationHelper.show(this, notification, 1);
    }

    private void stopTracking() {
        Logger.debug("dispose");
        // Cleared first so timer ticks and posted runnables already in flight do nothing.
        running = false;
        // 0 tells the screen that no trip is running.
        serviceStartTime = 0;

        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
            locationManager = null;
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            // Drops refreshes the timer posted that have not run yet.
            handler.removeCallbacksAndMessages(null);
        }

        BahatiApp.getEventBus().unregister(this);
        NotificationHelper.cancelAll(this);
    }

    /**
     * Posted by the screen when the user picks a unit; the notification is redrawn at once in the
     * new unit.
     */
    @Subscribe
    public void onSpeedUnitChangedEvent(SpeedUnitHolder event) {
        speedUnit = event.getSpeedUnit();
        updateNotification();
    }

    @Subscribe
    public void onAverageSpeedChangedEvent(SpeedLimitHolder event) {
        averageSpeedLimit = event.getSpeedLimit();
        updateNotification();
    }

    @Subscribe
    public void onNotifyIntervalChangedEvent(IntValueHolder event) {
        // Minutes from the event become millis, and the announcement clock restarts so the first
        // announcement under the new interval comes a full interval from now.
        notifyIntervalMillis = event.getValue() * 60 * 1000;
        lastAverageNotifyTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Satellite status is only logged; the count walks a fresh status snapshot.
        if (locationManager != null) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Logger.debug("GPS first satellite fix");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        int satsTotal = 0;
                        int satsUsed = 0;

                        Iterable<GpsSatellite> satellites = locationManager.getGpsStatus(null).getSatellites();
                        for (GpsSatellite satellite : satellites) {
                            ++satsTotal;
                            if (satellite.usedInFix()) {
                                ++satsUsed;
                            }
                        }
                        Logger.verbose("Satellites visible: " + satsTotal + " satellites used: " + satsUsed);
                    }
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Logger.debug("GPS stopped");
                    if (locationManager != null &&
                            !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    }
                    break;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("onLocationChanged provider " + location.getProvider());
        Logger.debug("onLocationChanged accuracy " + location.getAccuracy() + "m");
        Logger.debug("onLocationChanged speed " + location.getSpeed() + "m/s");

        if (lastLocation != null) {
            double interMeters = lastLocation.distanceTo(location);
            Logger.debug("onLocationChanged distance from last point " + interMeters + "m");
            // A later fix counts only if its reported accuracy in metres is no larger than the
            // distance moved. E.g. accuracy 10 m after moving 8 m is ignored and lastLocation
            // stays put, so the next fix is measured from the older point and small moves can
            // still add up.
            if (location.getAccuracy() <= interMeters) {
                lastLocation = location;
                speedData.addMeters(interMeters);
                Logger.debug("SpeedMotionData :: " + speedData.getAverageKmh() + "km/h :: " + speedData.getMeters() + "m");
            }
        } else if (location.getAccuracy() <= 48){
            lastLocation = location;
            speedData.setStartTime(lastLocation.getElapsedRealtimeNanos() / 1000);
            lastAverageNotifyTime = SystemClock.elapsedRealtime();
        }

        // Speed and refresh run for every fix, whether or not it was accepted.
        if (location.hasSpeed()) {
            speedData.setLastSpeed(location.getSpeed());
        }
        refreshSpeed();
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.debug("onProviderDisabled " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.debug("onProviderEnabled " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.debug("onStatusChanged " + provider + " ::status " + status);
    }
}
