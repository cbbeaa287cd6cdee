/*
 * Home tab: three buttons that open other screens, plus a product list loaded from getIndexProject
 * each time the view is created. The JSON reply is parsed into Define.firstPro and flattened into
 * maps in the data list that the adapter shows; item clicks read "oid" back from that same list.
 * The static redPoint exposes the unread-message dot view to other code.
 */
package com.zensaza.haolai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.LoanDetailSubmitActivity;
import com.zensaza.haolai.Activity.LoanListActivity;
import com.zensaza.haolai.Activity.MessageClassActivity;
import com.zensaza.haolai.Activity.RaidersActivity;
import com.zensaza.haolai.Adapter.ProductAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.HttpInterface;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    //未读消息红点
    public static View redPoint;

    /**
     * Shared with the adapter and rebuilt in place, so the adapter's reference stays valid and
     * click positions index straight into it.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private ProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Static, and reassigned each time the view is created, so it points to the latest view.
        redPoint = view.findViewById(R.id.redPoint);
        view.findViewById(R.id.message).setOnClickListener(this);
        view.findViewById(R.id.allPro).setOnClickListener(this);
        view.findViewById(R.id.raiders).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter(getActivity(), R.layout.item_product, data);
        adapter.setOnMyItemClickListener(new ProductAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), LoanDetailSubmitActivity.class);
                intent.putExtra("oid", (String) data.get(position).get("oid"));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so notifyDataSetChanged in the callback reaches
        // the list.
        getIndexProject();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageClassActivity.class));
                break;
            case R.id.allPro:
                startActivity(new Intent(getActivity(), LoanListActivity.class));
                break;
            case R.id.raiders:
                startActivity(new Intent(getActivity(), RaidersActivity.class));
                break;
        }
    }

    /**
     * 获取首页产品
     */
    private void getIndexProject() {
        new HttpInterface(getActivity()).getIndexProject(new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("getIndexProject", result);
                Define.firstPro pro = new Gson().fromJson(result, Define.firstPro.class);
                // Old items are cleared first, so each success replaces the list; a null model1
                // leaves it empty.
                data.clear();
                if (pro.model1 != null) {
                    for (Define.proModel1Item item : pro.model1) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("oid", item.project1.oid);
                        map.put("name", item.project1.projectName);
                        // For example, money1 5000 gives "最高可借5000元".
                        map.put("range", "最高可借" + item.money1 + "元");
                        if (!StringUtil.isSpace(item.project1.briefIntroduction)) {
                            // Splits on either the ASCII or the full-width comma, so "快速,低息，免抵押"
                            // gives three labels. A blank introduction adds no "label" key.
                            map.put("label", Arrays.asList(item.project1.briefIntroduction.split("[,，]")));
                        }
                        data.add(map);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String response) {
                // The failure body is read as Define.Login; a blank message falls back to the
                // default toast text.
                Define.Login data = new Gson().fromJson(response, Define.Login.class);
                MUIToast.show(getActivity(), StringUtil.isSpace(data.message) ? "获取产品失败，请稍候再试！" : data.message);
            }

            // Token and network errors show nothing here.
            @Override
            public void onTokenError(String response) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
