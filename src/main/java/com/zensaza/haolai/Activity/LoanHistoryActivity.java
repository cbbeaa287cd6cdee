/*
 * Shows the user's loan records in a paged RecyclerView with pull-to-refresh and load-more.
 * onResume and a pull refresh reload from the start through loadNetData, and load-more asks for
 * the next slice. getLoanHL runs the request on the network thread pool; its success callback
 * clears the rows unless it is loading more, appends rows through parseJson, stops the refresh
 * animation and toggles the empty tip. The data list is the same object held by
 * LoanHistoryAdapter, so rows are changed in place and the adapter is notified.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zensaza.haolai.Adapter.LoanHistoryAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 借款记录
 */

public class LoanHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView emptyTip;

    private LoanHistoryAdapter adapter;
    /**
     * Rows shared with the adapter, each keyed by title, oid, id, money, time and status.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Start offset for a fresh load; nothing in this screen changes it from 0.
     */
    private int index = 0;
    /**
     * Size of a fresh load and start offset of the next load-more; parseJson raises it by the
     * number of rows each load-more returns.
     */
    private int num = 10;

    /**
     * Fills data with three identical sample rows whose status is 0, 1 and 2.
     */
    private void initTestData() {
        for (int i = 0; i < 3; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", "借款项目王五");
            item.put("id", "123456789");
            item.put("money", "500");
            item.put("time", "17");
            item.put("status", i);
            data.add(item);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_loan_history);
        setTopTitle("借款记录");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LoanHistoryAdapter(this, R.layout.loan_history_item, data);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        emptyTip = (TextView) findViewById(R.id.emptyTip);
    }

    @Override
    protected void initEvent() {
        adapter.setOnMyItemClickListener(new LoanHistoryAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("itemClick", "click" + position);
                Intent intent = new Intent(LoanHistoryActivity.this, LoanDetailActivity.class);
                // The row's "oid" was set by parseJson and opens LoanDetailActivity for that loan.
                intent.putExtra("oid", (String) data.get(position).get("oid"));
                startActivity(intent);
            }
        });

        // smartRefreshLayout comes from the base class; both gestures are turned on here.
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh asks for num rows from index, so after load-mores have raised num to
                // 20, it reloads rows 0 to 19 in one request.
                loadNetData(index, num, false);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadNetData(index, num, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, replacing the current rows.
        loadNetData(index, num, false);
    }

    private void loadNetData(int index, int num, boolean isLoadMore) {

        int start = index;
        int end = num;

        if (isLoadMore) {
            // Load-more starts at num and asks for BASE_EVERY_ADD rows: with num 10, the request
            // starts at offset 10.
            start = num;
            end = BASE_EVERY_ADD;
        }

        getLoanHL(start, end, isLoadMore);
    }

    /**
     * 获取借款记录
     */
    private void getLoanHL(final int start, final int size, final boolean isLoadMore) {

        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                public void run() {
                    httpInterface.getBorrowingList(start, size, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("获取贷款记录成功", result);


                            // Only a fresh load clears the rows, so load-more results are appended
                            // after the existing ones.
                            if (!isLoadMore) { // 非loadMore
                                try {
                                    data.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            parseJson(result, isLoadMore);

                            // Every callback branch ends the refresh or load-more animation, so
                            // the spinner stops on success, failure, error and token error.
                            finishRefresh();

                            //  非空处理
                            listHandle();
                        }

                        @Override
                        public void onFail(String response) {
                            Log.e("获取贷款记录成功", response);
                            showToast("获取列表失败！");
                            // 结束上拉下拉刷新
                            finishRefresh();

                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            // 结束上拉下拉刷新
                            finishRefresh();

                        }

                        @Override
                        public void onTokenError(String response) {
                            // 结束上拉下拉刷新
                            finishRefresh();

                        }
                    });
                }
            });
        } else {
            // When offline, no request is sent; the toast shows and the animation stops.
            showToast(R.string.net_error);
            finishRefresh();
        }
    }

    /**
     * 解析借款记录并刷新列表
     *
     * @param result
     */
    private void parseJson(String result, boolean isLoadMore) {

        Gson gson = new Gson();

        Define.LoanHistoryDetails loanHistoryDetails = gson.fromJson(result, Define.LoanHistoryDetails.class);

        List<Define.LoanDetailsModel> models = loanHistoryDetails.model;

        if (isLoadMore) {
            // num grows by the rows received, so the next load-more starts after the last row; an
            // empty page leaves num unchanged, and the same offset is requested again.
            num += models.size();
        }


        for (Define.LoanDetailsModel loanDetailsModel : models) {

            String title = loanDetailsModel.project.projectName;
            String oid = loanDetailsModel.oid;
            String id = loanDetailsModel.borrowingNumber;
            double money = loanDetailsModel.amount;
            String time = loanDetailsModel.loanDays;
            String status = loanDetailsModel.examineState;

            Map<String, Object> item = new HashMap<>();
            item.put("title", title);
            item.put("oid", oid);
            item.put("id", id);
            // money is stored as a double from the model, while the sample rows hold a string.
            item.put("money", money);
            item.put("time", time);
            item.put("status", status);
            data.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 空列表处理
     */
    private void listHandle() {
        // The empty tip shows only when no rows remain after a load.
        if (data != null && data.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }
}
