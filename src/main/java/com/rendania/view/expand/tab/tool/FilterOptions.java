/*
 * Supplies the fixed option list for the day filter panel.
 */
package com.rendania.view.expand.tab.tool;

import java.util.Arrays;
import java.util.List;

/**
 * 筛选面板的固定选项
 */
public class FilterOptions {

	// 天数筛选，选中的序号即请求中的天数参数
	public static List<String> getDayOptions() {
		// Fixed-size list; adding or removing entries throws.
		return Arrays.asList("全部", "近一天", "近三天", "近七天");
	}
}
