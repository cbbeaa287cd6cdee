/*
 * Lists loan records for one status code, taken from the "type" intent extra, and for some
 * statuses shows header totals above the list. initView sets the title, which of the two header
 * blocks is visible, and whether load-more is allowed. onResume and pull-to-refresh reload from
 * the start, while load-more asks for further records. getData runs the request on the network
 * thread pool, parses "model", fills the totals, replaces or extends the shared data list the
 * adapter reads, and then stops any refresh or load-more animation. Tapping a row opens
 * NewLoanDetailActivity with that row's oid and the same type.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zensaza.haolai.Adapter.NewLoanHistoryAdapter;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.NiceRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoanHistoryActivity extends BaseActivity {

    private NiceRecyclerView recyclerView;
    private SmartRefreshLayout smart;
    private TextView t1;
    private TextView t2;
    private TextView n1;
    private TextView n2;
    private View v1;
    private View v2;

    /**
     * index stays 0 and is used only as the refresh start. num starts at 20 and is both the
     * refresh size and the load-more start offset. It grows by the list length of each load-more
     * response.
     */
    private int index = 0;
    private int num = 20;
    private int intentType;

    private List<Map<String, Object>> data = new ArrayList<>();
    private NewLoanHistoryAdapter adapter;

    /**
     * Set in initView and cleared in onDestroy, so it points to a live screen only between those
     * two calls.
     */
    public static NewLoanHistoryActivity instance;

    /**
     * Formats totals with two decimals and at least one integer digit, e.g. 1234.5 becomes
     * "1234.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_new_loan_history);

        instance = this;

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);

        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        n1 = (TextView) findViewById(R.id.n1);
        n2 = (TextView) findViewById(R.id.n2);

        smart = (SmartRefreshLayout) findViewById(R.id.smart);
        recyclerView = (NiceRecyclerView) findViewById(R.id.recyclerView);

        // The adapter holds the same list object that getData clears and fills, so rows change
        // after notifyDataSetChanged.
        adapter = new NewLoanHistoryAdapter(this,data);
        recyclerView.setAdapter(adapter);

        // The default 0 matches no case below, so the title and header visibility stay as the
        // layout defines them.
        intentType = getIntent().getIntExtra("type",0);

//        intentType 1申请中 2已放款 3已逾期 4已拒绝 5续期中 6已还清

        switch (intentType){
            // Across the cases, load-more is enabled only for 4 and 6. v1, which holds t1 and t2,
            // is shown for 2 and 6, and v2, which holds n1 and n2, is shown only for 3.
            case 1:
                setTopTitle("申请中");
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                smart.setEnableLoadmore(false);
                break;
            case 2:
                setTopTitle("已放款");
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                t1.setText("合计借款金额(元)");
                smart.setEnableLoadmore(false);
                break;
            case 3:
                setTopTitle("已逾期");
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                smart.setEnableLoadmore(false);
                break;
            case 4:
                setTopTitle("已拒绝");
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                smart.setEnableLoadmore(true);
                break;
            case 5:
                setTopTitle("续期中");
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                smart.setEnableLoadmore(false);
                break;
            case 6:
                setTopTitle("已还清");
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                t1.setText("合计已还金额(元)");
                smart.setEnableLoadmore(true);
                break;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is reloaded every time the screen comes back to the foreground, for
        // example on return from the detail screen.
        loadNetData(false);
    }

    @Override
    protected void initEvent() {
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

        adapter.setOnMyItemClickListener(new NewLoanHistoryAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(NewLoanHistoryActivity.this,NewLoanDetailActivity.class);
                // position indexes the shared data list. The "oid" value in each row was copied
                // from the record's "bOid".
                intent.putExtra("oid",(String)data.get(position).get("oid"));
                intent.putExtra("type",intentType);
                startActivity(intent);
            }
        });
    }

    private void loadNetData(boolean isLoadMore){
        // Worked example: the first refresh sends start 0 and end 20. A load-more then sends start
        // 20 and end 10. If it returns 10 records, num becomes 30, so the next load-more starts at
        // 30 and a later refresh sends 0 and 30, covering every row loaded so far.
        int start = index, end = num;
        if(isLoadMore){
            start = num;
            end = 10;
        }
        getData(start, end, intentType, isLoadMore);
    }

    private void getData(final int start, final int end, final int tag, final boolean isLoadMore){

        if(NetUtil.isNetWorking(NewLoanHistoryActivity.this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.newLoanHisList(start, end, tag + "", new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try{
                                JSONObject jb = new JSONObject(result);
                                JSONObject model = jb.optJSONObject("model");

                                // If "model" is absent, model is null and this call throws. The
                                // catch below then shows the failure toast.
                                double sum = model.optDouble("sum");
                                double oversum = model.optDouble("oversum");

                                // Types 2 and 6 show sum in t2. Type 3 shows sum in n1 and oversum
                                // in n2. Other types leave the header untouched.
                                switch (intentType){
                                    case 2:
                                        t2.setText(df.format(sum));
                                        break;
                                    case 3:
                                        n1.setText(df.format(sum));
                                        n2.setText(df.format(oversum));
                                        break;
                                    case 6:
                                        t2.setText(df.format(sum));
                                        break;
                                }

                                JSONArray ja = model.optJSONArray("list");

                                // A refresh clears the list so the response replaces it, and a
                                // load-more keeps it and appends. When "list" is absent, ja is
                                // null and ja.length() throws into the catch.
                                if(isLoadMore){
                                    if(data.size() > 0){
                                        num += ja.length();
                                    }else{
                                        num += ja.length();
                                        smart.finishLoadmore(true);
                                    }
                                }else{
                                    data.clear();
                                }

                                if(ja != null && ja.length() > -1){
                                    for(int k = 0;k < ja.length();k++){
                                        JSONObject jo = ja.optJSONObject(k);
                                        // Each record becomes a map with the keys the adapter
                                        // reads. intentType is copied into every row.
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("intentType",intentType);
                                        map.put("amount",jo.optDouble("amount"));
                                        map.put("picture",jo.optString("picture"));
                                        map.put("projectName",jo.optString("projectName"));
                                        map.put("examineState",jo.optString("examineState"));
                                        map.put("submitTime",jo.optString("submitTime"));
                                        map.put("loantime",jo.optString("loantime"));
                                        map.put("adoptTime",jo.optString("adoptTime"));
                                        map.put("oid",jo.optString("bOid"));
                                        map.put("amountDue",jo.optDouble("amountDue"));
                                        map.put("repaymentTime",jo.optString("repaymentTime"));
                                        map.put("returnTime",jo.optString("returnTime"));
                                        map.put("overday",jo.optInt("overday"));
                                        map.put("sday",jo.optInt("sday"));
                                        map.put("renewalDay",jo.optString("renewalDay"));
                                        map.put("renewalTime",jo.optString("renewalTime"));
                                        data.add(map);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                showToast("获取记录失败，请稍候再试");
                            }

                            // These run after both a parsed response and a caught exception, so
                            // the indicators stop either way.
                            smart.finishRefresh();
                            smart.finishLoadmore();
                        }

                        @Override
                        public void onFail(String response) {
                            try{
                                JSONObject jb = new JSONObject(response);
                                String message = jb.optString("message");
                                // A blank or missing server message falls back to the generic
                                // failure toast.
                                if(StringUtil.isSpace(message)){
                                    showToast("获取记录失败，请稍候再试");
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
                            // Network errors and token errors only stop the indicators and show no
                            // message.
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
            // When offline, no request is made and the indicators are stopped at once.
            showToast(R.string.net_error);
            smart.finishRefresh();
            smart.finishLoadmore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed screen.
        instance = null;
    }
}
