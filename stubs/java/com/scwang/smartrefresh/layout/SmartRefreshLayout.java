// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/** Wraps one child: pulling it down past its top refreshes, pulling it up past its end (or scrolling to its end) loads more. */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, ViewTreeObserver.OnScrollChangedListener {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private boolean enableRefresh = true, enableLoadmore, manualLoadmore, dragging;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state, pull;
    private float downY, offset;
    private final int barHeight, touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(14 * density);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    // load-more is on once a load-more listener is set, unless the screen chose it here
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        manualLoadmore = true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || !manualLoadmore;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadmoreListener(listener);
    }

    /**
     * The content jumps back at once in this stub, whereas the library animates the header closed.
     */
    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            move(0);
        }
    }

    @Override
    public void finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            move(0);
        }
    }

    /**
     * The success flag is ignored in this stub, whereas the library hands it to the footer, which
     * can show that loading failed.
     */
    public void finishLoadmore(boolean success) {
        finishLoadmore();
    }

    /**
     * Only the first child counts in this stub and is treated as the content, whereas the library
     * also accepts a header and a footer among its children and shows them while pulling.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null;
    }

    private boolean canLoad() {
        return enableLoadmore && loadmoreListener != null;
    }

    // whether the child, or any list inside it, can still scroll that way
    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private boolean startDrag(float dy) {
        View c = content();
        if (state != IDLE || c == null) return false;
        if (dy > touchSlop && canRefresh() && !canScroll(c, -1)) {
            pull = 1;
        } else if (dy < -touchSlop && canLoad() && !canScroll(c, 1)) {
            pull = -1;
        } else {
            return false;
        }
        return dragging = true;
    }

    private void move(float y) {
        offset = y;
        View c = content();
        if (c != null) c.setTranslationY(y);
        invalidate();
    }

    private void startRefresh() {
        state = REFRESHING;
        move(barHeight);
        refreshListener.onRefresh(this);
    }

    private void startLoad() {
        state = LOADING;
        move(-barHeight);
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(e.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(dy)) {
                    move(pull > 0 ? Math.min(Math.max(dy, 0) / 2, 2 * barHeight) : Math.max(Math.min(dy, 0) / 2, -2 * barHeight));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && offset >= barHeight) {
                        startRefresh();
                    } else if (e.getActionMasked() == MotionEvent.ACTION_UP && offset <= -barHeight) {
                        startLoad();
                    } else {
                        move(0);
                    }
                }
                break;
        }
        return canRefresh() || canLoad();
    }

    // scrolling the list to its end loads more
    @Override
    public void onScrollChanged() {
        View c = content();
        if (state == IDLE && !dragging && canLoad() && c != null && canScroll(c, -1) && !canScroll(c, 1)) {
            startLoad();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        View c = content();
        if (c != null) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            w = c.getMeasuredWidth();
            h = c.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View c = content();
        if (c != null) {
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) return;
        // The stub draws these fixed texts itself, whereas in the library the header and footer
        // views show the pull and loading states.
        String text = state == REFRESHING ? "正在刷新..." : state == LOADING ? "正在加载..."
                : offset > 0 ? (offset >= barHeight ? "释放立即刷新" : "下拉可以刷新")
                : (offset <= -barHeight ? "释放立即加载" : "上拉加载更多");
        float y = (offset > 0 ? offset / 2 : getHeight() + offset / 2) - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, paint);
    }
}
