/*
 * Shows a list of banks, each with a name and icon, in a window with a transparent background, and
 * returns the chosen bank name to the calling activity as the "bank" result extra. initView finds
 * the views and attaches the adapter to the shared data list. initData fills that list and sets
 * the title, so it needs initView to have run first. initEvent wires the back button and the row
 * clicks, and each of them closes the screen.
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

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.Adapter.CardAdapter;
import com.zensaza.haolai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankSelectDialogActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private ListView bankList;
    private CardAdapter adapter;
    private List<HashMap<String,Object>> data = new ArrayList<>();
    /**
     * Parallel to bankImgs by index: entry i's name and icon describe the same bank, so reordering
     * one array needs the same change in the other.
     */
    private String[] banks = new String[]{"中国工商银行", "中国银行", "中国建设银行","中国农业银行","交通银行","招商银行","中信银行","中国光大银行","中国民生银行","广东发展银行","兴业银行","上海浦东发展银行","中国邮政储蓄银行","华夏银行","平安银行"};
    protected int bankImgs[] = new int[]{R.mipmap.bank_gongshang, R.mipmap.bank_zhongguo, R.mipmap.bank_jianhang,
            R.mipmap.bank_nonghang, R.mipmap.bank_jiaotong, R.mipmap.bank_zhaoshang, R.mipmap.bank_zhongxin ,
            R.mipmap.bank_guangda, R.mipmap.bank_minsheng, R.mipmap.bank_guangfa, R.mipmap.bank_xingye,
            R.mipmap.bank_pufa, R.mipmap.bank_youzheng, R.mipmap.bank_huaxia, R.mipmap.bank_pingan};
    private TextView title;

    private void initTestData(){
        title.setText("请选择开户行");
        // Loops over banks.length, so bankImgs must hold at least as many entries or the icon
        // lookup throws ArrayIndexOutOfBoundsException.
        for(int i = 0;i<banks.length;i++){
            HashMap<String,Object> map = new HashMap<>();
            map.put("bankName",banks[i]);
            map.put("icon",bankImgs[i]);
            this.data.add(map);
        }
    }

    @Override
    protected void initData() {
        initTestData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_select_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        back = (ImageView) findViewById(R.id.back);
        bankList = (ListView) findViewById(R.id.cardList);
        title = (TextView) findViewById(R.id.title);
        LayoutInflater inflater = getLayoutInflater();
        adapter = new CardAdapter(BankSelectDialogActivity.this, R.layout.card_item, data, inflater,false);
        bankList.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(this);

        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes data directly because the list rows follow data's
                // order; appending "" turns the stored Object into a String.
                intent.putExtra("bank", data.get(position).get("bankName") + "");
                // Setting RESULT_OK before finish() is what lets the caller read the "bank" extra;
                // the back button finishes without setting a result.
                setResult(RESULT_OK, intent);
                BankSelectDialogActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
