/*
 * Connects a RemoteListActivity to its inflated layout. The constructor looks up five required
 * views by id, stores them in the activity's fields, and puts debounced click listeners on the
 * back text and the right-hand icon, both calling the activity's onViewClicked. unbind reverses
 * this by clearing the activity fields and detaching both listeners. It may run only once, because
 * a second call finds target null and throws. The two clickable views are kept in fields of their
 * own so unbind can still reach them after the activity's references are cleared.
 */
package com.rendania.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.library.R;

/**
 * @explain 远程指令
 */
public class RemoteListActivity_ViewBinding implements Unbinder {
    private RemoteListActivity target;
    private View titleBackView;
    private View titleRightView;

    @UiThread
    public RemoteListActivity_ViewBinding(RemoteListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with this id, and the description string
        // names the field and method in that error. The two title ids come from com.mh.library.R.
        view = Utils.findRequiredView(source, R.id.tv_title_back, "field 'tvTitleBack' and method 'onViewClicked'");
        target.tvTitleBack = Utils.castView(view, R.id.tv_title_back, "field 'tvTitleBack'", TextView.class);
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
        target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        titleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The list and parent ids come from com.rendania.jvdian.R, so the layout must hold ids
        // from both resource classes.
        target.rcvRemoteList = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.rcv_remote_list, "field 'rcvRemoteList'", RecyclerView.class);
        target.parent = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.parent, "field 'parent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleBack = null;
        target.tvTitleCenter = null;
        target.ivTitleRight = null;
        target.rcvRemoteList = null;
        target.parent = null;

        // Removing the listener breaks the view-to-listener-to-activity chain, because each
        // anonymous listener captured the activity passed to the constructor.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        titleRightView.setOnClickListener(null);
        titleRightView = null;
    }
}
