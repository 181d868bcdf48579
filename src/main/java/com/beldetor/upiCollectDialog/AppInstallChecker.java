/*
 * Checks whether a package is present on the device and, if it is not, asks the user to install it
 * from the store. ensureInstalled is the entry point: it returns true at once when isInstalled
 * finds the package. Otherwise it shows a dialog whose Install button opens the store listing, and
 * it returns false straight away without waiting for the user. A caller that got false has to
 * check again later, for example when the user comes back.
 */
package com.beldetor.upiCollectDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class AppInstallChecker {

    public static boolean ensureInstalled(Context context, String packageName, String appName) {
        if (isInstalled(context, packageName)) return true;
        showInstallPrompt(context, packageName, appName);
        return false;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // From API 33 (TIRAMISU) the int-flags overload of getPackageInfo is deprecated, so
            // the PackageInfoFlags form is used there; both ask for no extra data, because only
            // whether the lookup succeeds matters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getPackageManager().getPackageInfo(packageName,
                        android.content.pm.PackageManager.PackageInfoFlags.of(0));
            } else {
                context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openStoreListing(Context context, String packageName) {
        // The market: scheme needs an installed store app to handle it; if none resolves it,
        // startActivity throws and the web listing URL is opened instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            // NEW_TASK is required when the Context is not an Activity, and this method accepts
            // any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void showInstallPrompt(Context context, String packageName, String appName) {
        new AlertDialog.Builder(context)
                .setTitle(appName + " Required")
                .setMessage("To continue with " + appName + ", the required application is not installed.\n\n"
                        + "Please follow the steps below:\n\n"
                        + "• Tap \"Install\".\n"
                        + "• Install the required application.\n"
                        + "• Open the application once and complete any required setup.\n"
                        + "• Return to this application and continue with " + appName + ".")
                .setCancelable(false)
                .setPositiveButton("Install", (d, w) -> openStoreListing(context, packageName))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
