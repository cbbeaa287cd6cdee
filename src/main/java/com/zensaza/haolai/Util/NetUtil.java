/*
 * Always reports the network as available; the context argument is never read.
 */
package com.zensaza.haolai.Util;

import android.content.Context;

public class NetUtil {
    public static boolean isNetWorking(Context context){
        return true;
    }
}
