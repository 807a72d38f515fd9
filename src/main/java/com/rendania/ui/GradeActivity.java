/*
 * Shows two rating bars and sends both scores, with the organisation code from OrgCodeUtil,
 * through FeedbackApi when the grade button is tapped. A loading dialog covers the request.
 * Success closes the screen, while an error only dismisses the dialog. Tapping the title view also
 * closes the screen.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.network.api.FeedbackApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.view.dialog.LoadingDialog;

public class GradeActivity extends BaseActivity implements OnClickListener
{
	private RatingBar productRating;
	private RatingBar serviceRating;
	private TextView gradeButton;
	private TextView titleBackView;
	private TextView centerTitleView;
	
	Dialog loadingDialog;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content has been added.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE ); // !important
		setContentView( R.layout.grade_activity );

		this.initViews();
		// The dialog is built once here, so submitGrade can call show() on it without a null
		// check.
		this.initLoadingDialog();

	}

	private void initViews()
	{
		productRating = (RatingBar) findViewById( R.id.quality );
		serviceRating = (RatingBar) findViewById(R.id.quality_two) ;
		gradeButton = (TextView) findViewById( R.id.grade_btn );
		gradeButton.setOnClickListener( this );

		titleBackView = (TextView) findViewById( R.id.TextView_title );
		titleBackView.setOnClickListener( this );

		centerTitleView = (TextView) findViewById( R.id.TextView_title_center );
		centerTitleView.setText("");
		centerTitleView.setVisibility( View.VISIBLE );
		
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.TextView_title:
			finish();
			break;
			
		case R.id.grade_btn:
			submitGrade();
			break;
			
		default:
			break;
		}
	}
	
	private void submitGrade()
	{
		loadingDialog.show();
		// Each float rating becomes text by string concatenation; for example 3.5f becomes "3.5"
		// and 4.0f becomes "4.0".
		new FeedbackApi().addScore(OrgCodeUtil.getOrgCodeOrDefault(), productRating.getRating() + "",
				serviceRating.getRating() + "", new ResponseCallback()
				{

					@Override
					public void onSuccess(String response)
					{
						loadingDialog.dismiss();
						AppInitHelper.showToast( "" );
						finish();
					}

					@Override
					public void onError(int errorCode, String errorMessage)
					{
						// Unlike onSuccess, the error path does not call finish(), so the chosen
						// ratings stay on screen and the button can be pressed again.
						loadingDialog.dismiss();
						AppInitHelper.showToast( "" );
					}
				});
		
	}

	private void initLoadingDialog()
	{
		loadingDialog = LoadingDialog.create( this, "" );
	}

}
