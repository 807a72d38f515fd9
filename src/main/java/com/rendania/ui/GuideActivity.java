/*
 * Works as the launch screen. On the first start it shows a pager of three guide images with
 * tappable dot indicators and asks for runtime permissions. On later starts it logs in with the
 * stored credentials and opens the main screen. A single Handler message (what == 0) sends the
 * user to Login when there is no network or when the login does not answer within 16 seconds. Both
 * login callbacks cancel that pending message, and onDestroy clears it as well. The activity also
 * frees the guide bitmaps when it is destroyed.
 */
package com.rendania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.jpush.android.api.JPushInterface;

import com.rendania.adapter.GuideViewAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.PreferenceStore;
import com.rendania.util.ResponseCallback;
import com.rendania.util.VoiceStatusStore;
import com.rendania.jvdian.R;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.LoginApi;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity
						 implements OnPageChangeListener, OnClickListener
{

	//定义ViewPager对象
	private ViewPager viewPager;
	/**
	 * 当前页的下标
	 */
	private int pageIndex;
	/**
	 * 底部指示器
	 */
	private ImageView[] indicators;
	/**
	 * 底部指示器当前图片
	 */
	private int currentIndicator;
	/**
	 * 引导页图片
	 */
	private static final int[] guideImages = { R.drawable.guader_1, R.drawable.guader_2, R.drawable.guader_3 };
	
	/**
	 * The list of guide pages is filled only on the first start, so it stays null on the login
	 * path; onDestroy checks for that.
	 */
	private List<View> pageViews;
	private GuideViewAdapter pagerAdapter;
	private LinearLayout indicatorLayout;
	
	private ImageView bgImage;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Dialog loadingDialog;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		
		super.onCreate( savedInstanceState );
		this.requestWindowFeature( Window.FEATURE_NO_TITLE ); // !important
		setContentView( R.layout.guide );
		bgImage = (ImageView) findViewById( R.id.guide_bg );
		bgImage.setImageBitmap( loadBitmap( this, R.drawable.bg ) );
		
		// This private "phone" preference file holds only the firststart flag that chooses between
		// the guide and the auto-login.
		prefs = getSharedPreferences( "phone", Context.MODE_PRIVATE );

		indicatorLayout = (LinearLayout) findViewById( R.id.ll );

		// The voice status list is loaded before the branch, so AppContext.voiceStatuses is set on
		// every path, including the ones that leave for Login.
		AppContext.voiceStatuses = VoiceStatusStore.loadVoiceStatusList();

		// getSoundManager is called on a separate thread so it does not block onCreate, and its
		// return value is discarded.
		new Thread()
		{
			public void run()
			{
				AppContext.getSoundManager();
			}
		}.start();

		// A missing flag counts as a first start. It is then written as false with commit(), which
		// writes synchronously, so the next launch takes the login branch.
		if ( prefs.getBoolean( "firststart", true ) )
		{
			this.initGuidePages();
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean( "firststart", false );
			prefsEditor.commit();
		}
		else
		{
			if (!NetworkUtil.isNetworkAvailable( AppContext.context ))
			{
				// This sends the same message the timeout uses, before loadingDialog exists; that
				// is why the handler checks the dialog for null.
				handler.sendEmptyMessage( 0 );
				return;
			}
			
			PreferenceStore preferenceStore = new PreferenceStore( "UserAccount" );
			final String userName = preferenceStore.getValue( "userName" ),
					password = preferenceStore.getValue( "password" );
			final String deviceID = DeviceUtils.getDeviceId( AppContext.context );
			// Only the password is checked here. With no stored password the user goes straight to
			// Login, and userName is not validated.
			if ( StringUtils.isEmpty( password ) )
			{
				startActivity( new Intent( this, Login.class ) );
				finish();
				return;
			}
			
			// The dot indicators belong only to the guide pages, so they are hidden on the
			// auto-login path.
			findViewById( R.id.ll ).setVisibility( View.GONE );
			
			boolean gestureLockOn = false;
			if (!AppContext.isGestureVerifyPending)
			{
				// The gesture lock is considered only when no gesture check is already pending,
				// and only when AppContext.password is empty or the isbackground or isReturn flag
				// is set.
				if ( StringUtils.isEmpty( AppContext.password ) || (Boolean) SpUtils.get( AppContext.context, "isbackground", false ) || (Boolean) SpUtils.get( AppContext.context, "isReturn", false ) )
				{
					// The lock applies only when all three settings hold: the switch is on, a
					// gesture password has been set, and gesturePsd is not empty.
					gestureLockOn = (Boolean) SpUtils.get( AppContext.context, "isSwitchStatus", false ) &&
						(Boolean) SpUtils.get( AppContext.context, "isSetGesturePassWord", false ) &&
							!StringUtils.isEmpty((String) SpUtils.get( AppContext.context, "gesturePsd", "" ));
					if (gestureLockOn)
					{
						Log.d("GuideActivity", "automaticLogin");
						SpUtils.put( AppContext.context, "automaticLogin", true);
					}
				}
			}

			// When gestureLockOn is true, this method starts neither the timeout nor the login
			// request.
			if (!gestureLockOn)
			{
				// If no login callback has arrived after 16000 ms, the handler dismisses the
				// dialog and opens Login.
				handler.sendEmptyMessageDelayed( 0, 16000 );

				loadingDialog = LoadingDialog.create( this, "" );
				loadingDialog.show();

				// The push registration ID is read from SpUtils first. Only when that is empty is
				// it fetched from JPush and cached under "registerId" for the next launch.
				AppContext.registrationId = (String) SpUtils.get( AppContext.context, "registerId", "" );
				if ( StringUtils.isEmpty( AppContext.registrationId ) )
				{
					AppContext.registrationId = JPushInterface.getRegistrationID( AppContext.context );
					SpUtils.put( AppContext.context, "registerId", AppContext.registrationId );
				}
				new LoginApi().login(userName, password, deviceID, "", AppContext.registrationId,
						DeviceUtils.getAppVersion(this), new ResponseCallback()
				{

					@Override
					public void onSuccess(String response)
					{
						// 超时后已转到登录页并结束本页，迟到的结果不再处理
						if (isFinishing()) return;
						// This cancels the pending 16-second timeout, so it cannot open Login
						// after the main screen has started.
						handler.removeCallbacksAndMessages(null);
						loadingDialog.dismiss();

						PreferenceStore preferenceStore = new PreferenceStore( "UserAccount" );
						// The credentials are saved again only after a successful login, together
						// with the "username" entry in SpUtils.
						preferenceStore.saveCredentials(userName, password);
						SpUtils.put(AppContext.context, "username", userName);

						Intent intent = new Intent(GuideActivity.this, MainActivity.class);
						startActivity( intent );
						finish();
					}

					@Override
					public void onError(int errorCode, final String errorMessage)
					{
						if (isFinishing()) return;
						handler.removeCallbacksAndMessages(null);
						loadingDialog.dismiss();
						// Login is started before handleResponse runs, and handleResponse still
						// receives this activity as its context before finish().
						Intent intent = new Intent( GuideActivity.this, Login.class );
						startActivity(intent);
						NetworkResponseHandler.handleResponse( 1, GuideActivity.this, errorCode, errorMessage );
						finish();
					}
				});
			}
		}
	}
	
	private void initGuidePages()
	{
		
		pageViews = new ArrayList<View>();
		LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT
			, LayoutParams.MATCH_PARENT);
		for ( int i = 0; i < guideImages.length; i++)
		{
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams( layoutParams );
			
			imageView.setImageBitmap( loadBitmap( this, guideImages[i] ) );
			imageView.setScaleType( ScaleType.FIT_XY );

			pageViews.add(imageView);

			// Only the last guide image (index 2 of 3) is clickable, and tapping it moves on to
			// Login.
			if (i == ( guideImages.length-1) )
			{
				imageView.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick( View v )
					{
						Intent intent = new Intent( GuideActivity.this, Login.class );
						startActivity(intent);
						finish();
								
					}
				} );
			}
		}
		
		viewPager = (ViewPager) findViewById( com.mh.library.R.id.viewpager );
		pagerAdapter = new GuideViewAdapter(pageViews);
		viewPager.setAdapter( pagerAdapter );
		viewPager.setOnPageChangeListener( this );
		
		initIndicators();
		
		// Runtime permissions are requested only on the first-start path, once the pager is set
		// up.
		AndPermission.with(this).runtime().permission( Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA,
				Manifest.permission.READ_PHONE_STATE
		).start();
		
	}
	
	private void initIndicators()
	{
		LinearLayout layout = (LinearLayout) findViewById( R.id.ll );
		indicators = new ImageView[guideImages.length];
		
		for (int i = 0; i < guideImages.length; i++)
		{
			
			// Each indicator is child i of the R.id.ll layout, so that layout needs at least as
			// many ImageView children as there are guide images. The tag i is what onClick later
			// reads back as the page index.
			indicators[i] = (ImageView) layout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
			
		}
		currentIndicator = 0;
		// A disabled dot marks the current page, so page 0 starts with dot 0 disabled and the
		// other dots enabled.
		indicators[currentIndicator].setEnabled(false);
	}

	private void goToPage(int index)
	{

		// Out-of-range indexes are ignored, which leaves valid pages 0 to 2 for three images.
		if ( index < 0 || index >= guideImages.length )
		{
			return;
		}
		viewPager.setCurrentItem( index );
		
	}

	/**
	 * 更新指示器状态
	 * @param pageIndex 当前页的下标
	 */
	private void updateIndicator(int pageIndex)
	{

		if ( pageIndex < 0 || pageIndex > guideImages.length - 1 )
		{
			return;
		}
		// When onClick has already updated the dot, the later onPageSelected call for the same
		// page ends here. For example, moving from page 0 to 2 disables dot 2, re-enables dot 0,
		// sets currentIndicator to 2 and hides the dots.
		if ( currentIndicator == pageIndex )
		{
			return;
		}
		indicators[ pageIndex ].setEnabled( false );
		indicators[ currentIndicator ].setEnabled( true );
		currentIndicator = pageIndex;
		// The value 2 is the last index of the three-entry guideImages array, so the dots
		// disappear on the clickable final page.
		if ( currentIndicator == 2 )
		{
			indicatorLayout.setVisibility( View.GONE );
		}
		else
		{
			indicatorLayout.setVisibility( View.VISIBLE );
		}
		
	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 )
	{
		
	}

	@Override
	public void onPageScrollStateChanged( int arg0 )
	{

	}

	@Override
	public void onPageSelected( int pageIndex )
	{
		
		updateIndicator(pageIndex);
		
		// The page index is stored but not read anywhere else in this class.
		this.pageIndex = pageIndex;
		
	}

	@Override
	public void onClick( View v )
	{
		
		// The tag is the Integer set in initIndicators, so this cast expects only indicator views
		// to use this listener.
		int index = (Integer) v.getTag();
		goToPage( index );
		updateIndicator( index );
		
	}
	
	@Override
	protected void onResume( )
	{
		super.onResume();
		JPushInterface.onResume( this );
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause( this );
	}
	
	/**
	 * Decodes a raw resource as ARGB_8888, which takes four bytes per pixel. The stream is closed
	 * after decoding, and a failed close is only printed. The result is null if BitmapFactory
	 * cannot decode the data.
	 */
	public static Bitmap loadBitmap(Context context, int id)
	{

		//加载图片的最小存储单位，一个像素需要四个字节
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void onDestroy()
	{
		// Pending messages are removed first, so a queued timeout cannot start Login after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		//gc是垃圾回收
		if (pageViews != null)
		{

			for (int i = 0; i < pageViews.size(); i++) {
				ImageView img = (ImageView) pageViews.get(i);
				if (img != null)
				{
					// 判断是否存在
					if (img.getDrawable() != null)
					{
						// The cast holds because every page got its image through setImageBitmap.
						// The drawable is cleared before the bitmap is recycled, so the view no
						// longer refers to the recycled bitmap.
						BitmapDrawable bd = (BitmapDrawable) img.getDrawable();
						img.setImageDrawable(null);
						Bitmap b = bd.getBitmap();
						//释放内存
						if (b != null) {
							b.recycle();
						}
					}
				}
			}
		}
		System.gc();
		
	}

	/**
	 * Message 0 is used both for the no-network case and for the login timeout.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if ( msg.what == 0 )
			{
				if (loadingDialog != null) loadingDialog.dismiss();
				Intent intent = new Intent( GuideActivity.this, Login.class );
				startActivity( intent );
				finish();
			}
		}
	};
	
}
