/*
 * Shows help pages in a ViewPager, one page per help image. Each page loads its image from the
 * base URL in the shared app configuration, using the page number as the file name. When that
 * configuration reports zero help pages, it is first fetched through AppMessageApi and replaces
 * the global configuration. The pager is then built from the new data. The title view closes the
 * screen.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.AppConfigureBean;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.AppMessageApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelperPageActivity extends BaseActivity
{
	//定义ViewPager对象
	private ViewPager viewPager;

	//定义ViewPager的数据源
	private List<View> pageViews;
	
	private TextView titleView;
	private TextView centerTitleView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{

		super.onCreate( savedInstanceState );
		this.requestWindowFeature( Window.FEATURE_NO_TITLE ); // !important
		setContentView( R.layout.helper_page_activity );

		this.initTitleBar();

		// A page count of zero counts as "configuration not loaded yet", so the pager is built
		// only after the fetch returns.
		if ( AppContext.appConfigure.getHelpWebCount() == 0 )
		{
			loadHelpConfig();
		}
		else
		{
			initViewPager();
		}

	}

	private void initTitleBar()
	{

		titleView = (TextView) findViewById( R.id.TextView_title );
		titleView.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{
				finish();
			}
		} );

		centerTitleView = (TextView) findViewById( R.id.TextView_title_center );
		centerTitleView.setText("");
		centerTitleView.setVisibility( View.VISIBLE );
		
	}
	
	private void initViewPager()
	{
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		pageViews = new ArrayList<View>();
		Log.i( "initViewPager", AppContext.appConfigure.getHelp() );
		// A missing network only triggers a toast; the pages are still built, and their images may
		// then fail to load.
		if ( !NetworkUtil.isNetworkAvailable( this ) )
		{
			AppInitHelper.showToast( this, "当前网络不可用，请检查您的网络设置" );
		}
		// Page numbers start at 1, so a count of 3 loads help + "/1.png", help + "/2.png" and help
		// + "/3.png".
		for ( int i = 1; i < AppContext.appConfigure.getHelpWebCount() + 1; i++ )
		{
			LayoutInflater inflater = LayoutInflater.from( this );
			View view = inflater.inflate( R.layout.helper_viewpager, null );
			ImageView headAd = (ImageView) view.findViewById( R.id.head_ad );
			ImageLoader.displayImage( this, AppContext.appConfigure.getHelp() + "/" + i + ".png", headAd );
			
			pageViews.add(view);
		}
		
        // Each view is built ahead of time. instantiateItem attaches the view and returns it as
        // the page key, isViewFromObject compares by identity, and destroyItem detaches the view
        // without discarding it.
        PagerAdapter pagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() 
			{
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView( pageViews.get( position ) );//把这个view移除不可见页面的view
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)//把当前的view加到viewgroup里
			{
				container.addView( pageViews.get( position ) );
				return pageViews.get( position );
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}


        };

        viewPager.setAdapter(pagerAdapter);
		
	}
	
	private void loadHelpConfig()
	{
		new AppMessageApi().getAppMessage( "", new ResponseCallback()
		{
			@Override
			public void onSuccess( String response )
			{
				// This replaces the configuration for the whole app. If the new help count is
				// still zero, initViewPager leaves the pager with no pages.
				AppContext.appConfigure = GsonUtil.fromJson( response, AppConfigureBean.class );
				initViewPager();
			}

			@Override
			public void onError( int errorCode, String errorMessage )
			{
				// The value 33 is passed through unchanged to handleResponse together with the
				// error.
				NetworkResponseHandler.handleResponse( 33, HelperPageActivity.this, errorCode, errorMessage );
			}
		} );
	}
}
