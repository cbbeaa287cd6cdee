/*
 * Lists all products. On load it fetches the project list, flattens each entry into a map of
 * display fields and shows them in a RecyclerView whose adapter holds the same list. Tapping a row
 * opens LoanDetailSubmitActivity with that row's oid. The activity publishes itself in a static
 * instance field between initView and onDestroy.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.zensaza.haolai.Adapter.LoanListAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 全部产品
 */
public class LoanListActivity extends BaseActivity {
    public static LoanListActivity instance;
    private RecyclerView recyclerView;
    private LoanListAdapter adapter;
    /**
     * Passed to the adapter by reference, so it is cleared and refilled in place and then followed
     * by notifyDataSetChanged, rather than replaced.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        setContainer(R.layout.activity_loan_list);
        setTopTitle("全部产品");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LoanListAdapter(this, R.layout.item_recommend, data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getProjectList();
    }

    @Override
    protected void initEvent() {
        adapter.setOnMyItemClickListener(new LoanListAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(LoanListActivity.this, LoanDetailSubmitActivity.class);
                // position indexes the same list the adapter was given, so the tapped row maps to
                // the matching entry.
                intent.putExtra("oid", (String) data.get(position).get("oid"));
                startActivity(intent);
            }
        });
    }

    private void getProjectList() {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getProjectList(new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("getProjectList", result);
                    // Each model entry has a nested project with oid, name and introduction, plus
                    // money and num; these are copied into flat map keys.
                    Define.GetProjectList list = new Gson().fromJson(result, Define.GetProjectList.class);
                    // Cleared before the null check, so a response without a model empties the
                    // list.
                    data.clear();
                    if (list.model != null) {
                        for (Define.ProjectModelAndNum item : list.model) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("oid", item.project.oid);
                            map.put("projectName", item.project.projectName);
                            map.put("briefIntroduction", item.project.briefIntroduction);
                            map.put("money", item.money);
                            map.put("num", item.num);
                            data.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String response) {
                    // Failure bodies are parsed with the login response type only to reach its
                    // message field; a blank message falls back to the default text.
                    Define.Login login = new Gson().fromJson(response, Define.Login.class);
                    showToast(StringUtil.isSpace(login.message) ? "获取产品失败，请稍候再试！" : login.message);
                }

                // Token errors and network errors are ignored here, which leaves the list as it
                // was.
                @Override
                public void onTokenError(String response) {
                }

                @Override
                public void onError(Call call, Exception e) {
                }
            });
        } else {
            showToast(R.string.net_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
