/*
 * Connects SmsBindUserCar's layout to its fields and click handler. The constructor looks up each
 * view by id and assigns it to the target's field. For the title, code, finish and scan views it
 * also sets a listener that forwards to onViewClicked, and it keeps those four views so unbind can
 * clear their listeners. unbind nulls every field the constructor set and can succeed only once
 * per binding; a second call throws.
 */
package com.rendania.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendania.jvdian.R;

public class SmsBindUserCar_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the target's fields; unbind sets it to null, which is how a
     * repeated unbind is detected.
     */
    private SmsBindUserCar target;
    /**
     * The four clickable views are kept only so unbind can remove their listeners.
     */
    private View titleView;
    private View getCodeView;
    private View finishView;
    private View scanVehicleIdView;

    @UiThread
    public SmsBindUserCar_ViewBinding(final SmsBindUserCar target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click listener.
        View view;
        // The description string names the field and the method for the error raised when the id
        // is missing from the layout or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.TextView_title, "field 'TextViewTitle' and method 'onViewClicked'");
        target.TextViewTitle = Utils.castView(view, R.id.TextView_title, "field 'TextViewTitle'", TextView.class);
        titleView = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly and otherwise
        // calls doClick, which forwards the clicked view so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without a click handler are looked up and type-checked in one call.
        target.TextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.TextView_title_center, "field 'TextViewTitleCenter'", TextView.class);
        target.TextViewTitleRight = Utils.findRequiredViewAsType(source, R.id.TextView_title_right, "field 'TextViewTitleRight'", TextView.class);
        target.layoutTitlebar = Utils.findRequiredViewAsType(source, R.id.layout_titlebar, "field 'layoutTitlebar'", RelativeLayout.class);
        target.editcarUserPhone = Utils.findRequiredViewAsType(source, R.id.editcar_user_phone, "field 'editcarUserPhone'", EditText.class);
        target.editcarUserCode = Utils.findRequiredViewAsType(source, R.id.editcar_user_code, "field 'editcarUserCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_getcode, "field 'btnGetcode' and method 'onViewClicked'");
        target.btnGetcode = Utils.castView(view, R.id.btn_getcode, "field 'btnGetcode'", TextView.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", TextView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.etVehicleId = Utils.findRequiredViewAsType(source, R.id.et_vehicle_id, "field 'etVehicleId'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_scan_vehicle_id, "field 'ivScanVehicleId' and method 'onViewClicked'");
        target.ivScanVehicleId = Utils.castView(view, R.id.iv_scan_vehicle_id, "field 'ivScanVehicleId'", ImageView.class);
        scanVehicleIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmsBindUserCar target = this.target;
        // The target is read into a local and the field cleared first, so a second call fails here
        // instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.TextViewTitle = null;
        target.TextViewTitleCenter = null;
        target.TextViewTitleRight = null;
        target.layoutTitlebar = null;
        target.editcarUserPhone = null;
        target.editcarUserCode = null;
        target.btnGetcode = null;
        target.btnFinish = null;
        target.etVehicleId = null;
        target.ivScanVehicleId = null;

        // Removing the listeners drops their captured references to the activity.
        titleView.setOnClickListener(null);
        titleView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        scanVehicleIdView.setOnClickListener(null);
        scanVehicleIdView = null;
    }
}
