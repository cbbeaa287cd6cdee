/*
 * Checks the bank-card helpers of StringUtil. Numbers are grouped by four with the separator only
 * between groups, and all but the last four digits are masked. Cards need 15 to 19 plain digits
 * that pass the Luhn check, and null, empty and whitespace-only strings count as space.
 */
package com.zensaza.haolai.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void groupsCardNumberByFourWithoutTrailingSeparator() {
        assertEquals("6222 0212 3456 7890 128", StringUtil.transCardNumber("6222021234567890128", " "));
        assertEquals("1234", StringUtil.transCardNumber("1234", " "));
        // A lone fifth digit still forms its own group.
        assertEquals("1234 5", StringUtil.transCardNumber("12345", " "));
        assertEquals("", StringUtil.transCardNumber("", " "));
    }

    @Test
    public void masksAllButLastFourDigits() {
        // A 19-digit card still shows three masked groups, so the mask does not follow the card's
        // length.
        assertEquals("**** **** **** 0128", StringUtil.transCardNumberToPwd("6222021234567890128"));
    }

    @Test
    public void bankCardNeedsFifteenToNineteenDigitsAndLuhn() {
        assertTrue(StringUtil.isBankCard("6222021234567890128"));
        assertTrue(StringUtil.isBankCard("6217001234567893"));
        assertTrue(StringUtil.isBankCard("378282246310005"));
        // Changing only the last digit breaks the Luhn sum.
        assertFalse(StringUtil.isBankCard("6222021234567890127"));
        assertFalse(StringUtil.isBankCard("6217001234567894"));
        // This number passes Luhn, but with only 11 digits it is too short.
        assertFalse(StringUtil.isBankCard("79927398713"));
        // Spaces are not stripped before the check.
        assertFalse(StringUtil.isBankCard("6217 0012 3456 7893"));
        assertFalse(StringUtil.isBankCard(null));
    }

    @Test
    public void isSpaceForNullEmptyAndBlank() {
        assertTrue(StringUtil.isSpace(null));
        assertTrue(StringUtil.isSpace(""));
        assertTrue(StringUtil.isSpace(" \t"));
        assertFalse(StringUtil.isSpace(" a "));
    }
}
