/*
 * Each implementation supplies one page's title and its content View.
 */
package com.rendania.entitys;

import android.view.View;

/**
 * SYBViewPager 的一页：标题和显示的 View
 */
public interface SYBViewPagerCotroller {

	String getTitle();

	View getView();
}
