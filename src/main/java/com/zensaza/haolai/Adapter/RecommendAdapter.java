/*
 * Binds a list of coupon-style recommendation rows into a RecyclerView, one row per map in data,
 * keyed by "money", "usable", "title" and "des". onCreateViewHolder inflates a fixed row layout
 * and caches its views in ViewHolder, and onBindViewHolder fills them for each position. The
 * adapter itself is the click handler for every row: each bind stores the row position as the view
 * tag, and onClick passes that position to the registered onMyItemClickListener.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> implements View.OnClickListener {
    private onMyItemClickListener listener;

    private Context context;
    private int resourceId;
    /**
     * Starts as an empty list, so an adapter built with only a Context reports zero items until
     * data is replaced.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView money;
        public TextView usable;
        public TextView title;
        public TextView des;
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.money);
            usable = (TextView) itemView.findViewById(R.id.usable);
            title = (TextView) itemView.findViewById(R.id.title);
            des = (TextView) itemView.findViewById(R.id.des);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public RecommendAdapter(Context context){
        this.context = context;
    }
    public RecommendAdapter(Context context, int resourceId, List<Map<String, Object>> data) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, which attaches the view itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Building the string by concatenation means a missing "money" key gives the currency sign
        // followed by "null" instead of throwing. For money 50 the text is the sign plus "50",
        // three characters long.
        String money = "\u00A5" + data.get(position).get("money");
        SpannableString styledText = new SpannableString(money);

        // The span runs from index 1 to the end, so the currency sign keeps the default look and
        // only the amount gets the bigOrangeText style. For the three-character example it covers
        // "50".
        styledText.setSpan(new TextAppearanceSpan(context, R.style.bigOrangeText), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.money.setText(styledText, TextView.BufferType.SPANNABLE);

        holder.usable.setText("优惠券:" + data.get(position).get("usable") + "张可用");
        // These casts throw ClassCastException if the map holds a non-String value under "title"
        // or "des".
        holder.title.setText((String)data.get(position).get("title"));
        holder.des.setText((String)data.get(position).get("des"));

        // The divider is hidden only under the last row. The else branch is needed because holders
        // are recycled: one that last showed the final row would otherwise keep its divider
        // hidden.
        if (position == data.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // onClick reads this tag back, so it must hold an Integer position. The position is
        // captured at bind time, so it can be stale if items move without a rebind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast unboxes the Integer tag set during binding. With no listener registered,
            // clicks are ignored.
            listener.onItemClick(view, (int) view.getTag());
        }
    }

    public interface onMyItemClickListener {
        public void onItemClick(View view,int position);
    }

}
