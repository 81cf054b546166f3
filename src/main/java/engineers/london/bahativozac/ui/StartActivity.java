/*
 * Shows the launch screen and gates entry to MainActivity on fine location permission and enabled
 * GPS. If GpsService reports a positive start time, onCreate forwards straight to MainActivity;
 * otherwise it shows locale-specific images, plays the entrance animation and, 1200 ms later, asks
 * for permission or for GPS. Tapping start runs the permission, then GPS, then openMainScreen
 * chain, and onRequestPermissionsResult resumes it, using startRequested to tell a tap from the
 * automatic check. Both permission requests use request code 2.
 */
package engineers.london.bahativozac.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import app.logging.Logger;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.notification.AppUtils;
import engineers.london.bahativozac.service.GpsService;
import engineers.london.bahativozac.settings.Settings;

public class StartActivity extends BaseActivity {
    @BindView(R.id.ivStart)
    ImageView ivStart;

    @BindView(R.id.rlCarBg)
    View rlCarBg;

    @BindView(R.id.rlRamp)
    View rlRamp;

    @BindView(R.id.rlLogo)
    View rlLogo;

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    /**
     * Set by the start button and never cleared, so once it is tapped a later granted permission
     * leads on to the main screen when GPS is on.
     */
    private boolean startRequested = false;

    /**
     * Created with the activity on the main thread, so the delayed check runs there; onDestroy
     * removes anything still queued.
     */
    private final Handler handler = new Handler();

    public static void launch(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        context.startActivity(intent);
    }

    /**
     * Views are first moved and scaled to starting poses, then animated back: setX moves a view
     * off its layout spot, and animating translation to 0 returns it there. Calling animate()
     * again on the same view returns the same animator, so the four rlCarBg calls run together
     * over 800 ms.
     */
    private void playEntranceAnimation() {
        rlCarBg.setX(AppUtils.dpToPx(this, -400f));
        rlCarBg.setY(AppUtils.dpToPx(this, -150f));
        rlCarBg.setScaleX(0.3f);
        rlCarBg.setScaleY(0.3f);

        rlRamp.setRotation(100f);
        rlRamp.setX(AppUtils.dpToPx(this, 50f));

        ivStart.setAlpha(0f);
        rlLogo.setX(AppUtils.dpToPx(this, 400f));

        rlCarBg.animate().setInterpolator(new DecelerateInterpolator(1f)).translationX(0).setDuration(800);
        rlCarBg.animate().setInterpolator(new DecelerateInterpolator(1f)).translationY(0).setDuration(800);
        rlCarBg.animate().setInterpolator(new DecelerateInterpolator(1f)).scaleX(0.9f).setDuration(800);
        rlCarBg.animate().setInterpolator(new DecelerateInterpolator(1f)).scaleY(0.9f).setDuration(800);

        // The ramp swings from 100 degrees back to 0 with a bounce over 1200 ms, the same delay
        // onCreate waits before its permission check.
        rlRamp.animate().setInterpolator(new BounceInterpolator()).rotation(0f).setDuration(1200);
        rlRamp.animate().setInterpolator(new BounceInterpolator()).translationX(0f).setDuration(1200);

        // The logo and start button wait 800 ms, so they enter as the car finishes; the button
        // fade keeps the default duration.
        rlLogo.animate().setInterpolator(new OvershootInterpolator(1.25f)).translationX(0f).setDuration(800).setStartDelay(800);
        ivStart.animate().setInterpolator(new DecelerateInterpolator()).alpha(1f).setStartDelay(800);
    }

    /**
     * Only a positive button is set, and it opens the system location settings screen; dismissing
     * the dialog any other way leaves this screen as it is.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enable_gps);
        builder.setMessage(R.string.enable_gps_msg);
        builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent gpsOptionsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(gpsOptionsIntent);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start;
    }

    @OnClick
    public void onClickStart() {
        // Marked before the checks so a permission result that arrives later knows the user asked
        // to start.
        startRequested = true;
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    2);
        } else if (!AppUtils.isGpsEnabled(StartActivity.this)) {
            showGpsDialog();
        } else {
            openMainScreen();
        }
    }

    /**
     * When Settings reports initial settings, GpsService is not started here; MainActivity opens
     * in either case and this screen finishes, so back does not return to it.
     */
    private void openMainScreen() {
        if (!Settings.getInstance().isInitialSettings()) {
            startService(new Intent(this, GpsService.class));
        }
        MainActivity.launch(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BaseActivity sets the layout and binds ivLogo and ivStart used below.
        super.onCreate(savedInstanceState);
        long startTime = GpsService.getServiceStartTime();
        // A positive service start time skips the intro entirely; with 0 the start screen is
        // shown.
        if (startTime > 0) {
            MainActivity.launch(this);
            finish();
        } else {
            ivLogo.setImageResource(isSerbianLocale() ? R.drawable.ic_logo_srb : R.drawable.ic_logo_eng);
            ivStart.setImageResource(isSerbianLocale() ? R.drawable.btn_start_srb : R.drawable.btn_start_eng);
            playEntranceAnimation();
            // Only prompts and never opens the main screen; with startRequested still false, a
            // granted permission result only checks GPS.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityCompat.checkSelfPermission(StartActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StartActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                2);
                    } else if (!AppUtils.isGpsEnabled(StartActivity.this)) {
                        showGpsDialog();
                    }
                }
            }, 1200);
        }
    }

    @Override
    protected void onDestroy() {
        // A check still pending from onCreate must not show a dialog on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("onRequestPermissionsResult");
        // Only request code 2, used by both permission requests, is handled; any other code is
        // ignored.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    if (startRequested) {
                        // start button clicked
                        if (!AppUtils.isGpsEnabled(StartActivity.this)) {
                            showGpsDialog();
                        } else {
                            openMainScreen();
                        }
                    } else {
                        // activity start
                        if (!AppUtils.isGpsEnabled(StartActivity.this)) {
                            showGpsDialog();
                        }
                    }
                } else {
                    // permission denied
                    Toast.makeText(this, R.string.please_enable_location_permission, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default:
                break;
        }
    }
}
