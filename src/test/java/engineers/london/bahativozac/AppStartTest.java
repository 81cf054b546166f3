/*
 * Boots the application from its manifest and checks that start-up has wired what the rest of the
 * app reads: the application class and its event bus, the default notification interval of 5, the
 * default font path, and a start screen that can be created and run through its lifecycle.
 */
package engineers.london.bahativozac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.ui.StartActivity;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromItsManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BahatiApp);
        assertNotNull(BahatiApp.getEventBus());
        assertEquals(5, Settings.getInstance().getNotifyInterval());
        assertEquals("fonts/Ubuntu-Regular.ttf", CalligraphyConfig.get().getFontPath());
        assertNotNull(Robolectric.buildActivity(StartActivity.class).setup().get());
    }
}
