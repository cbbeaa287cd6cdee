/*
 * Checks that isPhone accepts eleven-digit numbers starting with 13 and 19. It rejects null, a 12
 * prefix, ten or twelve digits, a +86 country code and spaces between groups.
 */
package com.zensaza.haolai.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilTest {

    @Test
    public void acceptsElevenDigitsStartingWith13To19() {
        assertTrue(PhoneUtil.isPhone("13812345678"));
        assertTrue(PhoneUtil.isPhone("19912345678"));
    }

    @Test
    public void rejectsOtherNumbers() {
        assertFalse(PhoneUtil.isPhone(null));
        assertFalse(PhoneUtil.isPhone("12812345678"));
        assertFalse(PhoneUtil.isPhone("1381234567"));
        assertFalse(PhoneUtil.isPhone("138123456789"));
        assertFalse(PhoneUtil.isPhone("+8613812345678"));
        assertFalse(PhoneUtil.isPhone("138 1234 5678"));
    }
}
