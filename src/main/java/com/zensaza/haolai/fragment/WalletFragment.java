/*
 * Shows the wallet tab: every entry in ENTRIES shares one click handler, and HomeActivity is asked
 * to fetch the balance each time the tab is created or shown again while the user is logged in.
 * Clicks go through the static open(), which other screens can also call with their own Context
 * and an entry id to reach the same pages.
 */
package com.zensaza.haolai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.Activity.CardListShowActivity;
import com.zensaza.haolai.Activity.ChargeActivity;
import com.zensaza.haolai.Activity.HistoryGridActivity;
import com.zensaza.haolai.Activity.LoginActivity;
import com.zensaza.haolai.Activity.MingXiActivity;
import com.zensaza.haolai.Activity.WealthRecordActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;

/**
 * 钱包
 */
public class WalletFragment extends Fragment implements View.OnClickListener {
    /**
     * Reassigned on every onCreateView, so it holds the label of the most recently inflated view,
     * and it is static, so it can be reached without a fragment instance.
     */
    public static TextView walletMoney;
    //钱包页面（钱包tab和我的钱包）上的入口
    public static final int[] ENTRIES = {R.id.charge, R.id.withdraw, R.id.chargeRecord, R.id.withdrawRecord,
            R.id.mingxi, R.id.cards, R.id.loanHistory};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        walletMoney = (TextView) view.findViewById(R.id.walletMoney);
        // Every id in ENTRIES must exist in fragment_wallet, or findViewById gives null and
        // setOnClickListener throws.
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        if (App.isLogined) {
            HomeActivity.instance.getWalletMoney();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && App.isLogined) {
            HomeActivity.instance.getWalletMoney();
        }
    }

    @Override
    public void onClick(View v) {
        open(getActivity(), v.getId());
    }

    /**
     * 打开钱包入口对应的页面，未登录时先登录
     */
    public static void open(Context context, int id) {
        Intent intent;
        // A logged-out user gets the login screen whatever the id, and the chosen entry is not
        // passed on. Otherwise charge and withdraw share ChargeActivity and tell it apart by type
        // 1 or 2, and the two record entries share WealthRecordActivity the same way.
        if (!App.isLogined) {
            intent = new Intent(context, LoginActivity.class);
        } else if (id == R.id.charge || id == R.id.withdraw) {
            intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("type", id == R.id.charge ? 1 : 2);
        } else if (id == R.id.chargeRecord || id == R.id.withdrawRecord) {
            intent = new Intent(context, WealthRecordActivity.class);
            intent.putExtra("type", id == R.id.chargeRecord ? 1 : 2);
        } else if (id == R.id.mingxi) {
            intent = new Intent(context, MingXiActivity.class);
            intent.putExtra("oid", HomeActivity.instance.userid);
        } else if (id == R.id.cards) {
            intent = new Intent(context, CardListShowActivity.class);
        } else {
            intent = new Intent(context, HistoryGridActivity.class);
        }
        context.startActivity(intent);
    }
}
