/*
 * Screen for resetting the login password; the isChange extra only decides which title is shown.
 * Any click first checks the phone number. The code link then asks for a verification code and
 * starts a countdown, while submit checks the code and both passwords before calling resetPwd.
 * Failure callbacks make the pressed control clickable again. A successful reset updates the saved
 * password and closes the screen.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.MyCountDownTimer;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 忘记密码 / 修改登录密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText edPhone, edCode, edPwd, edPwd2;
    private TextView getCode;
    private Button submit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_forget_pwd);
        setTopTitle(getIntent().getBooleanExtra("isChange", false) ? "修改登录密码" : "忘记密码");
        edPhone = (ClearEditText) findViewById(R.id.edPhone);
        edCode = (ClearEditText) findViewById(R.id.edCode);
        edPwd = (ClearEditText) findViewById(R.id.edPwd);
        edPwd2 = (ClearEditText) findViewById(R.id.edPwd2);
        getCode = (TextView) findViewById(R.id.getCode);
        submit = (Button) findViewById(R.id.submit);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        getCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone check runs before the button is identified, so both getCode and submit need a
        // valid number.
        String phone = edPhone.getText().toString().trim();
        if (!PhoneUtil.isPhone(phone)) {
            MUIToast.show(this, "请输入正确的手机号！");
        } else if (v.getId() == R.id.getCode) {
            doNetGetCode(phone);
        } else {
            String code = edCode.getText().toString().trim();
            String pwd = edPwd.getText().toString().trim();
            String pwd2 = edPwd2.getText().toString().trim();
            if (StringUtil.isSpace(code)) {
                MUIToast.show(this, "请输入验证码！");
            } else if (StringUtil.isSpace(pwd)) {
                MUIToast.show(this, "请输入新密码！");
            } else if (!pwd.equals(pwd2)) {
                MUIToast.show(this, "两次输入密码不一致！");
            } else {
                // Disabled before the request so repeated taps cannot send duplicate resets; every
                // failure path in resetPwd re-enables it.
                submit.setClickable(false);
                resetPwd(phone, code, pwd, pwd2);
            }
        }
    }

    private void doNetGetCode(String phone) {
        if (NetUtil.isNetWorking(this)) {
            // A countdown of 120000 ms ticking every 1000 ms, i.e. 120 one-second ticks; it starts
            // before the request is sent.
            new MyCountDownTimer(this, getCode, 120000, 1000).start();
            httpInterface.getCode(phone, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    showToast("验证码已发送，请注意查收！");
                }

                @Override
                public void onFail(String response) {
                    // Re-enabling the link lets the user ask again after a failure.
                    getCode.setClickable(true);
                    showMessage(response, "获取验证码失败,请稍后再试！");
                }

                // Network errors and token errors only re-enable the link and show no message.
                @Override
                public void onError(Call call, Exception exception) {
                    getCode.setClickable(true);
                }

                @Override
                public void onTokenError(String response) {
                    getCode.setClickable(true);
                }
            });
        } else {
            showToast(R.string.net_error);
        }
    }

    /**
     * pwd2 is sent as well, although onClick has already checked that it equals pwd.
     */
    private void resetPwd(final String phone, String code, final String pwd, String pwd2) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.resetPwd(phone, code, pwd, pwd2, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // 改的是已保存的帐号时，同步保存的密码，下次自动登录才能成功
                    if (phone.equals(SharedPreferencesUtil.getData(ForgetPwdActivity.this, "userPhone", ""))) {
                        SharedPreferencesUtil.saveData(ForgetPwdActivity.this, "userPwd", pwd);
                    }
                    showToast("密码修改成功！");
                    finish();
                }

                @Override
                public void onFail(String response) {
                    submit.setClickable(true);
                    showMessage(response, "修改密码失败，请稍后再试！");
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
        } else {
            // The offline branch must re-enable submit itself, because onClick disabled it before
            // calling this method.
            submit.setClickable(true);
            showToast(R.string.net_error);
        }
    }

    /**
     * Shows the server's message field from a JSON error body. It falls back to def when the field
     * is missing or blank, or when the body is not JSON; for example {"message":""} shows def.
     */
    private void showMessage(String response, String def) {
        try {
            String msg = new JSONObject(response).optString("message");
            showToast(StringUtil.isSpace(msg) ? def : msg);
        } catch (Exception e) {
            showToast(def);
        }
    }
}
