/*
 * Feeds a ListView-style widget one line of text per map, read from its "value" key, using a
 * caller-supplied row layout that must contain a TextView with id text. getView inflates a row
 * only when no recycled view is offered and keeps the TextView in a ViewHolder tag so reused rows
 * skip the lookup. A per-adapter flag decides whether each row also shows a right-hand arrow icon.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensaza.haolai.R;

import java.util.List;
import java.util.Map;

public class SingleTextAdapter extends BaseAdapter{
    private LayoutInflater mInflater=null;

    private Context context;
    private int resourceId;
    private List<Map<String, String>> data;
    /**
     * Defaults to true; only the four-argument constructor can turn the icon off. The flag is
     * fixed for the adapter's life, so recycled rows never need the icon cleared.
     */
    private boolean show_right_icon = true;

    public SingleTextAdapter() {
        mInflater=LayoutInflater.from(context);
    }

    public SingleTextAdapter(Context context, int resourceId, List<Map<String, String>> data) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;

        mInflater=LayoutInflater.from(context);
    }

    public SingleTextAdapter(Context context, int resourceId, List<Map<String, String>> data, boolean show_right_icon) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
        this.show_right_icon = show_right_icon;

        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // data must be non-null here; the constructors store it as given.
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView==null) {
            viewHolder=new ViewHolder();
            // A null parent means the row's root layout params are not resolved against the list.
            convertView=mInflater.inflate(resourceId,null);
            viewHolder.textView=(TextView)convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if (viewHolder!=null) {
            if (show_right_icon) {
                // The arguments are left, top, right and bottom resource ids, where 0 means no
                // drawable, so only a right-side icon is set.
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.little_more, 0);
            }
            // A map without a "value" key yields null, which is passed straight to setText.
            viewHolder.textView.setText(this.data.get(position).get("value"));
        }
        return convertView;
    }

    class ViewHolder{
        TextView textView;
    }
}
