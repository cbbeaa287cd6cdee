/*
 * Shows the user's bank cards in a RecyclerView inside a SmartRefreshLayout, where pulling down
 * reloads the list and pulling up appends more. getData requests a range from
 * httpInterface.bankCardList. parseData turns each card into a map in data, the list shared with
 * CardListAdapter, and ends the refresh or load-more indicator. Deleting goes through a confirm
 * dialog: the row is remembered in delPosition before delData calls the server. Toggling a card's
 * state calls updateData, which reloads the list on success, and adding a card opens
 * CardBindActivity with request code 66 and reloads when it returns "success".
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zensaza.haolai.Adapter.CardListAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.View.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CardListShowActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayout addNewCard;

    private SmartRefreshLayout mySmart;

    /**
     * Backing list handed to CardListAdapter. It is changed in place and the adapter is then
     * notified, so it must not be swapped for a new list.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    private CardListAdapter adapter;
    /**
     * Row chosen for deletion in onDelete. It is read again when the dialog is confirmed and when
     * the delete succeeds.
     */
    private int delPosition = 0;
    /**
     * index stays 0 in this class. num starts at 10 and grows by the size of each load-more page,
     * so a refresh that sends index and num asks for as many rows as have been loaded so far.
     * EVERY_ADD is the count asked for on each load more.
     */
    private int index = 0;
    private int num = 10;
    private int EVERY_ADD = 5;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_card_list_show);
        setTopTitle("银行卡");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addNewCard = (LinearLayout) findViewById(R.id.addNewCard);

        adapter = new CardListAdapter(this, R.layout.card_list_item, data);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        mySmart = (SmartRefreshLayout) findViewById(R.id.recyclerViewContainer);
        mySmart.setEnableLoadmore(true);//是否启用上拉加载功能
        mySmart.setEnableRefresh(true);//是否启用下拉刷新功能
    }

    @Override
    protected void initData() {
        getData(index, num, false);
    }

    @Override
    protected void initEvent() {

        adapter.setOnMyItemClickListener(new CardListAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("onItemClick", "onItemClick--" + position);
            }

            @Override
            public void onDelete(int position) {
                Log.e("onDelete", "onDelete--" + position);
                delPosition = position;
                actionConfirmDialog.show();
            }

            @Override
            public void onUpdate(int position) {
                Log.e("onUpdate", "onUpdate--" + position);
                // A card whose bankStatus is "2" is switched to "1"; any other value is switched
                // to "2".
                if (data.get(position).get("bankStatus").equals("2")) {
                    updateData((String) (data.get(position).get("oid")), "1");
                } else {
                    updateData((String) (data.get(position).get("oid")), "2");
                }
            }
        });

        addNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardListShowActivity.this, CardBindActivity.class);
                // Code 66 is checked in onActivityResult to reload after a card is added.
                startActivityForResult(intent, 66);
            }
        });

        dialogActionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionConfirmDialog.dismiss();
                // delPosition was set by onDelete just before the dialog was shown.
                delData((String) (data.get(delPosition).get("oid")));
            }
        });

        // 下拉刷新
        mySmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(index, num, false);
            }
        });

        // 加载更多
        mySmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData(index, num, true);
            }
        });

        dialogActionTip.setText("确认删除？");

        dialogActionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionConfirmDialog.dismiss();
            }
        });

        // When the finger is lifted anywhere in the container, the open swipe menu held by
        // SwipeMenuLayout.getViewCache is closed. Returning false leaves the event unconsumed.
        findViewById(R.id.recyclerViewContainer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });


    }

    /**
     * For load more, the arguments are ignored and the request uses num and EVERY_ADD. After the
     * first load of 10 it sends "10", "5"; if 5 cards arrive, num becomes 15 and the next refresh
     * sends "0", "15".
     */
    private void getData(int start, int end, final boolean isMore) {

        if (isMore) {
            start = num;
            end = EVERY_ADD;
        }
        httpInterface.bankCardList(start + "", end + "", new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("borrowingList", result);
                Define.BankCardList list = new Gson().fromJson(result, Define.BankCardList.class);
                parseData(list, isMore);
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Define.Login login = new Gson().fromJson(response, Define.Login.class);
                showToast("获取银行卡的列表失败！");

                // Each failure path ends both indicators, because the request may have come from
                // either a refresh or a load more.
                mySmart.finishRefresh();
                mySmart.finishLoadmore();
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("LoginError", "error");
                e.printStackTrace();

                mySmart.finishRefresh();
                mySmart.finishLoadmore();
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
                mySmart.finishRefresh();
                mySmart.finishLoadmore();
            }
        });

    }

    private void parseData(Define.BankCardList list, boolean isMore) {

        // A refresh replaces the rows, so data is cleared before anything else, even when the
        // response has no model.
        if (!isMore) {
            data.clear();
        }

        if (list.model == null) {
            if (isMore) {
                mySmart.finishLoadmore();
            } else {
                mySmart.finishRefresh();
            }
            return;
        }

        // Each card becomes a map keyed by field name. oid and bankStatus are read back by the
        // delete and update handlers, and the icon is looked up from the bank name.
        for (int i = 0; i < list.model.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("oid", list.model.get(i).oid);

            String bankName = list.model.get(i).bankName;
            item.put("icon", searchBankCardIcon(bankName));
            item.put("bankName", bankName);
            item.put("bankAddress", list.model.get(i).bankAddress);
            item.put("bankNumber", list.model.get(i).bankNumber);
            item.put("bankPhone", list.model.get(i).bankPhone);
            item.put("bankStatus", list.model.get(i).bankStatus);
            data.add(item);
        }

        adapter.notifyDataSetChanged();


        if (isMore) {
            // num grows only on load more, so the next page starts after the rows already shown.
            num += list.model.size();
            mySmart.finishLoadmore();
        } else {
            mySmart.finishRefresh();
        }
    }


    private void delData(String oid) {

        httpInterface.deleteBankCard(oid, new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("deleteBankCard", result);
                Define.Result model = new Gson().fromJson(result, Define.Result.class);

                if (model != null && model.status == 1) {
                    showToast(model.message);
                    // The row removed is delPosition as it stands when the response arrives.
                    data.remove(delPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败，请重试");
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Define.Login data = new Gson().fromJson(response, Define.Login.class);
                showToast(data.message);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("LoginError", "error");
                e.printStackTrace();
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
            }
        });
    }


    private void updateData(String oid, String state) {

        httpInterface.updateBankCardState(oid, state, new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("updateBankCardState", result);
                Define.Result model = new Gson().fromJson(result, Define.Result.class);

                if (model != null && model.status == 1) {
                    showToast(model.message);
                    // After a state change, the list is reloaded with the current num, which keeps
                    // every page loaded so far.
                    getData(index, num, false);
                } else {
                    showToast("删除失败，请重试");
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Define.Login data = new Gson().fromJson(response, Define.Login.class);
                showToast(data.message);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("LoginError", "error");
                e.printStackTrace();
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only when CardBindActivity returned OK with "result" equal to "success".
        if (resultCode == RESULT_OK && requestCode == 66) {
            String result = data.getStringExtra("result");
            Log.e("onActivityResult", result);
            if (result.equals("success")) {
                getData(index, num, false);
            }
        }
    }
}
