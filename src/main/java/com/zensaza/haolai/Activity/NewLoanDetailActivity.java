/*
 * Shows the details of one loan and decides whether it can be repaid or renewed. initView reads
 * the status code "type" and the order id "oid" from the intent, sets the header text, icon and
 * button visibility for that status, disables both buttons, then calls getData. getData runs the
 * loan-detail request on the network thread pool. onSuccess fills every label and stores the
 * principal, rate, repayment amount and times in fields that the repay button later copies into
 * its intent. Every failure path leaves both buttons unclickable and relabelled as temporarily
 * unavailable.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.Activity.DialogActivity.LoanSureDialogActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 借款详情带有续期
 * @ClassName: NewLoanDetailActivity
 */
public class NewLoanDetailActivity extends BaseActivity {

    /**
     * Status code from the intent extra "type", defaulting to 0. It picks the header and button
     * layout in initView and the per-status overrides after loading; a value outside 1–6 matches
     * no case in either switch.
     */
    private int intentType;
    /**
     * Order id from the intent; it is passed to the detail request and to both button intents.
     */
    private String oid = "";
    /**
     * Assigned in initView, so it points at the most recently created detail screen.
     */
    public static NewLoanDetailActivity instance;
    private ImageView img;
    private TextView xuDay, yuDay;
    private TextView tip, money, name, t11, t12, t21, t22, t3, t4, t51, t52, t61, t62, yuFee;
    private Button repay, xuqi;
    /**
     * Two decimals with at least one integer digit, e.g. 1234.5 becomes "1234.50" and 0.5 becomes
     * "0.50"; it formats the large money figure and rounds the rate.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_new_loan_detail);
        setTopTitle("借款详情");
        instance = this;
        tip = (TextView) findViewById(R.id.tip);
        money = (TextView) findViewById(R.id.money);
        img = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        t11 = (TextView) findViewById(R.id.t11);
        t12 = (TextView) findViewById(R.id.t12);
        t21 = (TextView) findViewById(R.id.t21);
        t22 = (TextView) findViewById(R.id.t22);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        t51 = (TextView) findViewById(R.id.t51);
        t52 = (TextView) findViewById(R.id.t52);
        t61 = (TextView) findViewById(R.id.t61);
        t62 = (TextView) findViewById(R.id.t62);
        xuDay = (TextView) findViewById(R.id.xuDay);
        yuFee = (TextView) findViewById(R.id.yuFee);
        yuDay = (TextView) findViewById(R.id.yuDay);
        repay = (Button) findViewById(R.id.repay);
        xuqi = (Button) findViewById(R.id.xuqi);
        // Defaults to 0 when absent, which leaves the header and buttons as the layout defines
        // them.
        intentType = getIntent().getIntExtra("type", 0);
        oid = getIntent().getStringExtra("oid");
        switch (intentType) {
            case 1:
                tip.setText("申请审核中");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld1, 0, 0, 0);
                repay.setVisibility(View.GONE);
                xuqi.setVisibility(View.GONE);
                break;
            case 2:
                tip.setText("已放款金额");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld2, 0, 0, 0);
                repay.setVisibility(View.VISIBLE);
                xuqi.setVisibility(View.VISIBLE);
                break;
            // The "--" in the header for types 3 and 5 is a placeholder that onSuccess replaces
            // with the real overdue or renewal day count.
            case 3:
                tip.setText("已续期--天");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld3, 0, 0, 0);
                repay.setVisibility(View.VISIBLE);
                xuqi.setVisibility(View.GONE);
                break;
            case 4:
                tip.setText("审核未通过");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld4, 0, 0, 0);
                repay.setVisibility(View.GONE);
                xuqi.setVisibility(View.GONE);
                break;
            case 5:
                tip.setText("续期--天");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld5, 0, 0, 0);
                repay.setVisibility(View.VISIBLE);
                xuqi.setVisibility(View.VISIBLE);
                break;
            case 6:
                tip.setText("已还清借款");
                tip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ld6, 0, 0, 0);
                repay.setVisibility(View.GONE);
                xuqi.setVisibility(View.GONE);
                break;
        }
        // Both buttons stay unclickable until the end of onSuccess; each failure branch keeps them
        // that way.
        repay.setClickable(false);
        xuqi.setClickable(false);
        // oid is passed as read and is null if the caller supplied no "oid" extra.
        getData(oid);
    }

    @Override
    protected void initEvent() {
        // Opens the repayment confirmation with tag "repayAction" and the values stored by
        // onSuccess; before a successful load the doubles are 0 and both time strings are null.
        repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoanDetailActivity.this, LoanSureDialogActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("tag", "repayAction");
                intent.putExtra("money", repaymentAmount);
                intent.putExtra("benjin", amount);
                intent.putExtra("lilv", interestrate);
                intent.putExtra("submitTime", submitTime);
                intent.putExtra("expireTime", expireTime);
                startActivity(intent);
            }
        });
        // Renewal needs only the order id; the next screen receives no amounts.
        xuqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoanDetailActivity.this, XuQiActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);
            }
        });
    }

    /**
     * Written by onSuccess and read by the repay click listener.
     */
    private double amount, interestrate, repaymentAmount;
    private String submitTime, expireTime;

    @Override
    protected void initData() {
    }

    /**
     * Without a network connection it shows a toast and disables the buttons at once, and no
     * request is made.
     */
    private void getData(final String oid) {
        if (NetUtil.isNetWorking(this)) {
            // The request is started from a pool thread, not the calling thread.
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getLoanDetail(oid, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // If "model" is missing, optJSONObject gives null and the next
                                // line throws. The catch below handles it and marks both actions
                                // unavailable.
                                JSONObject model = new JSONObject(result).optJSONObject("model");
                                amount = model.optDouble("amount", 0);
                                repaymentAmount = model.optDouble("repaymentAmount", 0);
                                t11.setText("借款金额：" + DoubleUtil.douleEffect(amount) + "元");
                                // The big figure first shows the principal; types 2, 3, 5 and 6
                                // overwrite it with repaymentAmount further down.
                                money.setText(df.format(amount));                              //借款金额
                                String projectName = model.optString("projectName");
                                name.setText(projectName);
                                String pic = model.optString("picture");
                                // The "picture" value is appended to a fixed file base address,
                                // and ImageLoader loads it into img.
                                ImageLoader.getInstance().displayImage("http://www.loan-server.example/files/" + pic, img);
                                int loanDays = model.optInt("loanDays", 0);
                                t12.setText("借款天数：" + loanDays + "天");
                                double interest = model.optDouble("interest", 0);
                                t21.setText("利        息：" + DoubleUtil.douleEffect(interest) + "元");
                                interestrate = model.optDouble("interestrate", 0);
                                // Shows the rate as a percentage: 0.0125 * 100 = 1.25, df gives
                                // "1.25", which is parsed back to 1.25 before douleEffect formats
                                // it.
                                t22.setText("利        率：" + DoubleUtil.douleEffect(Double.parseDouble(df.format(interestrate * 100))) + "%");
                                // Read as a string so that a blank value stays 0. Non-numeric text
                                // throws NumberFormatException, which the catch below handles.
                                String renewalDayStr = model.optString("renewalDay");
                                int renewalDay = 0;
                                if (!StringUtil.isSpace(renewalDayStr)) {
                                    renewalDay = Integer.parseInt(renewalDayStr);
                                }
                                int overday = model.optInt("overDay", 0);
                                // The renewal and overdue rows appear only for positive day
                                // counts; 0 or a missing key hides them.
                                if (renewalDay > 0) {
                                    xuDay.setText("续期天数：" + renewalDay + "天");
                                    xuDay.setVisibility(View.VISIBLE);
                                } else {
                                    xuDay.setVisibility(View.GONE);
                                }
                                if (overday > 0) {
                                    yuDay.setText("逾期天数：" + overday + "天");
                                    yuDay.setVisibility(View.VISIBLE);
                                } else {
                                    yuDay.setVisibility(View.GONE);
                                }
                                submitTime = model.optString("submitTime");   //申请时间
                                // Keeps the first 16 characters of the timestamp. A value of 16
                                // characters or fewer is not shown, and the layout's own text
                                // stays.
                                if (!StringUtil.isSpace(submitTime) && submitTime.length() > 16) {
                                    t3.setText("申请时间：" + submitTime.substring(0, 16));
                                }
                                expireTime = model.optString("expireTime");   //到期时间
                                if (!StringUtil.isSpace(expireTime) && expireTime.length() > 16) {
                                    t4.setText("到期时间：" + expireTime.substring(0, 16));
                                }
                                double quickReview = model.optDouble("quickReview", 0);
                                t51.setText("快速信审费：" + DoubleUtil.douleEffect(quickReview) + "元");
                                double otherMoney = model.optDouble("otherMoney", 0);
                                t52.setText("其它费用：" + DoubleUtil.douleEffect(otherMoney) + "元");
                                double accountManagement = model.optDouble("accountManagement", 0);
                                t61.setText("账户管理费：" + DoubleUtil.douleEffect(accountManagement) + "元");
                                double preferentialAmount = model.optDouble("preferentialAmount", 0);
                                t62.setText("优惠券减免：" + DoubleUtil.douleEffect(preferentialAmount) + "元");
                                // 1待审批，2审批通过，3逾期，4被拒，5续期，6已还款 7正在放款  8即将放款
                                String examineState = model.optString("examineState");
                                // Overrides follow the type the caller passed, not the server
                                // state; examineState only matters inside type 1.
                                switch (intentType) {
                                    case 1:
                                        // States 1 and 2 have no due date yet, so "--" replaces
                                        // the expire time set above. States 7 and 8 keep that
                                        // time.
                                        if ("1".equals(examineState)) {     //待审批
                                            t4.setText("到期时间：--");
                                        } else if ("2".equals(examineState)) {      //审批通过
                                            t4.setText("到期时间：--");
                                        } else if ("7".equals(examineState)) {  //正在放款

                                        } else if ("8".equals(examineState)) {  //即将放款

                                        }
                                        break;
                                    case 2:
                                        money.setText(df.format(repaymentAmount));
                                        break;
                                    case 3:
                                        // For overdue loans the header carries the day count, so
                                        // the separate overdue row is hidden again.
                                        tip.setText("已逾期" + overday + "天");
                                        money.setText(df.format(repaymentAmount));
                                        yuDay.setVisibility(View.GONE);
                                        // The default of -1 lets a missing key hide the fee row,
                                        // while an explicit 0 still shows it.
                                        double overdueInterest = model.optDouble("overdueInterest", -1);
                                        if (overdueInterest < 0) {
                                            yuFee.setVisibility(View.GONE);
                                        } else {
                                            yuFee.setVisibility(View.VISIBLE);
                                            yuFee.setText("逾期费用：" + DoubleUtil.douleEffect(overdueInterest) + "元");
                                        }
                                        break;
                                    case 4:
                                        // For rejected loans the second time label changes to the
                                        // rejection time, under the same rule of more than 16
                                        // characters.
                                        String adoptTime = model.optString("adoptTime");
                                        if (!StringUtil.isSpace(adoptTime) && adoptTime.length() > 16) {
                                            t3.setText("拒绝时间：" + adoptTime.substring(0, 16));
                                        }
                                        break;
                                    case 5:
                                        // For renewed loans the header carries the renewal days,
                                        // so both day rows are hidden.
                                        tip.setText("续期" + renewalDay + "天");
                                        money.setText(df.format(repaymentAmount));
                                        yuDay.setVisibility(View.GONE);
                                        xuDay.setVisibility(View.GONE);
                                        break;
                                    case 6:
                                        money.setText(df.format(repaymentAmount));
                                        break;
                                }
                                // This is reached only if no step above threw, so the buttons
                                // become usable only after a complete fill.
                                xuqi.setClickable(true);
                                repay.setClickable(true);
                            } catch (Exception e) {
                                // Labels set before the exception keep their new text, so the
                                // screen may be partly filled.
                                e.printStackTrace();
                                xuqi.setClickable(false);
                                repay.setClickable(false);
                                xuqi.setText("暂时无法续期");
                                repay.setText("暂时无法还款");
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            xuqi.setClickable(false);
                            repay.setClickable(false);
                            xuqi.setText("暂时无法续期");
                            repay.setText("暂时无法还款");
                            try {
                                String message = new JSONObject(response).optString("message");
                                if (StringUtil.isSpace(message)) {
                                    showToast("数据获取失败，请稍候再试");
                                } else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTokenError(String response) {
                            xuqi.setClickable(false);
                            repay.setClickable(false);
                            xuqi.setText("暂时无法续期");
                            repay.setText("暂时无法还款");
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            xuqi.setClickable(false);
                            repay.setClickable(false);
                            xuqi.setText("暂时无法续期");
                            repay.setText("暂时无法还款");
                        }
                    });
                }
            });
        } else {
            // No connection: the network error string is shown as a toast and the same unavailable
            // state is applied.
            showToast(R.string.net_error);
            xuqi.setClickable(false);
            repay.setClickable(false);
            xuqi.setText("暂时无法续期");
            repay.setText("暂时无法还款");
        }
    }
}
