/*
 * Shows the user's bank cards in a dialog-styled screen and returns the tapped card to the caller.
 * initView builds the views and binds CardAdapter to the shared data list, then initEvent wires
 * the listeners and requests the first page. Requests run on the network thread pool through
 * httpInterface.bankCardList, and parseData turns each response into maps appended to data. A
 * chosen card goes back as the "data" extra with RESULT_OK, and a successful return from the bind
 * screen (request code 66) reloads the list.
 */
package com.zensaza.haolai.Activity.DialogActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.Activity.CardBindActivity;
import com.zensaza.haolai.Adapter.CardAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.ListUtil;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CardSelectDialogActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private ListView cardList;
    private TextView newCard;
    private CardAdapter adapter;
    /**
     * Each entry maps keys such as "oid", "icon" and "bankName" to one card; the adapter reads
     * this same list, so every change must be followed by notifyDataSetChanged.
     */
    private List<HashMap<String,Object>> data = new ArrayList<>();
    private Intent backIntent = new Intent();
    private SmartRefreshLayout cardSmart;
    /**
     * index is the start of every fresh load and is not changed here; num is the first page size
     * and grows by each load-more page, serving as the next load-more start.
     */
    private int index = 0,num = 10;

    /**
     * Fills data with ten entries (five passes, two maps each) that carry only "oid" and "icon".
     */
    private void initTestData(){
        for(int i = 0;i<5;i++){
            HashMap<String,Object> map = new HashMap<>();
            map.put("oid","****1223");
            map.put("icon",R.mipmap.nonghang);

            HashMap<String,Object> map2 = new HashMap<>();
            map2.put("oid","****6524");
            map2.put("icon",R.mipmap.jianhang);

            data.add(map);
            data.add(map2);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_select_dialog);
        // A transparent window background keeps the area outside the dialog layout see-through.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        back = (ImageView) findViewById(R.id.back);
        cardList = (ListView) findViewById(R.id.cardList);
        newCard = (TextView) findViewById(R.id.newCard);
        cardSmart = (SmartRefreshLayout) findViewById(R.id.cardSmart);

        LayoutInflater inflater = getLayoutInflater();
        // The adapter is given the field list itself, so clears and adds in parseData show up
        // after a notify.
        adapter = new CardAdapter(CardSelectDialogActivity.this, R.layout.card_item, data, inflater);
        cardList.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initEvent() {
        newCard.setOnClickListener(this);
        // Needs initView to have run first, because parseData uses adapter and cardList.
        getCardList(index,num,false);
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // HashMap is Serializable, so the whole card map travels in the result Intent.
                backIntent.putExtra("data", data.get(position));
                setResult(RESULT_OK,backIntent);
                onBackPressed();
            }
        });

        // Load more continues from the number of cards already loaded
        cardSmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Example: after a first load num is 10, so this asks from 10 with BASE_EVERY_ADD
                // items; if 5 arrive, num becomes 15.
                getCardList(num,BASE_EVERY_ADD,true);
            }
        });
        // Limits the list's height to 300 dp converted to pixels.
        ListUtil.setListViewMaxHeightBasedOnChildren(cardList, ViewUtil.dp2px(getApplicationContext(),300));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.newCard:
                Intent intent = new Intent(this, CardBindActivity.class);
                // Request code 66 is the one onActivityResult checks to reload.
                startActivityForResult(intent,66);
                break;
            default:break;
        }
    }

    /**
     * isMore false replaces the list and true appends to it; every outcome, including no network,
     * ends with finishCardRefresh so the load-more indicator stops.
     */
    private void getCardList(final int pageIndex, final int pageSize, final boolean isMore){
        if(NetUtil.isNetWorking(this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.bankCardList(pageIndex+"",pageSize+"", new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Gson maps the response JSON onto Define.BankCardList, whose model
                            // list holds the cards.
                            Define.BankCardList bankCardList = new Gson().fromJson(response,Define.BankCardList.class);
                            parseData(bankCardList,isMore);
                            finishCardRefresh();
                        }

                        @Override
                        public void onFail(String response) {
                            finishCardRefresh();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            finishCardRefresh();
                        }

                        @Override
                        public void onTokenError(String response) {
                            finishCardRefresh();
                        }
                    });
                }
            });
        }else{
            showToast(R.string.net_error);
            finishCardRefresh();
        }
    }

    private void parseData(Define.BankCardList bankCardList,boolean isMore){
        // A fresh load empties the list first, so a reload after binding a card does not duplicate
        // entries.
        if(isMore == false){
            data.clear();
            adapter.notifyDataSetChanged();
        }
        // A null model means the response carried no cards; on a fresh load the list stays empty.
        if(bankCardList.model == null){
            if(isMore){
                smartRefreshLayout.finishLoadmore();
            }else{
                smartRefreshLayout.finishRefresh();
            }
        }else{
            for(int i = 0;i<bankCardList.model.size();i++){
                HashMap<String,Object> map = new HashMap<>();
                map.put("oid", bankCardList.model.get(i).oid);
                String bankName = bankCardList.model.get(i).bankName;
                // The icon resource is looked up from the bank name so the adapter can show it.
                map.put("icon",searchBankCardIcon(bankName));
                map.put("bankName",bankName);
                map.put("bankAddress",bankCardList.model.get(i).bankAddress);
                map.put("bankNumber",bankCardList.model.get(i).bankNumber);
                map.put("bankPhone",bankCardList.model.get(i).bankPhone);
                map.put("bankStatus",bankCardList.model.get(i).bankStatus);
                data.add(map);
            }
            adapter.notifyDataSetChanged();
            // The height cap is applied again because the item count changed.
            ListUtil.setListViewMaxHeightBasedOnChildren(cardList, ViewUtil.dp2px(getApplicationContext(),300));
            if(isMore){
                // Only load-more advances num; a fresh load leaves it as is.
                num = num+bankCardList.model.size();
                smartRefreshLayout.finishLoadmore();
            }else{
                smartRefreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void finishCardRefresh(){
        // Stops the load-more indicator on cardSmart.
        cardSmart.finishLoadmore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 66:
                    // Reloads from index with num items, so after load-mores that raised num to 15
                    // it fetches 15 from the start.
                    getCardList(index,num,false);
                    break;
                default:
                    break;
            }
        }
    }
}
