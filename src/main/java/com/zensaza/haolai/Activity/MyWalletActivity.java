/*
 * Standalone wallet screen that reuses the wallet tab's layout. It keeps itself in a static field
 * and, on every resume, asks HomeActivity to refresh the balance. Clicks on each entry id listed
 * by WalletFragment are routed to WalletFragment.open.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.fragment.WalletFragment;

/**
 * 我的钱包（与钱包tab相同的入口）
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    public static MyWalletActivity instance;
    public TextView yue;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Public static reference to the latest instance, set before the layout is added.
        instance = this;
        setContainer(R.layout.fragment_wallet);
        setTopTitle("我的钱包");
        yue = (TextView) findViewById(R.id.walletMoney);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires HomeActivity.instance to be set, so this screen depends on the home screen
        // existing.
        HomeActivity.instance.getWalletMoney();
    }

    @Override
    protected void initEvent() {
        for (int id : WalletFragment.ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        WalletFragment.open(this, v.getId());
    }
}
