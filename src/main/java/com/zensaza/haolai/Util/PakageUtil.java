/*
 * Returns the app's own versionName, or an empty string if the package lookup throws.
 */
package com.zensaza.haolai.Util;

import android.content.Context;

public class PakageUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
