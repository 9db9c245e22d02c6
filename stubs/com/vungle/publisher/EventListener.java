// Stand-in for the Vungle Publisher SDK's listener: the callbacks VunglePub's stand-in makes.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    @Deprecated
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
