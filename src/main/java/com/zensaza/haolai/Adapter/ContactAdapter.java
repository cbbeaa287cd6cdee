/*
 * Drives a RecyclerView form of contact rows, each with a relation, an editable name and a phone
 * number read from a list of maps. Binding fills the fields and records, in three public flags,
 * whether any bound row lacked a relation, name or phone. myNotify resets the flags to true and
 * rebinds so they can be read afresh. Name edits are written straight back into the row's map,
 * while picking a contact or a relation is handed to the registered listener along with the row's
 * TextViews, so the caller fills those views itself.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    private Context context;
    private List<Map<String, Object>> data = new ArrayList<>();
    private onMyItemClickListener listener;

    public ContactAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public interface onMyItemClickListener {
        void onItemClick(View v, int position);

        void onPickContact(TextView name, TextView phone, int position);

        void onPickRelation(TextView relation, int position);
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * These only go from true to false during binding and are reset only by myNotify, so they
     * cover just the rows bound since the last myNotify call, not rows never scrolled into view.
     */
    public boolean isPhoneComplete = true;
    public boolean isRelationComplete = true;
    public boolean isNameComplete = true;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A missing key leaves the field blank and clears the matching flag; a present value must
        // be a String, or the cast throws.
        if (data.get(position).get("relation") != null) {
            holder.relation.setText((String) data.get(position).get("relation"));
        } else {
            holder.relation.setText("");
            isRelationComplete = false;
        }
        if (data.get(position).get("name") != null) {
            holder.name.setText((String) data.get(position).get("name"));
        } else {
            holder.name.setText("");
            isNameComplete = false;
        }
        if (data.get(position).get("phone") != null) {
            holder.phone.setText((String) data.get(position).get("phone"));
        } else {
            holder.phone.setText("");
            isPhoneComplete = false;
        }

        holder.name.setOnMyTextAfterEditListener(new ClearEditText.OnMyTextAfterEditListener() {
            @Override
            public void OnAfterEdit() {

            }

            @Override
            public void onMyTextChanged(CharSequence s) {
                // Stores the trimmed text under name in this row's map, using the position
                // captured when the row was bound.
                data.get(position).put("name", s.toString().trim());
            }
        });

        holder.book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener receives this row's name and phone views and the bound
                    // position.
                    listener.onPickContact(holder.name, holder.phone, position);
                }
            }
        });

        holder.relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the relation view and position are passed; writing the chosen relation
                    // back into data is up to the listener.
                    listener.onPickRelation(holder.relation, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView relation;
        public TextView phone;
        private ClearEditText name;
        public View relationView;
        public View nameView;
        public View book;

        public ViewHolder(final View itemView) {
            super(itemView);
            relation = (TextView) itemView.findViewById(R.id.relation);
            name = (ClearEditText) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            relationView = itemView.findViewById(R.id.relationView);
            nameView = itemView.findViewById(R.id.nameView);
            book = itemView.findViewById(R.id.book);
        }
    }

    /**
     * Call after changing data and before reading the flags: it sets all three to true, then
     * rebinds so the visible rows set them again.
     */
    public void myNotify() {
        isPhoneComplete = true;
        isRelationComplete = true;
        isNameComplete = true;
        notifyDataSetChanged();
    }
}
