/*
 * Checks that douleEffect rounds half up to two places even for 1.005 and 2.675, whose doubles lie
 * just below the half. It prints two decimals and uses no digit grouping.
 */
package com.zensaza.haolai.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleUtilTest {

    @Test
    public void roundsHalfUpToTwoDecimals() {
        assertEquals("1.01", DoubleUtil.douleEffect(1.005));
        assertEquals("2.68", DoubleUtil.douleEffect(2.675));
        assertEquals("0.30", DoubleUtil.douleEffect(0.1 + 0.2));
        assertEquals("0.00", DoubleUtil.douleEffect(0.004));
        assertEquals("5.00", DoubleUtil.douleEffect(5));
        assertEquals("12345678.90", DoubleUtil.douleEffect(12345678.9));
    }
}
