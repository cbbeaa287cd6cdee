/*
 * Backs a list widget whose rows each show one bank card from a list of maps. getView reuses a
 * row's inflated view and its cached TextView through ViewHolder, then fills it from the map at
 * that position. The text is either the card number passed through StringUtil.transCardNumberToPwd
 * or the bank name, chosen by the showPwdText flag fixed at construction, and the card's icon is
 * drawn to the left of the text.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    private Context context;
    private int resourceId;
    private List<HashMap<String, Object>> data = new ArrayList<>();
    private LayoutInflater mInflater = null;
    /**
     * Defaults to true, so the four-argument constructor shows the converted card number; pass
     * false to the five-argument one to show the bank name instead.
     */
    private boolean showPwdText = true;

    public CardAdapter(Context context, int resourceId, List<HashMap<String, Object>> data, LayoutInflater mInflater) {
        this.data = data;
        this.resourceId = resourceId;
        this.context = context;
        this.mInflater = mInflater;
    }

    public CardAdapter(Context context, int resourceId, List<HashMap<String, Object>> data, LayoutInflater mInflater, boolean showPwdText) {
        this.data = data;
        this.resourceId = resourceId;
        this.context = context;
        this.mInflater = mInflater;
        this.showPwdText = showPwdText;
    }

    @Override

    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read row maps from the list they passed in, not
        // through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView cardView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: inflate the layout and cache its card TextView in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(resourceId, null);
            holder.cardView = (TextView) convertView.findViewById(R.id.card);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The map's icon value must be an Integer drawable id; a missing or non-Integer value
        // throws here, before any text is set.
        Drawable mdrawable = context.getResources().getDrawable((int) data.get(position).get("icon"));
        String bankNumberStr;
        if (holder != null) {
            bankNumberStr = (String) data.get(position).get("bankNumber");
            if (showPwdText) {
                try {
                    holder.cardView.setText(StringUtil.transCardNumberToPwd(bankNumberStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.cardView.setText((String) data.get(position).get("bankName"));
                holder.cardView.setTypeface(Typeface.DEFAULT);
            }
            holder.cardView.setCompoundDrawablesWithIntrinsicBounds(mdrawable, null, null, null);
        }
        return convertView;
    }
}
