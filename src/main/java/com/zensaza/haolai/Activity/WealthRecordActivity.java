/*
 * Fetches a list of money records from the server and shows them in a vertical list. initView
 * turns the intent's "type" extra into a request flag and binds the adapter to the shared data
 * list. initData then sends the request on the network thread pool. On success, each JSON entry
 * becomes a map with time, money and classification, is appended to that same list, and the
 * adapter is told to refresh.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.zensaza.haolai.Adapter.WealthHistoryAdapter;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class WealthRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<Map<String,Object>> data=new ArrayList<>();
    private WealthHistoryAdapter adapter;
    private int type;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_wealth_record);
        // A missing extra yields -1.
        type=getIntent().getIntExtra("type",-1);
        // An intent type of 1 becomes 0, and any other value becomes 1, including -1 from a
        // missing extra or 2. The adapter and the request both get this mapped value.
        if (type==1){
            type=0;
        }else {
            type=1;
        }
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager lm= new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // The adapter holds the same list object that onSuccess appends to, so new rows only
        // appear after notifyDataSetChanged.
        adapter=new WealthHistoryAdapter(this,R.layout.item_wealth_record,data,type);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getWealthRecord(type);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Only onSuccess acts; token errors, failures and errors leave the list untouched.
     */
    private void getWealthRecord(final int type){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getWealthHistory(type, new MApiResultCallback() {
                    @Override
                    public void onTokenError(String msg) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("充值提现记录",result);
                        try {
                            JSONArray model=new JSONObject(result).optJSONArray("model");
                            // Entries are appended without clearing the list first, so each call
                            // adds to the rows already there.
                            for (int i=0;i<model.length();i++){
                                JSONObject jo=model.optJSONObject(i);
                                String time=jo.optString("ctime");
                                double money=jo.optDouble("money");
                                Map item=new HashMap();
                                item.put("time",time);
                                // Money is kept as the double's string form, so 12.5 becomes
                                // "12.5" and 100 becomes "100.0".
                                item.put("money",money+"");
                                item.put("classification",jo.optString("classification"));
                                data.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }
                });
            }
        });
    }

}
