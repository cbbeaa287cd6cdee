/*
 * Shared base for the app's screens. onCreate registers the activity with App, builds a common
 * frame with a title, a back button and a refresh layout, prepares a reusable confirm dialog, and
 * then calls initView, initData and initEvent in that order. Subclasses add their own layout with
 * setContainer, which needs the base frame, so it belongs in initView or later. onDestroy
 * unregisters from App. Helpers cover toasts, hiding the keyboard, ending refresh, and mapping a
 * bank name to an icon.
 */
package com.zensaza.haolai.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zensaza.haolai.App;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.HttpInterface;
import com.zensaza.haolai.Util.TokenErrorUtil;

public abstract class BaseActivity extends AppCompatActivity {
    //分页列表每页条数
    public static final int BASE_EVERY_ADD = 10;
    /**
     * Parallel to BANK_ICONS: entry i of one matches entry i of the other, so both arrays must
     * keep the same length and order; two spellings of one bank, such as entries 9 and 10, share
     * one icon.
     */
    private static final String[] BANK_NAMES = {"工商", "中国银行", "建设", "农业", "交通", "招商", "中信", "光大", "民生",
            "广发", "广东发展", "兴业", "浦发", "浦东发展", "邮政", "邮储", "华夏", "平安"};
    private static final int[] BANK_ICONS = {R.mipmap.bank_gongshang, R.mipmap.bank_zhongguo, R.mipmap.bank_jianhang,
            R.mipmap.bank_nonghang, R.mipmap.bank_jiaotong, R.mipmap.bank_zhaoshang, R.mipmap.bank_zhongxin,
            R.mipmap.bank_guangda, R.mipmap.bank_minsheng, R.mipmap.bank_guangfa, R.mipmap.bank_guangfa,
            R.mipmap.bank_xingye, R.mipmap.bank_pufa, R.mipmap.bank_pufa, R.mipmap.bank_youzheng,
            R.mipmap.bank_youzheng, R.mipmap.bank_huaxia, R.mipmap.bank_pingan};

    //false: 页面自己处理滑动，内容不放进下拉刷新布局
    protected boolean notSelfView = true;
    /**
     * Created in onCreate before initView, so subclasses can use it from initView on.
     */
    protected HttpInterface httpInterface;
    /**
     * Built from this activity's inflater and httpInterface, so it has to come after the line
     * above.
     */
    public TokenErrorUtil tokenErrorUtil;
    protected TextView topTitle;
    protected TextView rightText;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Holder inside the refresh layout that receives subclass content by default.
     */
    private FrameLayout container;

    protected AlertDialog actionConfirmDialog;
    protected TextView dialogActionTip;
    protected TextView dialogActionConfirm;
    protected TextView dialogActionCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        httpInterface = new HttpInterface(this);
        tokenErrorUtil = new TokenErrorUtil(getLayoutInflater(), httpInterface);
        setContentView(R.layout.activity_base);
        topTitle = (TextView) findViewById(R.id.topTitle);
        rightText = (TextView) findViewById(R.id.rightText);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Refresh and load-more both start off; a screen that wants them has to enable them
        // itself.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadmore(false);
        container = (FrameLayout) findViewById(R.id.container);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog view is inflated once with no parent; a subclass can set text and click
        // handlers on the three exposed TextViews and then show actionConfirmDialog.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_action_confirm, null);
        dialogActionTip = (TextView) dialogView.findViewById(R.id.actionTip);
        dialogActionConfirm = (TextView) dialogView.findViewById(R.id.actionConfirm);
        dialogActionCancle = (TextView) dialogView.findViewById(R.id.actionCancle);
        actionConfirmDialog = new AlertDialog.Builder(this).setView(dialogView).create();

        // These run after the frame and dialog exist, so subclasses can use every field above.
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initEvent();

    public void setContainer(int layoutId) {
        // notSelfView is read at call time, so a subclass must set it before calling setContainer;
        // by default the content goes inside the refresh layout's container.
        if (notSelfView) {
            getLayoutInflater().inflate(layoutId, container, true);
        } else {
            smartRefreshLayout.setVisibility(View.GONE);
            // The content becomes a sibling of the hidden refresh layout, inside its parent.
            getLayoutInflater().inflate(layoutId, (ViewGroup) smartRefreshLayout.getParent(), true);
        }
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void hideInputMethod() {
        // When no view has focus there is no keyboard window to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    //结束下拉刷新和上拉加载
    public void finishRefresh() {
        // Both are called so that whichever of refresh or load-more is running stops.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    public int searchBankCardIcon(String bankName) {
        // The first match in array order wins, using substring containment; for example, 中国工商银行
        // contains 工商 and gets the first icon. A null name skips the loop.
        for (int i = 0; bankName != null && i < BANK_NAMES.length; i++) {
            if (bankName.contains(BANK_NAMES[i])) {
                return BANK_ICONS[i];
            }
        }
        // Fallback icon for a null or unmatched name.
        return R.mipmap.logo_rect;
    }

    @Override
    protected void onDestroy() {
        // Removing the entry keeps App's list to activities that have not been destroyed.
        App.removeActivity(this);
        super.onDestroy();
    }
}
