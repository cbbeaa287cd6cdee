/*
 * Settings screen with three actions: opening the password-change screen, clearing the image
 * loader's disk and memory caches while showing the cache size, and logging out after a
 * confirmation popup. Logout resets widgets held in static fields of other fragments, sets the
 * push alias to "*", blanks the stored user data and the App login state, and sends a local
 * broadcast. It then finishes the app's activities and opens the login screen. initView builds the
 * popup and its button listeners, and initEvent wires the three rows to these actions.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.allen.library.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.App;
import com.zensaza.haolai.JPush.TagAliasOperatorHelper;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.FileUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.View.HeadPopuWindow;
import com.zensaza.haolai.fragment.MeFragment;
import com.zensaza.haolai.fragment.NewAuthFragment;
import com.zensaza.haolai.fragment.WalletFragment;

import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {

    private SuperTextView changePwd;
    private SuperTextView clearCache;
    private SuperTextView exitMS;
    /**
     * Popup holding the exit confirmation view; exitMS shows it and both of its buttons dismiss
     * it.
     */
    private HeadPopuWindow exitPop;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_setting);
        setTopTitle("安全设置");
        changePwd = (SuperTextView) findViewById(R.id.changePwd);
        clearCache = (SuperTextView) findViewById(R.id.clearCache);
        exitMS = (SuperTextView) findViewById(R.id.exitMS);

        // Shows the measured cache size with "M" appended; if measuring throws, getCacheSize
        // returns "0.00", so the row reads "0.00M".
        clearCache.setRightString(getCacheSize()+"M");
        View exitView = LayoutInflater.from(this).inflate(R.layout.exit_pop, null);
        exitView.findViewById(R.id.exit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPop.dismiss();
                doExit();
            }
        });
        exitView.findViewById(R.id.cancleExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPop.dismiss();
            }
        });
        // Assigned after the listeners above are attached; they read the field only when clicked,
        // which can happen only after initView has finished.
        exitPop = new HeadPopuWindow(this, exitView);
    }

    @Override
    protected void initEvent() {
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,ForgetPwdActivity.class);
                intent.putExtra("isChange",true);
                startActivity(intent);
            }
        });
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheSize();
            }
        });
        exitMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPop.show();
            }
        });
    }

    private void doExit(){
        // Each fragment reset has its own try block, so a null static view only prints a stack
        // trace and the rest of the logout still runs.
        try {
            MeFragment.photoBig.setImageResource(R.mipmap.photo_pd2);
            MeFragment.name.setText("立即登录/注册");
            MeFragment.coupouMoney.setText("");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Runs only when a NewAuthFragment instance exists: its five state labels go back to
            // "未认证" in gray and the authMore background turns gray.
            if(NewAuthFragment.instance!=null){
                NewAuthFragment.instance.basicState.setText("未认证");
                NewAuthFragment.instance.basicState.setTextColor(Color.parseColor("#999999"));
                NewAuthFragment.instance.otherState.setText("未认证");
                NewAuthFragment.instance.otherState.setTextColor(Color.parseColor("#999999"));
                NewAuthFragment.instance.phoneState.setText("未认证");
                NewAuthFragment.instance.phoneState.setTextColor(Color.parseColor("#999999"));
                NewAuthFragment.instance.txlState.setText("未认证");
                NewAuthFragment.instance.txlState.setTextColor(Color.parseColor("#999999"));
                NewAuthFragment.instance.idCardState.setText("未认证");
                NewAuthFragment.instance.idCardState.setTextColor(Color.parseColor("#999999"));

                NewAuthFragment.instance.authMore.setBackgroundResource(R.drawable.roundbutton_gray);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            WalletFragment.walletMoney.setText("");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Replaces this device's push alias with "*" through setAlias.
        setAlias("*");

        // Empty strings overwrite the stored phone, avatar URL, password and name.
        SharedPreferencesUtil.saveData(this,"userPhone","");
        SharedPreferencesUtil.saveData(this,"headUrl","");
        SharedPreferencesUtil.saveData(this,"userPwd","");
        SharedPreferencesUtil.saveData(this,"userName","");

        App.isLogined = false;
        App.token = "";

        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action hear about the logout.
        Intent intent = new Intent("com.zensaza.haolai.LOCAL_BROADCAST");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // The app's activities are finished before the login screen is started, so it opens as the
        // new screen.
        App.finishAllActivity();
        Intent intent2 = new Intent(SettingActivity.this,LoginActivity.class);
        startActivity(intent2);
    }

    /**
     * Measures the image loader's disk cache directory with FileUtil.getDirSize and formats it
     * with "##0.00", which keeps two decimals and at least one integer digit: 3.456 becomes "3.46"
     * and 0.5 becomes "0.50". Any exception leaves the default "0.00".
     */
    private String getCacheSize(){
        String size="0.00";
        try {
            double cacheSize= FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
            DecimalFormat df = new DecimalFormat("##0.00");
            size = df.format(cacheSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    private void clearCacheSize(){
        try {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The Handler is created on the thread that handled the click. The size is measured again
        // 500 ms later rather than straight after the clear calls.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearCache.setRightString(getCacheSize()+"M");
            }
        },500);
    }

    /**
     * Builds a set-alias request. The shared static sequence is incremented first, so each request
     * passes a new number to handleAction.
     */
    private void setAlias(String alias){
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;//别名
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(),TagAliasOperatorHelper.sequence,tagAliasBean);
    }
}
