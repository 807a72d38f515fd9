/*
 * Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated name c.d, onRefresh as a_; the
 * library is not served).
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void a_(j refreshLayout);
}
