// Stand-in for SuperTextView (com.allen.library), which no registry serves.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A row with a text on the left and one on the right (app:sLeftTextString, app:sRightTextString). */
public class SuperTextView extends RelativeLayout {
    private final TextView rightText;

    public SuperTextView(Context context) {
        this(context, null);
    }

    /**
     * Only the two text strings are read from XML in this stub, and sizes, colors and padding are
     * fixed here, whereas the library also takes attributes such as text sizes and colors from the
     * layout.
     */
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView leftText = addText(ALIGN_PARENT_LEFT, 15, 0xFF333333);
        rightText = addText(ALIGN_PARENT_RIGHT, 14, 0xFF999999);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int p = (int) (15 * getResources().getDisplayMetrics().density);
            setPadding(p, getPaddingTop(), p, getPaddingBottom());
        }
        // the attributes are declared in stubs/res/values/attrs.xml; looked up by name, the stand-in has no R of its own
        String pkg = context.getPackageName();
        int left = getResources().getIdentifier("sLeftTextString", "attr", pkg);
        int right = getResources().getIdentifier("sRightTextString", "attr", pkg);
        if (attrs != null && left != 0 && right != 0) {
            boolean leftFirst = left < right;
            TypedArray a = context.obtainStyledAttributes(attrs, leftFirst ? new int[]{left, right} : new int[]{right, left});
            leftText.setText(a.getString(leftFirst ? 0 : 1));
            rightText.setText(a.getString(leftFirst ? 1 : 0));
            a.recycle();
        }
    }

    private TextView addText(int rule, int sp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(text, lp);
        return text;
    }

    public void setRightString(String text) {
        rightText.setText(text);
    }

    public String getRightString() {
        return rightText.getText().toString();
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }
}
