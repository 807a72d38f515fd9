/*
 * Connects CollisionAlertContactAddActivity to its layout. The constructor fills the three
 * annotated view fields and attaches click listeners to the back, cancel and add views; each
 * listener forwards to onViewClicked. The binding keeps the target and the three clickable views.
 * unbind clears the target's view fields and marks the binding as used, so it may be called only
 * once.
 */
package com.rendania.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendania.jvdian.R;

/**
 * Binds the views and click handlers annotated with {@link butterknife.BindView} and {@link butterknife.OnClick}
 * within {@link com.rendania.ui.CollisionAlertContactAddActivity}.
 */
public class CollisionAlertContactAddActivity_ViewBinding implements Unbinder {
    private CollisionAlertContactAddActivity target;
    private View viewTitleBack;
    private View viewCancel;
    private View viewAdd;

    @UiThread
    public CollisionAlertContactAddActivity_ViewBinding(CollisionAlertContactAddActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type fails here, and the
        // quoted text names the field in that error.
        target.TextView_title_center = Utils.findRequiredViewAsType(source, R.id.TextView_title_center, "field 'TextView_title_center'", TextView.class);
        target.editAlertContactName = Utils.findRequiredViewAsType(source, R.id.edit_alert_contact_name, "field 'editAlertContactName'", EditText.class);
        target.editAlertContactPhone = Utils.findRequiredViewAsType(source, R.id.edit_alert_contact_phone, "field 'editAlertContactPhone'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.TextView_title, "method 'onViewClicked'");
        viewTitleBack = view;
        // The debouncing wrapper drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CollisionAlertContactAddActivity target = this.target;
        // The target is cleared first, so a second unbind call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.TextView_title_center = null;
        target.editAlertContactName = null;
        target.editAlertContactPhone = null;

    }
}
