/*
 * Binds loan-history records to rows of a RecyclerView list. Each record is a map keyed by field
 * name, and its integer "intentType" picks which fields fill the row and which of two text areas
 * is shown: the time line, or the v2 block holding t1 and t2. Amounts are shown with two decimals
 * and timestamps are cut to their first 16 characters. The adapter is its own click listener: it
 * stores each row's position in the row view's tag and hands it to the registered
 * onMyItemClickListener.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One adapter instance serves as the OnClickListener for every row, so onClick tells rows apart by
 * the tag set during binding.
 */
public class NewLoanHistoryAdapter extends RecyclerView.Adapter<NewLoanHistoryAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private onMyItemClickListener listener;
    /**
     * Starts as an empty list, so getItemCount returns 0 until the second constructor supplies a
     * list; that constructor keeps the caller's list reference rather than a copy.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    public NewLoanHistoryAdapter(Context context) {
        this.context = context;
    }

    public NewLoanHistoryAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply to the inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_loan, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every step that reads the map sits in this try, so a cast or parse that throws ends the
        // branch early, but the tag and click listener below are still set.
        try {
            // The pattern always gives two decimals and at least one integer digit: 5 becomes
            // "5.00", 0.456 becomes "0.46", and 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            String url = "";
            // A present "picture" value is treated as a file name and appended to a fixed base
            // address for ImageLoader; without one, a bundled placeholder image is shown.
            if (data.get(position).get("picture") != null) {
                url = "http://www.loanapp.example/Files/" + (String) data.get(position).get("picture");
                ImageLoader.getInstance().displayImage(url, holder.img);
            } else {
                holder.img.setImageResource(R.mipmap.pro_pd);
            }

            if (data.get(position).get("projectName") != null) {
                // url serves as a scratch string here and in the branches below, holding names,
                // timestamps and day counts as well as the image address.
                url = (String) data.get(position).get("projectName");
                holder.name.setText(url);
            } else {
                holder.name.setText("暂无产品名称");
            }

            String examineState = (String) data.get(position).get("examineState");
            // The value must be stored as an Integer for this cast; values other than 1 to 6 match
            // no case, so only the image and name are updated.
            int intentType = (Integer) data.get(position).get("intentType");
            //intentType 1申请中 2已放款 3逾期 4已拒绝 5续期 6已还清

            switch (intentType) {
                case 1:
                    // examineState is compared as a string; if it matches none of "1", "2", "7" or
                    // "8", the state text is left unchanged.
                    if ("1".equals(examineState))
                        holder.state.setText("等待审核");
                    else if ("2".equals(examineState))
                        holder.state.setText("等待放款");
                    else if ("7".equals(examineState))
                        holder.state.setText("申请还款");
                    else if ("8".equals(examineState))
                        holder.state.setText("申请续期");
                    // Cases 1, 2 and 4 show the single time line and hide v2, while cases 3, 5 and
                    // 6 do the reverse and write into t1 and t2.
                    holder.time.setVisibility(View.VISIBLE);
                    holder.v2.setVisibility(View.GONE);

                    if (data.get(position).get("amount") != null) {
                        // The amount must be stored as a Double; when it is absent, a masked
                        // placeholder amount is shown instead.
                        double amount = (Double) data.get(position).get("amount");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }

                    // Only strings longer than 16 characters are cut: a 19-character value keeps
                    // its first 16 characters, while a value of exactly 16 characters gets the
                    // fallback text.
                    if (data.get(position).get("submitTime") != null
                            && ((String) data.get(position).get("submitTime")).length() > 16) {
                        url = (String) data.get(position).get("submitTime");
                        holder.time.setText("申请时间：" + url.substring(0, 16));
                    } else {
                        holder.time.setText("已申请");
                    }
                    break;
                case 2:
                    holder.time.setVisibility(View.VISIBLE);
                    holder.v2.setVisibility(View.GONE);

                    if (data.get(position).get("amount") != null) {
                        double amount = (Double) data.get(position).get("amount");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }
                    // sday is the number of days left until repayment and must be an Integer;
                    // without it the state text is cleared.
                    if (data.get(position).get("sday") != null) {
                        int d1 = (Integer) data.get(position).get("sday");
                        holder.state.setText("还有" + d1 + "天还款");
                    } else
                        holder.state.setText("");

                    if (data.get(position).get("loantime") != null
                            && ((String) data.get(position).get("loantime")).length() > 16) {
                        url = (String) data.get(position).get("loantime");
                        holder.time.setText("放款时间：" + url.substring(0, 16));
                    } else {
                        holder.time.setText("已放款");
                    }
                    break;
                case 3:
                    holder.time.setVisibility(View.GONE);
                    holder.v2.setVisibility(View.VISIBLE);

                    if (data.get(position).get("amount") != null) {
                        double amount = (Double) data.get(position).get("amount");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }
                    // The overdue day count fills both the state text and t2, so the two always
                    // agree.
                    if (data.get(position).get("overday") != null) {
                        int d1 = (Integer) data.get(position).get("overday");
                        holder.state.setText("逾期" + d1 + "天");
                        holder.t2.setText("逾期：" + d1 + "天");
                    } else {
                        holder.state.setText("");
                        holder.t2.setText("");
                    }
                    //repaymentTime
                    if (data.get(position).get("repaymentTime") != null
                            && ((String) data.get(position).get("repaymentTime")).length() > 16) {
                        // The overdue row uses repaymentTime for t1, and its fallback text says
                        // the loan is overdue rather than showing a time.
                        url = (String) data.get(position).get("repaymentTime");
                        holder.t1.setText("还款时间：" + url.substring(0, 16));
                    } else {
                        holder.t1.setText("已逾期");
                    }
                    break;
                case 4:
                    holder.state.setText("已拒绝");
                    holder.time.setVisibility(View.VISIBLE);
                    holder.v2.setVisibility(View.GONE);

                    if (data.get(position).get("amount") != null) {
                        double amount = (Double) data.get(position).get("amount");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }
                    // A refused row takes its time from adoptTime.
                    if (data.get(position).get("adoptTime") != null
                            && ((String) data.get(position).get("adoptTime")).length() > 16) {
                        url = (String) data.get(position).get("adoptTime");
                        holder.time.setText("拒绝时间：" + url.substring(0, 16));
                    } else {
                        holder.time.setText("已拒绝");
                    }
                    break;
                case 5:
                    holder.time.setVisibility(View.GONE);
                    holder.v2.setVisibility(View.VISIBLE);

                    if (data.get(position).get("amount") != null) {
                        double amount = (Double) data.get(position).get("amount");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }
                    if (data.get(position).get("sday") != null) {
                        int d1 = (Integer) data.get(position).get("sday");
                        holder.state.setText("还有" + d1 + "天还款");
                    } else
                        holder.state.setText("");

                    // A renewal row shows renewalTime in t1, using the same more-than-16-character
                    // rule.
                    if (data.get(position).get("renewalTime") != null
                            && ((String) data.get(position).get("renewalTime")).length() > 16) {
                        url = (String) data.get(position).get("renewalTime");
                        holder.t1.setText("续期时间：" + url.substring(0, 16));
                    } else {
                        holder.t1.setText("续期中");
                    }
                    // renewalDay is read as a String here, unlike overday and sday, which are
                    // Integers.
                    if (data.get(position).get("renewalDay") != null) {
                        url = (String) data.get(position).get("renewalDay");
                        holder.t2.setText("续期天数" + url + "天");
                    } else
                        holder.t2.setText("");
                    break;
                case 6:
                    holder.state.setText("已还清");
                    holder.time.setVisibility(View.GONE);
                    holder.v2.setVisibility(View.VISIBLE);

                    // A repaid row shows amountDue, not amount.
                    if (data.get(position).get("amountDue") != null) {
                        double amount = (Double) data.get(position).get("amountDue");
                        holder.money.setText(df.format(amount) + "元");
                    } else {
                        holder.money.setText("**.00元");
                    }

                    if (data.get(position).get("returnTime") != null
                            && ((String) data.get(position).get("returnTime")).length() > 16) {
                        url = (String) data.get(position).get("returnTime");
                        holder.t1.setText("还款时间：" + url.substring(0, 16));
                    } else {
                        holder.t1.setText("已还清");
                    }

                    // Both counts default to 0, so a missing field counts as "none" in the
                    // priority check below.
                    int xuDay = 0, yuDay = 0;

                    if (data.get(position).get("renewalDay") != null) {
                        url = (String) data.get(position).get("renewalDay");
                        // A renewalDay that is not a plain integer throws NumberFormatException,
                        // which stops this case inside the catch.
                        xuDay = Integer.parseInt(url);
                    }
                    if (data.get(position).get("overday") != null) {
                        yuDay =(Integer) data.get(position).get("overday") ;
                    }

                    // Overdue days take priority: with yuDay 3 and xuDay 7, t2 shows only the
                    // overdue count; t2 is blank only when both are 0 or less.
                    if (yuDay > 0)
                        holder.t2.setText("逾期天数：" + yuDay + "天");
                    else if (xuDay > 0)
                        holder.t2.setText("续期天数：" + xuDay + "天");
                    else
                        holder.t2.setText("");
                    break;
            }

        } catch (Exception e) {
            // The exception is only printed; the row keeps whatever its views held before this
            // bind.
            e.printStackTrace();
        }

        // The position is stored on the row view so that the shared onClick can recover it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag was stored as an int and boxed, so it is read back as an Integer; without a
            // registered listener, clicks do nothing.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Looks up each child view once when the row is created, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView name, money, state, time, t1, t2;
        public View v2;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
            state = (TextView) itemView.findViewById(R.id.state);
            time = (TextView) itemView.findViewById(R.id.time);
            t1 = (TextView) itemView.findViewById(R.id.t1);
            t2 = (TextView) itemView.findViewById(R.id.t2);
            v2 = itemView.findViewById(R.id.v2);

        }
    }

    /**
     * Receives the clicked row view and the adapter position it was bound at.
     */
    public interface onMyItemClickListener {
        public void onItemClick(View v, int position);
    }

}
