/*
 * Detail list adapter that reuses WealthHistoryAdapter's row holder and the item_wealth_record
 * layout; each row shows stat, ctime, and money formatted by DoubleUtil with a 元 suffix.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.DoubleUtil;

import java.util.List;
import java.util.Map;

/**
 * 明细列表：类型(stat)、时间(ctime)、金额(money)
 */
public class MingxiAdapter extends RecyclerView.Adapter<WealthHistoryAdapter.ViewHolder> {
    private Context context;
    private List<Map<String, Object>> data;

    public MingxiAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public WealthHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WealthHistoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wealth_record, parent, false));
    }

    @Override
    public void onBindViewHolder(WealthHistoryAdapter.ViewHolder holder, int position) {
        Map<String, Object> item = data.get(position);
        // The casts expect stat and ctime to be Strings and money a Double; any other type throws
        // ClassCastException.
        holder.title.setText((String) item.get("stat"));
        holder.time.setText((String) item.get("ctime"));
        // Unlike WealthHistoryAdapter, money here must already be a Double rather than numeric
        // text, and no sign is prefixed.
        holder.money.setText(DoubleUtil.douleEffect((Double) item.get("money")) + "元");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
