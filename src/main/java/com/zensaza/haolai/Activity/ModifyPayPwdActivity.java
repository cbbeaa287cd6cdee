/*
 * Lets the user set a new 6-character payment password. initView shows the stored phone number
 * masked. A submit click validates both inputs and, if they match, disables the button and calls
 * modifyPayPwd, which sends both values through httpInterface on the network thread pool. The
 * button stays disabled until a failure, token error, transport error or offline check turns it
 * back on. Success shows a toast and closes the screen.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

import org.json.JSONObject;

public class ModifyPayPwdActivity extends BaseActivity {

    private TextView phone;
    private ClearEditText payPwd;
    private ClearEditText payPwd2;
    private Button submit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_modify_pay_pwd);
        setTopTitle("修改支付密码");

        phone = (TextView) findViewById(R.id.phone);
        payPwd = (ClearEditText) findViewById(R.id.payPwd);
        payPwd2 = (ClearEditText) findViewById(R.id.payPwd2);
        submit = (Button) findViewById(R.id.submit);

        // Defaults to an empty string when "userPhone" was never stored.
        String phoneStr = (String) SharedPreferencesUtil.getData(this,"userPhone","");
        try {
            // Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901"; a
            // 5-character value such as "12345" overlaps and gives "123****2345".
            phone.setText(phoneStr.substring(0,3) + "****" + phoneStr.substring(phoneStr.length() -4,phoneStr.length()));
        }catch (Exception e){
            // Reached when the value is shorter than 3 characters, including the empty default,
            // because substring then throws; the raw value is shown unmasked.
            phone.setText(phoneStr);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//修改密码
                String payPwdStr = payPwd.getText().toString().trim();
                String pwdStr2 = payPwd2.getText().toString().trim();

                // Checks run in order and only the first failing one shows a toast; the length
                // must be exactly 6 after trimming, so "12345" and "1234567" are both rejected
                // here.
                if (StringUtil.isSpace(payPwdStr) || payPwdStr.length() != 6){
                    showToast("请输入六位数字新密码");
                }else if (StringUtil.isSpace(pwdStr2) || pwdStr2.length() != 6){
                    showToast("请确认新密码");
                }else if (!payPwdStr.equals(pwdStr2)){
                    showToast("两次输入密码不一致");
                }else {
                    // Disabled before the request so repeated taps cannot send it again while it
                    // is pending.
                    submit.setClickable(false);
                    modifyPayPwd(payPwdStr,pwdStr2);
                }
            }
        });
    }

    private void modifyPayPwd(final String payPwdStr, final String pwdStr2) {
        if (NetUtil.isNetWorking(this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Both the new password and its confirmation are sent, although they
                            // are already known to be equal.
                            httpInterface.modifyPayPwd(payPwdStr, pwdStr2, new MApiResultCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    showToast("设置成功");
                                    // The button is not re-enabled on success because the screen
                                    // is closed.
                                    finish();
                                }

                                @Override
                                public void onFail(String response) {
                                    // Re-enabled before parsing, so a body that is not JSON still
                                    // leaves the button usable.
                                    submit.setClickable(true);
                                    try {
                                        String message = new JSONObject(response).optString("message");
                                        if (StringUtil.isSpace(message)){
                                            showToast("设置密码失败,请稍后再试！");
                                        }else {
                                            showToast(message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTokenError(String response) {
                                    // No message is shown for token or transport errors; only the
                                    // button is restored.
                                    submit.setClickable(true);
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    submit.setClickable(true);
                                }
                            });
                        }
                    });
                }
            });
        }else {
            showToast(R.string.net_error);
            // The offline path never reaches the callbacks, so the button has to be re-enabled
            // here.
            submit.setClickable(true);
        }
    }

}
