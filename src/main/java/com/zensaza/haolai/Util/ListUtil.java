/*
 * Sizes a ListView to fit its rows, up to a cap, by measuring every row the adapter produces.
 */
package com.zensaza.haolai.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtil {

    /**
     * 按条目高度设置ListView的高度，不超过maxHeight
     */
    public static void setListViewMaxHeightBasedOnChildren(ListView listView, int maxHeight) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter the height is left unchanged.
        if (adapter == null) return;
        // With no width yet, as before layout, rows are measured unconstrained; otherwise each row
        // can be at most the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: three rows of 40 px with a 2 px divider give 124 px,
        // which maxHeight then caps.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = Math.min(height, maxHeight);
        listView.setLayoutParams(lp);
    }
}
