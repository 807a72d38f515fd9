/*
 * Two side-by-side NumberPickers, for hour and minute, whose changes are forwarded as a pair of
 * indexes. The static addPicker and setPickerData also build the three pickers of
 * TimingStartAgainView. The values are indexes into the lists given to setData, not the shown
 * text.
 */
package com.rendania.view.timingStart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 单次定时启动的时间选择：小时、分钟两列，用户改变选择时回调
 */
public class TimingStartOnceView extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private OnItemSelectListener listener;

	public interface OnItemSelectListener {
		void onItemSelected(int hourIndex, int minuteIndex);
	}

	public TimingStartOnceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hour is added first, so it is the left column.
		hourPicker = addPicker(this, this);
		minutePicker = addPicker(this, this);
	}

	public void setData(List<String> hours, List<String> minutes) {
		setPickerData(hourPicker, hours);
		setPickerData(minutePicker, minutes);
	}

	public void setSelection(int hourIndex, int minuteIndex) {
		// Call after setData so that the indexes fall inside the ranges it sets.
		hourPicker.setValue(hourIndex);
		minutePicker.setValue(minuteIndex);
	}

	public int getHourIndex() {
		return hourPicker.getValue();
	}

	public int getMinuteIndex() {
		return minutePicker.getValue();
	}

	public void setOnItemSelListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (listener != null) {
			listener.onItemSelected(getHourIndex(), getMinuteIndex());
		}
	}

	/**
	 * Weight 1 on width 0 gives each picker an equal share of the row.
	 */
	static NumberPicker addPicker(LinearLayout parent, NumberPicker.OnValueChangeListener listener) {
		NumberPicker picker = new NumberPicker(parent.getContext());
		picker.setOnValueChangedListener(listener);
		parent.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	static void setPickerData(NumberPicker picker, List<String> data) {
		// The old labels are cleared first so they are not applied to the new range while min and
		// max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// The range is index based: 60 minute labels give 0 through 59.
		picker.setMaxValue(data.size() - 1);
		picker.setDisplayedValues(data.toArray(new String[data.size()]));
	}
}
