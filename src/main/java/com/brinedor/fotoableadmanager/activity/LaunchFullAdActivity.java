/*
 * Shows a full-screen native ad much like the Baidu variant. It reads the ad id from the intent
 * and looks up its FotoNativeInfo in the InterstitialAdManager. It binds text and two images into
 * activity_launch_full_ad, and both close controls finish the screen. Its image uses a taller
 * ratio. Binding is not wrapped in a try block. On destroy it broadcasts "adexit" with the id.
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

public class LaunchFullAdActivity extends Activity {

	private FotoNativeInfo curAdInfo = null;

	private ImageView adIconView = null;
	private ImageView adView = null;
	private TextView adTitleView = null;
	private TextView adContentView = null;
	private TextView adActionView = null;
	private TextView close = null;
	private ImageView exit = null;

	private RelativeLayout lv_ad_gone = null;
	/**
	 * The "" default is overwritten in onCreate by the intent extra, which becomes null when the
	 * extra is absent.
	 */
	private String adId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView; here it also runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_full_ad);

		adId = getIntent().getStringExtra("id");

		curAdInfo = InterstitialAdManager.getInstance(this)
				.getFotoNativeInfo(adId);

		lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
		adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
		adView = (ImageView) findViewById(R.id.iv_ad);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		// 0.58333… is 7/12 of the screen width; a 1080 px wide screen gives a 630 px tall image.
		param.height = (int) (CommUtil.getScreenWidth(this) * 0.5833333333333334);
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
	 * Does nothing when no ad was found. An exception from the ad or the image loader is not
	 * caught here and propagates out of onCreate.
	 */
	private void initData() {
		if (curAdInfo != null) {
			curAdInfo.unregisterView();
			curAdInfo.registerViewForInteraction(lv_ad_gone);
			adTitleView.setText(curAdInfo.title);
			adContentView.setText(curAdInfo.detail);
			adActionView.setText(curAdInfo.action);

			ImageLoader imageLoader = ImageLoader.getInstance();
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
	}

	@Override
	protected void onDestroy() {
		// The "back" extra carries the id the screen was opened with, which lets a receiver tell
		// which ad was closed.
		sendBroadcast(new Intent("adexit").putExtra("back", adId));
		super.onDestroy();
	}
}
