/*
 * A ViewPager whose pages and titles come from a list of controllers, each of which supplies its
 * own View.
 */
package com.rendania.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rendania.entitys.SYBViewPagerCotroller;

import java.util.ArrayList;

/**
 * 按页显示各 SYBViewPagerCotroller 的 View
 */
public class SYBViewPager extends ViewPager {

	public SYBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControllers(final ArrayList<SYBViewPagerCotroller> controllers, int index) {
		// The adapter keeps a reference to the list and reads its size and items on each call.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return controllers.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is the View itself, which is what instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The controller's View is added as is; a View can have only one parent, so
				// destroyItem must remove it before it can be shown again.
				View view = controllers.get(position).getView();
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return controllers.get(position).getTitle();
			}
		});
		// Set after the adapter so the index refers to the new pages.
		setCurrentItem(index);
	}
}
