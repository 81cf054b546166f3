/*
 * Shows the running trip: average speed on a speedometer, a row of speed marks, text and a colour
 * band, plus distance and elapsed time, all read from the service's static trip data and start
 * time. Redraws happen on start, after the settings panel closes and whenever the service posts an
 * EmptyHolder. A slide-up settings panel offers three dialogs whose choices are saved to Settings
 * and posted on the event bus for the service. On first use the panel opens by itself and the
 * service starts only when it is closed; the stop button stops the service, and a later root tap
 * returns to the start screen.
 */
package engineers.london.bahativozac.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import engineers.london.bahativozac.BahatiApp;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.notification.AppUtils;
import engineers.london.bahativozac.service.GpsService;
import engineers.london.bahativozac.settings.NotifyInterval;
import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.settings.SpeedLimit;
import engineers.london.bahativozac.settings.SpeedUnit;
import engineers.london.bahativozac.settings.holder.EmptyHolder;
import engineers.london.bahativozac.settings.holder.IntValueHolder;
import engineers.london.bahativozac.settings.holder.SpeedLimitHolder;
import engineers.london.bahativozac.settings.holder.SpeedUnitHolder;
import engineers.london.bahativozac.ui.custom.AboutActivity;
import engineers.london.bahativozac.ui.custom.SpeedometerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    @BindView(R.id.speedometerView)
    SpeedometerView speedometerView;
    @BindView(R.id.chElapsedTime)
    Chronometer chElapsedTime;
    @BindView(R.id.tvSpeed)
    TextView tvSpeed;
    @BindView(R.id.ivSpeedColor)
    ImageView ivSpeedColor;
    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.tvMetrics)
    TextView tvMetrics;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvDistanceUnit)
    TextView tvDistanceUnit;
    @BindView(R.id.tvAverageSpeed)
    TextView tvAverageSpeed;
    @BindView(R.id.tvNotificationInterval)
    TextView tvNotificationInterval;
    @BindView(R.id.ivFinishMessage)
    ImageView ivFinishMessage;
    @BindView(R.id.ivFinishIcon)
    ImageView ivFinishIcon;
    @BindView(R.id.ivMetrics)
    ImageView ivMetrics;
    @BindView(R.id.ivStop)
    ImageView ivStop;
    @BindView(R.id.ivSettings)
    ImageView ivSettings;
    @BindView(R.id.rlSettingsContainer)
    View settingsContainer;
    @BindView(R.id.llIcons)
    View llIcons;
    @BindView(R.id.llTexts)
    View llTexts;
    /**
     * Order matters: index i is mapped to value i*20 for km/h or i*10 for mph in
     * updateUnitViews(). The twelve views cover 0-220 km/h or 0-110 mph.
     */
    @BindViews({ R.id.iv0, R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6,
            R.id.iv7, R.id.iv8, R.id.iv9, R.id.iv10, R.id.iv11 })
    List<ImageView> speedNumbers;

    /**
     * True from the start of the opening slide until the closing slide starts.
     */
    private boolean settingsOpen = false;
    /**
     * False while the marks fade in; updateSpeedViews then leaves their alpha to the animation.
     */
    private boolean speedNumbersVisible = false;
    /**
     * False while a panel slide runs, so settings taps during it are ignored.
     */
    private boolean settingsReady = true;
    /**
     * Set by the stop button; the next root tap then leaves for the start screen.
     */
    private boolean stopRequested = false;

    /**
     * Held here so that picking the option already in use saves and posts nothing.
     */
    private SpeedUnit speedUnit;
    private SpeedLimit averageSpeedLimit;
    private NotifyInterval notifyInterval;

    /**
     * Built in onCreate; the average dialog is rebuilt on a unit change because its options and
     * labels are fixed for the unit current at build time.
     */
    private AlertDialog notifyIntervalDialog;
    private AlertDialog speedUnitDialog;
    private AlertDialog averageSpeedDialog;

    public static void launch(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintStatusBar(R.color.dark_blue_background);
        ivStop.setImageResource(isSerbianLocale() ? R.drawable.btn_stop_srb : R.drawable.btn_stop_eng);

        // Settings
        notifyInterval = NotifyInterval.fromMinutes(Settings.getInstance().getNotifyInterval());
        averageSpeedLimit = SpeedLimit.fromValue(Settings.getInstance().getMaxAllowedAverageSpeed());
        speedUnit = SpeedUnit.fromLabel(Settings.getInstance().getSpeedUnit());

        //Dialogs
        createSpeedUnitDialog();
        createAverageSpeedDialog();
        createNotifyIntervalDialog();

        //Init views
        updateUnitViews();
        animateSpeedNumbers();
        tvNotificationInterval.setText(notifyInterval.getLabelRes());
        updateAverageSpeedViews();

        // First use: open the panel so the user chooses settings before tracking starts, and show
        // zeros because there is no start time yet.
        if (Settings.getInstance().isInitialSettings()) {
            ivSettings.performClick();
            chElapsedTime.setText("00:00:00");
        }
    }

    /**
     * Chronometer text is minutes and seconds under one hour and hours, minutes and seconds from
     * then on, so the format pads it to two-digit hours: 25 min shows 00:25:00, 2 h 5 min shows
     * 02:05:00, and beyond 10 h the text is left as it is.
     */
    private void updateElapsedTime() {
        long elapsedTimeMillis = SystemClock.elapsedRealtime() - GpsService.getServiceStartTime();

        chElapsedTime.setBase(GpsService.getServiceStartTime());
        if (elapsedTimeMillis > DateUtils.HOUR_IN_MILLIS * 10) {
            chElapsedTime.setFormat("%s");
        } else if (elapsedTimeMillis > DateUtils.HOUR_IN_MILLIS) {
            chElapsedTime.setFormat("0%s");
        } else {
            chElapsedTime.setFormat("00:%s");
        }
        chElapsedTime.start();
    }

    /**
     * Reads the shared trip data in the chosen unit and colours it by the same half-limit bands as
     * the service notification: with limit 60, an average of 29 is green, 45 blue, and 60 red with
     * the cross icon and failure message.
     */
    private void updateSpeedViews() {
        int speedNumber;
        double distance;
        if (speedUnit == SpeedUnit.KMH) {
            speedNumber = GpsService.getSpeedData().getAverageKmh();
            distance = GpsService.getSpeedData().getKilometers();
        } else {
            speedNumber = GpsService.getSpeedData().getAverageMph();
            distance = GpsService.getSpeedData().getMiles();
        }
        if (speedNumber < averageSpeedLimit.getValue() / 2) {
            ivSpeedColor.setImageResource(R.drawable.speed_color_green);
            ivFinishIcon.setImageResource(R.drawable.check_green);
            ivFinishMessage.setImageResource(isSerbianLocale() ? R.drawable.bravo : R.drawable.good_job);
        } else if (speedNumber < averageSpeedLimit.getValue()) {
            ivSpeedColor.setImageResource(R.drawable.speed_color_blue);
            ivFinishIcon.setImageResource(R.drawable.check_blue);
            ivFinishMessage.setImageResource(isSerbianLocale() ? R.drawable.bravo : R.drawable.good_job);
        } else {
            ivSpeedColor.setImageResource(R.drawable.speed_color_red);
            ivFinishIcon.setImageResource(R.drawable.x_red);
            ivFinishMessage.setImageResource(R.drawable.game_over);
        }
        // A mark lights when its tag value is at or below the average, e.g. 45 km/h lights 0, 20
        // and 40; at 0 none light, not even the 0 mark.
        if (speedNumbersVisible) {
            for (ImageView imageView : speedNumbers) {
                int speedValue = Integer.valueOf((String) imageView.getTag());
                if (speedValue <= speedNumber && speedNumber != 0) {
                    imageView.setAlpha(1.0f);
                } else {
                    imageView.setAlpha(0.5f);
                }
            }
        }
        tvDistance.setText(String.valueOf(distance));
        tvSpeed.setText(String.valueOf(speedNumber));
        // Animates over 500 ms only when the value changed, so frequent redraws don't restart the
        // speedometer animation.
        if (speedometerView.getProgress() != speedNumber) {
            speedometerView.animateProgress(speedNumber, 500);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    private void createNotifyIntervalDialog() {
        final List<String> options = new ArrayList<>();

        final NotifyInterval[] intervals = NotifyInterval.values();
        // Options follow enum order one to one, so the tapped position indexes intervals directly.
        for (int i = 0; i < intervals.length; i++) {
            options.add(getString(intervals[i].getLabelRes()));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, R.id.tvValue, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SpinnerDialog);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                if (notifyInterval != intervals[which]) {
                    notifyInterval = intervals[which];
                    Settings.getInstance().setNotifyInterval(notifyInterval.getMinutes());
                    tvNotificationInterval.setText(notifyInterval.getLabelRes());
                    // The service turns these minutes into its announcement interval.
                    BahatiApp.getEventBus().post(new IntValueHolder(notifyInterval.getMinutes()));
                }
            }
        });
        notifyIntervalDialog = builder.create();
    }

    private void createAverageSpeedDialog() {
        final List<String> options = new ArrayList<>();
        // Limits and labels are captured for the unit current at build time, which is why a unit
        // change rebuilds this dialog.
        final SpeedLimit[] limits = SpeedLimit.valuesFor(speedUnit);
        for (int i = 0; i < limits.length; i++) {
            options.add(limits[i].getValue() + " " + speedUnit.getLabel());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, R.id.tvValue, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SpinnerDialog);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                if (averageSpeedLimit != limits[which]) {
                    averageSpeedLimit = limits[which];
                    Settings.getInstance().setMaxAllowedAverageSpeed(averageSpeedLimit.getValue());
                    updateAverageSpeedViews();
                    updateSpeedViews();
                    BahatiApp.getEventBus().post(new SpeedLimitHolder(averageSpeedLimit));
                }
            }
        });
        averageSpeedDialog = builder.create();
    }

    private void createSpeedUnitDialog() {
        final List<String> options = new ArrayList<>();

        final SpeedUnit[] speedUnits = SpeedUnit.values();
        for (int i = 0; i < speedUnits.length; i++) {
            // MPS is left out, so list positions no longer match enum indexes; the click handler
            // maps the tapped label back with fromLabel instead of indexing the array.
            if (speedUnits[i] != SpeedUnit.MPS) {
                options.add(speedUnits[i].getLabel());
            }
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, R.id.tvValue, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SpinnerDialog);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                if (speedUnit != SpeedUnit.fromLabel(adapter.getItem(which))) {
                    speedUnit = SpeedUnit.fromLabel(adapter.getItem(which));
                    Settings.getInstance().setSpeedUnit(speedUnit.getLabel());
                    // Order matters: a limit from the new unit's list is chosen before the views
                    // and the rebuilt dialog read it, and both events go out last so the service
                    // gets the new unit together with its matching limit.
                    initAverageSpeed();
                    updateUnitViews();
                    animateSpeedNumbers();
                    updateAverageSpeedViews();
                    updateSpeedViews();
                    createAverageSpeedDialog();
                    createNotifyIntervalDialog();
                    BahatiApp.getEventBus().post(new SpeedUnitHolder(speedUnit));
                    BahatiApp.getEventBus().post(new SpeedLimitHolder(averageSpeedLimit));
                }
            }
        });
        speedUnitDialog = builder.create();
    }

    private void updateUnitViews() {
        tvUnit.setText(speedUnit.getLabel());
        tvMetrics.setText(speedUnit.getLabel());
        speedometerView.setSpeedUnit(speedUnit);
        // Each mark gets an image named by unit and value, e.g. index 3 loads kmph_60 or mph_30,
        // and the same value as a string tag that updateSpeedViews parses.
        for (int i = 0; i < speedNumbers.size(); i++) {
            int identifier = getResources().getIdentifier(speedUnit == SpeedUnit.KMH ? "kmph_" + i * 20 : "mph_" + i * 10,
                    "drawable", getPackageName());
            speedNumbers.get(i).setImageResource(identifier);
            speedNumbers.get(i).setTag(speedUnit == SpeedUnit.KMH ? String.valueOf(i * 20) : String.valueOf(i * 10));
        }
        tvDistanceUnit.setText(speedUnit == SpeedUnit.KMH ? R.string._km : R.string._mi);
    }

    private void updateAverageSpeedViews() {
        speedometerView.setMaxAllowedAverageSpeed(averageSpeedLimit.getValue());
        tvAverageSpeed.setText(averageSpeedLimit.getValue() + " " + speedUnit.getLabel());
    }

    private void initAverageSpeed() {
        SpeedLimit[] speeds = SpeedLimit.valuesFor(speedUnit);
        // Picks the middle entry of the new unit's limits, index 2 for 5 entries and also for 4,
        // because the old limit's value belongs to the other unit.
        averageSpeedLimit = speeds[speeds.length / 2];
        Settings.getInstance().setMaxAllowedAverageSpeed(averageSpeedLimit.getValue());
    }

    /**
     * Hides the marks, then after 800 ms fades each in 100 ms apart, settling at 0.5 alpha. With
     * 12 marks the last starts 1100 ms after the delay. Only when it ends does updateSpeedViews()
     * set alpha by speed.
     */
    private void animateSpeedNumbers() {
        speedNumbersVisible = false;
        ivMetrics.setAlpha(0.5f);
        for (ImageView imageView : speedNumbers) {
            imageView.setAlpha(0f);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < speedNumbers.size(); i++) {
                    final View v = speedNumbers.get(i);
                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    v.setAlpha(0.5f);
                                    if (index == speedNumbers.size() - 1) {
                                        speedNumbersVisible = true;
                                        updateSpeedViews();
                                    }
                                }
                            });
                        }
                    }, 100 * i);
                }
            }
        }, 800);
    }

    @OnClick
    public void onAverageSpeedClick() {
        averageSpeedDialog.show();
    }

    @OnClick
    public void onSpeedUnitTypeClick() {
        speedUnitDialog.show();
    }

    @OnClick
    public void onSettingsContainerClick() {
    }

    @OnClick
    public void onRootViewClick() {
        // Closing goes through the settings button's own click so the slide, state changes and
        // first-use service start run as for a direct tap; posting defers it until this click
        // finishes.
        if (settingsOpen) {
            ivSettings.post(new Runnable() {
                @Override
                public void run() {
                    ivSettings.performClick();
                }
            });
        }
    }

    @OnClick
    public void onClickRootView() {
        // Only after a stop: leaves this screen for the start screen.
        if (stopRequested) {
            stopRequested = false;
            finish();
            StartActivity.launch(MainActivity.this);
        }
    }

    @OnClick
    public void onStopClick() {
        // Hides the live controls and plays the finish icon and message; stopping the service ends
        // tracking through its onDestroy.
        ivStop.setVisibility(View.GONE);
        llIcons.setVisibility(View.GONE);
        llTexts.setVisibility(View.GONE);
        ivSettings.setVisibility(View.GONE);
        tvSpeed.setVisibility(View.INVISIBLE);
        ivFinishIcon.animate().alpha(1f).setInterpolator(new BounceInterpolator()).setDuration(800);
        ivFinishMessage.animate().scaleX(1f).scaleY(1f).setInterpolator(new BounceInterpolator()).setDuration(800);
        stopRequested = true;
        stopService(new Intent(MainActivity.this, GpsService.class));
    }

    @OnClick
    public void onClickSettings() {
        // settingsReady is cleared here and set again only by the last animation end of the slide,
        // so taps during a slide do nothing.
        if (settingsReady) {
            settingsReady = false;
            if (settingsOpen) {
                // The first close of the panel is what starts tracking on first use.
                if (Settings.getInstance().isInitialSettings()) {
                    Settings.getInstance().setInitialSettings(false);
                    startService(new Intent(MainActivity.this, GpsService.class));
                }
                settingsOpen = false;
                ivSettings.setImageResource(R.drawable.ic_settings_off);
                // Closing drops both views 285 dp over 500 ms, then the container a further 35 dp
                // over 250 ms; opening reverses this with 35 dp then 285 dp, so the panel returns
                // to the same place.
                ivSettings.animate().translationYBy(AppUtils.dpToPx(this, 285f)).setDuration(500);
                settingsContainer.animate().translationYBy(AppUtils.dpToPx(this, 285f)).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's property animator keeps its listener for later animate()
                        // calls, so it is cleared before the next step or this handler would run
                        // again when that step ends.
                        settingsContainer.animate().setListener(null);
                        settingsContainer.animate().translationYBy(AppUtils.dpToPx(MainActivity.this, 35f)).setDuration(250);
                        // Refreshed after closing because tracking may have just started.
                        updateElapsedTime();
                        updateSpeedViews();
                        settingsReady = true;
                    }
                });
            } else {
                settingsOpen = true;
                ivSettings.setImageResource(R.drawable.ic_settings_on);
                settingsContainer.animate().translationYBy(AppUtils.dpToPx(this, -35f)).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settingsContainer.animate().setListener(null);
                        settingsContainer.animate().translationYBy(AppUtils.dpToPx(MainActivity.this, -285f)).setDuration(500);
                        ivSettings.animate().translationYBy(AppUtils.dpToPx(MainActivity.this, -285f)).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                settingsReady = true;
                            }
                        });
                    }
                });
            }
            // Stop is disabled while the panel is open or opening.
            ivStop.setEnabled(!settingsOpen);
        }
    }

    @Subscribe
    public void onLocationUpdated(EmptyHolder event) {
        updateSpeedViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped on first use, before the service has a start time.
        if (!Settings.getInstance().isInitialSettings()) {
            updateElapsedTime();
            updateSpeedViews();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the chronometer ticking while hidden; onStart sets its base and starts it again.
        chElapsedTime.stop();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel instead of leaving the screen.
        if (settingsOpen) {
            ivSettings.post(new Runnable() {
                @Override
                public void run() {
                    ivSettings.performClick();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @OnClick
    public void onInfoClick() {
        AboutActivity.start(this);
    }

    @OnClick
    public void onNotifyIntervalClick() {
        notifyIntervalDialog.show();
    }
}
