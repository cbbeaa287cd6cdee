// Stand-in for AndroidPicker (cn.addapp.pickers), which no registry serves.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

/** A bottom dialog: 取消, the title and 确定 over the list of items; tapping an item selects it, 确定 picks it. */
public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private String titleText = "";
    private int titleTextColor = Color.BLACK, cancelTextColor = Color.BLACK, submitTextColor = Color.BLACK;
    private int titleTextSize = 15, cancelTextSize = 15, submitTextSize = 15;
    private int selectedTextColor = Color.BLACK, unSelectedTextColor = Color.GRAY;
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT, backgroundColor = Color.WHITE, selectedIndex;
    private LineConfig lineConfig = new LineConfig();
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    // the stand-in's list does not loop
    public void setCanLoop(boolean canLoop) {
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitleTextSize(int sp) {
        titleTextSize = sp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void setItemWidth(int px) {
        itemWidth = px;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
    }

    public void setOnItemPickListener(OnItemPickListener<T> pickListener) {
        listener = pickListener;
    }

    /**
     * A new Dialog with a plain ListView is built on each call, where the library's picker scrolls
     * a wheel. In this stub a tap on a row only moves the highlight, and 确定 reports the choice.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = barText("取消", cancelTextColor, cancelTextSize);
        TextView title = barText(titleText, titleTextColor, titleTextSize);
        TextView submit = barText("确定", submitTextColor, submitTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        final ArrayAdapter<T> adapter = new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return text;
            }
        };
        ListView list = new ListView(activity);
        int width = itemWidth > 0 ? itemWidth : activity.getResources().getDisplayMetrics().widthPixels;
        int inset = (int) (width * (1 - lineConfig.getRatio()) / 2);
        list.setDivider(new InsetDrawable(new ColorDrawable(lineConfig.getColor()), inset, 0, inset, 0));
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(list, listParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !items.isEmpty()) {
                    listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView barText(String text, int color, int sp) {
        TextView view = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }
}
