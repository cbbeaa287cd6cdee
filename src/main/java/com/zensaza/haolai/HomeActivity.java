package com.zensaza.haolai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.Activity.AuthMoreActivity;
import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.Activity.MessageClassActivity;
import com.zensaza.haolai.Activity.MyWalletActivity;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.JPush.TagAliasOperatorHelper;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ActionDialog;
import com.zensaza.haolai.View.LoadingDialog;
import com.zensaza.haolai.fragment.HomeFragment;
import com.zensaza.haolai.fragment.MeFragment;
import com.zensaza.haolai.fragment.NewAuthFragment;
import com.zensaza.haolai.fragment.WalletFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private static final int TO_LOGIN = 16;
    public static final String PENDING = "1";
    public static final String LOGING_SUCCESS = "2";
    public static final String SEARCH_SUCCESS = "0";
    public static final int UPDATE_AUTH_STATE = 0x88;
    public static final boolean isDebug = true;
    public static final String testUrl = "https://api.loanapp.example";
    public RadioButton tabMe;
    private RadioGroup rg;
    public String userid = "";

    private Fragment homeFragment, newAuthFragment, walletFragment, meFragment;

    //跳转标识
    private int jumpIndex = 0;


    public static boolean canAuthBasic = true;
    public static boolean canAuthOther = true;
    public static boolean canAuthPhone = true;
    public static boolean canAuthContact = true;
    public static boolean canAuthShenFen = true;
    public static boolean canAuthBank = true;
    public static boolean canAuthCreditCard = true;
    public static boolean canAuthXueXin = true;
    public static boolean canAuthZhengxin = true;
    public static boolean canAuthGongjijin = true;
    public static boolean canAuthShebao = true;
    public static boolean canAuthJD = true;

    public static boolean passBasic = false;
    public static boolean passOther = false;
    public static boolean passPhone = false;
    public static boolean passContact = false;
    public static boolean passShenFen = false;
    public static boolean passBank = false;

    public static String essentialInformation = "";
    public static String careerInformation = "";
    public static String emergencyContact = "";

    private ActionDialog needAuthDialog;

    private MsgBroadcastRecevier msgBroadcastRecevier;

    private LoadingDialog loadingDialog;

    private String phone;
    private String pwd;
    private String nickName;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
            considerExifParams(true).build();

    public static HomeActivity instance;

    public RadioButton tabIndex;
    public RadioButton tabAuth;
    public RadioButton tabWallet;

    //分享回调
    private CustomShareListener customShareListener;
    /**
     * 分享面板，doInvitation() 中调用 open() 显示
     */
    public static ShareAction mShareAction;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        instance = this;
        loadingDialog = new LoadingDialog(this, "认证中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        rg = (RadioGroup) findViewById(R.id.radioGroup);
        tabIndex = (RadioButton) findViewById(R.id.tab_index);
        tabAuth = (RadioButton) findViewById(R.id.tab_auth);
        tabWallet = (RadioButton) findViewById(R.id.tab_wallet);
        tabMe = (RadioButton) findViewById(R.id.tab_me);
        tabIndex.setChecked(true);
        setSelect(0);
        needAuthDialog = new ActionDialog(HomeActivity.this, "请先认证完必填项", "知道了", "去认证");
        needAuthDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                tabAuth.setChecked(true);
                setSelect(1);
            }
        });

        customShareListener = new CustomShareListener(this);

    /* 初始化分享平台
   */
        ArrayList<SHARE_MEDIA> share_medias = new ArrayList<>();
        UMShareAPI api = UMShareAPI.get( this );
        if(api.isInstall(this, SHARE_MEDIA.WEIXIN)){
            share_medias.add(SHARE_MEDIA.WEIXIN);
        }
        if(api.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)){
            share_medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if(api.isInstall(this, SHARE_MEDIA.SINA)){
            share_medias.add(SHARE_MEDIA.SINA);
        }
        if(api.isInstall(this, SHARE_MEDIA.QQ)){
            share_medias.add(SHARE_MEDIA.QQ);
        }
        if(api.isInstall(this, SHARE_MEDIA.QZONE)){
            share_medias.add(SHARE_MEDIA.QZONE);
        }
        //设置分享面板显示的平台
        mShareAction = new ShareAction(HomeActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.SMS){
                            new ShareAction(HomeActivity.this ).withText("我在"+getResources().getString(R.string.app_name)+"领了一笔钱，火速到账，你也来试试吧！"+"http://www.loanapp.example/portal/action/basicMember/toregister?oid="+userid)
                                    .setPlatform(share_media)
                                    .setCallback( customShareListener)
                                    .share();
                        }else{
                            //分享设置
                            UMWeb web = new UMWeb("http://www.loanapp.example/portal/action/basicMember/toregister?oid="+userid);
                            web.setTitle(getResources().getString(R.string.app_name));
                            web.setDescription("我在"+getResources().getString(R.string.app_name)+"领了一笔钱，火速到账，你也来试试吧！");
                            web.setThumb(new UMImage(HomeActivity.this, R.mipmap.logo_rect));
                            new ShareAction(HomeActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(customShareListener)
                                    .share();
                        }
                    }
                });
    }

    /**
     * 打开分享面板
     */
    public static void doInvitation(){
        try {
            mShareAction.open();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        //只在尚未成功记录时调用 insertDownload
        boolean insertDownload = (boolean) SharedPreferencesUtil.getData(this, "insertDownload", false);
        if (!insertDownload){
            insertDownload();
        }

    }

    @Override
    protected void initEvent() {
        //注册本地广播
        msgBroadcastRecevier = new MsgBroadcastRecevier();
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".LOCAL_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(msgBroadcastRecevier, intentFilter);
        //首页切换监听
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.tab_index:
                        setSelect(0);
                        break;
                    case R.id.tab_auth:
                        setSelect(1);
                        break;
                    case R.id.tab_wallet:
                        setSelect(2);
                        break;
                    case R.id.tab_me:
                        setSelect(3);
                        break;
                    default:
                        break;
                }
            }
        });
        //初始化时尝试使用本地保存的帐号密码获取登录状态
        phone = (String) SharedPreferencesUtil.getData(this, "userPhone", "");
        pwd = (String) SharedPreferencesUtil.getData(this, "userPwd", "");
        if (phone == null) {
            phone = "";
        }
        if (pwd == null) {
            pwd = "";
        }
        //快速登录等已登录后打开时，保留登录状态并加载用户数据
        if (App.isLogined) {
            loadUserData();
            return;
        }
        doNetLogin(phone, pwd, "");
    }

    /**
     * 已登录时加载用户数据
     */
    private void loadUserData() {
        getUserInfo();
        getUserid();
        getHasUnReadMsg();
        getAuthState();
        getWalletMoney();
        getUKey();
    }

    /**
     * 0 首页
     * 1 认证
     * 2 钱包
     * 3 我的
     *
     * @param i
     */
    public void setSelect(int i) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //先隐藏所有fragment
        hideFragment(transaction);
        //判断fragment是否已经存在，如果存在，show
        //如果不存在，就初始化，并add到transcation上
        switch (i) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (newAuthFragment == null) {
                    newAuthFragment = new NewAuthFragment();
                    transaction.add(R.id.main_content, newAuthFragment);
                } else {
                    transaction.show(newAuthFragment);
                }
                break;
            case 2:
                if (walletFragment == null) {
                    walletFragment = new WalletFragment();
                    transaction.add(R.id.main_content, walletFragment);
                } else {
                    transaction.show(walletFragment);
                }
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.main_content, meFragment);
                } else {
                    transaction.show(meFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (newAuthFragment != null) {
            transaction.hide(newAuthFragment);
        }
        if (walletFragment != null) {
            transaction.hide(walletFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get( HomeActivity.this ).onActivityResult( requestCode, resultCode, data );
        if (requestCode == TO_LOGIN) {
            if (resultCode == RESULT_OK) {
                setSelect(jumpIndex);
            } else {
                tabIndex.setChecked(true);
                setSelect(0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 根据认证结果进行分流
     * 认证成功才允许通过，否则弹出提示
     */
    public boolean checkAuthWithResult() {
        boolean flag = false;
        if (!passBasic) {
            needAuthDialog.show();
        } else if (!passOther) {
            needAuthDialog.show();
        } else if (!passPhone) {
            needAuthDialog.show();
        } else if (!passContact) {
            needAuthDialog.show();
        } else if (!passShenFen) {
            needAuthDialog.show();
        } else if (!passBank) {
            needAuthDialog.show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据认证结果进行分流
     * 认证成功才允许通过
     */
    public boolean checkAuthWithoutUI() {
        boolean flag = false;
        if (passBasic && passOther && passPhone && passContact && passShenFen && passBank) {
            flag = true;
        }
        return flag;
    }


    /**
     * 获取认证完成状态
     */
    public void getAuthState() {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getAuthenticationState(new MApiResultCallback() {

                        @Override
                        public void onSuccess(String result) {
                            Log.e("main认证状态 Success", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject model = jsonObject.optJSONObject("model");
                                String phoneStr = model.optString("phone");
                                if (phoneStr != null && "1".equals(phoneStr)) {
                                    passPhone = true;
                                    canAuthPhone = false;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.phoneState.setText("已认证");
                                        NewAuthFragment.instance.phoneState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    passPhone = false;
                                    canAuthPhone = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.phoneState.setText("未认证");
                                        NewAuthFragment.instance.phoneState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                essentialInformation = model.optString("essentialInformation");
                                careerInformation = model.optString("careerInformation");
                                if ("1".equals(essentialInformation) && "1".equals(careerInformation)) {
                                    passBasic = true;
                                    if (NewAuthFragment.instance != null) {
                                        Log.e("passBasic", "11111111111111");
                                        NewAuthFragment.instance.basicState.setText("已认证");
                                        NewAuthFragment.instance.basicState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    passBasic = false;
                                    Log.e("passBasic", "22222222222222222222");
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.basicState.setText("未认证");
                                        NewAuthFragment.instance.basicState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                emergencyContact = model.optString("emergencyContact");
                                if ("1".equals(emergencyContact)) {
                                    passOther = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.otherState.setText("已认证");
                                        NewAuthFragment.instance.otherState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    passOther = false;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.otherState.setText("未认证");
                                        NewAuthFragment.instance.otherState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                String mailList = model.optString("mailList");
                                if (mailList != null && "1".equals(mailList)) {
                                    passContact = true;
                                    canAuthContact = false;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.txlState.setText("已认证");
                                        NewAuthFragment.instance.txlState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    passContact = false;
                                    canAuthContact = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.txlState.setText("未认证");
                                        NewAuthFragment.instance.txlState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }


                                String alipay = model.optString("alipay");
                                if (alipay != null && "1".equals(alipay)) {
                                    passShenFen = true;
                                    canAuthShenFen = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.idCardState.setText("已认证");
                                        NewAuthFragment.instance.idCardState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else if (alipay != null && "2".equals(alipay)) {
                                    passShenFen = false;
                                    canAuthShenFen = false;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.idCardState.setText("审核中");
                                        NewAuthFragment.instance.idCardState.setTextColor(Color.parseColor("#F61D26"));
                                    }
                                } else {
                                    passShenFen = false;
                                    canAuthShenFen = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.idCardState.setText("未认证");
                                        NewAuthFragment.instance.idCardState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }


                                String bankcard = model.optString("bankcard");
                                if (bankcard != null && "1".equals(bankcard)) {
                                    passBank = true;
                                    canAuthBank = false;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.bankState.setText("已认证");
                                        NewAuthFragment.instance.bankState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    passBank = false;
                                    canAuthBank = true;
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.bankState.setText("未认证");
                                        NewAuthFragment.instance.bankState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                //信用卡账单
                                String creditCard = model.optString("creditCard");
                                if (creditCard != null && "1".equals(creditCard)) {
                                    canAuthCreditCard = false;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.creditState.setText("已认证");
                                        AuthMoreActivity.instance.creditState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    canAuthCreditCard = true;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.creditState.setText("未认证");
                                        AuthMoreActivity.instance.creditState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                //学信
                                String learnLetter = model.optString("learnLetter");
                                if (learnLetter != null && "1".equals(learnLetter)) {
                                    canAuthXueXin = false;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.eduState.setText("已认证");
                                        AuthMoreActivity.instance.eduState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    canAuthXueXin = true;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.eduState.setText("未认证");
                                        AuthMoreActivity.instance.eduState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                //公积金
                                String travel = model.optString("travel");
                                if (travel != null && "1".equals(travel)) {
                                    canAuthGongjijin = false;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.jinState.setText("已认证");
                                        AuthMoreActivity.instance.jinState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    canAuthGongjijin = true;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.jinState.setText("未认证");
                                        AuthMoreActivity.instance.jinState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                //社保
                                String socialSecurity = model.optString("socialSecurity");
                                if (socialSecurity != null && "1".equals(socialSecurity)) {
                                    canAuthShebao = false;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.shebaoState.setText("已认证");
                                        AuthMoreActivity.instance.shebaoState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    canAuthShebao = true;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.shebaoState.setText("未认证");
                                        AuthMoreActivity.instance.shebaoState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                //京东
                                String jdStatus = model.optString("jdcom");
                                if (jdStatus != null && "1".equals(jdStatus)) {
                                    canAuthJD = false;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.jdState.setText("已认证");
                                        AuthMoreActivity.instance.jdState.setTextColor(getResources().getColor(R.color.blue));
                                    }
                                } else {
                                    canAuthJD = true;
                                    if (AuthMoreActivity.instance != null) {
                                        AuthMoreActivity.instance.jdState.setText("未认证");
                                        AuthMoreActivity.instance.jdState.setTextColor(Color.parseColor("#999999"));
                                    }
                                }

                                if (passBasic && passOther && passPhone && passContact && passContact && passShenFen && passBank) {
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.authMore.setBackgroundResource(R.drawable.roundbutton);
                                    }
                                } else {
                                    if (NewAuthFragment.instance != null) {
                                        NewAuthFragment.instance.authMore.setBackgroundResource(R.drawable.roundbutton_gray);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail(String response) {
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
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

    /**
     * 获取用户userid
     */
    private void getUserid() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getUserid(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            userid = jsonObject.optString("oid");
                            Log.e("userid", userid+"####");

                            UMWeb web = new UMWeb("http://www.loanapp.example/portal/action/basicMember/toregister?oid="+userid);
                            web.setTitle(getResources().getString(R.string.app_name));
                            web.setDescription("我在"+getResources().getString(R.string.app_name)+"领了一笔钱，火速到账，你也来试试吧！");
                            web.setThumb(new UMImage(HomeActivity.this, R.mipmap.logo_rect));
                            mShareAction.withMedia(web);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String response) {
                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String response) {
                    }
                });
            }
        });
    }

    /**
     * 添加访问记录
     */
    private void addAccessRecored() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.addAccessRecored(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(String response) {
                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String response) {
                    }
                });
            }
        });
    }


    /**
     * 获取未读消息
     */
    public void getHasUnReadMsg() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.hasUnredMsg(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject model = jsonObject.optJSONObject("model");
                            int sysNews = model.optInt("sysNews", 0);
                            int loanNews = model.optInt("loanNews", 0);
                            int cNews = model.optInt("cNews", 0);
                            int msgNum = sysNews + loanNews + cNews;
                            if (MessageClassActivity.instance != null) {
                                if (sysNews > 0) {
                                    MessageClassActivity.instance.classNum1.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum1.setText("" + sysNews);
                                } else {
                                    MessageClassActivity.instance.classNum1.setVisibility(View.GONE);
                                }

                                if (loanNews > 0) {
                                    MessageClassActivity.instance.classNum2.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum2.setText("" + loanNews);
                                } else {
                                    MessageClassActivity.instance.classNum2.setVisibility(View.GONE);
                                }

                                if (cNews > 0) {
                                    MessageClassActivity.instance.classNum3.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum3.setText("" + cNews);
                                } else {
                                    MessageClassActivity.instance.classNum3.setVisibility(View.GONE);
                                }
                            }

                            if (msgNum > 0) {
                                HomeFragment.redPoint.setVisibility(View.VISIBLE);
                            } else {
                                HomeFragment.redPoint.setVisibility(View.GONE);
                            }
                            try {
                                if (msgNum > 0) {
                                    ShortcutBadger.applyCount(HomeActivity.this.getApplicationContext(), msgNum);
                                } else {
                                    ShortcutBadger.removeCount(HomeActivity.this.getApplicationContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String response) {
                    }
                });
            }
        });

    }

    private void setAlias(String alias) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * 尝试从后台自动登录
     */
    private void doNetLogin(final String phone, final String pwd, String realName) {
        if (NetUtil.isNetWorking(this)) {
            httpInterface.login(phone, pwd, realName, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("LoginSuccess", "success");
                    Define.Login data = new Gson().fromJson(result, Define.Login.class);
                    App.token = data.token;
                    SharedPreferencesUtil.saveData(HomeActivity.this.getApplicationContext(), "token", data.token);
                    App.isLogined = true;
                    setAlias(phone);
                    if (MeFragment.name != null) {
                        MeFragment.name.setText(phone);
                    }
                    addAccessRecored();
                    getUserid();
                    getHasUnReadMsg();
                    getAuthState();
                    getUserInfo();
                    getWalletMoney();
                    getUKey();
                }

                @Override
                public void onFail(String response) {
                    Log.e("LoginFail", response);
                    setAlias("*");
                }

                @Override
                public void onError(Call call, Exception exception) {
                    //登录出错
                    Log.e("LoginError", "error");
                    exception.printStackTrace();
                }

                @Override
                public void onTokenError(String response) {
                    Log.e("TE", response);
                }
            });
        } else {
            showToast(R.string.net_error);
        }
    }


    /**
     * 获取个人信息数据
     */
    public void getUserInfo() {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getUserInfo(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("getUserInfo", result);
                            Define.UserInfo data = new Gson().fromJson(result, Define.UserInfo.class);
                            Define.UserInfoModel model = data.model;
                            String account = model.phone;
                            String nickName = model.nickName;
                            SharedPreferencesUtil.saveData(HomeActivity.this, "userPhone", account);
                            SharedPreferencesUtil.saveData(HomeActivity.this, "userName", nickName);
                            //保存身份证姓名
                            SharedPreferencesUtil.saveData(HomeActivity.this, "realName", model.realName);
                            SharedPreferencesUtil.saveData(HomeActivity.this, "headUrl", "http://www.loanapp.example/portal/" + model.head);

                            try {
                                if (!StringUtil.isSpace(nickName)) {
                                    MeFragment.name.setText(nickName);
                                } else if (!StringUtil.isSpace(account)) {
                                    MeFragment.name.setText(account);
                                } else {
                                    MeFragment.name.setText("");
                                }
                                if (!StringUtil.isSpace(model.head)) {
                                    ImageLoader.getInstance().displayImage("http://www.loanapp.example/portal/" + model.head, MeFragment.photoBig, options);
                                } else {
                                    MeFragment.photoBig.setImageResource(R.mipmap.photo_pd2);
                                }

                                DecimalFormat df = new DecimalFormat("##0.00");
                                MeFragment.coupouMoney.setText("¥" + df.format(data.moneynum));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                        }

                        @Override
                        public void onTokenError(String response) {
                        }
                    });
                }
            });
        } else {
            MUIToast.toast(this, R.string.net_error);
        }
    }


    /**
     * 获取钱包余额
     */
    public void getWalletMoney() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getWalletMoney(new MApiResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        Log.e("钱包信息", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            double balance = jsonObject.optDouble("balance");
                            DecimalFormat df = new DecimalFormat("##0.00");
                            if (WalletFragment.walletMoney != null) {
                                WalletFragment.walletMoney.setText("¥" + df.format(balance)+"元");
                            }
                            if (MyWalletActivity.instance != null) {
                                MyWalletActivity.instance.yue.setText("¥" + df.format(balance)+"元");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String response) {
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                    }

                    @Override
                    public void onTokenError(String response) {
                    }
                });
            }
        });
    }

    /**
     * 登录及消息广播接收
     */
    public class MsgBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "9999999");
            String tag = intent.getStringExtra("tag");
            if ("login".equals(tag)) {
                loadUserData();
            } else {
                getHasUnReadMsg();
            }

        }
    }

    /**
     * 邀请码存进我的下载
     */
    private void insertDownload() {
        httpInterface.insertDownload(new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("insertDownload", result);
                Define.Result model = new Gson().fromJson(result, Define.Result.class);
                if (model != null && model.status == 1) {
                   SharedPreferencesUtil.saveData(HomeActivity.this, "insertDownload", true);
                }

            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Define.Login data = new Gson().fromJson(response, Define.Login.class);
                showToast(data.message);
            }

            @Override
            public void onError(Call call, Exception exception) {
                Log.e("LoginError", "error");
                exception.printStackTrace();
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
            }
        });
    }

    public String uKey = "";

    public void getUKey() {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getUKey(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                uKey = jsonObject.optString("Pub_key");
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFail(String response) {

                        }

                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onTokenError(String response) {

                        }
                    });
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgBroadcastRecevier);
        super.onDestroy();
    }

    /**
     * 自定义分享回调
     */
    public static class CustomShareListener implements UMShareListener {
        private WeakReference<HomeActivity> mActivity;

        private CustomShareListener(HomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("start","start"+"");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("result","result"+"");
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(),platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("error","error"+"");
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                if(t != null){
                    com.umeng.socialize.utils.Log.d("throw","throw:"+t.getMessage());
                    Log.e("error",t.getMessage());
                    if (t.getMessage().contains("2008")){
                        Toast.makeText(mActivity.get(),platform + " 未安装", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mActivity.get(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("cancle","cancle"+"");
        }

    }

}
