/*
 * A row of equal-width tabs sits above a frame that holds one panel per tab, all hidden at first.
 * openIndex records the single open tab. Every tab click first closes it through closeTab, then
 * opens the clicked tab unless that tab was the one just closed, so at most one panel shows.
 * setValue builds the tabs and panels, and setTitle, getTitle and closeTab index into what it
 * built.
 */
package com.rendania.view.expand.tab.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.jvdian.R;

import java.util.ArrayList;

/**
 * 一排筛选页签，点击页签在下方展开（再点收起）对应的筛选面板
 */
public class ExpandTabView extends LinearLayout {

	private LinearLayout tabBar;
	private FrameLayout panelBox;
	/**
	 * tabs and panels stay index-aligned: entry i of each belongs to the same tab.
	 */
	private ArrayList<TextView> tabs = new ArrayList<>();
	private ArrayList<View> panels = new ArrayList<>();
	private int openIndex = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panelBox = new FrameLayout(context);
		addView(panelBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setValue(ArrayList<String> titles, ArrayList<View> panelViews) {
		// Loops over the panels, so titles needs at least as many entries; calling this again
		// appends more tabs instead of replacing them.
		for (int i = 0; i < panelViews.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
			tab.setBackgroundResource(R.drawable.expand_tab_bg);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before closeTab resets openIndex; clicking tab 2 while it is open gives
					// wasOpen true, so the click only closes it.
					boolean wasOpen = openIndex == index;
					closeTab();
					if (!wasOpen) {
						openIndex = index;
						tabs.get(index).setSelected(true);
						panels.get(index).setVisibility(View.VISIBLE);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally, so three tabs each take a third.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			View panel = panelViews.get(i);
			panel.setVisibility(View.GONE);
			// All panels are stacked in the same FrameLayout, and only visibility decides which
			// one shows.
			panelBox.addView(panel);
			panels.add(panel);
		}
	}

	public void setTitle(String title, int index) {
		tabs.get(index).setText(title);
	}

	public String getTitle(int index) {
		return tabs.get(index).getText().toString();
	}

	public void closeTab() {
		// Does nothing when no tab is open.
		if (openIndex >= 0) {
			tabs.get(openIndex).setSelected(false);
			panels.get(openIndex).setVisibility(View.GONE);
			openIndex = -1;
		}
	}
}
