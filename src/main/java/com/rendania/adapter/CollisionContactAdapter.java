/*
 * Quick-adapter that shows each rescue contact as a name plus its number wrapped in parentheses,
 * such as "(123)".
 */
package com.rendania.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendania.jvdian.R;
import com.mh.library.bean.TrescueTelephone;

import java.util.List;

public class CollisionContactAdapter extends BaseQuickAdapter {

    public CollisionContactAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data item must be a TrescueTelephone, or this cast throws.
        bindContact(helper, (TrescueTelephone) item);
    }

    protected void bindContact(BaseViewHolder helper, TrescueTelephone contact) {
        helper.setText(R.id.tv_alert_contact_name, contact.getPhoneName())
                .setText(R.id.tv_alert_contact_phone, "(" + contact.getPhoneNumber() + ")");
    }
}
