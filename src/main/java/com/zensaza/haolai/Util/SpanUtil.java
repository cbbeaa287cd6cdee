/*
 * Sets a TextView hint whose characters from start up to end, exclusive, are drawn in one colour;
 * the constructor ignores its context.
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SpanUtil {

    public SpanUtil(Context context) {
    }

    /**
     * 设置提示文字，start到end之间用color着色
     */
    public void setColorHintSpan(int color, String hint, int start, int end, TextView view) {
        SpannableString ss = new SpannableString(hint);
        // start and end must lie within hint; for example start 2 and end 5 colour characters 2, 3
        // and 4.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHint(ss);
    }
}
