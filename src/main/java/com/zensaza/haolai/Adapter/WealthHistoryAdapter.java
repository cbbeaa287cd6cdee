/*
 * Record list adapter whose row layout and record type are fixed at construction. Type 0 rows get
 * a plus sign and the top-up default title; any other type gets a minus sign and the withdrawal
 * default. Its ViewHolder, which expects title, time and money views, is shared with
 * MingxiAdapter.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 充值(type 0)/提现(type 1)记录：类别、时间、金额
 */
public class WealthHistoryAdapter extends RecyclerView.Adapter<WealthHistoryAdapter.ViewHolder> {
    private Context context;
    private int resourceId;
    private List<Map<String, Object>> data;
    /**
     * 0 means top-up, and every other value is treated as withdrawal.
     */
    private int type;

    public WealthHistoryAdapter(Context context, int resourceId, List<Map<String, Object>> data, int type) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, Object> item = data.get(position);
        String classification = (String) item.get("classification");
        // A blank classification, as StringUtil.isSpace judges it, falls back to the label for the
        // type.
        holder.title.setText(StringUtil.isSpace(classification) ? (type == 0 ? "充值" : "提现") : classification);
        holder.time.setText((String) item.get("time"));
        // money must be numeric text: type 1 with "12.5" parses to 12.5 and shows a minus, the
        // formatted value and 元. Non-numeric text throws NumberFormatException, and null throws
        // NullPointerException.
        holder.money.setText((type == 0 ? "+" : "-") + DoubleUtil.douleEffect(Double.parseDouble((String) item.get("money"))) + "元");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Package-visible so that MingxiAdapter can bind the same row layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, money;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            money = (TextView) itemView.findViewById(R.id.money);
        }
    }
}
