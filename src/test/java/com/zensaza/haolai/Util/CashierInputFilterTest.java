/*
 * Checks CashierInputFilter the way an EditText applies an InputFilter, where a null result keeps
 * the typed text and any other result replaces it. type feeds keys one at a time at the end of the
 * text, and edit inserts or replaces a range.
 */
package com.zensaza.haolai.Util;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;

public class CashierInputFilterTest {
    private final CashierInputFilter filter = new CashierInputFilter();

    // text after replacing [start, end) of text with typed, as the EditText would
    private String edit(String text, int start, int end, String typed) {
        CharSequence out = filter.filter(typed, 0, typed.length(), new SpannedString(text), start, end);
        return text.substring(0, start) + (out == null ? typed : out) + text.substring(end);
    }

    private String type(String keys) {
        String text = "";
        for (char c : keys.toCharArray()) text = edit(text, text.length(), text.length(), String.valueOf(c));
        return text;
    }

    @Test
    public void keepsDigitsAndAtMostTwoDecimals() {
        assertEquals("12.34", type("12.345"));
        assertEquals("1.5", type("1..5"));
        assertEquals("100", type("1a0-0"));
        assertEquals("0.5", type(".5"));
    }

    @Test
    public void rejectsPastedOrInsertedInvalidText() {
        // A third decimal gets an empty result, so "4" never reaches the text.
        assertEquals("1.23", edit("1.23", 4, 4, "4"));
        assertEquals("1.23", edit("1.23", 0, 4, "1.234"));
        assertEquals("15.23", edit("1.23", 1, 1, "5"));
        // The result here is the removed "1", so the deletion is undone rather than leaving ".23".
        assertEquals("1.23", edit("1.23", 0, 1, ""));
        assertEquals("123", edit("1.23", 1, 2, ""));
    }
}
