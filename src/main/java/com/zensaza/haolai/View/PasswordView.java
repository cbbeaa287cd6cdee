/*
 * A six-digit PIN entry view that draws a six-cell box with a dot for each entered digit. Digits
 * come through the soft keyboard's InputConnection or through hardware keys in onKeyDown. Both
 * paths feed add, delete and enter, which edit the buffer, redraw through changed, and notify the
 * listener. A tap focuses the view and opens the keyboard; onCheckIsTextEditor and
 * onCreateInputConnection let the keyboard attach to this plain View.
 */
package com.zensaza.haolai.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 六位数字支付密码输入框：画六个格子，输入的位显示圆点，数字来自软键盘
 */
public class PasswordView extends View {
    private static final int LENGTH = 6;
    /**
     * Holds only the characters '0' to '9', between 0 and LENGTH of them; add enforces both
     * limits.
     */
    private final StringBuilder password = new StringBuilder();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    public interface PasswordListener {
        void passwordChange(String changeText);

        void passwordComplete();

        void keyEnterPress(String password, boolean isComplete);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dotPaint.setColor(Color.BLACK);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password.toString();
    }

    public void clearPassword() {
        password.setLength(0);
        changed();
    }

    private void add(char c) {
        // Non-digits and digits past the sixth are dropped without notice, so committing "12a34"
        // stores 1234.
        if (c < '0' || c > '9' || password.length() >= LENGTH) return;
        password.append(c);
        changed();
        // passwordComplete fires after passwordChange, only on the step that reaches six. Further
        // digits are rejected, so it cannot fire again until a digit is deleted.
        if (password.length() == LENGTH && listener != null) listener.passwordComplete();
    }

    private void delete() {
        // On an empty buffer nothing changes and no listener is called.
        if (password.length() == 0) return;
        password.deleteCharAt(password.length() - 1);
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.passwordChange(password.toString());
    }

    private void enter() {
        // Reports whatever is entered, with a flag that is true only at full length.
        if (listener != null) listener.keyEnterPress(getPassword(), password.length() == LENGTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is one sixth of the width, so cells are square unless the height spec forces
        // otherwise; for example, 600 wide gives 100 tall.
        setMeasuredDimension(width, resolveSize(width / LENGTH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps the outer border
        // fully inside the view.
        float half = linePaint.getStrokeWidth() / 2;
        // For example, width 600 and stroke 2 give half 1 and cell (600 - 2) / 6 ≈ 99.67.
        float cell = (getWidth() - 2 * half) / LENGTH;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(half + cell * i, 0, half + cell * i, getHeight(), linePaint);
        }
        for (int i = 0; i < password.length(); i++) {
            // Dot i is centred in cell i, and its radius is an eighth of the smaller of cell width
            // and height.
            canvas.drawCircle(half + cell * (i + 0.5f), getHeight() / 2f, Math.min(cell, getHeight()) / 8, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
        }
        // Consuming every touch makes sure ACTION_UP reaches this view.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a numeric password keyboard with a Done action, which arrives as
        // performEditorAction.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // With fullEditor false there is no backing editable; the overrides route text straight
        // into the buffer.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                for (int i = 0; i < text.length(); i++) add(text.charAt(i));
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Each delete request removes exactly one digit, whatever lengths it asks for.
                delete();
                return true;
            }

            @Override
            public boolean performEditorAction(int actionCode) {
                enter();
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Works because KEYCODE_0 to KEYCODE_9 are consecutive: the offset from KEYCODE_0 is
            // the digit.
            add((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            enter();
        } else {
            // Keys not handled here go to default handling; handled keys return true.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
