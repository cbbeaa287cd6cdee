package com.zensaza.haolai.Activity.DialogActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.View.PasswordView;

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
                if (payPwd.getPassword().length() == 6) {
                    hideInputMethod();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        payPwd.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
