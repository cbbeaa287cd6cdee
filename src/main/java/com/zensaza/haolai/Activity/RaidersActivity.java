/*
 * Shows a pull-to-refresh, load-more list of loan strategy entries fetched from the server, and
 * opens a detail screen for a tapped entry. initEvent starts the first load and wires the refresh
 * and load-more gestures to loadNetData, which picks the request range and passes it to
 * getRaidersList. That callback turns each returned item into an oid/title/content map, puts it in
 * the data list behind the adapter, and then shows or hides the empty tip. The num field carries
 * state across calls: it grows with each load-more batch, and it sets both the next load-more
 * offset and the size of a refresh.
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

//借款攻略
public class RaidersActivity extends BaseActivity {
    private HelpAdapter adapter;
    private List<Map<String, String>> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyTip;
    /**
     * index is the fixed offset 0 for refreshes. num starts as the first page size and grows by
     * each load-more batch.
     */
    private int index = 0, num = 10;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_raiders);
        setTopTitle("借款攻略");

        adapter = new HelpAdapter(this, R.layout.item_single_text, data, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        emptyTip = (TextView) findViewById(R.id.emptyTip);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableRefresh(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // The first load behaves like a refresh: it asks for num items starting at index.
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
                Intent intent = new Intent(RaidersActivity.this, HelpDetailActivity.class);
                // Reads the tapped row's map from data by position. The keys match those filled in
                // getRaidersList.
                intent.putExtra("oid", data.get(position).get("oid"));
                intent.putExtra("title", data.get(position).get("title"));
                intent.putExtra("content", data.get(position).get("content"));
                startActivity(intent);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name, and callers pass the current field
     * values. Example: with num at 10, a refresh requests start 0 and count 10, while load-more
     * requests start 10 and count BASE_EVERY_ADD.
     */
    private void loadNetData(int index, int num, boolean isLoadMore) {
        int startIndex, every;
        if (isLoadMore) {
            startIndex = num;
            every = BASE_EVERY_ADD;
        } else {
            startIndex = index;
            every = num;
        }
        getRaidersList(startIndex, every, isLoadMore);
    }

    private void getRaidersList(int i, int n, boolean isLoadMore) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getRaidersL(i, n, new MApiResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // The refresh or load-more indicator is stopped on every outcome, including
                    // failure, error, token error and no network.
                    finishRefresh();

                    Gson gson = new Gson();
                    Define.ActivityCenterList data = gson.fromJson(response, Define.ActivityCenterList.class);
                    List<Define.ActivityCenter> list = data.model;
                    if (list != null) {
                        if (isLoadMore) {
                            // Only load-more advances num, by the count actually returned. For
                            // example, 10 plus a 7-item batch gives 17, which becomes the next
                            // offset and the next refresh size.
                            num = num + list.size();
                        } else {
                            try {
                                // A refresh replaces the whole list, so old entries are removed
                                // before the new ones are appended. The outer name is needed
                                // because a local called data shadows the field.
                                RaidersActivity.this.data.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("oid", list.get(i).oid);
                            map.put("title", list.get(i).title);
                            map.put("content", list.get(i).content);
                            RaidersActivity.this.data.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Runs even when the response has no list, so the empty tip reflects whatever
                    // data holds now.
                    listHandle();
                }

                @Override
                public void onFail(String response) {
                    finishRefresh();
                    showToast("获取借款攻略列表失败，请稍后再试");
                }

                @Override
                public void onError(Call call, Exception e) {
                    finishRefresh();
                }

                @Override
                public void onTokenError(String response) {
                    finishRefresh();
                }
            });
        } else {
            // Without a connection no request is sent, and the indicator is stopped straight away.
            showToast(R.string.net_error);
            finishRefresh();
        }
    }

    private void listHandle() {
        if (data != null && data.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }
}
