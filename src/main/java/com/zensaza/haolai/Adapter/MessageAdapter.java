/*
 * Binds a list of string maps to swipeable message rows, showing each map's "title", "content" and
 * "time" values and an icon chosen by its "status" value. The adapter itself listens for clicks on
 * each row's content area and delete button. It recovers the row's holder from the clicked view's
 * tag and passes it to the registered onMyItemClickListener.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.View.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> implements View.OnClickListener{

    private Context context;
    /**
     * Starts empty, so the context-only constructor gives zero rows; the other constructors keep
     * the caller's list itself rather than a copy.
     */
    private List<Map<String,String>> data = new ArrayList<Map<String,String>>();
    private int resourceId;
    private boolean isShowTime = true;//是否显示时间
    /**
     * Stays null until set, and while it is null, clicks on content and delete are ignored.
     */
    private onMyItemClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public MessageAdapter(Context context, int textViewResourceId, List<Map<String,String>> data) {
        this.context = context;
        this.resourceId = textViewResourceId;
        this.data = data;
    }

    public MessageAdapter(Context context, int textViewResourceId, List<Map<String,String>> data, boolean isShowTime) {
        this.context = context;
        this.resourceId = textViewResourceId;
        this.data = data;
        this.isShowTime = isShowTime;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((SwipeMenuLayout)holder.itemView).setIos(false).setLeftSwipe(true);

        holder.title.setText(data.get(position).get("title"));
        holder.text.setText(data.get(position).get("content"));
        String time = data.get(position).get("time");
        // A missing "time" entry is shown as an empty string.
        if (time == null){
            time = "";
        }
        holder.time.setText(time);
        // The time view is hidden here but never made visible again, which stays consistent only
        // because isShowTime cannot change after construction.
        if (!isShowTime)
            holder.time.setVisibility(View.GONE);

        String status = data.get(position).get("status");
        // Only the exact string "0" selects the first icon; a missing status or any other value,
        // such as "1", selects the second. Calling equals on the literal avoids a
        // NullPointerException when status is absent.
        if ("0".equals(status)){
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.weidu, 0);
        }else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.yidu, 0);
        }

        // Tagging both clickable views with their holder lets the one shared onClick find the
        // clicked row.
        holder.delete.setOnClickListener(this);
        holder.delete.setTag(holder);
        holder.content.setTag(holder);
        holder.content.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // Delete clicks go to onDelete and contentC clicks go to onItemClick; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.delete:
                if (listener != null) {
                    listener.onDelete((ViewHolder)v.getTag());
                }
                break;
            case R.id.contentC:
                if (listener != null) {
                    listener.onItemClick(v, (ViewHolder)v.getTag());
                }
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public View content;
        public TextView title,text,time,delete;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (View)itemView.findViewById(R.id.contentC);
            title = (TextView) itemView.findViewById(R.id.title);
            text = (TextView) itemView.findViewById(R.id.neirong);
            time = (TextView) itemView.findViewById(R.id.time);
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    public interface onMyItemClickListener{
        public void onItemClick(View v, ViewHolder holder);
        public void onDelete(ViewHolder holder);
    }
}
