/*
 * Shows a full-screen native ad. It reads an ad id from the launching intent and looks up the
 * matching FotoNativeInfo through the InterstitialAdManager singleton. It fills the title, detail
 * and action text and loads both images. It also registers the lv_ad_gone container with the ad
 * for interaction. Either close control finishes the activity. onDestroy then broadcasts
 * "baiduexit" with the same id.
 */
package com.brinedor.fotoableadmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.fotoableadmanager.R;
import com.brinedor.fotoableadmanager.adUtils.InterstitialAdManager;
import com.brinedor.fotoableadmanager.util.CommUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LaunchBaiduActivity extends Activity {

	private FotoNativeInfo curAdInfo = null;

	private ImageView adIconView = null;
	private ImageView adView = null;
	private TextView adTitleView = null;
	private TextView adContentView = null;
	private TextView adActionView = null;
	private TextView close = null;
	private ImageView exit = null;

	private RelativeLayout lv_ad_gone = null;
	private String adId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launch_baidu);

		// If the intent has no "id" extra this is null, and it is passed unchanged to the manager
		// lookup and to the exit broadcast.
		adId = getIntent().getStringExtra("id");

		curAdInfo = InterstitialAdManager.getInstance(this)
				.getFotoNativeInfo(adId);

		lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
		adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
		adView = (ImageView) findViewById(R.id.iv_ad);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		// The image height follows the screen width at a ratio of 0.5225; a 1080 px wide screen
		// gives (int) 564.3 = 564 px.
		param.height = (int) (CommUtil.getScreenWidth(this) * 0.5225);
		adView.setLayoutParams(param);

		adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
		adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
		adActionView = (TextView) findViewById(R.id.home_fm_ad_action);

		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		exit = (ImageView) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
	}

	/**
	 * Binds only when the lookup returned an ad; with null the views keep their layout defaults.
	 * Any exception while binding is printed and swallowed, so the screen still opens without ad
	 * content.
	 */
	private void initData() {
		try {
			if (curAdInfo != null) {
				// Detaches the ad from any earlier view before binding it to this screen's
				// container.
				curAdInfo.unregisterView();
				curAdInfo.registerViewForInteraction(lv_ad_gone);
				adTitleView.setText(curAdInfo.title);
				adContentView.setText(curAdInfo.detail);
				adActionView.setText(curAdInfo.action);

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Both images use the same options: cached in memory, with default_ad_image shown
				// while loading and when loading fails.
				imageLoader.displayImage(curAdInfo.iconUrl, adIconView,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.showImageOnFail(R.drawable.default_ad_image)
								.resetViewBeforeLoading(false)
								.showImageOnLoading(R.drawable.default_ad_image)
								.build());

				imageLoader.displayImage(curAdInfo.imageUrl, adView,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.showImageOnFail(R.drawable.default_ad_image)
								.resetViewBeforeLoading(false)
								.showImageOnLoading(R.drawable.default_ad_image)
								.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Sent before super.onDestroy; the "back" extra echoes the id this screen was opened with,
		// null included.
		sendBroadcast(new Intent("baiduexit").putExtra("back", adId));
		super.onDestroy();
	}
}
