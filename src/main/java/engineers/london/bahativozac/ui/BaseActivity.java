/*
 * Shared base for the app's screens: onCreate inflates the layout named by getLayoutResId and then
 * binds ButterKnife views, so a subclass can use its bound fields right after calling
 * super.onCreate. Each activity is registered on the app event bus from onStart to onStop, so it
 * receives events only while started. Lifecycle callbacks are logged with the concrete class name,
 * and the base context is wrapped for Calligraphy fonts.
 */
package engineers.london.bahativozac.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import app.logging.Logger;
import engineers.london.bahativozac.BahatiApp;
import engineers.london.bahativozac.settings.holder.BlankHolder;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for all activities
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * True from onPause until the next onResume; both callbacks set it after their super call.
     */
    private boolean paused;

    /* Calligraphy custom font support */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Takes a color resource id; below Lollipop the window has no status bar color setter, so the
     * call does nothing there.
     */
    protected void tintStatusBar(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(id));
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Matches only the exact text sr_RS from Locale.toString; plain sr, another country, or a
     * locale with a script suffix returns false.
     */
    protected boolean isSerbianLocale() {
        Logger.debug("Running locale: " + Locale.getDefault().toString());
        return Locale.getDefault().toString().equals("sr_RS");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(getClass().getSimpleName() + " onActivityResult["+requestCode+", "+resultCode+"]");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BlankHolder blank) {
    }

    @Override
    protected void onPause() {
        Logger.debug(getClass().getSimpleName() + " onPause");
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        Logger.debug(getClass().getSimpleName() + " onResume");
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStart() {
        Logger.debug(getClass().getSimpleName() + " onStart");
        BahatiApp.getEventBus().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug(getClass().getSimpleName() + " onStop");
        BahatiApp.getEventBus().unregister(this);
        super.onStop();
    }
}
