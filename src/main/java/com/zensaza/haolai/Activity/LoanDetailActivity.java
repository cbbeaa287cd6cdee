/*
 * Shows one loan's details. On setup it reads the loan id "oid" from the launching intent and asks
 * the shared httpInterface for that loan from a network thread-pool task. Gson parses the JSON
 * reply into Define.LoanDetail, whose fields are copied into the text views. The loan's
 * examineState then sets the label and visibility of the ok and xuqi buttons. Tapping ok opens
 * LoanSureDialogActivity with the repayment amount and the same oid, and tapping xuqi opens
 * XuQiActivity with that oid.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.LoanSureDialogActivity;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;

import okhttp3.Call;

public class LoanDetailActivity extends BaseActivity {

    private TextView loanTitle;
    private TextView applyTime;
    private TextView loanNo;
    private TextView loanMoney;
    private TextView loanTerm;
    private TextView playTime;
    private TextView repayAppTime;
    private TextView repayRealTime;
    private TextView quickFee;
    private TextView manageFee;
    private TextView otherMoney;
    private TextView interest;
    private TextView discount;
    private TextView shouldRepay;
    private TextView failReason;
    private Button ok;
    /**
     * Set once in initEvent from the intent; the request and both button handlers all use this
     * same value.
     */
    private String oid;
    /**
     * Written only by the success callback, so a tap on ok before the reply arrives passes the
     * double default of 0.0.
     */
    private double repaymentMoney;
    /**
     * Points at the live screen from initView until onDestroy clears it.
     */
    public static LoanDetailActivity instance;
    private TextView xuqimoney;
    private TextView xuqiday;
    /**
     * Holds the loan's examineState from the last reply; it picks the button setup at the end of
     * onSuccess.
     */
    private String exmStatus;
    private Button xuqi;

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        // The lookups below expect ids from activity_loan_detail, so this layout is set before any
        // findViewById call.
        setContainer(R.layout.activity_loan_detail);
        setTopTitle("借款详情");
        loanTitle = (TextView) findViewById(R.id.loanTitle);
        applyTime = (TextView) findViewById(R.id.applyTime);
        loanNo = (TextView) findViewById(R.id.loanNo);
        loanMoney = (TextView) findViewById(R.id.loanMoney);
        loanTerm = (TextView) findViewById(R.id.loanTerm);
        playTime = (TextView) findViewById(R.id.playTime);
        repayAppTime = (TextView) findViewById(R.id.repayAppTime);
        repayRealTime = (TextView) findViewById(R.id.repayRealTime);
        quickFee = (TextView) findViewById(R.id.quickFee);
        manageFee = (TextView) findViewById(R.id.manageFee);
        otherMoney = (TextView) findViewById(R.id.otherMoney);
        interest = (TextView) findViewById(R.id.interest);
        discount = (TextView) findViewById(R.id.discount);
        shouldRepay = (TextView) findViewById(R.id.shouldRepay);
        failReason = (TextView) findViewById(R.id.failReason);
        ok = (Button) findViewById(R.id.ok);
        xuqi = (Button) findViewById(R.id.xuqi);

        xuqimoney = (TextView) findViewById(R.id.xuqimoney);
        xuqiday = (TextView) findViewById(R.id.xuqiday);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the request and both buttons unchanged.
        oid = getIntent().getStringExtra("oid");
        // Called here, after initView has bound the views; the reply fills them later,
        // asynchronously.
        getLoanDetail(oid);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanDetailActivity.this,LoanSureDialogActivity.class);
                // Reads the field at tap time, so the dialog gets the amount from the latest
                // successful reply.
                intent.putExtra("money", repaymentMoney);
                // The "repayAction" tag is passed along with the amount and oid.
                intent.putExtra("tag", "repayAction");
                intent.putExtra("oid", oid);
                startActivity(intent);
            }
        });
        xuqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanDetailActivity.this,XuQiActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);

            }
        });
    }

    private void getLoanDetail(final String oid) {
        // When offline no request is made: only the net_error toast shows and every view keeps its
        // layout text.
        if (NetUtil.isNetWorking(this)) {
            // The request is started from a network-pool thread, not from the thread running
            // initEvent.
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    httpInterface.getLoanDetail(oid, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("获取贷款详情成功", result);
                            // Gson maps the reply's JSON keys onto Define.LoanDetail's fields by
                            // name.
                            Define.LoanDetail backData = new Gson().fromJson(result, Define.LoanDetail.class);
                            // Most shown values come from this borrowing object; repaymentDate,
                            // loanTime and repaymentTime come from model itself.
                            final Define.LoanDetailsModel borrowing = backData.model.borrowing;
                            String borrowingNumber = borrowing.borrowingNumber;
                            exmStatus = borrowing.examineState;
                            String submitTime = borrowing.submitTime;
                            String repaymentDate = backData.model.repaymentDate;
                            String remark = borrowing.remarks;
                            // Kept in the field so the ok handler can hand this same amount to the
                            // confirm dialog.
                            repaymentMoney = borrowing.repaymentAmount;
                            // The reason text is set whenever the remark is not blank, but this
                            // method makes failReason visible only in state "0".
                            if (!StringUtil.isSpace(remark)) {
                                failReason.setText("原因：" + remark);
                            }
                            if (!StringUtil.isSpace(borrowing.project.projectName)){
                                loanTitle.setText(borrowing.project.projectName);
                            }
                            // Keeps the first 11 characters: for a "yyyy-MM-dd HH:mm:ss" time this
                            // is the date part plus the space after it.
                            if (!StringUtil.isSpace(submitTime.substring(0,11))){
                                applyTime.setText(submitTime.substring(0,11));
                            }
                            // Set without a blank check, unlike the neighbouring fields.
                            loanNo.setText(borrowingNumber);
                            if (!StringUtil.isSpace(borrowing.loanAmount+"")){
                                loanMoney.setText(borrowing.loanAmount + "元");
                            }
                            String loanTermStr = borrowing.loanDays + "";
                            if (!StringUtil.isSpace(loanTermStr)) {
                                loanTerm.setText(loanTermStr + "天");
                            }
                            String loanTimeStr = backData.model.loanTime;
                            // Each time field is shown only when not blank, cut to its first 11
                            // characters like the apply time.
                            if (!StringUtil.isSpace(loanTimeStr)){
                                playTime.setText(loanTimeStr.substring(0, 11));
                            }

                            String repaymentTimeStr = backData.model.repaymentTime;
                            if (!StringUtil.isSpace(repaymentTimeStr)){
                                repayAppTime.setText(repaymentTimeStr.substring(0, 11));
                            }
                            // repaymentDate fills repayRealTime, while repaymentTime above fills
                            // repayAppTime.
                            if (!StringUtil.isSpace(repaymentDate)){
                                repayRealTime.setText(repaymentDate.substring(0, 11));
                            }
                            if (!StringUtil.isSpace(borrowing.quickReview + "元")){
                                quickFee.setText(borrowing.quickReview + "元");
                            }
                            if (!StringUtil.isSpace(borrowing.accountManagement + "元")){
                                manageFee.setText(borrowing.accountManagement + "元");
                            }
                            if (!StringUtil.isSpace(borrowing.otherMoney + "元")){
                                otherMoney.setText(borrowing.otherMoney + "元");
                            }
                            if (!StringUtil.isSpace(borrowing.interest + "元")){
                                interest.setText(borrowing.interest + "元");
                            }
                            if (!StringUtil.isSpace(borrowing.preferentialAmount + "元")){
                                discount.setText(borrowing.preferentialAmount + "元");
                            }
                            // The same amount is sent to the dialog when ok is tapped, so what is
                            // shown here matches what is passed on.
                            if (!StringUtil.isSpace(repaymentMoney + "")){
                                shouldRepay.setText(repaymentMoney + "元");
                            }

                            // These two values are compared with null, so they are reference
                            // types; when one is missing its view keeps the layout text.
                            if (borrowing.renewalMoney != null){
                                xuqimoney.setText(borrowing.renewalMoney + "元");
                            }
                            if (borrowing.renewalDay != null){
                                xuqiday.setText(borrowing.renewalDay + "天");
                            }



                            // buttons depend on the examine state of the loan
                            if (!StringUtil.isSpace(exmStatus)){
                                // Only states "0", "1", "2", "3", "5" and "6" are handled; any
                                // other value leaves both buttons as the layout defines them.
                                switch (exmStatus){
                                    // State "0" is the only case that shows the failReason view.
                                    case "0":
                                        ok.setText("确定");
                                        failReason.setVisibility(View.VISIBLE);
                                        break;
                                    // States "1" and "2" change only the label and leave
                                    // visibility as it is.
                                    case "1":
                                        ok.setText("确定");
                                        break;
                                    case "2":
                                        ok.setText("确定");
                                        break;
                                    // State "3" makes both the ok button and the xuqi button
                                    // visible.
                                    case "3":
                                        ok.setText("去还款");
                                        ok.setVisibility(View.VISIBLE);
                                        xuqi.setVisibility(View.VISIBLE);
                                        break;
                                    // State "5" is like "3" but also relabels xuqi.
                                    case "5":
                                        ok.setText("去还款");
                                        xuqi.setText("继续续期");
                                        ok.setVisibility(View.VISIBLE);
                                        xuqi.setVisibility(View.VISIBLE);
                                        break;
                                    // State "6" keeps ok visible, clears xuqi's label and removes
                                    // xuqi from the layout with GONE.
                                    case "6":
                                        ok.setText("去还款");
                                        xuqi.setText("");
                                        ok.setVisibility(View.VISIBLE);
                                        xuqi.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            // The raw failure response goes to the log, and the user sees only a
                            // generic toast.
                            Log.e("获取贷款详情失败", response);
                            showToast("获取贷款详情失败！");
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onTokenError(String response) {

                        }
                    });
                }
            });
        } else {
            showToast(R.string.net_error);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the static field stops referring to a destroyed
        // activity.
        instance = null;
    }
}
