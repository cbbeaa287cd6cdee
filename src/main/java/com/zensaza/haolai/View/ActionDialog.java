/*
 * Builds a small custom dialog in one of two forms: a card built in code with a message and two
 * buttons, or an inflated layout that closes on any tap. Both constructors call init before
 * setting content, which removes the title bar and clears the window background so only the
 * content shows. In the two-button form a tap dismisses the dialog and then calls the listener's
 * left or right method.
 */
package com.zensaza.haolai.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaza.haolai.R;

/**
 * 提示对话框：提示文字加左右两个按钮；或显示给定布局，点击任意处关闭
 */
public class ActionDialog extends Dialog {
    /**
     * Read at click time, so it may be set after construction; only the two-button form uses it.
     */
    private OnActionClickListener listener;

    public interface OnActionClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public ActionDialog(Context context, String tip, String left, String right) {
        super(context);
        init();
        // Sizes are in dp multiplied by density: at density 3, pad is 60 px and the minimum width
        // is 810 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // Rounded white card on a transparent window, so the corners show.
        root.setBackgroundDrawable(bg);
        TextView tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setTextSize(16);
        tipView.setTextColor(0xFF333333);
        tipView.setGravity(Gravity.CENTER);
        // Vertical padding is 1.5 times pad, 30 dp at any density.
        tipView.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        root.addView(tipView);
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A 1 px separator between the message and the button row.
        root.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 makes both buttons share the row equally around the 1 px
        // divider.
        buttons.addView(button(context, left, context.getResources().getColor(R.color.gray), true), new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(divider, 1, LinearLayout.LayoutParams.MATCH_PARENT);
        buttons.addView(button(context, right, context.getResources().getColor(R.color.blue), false), new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);
        setContentView(root);
    }

    public ActionDialog(Context context, int layoutId) {
        super(context);
        init();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    private void init() {
        // requestWindowFeature must run before setContentView, which is why init comes first in
        // both constructors.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView button(Context context, String text, int color, final boolean left) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    if (left) listener.onLeftClick();
                    else listener.onRightClick();
                }
            }
        });
        return tv;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }
}
