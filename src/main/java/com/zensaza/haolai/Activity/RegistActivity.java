/*
 * Registration screen: it checks the phone number, verification code, both passwords and the
 * agreement box, then sends registration and verification-code requests through the net thread
 * pool and the shared httpInterface, and reports each outcome by toast. Each action button is
 * disabled while its request runs and re-enabled on every failure path. A successful code request
 * starts a 120-second countdown driven by the handler field, which keeps the code button disabled
 * until the countdown ends. On successful registration the phone and password are set as the
 * activity result before the screen closes.
 */
package com.zensaza.haolai.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText edPhone, edCode, edPwd, edPwd2; // 手机号，验证码,密码
    private TextView getCode, tipTv;  // 获取验证码
    private Button regist;
    private CheckBox checkAgree;
    private TextView agreement;
    /**
     * Tip dialog built in initView; it is not cancelable, so only its close_vip button dismisses
     * it, and the verification-code callbacks write their status into its tipTv.
     */
    private AlertDialog tipDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_regist);
        setTopTitle("注册");
        View v = getLayoutInflater().inflate(R.layout.dialog_vip, null);
        tipTv = (TextView) v.findViewById(R.id.dialog_action_tip);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RegistActivity.this);
        dialogBuilder.setView(v);
        v.findViewById(R.id.close_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog = dialogBuilder.create();
        // A transparent window background lets the inflated dialog_vip layout draw its own look
        // instead of the default dialog frame.
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.setCancelable(false);
        edPhone = (ClearEditText) findViewById(R.id.edPhone);
        edCode = (ClearEditText) findViewById(R.id.edCode);
        getCode = (TextView) findViewById(R.id.getCode);
        edPwd = (ClearEditText) findViewById(R.id.edPwd);
        edPwd2 = (ClearEditText) findViewById(R.id.edPwd2);
        regist = (Button) findViewById(R.id.regist);
        checkAgree = (CheckBox) findViewById(R.id.checkAgree);
        agreement = (TextView) findViewById(R.id.agreement);
        // LinkMovementMethod is required for the ClickableSpan below to receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        String agreementText = "我已阅读并同意《服务条款》";
        SpannableString styledText = new SpannableString(agreementText);
        // Index 7 is where 《 starts, so the span from 7 to the end covers only 《服务条款》; tapping it
        // opens LoanAgreementActivity with type 1.
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistActivity.this, LoanAgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, 7, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//setSpan时需要指定的包含要上色的字符区域在整个string所占的区域,值是0到length
        agreement.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        getCode.setOnClickListener(this);
        regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only regist and getCode get this listener, in initEvent; any other id falls through the
        // switch.
        switch (v.getId()) {
            case R.id.regist:
                doRegist();
                break;
            case R.id.getCode:
                doGetCode();
                break;
        }
    }

    /**
     * 注册
     */
    private void doRegist() {
        // The checks run in order and only the first failing one shows a toast; for example, a
        // valid phone with an empty code reports the code and never compares the passwords.
        String phoneStr = edPhone.getText().toString().trim();
        String codeStr = edCode.getText().toString().trim();
        String pwdStr = edPwd.getText().toString().trim();
        String pwdStr2 = edPwd2.getText().toString().trim();
        if (!PhoneUtil.isPhone(phoneStr)) {
            MUIToast.show(this, "请输入正确的手机号！");
        } else if (StringUtil.isSpace(codeStr)) {
            MUIToast.show(this, "请输入验证码！");
        } else if (StringUtil.isSpace(pwdStr)) {
            MUIToast.show(this, "请输入密码！");
        } else if (!pwdStr.equals(pwdStr2)) {
            MUIToast.show(this, "两次输入密码不一致！");
        } else if (!checkAgree.isChecked()) {
            MUIToast.show(this, "您还未同意用户使用条款！");
        } else {
            // Disabled to block repeat submissions while the request runs; every failure callback
            // re-enables it, and success leaves it off because the screen then finishes.
            regist.setClickable(false);
            doNetRegist(phoneStr, pwdStr, pwdStr2, codeStr);
        }
    }

    private void doNetRegist(final String phone, final String pwd, final String pwd2, final String code) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.regist(phone, pwd, pwd2, code, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("registSuccess", result);
                            // The result is set before finish, so the caller receives phone and
                            // pwd with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("pwd", pwd);
                            setResult(RESULT_OK, intent);
                            showToast("注册成功！");
                            // Finish waits 800 ms after the success toast is issued.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RegistActivity.this.finish();
                                }
                            }, 800);
                        }

                        @Override
                        public void onFail(String response) {
                            regist.setClickable(true);
                            try {
                                // The failure body is parsed as JSON; a missing or blank message
                                // field falls back to the generic retry toast, and so does a body
                                // that fails to parse.
                                JSONObject object = new JSONObject(response);
                                String msg = object.optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("注册失败，请稍候再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("注册失败，请稍候再试！");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            // Network and token errors only re-enable the button and show no
                            // message.
                            regist.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String response) {
                            regist.setClickable(true);
                        }
                    });
                }
            });
        } else {
            // Offline case: re-enable at once, since doRegist disabled the button before calling
            // here.
            regist.setClickable(true);
            showToast(R.string.net_error);
        }
    }

    /**
     * 获取验证码
     */
    private void doGetCode() {
        String phone = edPhone.getText().toString().trim();
        if (PhoneUtil.isPhone(phone)) {
            // Disabled before the request; a successful response leaves it disabled for the
            // countdown, and SECOND_OVER re-enables it.
            getCode.setClickable(false);
            doNetGetCode(phone);
        } else {
            MUIToast.show(this, "请输入正确的手机号！");
        }
    }

    private void doNetGetCode(final String phoneStr) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getRegistCode(phoneStr, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("getCodeSuccess", result);
                            // Starts the countdown; the first UPDATE_SECOND arrives one second
                            // later and shows 119s.
                            handler.sendEmptyMessageDelayed(RegistActivity.UPDATE_SECOND, 1000);
                            tipTv.setText("验证码已发送，请注意查收！");
                            showToast("验证码已发送，请注意查收！");
                        }

                        @Override
                        public void onFail(String response) {
                            tipTv.setText("获取验证码失败,请稍后再试！");
                            getCode.setClickable(true);
                            // If the body is not JSON the exception is only logged, and no toast
                            // appears; tipTv already holds the failure text.
                            try {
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

    /**
     * Seconds left in the code countdown; set back to 120 when the countdown ends.
     */
    public int time = 120;
    /**
     * Message codes for handler: UPDATE_SECOND is one tick, and SECOND_OVER ends the countdown.
     */
    public static final int UPDATE_SECOND = 16;
    public static final int SECOND_OVER = 17;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SECOND:
                    // Each tick decrements and reschedules itself one second later, so from 120
                    // the label runs 119s down to 0s. The tick after 0s sends SECOND_OVER, which
                    // restores the label and the button, so the button stays unavailable for about
                    // 121 seconds after success.
                    if (time > 0) {
                        time--;
                        handler.sendEmptyMessageDelayed(UPDATE_SECOND, 1000);
                        getCode.setText(time + "s");
                    } else {
                        handler.sendEmptyMessage(SECOND_OVER);
                    }
                    break;
                case SECOND_OVER:
                    getCode.setText("重新获取");
                    getCode.setClickable(true);
                    time = 120;
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the handler stops updating views once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
