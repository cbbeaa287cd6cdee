/*
 * An EditText that shows a close icon at its right end only while it is focused and holds text,
 * and empties itself when a touch is released over that icon. The constructor, the text watcher
 * and the focus callback all call updateClear, so the icon follows both content and focus. The
 * optional listener hears of every text change and every finished edit.
 */
package com.zensaza.haolai.View;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 右侧带清除按钮的输入框：获得焦点且有内容时显示，点击清空
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clear;
    private OnMyTextAfterEditListener listener;

    public interface OnMyTextAfterEditListener {
        void onMyTextChanged(CharSequence s);

        void OnAfterEdit();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is a square 1.2 times the text size, so 40px text gives a 48px icon. Its bounds
        // must be set here because setCompoundDrawables draws a drawable at its own bounds.
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClear();
                if (listener != null) listener.onMyTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.OnAfterEdit();
            }
        });
        updateClear();
    }

    public void setOnMyTextAfterEditListener(OnMyTextAfterEditListener listener) {
        this.listener = listener;
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test against the icon strip. For example, width 600, right padding 20 and icon 48
        // give a hit when x > 532. It only counts while the icon is shown, and setText("") then
        // runs the watcher, which hides the icon again.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
        }
        // The event still goes to super so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }
}
