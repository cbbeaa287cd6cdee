/*
 * Lets a user set a six-character payment password, confirmed by an SMS verification code sent to
 * the phone number stored in shared preferences under "userPhone". initView builds the screen and
 * shows the masked number. initData wires two buttons: the code button requests a code and starts
 * a 120-second countdown, and the submit button validates the input before calling the server.
 * Both requests run on the shared network thread pool and report back through MApiResultCallback,
 * whose failure paths make the tapped button clickable again. A successful save records
 * "payPassword" as "1" and closes the activity.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.MyCountDownTimer;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

import org.json.JSONObject;

public class SetPayPwdActivity extends BaseActivity {

    private TextView phone, getCode;
    private ClearEditText yzm;
    private ClearEditText payPwd;
    private Button submit;

    /**
     * Starts empty so the click handlers never see null; initView replaces it with the stored
     * number, or with "" when none is stored.
     */
    private String phoneStr = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_set_pay_pwd);
        setTopTitle("支付密码");
        phone = (TextView) findViewById(R.id.phone);
        yzm = (ClearEditText) findViewById(R.id.yzm);
        getCode = (TextView) findViewById(R.id.getCode);
        payPwd = (ClearEditText) findViewById(R.id.payPwd);
        submit = (Button) findViewById(R.id.submit);
        phoneStr = (String) SharedPreferencesUtil.getData(this, "userPhone", "");
        try {
            // Keeps the first three and last four characters, e.g. "13812345678" becomes
            // "138****5678". A value shorter than three characters, including the empty default,
            // makes substring throw, and the catch then shows the raw string. Values of four to
            // six characters overlap, e.g. "12345" gives "123****2345".
            phone.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(phoneStr.length() - 4, phoneStr.length()));
        } catch (Exception e) {
            phone.setText(phoneStr);
        }
    }

    @Override
    protected void initData() {
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent and the countdown starts whatever the network state or the
                // outcome of the request.
                doNetGetCode(phoneStr);
                // 120000 ms in total with 1000 ms ticks, so 120 one-second steps.
                MyCountDownTimer timer = new MyCountDownTimer(SetPayPwdActivity.this, getCode, 120000, 1000);
                timer.start();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yzmStr = yzm.getText().toString().trim();
                String pwdStr = payPwd.getText().toString().trim();
                if (StringUtil.isSpace(yzmStr)) {
                    showToast("请输入验证码");
                } else if (StringUtil.isSpace(pwdStr) || pwdStr.length() != 6) {
                    showToast("请输入六位数字支付密码");
                } else {
                    // Stays disabled until the request settles. Every failure path in setPayPwd
                    // and its no-network branch re-enable it, while success finishes the activity
                    // instead.
                    submit.setClickable(false);
                    setPayPwd(yzmStr, pwdStr);
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    private void doNetGetCode(final String phoneStr) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Sends the unmasked stored number passed in, not the masked text shown on
                    // screen.
                    httpInterface.getCode(phoneStr, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            showToast("验证码已发送，请注意查收！");
                        }

                        @Override
                        public void onFail(String response) {
                            // Re-enabled before parsing, so the button recovers even when the
                            // response is not JSON.
                            getCode.setClickable(true);
                            try {
                                // A response that is not JSON throws here and is only printed, so
                                // no toast appears. optString returns "" when "message" is absent,
                                // which selects the generic failure text.
                                JSONObject object = new JSONObject(response);
                                String msg = object.optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("获取验证码失败,请稍后再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            getCode.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String response) {
                            getCode.setClickable(true);
                        }
                    });
                }
            });
        } else {
            showToast(R.string.net_error);
            getCode.setClickable(true);
        }
    }

    private void setPayPwd(final String yzmStr, final String payPwdStr) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The outer task only queues this inner one on the same pool; the request
                    // itself runs in the inner task.
                    ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            httpInterface.setPayPwd(yzmStr, payPwdStr, new MApiResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    showToast("设置成功");
                                    // Stores "1" under "payPassword" as the flag that a payment
                                    // password now exists.
                                    SharedPreferencesUtil.saveData(SetPayPwdActivity.this, "payPassword", "1");
                                    finish();
                                }

                                @Override
                                public void onFail(String response) {
                                    submit.setClickable(true);
                                    try {
                                        // As in doNetGetCode, a response that is not JSON ends in
                                        // the catch with no toast, and a missing or blank
                                        // "message" falls back to the generic text.
                                        JSONObject object = new JSONObject(response);
                                        String msg = object.optString("message");
                                        if (StringUtil.isSpace(msg)) {
                                            showToast("设置密码失败,请稍后再试！");
                                        } else {
                                            showToast(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception exception) {
                                    submit.setClickable(true);
                                }

                                @Override
                                public void onTokenError(String response) {
                                    submit.setClickable(true);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            showToast(R.string.net_error);
            submit.setClickable(true);
        }
    }
}
