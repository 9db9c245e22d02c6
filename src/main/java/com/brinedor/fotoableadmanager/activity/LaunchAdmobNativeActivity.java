/*
 * Shows one AdMob native content ad that is already loaded. onCreate reads the id extra, takes the
 * ad from InterstitialAdManager, sizes the image area from the screen width and wires both close
 * controls to finish. initData binds the ad to the NativeContentAdView and fills the title, body,
 * action, logo and first image. The images load through Universal Image Loader with a placeholder.
 * If no ad exists for the id, the views stay as the layout defines them.
 */
package com.brinedor.fotoableadmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.fotoableadmanager.R;
import com.brinedor.fotoableadmanager.adUtils.InterstitialAdManager;
import com.brinedor.fotoableadmanager.util.CommUtil;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Same flow as LaunchBaiduActivity for an AdMob native content ad, looked up by the "id" extra;
 * sends "admobexit" when destroyed.
 */
public class LaunchAdmobNativeActivity extends Activity {

	private NativeContentAd curAd = null;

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
		setContentView(R.layout.activity_launch_admob_native);

		adId = getIntent().getStringExtra("id");

		// Null when the manager has no ad for this id; initData then skips all binding.
		curAd = InterstitialAdManager.getInstance(this).getNativeContentAd(adId);

		lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
		adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
		adView = (ImageView) findViewById(R.id.iv_ad);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		// Image height is 0.5225 of the screen width: on a 1080-pixel screen, 564.3 cast down to
		// 564.
		param.height = (int) (CommUtil.getScreenWidth(this) * 0.5225);
		adView.setLayoutParams(param);

		adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
		adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
		adActionView = (TextView) findViewById(R.id.home_fm_ad_action);

		close = (TextView) findViewById(R.id.close);
		// The text close and the exit icon both only finish; the exit broadcast then comes from
		// onDestroy.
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

	private void initData() {
		try {
			if (curAd != null) {
				// The ad view wraps lv_ad_gone, which is bound as the ad's click area.
				NativeContentAdView adRoot = (NativeContentAdView) findViewById(R.id.admob_ad_view);
				adRoot.setCallToActionView(lv_ad_gone);
				adRoot.setNativeAd(curAd);
				adTitleView.setText(curAd.getHeadline());
				adContentView.setText(curAd.getBody());
				adActionView.setText(curAd.getCallToAction());

				displayImage(curAd.getLogo(), adIconView);
				List<NativeAd.Image> images = curAd.getImages();
				// Only the first image is shown; a null or empty list leaves adView as the layout
				// set it.
				if (images != null && images.size() > 0) {
					displayImage(images.get(0), adView);
				}
			}
		} catch (Exception e) {
			// A failure while binding is printed, and the activity stays open with the views
			// partly filled.
			e.printStackTrace();
		}
	}

	private void displayImage(NativeAd.Image image, ImageView view) {
		// A null image or URI becomes a null URL here instead of a NullPointerException.
		Uri uri = image == null ? null : image.getUri();
		// Cached in memory, with default_ad_image shown while loading and when the load fails.
		ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), view,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.showImageOnFail(R.drawable.default_ad_image)
						.resetViewBeforeLoading(false)
						.showImageOnLoading(R.drawable.default_ad_image)
						.build());
	}

	@Override
	protected void onDestroy() {
		// Sent before super.onDestroy. The back extra carries the ad id, which is null if the
		// intent had none.
		sendBroadcast(new Intent("admobexit").putExtra("back", adId));
		super.onDestroy();
	}
}
