/*
 * A LeftFilterView under its own name that adds no behaviour.
 */
package com.rendania.view.expand.tab.tool;

import android.content.Context;

import java.util.List;

/**
 * 天数筛选面板
 */
public class RightFilterView extends LeftFilterView {

	public RightFilterView(Context context, List<String> items) {
		super(context, items);
	}
}
