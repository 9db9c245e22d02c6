package org.cocos2dx.javascript.adUtils;

import android.app.Activity;
import android.util.Log;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Wraps the VunglePub singleton for rewarded video. A single callback, the one from the latest
 * playAd call, receives each outcome.
 */
public class VungleInterstitial {
    private static volatile VungleInterstitial instance = null;
    final VunglePub vunglePub = VunglePub.getInstance();
    private PlayAdEndCallback callback;

    public static VungleInterstitial getInstance() {

        if (instance == null) {
            instance = new VungleInterstitial();
        }

        return instance;
    }

    /**
     * Call this before playAd. It registers the listener that routes ad results to the callback.
     */
    public void init(Activity activity, String AppID) {
        vunglePub.init(activity, AppID);
        vunglePub.setEventListeners(vungleDefaultListener);
    }

    public boolean playAd(PlayAdEndCallback callback) {
        return this.playAd("Careful!",
                "If the video isn't completed you won't get your reward! Are you sure you want to close early?",
                "Close", "Keep Watching", callback);
    }

    public boolean playAd(String title, String detail, String CloseBtnTxt, String KeepWatchingBtnText,
                          PlayAdEndCallback callback) {
        // Replaces any earlier callback even when no ad is playable. The shared listener always
        // reports to the most recent one.
        this.callback = callback;
        // Play a Vungle Ad
        if (!vunglePub.isAdPlayable()) {
            // With no ad ready, onAdNoPlayble fires synchronously and false is returned.
            if (callback != null)
                callback.onAdNoPlayble();
            return false;
        }
        // All of these settings are optional and can be left out to use the
        // defaults.
        final AdConfig overrideConfig = new AdConfig();
        // Incentivized mode shows a cancel dialog, built from the four strings, when the user
        // tries to close early.
        overrideConfig.setIncentivized(true);
        overrideConfig.setIncentivizedCancelDialogTitle(title);
        overrideConfig.setIncentivizedCancelDialogBodyText(detail);
        overrideConfig.setIncentivizedCancelDialogCloseButtonText(CloseBtnTxt);
        overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText(KeepWatchingBtnText);
        vunglePub.playAd(overrideConfig);

        Log.d("Info", "AdPlay!!!!");

        // True only means playback was requested. The reward outcome arrives later through onAdEnd
        // or onAdCancel.
        return true;

    }

    public boolean vungleIsAdPlayable() {
        if (vunglePub != null) {
            return vunglePub.isAdPlayable();
        }
        return false;
    }

    // 这些代码要放在声明周期中
    public void onPause() {
        vunglePub.onPause();
    }

    public void onResume() {
        vunglePub.onResume();
    }

    /**
     * Only removes the listener. No results reach the callback until init registers it again.
     */
    public void onDestroy() {
        vunglePub.removeEventListeners(vungleDefaultListener);
    }

    private final EventListener vungleDefaultListener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Called when the user leaves the ad and control is returned to your application.
            //
            // * wasSuccessfulView is true if the user watched the advertisement to completion
            //   -or- the dwell time exceeded the minimum gracetime set for the placement
            //
            // * wasCallToActionClicked is true if the user clicked the call to action button first
            if (wasSuccessfulView && callback != null) {
                callback.onAdEnd();
            } else if (!wasSuccessfulView && callback != null) {
                callback.onAdCancel();
            }

        }

        @Override
        public void onAdStart() {
            // Called before playing an ad
        }

        @Override
        public void onAdUnavailable(String reason) {
            // Called when VunglePub.playAd() was called but no ad is available to play.
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            // Called when VunglePub.isAdPlayable() changes to true or false.
        }

        @SuppressWarnings("deprecation")
        @Override
        @Deprecated
        /**
         * Please use and implement #onAdEnd(boolean completed, boolean isCTAClicked) instead.
         */
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            // Called when a video completes.
            // * isCompletedView is true if the user watched the ad to completion
            // * watchedMillis is how long the user watched the ad
            // * videoDurationMillis is the total length of the ad
        }


    };

    /**
     * onAdNoPlayble comes from playAd itself. The other two come from the SDK listener.
     */
    public interface PlayAdEndCallback {
        public void onAdEnd();

        public void onAdNoPlayble();

        public void onAdCancel();
    }
}
