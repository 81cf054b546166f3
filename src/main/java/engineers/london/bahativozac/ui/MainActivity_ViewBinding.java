/*
 * Binds MainActivity's views for ButterKnife: the constructor finds each view by id under the
 * given root, stores it in the activity's fields and attaches click listeners that call the
 * activity's handler methods. The views that carry listeners are also kept in this object's own
 * fields, so unbind can detach those listeners later and null every field. The binding is meant to
 * be cleared once; after that its target is null and a second unbind throws.
 */
package engineers.london.bahativozac.ui;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.ui.custom.SpeedometerView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a repeated call.
     */
    private MainActivity target;

    /**
     * These views are kept only so unbind can remove the click listeners set on them, since each
     * listener captures the activity.
     */
    private View viewSettings;
    private View viewStop;
    private View viewSettingsContainer;
    private View viewRoot;
    private View viewUnitType;
    private View viewNotificationInterval;
    private View viewAverageSpeed;
    private View viewInfo;

    /**
     * Each required lookup throws IllegalStateException when the id is absent or the view has the
     * wrong type, and the quoted description goes into that error message, so a layout missing any
     * of these ids fails here rather than later through a null field.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
        target.chElapsedTime = Utils.findRequiredViewAsType(source, R.id.chElapsedTime, "field 'chElapsedTime'", Chronometer.class);
        target.speedometerView = Utils.findRequiredViewAsType(source, R.id.speedometerView, "field 'speedometerView'", SpeedometerView.class);
        target.ivSpeedColor = Utils.findRequiredViewAsType(source, R.id.ivSpeedColor, "field 'ivSpeedColor'", ImageView.class);
        // A view that is both a field and a click target is looked up once, then cast with
        // Utils.castView, so the field and the listener share the same instance.
        view = Utils.findRequiredView(source, R.id.ivSettings, "field 'ivSettings' and method 'onClickSettings'");
        target.ivSettings = Utils.castView(view, R.id.ivSettings, "field 'ivSettings'", ImageView.class);
        viewSettings = view;
        // DebouncingOnClickListener drops clicks that follow a previous debounced click before the
        // main thread re-enables clicks, so a fast double tap calls onClickSettings once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClickSettings();
            }
        });
        // Same pattern as the settings icon: one lookup serves both the ivStop field and the
        // onStopClick listener.
        view = Utils.findRequiredView(source, R.id.ivStop, "field 'ivStop' and method 'onStopClick'");
        target.ivStop = Utils.castView(view, R.id.ivStop, "field 'ivStop'", ImageView.class);
        viewStop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onStopClick();
            }
        });
        target.ivFinishIcon = Utils.findRequiredViewAsType(source, R.id.ivFinishIcon, "field 'ivFinishIcon'", ImageView.class);
        target.ivFinishMessage = Utils.findRequiredViewAsType(source, R.id.ivFinishMessage, "field 'ivFinishMessage'", ImageView.class);
        // The settings container is bound as a plain View with no cast, and its clicks go to
        // onSettingsContainerClick.
        view = Utils.findRequiredView(source, R.id.rlSettingsContainer, "field 'settingsContainer' and method 'onSettingsContainerClick'");
        target.settingsContainer = view;
        viewSettingsContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onSettingsContainerClick();
            }
        });
        // llIcons and llTexts are kept as plain View, so any view type with these ids binds.
        target.llIcons = Utils.findRequiredView(source, R.id.llIcons, "field 'llIcons'");
        target.llTexts = Utils.findRequiredView(source, R.id.llTexts, "field 'llTexts'");
        target.tvAverageSpeed = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeed, "field 'tvAverageSpeed'", TextView.class);
        target.tvNotificationInterval = Utils.findRequiredViewAsType(source, R.id.tvNotificationInterval, "field 'tvNotificationInterval'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
        target.tvMetrics = Utils.findRequiredViewAsType(source, R.id.tvMetrics, "field 'tvMetrics'", TextView.class);
        target.tvDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tvDistanceUnit, "field 'tvDistanceUnit'", TextView.class);
        target.ivMetrics = Utils.findRequiredViewAsType(source, R.id.ivMetrics, "field 'ivMetrics'", ImageView.class);
        // The root view has two handlers and no field; each click calls onRootViewClick and then
        // onClickRootView, in that order.
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onRootViewClick' and method 'onClickRootView'");
        viewRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onRootViewClick();
                target.onClickRootView();
            }
        });
        // The next four views have click handlers but no activity field, so only this object's
        // fields keep them for unbind.
        view = Utils.findRequiredView(source, R.id.llUnitType, "method 'onSpeedUnitTypeClick'");
        viewUnitType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onSpeedUnitTypeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llNotificationInterval, "method 'onNotifyIntervalClick'");
        viewNotificationInterval = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onNotifyIntervalClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llAverageSpeed, "method 'onAverageSpeedClick'");
        viewAverageSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onAverageSpeedClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo, "method 'onInfoClick'");
        viewInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onInfoClick();
            }
        });
        // speedNumbers holds twelve ImageViews in id order iv0 through iv11, so list index n is
        // the view with id ivn; if any one is missing the whole binding fails.
        target.speedNumbers = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.iv0, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv1, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv2, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv3, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv4, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv5, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv6, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv7, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv8, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv9, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv10, "field 'speedNumbers'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv11, "field 'speedNumbers'", ImageView.class));
    }

    /**
     * Clears target first, so a second call finds null and throws instead of running twice.
     */
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the activity's fields drops its references into the view tree.
        target.tvDistance = null;
        target.tvSpeed = null;
        target.chElapsedTime = null;
        target.speedometerView = null;
        target.ivSpeedColor = null;
        target.ivSettings = null;
        target.ivStop = null;
        target.ivFinishIcon = null;
        target.ivFinishMessage = null;
        target.settingsContainer = null;
        target.llIcons = null;
        target.llTexts = null;
        target.tvAverageSpeed = null;
        target.tvNotificationInterval = null;
        target.tvUnit = null;
        target.tvMetrics = null;
        target.tvDistanceUnit = null;
        target.ivMetrics = null;
        target.speedNumbers = null;
        // Removing each listener ends the view's hold on the anonymous listener, which reaches the
        // activity through its captured target.
        this.viewSettings.setOnClickListener(null);
        this.viewSettings = null;
        this.viewStop.setOnClickListener(null);
        this.viewStop = null;
        this.viewSettingsContainer.setOnClickListener(null);
        this.viewSettingsContainer = null;
        this.viewRoot.setOnClickListener(null);
        this.viewRoot = null;
        this.viewUnitType.setOnClickListener(null);
        this.viewUnitType = null;
        this.viewNotificationInterval.setOnClickListener(null);
        this.viewNotificationInterval = null;
        this.viewAverageSpeed.setOnClickListener(null);
        this.viewAverageSpeed = null;
        this.viewInfo.setOnClickListener(null);
        this.viewInfo = null;
    }
}
