/*
 * Shows a grid of six loan-record tiles, each paired with a count label filled from
 * newLoanSummery. initView binds the tiles (tNN) and labels (nNN), and initEvent makes each tile
 * open NewLoanHistoryActivity with a type from 1 to 6. onResume reloads the counts each time the
 * screen returns to the foreground. The summary request is sent from the network thread pool, and
 * its success callback reads bor1 to bor6 from the reply's model object into the six labels, in
 * the same order as the types.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 这里是新借款记录主页
 */
public class HistoryGridActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tiles are named by row and column digits, and their type numbers run row by row, so t21
     * opens type 3.
     */
    private View t11, t12, t21, t22, t31, t32;
    /**
     * Count labels use the same digits as the tile each one belongs to.
     */
    private TextView n11, n12, n21, n22, n31, n32;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_history_grid);
        setTopTitle("借款记录");

        t11 = findViewById(R.id.t11);
        n11 = (TextView) findViewById(R.id.n11);
        t12 = findViewById(R.id.t12);
        n12 = (TextView) findViewById(R.id.n12);
        t21 = findViewById(R.id.t21);
        n21 = (TextView) findViewById(R.id.n21);
        t22 = findViewById(R.id.t22);
        n22 = (TextView) findViewById(R.id.n22);
        t31 = findViewById(R.id.t31);
        n31 = (TextView) findViewById(R.id.n31);
        t32 = findViewById(R.id.t32);
        n32 = (TextView) findViewById(R.id.n32);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in initData refreshes the counts after the user comes back from
        // a detail screen.
        getLoanSummery();
    }

    @Override
    protected void initEvent() {
        t11.setOnClickListener(this);
        t12.setOnClickListener(this);
        t21.setOnClickListener(this);
        t22.setOnClickListener(this);
        t31.setOnClickListener(this);
        t32.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one fixed type, and any other id does nothing.
        switch (v.getId()) {
            case R.id.t11:
                Intent intent1 = new Intent(this, NewLoanHistoryActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.t12:
                Intent intent2 = new Intent(this, NewLoanHistoryActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.t21:
                Intent intent3 = new Intent(this, NewLoanHistoryActivity.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
            case R.id.t22:
                Intent intent4 = new Intent(this, NewLoanHistoryActivity.class);
                intent4.putExtra("type", 4);
                startActivity(intent4);
                break;
            case R.id.t31:
                Intent intent5 = new Intent(this, NewLoanHistoryActivity.class);
                intent5.putExtra("type", 5);
                startActivity(intent5);
                break;
            case R.id.t32:
                Intent intent6 = new Intent(this, NewLoanHistoryActivity.class);
                intent6.putExtra("type", 6);
                startActivity(intent6);
                break;
            default:
                break;
        }
    }


    /**
     * 获取借款记录汇总信息
     */
    private void getLoanSummery() {
        if (NetUtil.isNetWorking(HistoryGridActivity.this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.newLoanSummery(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // optJSONObject returns null when model is missing, so the optInt
                                // call below throws, and the catch leaves the previous counts on
                                // screen.
                                JSONObject model = new JSONObject(result).optJSONObject("model");
                                // Each count defaults to 0 when its key is absent, so a partial
                                // reply shows 0笔 for the missing entries.
                                int bro1 = model.optInt("bor1", 0);
                                int bro2 = model.optInt("bor2", 0);
                                int bro3 = model.optInt("bor3", 0);
                                int bro4 = model.optInt("bor4", 0);
                                int bro5 = model.optInt("bor5", 0);
                                int bro6 = model.optInt("bor6", 0);

                                // Label order follows type order: bor3 goes to n21, matching type
                                // 3, which t21 opens.
                                n11.setText(bro1 + "笔");
                                n12.setText(bro2 + "笔");
                                n21.setText(bro3 + "笔");
                                n22.setText(bro4 + "笔");
                                n31.setText(bro5 + "笔");
                                n32.setText(bro6 + "笔");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            try {
                                // optString gives an empty string when message is absent, which
                                // leads to the fixed fallback text.
                                String message = new JSONObject(response).optString("message");

                                if (StringUtil.isSpace(message)) {
                                    showToast("数据查询失败，请稍候再试");
                                } else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network errors and token errors leave the labels unchanged and show no
                        // message.
                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onTokenError(String response) {

                        }
                    });
                }
            });
        } else {
            // With no network the request is skipped, and the labels keep whatever they showed
            // before.
            showToast(R.string.net_error);
        }
    }
}
