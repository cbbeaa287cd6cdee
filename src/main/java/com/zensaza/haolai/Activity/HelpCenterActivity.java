/*
 * Shows the help-center list. initView wires a vertical RecyclerView to HelpAdapter over the
 * shared data list. initEvent starts the first fetch and hooks up pull-to-refresh, load-more and
 * item taps. Every fetch goes through loadNetData, which turns the paging fields into an offset
 * and a count, and then through getHelpCenterL, which parses the JSON reply into oid/title/content
 * maps, replaces or extends data, and shows or hides the empty tip. The num field also counts the
 * rows already loaded, so a refresh asks again for everything shown while load-more continues
 * after it.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zensaza.haolai.Adapter.HelpAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 帮助中心列表
 */
public class HelpCenterActivity extends BaseActivity {

    /**
     * Backing list owned by this activity and handed to HelpAdapter, so changes appear only after
     * notifyDataSetChanged; each map holds the keys oid, title and content.
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private HelpAdapter adapter;
    /**
     * index stays 0, while num starts as the first page size and grows by each load-more result,
     * e.g. 10, then 15 after a load-more returns 5 rows.
     */
    private int index = 0, num = 10;
    private RecyclerView recyclerView;
    private TextView emptyTip;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_help_center);

        setTopTitle("帮助中心");

        // Built here because initEvent later registers its click listener on this adapter, so
        // initView has to run first.
        adapter = new HelpAdapter(this, R.layout.item_single_text, data, true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);

        emptyTip = (TextView) findViewById(R.id.emptyTip);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // The first load replaces the list; refresh repeats the same request from offset 0 with
        // the current num, so every row loaded so far is fetched again.
        loadNetData(index, num, false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadNetData(index, num, false);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadNetData(index, num, true);
            }
        });

        adapter.setOnMyItemClickListener(new HelpAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HelpCenterActivity.this, HelpDetailActivity.class);
                // Only the adapter position is passed to the detail screen, not the row's oid.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }

    /**
     * For load-more, the count already loaded becomes the offset and BASE_EVERY_ADD the page size,
     * so with num at 10 the request starts at row 10; the parameters shadow the fields, so the
     * fields change only in the success callback.
     */
    private void loadNetData(int index, int num, boolean isLoadMore) {
        if (isLoadMore) {
            index = num;
            num = BASE_EVERY_ADD;
        }
        getHelpCenterL(index, num, isLoadMore);
    }

    private void getHelpCenterL(int index, int num, final boolean isLoadMore) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getHelpCenterL(index, num, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // Stops the refresh or load-more indicator before parsing, so it ends even if
                    // parsing throws.
                    finishRefresh();
                    Define.ActivityCenterList activityList = new Gson().fromJson(result, Define.ActivityCenterList.class);
                    List<Define.ActivityCenter> model = activityList.model;
                    // A null model leaves the list untouched, but the empty tip is still updated
                    // below.
                    if (model != null) {
                        if (isLoadMore) {
                            // Advancing num by the rows actually returned keeps the next load-more
                            // offset and the next refresh size in line with what is on screen.
                            HelpCenterActivity.this.num += model.size();
                        } else {
                            try {
                                data.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int j = 0; j < model.size(); j++) {
                            Map item = new HashMap<>();
                            item.put("oid", model.get(j).oid);
                            item.put("title", model.get(j).title);
                            item.put("content", model.get(j).content);
                            data.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    listHandle();
                }

                @Override
                public void onFail(String response) {
                    finishRefresh();
                    showToast("获取帮助列表失败，请稍后再试");
                }

                @Override
                public void onError(Call call, Exception exception) {
                    finishRefresh();
                }

                @Override
                public void onTokenError(String response) {
                    finishRefresh();
                }
            });
        } else {
            // Without a network no request is sent, and the indicator is stopped so the gesture
            // does not hang.
            showToast(R.string.net_error);
            finishRefresh();
        }
    }

    /**
     * Shows the empty tip only when the list holds no rows.
     */
    private void listHandle() {
        if (data != null && data.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }
}
