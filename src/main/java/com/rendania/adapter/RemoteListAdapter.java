/*
 * Quick-adapter that shows each key's alias with its key code in parentheses beside it.
 */
package com.rendania.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendania.jvdian.R;
import com.mh.library.bean.Keyinfo;

import java.util.List;

public class RemoteListAdapter extends BaseQuickAdapter {

    public RemoteListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data item must be a Keyinfo, or this cast throws.
        bindRemote(helper, (Keyinfo) item);
    }

    protected void bindRemote(BaseViewHolder helper, Keyinfo keyInfo){
        helper.setText(R.id.tv_remote_name, keyInfo.getAliasName())
                .setText(R.id.tv_remote_code, "(" + keyInfo.getKeyCode() + ")");
    }
}
