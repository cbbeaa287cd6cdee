/*
 * Presents loan products in a RecyclerView, one row per map, with a styled amount, the count of
 * usable coupons, a name and a short introduction. The layout is the resourceId given to the
 * constructor, and a divider is shown according to the isShowDivider flag. Rows carry their
 * position as a tag and forward clicks through onClick to the registered listener.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.DoubleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanListAdapter extends RecyclerView.Adapter<LoanListAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private int resourceId;
    private List<Map<String, Object>> data = new ArrayList<>();
    private onMyItemClickListener listener;
    /**
     * Defaults to true; only the four-argument constructor can turn it off.
     */
    private boolean isShowDivider = true;

    public LoanListAdapter(Context context) {
        this.context = context;
    }

    public LoanListAdapter(Context context, int resourceId, List<Map<String, Object>> data) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
    }

    public LoanListAdapter(Context context, int resourceId, List<Map<String, Object>> data, boolean isShowDivider) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
        this.isShowDivider = isShowDivider;
    }

    public interface onMyItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain the money, usable, title, des and divider ids that the
        // ViewHolder looks up.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // money must be a Double or null; the span from index 1 leaves the ¥ sign plain and styles
        // the figures with bigOrangeText, so for ¥1000 it styles the four digits.
        String moneyText = "¥" + DoubleUtil.douleEffect((Double) data.get(position).get("money"));
        SpannableString ss2 = new SpannableString(moneyText);
        ss2.setSpan(new TextAppearanceSpan(context, R.style.bigOrangeText), 1, moneyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.money.setText(ss2, TextView.BufferType.SPANNABLE);
        // Shows the num value inside the coupons-available label; an absent value prints as
        // "null".
        holder.usable.setText("优惠券:" + data.get(position).get("num") + "张可用");
        holder.title.setText((String) data.get(position).get("projectName"));
        holder.des.setText((String) data.get(position).get("briefIntroduction"));
        // The divider is only ever made visible here, never hidden, so with the flag false it
        // keeps the visibility the layout gives it.
        if (isShowDivider) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The bind-time position stored here is what onClick passes to the listener.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView money;
        public TextView usable;
        public TextView title;
        public TextView des;
        public View divider;

        public ViewHolder(final View itemView) {
            super(itemView);

            money = (TextView) itemView.findViewById(R.id.money);
            usable = (TextView) itemView.findViewById(R.id.usable);
            title = (TextView) itemView.findViewById(R.id.title);
            des = (TextView) itemView.findViewById(R.id.des);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
