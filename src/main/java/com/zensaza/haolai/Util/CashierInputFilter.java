/*
 * Accepts an edit only when the whole resulting text is a valid amount.
 */
package com.zensaza.haolai.Util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只允许数字，最多两位小数；开头输入"."时补成"0."
 */
public class CashierInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit is head + in + tail, so pastes and mid-text insertions are
        // checked as well.
        String in = source.subSequence(start, end).toString();
        String head = dest.subSequence(0, dstart).toString();
        String tail = dest.subSequence(dend, dest.length()).toString();
        if (head.isEmpty() && in.startsWith(".")) in = "0" + in;
        // The empty string matches, so clearing the field is allowed; "12.3" plus "45" gives
        // "12.345" and is rejected.
        if ((head + in + tail).matches("(\\d+(\\.\\d{0,2})?)?")) {
            return in.length() == end - start ? null : in;
        }
        // Returning the replaced span leaves the field unchanged.
        return dest.subSequence(dstart, dend);
    }
}
