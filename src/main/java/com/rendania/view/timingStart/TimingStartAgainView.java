/*
 * Three side-by-side NumberPickers, created by TimingStartOnceView's static helpers, each report
 * changes to this view, which forwards all three current indexes. setData must run before
 * setSelected, because setData sets each picker's range from its list.
 */
package com.rendania.view.timingStart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 重复定时启动的时间选择：上午/下午、小时、分钟三列，用户改变选择时回调
 */
public class TimingStartAgainView extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private NumberPicker headPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private OnItemSelListener listener;

	public interface OnItemSelListener {
		void onItemSelected(int head, int hour, int minute);
	}

	public TimingStartAgainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added left to right in this order, so the head column is the leftmost.
		headPicker = TimingStartOnceView.addPicker(this, this);
		hourPicker = TimingStartOnceView.addPicker(this, this);
		minutePicker = TimingStartOnceView.addPicker(this, this);
	}

	/**
	 * Each list sets its picker's range to 0 through size - 1; the indexes passed to setSelected
	 * later must fall in that range.
	 */
	public void setData(List<String> heads, List<String> hours, List<String> minutes) {
		TimingStartOnceView.setPickerData(headPicker, heads);
		TimingStartOnceView.setPickerData(hourPicker, hours);
		TimingStartOnceView.setPickerData(minutePicker, minutes);
	}

	public void setSelected(int head, int hour, int minute) {
		// NumberPicker calls its OnValueChangeListener only for user input, so setSelected does
		// not notify the listener.
		headPicker.setValue(head);
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
	}

	public int getHeadIndex() {
		return headPicker.getValue();
	}

	public int getHourIndex() {
		return hourPicker.getValue();
	}

	public int getMinuteIndex() {
		return minutePicker.getValue();
	}

	public void setOnItemSelListener(OnItemSelListener listener) {
		this.listener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (listener != null) {
			// Sends the indexes of all three pickers, not just the one that moved, so the listener
			// always gets a complete time.
			listener.onItemSelected(getHeadIndex(), getHourIndex(), getMinuteIndex());
		}
	}
}
