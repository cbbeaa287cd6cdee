/*
 * Checks isIDCardLegal on 18-character resident ID numbers. The last character is a check digit,
 * and X in either case stands for ten. The eight digits from the seventh onward form a birth date
 * that must exist and must not lie in the future.
 */
package com.zensaza.haolai.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDCardUtilTest {

    @Test
    public void acceptsNumbersWithRightCheckDigit() {
        assertTrue(IDCardUtil.isIDCardLegal("11010519491231002X"));
        assertTrue(IDCardUtil.isIDCardLegal("11010519491231002x"));
        assertTrue(IDCardUtil.isIDCardLegal("110105199003071247"));
        assertTrue(IDCardUtil.isIDCardLegal("110105200002291243"));
    }

    @Test
    public void rejectsWrongCheckDigit() {
        // The first accepted number with its X check digit swapped for 1.
        assertFalse(IDCardUtil.isIDCardLegal("110105194912310021"));
        assertFalse(IDCardUtil.isIDCardLegal("110105199003071248"));
    }

    @Test
    public void rejectsImpossibleOrFutureBirthDate() {
        // check digits are right for these, only the date is wrong
        assertFalse(IDCardUtil.isIDCardLegal("11010519900229123X"));
        // 1900 is not a leap year, so February 29 does not exist.
        assertFalse(IDCardUtil.isIDCardLegal("110105190002291239"));
        // There is no month 13.
        assertFalse(IDCardUtil.isIDCardLegal("11010519901301123X"));
        // A birth in 2099 lies in the future.
        assertFalse(IDCardUtil.isIDCardLegal("110105209901011234"));
    }

    @Test
    public void rejectsWrongShape() {
        assertFalse(IDCardUtil.isIDCardLegal(null));
        assertFalse(IDCardUtil.isIDCardLegal("11010519491231002"));
        // X is accepted only as the last character.
        assertFalse(IDCardUtil.isIDCardLegal("1101051949123100X2"));
    }
}
