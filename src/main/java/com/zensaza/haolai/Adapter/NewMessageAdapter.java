/*
 * Shows message records in a RecyclerView using two row layouts, chosen by each record's "star"
 * field. getItemViewType parses "star" as an int: 0 inflates the normal layout, and any other
 * value inflates the second layout. onBindViewHolder checks the same field against "0" to know
 * which holder type to cast to, so both methods have to agree for each record. Each row fills
 * title, body and time with fallbacks, shows an optional tag line when "showTime" is true, and
 * reports clicks by position.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Empty by default so the list shows no rows until the second constructor supplies data.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private boolean isShowTime = true;
    private onMyItemClickListener listener;

    public NewMessageAdapter(Context context) {
        this.context = context;
    }

    public NewMessageAdapter(Context context,  List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gives the normal layout; any other view type gives the second layout.
        return viewType != 0 ?
                new AuthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_msg_auth, parent, false))
                : new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_msg_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // star is read as a String, and the same value decides the view type in getItemViewType.
        String star = (String)data.get(position).get("star");
        String title = "", text = "", ctime = "";

        if (data.get(position).get("title") != null)
            title = (String)data.get(position).get("title");
        // When StringUtil.isSpace returns true for the title, including the empty default used
        // when the field is null, a fixed placeholder title is used; the body text below works the
        // same way.
        if ( StringUtil.isSpace(title))
            title = "消息标题";

        if (data.get(position).get("text") != null)
            text = (String)data.get(position).get("text");
        if ( StringUtil.isSpace(text))
            text = "消息内容";

        // A time longer than 16 characters is cut to its first 16; a shorter non-null value is
        // shown whole, and a null value leaves the time empty.
        if (data.get(position).get("ctime") != null
                && ((String) data.get(position).get("ctime")).length() > 16) {
            ctime = ((String) data.get(position).get("ctime")).substring(0, 16);
        } else if (data.get(position).get("ctime") != null) {
            ctime = (String) data.get(position).get("ctime");
        }

        if ( "0".equals(star) ){
            NormalViewHolder holder = (NormalViewHolder)viewHolder;

            // showTime must be stored as a Boolean, because a null value fails when it is unboxed;
            // false hides the tag line entirely.
            if ( (Boolean)data.get(position).get("showTime")){
                // When StringUtil.isSpace returns true for the tag, the line stays visible but is
                // cleared, so a recycled row cannot keep the text of another message.
                if (!StringUtil.isSpace((String)data.get(position).get("tag")))
                    holder.normalT.setText((String)data.get(position).get("tag"));
                else
                    holder.normalT.setText("");
                holder.normalT.setVisibility(View.VISIBLE);
            }else {
                holder.normalT.setVisibility(View.GONE);
            }

            holder.normalTitle.setText(title);
            holder.normalContent.setText(text);
            holder.normalTime.setText(ctime);
        }else{
            // This cast holds only because onCreateViewHolder built the second layout for every
            // star value other than 0.
            AuthViewHolder holder = (AuthViewHolder)viewHolder;
            if ( (Boolean)data.get(position).get("showTime")){
                if (!StringUtil.isSpace((String)data.get(position).get("tag")))
                    holder.authT.setText((String)data.get(position).get("tag"));
                else
                    holder.authT.setText("");
                holder.authT.setVisibility(View.VISIBLE);

            }else {
                holder.authT.setVisibility(View.GONE);
            }

            holder.authTitle.setText(title);
            holder.authContent.setText(text);
            holder.authTime.setText(ctime);
        }


        // A new listener is set on each bind and captures the position passed in at bind time;
        // that value is what reaches onItemClick.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        String s = (String)data.get(position).get("star");
        // Throws NumberFormatException if "star" is not an integer string, and
        // NullPointerException through parseInt if it is absent.
        return Integer.parseInt(s);
    }

    /**
     * Holds the views of the second layout; authC is looked up but not used in binding.
     */
    public class AuthViewHolder extends RecyclerView.ViewHolder{

        public View authC;
        public TextView authT, authTitle, authContent, authTime;

        public AuthViewHolder(View itemView) {
            super(itemView);
            authC = (View)itemView.findViewById(R.id.authC);
            authT = (TextView) itemView.findViewById(R.id.authT);
            authTitle = (TextView) itemView.findViewById(R.id.authTitle);
            authContent = (TextView) itemView.findViewById(R.id.authContent);
            authTime = (TextView) itemView.findViewById(R.id.authTime);
        }
    }

    /**
     * Holds the views of the normal layout.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {

        public View normalC;
        public TextView normalT, normalTitle, normalContent, normalTime;

        public NormalViewHolder(View itemView) {
            super(itemView);
            normalC = (View)itemView.findViewById(R.id.normalC);
            normalT = (TextView) itemView.findViewById(R.id.normalT);
            normalTitle = (TextView) itemView.findViewById(R.id.normalTitle);
            normalContent = (TextView) itemView.findViewById(R.id.normalContent);
            normalTime = (TextView) itemView.findViewById(R.id.normalTime);
        }
    }

    public interface onMyItemClickListener{
        public void onItemClick(int position);
    }
}
