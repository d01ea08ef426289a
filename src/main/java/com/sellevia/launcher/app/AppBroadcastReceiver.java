/*
 * Turns system broadcasts into changes to the launcher's app model held by LauncherApp.instance.
 * Locale and configuration changes refill every item in place. Package added, removed and changed
 * broadcasts are each deferred through a Handler to addPackage, removePackage or updatePackage.
 * The EXTRA_REPLACING flag keeps an app upgrade, which arrives as a removal followed by an
 * addition, from dropping the app: the removal is ignored and the addition is handled as an
 * update.
 */
package com.sellevia.launcher.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

public class AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Bound at construction to the looper of the creating thread; posted runnables run there after
     * onReceive has returned.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("AppBroadcastReceiver", "onReceive intent=" + intent);
        String action = intent.getAction();
        // Read once for all branches, but only the package added and removed branches consult it.
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action) ||
                Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            // Refill all app items so that language specific parts are updated.
            LauncherApp.instance.refreshAllItems();

        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // The data URI of a package broadcast has the form package:name, so the
            // scheme-specific part is the bare package name; a missing URI or an empty name ends
            // handling with no change.
            String packageName = intent.getData() != null
                    ? intent.getData().getSchemeSpecificPart()
                    : null;
            if (!TextUtils.isEmpty(packageName)) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!replacing) {
                                LauncherApp.instance.addPackage(context, packageName, null);
                            } else {
                                LauncherApp.instance.updatePackage(context, packageName, null);
                            }
                        }
                    });
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!replacing) {
                                LauncherApp.instance.removePackage(packageName);
                            }
                        }
                    });
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LauncherApp.instance.updatePackage(context, packageName, null);
                        }
                    });
                }
            }
        }
    }
}
