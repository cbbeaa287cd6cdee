/*
 * Read-only loan summary built entirely from intent extras in initView: it shows the amount,
 * principal, application date, rate and due date, and initData and initEvent do nothing.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RepayFinishActivity extends BaseActivity {

    private TextView paySum, t11, t12, t21, t22;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_repay_finish);
        setTopTitle("借款信息");
        paySum = (TextView) findViewById(R.id.paySum);
        t11 = (TextView) findViewById(R.id.t11);
        t12 = (TextView) findViewById(R.id.t12);
        t21 = (TextView) findViewById(R.id.t21);
        t22 = (TextView) findViewById(R.id.t22);
        DecimalFormat df = new DecimalFormat("##0.00");
        // Missing double extras default to 0; "##0.00" always prints two decimals, so 1234.5
        // becomes 1234.50 and 0 becomes 0.00.
        paySum.setText("¥ " + df.format(getIntent().getDoubleExtra("zhichu", 0)) + "元");
        t11.setText("本金 " + DoubleUtil.douleEffect(getIntent().getDoubleExtra("benjin", 0)) + "元");
        String submitTime = getIntent().getStringExtra("submitTime");
        String expireTime = getIntent().getStringExtra("expireTime");
        // Only the first 11 characters of submitTime are shown, and only when it is longer than
        // 11; otherwise t12 keeps its layout text.
        if (!StringUtil.isSpace(submitTime) && submitTime.length() > 11) {
            t12.setText("申请日 " + submitTime.substring(0, 11));
        }
        double rate = getIntent().getDoubleExtra("lilv", 0);
        // lilv is scaled by 100 before formatting, so 0.05 gives 5 followed by %.
        t21.setText("利率 " + DoubleUtil.douleEffect(rate * 100) + "%");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currDate = new Date(System.currentTimeMillis());
        // Uses the first 10 characters of expireTime when it is longer than 10, otherwise today's
        // date in yyyy-MM-dd.
        t22.setText("到期日 " + (!StringUtil.isSpace(expireTime) && expireTime.length() > 10 ? expireTime.substring(0, 10) : sdf.format(currDate)));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
