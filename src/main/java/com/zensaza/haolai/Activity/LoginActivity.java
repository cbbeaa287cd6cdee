/*
 * Login screen that checks the phone and password and sends them to the server. On success it
 * stores the token and credentials, registers the phone as the push alias, announces the login by
 * local broadcast and closes. The fields can be prefilled from the launching intent or from the
 * phone and password a registration screen returns. Registration, quick phone login and password
 * recovery are all opened from the same click handler.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.zensaza.haolai.App;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.JPush.TagAliasOperatorHelper;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;
import com.zensaza.haolai.fragment.MeFragment;

import okhttp3.Call;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initView; other classes can reach the current login screen through it.
     */
    public static LoginActivity instace;
    /**
     * Request code that marks results coming back from RegistActivity in onActivityResult.
     */
    private static final int TO_REGIST = 17;
    private ClearEditText edPhone, edPwd;
    private Button login;

    @Override
    protected void initView(Bundle savedInstanceState) {
        instace = this;
        setContainer(R.layout.activity_login);
        setTopTitle("登录");
        edPhone = (ClearEditText) findViewById(R.id.edPhone);
        edPwd = (ClearEditText) findViewById(R.id.edPwd);
        login = (Button) findViewById(R.id.login);
    }

    @Override
    protected void initData() {
        // Both extras are optional, and a null one leaves its field as laid out, so only the
        // values supplied are prefilled.
        String phone = getIntent().getStringExtra("userPhone");
        String pwd = getIntent().getStringExtra("userPwd");
        if (phone != null) {
            edPhone.setText(phone);
        }
        if (pwd != null) {
            edPwd.setText(pwd);
        }
    }

    @Override
    protected void initEvent() {
        login.setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.quick).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                doLogin();
                break;
            case R.id.regist:
                startActivityForResult(new Intent(this, RegistActivity.class), TO_REGIST);
                break;
            case R.id.quick:
                startActivity(new Intent(this, PhoneQuickActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful registration result that carries data; the returned phone and
        // pwd extras replace whatever was typed.
        if (requestCode == TO_REGIST && resultCode == RESULT_OK && data != null) {
            edPhone.setText(data.getStringExtra("phone"));
            edPwd.setText(data.getStringExtra("pwd"));
        }
    }

    private void doLogin() {
        String phone = edPhone.getText().toString().trim();
        String pwd = edPwd.getText().toString().trim();
        if (!PhoneUtil.isPhone(phone)) {
            MUIToast.show(this, "请输入正确的手机号！");
        } else if (StringUtil.isSpace(pwd)) {
            MUIToast.show(this, "请输入密码！");
        } else {
            // Disabled until the request finishes; doNetLogin re-enables it on every failure path,
            // including the offline branch.
            login.setClickable(false);
            doNetLogin(phone, pwd);
        }
    }

    private void doNetLogin(final String phone, final String pwd) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.login(phone, pwd, "", new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("LoginSuccess", result);
                    Define.Login data = new Gson().fromJson(result, Define.Login.class);
                    // The token goes to App for the running process and to preferences for later
                    // launches. ForgetPwdActivity compares against the userPhone saved here to
                    // keep the stored password current.
                    App.token = data.token;
                    App.isLogined = true;
                    SharedPreferencesUtil.saveData(getApplicationContext(), "token", data.token);
                    SharedPreferencesUtil.saveData(LoginActivity.this, "userPhone", phone);
                    SharedPreferencesUtil.saveData(LoginActivity.this, "userPwd", pwd);
                    //只记是否已设置支付密码
                    SharedPreferencesUtil.saveData(LoginActivity.this, "payPassword", StringUtil.isSpace(data.payPassword) ? "" : "1");
                    setAlias(phone);
                    // The static MeFragment.name view may not exist yet, hence the null check.
                    if (MeFragment.name != null) {
                        MeFragment.name.setText(phone);
                    }
                    showToast("登录成功！");
                    // The action is the package name plus .LOCAL_BROADCAST, and the tag extra
                    // login marks which event this is.
                    Intent intent = new Intent(getPackageName() + ".LOCAL_BROADCAST");
                    intent.putExtra("tag", "login");
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                    // 退出登录时首页已关闭，登录后重新打开
                    if (HomeActivity.instance == null || HomeActivity.instance.isFinishing()) {
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    }
                    // RESULT_OK tells a screen that started login for a result that it succeeded.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(String response) {
                    Log.e("LoginFail", response);
                    login.setClickable(true);
                    // Failure bodies use the same type for their message; a blank message falls
                    // back to a default text.
                    Define.Login data = new Gson().fromJson(response, Define.Login.class);
                    showToast(StringUtil.isSpace(data.message) ? "登录失败，请稍后再试！" : data.message);
                }

                @Override
                public void onError(Call call, Exception exception) {
                    login.setClickable(true);
                }

                @Override
                public void onTokenError(String response) {
                    login.setClickable(true);
                }
            });
        } else {
            // The offline branch re-enables the button itself, since doLogin disabled it before
            // calling here.
            login.setClickable(true);
            showToast(R.string.net_error);
        }
    }

    /**
     * Builds a set-alias action for the push helper. The shared sequence counter is incremented
     * first, so this call gets a new number, and that number is also passed to handleAction.
     */
    private void setAlias(String alias) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }
}
