/*
 * Shows the about screen from the activity_about layout and turns taps on its rows into
 * navigation. The back control finishes the activity, and every other handler passes a fixed web
 * address to AppUtils.openUrl or a store identifier to AppUtils.openPlayStore. The @OnClick
 * handlers name no view ids here; AboutActivity_ViewBinding looks up each view and attaches it to
 * its handler.
 */
package engineers.london.bahativozac.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.notification.AppUtils;
import engineers.london.bahativozac.ui.BaseActivity;

public class AboutActivity extends BaseActivity {

    /**
     * Builds an explicit Intent for this class and starts it from whatever context the caller
     * holds.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @OnClick
    public void onClickBack() {
        // Closing this activity returns to whichever screen launched it through start.
        finish();
    }

    @OnClick
    public void onRlSlaClicked() {
        AppUtils.openUrl(this,
                "http://appstudio.example/");
    }

    @OnClick
    public void onEngineersClicked() {
        AppUtils.openUrl(this,
                "http://partner.example/");
    }

    @OnClick
    public void onClickJnr() {
        // The identifier carries a language query parameter after the package name, and it reaches
        // AppUtils.openPlayStore as one unchanged string.
        AppUtils.openPlayStore(this,
                "london.engineers.jumpnroll&hl=en");
    }

    @OnClick
    public void onClickJaaa() {
        AppUtils.openPlayStore(this,
                "london.engineers.j3a&hl=en");
    }


    @OnClick
    public void onClickMeetMe() {
        AppUtils.openUrl(this,
                "http://appstudio.example/#meetme");
    }


    @OnClick
    public void onClickHuggy() {
        AppUtils.openUrl(this,
                "http://appstudio.example/#huggy");
    }


    @OnClick
    public void onClickGameTime() {
        AppUtils.openUrl(this,
                "http://appstudio.example/#gameTime");
    }

}
