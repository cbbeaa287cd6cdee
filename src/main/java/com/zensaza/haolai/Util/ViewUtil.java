/*
 * Converts dp to whole pixels by the screen density, rounding to nearest: 3 dp at density 1.5 is
 * 4.5, which gives 5 px.
 */
package com.zensaza.haolai.Util;

import android.content.Context;

public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
