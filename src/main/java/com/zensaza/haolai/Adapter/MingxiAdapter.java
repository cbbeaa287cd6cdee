package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.DoubleUtil;

import java.util.List;
import java.util.Map;

/**
 * 明细列表：类型(stat)、时间(ctime)、金额(money)
 */
public class MingxiAdapter extends RecyclerView.Adapter<MingxiAdapter.ViewHolder> {
    private Context context;
    private List<Map<String, Object>> data;

    public MingxiAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mingxi, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, Object> item = data.get(position);
        holder.title.setText((String) item.get("stat"));
        holder.time.setText((String) item.get("ctime"));
        holder.money.setText(DoubleUtil.douleEffect((Double) item.get("money")) + "元");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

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
