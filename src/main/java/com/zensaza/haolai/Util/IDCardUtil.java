/*
 * Validates 18-character ID numbers by format, embedded birth date and checksum.
 */
package com.zensaza.haolai.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDCardUtil {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    /**
     * 18位居民身份证号：出生日期有效且校验码正确（GB 11643）
     */
    public static boolean isIDCardLegal(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        int y = Integer.parseInt(id.substring(6, 10));
        int m = Integer.parseInt(id.substring(10, 12));
        int d = Integer.parseInt(id.substring(12, 14));
        // February gets 29 days under the Gregorian leap-year rule.
        int[] days = {31, y % 4 == 0 && y % 100 != 0 || y % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (y < 1900 || m < 1 || m > 12 || d < 1 || d > days[m - 1]) return false;
        // yyyyMMdd strings of equal length compare like dates, so a birth date after today fails.
        if (id.substring(6, 14).compareTo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) > 0) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        // The weighted sum of the first 17 digits mod 11 selects the expected check character; a
        // lowercase x is accepted.
        return CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
