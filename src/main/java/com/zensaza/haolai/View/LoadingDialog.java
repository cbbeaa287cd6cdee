/*
 * Builds a titleless loading dialog entirely in code: a vertical, centred, rounded dark panel
 * holding a spinner with a line of text under it. The window background is made transparent so
 * only the rounded panel is visible.
 */
package com.zensaza.haolai.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp: 20dp padding, so density 2 gives 40px. The text gets half that above
        // it, and the corner radius is 8dp.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: black with alpha 0xCC, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);
        root.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, pad / 2, 0, 0);
        root.addView(tv);
        setContentView(root);
    }
}
