/*
 * String helpers for blank checks, bank card validation and display, and money text.
 */
package com.zensaza.haolai.Util;

public class StringUtil {

    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 银行卡号校验：15-19位数字，Luhn校验
     */
    public static boolean isBankCard(String card) {
        if (card == null || !card.matches("\\d{15,19}")) return false;
        int sum = 0;
        // k counts from the rightmost digit; every second digit is doubled and reduced by 9 when
        // above 9, e.g. 8 becomes 16, then 7.
        for (int i = card.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = card.charAt(i) - '0';
            if (k % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * 卡号每四位插入分隔符，如 6222 0212 3456
     */
    public static String transCardNumber(String card, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < card.length(); i++) {
            // Example: "6222021234" with " " gives "6222 0212 34".
            if (i > 0 && i % 4 == 0) sb.append(sep);
            sb.append(card.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 隐藏卡号，只显示后四位：**** **** **** 1234
     */
    public static String transCardNumberToPwd(String card) {
        // Always three masked groups whatever the length; a card shorter than four characters is
        // shown in full.
        return "**** **** **** " + card.substring(Math.max(0, card.length() - 4));
    }

    public static String transMoney(double money) {
        // Two decimals rounded half up, then the yuan suffix: 12.5 gives "12.50元".
        return DoubleUtil.douleEffect(money) + "元";
    }
}
