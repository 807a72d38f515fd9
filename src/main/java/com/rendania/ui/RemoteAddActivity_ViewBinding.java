/*
 * ButterKnife binding for RemoteAddActivity. The constructor looks up each annotated view in the
 * source layout, stores it in the activity's field, and gives the four clickable views a
 * DebouncingOnClickListener that forwards to onViewClicked. It keeps its own references to those
 * four views so unbind can detach their listeners. unbind nulls every bound field and works only
 * once; a second call throws IllegalStateException. Utils uses the description strings in the
 * exception it raises when a required view is missing or has the wrong type.
 */
package com.rendania.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendania.jvdian.R;

public class RemoteAddActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already cleared.
     */
    private RemoteAddActivity target;

    /**
     * Held apart from the activity fields so unbind can still remove the click listeners after
     * those fields are nulled.
     */
    private View viewTitleBack;
    private View viewScanRemote;
    private View viewCancel;
    private View viewAdd;

    @UiThread
    public RemoteAddActivity_ViewBinding(final RemoteAddActivity target, View source) {
        this.target = target;

        // One reused local: each clickable view is fetched as a plain View, cast into its field,
        // remembered, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.TextView_title, "field 'tvTitleBack' and method 'onViewClicked'");
        target.tvTitleBack = Utils.castView(view, R.id.TextView_title, "field 'tvTitleBack'", TextView.class);
        viewTitleBack = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views that are not clickable are looked up and cast in one step.
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.TextView_title_center, "field 'tvTitleCenter'", TextView.class);
        target.etRemoteCode = Utils.findRequiredViewAsType(source, R.id.et_remote_code, "field 'etRemoteCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_scan_remote, "field 'ivScanRemote' and method 'onViewClicked'");
        target.ivScanRemote = Utils.castView(view, R.id.iv_scan_remote, "field 'ivScanRemote'", ImageView.class);
        viewScanRemote = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etRemoteName = Utils.findRequiredViewAsType(source, R.id.et_remote_name, "field 'etRemoteName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        RemoteAddActivity target = this.target;
        // target is nulled before anything else, so a second unbind fails fast instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleBack = null;
        target.tvTitleCenter = null;
        target.etRemoteCode = null;
        target.ivScanRemote = null;
        target.etRemoteName = null;
        target.btnCancel = null;
        target.btnAdd = null;

        // Removing the listeners stops these views from keeping references back to the activity.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
        viewScanRemote.setOnClickListener(null);
        viewScanRemote = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
    }
}
