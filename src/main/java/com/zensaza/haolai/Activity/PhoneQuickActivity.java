/*
 * Logs a user in with a phone number and an SMS verification code. The get-code button checks the
 * number, disables itself and requests a code on a network pool thread. On success, the Handler
 * runs a 120-second countdown in the button text and re-enables the button when it ends. The OK
 * button checks both fields and calls the quick-login API. On success it stores the token and
 * phone, broadcasts a local "login" event, sets the push alias, reopens the home screen if needed
 * and finishes both this screen and LoginActivity.
 */
package com.zensaza.haolai.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.JPush.TagAliasOperatorHelper;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;
import com.zensaza.haolai.fragment.MeFragment;

import okhttp3.Call;

import org.json.JSONObject;

public class PhoneQuickActivity extends BaseActivity {
    private ClearEditText edPhone, edCode;
    private TextView getCode;
    private Button ok;

    private TextView tipTv;
    private AlertDialog tipDialog;
    /**
     * What values for the countdown Handler; UPDATE_SECOND ticks once per second and SECOND_OVER
     * ends the countdown.
     */
    public final static int UPDATE_SECOND = 0X10;// 秒数改变
    public final static int SECOND_OVER = 0X11;// 秒数据用完
    /**
     * Seconds left on the resend countdown; it is decremented by each tick and reset to 120 when
     * the countdown finishes.
     */
    public int time = 120;
    /**
     * The Handler has no Looper argument, so it binds to the thread that creates the activity, the
     * main thread. Each UPDATE_SECOND schedules the next one 1000 ms later, forming a
     * self-sustaining chain. From 120, the first tick shows "119s"; after 120 ticks time is 0, and
     * the next tick posts SECOND_OVER instead of rescheduling.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SECOND:
                    // At zero the chain stops rescheduling and hands off to SECOND_OVER, so the
                    // text never goes below "0s".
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
                    getCode.setClickable(true);//可点击
                    // Restores the full 120 seconds so the next successful code request starts a
                    // fresh countdown.
                    time = 120;
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void initData() {
        initTestData();
    }

    private void initTestData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_phone_quick);
        setTopTitle("手机号快速登录");
        // 自定义dialog
        View dialogView = getLayoutInflater().inflate(
                R.layout.dialog_vip, null);
        tipTv = ((TextView) dialogView
                .findViewById(R.id.dialog_action_tip));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogView.findViewById(R.id.close_vip)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // tipDialog is assigned further down; the listener only reads it when
                        // clicked, by which time the dialog exists.
                        tipDialog.dismiss();
                    }
                });
        tipDialog = dialogBuilder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        tipDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Back and outside touches are ignored, so only the close button dismisses the dialog.
        tipDialog.setCancelable(false);
        edPhone = (ClearEditText) findViewById(R.id.edId);
        edCode = (ClearEditText) findViewById(R.id.edCode);
        getCode = (TextView) findViewById(R.id.getCode);
        ok = (Button) findViewById(R.id.ok);
    }

    @Override
    protected void initEvent() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOK();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = edPhone.getText().toString().trim();
                if (PhoneUtil.isPhone(phone)) {
                    // Disabling before the request blocks duplicate code requests. Every failure
                    // path below re-enables the button, while success leaves it disabled until
                    // SECOND_OVER.
                    getCode.setClickable(false);//不可点击
                    doNetGetCode(phone);// 获取验证码
                }else{
                    MUIToast.show(PhoneQuickActivity.this, "请输入正确的手机号！");
                }



            }
        });

    }

    /**
     * Checks the phone format first, then that a code was entered; only input passing both reaches
     * the network call.
     */
    private void doOK() {
        final String phone = edPhone.getText().toString().trim();
        final String code = edCode.getText().toString().trim();
        if (!PhoneUtil.isPhone(phone)) {
            MUIToast.show(this, "请输入正确的手机号！");
        } else if (StringUtil.isSpace(code)) {
            MUIToast.show(this, "请输入验证码！");
        } else {
            doNetOk(phone, code);
        }
    }

    private void doNetOk(final String phone, final String code) {
        if (NetUtil.isNetWorking(this)) {
            // The request runs on the shared network thread pool so the UI thread is not blocked.
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.phoneQuickLogin(phone, code, new MApiResultCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            showToast("登录失败，请稍后再试！");
                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.e("手机号快速登录成功", response);
                            showToast("登录成功！");
                            // Expects the response body to parse into Define.Login, whose token
                            // becomes the in-memory App.token and the persisted "token".
                            Define.Login data = new Gson().fromJson(response, Define.Login.class);
                            App.token = data.token;
                            //存储token
                            SharedPreferencesUtil.saveData(getApplicationContext(), "token", data.token);
                            SharedPreferencesUtil.saveData(PhoneQuickActivity.this, "userPhone", phone);
                            // Quick login has no password, so any previously saved password is
                            // overwritten with an empty one.
                            SharedPreferencesUtil.saveData(PhoneQuickActivity.this, "userPwd", "");
                            // Sends a local broadcast with tag "login" so in-app receivers can
                            // refresh for the new session.
                            sendBroadcast(PhoneQuickActivity.this);
                            App.isLogined = true;
                            // Registers the phone number as the push alias for this device.
                            setAlias(phone);

                            // MeFragment.name is a static view reference and may be null if that
                            // fragment's view has not been created.
                            if (MeFragment.name != null) {
                                MeFragment.name.setText(phone);
                            }

                            // 退出登录时首页已关闭，登录后重新打开
                            if (HomeActivity.instance == null || HomeActivity.instance.isFinishing()) {
                                startActivity(new Intent(PhoneQuickActivity.this, HomeActivity.class));
                            }
                            // Finishing the login screen as well removes both screens from the
                            // back stack, so Back does not return to login after success.
                            LoginActivity.instace.finish();
                            PhoneQuickActivity.this.finish();

                        }

                        @Override
                        public void onFail(String response) {
                            Log.e("doNetOkFail", response);

                            try {
                                // Shows the server's "message" when StringUtil.isSpace judges it
                                // non-empty; otherwise it falls back to the generic failure text.
                                String msg = new JSONObject(response).optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("登录失败，请稍后再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

    private void doNetGetCode(final String phoneStr) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getCode(phoneStr, new MApiResultCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            // Re-enables the button so the user can retry after a transport error.
                            getCode.setClickable(true);
                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.e("getCodeSuccess", response);
                            tipTv.setText("验证码已发送，请注意查收！");
                            showToast("验证码已发送，请注意查收！");
                            // Starts the countdown; the first tick arrives one second later and
                            // shows "119s".
                            handler.sendEmptyMessageDelayed(UPDATE_SECOND, 1000);

                        }

                        @Override
                        public void onFail(String response) {
                            // The dialog text is updated here, and the server "message" (or
                            // generic text) is toasted below.
                            tipTv.setText("获取验证码失败,请稍后再试！");
                            try {
                                String msg = new JSONObject(response).optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("获取验证码失败,请稍后再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            getCode.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String response) {
                            // A token error also releases the button, since no countdown was
                            // started.
                            getCode.setClickable(true);
                        }
                    });
                }

            });
        } else {
            // No request was made, so the button is released immediately.
            showToast(R.string.net_error);
            getCode.setClickable(true);
        }
    }

    /**
     * 设置别名
     *
     * @param alias 别名
     */
    private void setAlias(String alias) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        // The static sequence is bumped before use so each alias action carries a new number to
        // handleAction.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * The action string is the package name plus ".LOCAL_BROADCAST", and the intent goes through
     * LocalBroadcastManager, so it stays inside this app's process.
     */
    private void sendBroadcast(Context context) {
        // 发广播
        Intent intent = new Intent(getPackageName() + ".LOCAL_BROADCAST");
        intent.putExtra("tag", "login");
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown ticks so they do not update views of the destroyed activity
        // or keep it referenced through the message queue.
        handler.removeCallbacksAndMessages(null);
    }
}
