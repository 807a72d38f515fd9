/*
 * Feeds a fixed list of prepared Views to a ViewPager, adding each page's View to the container
 * and using that same View as the page key. isViewFromObject is therefore an identity check, and
 * destroyItem only detaches the View so it can be added again later.
 */
package com.rendania.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
 * 引导页 ViewPager 适配器，每页一个 View
 */
public class GuideViewAdapter extends PagerAdapter {

	private List<View> views;

	public GuideViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
