/*
 * A list row whose first child is the content and whose other children are menu buttons placed
 * just off its edge. A horizontal drag scrolls the whole view to reveal the menu, and release
 * snaps it open or closed with a short animation. The static viewCache records the row currently
 * open, and a touch on any other row closes it; in ios mode that touch does nothing else. All
 * gesture tracking happens in dispatchTouchEvent, and onInterceptTouchEvent takes events from
 * children once a drag starts.
 */
package com.zensaza.haolai.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子View是内容，其余是滑动后露出的菜单。
 * leftSwipe为true时左滑露出右侧菜单，否则右滑露出左侧菜单；
 * ios为true时，别的行菜单打开着，本次触摸只关闭它。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * The open row, set by smoothOpen and cleared by smoothClose or detach. Static, so it is
     * shared by every instance.
     */
    private static SwipeMenuLayout viewCache;
    /**
     * dragging means a horizontal drag was recognised in this gesture; blocked means this gesture
     * is swallowed because another row was open in ios mode.
     */
    private boolean ios = true, leftSwipe = true, dragging, blocked;
    private int menuWidth, slop;
    private float downX, downY, lastX;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        // The summed width of visible menu children, which is also the scroll limit.
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Menu items are forced to the content's height; their width comes from their own
            // layout params.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // With leftSwipe, menus run rightward from the content's right edge; otherwise they stack
        // leftward from 0 into negative x. Menus 80 and 120 wide give [w, w+80] and [w+80, w+200]
        // in the first case, and [-80, 0] and [-200, -80] in the second.
        int x = leftSwipe ? content.getMeasuredWidth() : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            if (!leftSwipe) x -= w;
            child.layout(x, 0, x + w, child.getMeasuredHeight());
            if (leftSwipe) x += w;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once on DOWN and kept for the whole gesture.
                blocked = ios && viewCache != null && viewCache != this;
                if (viewCache != null && viewCache != this) viewCache.smoothClose();
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) break;
                float dx = ev.getRawX() - downX;
                // A drag starts only when horizontal travel passes the touch slop and exceeds
                // vertical travel, so vertical scrolling of a parent list still works; the parent
                // is then told not to intercept.
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Content moves with the finger, so scroll moves the opposite way, clamped to
                    // [0, menuWidth] or [-menuWidth, 0]. With menuWidth 200 and scroll 150, a
                    // finger moving 80 left gives 230, clamped to 200.
                    int x = getScrollX() + (int) (lastX - ev.getRawX());
                    scrollTo(leftSwipe ? Math.max(0, Math.min(x, menuWidth)) : Math.min(0, Math.max(x, -menuWidth)), 0);
                }
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snap point is half the menu: with menuWidth 200, scroll 101 opens and 100
                    // closes.
                    if (Math.abs(getScrollX()) > menuWidth / 2) smoothOpen();
                    else smoothClose();
                } else if (getScrollX() != 0 && ev.getX() + getScrollX() >= 0 && ev.getX() + getScrollX() < getChildAt(0).getWidth()) {
                    // 菜单打开时点内容：只关闭菜单
                    smoothClose();
                    // Turning the UP into CANCEL stops the content from getting a click for this
                    // tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // When blocked, it returns true without dispatching, so children never see any part of the
        // gesture.
        return blocked || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, children receive CANCEL and the rest of the gesture stays with this view.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming touches keeps MOVE events coming here even when no child took the DOWN.
        return true;
    }

    private void smoothOpen() {
        viewCache = this;
        smoothTo(leftSwipe ? menuWidth : -menuWidth);
    }

    public void smoothClose() {
        // Clears the cache only if this row is the one registered, so closing a row does not
        // forget another open one.
        if (viewCache == this) viewCache = null;
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Cancelling the running animation keeps two animators from fighting over scrollX.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached row is reset to closed and unregistered, so the static cache never keeps a
        // detached view.
        if (viewCache == this) viewCache = null;
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
