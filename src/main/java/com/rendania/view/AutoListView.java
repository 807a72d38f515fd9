/*
 * List view that adds pull-down refresh through a header and load-more through a footer. Touches
 * at the top of the list drive an int state (0 idle, 1 pulling, 2 ready to release, 3 refreshing).
 * updateHeaderState renders that state by moving the header's top padding and swapping the arrow,
 * text and progress. Releasing in state 2 calls the refresh listener, and an idle scroll with the
 * footer as the last visible row calls the load listener. The caller must then report the page
 * size through setResultSize, which ends the refresh or load and sets the footer text.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendania.jvdian.R;

public class AutoListView extends ListView implements AbsListView.OnScrollListener{

	private LayoutInflater inflater;
	private View footerView;
	private ProgressBar loadingProgress;
	private TextView moreText;
	private TextView loadFullText;
	private TextView noDataText;
	/**
	 * Padding from the layout, restored while refreshing so the header shows at its full height.
	 */
	private int headerPaddingTop;
	/**
	 * Measured once in initViews; a top padding of minus this value hides the header above the
	 * list.
	 */
	private int headerHeight;
	/**
	 * Set by onScroll; a pull can start only when item 0, the header, is visible.
	 */
	private int firstVisibleItem;
	/**
	 * Last reported scroll state; state 2 can be reached only while the list reports touch
	 * scrolling.
	 */
	private int scrollState;
	/**
	 * Set when a load is triggered and cleared by setResultSize, so a second idle scroll does not
	 * call onLoad again.
	 */
	private boolean isLoading;
	/**
	 * True once an empty or short page was reported; it blocks auto loads until a full page
	 * arrives.
	 */
	private boolean loadComplete;
	private RotateAnimation rotateDownAnimation;
	private RotateAnimation rotateUpAnimation;
	/**
	 * Y of the ACTION_DOWN that began a pull; each move is measured from it.
	 */
	private int touchStartY;
	/**
	 * True only for gestures that began with the header visible; moves in other gestures are
	 * ignored.
	 */
	private boolean isTouching;
	private View headerView;
	private TextView lastUpdateText; 
	private ImageView arrowImage;
	private TextView tipText;
	private ProgressBar refreshingProgress;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private int state;
	/**
	 * Checked before each auto load; setOnLoadListener turns it back on.
	 */
	private boolean loadEnable = true;
	// 每页展示数量
	private int pageSize = 10;

	public AutoListView(Context context) {
		super(context);
		initViews(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Registering a listener turns loading on again, but it does not re-add a footer that
	 * setLoadEnable(false) removed.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadEnable = true;
		this.loadListener = loadListener;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		// The footer stays only while loading more is enabled.
		removeFooterView(footerView);
		// Removing first means repeated calls with true never add the footer twice.
		if (loadEnable) {
			addFooterView(footerView);
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private void initViews(Context context) {
		// Both rotations turn about the arrow's centre: up turns it 180 degrees for release, down
		// turns it back, and fill-after keeps the end angle.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(100);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(100);
		rotateDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);

		footerView = inflater.inflate(R.layout.listview_footer, null);
		loadFullText = (TextView) footerView.findViewById(R.id.loadFull);
		noDataText = (TextView) footerView.findViewById(R.id.noData);
		moreText = (TextView) footerView.findViewById(R.id.more);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading);

		headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		tipText = (TextView) headerView.findViewById(R.id.tip);
		lastUpdateText = (TextView) headerView.findViewById(R.id.lastUpdate);
		refreshingProgress = (ProgressBar) headerView.findViewById(R.id.refreshing);
		headerPaddingTop = headerView.getPaddingTop();
		// The header is not attached yet, so it is measured by hand to learn its height before
		// hiding it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// For example, a 60px header gets top padding -60, which pushes all of its content above
		// the top of the list.
		setHeaderPaddingTop(-headerHeight);
		addHeaderView(headerView);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	public void triggerRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}
	
	public void triggerLoad(){
		if(loadListener != null){
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		checkAutoLoad(view, scrollState);
	}

	private void checkAutoLoad(AbsListView view, int scrollState){
		if(!loadEnable){
			return;
		}
		try{
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading){
				// Fires only when the footer is the last visible row, no load is running and no
				// short page has been reported.
				if(view.getLastVisiblePosition() == view.getPositionForView(footerView) && !loadComplete){
					triggerLoad();
					// Stays true until setResultSize reports the page.
					isLoading = true;
				}
			}
		}catch(Exception e){}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only with the header visible; otherwise the gesture just scrolls.
			if (firstVisibleItem == 0) {
				isTouching = true;
				touchStartY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the threshold snaps the header back; releasing past it starts a
			// refresh and calls the listener once.
			if (state == 1) {
				state = 0;
				updateHeaderState();
			} else if (state == 2) {
				state = 3;
				updateHeaderState();
				triggerRefresh();
			}
			isTouching = false;
			break;
		}
		// The event always goes on to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}
	
	private void handleTouchMove(MotionEvent event) {
		if (!isTouching) {
			return;
		}

		// With a 60px header, a 100px drag gives header padding 40, so the header tracks the
		// finger.
		int moveHeight = (int) event.getY() - touchStartY;
		int headerPadding = moveHeight - headerHeight;
		switch (state) {
		case 0:
			if (moveHeight > 0) {
				state = 1;
				updateHeaderState();
			}
			break;
		case 1:
			setHeaderPaddingTop(headerPadding);
			// The ready state needs a drag of more than headerHeight + 20 while the list reports
			// touch scrolling; for a 60px header that is over 80px.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && moveHeight > headerHeight + 20) {
				state = 2;
				updateHeaderState();
			}
			break;
		case 2:
			setHeaderPaddingTop(headerPadding);
			// Dragging back below the threshold returns to pulling, and dragging to or above the
			// start point returns to idle and hides the header; a drag of exactly the threshold
			// keeps state 2.
			if (moveHeight > 0 && moveHeight < headerHeight + 20) {
				state = 1;
				updateHeaderState();
			} else if (moveHeight <= 0) {
				state = 0;
				updateHeaderState();
			}
			break;
		default:break;
		}
	}
	
	private void setHeaderPaddingTop(int paddingTop) {
		headerView.setPadding(headerView.getPaddingLeft(), paddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();
	}
	
	/**
	 * 设置信息条数
	 */
	public void setResultSize(int resultSize){
		// resultSize is the size of the latest page: its load or refresh has ended. 0 shows the
		// no-data text, fewer than pageSize means everything is loaded, and exactly pageSize allows
		// more. Any other value changes nothing else.
		isLoading = false;
		// Any refresh in progress ends here whatever the size, and the header is hidden again.
		if (state == 3) {
			state = 0;
			updateHeaderState();
		}
		if(resultSize==0){
			loadComplete = true;
			loadFullText.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}else if(resultSize>0&&resultSize<pageSize){
			loadComplete = true;
			loadFullText.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		}else if(resultSize==pageSize){
			loadComplete = false;
			loadFullText.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
			moreText.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
	}

    /**
     * Shows the current state in the header; states 0 and 3 also set the padding, while in states
     * 1 and 2 handleTouchMove sets it.
     */
    private void updateHeaderState(){
        switch (state) {
            case 0:
                setHeaderPaddingTop(-headerHeight);
                tipText.setText(com.mh.library.R.string.pull_to_refresh);
                refreshingProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.pull_to_refresh_arrow);
                break;
            case 1:
                arrowImage.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                lastUpdateText.setVisibility(View.VISIBLE);
                refreshingProgress.setVisibility(View.GONE);
                tipText.setText(com.mh.library.R.string.pull_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(rotateDownAnimation);
                break;
            case 2:
                arrowImage.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                lastUpdateText.setVisibility(View.VISIBLE);
                refreshingProgress.setVisibility(View.GONE);
                tipText.setText(com.mh.library.R.string.release_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(rotateUpAnimation);
                break;
            case 3:
                // The original padding keeps the header fully visible while the listener works.
                setHeaderPaddingTop(headerPaddingTop);
                refreshingProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                tipText.setText(com.mh.library.R.string.release_to_refresh);
                lastUpdateText.setVisibility(View.VISIBLE);
                break;
        }
    }
	
	/**
	 * Measures a detached view so its height is known before layout: height is exact when the
	 * params give a positive height, and otherwise unbounded so the view takes its wrapped height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent spec 0 is UNSPECIFIED with size 0, so a MATCH_PARENT or WRAP_CONTENT width is
		// unbounded and an exact width stays exact.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
