/*
 * A full-width, focusable popup anchored to the bottom of an activity's window. The transparent
 * background together with outside-touchable lets a tap outside close it. Build it with the
 * content view, then call show.
 */
package com.zensaza.haolai.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从页面底部弹出的窗口，点外面关闭
 */
public class HeadPopuWindow extends PopupWindow {
    private Activity activity;

    public HeadPopuWindow(Activity activity, View view) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    public void show() {
        // Anchoring to the decor view puts it at the bottom of the whole window, whatever the
        // activity's content layout is.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
