/*
 * Binds product records to rows that show a name, a range text, a rounded image and a row of label
 * chips. Each bind rebuilds the label container from the record's "label" list, creating one
 * styled TextView per entry, so chips from a recycled row are cleared. Images load through
 * ImageLoader with shared display options, and clicks are forwarded with the row view and its
 * bind-time position.
 */
package com.zensaza.haolai.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.FlowLiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder>{

    private Context context;
    private int resourceId;
    /**
     * Empty by default so the list shows no rows until the three-argument constructor supplies a
     * list.
     */
    private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
    private onMyItemClickListener listener;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductAdapter(Context activity, int textViewResourceId, List<Map<String,Object>> data) {
        this.context = activity;
        this.resourceId = textViewResourceId;
        this.data = data;
    }

    /**
     * One options object is shared by every image load; the displayer draws rounded corners with a
     * radius of 20.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
            .showImageOnFail(R.mipmap.pro_pd) //设置图片加载或解码过程中发生错误显示的图片
            .build();

    public void setOnMyItemClickListener(onMyItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String titleStr = (String)data.get(position).get("name");
        // When StringUtil.isSpace returns true for the name, a placeholder name is shown instead.
        if (StringUtil.isSpace(titleStr))
            holder.name.setText("暂无名称");
        else
            holder.name.setText(titleStr);

        String rangeStr = (String) data.get(position).get("range");
        // The range is shown exactly as stored, without any fallback text.
        holder.range.setText(rangeStr);

        String imgStr = (String) data.get(position).get("img");
        // A file name is appended to a fixed base address; a blank value shows the bundled
        // placeholder, which is also the image the options use when loading fails.
        if (StringUtil.isSpace(imgStr))
            holder.img.setImageResource(R.mipmap.pro_pd);
        else
            ImageLoader.getInstance().displayImage("http://www.loanapp.example/Files/"+imgStr, holder.img, options);

        // The cast is unchecked, so the list must hold Strings; otherwise the failure surfaces
        // when sortFlowRadioGroup reads an entry.
        List<String> lables = (List<String>) data.get(position).get("label");
        if (lables != null) {
            sortFlowRadioGroup(holder.flowLiner, lables);
        } else {
            // Without labels the container is still emptied, so a recycled row shows no leftover
            // chips.
            holder.flowLiner.removeAllViews();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes holder.itemView together with the position captured when this row was
                    // bound.
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView name,range;
        public ImageView img;
        public FlowLiner flowLiner;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            range = (TextView) itemView.findViewById(R.id.range);
            img = (ImageView) itemView.findViewById(R.id.img);
            flowLiner = (FlowLiner)itemView.findViewById(R.id.flowLiner);
        }
    }

    public interface onMyItemClickListener{
        public void onItemClick(View v, int position);
    }

    /**
     * Adds the labels to the container in list order, after first removing every existing child.
     */
    private void sortFlowRadioGroup(FlowLiner flowRadioGroup, List<String> data) {
        flowRadioGroup.removeAllViews();

        LinearLayout.LayoutParams params_rb = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels (left, top, right, bottom); this one params object is shared by
        // every label added below.
        params_rb.setMargins(0, 7, 7 ,7);

        for (int i = 0; i < data.size(); i++) {
            TextView textview = new TextView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The addView call at the end replaces these params with params_rb, so every label
            // ends up with the shared margins.
            textview.setLayoutParams(layoutParams);

            String str = data.get(i);
            textview.setText(str);
            textview.setGravity(Gravity.CENTER);
            // The size is in scaled pixels, while the padding on the next line is in raw pixels.
            textview.setTextSize(10f);
            textview.setPadding(16, 5, 16, 5);
            textview.setTextColor(Color.parseColor("#d1d1d1"));// 前景色
            textview.setBackgroundResource(R.drawable.lable_bg);// 背景色

            flowRadioGroup.addView(textview, params_rb);
        }
    }

}
