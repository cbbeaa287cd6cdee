/*
 * Stores and reads app settings in one private preferences file.
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String FILE = "haolai";

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor e = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    /**
     * 按默认值的类型（Boolean或String）取值
     */
    public static Object getData(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        // A default that is neither Boolean nor String throws ClassCastException on this cast.
        return sp.getString(key, (String) def);
    }
}
