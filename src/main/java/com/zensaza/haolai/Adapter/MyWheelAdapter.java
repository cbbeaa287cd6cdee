/*
 * Wheel adapter that renders each String item as a centered TextView, reusing the passed-in view
 * when there is one.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * 借款金额、期限的滚轮：每行一个居中的文字
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context context;

    public MyWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so it must be a TextView made by this method.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // Gravity is set only on new views; a reused view keeps the gravity it was given at
            // creation.
            textView.setGravity(Gravity.CENTER);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
