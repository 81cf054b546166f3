/*
 * Binds StartActivity's views for ButterKnife: the start image is both a field and the click
 * target that calls onClickStart through a debouncing listener, while the three layout views and
 * the logo are plain lookups that throw if their id is missing. unbind nulls the activity's fields
 * and detaches the listener, and a second unbind throws IllegalStateException.
 */
package engineers.london.bahativozac.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import engineers.london.bahativozac.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    private View viewStart;

    public StartActivity_ViewBinding(final StartActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.ivStart, "field 'ivStart' and method 'onClickStart'");
        target.ivStart = Utils.castView(view, R.id.ivStart, "field 'ivStart'", ImageView.class);
        viewStart = view;
        viewStart.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClickStart();
            }
        });
        target.rlCarBg = Utils.findRequiredView(source, R.id.rlCarBg, "field 'rlCarBg'");
        target.rlRamp = Utils.findRequiredView(source, R.id.rlRamp, "field 'rlRamp'");
        target.rlLogo = Utils.findRequiredView(source, R.id.rlLogo, "field 'rlLogo'");
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    }

    public void unbind() {
        StartActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivStart = null;
        target.rlCarBg = null;
        target.rlRamp = null;
        target.rlLogo = null;
        target.ivLogo = null;
        // Detaching the listener frees the view from the activity captured inside it.
        viewStart.setOnClickListener(null);
        viewStart = null;
    }
}
