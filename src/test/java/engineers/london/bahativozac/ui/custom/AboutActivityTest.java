/*
 * Robolectric test that reaches AboutActivity by tapping the info icon on MainActivity. It then
 * taps each link and checks that it fires ACTION_VIEW for the expected page. Finally it confirms
 * that the back icon finishes the activity.
 */
package engineers.london.bahativozac.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.settings.Settings;
import engineers.london.bahativozac.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Clicks the view, drains the main looper, and returns the next started-activity intent, which
     * is null if nothing was launched.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensFromTheMainScreenItsLinksOpenTheirPagesAndBackCloses() {
        Settings.getInstance().setInitialSettings(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent about = clickAndGetStarted(main, R.id.ivInfo);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Building AboutActivity from the intent MainActivity produced means it starts with
        // whatever extras that intent carries.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();

        // links and pages are parallel arrays: tapping links[i] must open exactly pages[i].
        int[] links = {R.id.rlSla, R.id.llEngineers, R.id.rlMeetMe, R.id.rlHuggy, R.id.rlGameTime, R.id.rlJnr, R.id.rlJ3a};
        String[] pages = {"http://appstudio.example/", "http://partner.example/", "http://appstudio.example/#meetme",
                "http://appstudio.example/#huggy", "http://appstudio.example/#gameTime",
                "https://play.google.com/store/apps/details?id=london.engineers.jumpnroll&hl=en",
                "https://play.google.com/store/apps/details?id=london.engineers.j3a&hl=en"};
        for (int i = 0; i < links.length; i++) {
            Intent page = clickAndGetStarted(activity, links[i]);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
        // The last store URL is parsed so that its id and hl query parameters can be checked on
        // their own.
        Uri store = Uri.parse(pages[6]);
        assertEquals("london.engineers.j3a", store.getQueryParameter("id"));
        assertEquals("en", store.getQueryParameter("hl"));

        // The back icon only finishes the activity, so no started intent is read here.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
