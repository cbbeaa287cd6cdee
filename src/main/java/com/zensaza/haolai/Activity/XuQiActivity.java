/*
 * Shows the renewal packages for one loan and passes the chosen one on to a confirmation dialog.
 * initData reads the loan oid from the launching intent and fetches the package list on the
 * network thread pool. Each package becomes a LabelBean in data, shown two per row. The adapter's
 * check listener copies the picked entry's day, money and oid into fields, and the confirm button
 * puts those fields into the intent for LoanSureDialogActivity.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.LoanSureDialogActivity;
import com.zensaza.haolai.Adapter.FilterAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.Bean.LabelBean;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class XuQiActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    private Button ok;
    /**
     * An empty string means no package is picked, and the confirm button checks this field rather
     * than hasChoose.
     */
    private String xuqiOid="";
    private String loanOid="";
    private double moneyValue;
    private int xuqiDay;
    private boolean hasChoose=false;//是否选择过续期套餐
    String header="充值金额";
    private List<LabelBean> data = new ArrayList<>();
    public static XuQiActivity instace;
    @Override
    protected void initView(Bundle savedInstanceState) {
        instace=this;
        setContainer(R.layout.activity_xu_qi);
        setTopTitle("续期");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the same list object that the fetch callback appends to, so calling
        // notifyDataSetChanged after appending is enough to show the new entries.
        filterAdapter = new FilterAdapter(this, data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ok=(Button) findViewById(R.id.ok);
    }

    @Override
    protected void initData() {
        // The loan oid comes from the launching intent's "oid" extra; it is sent with the list
        // request and later passed on as loanOid.
        loanOid = getIntent().getStringExtra("oid");
        getXuQiL(loanOid);
    }

    @Override
    protected void initEvent() {

        //确认续期
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank xuqiOid means nothing is checked, either never chosen or unchecked
                // again, so the dialog is not opened.
                if (StringUtil.isSpace(xuqiOid)){
                    showToast("请选择续期套餐");
                }else {
                    // The dialog gets the amount, day count and entry oid from the last check
                    // event, plus the fixed tag "xuqiAction".
                    Intent intent=new Intent(XuQiActivity.this,LoanSureDialogActivity.class);
                    intent.putExtra("money",moneyValue);
                    intent.putExtra("tag","xuqiAction");
                    intent.putExtra("xuqioid",xuqiOid);
                    intent.putExtra("loanOid",loanOid);
                    intent.putExtra("xuqiday",xuqiDay);
                    startActivity(intent);
                }
            }
        });

        filterAdapter.setOnCheckListener(new FilterAdapter.OnCheckListener() {
            @Override
            public void onChargeCheck(LabelBean product, int pos) {
                Log.e("check", "" + pos);
                // On check the values are read from data at pos, not from product; unchecking
                // clears the oid so that confirming is refused.
                if (product.isChecked()) {
                    hasChoose=true;
                    xuqiDay=data.get(pos).getDay();
                    moneyValue=data.get(pos).getMoney();
                    xuqiOid=data.get(pos).getOid();
                } else {
                    xuqiOid="";
                    hasChoose=false;
                }
            }
        });
    }

    /**
     * @desc 获取续期列表
     */
    private void getXuQiL(final String borrowingOid) {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getXuQiL(borrowingOid, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Define.XuQiL backdata = new Gson().fromJson(result, Define.XuQiL.class);

                            // A null body or a missing page list counts as failure and only shows
                            // a toast.
                            if (backdata!=null && backdata.page!=null) {
                                for (int i = 0; i < backdata.page.size(); i++) {
                                    // day and unit arrive as strings. A value that does not parse
                                    // throws into the catch below, which shows the same failure
                                    // toast and leaves any entries already added in data.
                                    int days= Integer.parseInt(backdata.page.get(i).day);
                                    double money=Double.parseDouble(backdata.page.get(i).unit);
                                    // The entry oid is its index in the response as text, e.g. the
                                    // third package gets "2".
                                    String oid=""+i;
                                    // The label is the formatted amount with "元", then a newline,
                                    // then the days, e.g. day "7" gives a second line of 续期7天.
                                    data.add(new LabelBean(DoubleUtil.douleEffect(money)+"元\n续期" +days+"天", header,oid,money,days));
                                }
                                filterAdapter.notifyDataSetChanged();
                            }else {
                                showToast("获取续期信息失败，请稍候再试！");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showToast("获取续期信息失败，请稍候再试！");
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        showToast("获取续期信息失败，请稍候再试！");
                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String msg) {

                    }
                });
            }
        });
    }

}
