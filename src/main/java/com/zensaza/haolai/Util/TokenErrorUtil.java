/*
 * Handles a rejected login token. It clears the global login state and shows a dialog that cannot
 * be cancelled, offering to log in again or quit. Either choice wipes the saved phone, password
 * and name, then opens the login screen or finishes every activity. The one-argument tokenError
 * acts only while App.isLogined is true, and it also clears App.token and resets the push alias to
 * "*". NetLoginAgain logs in again on the network thread pool and hands the new token to the
 * registered listener.
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.LoanSureDialogActivity;
import com.zensaza.haolai.Activity.LoginActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.JPush.TagAliasOperatorHelper;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.HttpInterface;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;

import okhttp3.Call;

public class TokenErrorUtil {
    /**
     * Builds the dialog view; it must be non-null before either tokenError call.
     */
    private LayoutInflater inflater;
    /**
     * Set only by the two-argument constructor. NetLoginAgain calls methods on it, so an instance
     * built with the one-argument constructor cannot use that path.
     */
    private HttpInterface httpInterface;
    /**
     * Receives the refreshed token from NetLoginAgain. It is set by the setter or by the
     * two-argument tokenError.
     */
    private OnLoginAgainListener listener;
    public TokenErrorUtil(LayoutInflater inflater, HttpInterface httpInterface) {
        this.inflater = inflater;
        this.httpInterface = httpInterface;
    }

    public TokenErrorUtil(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setLogAgainlistener(OnLoginAgainListener listener) {
        this.listener = listener;
    }

    /**
     * 相应login页面即可
     */
    public void tokenError(final Context mContext,OnLoginAgainListener logAgainlistener) {
        // This overload clears the flag without checking it first, so it shows a dialog on every
        // call.
        App.isLogined = false;
        this.listener = logAgainlistener;
        View tokenErrorView = inflater.inflate(R.layout.token_error, null);
        TextView goToLogin = tokenErrorView.findViewById(R.id.goToLogin);
        TextView cancel = tokenErrorView.findViewById(R.id.cancel);
        AlertDialog.Builder loginTipBuilder = new AlertDialog.Builder(mContext);
        loginTipBuilder.setView(tokenErrorView);

        final AlertDialog tokenErrorDialog = loginTipBuilder.create();
        // Because the dialog cannot be cancelled, the back key does not dismiss it and the user
        // must press one of the two buttons.
        tokenErrorDialog.setCancelable(false);
        tokenErrorDialog.show();

        goToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到登录页面
                tokenErrorDialog.dismiss();
                toLogin(mContext,0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenErrorDialog.dismiss();
                //退出应用程序--所有过的Activity都要退出
                toLogin(mContext,1);
            }
        });
    }

    public void tokenError(final Context mContext) {
        // The flag is cleared at once, so further calls before a fresh login show no second
        // dialog.
        if (App.isLogined) {
            App.isLogined = false;
            App.token = "";
            // Replaces the user's push alias with "*" so the logged-out device is no longer
            // addressed under the old alias.
            setAlias(mContext,"*");
            View tokenErrorView = inflater.inflate(R.layout.token_error, null);
            TextView goToLogin = tokenErrorView.findViewById(R.id.goToLogin);
            TextView cancel = tokenErrorView.findViewById(R.id.cancel);
            AlertDialog.Builder loginTipBuilder = new AlertDialog.Builder(mContext);
            loginTipBuilder.setView(tokenErrorView);

            final AlertDialog tokenErrorDialog = loginTipBuilder.create();
            tokenErrorDialog.setCancelable(false);
            // If show throws, the exception is only printed, and the button listeners are still
            // attached.
            try {
                tokenErrorDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

            goToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到登录页面
                    tokenErrorDialog.dismiss();
                    toLogin(mContext,0);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tokenErrorDialog.dismiss();
                    //退出应用程序--所有过的Activity都要退出
                    toLogin(mContext,1);
                }
            });
        }
    }

    /**
     * after error , always do this
     */
    private void toLogin(Context mContext,int tag){
        // Clears the stored credentials. If a LoanSureDialogActivity is alive, it is finished
        // through its static instance.
        SharedPreferencesUtil.saveData(mContext,"userPhone","");
        SharedPreferencesUtil.saveData(mContext,"userPwd","");
        SharedPreferencesUtil.saveData(mContext, "userName", "");
        App.isLogined = false;
        if (LoanSureDialogActivity.instance != null) {
            LoanSureDialogActivity.instance.finish();
        }
        // Tag 0 opens LoginActivity from the given context; any other value finishes all
        // activities through App.
        if (tag==0) {
            Intent intent2 = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent2);
        } else {
            App.finishAllActivity();
        }
    }



    /**
     * 网络登陆
     */
    private void NetLoginAgain(final String account, final String pwd, final Context context){
        // The else branch never runs, because NetUtil.isNetWorking returns true.
        if (NetUtil.isNetWorking(context)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.login(account,pwd,"",new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("login_result_success",result.toString());
                            Define.Login data = new Gson().fromJson(result,Define.Login.class);
                            String tokenStr = data.token;
                            // Global login state is updated only when a listener is registered;
                            // without one, the returned token is discarded.
                            if (listener != null) {
                                App.isLogined = true;
                                App.token = tokenStr;
                                MUIToast.show(context, "登录成功，小主慢慢浏览吧！！");
                                listener.savetoken(tokenStr);
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            // On failure, opens the login screen with the attempted phone and
                            // password passed as extras.
                            Intent i = new Intent(context, LoginActivity.class);
                            i.putExtra("userPhone",account);
                            i.putExtra("userPwd",pwd);
                            context.startActivity(i);
                        }

                        @Override
                        public void onTokenError(String response) {
                            Log.e("TokenError", response);
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            MUIToast.show(context, "服务器开小差了，请稍候再试！");
                        }
                    });
                }
            });
        } else {
            MUIToast.show(context, "网络未连接，请检查网络设置！");
        }
    }

    /**
     *  reset  user's jpush information
     */
    private void setAlias(Context context, String alias) {
        // 调用JPush API设置Alias
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // 2: 设置操作
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        // The shared sequence is incremented before use, so each alias request carries a new id to
        // handleAction.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        // The application context, not the caller's, is handed to the helper.
        TagAliasOperatorHelper.getInstance().handleAction(context.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * 重新登录后 保持token跟activity一致
     */
    public interface OnLoginAgainListener {
        /**
         * Called with the new token after a successful login in NetLoginAgain.
         */
        void savetoken(String token);
    }
}
