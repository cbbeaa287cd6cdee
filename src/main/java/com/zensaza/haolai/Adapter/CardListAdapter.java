/*
 * Feeds a RecyclerView of saved bank cards, each row a swipe layout showing the card's icon,
 * spaced card number, phone and a default toggle. Row data comes from a list of maps read by key.
 * onBindViewHolder stores the row position as a tag on the content area, the delete button and the
 * default toggle, and makes the adapter itself their click handler. onClick routes by view id to
 * the matching method of the registered onMyItemClickListener, passing the tagged position, so the
 * caller decides what opening, toggling or deleting a card does.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private int resourceId;
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Optional; while it is null, every row click is ignored.
     */
    private onMyItemClickListener listener;

    /**
     * Leaves data as an empty list, so the adapter shows no rows.
     */
    public CardListAdapter(Context context) {
        this.context = context;
    }

    public CardListAdapter(Context context, int resourceId, List<Map<String, Object>> data) {
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
    }

    public interface onMyItemClickListener {
        void onItemClick(View v, int position);

        void onUpdate(int position);

        void onDelete(int position);
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a SwipeMenuLayout, since onBindViewHolder casts itemView to
        // it.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ((SwipeMenuLayout) holder.itemView).setIos(false).setLeftSwipe(true);
        // Each map needs an Integer icon id, String bankNumber and bankPhone values, and a
        // bankStatus; a null bankStatus throws at the equals check below.
        holder.icon.setImageResource((int) data.get(position).get("icon"));
        String bankNumberStr = (String) data.get(position).get("bankNumber");
        holder.bankNumber.setText(StringUtil.transCardNumber(bankNumberStr, " "));
        holder.bankPhone.setText((String) data.get(position).get("bankPhone"));

        // "1" marks the default card
        if (data.get(position).get("bankStatus").equals("1")) {
            // The default card's toggle offers to cancel the default, in green; any other card's
            // toggle offers to make it the default, in white.
            holder.updateState.setText("取消默认");
            holder.updateState.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.updateState.setText("设为默认");
            holder.updateState.setTextColor(Color.parseColor("#ffffff"));
        }

        // Positions are fixed at bind time, so after adding or removing items the list must be
        // rebound for clicks to report current indexes.
        holder.content.setTag(position);
        holder.content.setOnClickListener(this);
        holder.delete.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.updateState.setOnClickListener(this);
        holder.updateState.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        // Only the content, updateState and delete ids are handled; a click on any other view does
        // nothing.
        switch (view.getId()) {
            case R.id.content:
                if (listener != null) {
                    listener.onItemClick(view, (int) view.getTag());
                }
                break;
            case R.id.updateState:
                if (listener != null) {
                    listener.onUpdate((int) view.getTag());
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.onDelete((int) view.getTag());
                }
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView bankNumber;
        public TextView bankPhone;
        public TextView delete;
        public TextView updateState;
        public View content;

        public ViewHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            bankNumber = (TextView) itemView.findViewById(R.id.bankNumber);
            bankPhone = (TextView) itemView.findViewById(R.id.bankPhone);
            delete = (TextView) itemView.findViewById(R.id.delete);
            updateState = (TextView) itemView.findViewById(R.id.updateState);
            content = itemView.findViewById(R.id.content);
        }
    }
}
