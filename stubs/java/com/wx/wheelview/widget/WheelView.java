// Stand-in for WheelView (com.wx.wheelview), which no registry serves.
package com.wx.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/** A list of wheelSize rows whose middle row is the selection; it snaps to a row when the scrolling stops. */
public class WheelView extends ListView implements AbsListView.OnScrollListener {
    private static final int NORMAL_TEXT_SIZE = 16;
    private final int itemHeight;
    private final Paint borderPaint = new Paint();
    private int wheelSize, selected;
    private WheelViewStyle style = new WheelViewStyle();
    private BaseWheelAdapter adapter;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setOnScrollListener(this);
        setWheelSize(3);
    }

    /**
     * Holds only four settings, fewer than the library's style has. Rows that are not selected
     * always use 16sp here.
     */
    public static class WheelViewStyle {
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF333333;
        public int selectedTextSize = NORMAL_TEXT_SIZE;
        public int holoBorderColor = 0xFFDDDDDD;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    public void setWheelAdapter(BaseWheelAdapter wheelAdapter) {
        adapter = wheelAdapter;
        // registered before the list's own observer, so it runs after it and its selection wins
        wheelAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                select(Math.max(0, Math.min(selected, adapter.getCount() - 1)));
            }
        });
        setAdapter(wheelAdapter);
    }

    public void setWheelData(List list) {
        adapter.setData(list);
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        int pad = itemHeight * (size / 2);
        setPadding(0, pad, 0, pad);
    }

    // the stand-in never loops (the screens ask for no loop)
    public void setLoop(boolean loop) {
    }

    public void setStyle(WheelViewStyle wheelStyle) {
        style = wheelStyle;
        refreshStyle();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener wheelListener) {
        listener = wheelListener;
    }

    private void select(int position) {
        selected = position;
        setSelectionFromTop(position, 0);
        // before the first layout the list's padding is still 0: select again once it is laid out
        if (!isLaidOut()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setSelectionFromTop(selected, 0);
                }
            });
        }
    }

    // the visible row nearest the middle
    private int centerChild() {
        int best = -1, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(child.getTop() + child.getHeight() / 2 - getHeight() / 2);
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void refreshStyle() {
        int center = centerChild();
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = findText(getChildAt(i));
            if (text != null) {
                text.setTextColor(i == center ? style.selectedTextColor : style.textColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == center ? style.selectedTextSize : NORMAL_TEXT_SIZE);
            }
        }
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) v).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int center = centerChild();
        if (scrollState != SCROLL_STATE_IDLE || center < 0) return;
        int position = getFirstVisiblePosition() + center;
        boolean changed = position != selected;
        select(position);
        if (changed && listener != null) listener.onItemSelected(position, adapter.getItem(position));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshStyle();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshStyle();
    }

    // rows without layout params of their own are itemHeight high
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The two lines around the middle row are always drawn here, as in the library's holo
        // skin. This stub has no way to choose another skin.
        borderPaint.setColor(style.holoBorderColor);
        int top = getPaddingTop();
        canvas.drawLine(0, top, getWidth(), top, borderPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, borderPaint);
    }
}
