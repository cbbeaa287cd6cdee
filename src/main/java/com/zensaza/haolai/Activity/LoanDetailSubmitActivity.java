/*
 * Loan application screen: it loads one project's loan amounts and terms from the server, shows
 * them in two wheel pickers, and recomputes the fee breakdown and the net payout whenever a pick
 * or a coupon changes. initData calls projectDetailed, and its success callback hands the parsed
 * model to ParseData, which fills two pairs of parallel lists (maps holding oid, data and
 * interest, plus display labels for the wheels) and selects the first entry of each. The wheel
 * listeners, the coupon result in onActivityResult and getInterest2 write the shared selection
 * fields and then call setTotalMoney. The next button checks login, the agreement box and six auth
 * flags on HomeActivity, in that order, before passing every figure to LoanSureDialogActivity.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.LoanSureDialogActivity;
import com.zensaza.haolai.Adapter.MyWheelAdapter;
import com.zensaza.haolai.App;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ActionDialog;
import com.zensaza.haolai.View.LoadingDialog;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 借款页面
 */

public class LoanDetailSubmitActivity extends BaseActivity implements View.OnClickListener {
    private TextView getMoney;
    private ViewGroup moneyPickerContainer;
    private ViewGroup timePickerContainer;
    private TextView selectCoupon;
    private TextView t11, t12, t21, t22, t31;
    private TextView repayment;
    private CheckBox checkAgree;
    private TextView agreement;
    private Button next;
    private Button backToMain;

    /**
     * Dialog built from the dialog_tip layout; backToMain is the button inside it.
     */
    private AlertDialog successDialog;

    private WheelView moneyWheel;//还款金额
    private WheelView timeWheel;//借款时间

    private MyWheelAdapter wheelAdapter1;//还款金额
    private MyWheelAdapter wheelAdapter2;//借款时间

    /**
     * Static handle to the running screen, set in initView and cleared in onDestroy.
     */
    public static LoanDetailSubmitActivity instance;
    private LoadingDialog loadingDialog;
    private ActionDialog tipAuthDiaolg;
    private ActionDialog needAuthDialog;

    /**
     * Project id from the launching Intent's "oid" extra; it is sent to projectDetailed, the
     * coupon list and the confirm screen.
     */
    private String oid;
    private String essentialInformation = "";
    private String careerInformation = "";
    private String emergencyContact = "";
    private double otherMoney;//其他费用
    private double quickReview;//快速审核费
    private double accountManagement;//账户管理费
    /**
     * Rate as a fraction of the principal: the interest shown is interestPercent * currentMoney,
     * so 0.01 on 1000 gives 10.00.
     */
    private double interestPercent;//利率
    /**
     * Net payout computed by setTotalMoney and clamped at 0; it is sent on as the "loanAmount"
     * extra.
     */
    private double total;//最后结算的金额

    /**
     * Each entry holds "oid" and "data" (the amount as a double); entry i matches label i in
     * moneyList2 and wheel position i.
     */
    private List<HashMap<String, Object>> moneyList = new ArrayList<>();//下拉框：金额
    /**
     * Each entry holds "oid", "interest" and "data" (the number of days); it runs parallel to
     * timeList2.
     */
    private List<HashMap<String, Object>> timeList = new ArrayList<>();
    /**
     * Label lists are the same objects passed to setWheelData, so ParseData changes them in place
     * and setWheel only notifies the adapters.
     */
    private List<String> moneyList2 = new ArrayList<>();
    private List<String> timeList2 = new ArrayList<>();

    /**
     * Coupon value, added back into total; it stays 0 until a coupon is returned.
     */
    private double youhuiMoney = 0;//优惠券减免
    private String currentCouponOid = "";//当前选择的优惠券id

    private String loanAmountOid = "";//金额id
    private String termOid = "";//期限id

    /**
     * Currently selected loan amount, taken from the wheel or from the first entry after loading.
     */
    private double currentMoney;
    /**
     * Selected term as text, taken from the term entry's "data".
     */
    private String loanDays = "";//期限

    private HashMap<String, Object> youhuiquan;//优惠券

    @Override
    protected void initData() {
        oid = getIntent().getStringExtra("oid");
        projectDetailed();//获取项目明细
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        notSelfView = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        loadingDialog = new LoadingDialog(this, "认证中...");
        tipAuthDiaolg = new ActionDialog(this, R.layout.dialog_need_auth);
        // Right button sends the user to the auth tab: it selects tab 1 on HomeActivity, closes
        // LoanListActivity if it is open, then finishes this screen.
        needAuthDialog = new ActionDialog(this, "请先认证完必填项", "知道了", "去认证");
        needAuthDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                HomeActivity.instance.setSelect(1);
                HomeActivity.instance.tabAuth.setChecked(true);
                if (LoanListActivity.instance != null) {
                    LoanListActivity.instance.finish();
                }

                finish();
            }
        });

        View tipView = getLayoutInflater().inflate(R.layout.dialog_tip, null);
        backToMain = (Button) tipView.findViewById(R.id.backToMain);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(tipView);
        successDialog = builder1.create();

        // The layout must be set before the findViewById calls below, because those views come
        // from it.
        setContainer(R.layout.activity_loan_detail_submit);
        setTopTitle("借款");
        getMoney = (TextView) findViewById(R.id.getMoney);
        moneyPickerContainer = (ViewGroup) findViewById(R.id.moneyPickerContainer);
        timePickerContainer = (ViewGroup) findViewById(R.id.timePickerContainer);
        selectCoupon = (TextView) findViewById(R.id.selectCoupon);
        t11 = (TextView) findViewById(R.id.T11);
        t12 = (TextView) findViewById(R.id.T12);
        t21 = (TextView) findViewById(R.id.T21);
        t22 = (TextView) findViewById(R.id.T22);
        t31 = (TextView) findViewById(R.id.T31);
        repayment = (TextView) findViewById(R.id.repayment);
        checkAgree = (CheckBox) findViewById(R.id.checkAgree);
        agreement = (TextView) findViewById(R.id.agreement);
        next = (Button) findViewById(R.id.next);

        String agreementText = "我已阅读并同意《借款协议》";
        SpannableString styledText = new SpannableString(agreementText);
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoanDetailSubmitActivity.this, LoanAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }, 7, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(styledText, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());

        moneyWheel = (WheelView) findViewById(R.id.moneyWheel);
        timeWheel = (WheelView) findViewById(R.id.timeWheel);
        wheelAdapter1 = new MyWheelAdapter(this);
        wheelAdapter2 = new MyWheelAdapter(this);

        // A single blank placeholder gives each wheel one row before the server data arrives;
        // ParseData clears it.
        moneyList2.add("");
        timeList2.add("");
        moneyWheel.setWheelAdapter(wheelAdapter1);
        timeWheel.setWheelAdapter(wheelAdapter2);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#999999");
        style.selectedTextSize = 20;
        style.holoBorderColor = Color.parseColor("#00000000");
        moneyWheel.setStyle(style);
        timeWheel.setStyle(style);
        moneyWheel.setLoop(false);
        timeWheel.setLoop(false);
        moneyWheel.setWheelSize(3);
        timeWheel.setWheelSize(3);
        moneyWheel.setWheelData(moneyList2);
        timeWheel.setWheelData(timeList2);

        // Reuses the base class's confirm dialog as the not-logged-in prompt; confirming opens
        // LoginActivity.
        dialogActionTip.setText("用户未登录");
        dialogActionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionConfirmDialog.dismiss();
                Intent intent = new Intent(LoanDetailSubmitActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        dialogActionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionConfirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void initEvent() {
        next.setOnClickListener(this);
        selectCoupon.setOnClickListener(this);

        moneyWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.e("money", position + "");
                try {
                    // position indexes moneyList; while only the placeholder row is shown,
                    // moneyList is empty, so get throws, the catch logs it, and the earlier
                    // selection stays.
                    Log.e("moneyWheel", moneyList.get(position).get("data") + "");
                    currentMoney = (double) moneyList.get(position).get("data");
                    loanAmountOid = (String) moneyList.get(position).get("oid");
                    setTotalMoney();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        timeWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int i, Object o) {
                Log.e("term", i + "");
                try {
                    Log.e("timeWheel", timeList.get(i).get("data") + "");
                    // Picking a term updates termOid and loanDays, then getInterest2 takes that
                    // term's rate and recomputes the totals.
                    termOid = (String) timeList.get(i).get("oid");
                    loanDays = timeList.get(i).get("data") + "";
                    getInterest2(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置下拉框item
     */
    private void setWheel() {
        wheelAdapter1.notifyDataSetChanged();
        wheelAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectCoupon:
                // Opens the coupon list with request code 66; the chosen coupon comes back in
                // onActivityResult.
                Intent intent1 = new Intent(this, ShowCouponActivity.class);
                intent1.putExtra("proOid", oid);
                this.startActivityForResult(intent1, 66);
                break;
            case R.id.next:
                // Login is checked first; a guest gets the login prompt and never reaches the
                // agreement or auth checks.
                if (App.isLogined) {
                    checkAuth();
                } else {
                    actionConfirmDialog.show();
                }
                break;
        }
    }

    /**
     * 获取项目明细
     */
    private void projectDetailed() {
        httpInterface.projectDetailed(oid, new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("projectDetailed", result);
                // Makes next clickable once the project details have arrived.
                next.setClickable(true);
                Gson gson = new Gson();
                Define.ProjectDetailsModel data = gson.fromJson(result, Define.ProjectDetailsModel.class);
                try {
                    // Any exception in ParseData is only logged, for example get(0) on an empty
                    // amount or term list, and the fields keep their earlier values.
                    ParseData(data.model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Gson gson = new Gson();
                // A failure body is parsed as Define.Login, and its message is shown as a toast.
                Define.Login data = gson.fromJson(response, Define.Login.class);
                showToast(data.message);
            }

            @Override
            public void onError(Call call, Exception exception) {
                Log.e("LoginError", "error");
                exception.printStackTrace();
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
            }
        });
    }

    /**
     * 解析服务器数据
     *
     * @param model
     */
    private void ParseData(Define.ProjectDetails model) {
        // All four lists are cleared first, so a repeated load replaces rows instead of appending
        // them, and the wheel placeholder goes away.
        timeList2.clear();
        moneyList2.clear();
        timeList.clear();
        moneyList.clear();

        for (int i = 0; i < model.term.size(); i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("oid", model.term.get(i).oid);
            item.put("interest", model.term.get(i).interest);
            item.put("data", model.term.get(i).number);
            timeList.add(item);
            timeList2.add(model.term.get(i).number + "天");

        }

        for (int i = 0; i < model.loanAmount.size(); i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("oid", model.loanAmount.get(i).oid);
            item.put("data", model.loanAmount.get(i).money);
            moneyList.add(item);
            // The label is the amount formatted by DoubleUtil.douleEffect, with the yuan sign
            // appended.
            moneyList2.add(DoubleUtil.douleEffect(model.loanAmount.get(i).money) + "元");
        }

        setTopTitle(model.project.projectName);
        quickReview = model.project.quickReview;//快速审核费
        accountManagement = model.project.accountManagement;//账户管理费
        // This needs at least one amount; an empty loanAmount list throws here, and the exception
        // is caught in projectDetailed.
        currentMoney = (double) moneyList.get(0).get("data");
        repayment.setText(DoubleUtil.douleEffect(currentMoney) + "元");
        // Project-level rate, replaced a few lines below when getInterest2(0) loads the first
        // term's own rate.
        interestPercent = model.project.interest;// 利率
        otherMoney = model.project.otherMoney;

        t11.setText(DoubleUtil.douleEffect(model.project.quickReview) + "元");// 快速审核费
        DecimalFormat df = new DecimalFormat("##0.00");
        t12.setText(df.format(interestPercent * currentMoney) + "元");//利息
        t21.setText(DoubleUtil.douleEffect(model.project.accountManagement) + "元");//账户管理费
        t31.setText(DoubleUtil.douleEffect(otherMoney) + "元");


        // The first amount and the first term become the default selection; getInterest2(0) sets
        // the rate and the totals, then setWheel redraws both wheels.
        currentMoney = (double) moneyList.get(0).get("data");
        loanAmountOid = (String) moneyList.get(0).get("oid");
        termOid = (String) timeList.get(0).get("oid");
        loanDays = timeList.get(0).get("data") + "";
        getInterest2(0);
        setWheel();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 66; the extra "data" is a serializable
        // map holding "money" and "oid".
        if (requestCode == 66 && resultCode == 66) {
            try {
                youhuiquan = (HashMap<String, Object>) data.getSerializableExtra("data");
                if (youhuiquan != null) {
                    try {
                        // The cast needs "money" stored as a Double; otherwise a
                        // ClassCastException is caught and the coupon fields stay unchanged.
                        t22.setText(DoubleUtil.douleEffect((double) youhuiquan.get("money")) + "元");
                        youhuiMoney = (double) youhuiquan.get("money");
                        currentCouponOid = (String) youhuiquan.get("oid");
                        setTotalMoney();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any result for request code 153, whatever its resultCode, refreshes HomeActivity's auth
        // state.
        if (requestCode == 153) {
            HomeActivity.instance.getAuthState();
        }
    }

    /**
     * 设置最后计算金额
     */
    private void setTotalMoney() {
        // Principal minus the review fee, other fees, interest and management fee, plus the
        // coupon: with 1000, 30, 10, 2% (20), 40 and a 15 coupon, total is 1000-30-10-20-40+15 =
        // 915.
        total = currentMoney - quickReview - otherMoney - interestPercent * currentMoney - accountManagement + youhuiMoney;
        if (total < 0) {
            total = 0;
        }
        Log.e("total", total + "");
        repayment.setText(DoubleUtil.douleEffect(currentMoney) + "元");
        // getMoney shows the net payout, and t12 the interest amount for the current principal.
        getMoney.setText(StringUtil.transMoney(total));
        DecimalFormat df = new DecimalFormat("##0.00");
        t12.setText(df.format(interestPercent * currentMoney) + "元");
    }

    /**
     * 从服务器获取利率
     *
     * @param to
     */
    private void getInterest(String to) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getInterest(to, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("利率信息", result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The server's "model" string is parsed as a float and widened to double;
                        // a non-numeric value throws, is caught, and the rate stays unchanged.
                        interestPercent = Float.parseFloat(jo.optString("model"));//覆盖之前的值
                        setTotalMoney();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String response) {
                    Log.e("获取利率失败", response);
                    showToast("获取利率信息失败，请稍候再试");
                }

                @Override
                public void onError(Call call, Exception exception) {
                    exception.printStackTrace();
                }

                @Override
                public void onTokenError(String response) {

                }
            });
        } else {
            // When offline, no request is made and only a toast is shown.
            showToast(R.string.net_error);
        }

    }

    /**
     * 从所选期限中取利率
     */
    private void getInterest2(int i) {
        // ParseData stored "interest" as the term's numeric rate; the cast needs a Double there.
        interestPercent = (double) timeList.get(i).get("interest");
        Log.e("interestPercent", interestPercent + "**");
        setTotalMoney();
    }

    private void checkAuth() {
        // The agreement box is checked before any auth flag, and the first failed flag (basic,
        // other, phone, contact, ID, bank) shows the same tipAuthDiaolg.
        if (!checkAgree.isChecked()) {
            showToast("您还未同意用户使用借款协议！");
        } else {

            if (!HomeActivity.passBasic) {
                tipAuthDiaolg.show();
            } else if (!HomeActivity.passOther) {
                tipAuthDiaolg.show();
            } else if (!HomeActivity.passPhone) {
                tipAuthDiaolg.show();
            } else if (!HomeActivity.passContact) {
                tipAuthDiaolg.show();
            } else if (!HomeActivity.passShenFen) {
                tipAuthDiaolg.show();
            } else if (!HomeActivity.passBank) {
                tipAuthDiaolg.show();
            } else {
                // "interest" carries the interest amount and "interestrate" carries the fraction;
                // "loanAmount" is the net total, and "amount" is the requested principal.
                Intent intent = new Intent(this, LoanSureDialogActivity.class);
                intent.putExtra("loanAmount", total);//最终实际到账金额
                intent.putExtra("amount", currentMoney);//申请的借款金额
                intent.putExtra("modelOid", oid);
                intent.putExtra("loanDays", loanDays);
                intent.putExtra("interest", interestPercent * currentMoney);
                intent.putExtra("interestrate", interestPercent);//利率
                intent.putExtra("quickReview", quickReview);//快速审核费
                intent.putExtra("accountManagement", accountManagement);//账户管理费
                intent.putExtra("preferentialAmount", youhuiMoney);//优惠券金额
                intent.putExtra("otherMoney", otherMoney);//其他费用
                intent.putExtra("currentCouponOid", currentCouponOid);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so other screens no longer reach a destroyed activity.
        instance = null;
    }
}
