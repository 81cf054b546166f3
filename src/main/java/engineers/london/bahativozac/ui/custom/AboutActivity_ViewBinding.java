/*
 * Connects AboutActivity's click handlers to the views of its inflated layout and later detaches
 * them. The constructor finds each view by id in source, keeps it in a field, and gives it a
 * DebouncingOnClickListener that forwards the click to the matching handler on target. unbind may
 * run at most once after construction. It clears target first, then removes each listener and
 * drops each view reference so the activity and its views are no longer held here.
 */
package engineers.london.bahativozac.ui.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import engineers.london.bahativozac.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * A null value marks the bindings as already cleared, which is how unbind detects a second
     * call.
     */
    private AboutActivity target;

    /**
     * Each view field is kept only so unbind can detach its listener; all of them are null after
     * unbind.
     */
    private View backView;

    private View slaView;

    private View engineersView;

    private View jnrView;

    private View j3aView;

    private View meetMeView;

    private View huggyView;

    private View gameTimeView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if ivBack is not in source and puts the method description in
        // its error, so every id looked up here must exist in the layout passed in.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
        backView = view;
        // The debouncing listener suppresses clicks that arrive in quick succession, so a fast
        // double tap on back calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The listener calls the final constructor parameter, not the field, so nulling
                // the field in unbind does not stop it; only removing the listener does.
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSla, "method 'onRlSlaClicked'");
        slaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRlSlaClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.llEngineers, "method 'onEngineersClicked'");
        engineersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEngineersClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlJnr, "method 'onClickJnr'");
        jnrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickJnr();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlJ3a, "method 'onClickJaaa'");
        j3aView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickJaaa();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMeetMe, "method 'onClickMeetMe'");
        meetMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickMeetMe();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlHuggy, "method 'onClickHuggy'");
        huggyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickHuggy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlGameTime, "method 'onClickGameTime'");
        gameTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickGameTime();
            }
        });
    }

    @Override
    public void unbind() {
        // The first call nulls target, so a second call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener still references the activity through the captured parameter, so clearing
        // them stops the views from keeping it reachable.
        backView.setOnClickListener(null);
        backView = null;
        slaView.setOnClickListener(null);
        slaView = null;
        engineersView.setOnClickListener(null);
        engineersView = null;
        jnrView.setOnClickListener(null);
        jnrView = null;
        j3aView.setOnClickListener(null);
        j3aView = null;
        meetMeView.setOnClickListener(null);
        meetMeView = null;
        huggyView.setOnClickListener(null);
        huggyView = null;
        gameTimeView.setOnClickListener(null);
        gameTimeView = null;
    }
}
