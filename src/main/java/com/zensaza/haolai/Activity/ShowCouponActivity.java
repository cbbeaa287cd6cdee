/*
 * Lists the user's coupons with pull-to-refresh and load-more. When the screen is started with a
 * non-blank proOid extra, it loads that item's coupons instead and lets the user pick a usable one
 * to return to the caller. getData chooses the request and its offset. Both request methods hand
 * the JSON result to ParseData, which turns each coupon into a map in data, the same list the
 * adapter displays. listHandle then shows or hides the empty tip. num counts the rows loaded so
 * far and becomes the offset of the next load-more.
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
import com.zensaza.haolai.Adapter.CouponAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShowCouponActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    /**
     * This list is passed to CouponAdapter and changed in place, followed by notifyDataSetChanged,
     * so the adapter always shows its current contents.
     */
    private List<HashMap<String,Object>> data = new ArrayList<>();

    /**
     * index is never reassigned, so a refresh always starts at offset 0.
     */
    private int index = 0;
    /**
     * Page size for the first load; after each load-more it also counts the rows loaded, because
     * ParseData adds each page's size to it.
     */
    private int num = 10;
    private int EVERY_ADD = 10;
    private String proOid;
    private TextView emptyTip;

    @Override
    protected void initData() {
        proOid = getIntent().getStringExtra("proOid");
        getData(index,num,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_show_coupon);
        setTopTitle("优惠券");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new CouponAdapter(this,R.layout.coupon_item,data);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        emptyTip = (TextView) findViewById(R.id.emptyTip);
    }

    @Override
    protected void initEvent() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(index,num,false);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData(index,num,true);
            }
        });
        adapter.setOnMyItemClickListener(new CouponAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a coupon works only when proOid is set. Only coupons whose state is "1"
                // are returned; all others show a toast.
                if(!StringUtil.isSpace(proOid)){
                    String state = (String) data.get(position).get("state");
                    if(state != null && "1".equals(state)){
                        Intent intent = new Intent();
                        intent.putExtra("data", data.get(position));
                        // Returns result code 66 with the clicked row's HashMap as the "data"
                        // extra and closes the screen.
                        setResult(66,intent);
                        finish();
                    }else{
                        showToast("该优惠券不可用");
                    }
                }
            }
        });
    }

    /**
     * Worked example: the first load asks for offset 0, count 10. Load-more with num 10 asks for
     * offset 10, count EVERY_ADD 10; if 10 rows arrive, num becomes 20 and the next load-more asks
     * for offset 20. A refresh at that point asks for offset 0, count 20, which reloads every row
     * loaded so far after ParseData clears the list.
     */
    private void getData(int index,int num,boolean isMore){
        int in = index,n = num;
        if(isMore){
            in = num;
            n = EVERY_ADD;
        }
        if(StringUtil.isSpace(proOid)){
            getAllCouponL(in,n,isMore);
        }else{
            getProCouponL(proOid,in,n,isMore);
        }
    }

    private void getAllCouponL(int i,int n,final boolean isMore){
        if (NetUtil.isNetWorking(this)) {
            // Offset and count are sent as strings.
            httpInterface.getCouponList(i + "", n + "", new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("borrowingList", result);
                    Gson gson = new Gson();
                    Define.CouponList list = gson.fromJson(result, Define.CouponList.class);
                    ParseData(list,isMore);
                    listHandle();
                }

                @Override
                public void onFail(String response) {
                    Log.e("LoginFail", response);
                    Gson gson = new Gson();
                    // The failure body is parsed as Define.Login only to read its message for the
                    // toast.
                    Define.Login data = gson.fromJson(response, Define.Login.class);
                    showToast(data.message);
                    // Failure paths stop the refresh indicator here; on success, ParseData stops
                    // it instead.
                    finishRefresh();
                }

                @Override
                public void onError(Call call, Exception exception) {
                    Log.e("LoginError", "error");
                    exception.printStackTrace();
                    finishRefresh();
                }

                @Override
                public void onTokenError(String response) {
                    Log.e("TE", response);
                    finishRefresh();
                }
            });
        } else {
            showToast(R.string.net_error);
            finishRefresh();
        }
    }

    private void getProCouponL(String proOid, int i,int n,final boolean isMore){
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getProCouponList(proOid,i + "", n + "", new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("borrowingList", result);
                    Gson gson = new Gson();
                    Define.CouponList list = gson.fromJson(result, Define.CouponList.class);
                    ParseData(list,isMore);
                    listHandle();
                }

                @Override
                public void onFail(String response) {
                    Log.e("LoginFail", response);
                    Gson gson = new Gson();
                    Define.Login data = gson.fromJson(response, Define.Login.class);
                    showToast(data.message);
                    finishRefresh();
                }

                @Override
                public void onError(Call call, Exception exception) {
                    Log.e("LoginError", "error");
                    exception.printStackTrace();
                    finishRefresh();
                }

                @Override
                public void onTokenError(String response) {
                    Log.e("TE", response);
                    finishRefresh();
                }
            });
        } else {
            showToast(R.string.net_error);
            finishRefresh();
        }
    }

    /**
     * A refresh clears the list before adding rows; a load-more appends to it. Each entry copies
     * the coupon fields into a map keyed by the names CouponAdapter reads.
     */
    private void ParseData(Define.CouponList list,boolean isMore){
        if(!isMore){
            data.clear();
        }
        // The effective time is parsed in the "yyyy-MM-dd HH:mm:ss" form and shown as
        // "yyyy.MM.dd". A value that fails to parse shows the current date instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");
        for(int i=0;i<list.model.size();i++){
            HashMap<String,Object> item = new HashMap<>();
            item.put("oid",list.model.get(i).oid);
            item.put("cpName",list.model.get(i).coupon.cpName);
            item.put("money",list.model.get(i).coupon.money);
            Date effectiveTime;
            try {
                effectiveTime = format.parse(list.model.get(i).coupon.effectiveTime);
            } catch (ParseException e) {
                effectiveTime = new Date();
            }
            item.put("effectiveTime",format2.format(effectiveTime));
            item.put("state",list.model.get(i).state);
            item.put("cpDescribe",list.model.get(i).coupon.cpDescribe);
            item.put("fullCutMoney",list.model.get(i).coupon.fullCutMoney);
            data.add(item);
        }
        adapter.notifyDataSetChanged();
        if(isMore){
            // Only a load-more advances num, by the number of rows received; a page with 0 rows
            // leaves it unchanged, so the next load-more asks for the same offset again.
            num = num + list.model.size();
            smartRefreshLayout.finishLoadmore();
        }else{
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * The empty tip is visible exactly when the list has no rows, whether after a refresh or a
     * load-more.
     */
    private void listHandle(){
        if(data != null && data.size() > 0){
            emptyTip.setVisibility(View.GONE);
        }else{
            emptyTip.setVisibility(View.VISIBLE);
        }
    }
}
