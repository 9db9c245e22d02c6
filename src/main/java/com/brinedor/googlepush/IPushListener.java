package com.brinedor.googlepush;

import android.os.Bundle;

/**
 * Push callbacks. GCMPushRequest calls them from its own thread, not the main one.
 */
public interface IPushListener {
    public void onMessage(String tag, Bundle data);
    /**
     * GCMPushRequest calls this only with a non-null token.
     */
    public void onDeviceRegisted(String token);
    public void onPlayServiceError();
}
