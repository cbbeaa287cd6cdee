// Stand-in for WheelView (com.wx.wheelview), which no registry serves.
package com.wx.wheelview.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/** The items of a WheelView: the list given to setWheelData; subclasses make each item's view in getView. */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    protected List<T> mList;

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
