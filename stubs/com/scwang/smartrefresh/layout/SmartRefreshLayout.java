/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a plain layout around the
 * list, with no pull gesture. setOnRefreshListener sets the refresh listener, finishRefresh()
 * finishes a refresh, and autoRefresh() starts one the way a pull would.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private boolean refreshing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        // The listener runs at once on the calling thread, whereas SmartRefreshLayout first
        // animates its header open and calls onRefresh afterwards.
        refreshListener.onRefresh(this);
        return true;
    }
}
