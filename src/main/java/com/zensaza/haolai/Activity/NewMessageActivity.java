/*
 * Shows one category of messages (system, loan or collection, chosen by the "type" extra) as a
 * paged list that supports pull-to-refresh and load-more. Both gestures and the first load go
 * through loadNetData, which turns the paging fields index and num into a start/count pair and
 * hands them to getData. getData fetches on the network thread pool, rebuilds or extends the
 * shared data list, then sortData orders it newest-first and marks date headers before the adapter
 * is notified. Opening the screen also fires a status update for the category, and tapping a row
 * opens a detail screen with that row's position.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zensaza.haolai.Adapter.NewMessageAdapter;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.NiceRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMessageActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private SmartRefreshLayout smart;

    /**
     * index is the fixed start offset for refreshes; num is both the first page size and, after
     * load-mores, the offset of the next page.
     */
    private int index = 0;
    private int num = 20;
    private int intentType = 1;

    private List<Map<String,Object>> data = new ArrayList<>();
    private NewMessageAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_new_message);

        // Any other value, including the default 0, matches no case below, so no title is set and
        // no status update is sent.
        intentType = getIntent().getIntExtra("type",0);
        switch (intentType){
            case 1:
                setTopTitle("系统消息");
                updateMsgStatus(1);
                break;
            case 2:
                setTopTitle("贷款消息");
                updateMsgStatus(2);
                break;
            case 3:
                setTopTitle("催收消息");
                updateMsgStatus(3);
                break;
        }

        recyclerView = (NiceRecyclerView) findViewById(R.id.recyclerView);
        // The adapter keeps a reference to data, so later changes to the list show up after
        // notifyDataSetChanged.
        adapter = new NewMessageAdapter(this,data);
        recyclerView.setAdapter(adapter);
        smart = (SmartRefreshLayout) findViewById(R.id.smart);
    }

    @Override
    protected void initEvent() {
        // initEvent relies on initView having created smart and adapter first.
        smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadNetData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadNetData(false);
            }
        });

        adapter.setOnMyItemClickListener(new NewMessageAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets the tapped position, the fixed tag "3" and this screen's
                // category.
                startActivity(new Intent(NewMessageActivity.this, HelpDetailActivity.class)
                        .putExtra("pos", position).putExtra("tag", "3").putExtra("type", intentType));
            }
        });
    }

    @Override
    protected void initData() {
        loadNetData(false);
    }

    /**
     * Paging example: the first load asks for start 0, count 20; a load-more asks for start 20,
     * count 10 and, if rows come back, num becomes 30, so the next load-more starts at 30. A
     * refresh then asks for start 0, count 30, reloading everything seen so far.
     */
    private void loadNetData(boolean isLoadMore){
        int start = index, end = num;
        if(isLoadMore){
            start = num;
            end = 10;
        }
        getData(start, end, intentType, isLoadMore);
    }

    /**
     * When the device is offline, no request is made; the user gets a toast and both spinners are
     * stopped at once.
     */
    private void getData(final int start, final int end, final int tag, final boolean isLoadMore){

        if(NetUtil.isNetWorking(NewMessageActivity.this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.newsList(start+"", end+"", tag, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try{
                                JSONObject jb = new JSONObject(result);
                                JSONArray model = jb.optJSONArray("model");

                                // A missing "model" array leaves data untouched.
                                if(model != null){
                                    // Only a non-empty load-more page advances num, so an empty
                                    // page does not move the offset.
                                    if(isLoadMore){
                                        if(model.length() > 0){
                                            num += 10;
                                        }else{
                                            smart.finishLoadmore(true);
                                        }
                                    }else{
                                        // A refresh replaces the list rather than appending to it.
                                        data.clear();
                                    }

                                    for(int k = 0;k < model.length();k++){
                                        JSONObject jo = model.optJSONObject(k);
                                        Map<String,Object> map = new HashMap<>();
                                        String ctime = jo.optString("ctime");
                                        map.put("oid",jo.optString("oid"));
                                        map.put("status",jo.optString("status"));
                                        map.put("ctime",ctime);
                                        map.put("title",jo.optJSONObject("news").optString("title"));
                                        map.put("text",jo.optJSONObject("news").optString("text"));
                                        map.put("type",jo.optJSONObject("news").optString("type"));
                                        map.put("star",jo.optJSONObject("news").optString("star"));
                                        try{
                                            // With ctime in "yyyy-MM-dd HH:mm:ss" form, the first
                                            // 11 characters are the date and the following space,
                                            // used to group rows by day. A shorter ctime makes
                                            // substring throw, and the tag falls back to "".
                                            map.put("tag",ctime.substring(0,11));
                                        }catch (Exception e){
                                            map.put("tag","");
                                        }
                                        // showTime is recomputed for every row by sortData, so
                                        // false here is only a placeholder.
                                        map.put("showTime",false);
                                        data.add(map);
                                    }
                                    // Sorting runs over the whole list, so appended pages are
                                    // merged into date order with the existing rows.
                                    sortData();
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Both finish calls run on every outcome so whichever spinner is
                            // active stops.
                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }

                        @Override
                        public void onFail(String response) {
                            try{
                                JSONObject jb = new JSONObject(response);
                                String message = jb.optString("message");
                                // When the failure body has no usable message, a generic failure
                                // toast is shown instead.
                                if(StringUtil.isSpace(message)){
                                    showToast("消息列表获取失败，请稍候再试");
                                }else{
                                    showToast(message);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }

                        @Override
                        public void onTokenError(String response) {
                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }
                    });
                }
            });
        }else{
            showToast(R.string.net_error);
            smart.finishRefresh();
            smart.finishLoadmore();
        }
    }

    private void sortData(){
        Collections.sort(data,new Comparator<Map<String,Object>>() {
            public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                int flag = 0;
                try {
                    // Both ctime values are parsed with the same pattern used for the tag. A parse
                    // failure leaves flag at 0, so such rows compare as equal.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String ctime1 = (String)o1.get("ctime");
                    String ctime2 = (String)o2.get("ctime");
                    Date dt1 = sdf.parse(ctime1);
                    Date dt2 = sdf.parse(ctime2);
                    if(dt1.getTime() == dt2.getTime()){
                        flag = 0;
                    }
                    else{
                        // A later time sorts first: for example, if dt1 is one second after dt2,
                        // the difference is 1000 and flag is -1.
                        if(dt1.getTime() - dt2.getTime() > 0){
                            flag = -1;
                        }else{
                            flag = 1;
                        }
                    }
                } catch (Exception e) {

                }
                return flag;  //按时间倒序，较新的排在前面
            }

        });
        // A header is shown on the first row, on any row after a row with a blank tag, and
        // wherever the day tag changes. For tags A, A, B the flags are true, false, true.
        for(int i = 0;i < data.size();i++){
            String previousTagStr = (i == 0 ? "" : (String)data.get(i - 1).get("tag"));
            String currentTagStr = (String)data.get(i).get("tag");
            if(StringUtil.isSpace(previousTagStr)){
                data.get(i).put("showTime",true);
            }else{
                if(currentTagStr.equals(previousTagStr)){
                    data.get(i).put("showTime",false);
                }else{
                    data.get(i).put("showTime",true);
                }
            }
        }
    }

    /**
     * The request marks the category's messages on the server, and every callback is ignored, so
     * the result does not affect the list.
     */
    private void updateMsgStatus(final int tag){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.updateMsgStatus(tag, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(String response) {

                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String response) {

                    }
                });
            }
        });
    }
}
