/*
 * Shows a dialog-style confirmation screen that runs in one of three modes, chosen by the intent's
 * "tag" extra: repayment ("repayAction"), renewal ("xuqiAction"), or a new loan application for
 * any other tag. initData reads that mode's extras into fields and sets the ok button's label.
 * onClick and onActivityResult then pick the request by comparing that label with REPAY_TAG and
 * XUQI_TAG, so the label holds the mode. Each request runs on the network thread pool through
 * httpInterface. A fail with status "2" opens the recharge prompt; a successful repay or renewal
 * shows the pay tip popup.
 */
package com.zensaza.haolai.Activity.DialogActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.Activity.ChargeActivity;
import com.zensaza.haolai.Activity.NewLoanDetailActivity;
import com.zensaza.haolai.Activity.NewLoanHistoryActivity;
import com.zensaza.haolai.Activity.PayTipActivity;
import com.zensaza.haolai.Activity.RepayFinishActivity;
import com.zensaza.haolai.Activity.XuQiActivity;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.HeadPopuWindow;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * For : 申请贷款对话框
 */

public class LoanSureDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the most recently created instance; it is assigned in initView.
     */
    public static LoanSureDialogActivity instance;

    private TextView title;
    private TextView moneyTip;
    private TextView money;
    private TextView yue;
    private TextView charge;
    private Button ok;

    private double loanAmount;//借款金额
    private double amount;//到账金额
    private String loanDays = "";//借款期限
    private double interest;//利息
    private double interestrate;//利率
    private double quickReview;//加急审核费
    private double accountManagement;//账户管理费
    private double preferentialAmount;//优惠金额
    private double otherMoney;//其他费用
    private String modelOid = "";//模型OID
    private String couponOid = "";//选择的优惠券
    /**
     * Order id of the loan being repaid or renewed. It is read from the "oid" extra in repay mode
     * or the "loanOid" extra in renewal mode, and stays empty for a new loan.
     */
    private String orderid = "";

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply with this code runs the same
     * submit dispatch as a tap on ok.
     */
    private static final int PAY_PASS = 51;

    /**
     * Popup built in initView from dialog_pay and shown after a successful repay or renewal.
     */
    private HeadPopuWindow payTipDialog;

    @Override
    protected void initData() {
        // A null or blank tag falls through to the new-loan branch.
        String tag = getIntent().getStringExtra("tag");
        if (!StringUtil.isSpace(tag) && "repayAction".equals(tag)) {
            // Defaults to -1 when the extra is missing, so the formatted -1 would be displayed as
            // the amount.
            loanAmount = getIntent().getDoubleExtra("money", -1);
            orderid = getIntent().getStringExtra("oid");
            moneyTip.setText("还款金额");
            title.setText("还款");
            // The button label doubles as the mode flag that onClick and onActivityResult read
            // back.
            ok.setText(REPAY_TAG);
        } else if (!StringUtil.isSpace(tag) && "xuqiAction".equals(tag)) {
            loanAmount = getIntent().getDoubleExtra("money", -1);
            orderid = getIntent().getStringExtra("loanOid");
            // Renewal days default to -1 when absent; setXuqi later sends the value as text, so 7
            // becomes "7".
            xuqiday = getIntent().getIntExtra("xuqiday", -1);
            xuqiOid = getIntent().getStringExtra("xuqioid");

            moneyTip.setText("续期金额");
            title.setText("续期");
            ok.setText(XUQI_TAG);
        } else {
            // The balance and recharge views are hidden only for a new loan; in repay and renewal
            // modes they stay visible, so the charge listener only matters there.
            yue.setVisibility(View.GONE);
            charge.setVisibility(View.GONE);

            modelOid = getIntent().getStringExtra("modelOid");
            couponOid = getIntent().getStringExtra("currentCouponOid");
            // Missing numeric extras default to 0 in this mode, not -1 as in the other two modes.
            loanAmount = getIntent().getDoubleExtra("loanAmount", 0);
            amount = getIntent().getDoubleExtra("amount", 0);
            loanDays = getIntent().getStringExtra("loanDays");
            interest = getIntent().getDoubleExtra("interest", 0);
            interestrate = getIntent().getDoubleExtra("interestrate", 0);
            quickReview = getIntent().getDoubleExtra("quickReview", 0);
            accountManagement = getIntent().getDoubleExtra("accountManagement", 0);
            preferentialAmount = getIntent().getDoubleExtra("preferentialAmount", 0);
            otherMoney = getIntent().getDoubleExtra("otherMoney", 0);
        }
        // The span starts at index 1, so the currency sign keeps its normal style and only the
        // amount gets bigTextRed. For example, a four-character amount gives a five-character
        // string, and the span covers indexes 1 to 4.
        SpannableString styledText2 = new SpannableString("¥" + DoubleUtil.douleEffect(loanAmount));
        styledText2.setSpan(new TextAppearanceSpan(this, R.style.bigTextRed), 1, styledText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        money.setText(styledText2, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binds the views and builds both dialogs. initData writes to title, moneyTip, money, yue,
        // charge and ok, so this must already have run when initData runs.
        setContentView(R.layout.activity_loan_sure_dialog);
        instance = this;
        try {
            // A transparent window background lets the layout appear as a floating dialog; any
            // failure here is only logged.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Touching outside the window finishes this screen.
        setFinishOnTouchOutside(true);

        title = (TextView) findViewById(R.id.title);
        moneyTip = (TextView) findViewById(R.id.moneyTip);
        money = (TextView) findViewById(R.id.money);
        yue = (TextView) findViewById(R.id.yue);
        charge = (TextView) findViewById(R.id.charge);
        ok = (Button) findViewById(R.id.ok);

        // Reuses the inherited confirm dialog as the insufficient-balance prompt, which all three
        // requests show when the server fails with status "2".
        dialogActionTip.setText("余额不足，请充值");

        // Cancel dismisses the prompt and closes this screen as well.
        dialogActionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionConfirmDialog.dismiss();
                finish();
            }
        });

        // Confirm opens ChargeActivity with type 1, the same target as the charge view, and then
        // closes this screen.
        dialogActionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanSureDialogActivity.this, ChargeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });

        // Each of the popup's three buttons first finishes whichever of NewLoanDetailActivity,
        // NewLoanHistoryActivity and XuQiActivity still has a non-null static instance, so the
        // flow does not return to them. Cancel then only closes this screen.
        View payTipDialogView = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        payTipDialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewLoanDetailActivity.instance != null)
                    NewLoanDetailActivity.instance.finish();
                if (NewLoanHistoryActivity.instance != null)
                    NewLoanHistoryActivity.instance.finish();
                if (XuQiActivity.instace != null)
                    XuQiActivity.instace.finish();
                finish();
            }
        });

        payTipDialogView.findViewById(R.id.alipay_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewLoanDetailActivity.instance != null)
                    NewLoanDetailActivity.instance.finish();
                if (NewLoanHistoryActivity.instance != null)
                    NewLoanHistoryActivity.instance.finish();
                if (XuQiActivity.instace != null)
                    XuQiActivity.instace.finish();

                // After the same cleanup as cancel, PayTipActivity opens with type 2; the wx_pay
                // button below differs only in passing type 1.
                Intent intent = new Intent(LoanSureDialogActivity.this, PayTipActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                finish();
            }
        });

        payTipDialogView.findViewById(R.id.wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewLoanDetailActivity.instance != null)
                    NewLoanDetailActivity.instance.finish();
                if (NewLoanHistoryActivity.instance != null)
                    NewLoanHistoryActivity.instance.finish();
                if (XuQiActivity.instace != null)
                    XuQiActivity.instace.finish();

                Intent intent = new Intent(LoanSureDialogActivity.this, PayTipActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });
        // Created once here; setJiaBi and setXuqi only call show on it.
        payTipDialog = new HeadPopuWindow(LoanSureDialogActivity.this, payTipDialogView);
    }

    @Override
    protected void initEvent() {
        ok.setOnClickListener(this);
        // charge is clickable in every mode but visible only in repay and renewal modes.
        charge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                // Disabled before any request to stop a double submit. addLoan re-enables it on
                // every non-success outcome and setJiaBi only in onFail. setXuqi leaves it
                // disabled, and most of its outcomes finish the screen.
                ok.setClickable(false);
                if (ok.getText().toString().trim().equals(REPAY_TAG)) {
                    setJiaBi(orderid);
                } else if (ok.getText().toString().trim().equals(XUQI_TAG)) {
                    // Values go as strings: xuqiday 7 and loanAmount 500.0 become "7" and "500.0".
                    setXuqi(orderid, "" + xuqiday, "" + loanAmount);
                } else {
                    addLoan(loanAmount, amount, loanDays, interest, interestrate, quickReview, accountManagement, preferentialAmount, otherMoney, modelOid, couponOid);
                }
                break;
            case R.id.charge:
                // Opens recharge with type 1 and leaves this screen.
                Intent intent = new Intent(this, ChargeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with PAY_PASS triggers a submit; any other result leaves the
        // button as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PAY_PASS:
                    ok.setClickable(false);
                    if (ok.getText().toString().trim().equals(REPAY_TAG)) {
                        setJiaBi(orderid);
                    } else if (ok.getText().toString().trim().equals(XUQI_TAG)) {
                        setXuqi(orderid, "" + xuqiday, "" + loanAmount);
                    } else {
                        addLoan(loanAmount, amount, loanDays, interest, interestrate, quickReview, accountManagement, preferentialAmount, otherMoney, modelOid, couponOid);
                    }
                    break;
            }
        }
    }

    /**
     * 申请借款
     */
    private void addLoan(final double loanAmount, final double amount, final String loanDays,
                         final double  interest, final double interestrate, final double quickReview,
                         final double accountManagement, final double preferentialAmount, final double otherMoney,
                         final String projectOid, final String couponOid) {
        // Unlike repay and renewal, this checks connectivity first. Without a network it shows a
        // toast and re-enables ok without sending anything.
        if (NetUtil.isNetWorking(LoanSureDialogActivity.this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // projectOid carries the modelOid field passed in by the caller.
                    httpInterface.addBasicBorrowing(loanAmount, amount, loanDays, interest, interestrate, quickReview,
                            accountManagement, preferentialAmount, otherMoney, projectOid, couponOid, new MApiResultCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.e("申请借款成功", response);
                                    // Success opens ShowSuccessActivity and closes this dialog.
                                    startActivity(new Intent(LoanSureDialogActivity.this, ShowSuccessActivity.class));
                                    finish();
                                }

                                @Override
                                public void onFail(String response) {
                                    Log.e("申请借款失败", response);
                                    try {
                                        // Re-enabled before parsing, so the button works again
                                        // even if the body is not JSON. In that case the exception
                                        // is only logged and the screen stays open.
                                        ok.setClickable(true);
                                        JSONObject jsonObject = new JSONObject(response);
                                        String msg = jsonObject.optString("message");
                                        String status = jsonObject.optString("status");
                                        // 2余额不足
                                        if ("2".equals(status)) {
                                            actionConfirmDialog.show();
                                        } else {
                                            // Any other status shows the server message, or a
                                            // fixed fallback when the message is blank, and then
                                            // closes the screen.
                                            if (StringUtil.isSpace(msg)) {
                                                showToast("申请借款失败，请稍候再试！");
                                            } else {
                                                showToast(msg);
                                            }
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    // Network and token errors only restore the button; the screen
                                    // stays open.
                                    ok.setClickable(true);
                                }

                                @Override
                                public void onTokenError(String msg) {
                                    ok.setClickable(true);
                                }
                            });
                }
            });
        } else {
            showToast(R.string.net_error);
            ok.setClickable(true);
        }
    }

    // 申请还款
    private void setJiaBi(final String orderid) {
        // Sends only the order id, and no connectivity check is made before the request is queued.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.newRepay(orderid, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("result_SUCCESS", response);
                        // Refreshes the home wallet balance through HomeActivity's static
                        // instance.
                        HomeActivity.instance.getWalletMoney();
                        showToast("申请还款成功");
                        // Copies this activity's intent with all its extras, retargets it to
                        // RepayFinishActivity and adds "zhichu" set to the repay amount. The pay
                        // tip popup then shows over this screen, which is not finished here.
                        startActivity(new Intent(getIntent()).setClass(LoanSureDialogActivity.this, RepayFinishActivity.class).putExtra("zhichu", loanAmount));
                        payTipDialog.show();
                    }

                    @Override
                    public void onFail(String response) {
                        try {
                            // As in addLoan, ok is re-enabled before parsing; a body that is not
                            // JSON is only logged.
                            ok.setClickable(true);
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("message");
                            String status = jsonObject.optString("status");
                            // 2余额不足
                            if ("2".equals(status)) {
                                actionConfirmDialog.show();
                            } else {
                                if (StringUtil.isSpace(msg)) {
                                    showToast("申请还款失败，请稍候再试！");
                                } else {
                                    showToast(msg);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors and token errors close the screen instead of restoring the
                        // button.
                        finish();
                    }

                    @Override
                    public void onTokenError(String msg) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 申请续期
     */
    private void setXuqi(final String loanOid, final String xuDay, final String xuMoney) {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Success refreshes the wallet and shows the pay tip popup but, unlike repay,
                // opens no result screen.
                httpInterface.newSetXuqi(loanOid, xuDay, xuMoney, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("result_SUCCESS", response);
                        HomeActivity.instance.getWalletMoney();
                        showToast("申请续期成功");
                        payTipDialog.show();
                    }

                    @Override
                    public void onFail(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("message");
                            String status = jsonObject.optString("status");
                            // 2余额不足
                            if ("2".equals(status)) {
                                actionConfirmDialog.show();
                            } else {
                                if (StringUtil.isSpace(msg)) {
                                    showToast("申请续期失败，请稍候再试！");
                                } else {
                                    showToast(msg);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            // Unlike the other two requests, a response that cannot be parsed also
                            // closes the screen.
                            e.printStackTrace();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        finish();
                    }

                    @Override
                    public void onTokenError(String msg) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Renewal days from the "xuqiday" extra, -1 if absent; setXuqi sends this value.
     */
    private int xuqiday;
    /**
     * Renewal record id read from the "xuqioid" extra.
     */
    private String xuqiOid = "";
    /**
     * Button labels that select the request. The trimmed button text must match one exactly for
     * repay or renewal to run; any other text submits a new loan.
     */
    private static final String REPAY_TAG = "去申请还款";
    private static final String XUQI_TAG = "去申请续期";
}
