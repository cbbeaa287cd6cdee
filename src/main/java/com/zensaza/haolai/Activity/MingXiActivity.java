/*
 * Lists money entries for the id passed in the "oid" intent extra. initView binds an adapter to
 * the shared data list and then calls getData. getData checks connectivity and posts the request
 * to the network thread pool. On success it appends one map per element of the response's "model"
 * array to that list and notifies the adapter. On failure it shows the server message or a default
 * toast, and token and transport errors get no handling.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;

import com.zensaza.haolai.Adapter.MingxiAdapter;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.NiceRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MingXiActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private List<Map<String,Object>> data = new ArrayList<>();
    private MingxiAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_ming_xi);
        setTopTitle("明细");
        recyclerView = (NiceRecyclerView) findViewById(R.id.recyclerView);

        // The adapter holds this same list instance, so entries added to data appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new MingxiAdapter(this,data);
        recyclerView.setAdapter(adapter);

        // Passed on unchanged, including null when the extra is absent.
        String oid = getIntent().getStringExtra("oid");
        getData(oid);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    private void getData(final String oid){
        if (NetUtil.isNetWorking(this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getMingxi(oid, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray array = new JSONObject(response).optJSONArray("model");
                                // Entries are appended and data is never cleared here, so rows
                                // accumulate in response order.
                                for (int i = 0;i < array.length();i ++){
                                    JSONObject jo = array.optJSONObject(i);
                                    Map<String,Object> map = new HashMap<>();
                                    // The response field "mony" is read as a double and stored
                                    // under the key "money"; a missing or non-numeric value
                                    // becomes 0.
                                    map.put("money",jo.optDouble("mony",0));
                                    // optString yields an empty string when the field is absent,
                                    // so "stat" and "ctime" are never null in the map.
                                    map.put("stat",jo.optString("stat"));
                                    map.put("ctime",jo.optString("ctime"));
                                    data.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            try {
                                String message = new JSONObject(response).optString("message");
                                // When the server message is blank by StringUtil.isSpace, a fixed
                                // fallback text is shown instead of an empty toast.
                                if (StringUtil.isSpace(message)){
                                    showToast("获取明细失败，请稍候再试");
                                }else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTokenError(String response) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
                }
            });
        }else {
            showToast(R.string.net_error);
        }
    }
}
