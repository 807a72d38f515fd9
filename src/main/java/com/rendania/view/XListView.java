/*
 * A ListView with a fixed header and footer: a long enough pull from the top calls onRefresh, and
 * a tap on the footer calls onLoadMore. Two flags block repeat triggers while a refresh or load is
 * running. The owner must call stopRefresh or stopLoadMore when its work ends, or no further
 * trigger fires. Touch events are only observed here and are always passed on to the list.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.jvdian.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView。头部占第 0 行，数据从第 1 行开始
 */
public class XListView extends ListView {

	private XListViewListener listener;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * The Y of the down event when the list was at its top, or -1, meaning this gesture cannot
	 * trigger a refresh.
	 */
	private float downY = -1;

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Not selectable, so tapping the header fires no item click.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a load is running or when there is no listener, so repeated taps
				// before stopLoadMore call onLoadMore only once.
				if (!loadingMore && listener != null) {
					loadingMore = true;
					footerHint.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// GONE hides only the hint; the footer row itself stays in the list.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText("加载更多");
	}

	// 列表在顶部时下拉超过 60dp 后松开即刷新
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a gesture whose down lands while the first row is visible can refresh; a
				// scrolled list records -1.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pulled = ev.getY() - downY;
				// The 60dp threshold scales with density: at density 3, the finger must travel
				// more than 180 pixels down.
				if (downY >= 0 && pulled > 60 * getResources().getDisplayMetrics().density
						&& !refreshing && listener != null) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					listener.onRefresh();
				}
				// Reset so that a later up without a matching down cannot reuse the old start.
				downY = -1;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
