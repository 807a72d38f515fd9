/*
 * Shows seven rows with a checkbox each and returns the ticked rows as a comma-separated "weeks"
 * string with result code 1. The incoming "weeks" extra sets the starting ticks. checkedMap, keyed
 * by row position 0 to 6, is shared by the row checkboxes, which write it, and the confirm button,
 * which reads it. Row 0 is encoded as "7" in both the incoming and outgoing strings; rows 1 to 6
 * use their own numbers.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.mh.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimingStartSelWeekActivity extends BaseActivity {

	private ListView weekList;
	private List<String> weekNames;
	private AbstractListAdapter adapter;
	private TextView confirmButton;
	/**
	 * Row position to ticked state. Every position 0 to 6 gets an entry before the adapter is set,
	 * so the unboxing gets in the adapter and on confirm find a value.
	 */
	private Map<Integer,Boolean> checkedMap;
	private  TextView titleBack;
	private TextView titleCenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timing_start_sel_week);
		initViews();
	}

	private void initViews(){
		titleBack = (TextView) findViewById(R.id.TextView_title);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleCenter = (TextView) findViewById(R.id.TextView_title_center);
		titleCenter.setVisibility(View.VISIBLE);
		titleCenter.setText("");

		weekNames = new ArrayList<>();
		weekNames.add("");
		weekNames.add("");
		weekNames.add("");
		weekNames.add("");
		weekNames.add("");
		weekNames.add("");
		weekNames.add("");

		checkedMap= new HashMap<>();
		// The caller must supply the "weeks" extra. Each non-empty piece must parse as an integer
		// for the loop below.
		String[] selectedWeeks = this.getIntent().getStringExtra("weeks").split(",");
		for (int i=0;i<weekNames.size();i++){
			boolean isSel = false;
            // An empty string skips parsing and leaves every row unticked. For "1,3,7" the loop
            // ticks rows 1 and 3. The "7" matches no index from 0 to 6 and is handled just below.
            if(!StringUtils.isEmpty(this.getIntent().getStringExtra("weeks"))){
                for(String week : selectedWeeks){
                    if(i==Integer.parseInt(week)){
                        isSel=true;
                    }
                }
            }
			checkedMap.put(i,isSel);
		}
		// "7" stands for the first entry (index 0)
		if(this.getIntent().getStringExtra("weeks").contains("7")){
			checkedMap.put(0,true);
		}

		weekList = (ListView) findViewById(R.id.lv_sel_week);
		adapter = createAdapter(weekNames);
		weekList.setAdapter(adapter);

		confirmButton = (TextView) findViewById(R.id.tv_sel_weeks);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String weeks="";
				// Starts at 1 so row 0 is appended last as "7". For example, rows 0, 2 and 5
				// ticked give "2,5,7"; nothing ticked gives "".
				for(int i=1;i<checkedMap.size();i++){
					if(checkedMap.get(i)) {
						if(StringUtils.isEmpty(weeks)){
							weeks = i + "";
						}else {
							weeks = weeks + "," + i;
						}
					}
				}
				if(checkedMap.get(0)){
					if(StringUtils.isEmpty(weeks)){
						weeks = "7";
					}else {
						weeks = weeks + "," + 7;
					}
				}

				Intent intent = new Intent();
				intent.putExtra("weeks", weeks);
				setResult(1,intent);
				finish();
			}
		});
	}

	private AbstractListAdapter createAdapter(final List<String> weekNames){
		return new AbstractListAdapter(this,weekNames) {
			@Override
			public View getItemView(final int position, View convertView, ViewGroup viewGroup) {
				// A fresh row is inflated on every call, so each checkbox gets exactly one
				// listener and takes its state from checkedMap.
				View selWeekView = LayoutInflater.from(context).inflate(R.layout.pop_sel_week_item, null);
				TextView weekName = (TextView) selWeekView.findViewById(R.id.tv_item_week);
				weekName.setText(weekNames.get(position));

				final CheckBox itemCheck = (CheckBox) selWeekView.findViewById(R.id.cb_item_week);
				// The state is set before the listener is attached, so restoring it does not write
				// back into the map.
				itemCheck.setChecked(checkedMap.get(position));
				itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
						checkedMap.put(position,isCheck);
					}
				});
				LinearLayout itemCheckLayout= (LinearLayout) selWeekView.findViewById(R.id.ll_item_check_week);
				itemCheckLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping anywhere on the row toggles the checkbox, which fires the
						// listener above and updates checkedMap.
						itemCheck.toggle();
					}
				});

				return selWeekView;
			}
		};
	}
}
