/*
 * Application subclass that sets up process-wide state in onCreate: it starts an SDK initializer,
 * creates the shared EventBus returned by getEventBus, binds Settings to its preferences file,
 * sets Calligraphy's default font and plants an Android log tree so Logger output reaches logcat.
 */
package engineers.london.bahativozac;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;

import app.logging.Logger;
import engineers.london.bahativozac.settings.Settings;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BahatiApp extends Application {
    private static BahatiApp instance;

    private static EventBus eventBus;

    public static EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bootstrap.sdk.core.init.SdkInitializer.start(this, new extension.sdk.module.ExtensionModule());

        instance = this;

        eventBus = new EventBus();

        // Must run before any Settings getter or setter, because its preferences object stays null
        // until init.
        Settings.getInstance().init(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        Logger.plant(new Logger.AndroidLogTree());
    }
}
