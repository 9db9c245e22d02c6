/*
 * Runs on the looper it is given and, for message 100 from TrackingExecutor, loads the executor's
 * pending script into the executor's web view.
 */
package com.duapps.ad.track;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.LogHelper;

final class MessageHandler extends Handler {
	private TrackingExecutor owner;
	
	MessageHandler(TrackingExecutor executor, Looper looper) {
		super(looper);
		owner = executor;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 100) {
			// With no web view, no page load will follow, so the executor's busy flag is cleared
			// here.
			if (owner.adView == null) {
				owner.busy = false;
			} else {
				owner.adView.webView.setWebViewClient(new TrackingWebViewClient(owner));
			}
			LogHelper.log("InMobiDataExecutor", "loading js:" + owner.pendingJs);
			if (owner.adView != null) {
				owner.adView.webView.loadData(owner.pendingJs, "text/html",
					"UTF-8");
			}
		}
	}
}
