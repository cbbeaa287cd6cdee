/*
 * Shows a RecyclerView of past loan requests, one row per map, with title, id, amount in yuan,
 * term in days and a colored status label. onBindViewHolder turns the status code string into text
 * and color. It also tags the row with its position and routes its clicks through onClick to the
 * registered listener.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanHistoryAdapter extends RecyclerView.Adapter<LoanHistoryAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private int resourceId;
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private onMyItemClickListener listener;

    /**
     * Leaves data as an empty list, so getItemCount returns 0.
     */
    public LoanHistoryAdapter(Context context) {
        this.context = context;
    }

    public LoanHistoryAdapter(Context context, int resourceId, List<Map<String, Object>> data) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
    }

    public interface onMyItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_history_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText((String) data.get(position).get("title"));
        holder.id.setText((String) data.get(position).get("id"));
        // Money and time are concatenated, not cast, so any value type works and an absent one
        // shows as "null" before the unit.
        holder.money.setText(data.get(position).get("money") + "元");
        holder.time.setText(data.get(position).get("time") + "天");
        // status must be a String; a null value throws at the switch, since switching on a null
        // String raises NullPointerException.
        String s = (String) data.get(position).get("status");
        switch (s) {
            // Codes 1 and 3 (under review, disbursed) are blue; 0, 5 and 6 (review failed,
            // renewing, overdue) are red; 2 (approved) is green; 4 (repaid) is grey.
            case "1":
                holder.status.setText("审核中");
                holder.status.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case "5":
                holder.status.setText("续期中");
                holder.status.setTextColor(Color.parseColor("#ff0000"));
                break;
            case "0":
                holder.status.setText("审核失败");
                holder.status.setTextColor(Color.parseColor("#ff0000"));
                break;
            case "2":
                holder.status.setText("审核通过");
                holder.status.setTextColor(Color.parseColor("#01af6e"));
                break;
            case "6":
                holder.status.setText("已逾期");
                holder.status.setTextColor(Color.parseColor("#ff0000"));
                break;
            case "3":
                holder.status.setText("已放款");
                holder.status.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case "4":
                holder.status.setText("已还款");
                holder.status.setTextColor(Color.parseColor("#999999"));
                break;
            // Any other code leaves the label's text and color as the recycled holder last had
            // them.
            default:
                break;
        }

        // Clicks report the position stored here at bind time, so rebind after inserting or
        // removing items.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Static, so it holds no reference to the enclosing adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView id;
        public TextView money;
        public TextView time;
        public TextView status;

        public ViewHolder(final View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            id = (TextView) itemView.findViewById(R.id.id);
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
