/*
 * RecyclerView adapter over LabelBean items drawn as text cells; the checked state lives in each
 * bean. A tap flips the tapped item, clears every other item, redraws the whole list and then
 * notifies the listener, so at most one item is checked after any tap.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.Bean.LabelBean;
import com.zensaza.haolai.R;

import java.util.List;

/**
 * 续期套餐单选：点一项选中它并取消其它项，再点一次取消选中
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private Context context;
    private List<LabelBean> data;
    /**
     * Optional; taps still change the selection when no listener is set.
     */
    private OnCheckListener listener;

    public interface OnCheckListener {
        void onChargeCheck(LabelBean product, int pos);
    }

    public FilterAdapter(Context context, List<LabelBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LabelBean bean = data.get(position);
        holder.text.setText(bean.getName());
        // Colors depend only on the bean's checked flag, so a recycled row is redrawn to match its
        // current item.
        holder.text.setTextColor(bean.isChecked() ? Color.WHITE : 0xFF666666);
        holder.text.setBackgroundColor(bean.isChecked() ? context.getResources().getColor(R.color.blue) : 0xFFF2F2F2);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured from the bind, because
                // rows can move after binding.
                int pos = holder.getAdapterPosition();
                LabelBean clicked = data.get(pos);
                // The new state is computed before clearing; otherwise the tapped item would
                // always read unchecked and could never be deselected. For example, tapping the
                // checked item gives check=false, everything is cleared, and it stays unchecked.
                boolean check = !clicked.isChecked();
                for (LabelBean b : data) b.setChecked(false);
                clicked.setChecked(check);
                // A full refresh is needed because any other row may have lost its check.
                notifyDataSetChanged();
                // The listener gets the item even when it was just unchecked, so it has to read
                // isChecked.
                if (listener != null) listener.onChargeCheck(clicked, pos);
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
