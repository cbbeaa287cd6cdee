/*
 * Lists coupons in a RecyclerView, each row showing the coupon's name, description, expiry and
 * amount from a list of maps. The amount is built as a ¥ sign plus text from
 * DoubleUtil.douleEffect and styled with a span. The row's amount color and divider lines switch
 * between grey and blue by the state value. Each row's whole item view carries its position as a
 * tag and reports clicks through the adapter's onClick to the registered listener.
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
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private int resourceId;
    private List<HashMap<String, Object>> data = new ArrayList<>();
    private onMyItemClickListener listener;

    /**
     * Leaves data empty and resourceId at 0; the three-argument constructor supplies the layout
     * and rows.
     */
    public CouponAdapter(Context context) {
        this.context = context;
    }

    public CouponAdapter(Context context, int resourceId, List<HashMap<String, Object>> data) {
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
        // Inflates the layout id given to the constructor, so that layout must contain every view
        // id the ViewHolder looks up.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.cpNmae.setText((String) data.get(position).get("cpName"));
        // The fullCutMoney and money values must be Double or null for these casts.
        String fullCutMoney = DoubleUtil.douleEffect((Double) data.get(position).get("fullCutMoney"));
        String cpDescribe;
        // Both branches read cpDescribe; when it is absent, the first yields null and the second,
        // through string concatenation, the text "null".
        if (StringUtil.isSpace(fullCutMoney)) {
            cpDescribe = (String) data.get(position).get("cpDescribe");
        } else {
            cpDescribe = "" + data.get(position).get("cpDescribe");
        }
        holder.cpDescribe.setText(cpDescribe);
        // Prefixes the expiry with the label for valid until; an absent value prints as "null".
        holder.effectiveTime.setText("有效期至" + data.get(position).get("effectiveTime"));
        String state = (String) data.get(position).get("state");
        String moneyText = "¥" + DoubleUtil.douleEffect((Double) data.get(position).get("money"));
        SpannableString ss2 = new SpannableString(moneyText);
        // The span starts at index 1 so the ¥ sign keeps the base style and only the figures take
        // justBigText; for ¥50 it covers the characters at indexes 1 and 2.
        ss2.setSpan(new TextAppearanceSpan(context, R.style.justBigText), 1, moneyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.money.setText(ss2, TextView.BufferType.SPANNABLE);
        try {
            // A missing state or "0" draws the coupon grey; any other value draws it blue.
            if (state == null || ("0").equals(state)) {
                holder.money.setTextColor(context.getResources().getColor(R.color.gray));
                holder.sLine.setBackgroundResource(R.drawable.coupon_line2_grey);
                holder.hLine.setBackgroundResource(R.drawable.coupon_line_grey);
            } else {
                holder.money.setTextColor(context.getResources().getColor(R.color.blue));
                holder.sLine.setBackgroundResource(R.drawable.coupon_line2);
                holder.hLine.setBackgroundResource(R.drawable.coupon_line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag holds the bind-time position that onClick passes on.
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

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cpNmae;
        public TextView cpDescribe;
        public TextView effectiveTime;
        public TextView money;
        public View hLine;
        public View sLine;

        public ViewHolder(final View itemView) {
            super(itemView);

            cpNmae = (TextView) itemView.findViewById(R.id.cpNmae);
            cpDescribe = (TextView) itemView.findViewById(R.id.cpDescribe);
            effectiveTime = (TextView) itemView.findViewById(R.id.effectiveTime);
            money = (TextView) itemView.findViewById(R.id.money);
            hLine = itemView.findViewById(R.id.h_line);
            sLine = itemView.findViewById(R.id.s_line);
        }
    }
}
