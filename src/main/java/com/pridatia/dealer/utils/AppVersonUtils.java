/*
 * Reads the installed app's own PackageInfo and returns its version code or version name, falling
 * back to 0 or an empty string when the package lookup fails.
 */
package com.pridatia.dealer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name.
 */
public class AppVersonUtils {
    private static PackageInfo info(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for the basic package info only, which already holds both version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            return info(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return info(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
