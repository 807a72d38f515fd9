/*
 * Binds a SettingActivity to its layout. The constructor finds ten required views by id and writes
 * them into the activity's fields. On eight of them it attaches a DebouncingOnClickListener that
 * calls the activity's onViewClicked with the tapped view. Each clickable view is also kept in a
 * field of this class so unbind can detach its listener after the activity's references are
 * cleared. unbind runs once: it clears target first, and a second call throws
 * IllegalStateException. The two title views without listeners are only looked up and cast.
 */
package com.rendania.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendania.jvdian.R;

/**
 * @explain 设置界面
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings have been cleared.
     */
    private SettingActivity target;
    private View titleView;
    private View finallyEquipmentView;
    private View gesturePasswordView;
    private View stateSwitchView;
    private View changePwdView;
    private View collisionAlertView;
    private View customerTellView;
    private View feedbackView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source lacks the id, and castView throws when the view is
        // not a TextView. The description strings name the field and method in those errors.
        view = Utils.findRequiredView(source, R.id.TextView_title, "field 'TextViewTitle' and method 'onViewClicked'");
        target.TextViewTitle = Utils.castView(view, R.id.TextView_title, "field 'TextViewTitle'", TextView.class);
        titleView = view;
        // ButterKnife's debouncing listener ignores further clicks until its re-enable post runs
        // on the main thread. Two taps landing before that produce one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The centre and right title views get no listener because they are absent from the
        // activity's @OnClick list.
        target.TextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.TextView_title_center, "field 'TextViewTitleCenter'", TextView.class);
        target.TextViewTitleRight = Utils.findRequiredViewAsType(source, R.id.TextView_title_right, "field 'TextViewTitleRight'", TextView.class);
        // From here on the find, cast, keep and listen steps repeat for each clickable menu row.
        view = Utils.findRequiredView(source, R.id.tv_finally_equipment, "field 'tvFinallyEquipment' and method 'onViewClicked'");
        target.tvFinallyEquipment = Utils.castView(view, R.id.tv_finally_equipment, "field 'tvFinallyEquipment'", TextView.class);
        finallyEquipmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gesture_password, "field 'gesturePassword' and method 'onViewClicked'");
        target.gesturePassword = Utils.castView(view, R.id.gesture_password, "field 'gesturePassword'", TextView.class);
        gesturePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_state_switch, "field 'tvStateSwitch' and method 'onViewClicked'");
        target.tvStateSwitch = Utils.castView(view, R.id.tv_state_switch, "field 'tvStateSwitch'", TextView.class);
        stateSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_pwd, "field 'tvChangePwd' and method 'onViewClicked'");
        target.tvChangePwd = Utils.castView(view, R.id.tv_change_pwd, "field 'tvChangePwd'", TextView.class);
        changePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_collision_alert, "field 'tvCollisionAlert' and method 'onViewClicked'");
        target.tvCollisionAlert = Utils.castView(view, R.id.tv_collision_alert, "field 'tvCollisionAlert'", TextView.class);
        collisionAlertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_customer_tell, "field 'tvCustomerTell' and method 'onViewClicked'");
        target.tvCustomerTell = Utils.castView(view, R.id.tv_customer_tell, "field 'tvCustomerTell'", TextView.class);
        customerTellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onViewClicked'");
        target.tvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The activity is copied to a local first so its fields can still be cleared after
        // this.target is nulled.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity fields drops the activity's references to the views, so no view is
        // reached through a bound field after unbind.
        target.TextViewTitle = null;
        target.TextViewTitleCenter = null;
        target.TextViewTitleRight = null;
        target.tvFinallyEquipment = null;
        target.gesturePassword = null;
        target.tvStateSwitch = null;
        target.tvChangePwd = null;
        target.tvCollisionAlert = null;
        target.tvCustomerTell = null;
        target.tvFeedback = null;

        // Each listener captured the activity passed to the constructor. Removing it breaks the
        // view-to-activity link, and nulling the field releases the view from this binding.
        titleView.setOnClickListener(null);
        titleView = null;
        finallyEquipmentView.setOnClickListener(null);
        finallyEquipmentView = null;
        gesturePasswordView.setOnClickListener(null);
        gesturePasswordView = null;
        stateSwitchView.setOnClickListener(null);
        stateSwitchView = null;
        changePwdView.setOnClickListener(null);
        changePwdView = null;
        collisionAlertView.setOnClickListener(null);
        collisionAlertView = null;
        customerTellView.setOnClickListener(null);
        customerTellView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
