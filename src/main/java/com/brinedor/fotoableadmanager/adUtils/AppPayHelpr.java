/*
 * Holds the purchase-restore flag and offers a restart dialog. Cancel only dismisses it. Confirm
 * relaunches the app's launcher activity in a new, cleared task and finishes the calling activity.
 */
package com.brinedor.fotoableadmanager.adUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinedor.fotoableadmanager.R;

/**
 * Set when a purchase made before a reinstall is found; the app then asks for a restart to restore it.
 */
public class AppPayHelpr {

    public boolean unInstallHasPurchase = false;

    public void showRestartDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.restore_purchase_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.restart_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null when the package has no launcher activity; then the activity is
                        // only finished.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        if (intent != null) {
                            // CLEAR_TASK together with NEW_TASK removes the task's existing
                            // activities, so the app starts fresh.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        }
                        // Runs whether or not a relaunch was started.
                        activity.finish();
                    }
                }).show();
    }
}
