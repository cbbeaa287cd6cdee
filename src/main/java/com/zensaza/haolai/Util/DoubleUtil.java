/*
 * Formats amounts to exactly two decimals through BigDecimal.valueOf, so 2.675 gives "2.68"
 * instead of a binary-rounding result.
 */
package com.zensaza.haolai.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /**
     * 金额保留两位小数（四舍五入）
     */
    public static String douleEffect(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
