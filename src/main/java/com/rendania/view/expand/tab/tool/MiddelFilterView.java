/*
 * A LeftFilterView under its own name that adds no behaviour.
 */
package com.rendania.view.expand.tab.tool;

import android.content.Context;

import java.util.List;

/**
 * 车辆筛选面板
 */
public class MiddelFilterView extends LeftFilterView {

	public MiddelFilterView(Context context, List<String> items) {
		super(context, items);
	}
}
