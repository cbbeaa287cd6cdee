/*
 * Lays visible children left to right and starts a new row when the next child would pass the
 * available width. onMeasure and onLayout apply the same wrap rule separately: measure finds the
 * widest row and the total height, and layout places children using the sizes measure stored. GONE
 * children are skipped and margins count toward every size. The layout-param overrides make every
 * child's params a MarginLayoutParams, which the casts in both passes need.
 */
package com.zensaza.haolai.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子View从左到右排列，一行放不下就换行
 */
public class FlowLiner extends ViewGroup {

    public FlowLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available width excludes padding; an UNSPECIFIED width means rows never wrap.
        int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 guard keeps a child wider than the row from leaving an empty row. With max
            // 300 and three 120-wide children, the third gives 240 + 120 > 300, so it wraps and y
            // grows by the first row's tallest height.
            if (x > 0 && x + w > max) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, x);
        }
        // Height is the last row's top plus its height, so rows 40 and 50 tall give 90 plus
        // padding. resolveSize then fits both sizes to the parent's specs.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding here, so the right limit is measured in the same
        // coordinates and leaves the same width measure used.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure, so rows here match the measured size.
            if (x > getPaddingLeft() && x + w > max) {
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // The child sits inside its margins, while x moves past the whole margin box.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the generate methods, this makes the MarginLayoutParams casts hold for
        // children added from XML or from code.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
