/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a plain layout around the
 * list, with no pull gesture. a(d) sets the refresh listener, g() finishes a refresh, and
 * autoRefresh() starts one the way a pull would.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

public class SmartRefreshLayout extends FrameLayout implements j {
    private d refreshListener;
    private boolean refreshing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    /** finishRefresh */
    public SmartRefreshLayout g() {
        refreshing = false;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.a_(this);
        return true;
    }
}
