/*
 * Checks whether every permission in an array is granted to the app, stopping at the first one
 * that is not.
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissonUtil {
    /**
     * 判断一个权限数组是否全都被授予
     */
    public static final boolean checkPermissionAllGranted(Context mContext,String[] permissins) {
        boolean allGranted = true;

        // An empty array returns true. A null array throws NullPointerException in this loop.
        for (String permission:permissins){
            int permissionState = ContextCompat.checkSelfPermission(mContext, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        return allGranted;
    }
}
