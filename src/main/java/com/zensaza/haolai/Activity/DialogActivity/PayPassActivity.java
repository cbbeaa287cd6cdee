/*
 * Collects a six-digit payment password in a dialog-style screen, checks it with the server and
 * reports the outcome to the caller as the activity result. initView binds the views, and initData
 * wires the cancel button, the confirm button and the PasswordView listener. Completing the
 * password triggers the confirm click, which runs checkPayPwd on the network thread pool. Success
 * sets RESULT_OK and cancel sets RESULT_CANCELED, and both close the screen; failures keep it open
 * with a toast.
 */
package com.zensaza.haolai.Activity.DialogActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.PasswordView;

import okhttp3.Call;

import org.json.JSONObject;

public class PayPassActivity extends BaseActivity {

    private TextView payCancle;
    private PasswordView payPwd;
    private TextView payConfirm;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_pass);
        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Touching outside does not close it, so the user must cancel or pass the check.
        setFinishOnTouchOutside(false);

        payPwd = (PasswordView) findViewById(R.id.payPwd);
        payCancle = (TextView) findViewById(R.id.payCancle);
        payConfirm = (TextView) findViewById(R.id.payConfirm);
    }

    @Override
    protected void initData() {
        payCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        payConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing unless exactly six characters are entered, so five digits
                // are ignored.
                if (payPwd.getPassword().length() == 6) {
                    checkPayPwd(payPwd.getPassword());
                }
            }
        });
        payPwd.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete() {
                // Entering the last digit submits automatically, through the same length check as
                // a tap.
                payConfirm.performClick();
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {

            }
        });
    }

    @Override
    protected void initEvent() {

    }

    private void checkPayPwd(final String password) {
        // Without a network only a toast is shown, and the entered password stays.
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.checkPayPwd(password, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            hideInputMethod();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFail(String response) {
                            // Clears the entry so the user can retype. A body that is not JSON
                            // falls back to the fixed message.
                            payPwd.clearPassword();
                            try {
                                String message = new JSONObject(response).optString("message");
                                if (StringUtil.isSpace(message)) {
                                    showToast("支付密码验证失败,请稍后再试！");
                                } else {
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("支付密码验证失败,请稍后再试！");
                            }
                        }

                        // Token errors leave the screen as it is and show no message.
                        @Override
                        public void onTokenError(String response) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Shows the fallback message but keeps the entered password.
                            showToast("支付密码验证失败,请稍后再试！");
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
        // Adds nothing beyond the superclass teardown.
        super.onDestroy();
    }

}
