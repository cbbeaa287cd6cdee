/*
 * Title list adapter: each row's layout comes from the constructor's resource id and its text from
 * the map's title key, with an optional arrow icon on the right. Clicks report the row view and
 * its current adapter position to the listener, if one is set.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;

import java.util.List;
import java.util.Map;

/**
 * 帮助中心、借款攻略的标题列表
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    private Context context;
    /**
     * Layout used for every row; it must contain a TextView with id text, or binding meets a null
     * view.
     */
    private int resourceId;
    private List<Map<String, String>> data;
    private boolean showRightIcon;
    private onMyItemClickListener listener;

    public interface onMyItemClickListener {
        void onItemClick(View view, int position);
    }

    public HelpAdapter(Context context, int resourceId, List<Map<String, String>> data, boolean showRightIcon) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
        this.showRightIcon = showRightIcon;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A map without a title key gives null text, which TextView shows as empty.
        holder.text.setText(data.get(position).get("title"));
        // showRightIcon is fixed for the adapter's life, so a rebound row never needs the icon
        // removed.
        if (showRightIcon) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.little_more, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time so it matches the row's current place in
                    // the data.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
