package engineers.london.bahativozac;

import android.app.Application;

import org.greenrobot.eventbus.c_2;

import engineers.london.bahativozac.settings.Settings;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application entry point; onCreate runs before any activity, so the statics are set before
 * screens use them.
 */
public class BahatiApp extends Application {
    private static BahatiApp instance;

    private static c_2 eventBus;

    /**
     * Null until onCreate has run.
     */
    public static c_2 getEventBus() {
        return eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bootstrap.sdk.core.init.SdkInitializer.start(this, new extension.sdk.module.ExtensionModule());

        instance = this;

        eventBus = new c_2();

        // Has to run before any Settings getter or setter, which otherwise hit a null prefs.
        Settings.getInstance().init(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
