/*
 * Assigns CarManageUI's bound view fields from an inflated view tree and clears them again under
 * ButterKnife's Unbinder contract. The constructor looks up each id and checks its type, throwing
 * if a view is missing. unbind clears target first, so a second call returns early.
 */
package com.rendania.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mh.library.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CarManageUI_ViewBinding implements Unbinder {
    private CarManageUI target;

    @UiThread
    public CarManageUI_ViewBinding(CarManageUI target, View source) {
        this.target = target;

        // Title ids come from the library's R class and the list and refresh ids from the app's R,
        // matching the @BindView annotations in CarManageUI.
        target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", TextView.class);
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.rcvCarList = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.rcv_car_list, "field 'rcvCarList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    // Releases the bound views.
    @Override
    public void unbind() {
        CarManageUI target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.tvTitleBack = null;
        target.tvTitleCenter = null;
        target.rcvCarList = null;
        target.refreshLayout = null;
    }
}
