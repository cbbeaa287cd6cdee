// Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves.
package cn.jpush.android.api;

import android.content.Context;

/** Keeps the device's push alias in the shared preferences "jpush" (key "alias"). */
public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}
