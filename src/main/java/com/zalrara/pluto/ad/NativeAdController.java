/*
 * Routes ad requests to per-source ad managers keyed by the codes "XM", "AM" and "FB", trying
 * sources in priority order and moving to the next one whenever a load fails. Banner, interstitial
 * and native ("solar") loads each walk an array or list of sources by index, recursing from the
 * failure callback and reporting only the last failure to the caller's listener. Native ad
 * managers are cached per source and oid in managersBySource, and open, click, release and other
 * lifecycle calls find theirs through getManager using the ad's strategy name and oid. Loaded
 * interstitials are remembered with their source until removeInterstitialSource drops them. Each
 * load entry point ends by refreshing the ad config when it is older than its update interval.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalrara.pluto.common.AdSourceItem;
import com.zalrara.pluto.common.AdSourceSettings;
import com.zalrara.pluto.common.ListenerNotifier;
import com.zalrara.pluto.constants.AppConstants;
import com.xinmei.adsdk.config.AdConfigManager;
import com.xinmei.adsdk.nativeads.ADFactory.ADRequestSetting;
import com.xinmei.adsdk.nativeads.AdManager;
import com.xinmei.adsdk.nativeads.KoalaBannerAdView;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener.NativeAdClickedListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.PreloadAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestAdListener;
import com.xinmei.adsdk.nativeads.NativeAdListener.RequestBannerAdListener;
import com.xinmei.adsdk.nativeads.NativeAdsInitializer;
import com.xinmei.adsdk.nativeads.XinmeiBannerAdManager;
import com.xinmei.adsdk.nativeads.XinmeiNativeAdManager;
import com.xinmei.adsdk.stats.collector.StatsCollector;
import com.xinmei.adsdk.utils.AppInfoUtils;
import com.xinmei.adsdk.utils.DeviceUtils;
import com.xinmei.adsdk.utils.HandlerUtils;
import com.xinmei.adsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告控制器，这里根据广告源获取对应的管理类并调用管理类方法
 */

public final class NativeAdController {
	/**
	 * Time in milliseconds of the last request per oid, used by loadSolarAd to throttle; the field
	 * is static, but every constructor call replaces it with an empty map, so a new controller
	 * starts with no history.
	 */
	public static Map<String, Long> lastRequestTimes = null;
	
	private Context context;
	/**
	 * Two-level cache from source code to a map of oid to manager. Only the three source codes get
	 * keys here; getManager sends any other code to the "XM" map.
	 */
	private Map<String, HashMap<String, AdManager>> managersBySource = null;
	
	/**
	 * Records which source produced each loaded interstitial so showInterstitialAd can pick the
	 * matching manager; entries stay until removeInterstitialSource drops them.
	 */
	private Map<NativeAd, String> interstitialAdSourceMap = null;
	
	/**
	 * One native manager built in the constructor and handed out by getManager for every "FB" oid,
	 * so all FB oids share this instance.
	 */
	private FacebookNativeAdManager facebookAdManager;
	
	/**
	 * Each of these holds the manager from the most recent interstitial load for its source, so an
	 * ad is shown through whichever manager last loaded for that source.
	 */
	private XinmeiNativeAdManager xinmeiInterstitialManager;
	private AdmobInterstitialAdManager admobInterstitialManager;
	private FacebookInterstitialAdManager facebookInterstitialManager;
	
	public NativeAdController(final Context context) {
		this.context = context;
		
		// HandlerUtils must be initialised before getHandler() is called below.
		HandlerUtils.init();
		NativeAdsInitializer.init();
		managersBySource = new HashMap<String, HashMap<String, AdManager>>();
		managersBySource.put("XM",
				new HashMap<String, AdManager>());
		managersBySource.put("AM",
				new HashMap<String, AdManager>());
		managersBySource.put("FB",
				new HashMap<String, AdManager>());
		
		interstitialAdSourceMap = new HashMap<NativeAd, String>();
		
		lastRequestTimes = new HashMap<String, Long>();
		
		facebookAdManager = new FacebookNativeAdManager(context);

		// The config, app info, device and stats setup is posted to the handler instead of running
		// here, so it runs after the constructor returns.
		HandlerUtils.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AdConfigManager.init(context);
				// AdConfigManager.init comes first because the staleness check reads the
				// configured update interval from it.
				refreshAdConfigIfStale(context);

				AppInfoUtils.init(context);
				DeviceUtils.init(context);
				DeviceUtils.refresh(context);

				StatsCollector.init(context);
				StatsCollector.collect(context);
			}
		});
	}
	
	/**
	 * 提供工厂方法，根据不同的广告源返回不同的广告管理类
	 */
	private AdManager getManager(String adSource, String oid) {
		if (LogUtils.isEnabled()) {
			LogUtils.log("KoalaController.getManager(): ad source is>" + adSource);
		}
		// An unknown source code falls back to the "XM" map, and since it matches neither "AM" nor
		// "FB" below, a XinmeiNativeAdManager is created for it as well.
		HashMap<String, AdManager> managersByOid = managersBySource
				.get(adSource);
		
		if (managersByOid == null) {
			if (LogUtils.isEnabled())
				LogUtils.log("KoalaController.getManager(): adsource is Xinmei");
			managersByOid = managersBySource.get("XM");
		}
		
		AdManager nativeAdManager = managersByOid.get(oid);
		
		// Managers are created on first use of a source and oid pair and then cached, so later
		// calls with the same pair get the same instance.
		if (nativeAdManager == null) {
			if ("AM".equals(adSource)) {
				if (LogUtils.isEnabled())
					LogUtils.log("KoalaController.getManager(): create a new AdmobNativeAdManager object.");
				nativeAdManager = new AdmobNativeAdManager(context);
				
			} else if ("FB".equals(adSource)) {
				if (LogUtils.isEnabled())
					LogUtils.log("KoalaController.getManager(): create a new FacebookAdManager object.");
				// FB reuses the constructor's shared manager for each oid instead of creating one
				// per oid.
				if (facebookAdManager != null)
					nativeAdManager = facebookAdManager;
				else 
					nativeAdManager = new FacebookNativeAdManager(context);
			} else {
				nativeAdManager = new XinmeiNativeAdManager(context);
			}
			
			managersByOid.put(oid, nativeAdManager);
		}
		
		return nativeAdManager;
	}
	
	/**
	 * A source named in the request replaces the caller's array with that one source. For example,
	 * request source "AM" turns ["XM","FB"] into ["AM"]. Any other value keeps the caller's order,
	 * which must hold at least one entry because index 0 is read first.
	 */
	protected final void loadBannerAd(String[] adSources,
			ADRequestSetting adRequestSetting, RequestBannerAdListener listener) {
		if ("XM".equals(adRequestSetting
				.getAdSource())) {
			adSources = new String[] { "XM" };
		} else if ("AM"
				.equals(adRequestSetting.getAdSource())) {
			adSources = new String[] { "AM" };
		} else if ("FB"
				.equals(adRequestSetting.getAdSource())) {
			adSources = new String[] { "FB" };
		}
		// The config staleness check runs only after the load has been started.
		loadBannerFromSources(adSources, 0, adRequestSetting, listener);
		// 如果广告配置文件长时间没有更新，立即更新一次配置文件
		refreshAdConfigIfStale(context);
		
	}
	
	/**
	 * Tries adSources[index]; each failure callback recurses with index + 1, and the listener
	 * hears a failure only when the last source fails. For example, with ["XM","AM"], if XM fails
	 * and then AM fails, the listener receives AM's message and code.
	 */
	private void loadBannerFromSources(final String[] adSources, final int index,
			final ADRequestSetting adRequestSetting,
			final RequestBannerAdListener listener) {
		
		if ("XM".equals(adSources[index])) {			
			
			new XinmeiBannerAdManager(context).loadBanner(adRequestSetting, new RequestBannerAdListener() {
				@Override
				public void onSuccess(KoalaBannerAdView view) {
					if (LogUtils.isEnabled()) {
						LogUtils.log("XM banner ad load succeed.");
					}
					
					ListenerNotifier.notifyBannerLoaded(listener, view);
				}
				
				@Override
				public void onFailure(String errorMessage, int error) {
					if (index + 1 < adSources.length) {
						loadBannerFromSources(adSources, index + 1,
								adRequestSetting, listener);
					} else {
						ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
					}
				}
			});
			
		} else if ("AM"
				.equals(adSources[index])) {
			
			new BannerAdLoader(context).loadBanner(adRequestSetting,
					new RequestBannerAdListener() {
						@Override
						public void onSuccess(KoalaBannerAdView view) {
							if (LogUtils.isEnabled()) {
								LogUtils.log("AM banner ad load succeed.");
							}
							
							// A View can have only one parent, so the banner is detached from any
							// parent it still has before the caller adds it elsewhere.
							if (view.getParent() != null) {
								((ViewGroup) (view.getParent())).removeView(view);
							}
							
							ListenerNotifier.notifyBannerLoaded(listener, view);
						}
						
						@Override
						public void onFailure(String errorMessage, int error) {
							if (index + 1 < adSources.length) {
								loadBannerFromSources(adSources, index + 1,
										adRequestSetting, listener);
							} else {
								ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
							}
						}
					});
			
		} else if ("FB".equals(adSources[index])) {
			
			new FacebookBannerAdManager(context).loadBanner(adRequestSetting,
					new RequestBannerAdListener() {
						@Override
						public void onSuccess(KoalaBannerAdView view) {
							if (LogUtils.isEnabled()) {
								LogUtils.log("FB banner ad load succeed.");
							}
							
							ListenerNotifier.notifyBannerLoaded(listener, view);
						}
						
						@Override
						public void onFailure(String errorMessage, int error) {
							if (index + 1 < adSources.length) {
								loadBannerFromSources(adSources, index + 1,
										adRequestSetting, listener);
							} else {
								ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
							}
						}
					});
			
		} else {
			
			// An unrecognised code ends the chain at once with code 1017, even if later entries
			// are valid.
			ListenerNotifier.notifyAdFailed(listener, "banner ad source not exists.", 1017);
			
		}
	}
	
	/**
	 * Same source override rule as loadBannerAd, and the array must likewise be non-empty.
	 */
	protected final void loadInterstitialAd(String[] adSources,
			ADRequestSetting adRequestSetting, RequestAdListener listener) {
		if ("XM".equals(adRequestSetting
				.getAdSource())) {
			adSources = new String[] { "XM" };
		} else if ("AM"
				.equals(adRequestSetting.getAdSource())) {
			adSources = new String[] { "AM" };
		} else if ("FB"
				.equals(adRequestSetting.getAdSource())) {
			adSources = new String[] { "FB" };
		}
		 
		loadInterstitialFromSources(adSources, 0, adRequestSetting,
				listener);
		// 如果广告配置文件长时间没有更新，立即更新一次配置文件
		refreshAdConfigIfStale(context);
	}
	
	/**
	 * Same fallback walk as loadBannerFromSources, but each success first records the ad's source
	 * in interstitialAdSourceMap so it can be shown later.
	 */
	private void loadInterstitialFromSources(final String[] adSources, final int index,
			final ADRequestSetting adRequestSetting,
			final RequestAdListener listener) {
		
		if ("XM".equals(adSources[index])) {			
			
			// XM takes the shared getInstance manager, while AM and FB below create a new manager
			// for each attempt and overwrite their field.
			xinmeiInterstitialManager = XinmeiNativeAdManager.getInstance(context);
			xinmeiInterstitialManager.loadInterstitialAd(adRequestSetting, new RequestAdListener() {
				@Override
				public void onSuccess(NativeAd nativeAd) {
					interstitialAdSourceMap.put(nativeAd, "XM");
					if (LogUtils.isEnabled())
						LogUtils.log("mInterstitialAdSourceMap:" + interstitialAdSourceMap.size());
					
					ListenerNotifier.notifyAdLoaded(listener, nativeAd);
				}

				@Override
				public void onFailure(String errorMessage, int error) {
					if (index + 1 < adSources.length) {
						loadInterstitialFromSources(adSources, index + 1,
								adRequestSetting, listener);
					} else {
						ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
					}
				}
			});
			
		} else if ("AM"
				.equals(adSources[index])) {
			
			admobInterstitialManager = new AdmobInterstitialAdManager(context);
			admobInterstitialManager.loadAd(adRequestSetting, new RequestAdListener() {
				@Override
				public void onSuccess(NativeAd nativeAd) {
					interstitialAdSourceMap.put(nativeAd, "AM");
					if (LogUtils.isEnabled())
						LogUtils.log("mInterstitialAdSourceMap:" + interstitialAdSourceMap.size());
					
					ListenerNotifier.notifyAdLoaded(listener, nativeAd);
				}

				@Override
				public void onFailure(String errorMessage, int error) {
					if (index + 1 < adSources.length) {
						loadInterstitialFromSources(adSources, index + 1,
								adRequestSetting, listener);
					} else {
						ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
					}
				}

			});
			
		} else if ("FB".equals(adSources[index])) {
			
			facebookInterstitialManager = new FacebookInterstitialAdManager(context);
			facebookInterstitialManager.loadAd(adRequestSetting, new RequestAdListener() {
				@Override
				public void onSuccess(NativeAd nativeAd) {
					interstitialAdSourceMap.put(nativeAd, "FB");
					if (LogUtils.isEnabled())
						LogUtils.log("mInterstitialAdSourceMap:" + interstitialAdSourceMap.size());
					
					ListenerNotifier.notifyAdLoaded(listener, nativeAd);
				}

				@Override
				public void onFailure(String errorMessage, int error) {
					if (index + 1 < adSources.length) {
						loadInterstitialFromSources(adSources, index + 1,
								adRequestSetting, listener);
					} else {
						ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
					}
				}

			});
			
		} else {
			
			ListenerNotifier.notifyAdFailed(listener, "interstitial ad source not exists.", 1017);
			
		}

	}
	
	protected final void showInterstitialAd(NativeAd nativeAd, PreloadAdListener listener) {
		if (LogUtils.isEnabled()) {
			LogUtils.log("mNativeAdManager " + xinmeiInterstitialManager);
			LogUtils.log("mInterstitialAdSourceMap.get(nativeAd) is " + interstitialAdSourceMap.get(nativeAd));
		}
		
		// Routing uses the source recorded at load time. An ad with no record reports
		// "interstitial ad not exists". A recorded source whose manager field is null reports
		// "interstitial ad source not exists".
		if (!TextUtils.isEmpty(interstitialAdSourceMap.get(nativeAd))) {
			if (xinmeiInterstitialManager != null 
					&& "XM".equals(
					interstitialAdSourceMap.get(nativeAd))) {
				xinmeiInterstitialManager.showInterstitialAd(nativeAd, listener);
			} else if (admobInterstitialManager != null 
					&& "AM".equals(
					interstitialAdSourceMap.get(nativeAd))) {
				admobInterstitialManager.showAd(nativeAd, listener);
			} else if (facebookInterstitialManager != null 
					&& "FB".equals(
					interstitialAdSourceMap.get(nativeAd))) {
				facebookInterstitialManager.showAd(nativeAd, listener);
			} else {
				ListenerNotifier.notifyPreloadFailed(listener, "interstitial ad source not exists");
			}
		} else {
			ListenerNotifier.notifyPreloadFailed(listener, "interstitial ad not exists");
		}
	}
	
	/**
	 * Null ads and ads that were never recorded are ignored; calling this after an ad is finished
	 * keeps the map from holding on to it.
	 */
	protected final void removeInterstitialSource(NativeAd nativeAd) {
		if (nativeAd != null) {
			if (interstitialAdSourceMap.containsKey(nativeAd)) {
				interstitialAdSourceMap.remove(nativeAd);
			}
		}
	}
	
	protected final void loadAdList(ADRequestSetting request,
			RequestAdListListener listener) {
		// Ad lists always go to the XM manager for the request's oid, whatever source the request
		// names.
		getManager("XM", request.getOid()).loadAdList(
				request, listener);
	}
	
	protected final void loadSolarAd(ADRequestSetting request,
			RequestAdListener listener) {
		if (LogUtils.isEnabled()) {
			LogUtils.log("loadSolarAd, package name is " + request.getPkgname());
		}
		
		// Throttle per oid: a call within 1000 ms of the previous one fails with code 1024, and
		// the stored time is updated even on rejection, so steady retries stay blocked. For
		// example, with calls at 0, 500 and 1200 ms, the first passes, the second is rejected and
		// stored, and the third comes 700 ms after it and is rejected too. An empty oid skips the
		// check.
		String oid = request.getOid();
		if (!TextUtils.isEmpty(oid)) {
			if (!lastRequestTimes.containsKey(oid)) {
				lastRequestTimes.put(oid, System.currentTimeMillis());
			} else {
				Long lastRequestTime = lastRequestTimes.get(oid);
				if (System.currentTimeMillis() - lastRequestTime < 1000) {
					lastRequestTimes.put(oid, System.currentTimeMillis());
					ListenerNotifier.notifyAdFailed(listener, "reqeust ad too frequently",
							1024);
					return;
				} else {
					lastRequestTimes.put(oid, System.currentTimeMillis());
				}
			}
		}
		
		// Requests without an image size default to 100x100 before any manager sees them.
		if (TextUtils.isEmpty(request.getImageSize())) {
			request.setImageSize("100x100");
		}
		
		// 按广告源优先级加载广告
		if (AdSourceSettings.sourceListsByOid.containsKey(request.getOid())) {
			// A per-oid AdSourceItem list takes priority over every other way of choosing sources
			// below.
			loadAdFromSourceList(AdSourceSettings.sourceListsByOid.get(request.getOid()),
					0, request, listener);
		} else if (AdSourceSettings.sourceArraysByOid != null
				&& AdSourceSettings.sourceArraysByOid.containsKey(request.getOid())) {
			// Next comes a per-oid array of plain source codes; this table is null-checked, unlike
			// the list table above.
			loadSolarAdByAdSource(AdSourceSettings.sourceArraysByOid.get(request.getOid()),
					0, request, listener);
		} else if ((TextUtils.isEmpty(request.getPkgname()) && !("XM"
				.equals(request.getAdSource())))) {
			
			// package name为空情况下直接获取admob或 facebook的广告
			if ("AM".equals(request.getAdSource())) {
				// With no package name and a request source other than XM, a named AM or FB source
				// is tried alone, and any other value uses the config's default order.
				loadSolarAdByAdSource(new String[] { "AM" },
						0, request, listener);
			} else if ("FB".equals(request.getAdSource())) {
				loadSolarAdByAdSource(new String[] { "FB" },
						0, request, listener);
			} else {
				// 按配置的广告源顺序加载广告
				loadSolarAdByAdSource(AdConfigManager.getDefaultAdSources(), 0, request,
						listener);
			}
			
		} else {
			// A non-empty package name, or a request source of XM, loads from XM alone.
			loadSolarAdByAdSource(new String[] { "XM" }, 0,
					request, listener);
		}
		
		// 如果广告配置文件长时间没有更新，立即更新一次配置文件
		refreshAdConfigIfStale(context);
	}
	
	private void loadAdFromSourceList(final List<AdSourceItem> sourceList,
			final int index, final ADRequestSetting request,
			final RequestAdListener listener) {
		// Walks AdSourceItem entries in the same way that loadSolarAdByAdSource walks codes, so
		// sourceList must be non-empty.
		String adSource = sourceList.get(index).getSource();
		String oid = request.getOid();
		
		AdManager nativeAdManager = getManager(adSource, oid);
		// For an FB entry, that entry's ad unit id is written into the shared request, and it
		// stays set there while later entries are tried.
		if ("FB".equals(adSource))
			request.setFacebookAdUnitId(sourceList.get(index)
					.getFacebookAdUnitId());
		
		nativeAdManager.loadAd(request,
				new RequestAdListener() {
							@Override
							public void onSuccess(NativeAd nativeAd) {
								ListenerNotifier.notifyAdLoaded(listener, nativeAd);
							}
							
							@Override
							public void onFailure(String errorMessage,
									int error) {
								if (LogUtils.isEnabled()) {
									LogUtils.log("KoalaController.loadNewSolarAdByAdSource:onFailure "
											+ errorMessage
											+ ", error code is "
											+ error);
								}
								
								if (index + 1 < sourceList.size()) {
									loadAdFromSourceList(sourceList, index + 1,
											request, listener);
								} else {
									ListenerNotifier.notifyAdFailed(listener,
											errorMessage, error);
								}
							}
						});
		
	}
	
	/**
	 * 该方法用于加载广告，并传入广告源数组，定义广告源优先顺序，如果第一顺序的广告源加载失败，
	 * 则调用下一广告源加载广告
	 */
	private void loadSolarAdByAdSource(final String[] adSources, final int index,
			final ADRequestSetting request, final RequestAdListener listener) {
		String adSource = adSources[index];
		String oid = request.getOid();
		
		// The manager comes from the per-source, per-oid cache, so falling back to a source reuses
		// the manager that source already has for this oid.
		final AdManager nativeAdManager = getManager(adSource, oid);

		if (LogUtils.isEnabled()) {
			LogUtils.log("adManager is " + nativeAdManager.toString());
			LogUtils.log("loadSolarAdByAdSource, package name is "
					+ request.getPkgname());
		}
		
		nativeAdManager.loadAd(request, new RequestAdListener() {
			@Override
			public void onSuccess(NativeAd nativeAd) {
				if (LogUtils.isEnabled()) {
					LogUtils.log("KoalaController.loadSolarAdByAdSource:onSuccess");
				}
				
				ListenerNotifier.notifyAdLoaded(listener, nativeAd);
			}
			
			@Override
			public void onFailure(String errorMessage, int error) {
				if (LogUtils.isEnabled()) {
					LogUtils.log("KoalaController.loadSolarAdByAdSource:onFailure "
							+ errorMessage + ", error code is " + error);
				}
				
				if (index + 1 < adSources.length) {
					loadSolarAdByAdSource(adSources, index + 1, request,
							listener);
				} else {
					ListenerNotifier.notifyAdFailed(listener, errorMessage, error);
				}
			}
		});
	}
	
	protected final void openPlutoAd(NativeAd nativeAd,
			PreloadAdListener listener) {
		// A null ad is ignored here, whereas releaseAd and the other lifecycle calls below
		// dereference the ad and need it to be non-null.
		if (nativeAd != null) {
			if (LogUtils.isEnabled()) {
				LogUtils.log("KoalaController.openPlutoAd(): Manager is >"
						+ getManager(nativeAd.getStrategyName(), nativeAd.getOid())
								.getClass().getName());
			}
			
			// The strategy name is used as the source code. An unknown name lands in the XM cache,
			// and a pair not seen before gets a newly created manager rather than the one that
			// loaded the ad.
			getManager(nativeAd.getStrategyName(), nativeAd.getOid()).openAd(
					nativeAd, listener);
		}
	}
	
	protected final void releaseAd(NativeAd nativeAd) {
		// Each lifecycle call below finds its manager in the same way as openPlutoAd.
		getManager(nativeAd.getStrategyName(), nativeAd.getOid())
				.releaseAd(nativeAd);
	}
	
	protected final void onAdImpression(NativeAd nativeAd) {
		getManager(nativeAd.getStrategyName(), nativeAd.getOid())
				.onAdImpression(nativeAd);
	}
	
	protected final void onAdDismissed(NativeAd nativeAd) {
		getManager(nativeAd.getStrategyName(), nativeAd.getOid())
				.onAdDismissed(nativeAd);
	}
	
	protected final void clickAd(NativeAd nativeAd, View customClickView,
			NativeAdClickedListener listener) {
		getManager(nativeAd.getStrategyName(), nativeAd.getOid()).clickAd(
				nativeAd, customClickView, listener);
	}
	
	protected final void onAdCompleted(NativeAd nativeAd) {
		getManager(nativeAd.getStrategyName(), nativeAd.getOid())
				.onAdCompleted(nativeAd);
	}
	
	private static void refreshAdConfigIfStale(Context context) {
		
		/**
		 * 从上次更新配置文件开始算起，如果广告配置文件超过最小值的更新时间没有更新，就更新广告配置文件。
		 */
		int intervalHours = 0;
		// The interval has a floor of 2 hours: a configured value of 1 gives 2 hours (7,200,000
		// ms), while a configured 6 gives 21,600,000 ms.
		if (AdConfigManager.getConfigUpdateIntervalHours() > 2) {
			intervalHours = AdConfigManager.getConfigUpdateIntervalHours();
		} else {
			intervalHours = 2;
		}
		
		// The conversion from hours to milliseconds uses int arithmetic, so it stays exact only up
		// to 596 hours.
		if (System.currentTimeMillis() - 
				AppConstants.lastAdConfigUpdateTime
				> (intervalHours * 60 * 60 * 1000)) {
			if (LogUtils.isEnabled())
				LogUtils.log("update ad config when request ad");
			AdConfigManager.updateAdConfig(context);
		}
	}

}
