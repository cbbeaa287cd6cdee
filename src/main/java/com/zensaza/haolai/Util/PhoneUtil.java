/*
 * Checks mobile numbers by regex; null is rejected.
 */
package com.zensaza.haolai.Util;

public class PhoneUtil {

    /**
     * 大陆手机号：11位，1[3-9]开头
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
