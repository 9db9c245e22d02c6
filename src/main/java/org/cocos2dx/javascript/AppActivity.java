package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.brinedor.fotoableadmanager.adUtils.AppPayHelpr;
import com.brinedor.fotoableadmanager.adUtils.InterstitialAdManager;
import com.brinedor.push.PushHelpr;

import org.cocos2dx.javascript.adUtils.VungleInterstitial;
import org.cocos2dx.javascript.dialog.RecommendDialog;

/**
 * The launcher page. The game engine is not part of this project, so this page only sets the
 * app's ad, video, recommend and push parts going and hands its life cycle on to them.
 */
public class AppActivity extends Activity {
    private InterstitialAdManager adManager;

    /**
     * adManager is set here; every later life-cycle call relies on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = InterstitialAdManager.getInstance(this);
        // Set before initAdFormHideSplash and onCreate, so both run with it in place.
        adManager.appPayHelpr = new AppPayHelpr();
        adManager.initAdFormHideSplash();
        adManager.onCreate(this);
        VungleInterstitial.getInstance().init(this, "YOUR_VUNGLE_APP_ID");

        // The start count is raised before the check, so this launch counts toward it.
        RecommendDialog.setAppStartCount(this);
        if (RecommendDialog.shoudShowRecommendDialog(this)) {
            new RecommendDialog(this).show();
            // Marked only when the dialog was actually shown.
            RecommendDialog.setHasRecommend(this);
        }
        PushHelpr.registerPush();
        PushHelpr.updateUseState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume(this);
        // Checked on every resume, not just on create, so coming back to the page checks again.
        adManager.showRestartDialogIfPurchaseButUninstall(this);
        VungleInterstitial.getInstance().onResume();
        PushHelpr.registerActive(false, 30);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause(this);
        VungleInterstitial.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adManager.onDestroy(this);
        VungleInterstitial.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The ad manager closes its own page first; only otherwise does the page close.
        if (!adManager.onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
