/*
 * Shows the violation details layout and uses the title view as a back button that closes the
 * screen.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;

public class TrafficViolationParticularsActivity extends BaseActivity implements View.OnClickListener{
	private TextView	titleBack;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set first, because initViews looks up views inside it.
		initLayout();
		initViews();
		bindListeners();
	}

	private void initLayout(){
		setContentView(R.layout.traffic_violation_particulars_activity);
	}

	private void initViews(){
		titleBack  	= (TextView) findViewById(R.id.TextView_title);
		titleBack.setText(com.mh.library.R.string.traffic_violation_title);
	}

	private void bindListeners(){
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView_title:
			finish();
			break;

		default:
			break;
		}
	}
}
