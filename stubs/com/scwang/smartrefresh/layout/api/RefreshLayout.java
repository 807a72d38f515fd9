/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (the library is not served). The app only
 * uses it as the refresh listener's parameter type.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, while the library's RefreshLayout declares members such as finishRefresh.
 */
public interface RefreshLayout {
}
