/*
 * "Me" tab: stores its name, photo and coupon views in static fields for other code to fill, and
 * routes taps on its menu items. When logged in, it asks HomeActivity.instance to load user info
 * on creation and again each time the tab is shown. When not logged in, taps other than help and
 * about open login for a result through the hosting activity.
 */
package com.zensaza.haolai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaza.haolai.Activity.AboutUsActivity;
import com.zensaza.haolai.Activity.HelpCenterActivity;
import com.zensaza.haolai.Activity.LoginActivity;
import com.zensaza.haolai.Activity.MessageClassActivity;
import com.zensaza.haolai.Activity.ModifyPayPwdActivity;
import com.zensaza.haolai.Activity.MyWalletActivity;
import com.zensaza.haolai.Activity.SetPayPwdActivity;
import com.zensaza.haolai.Activity.SettingActivity;
import com.zensaza.haolai.Activity.ShowCouponActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.Util.StringUtil;

/**
 * 我的
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, and reassigned on each onCreateView.
     */
    public static TextView name;
    public static ImageView photoBig;
    public static TextView coupouMoney;

    //HomeActivity 中的 TO_LOGIN
    private static final int TO_LOGIN = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        name = (TextView) view.findViewById(R.id.name);
        photoBig = (ImageView) view.findViewById(R.id.photoBig);
        coupouMoney = (TextView) view.findViewById(R.id.coupouMoney);
        // All ten views share this listener, and onClick picks the action by id.
        int[] ids = {R.id.name, R.id.photoBig, R.id.wallet, R.id.coupon, R.id.message, R.id.payPwd, R.id.help,
                R.id.about, R.id.invite, R.id.setting};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        if (App.isLogined) {
            // onHiddenChanged does not fire on first display, so creation loads the user info as
            // well.
            HomeActivity.instance.getUserInfo();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && App.isLogined) {
            HomeActivity.instance.getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Help and about work without login. When logged in, tapping name or photoBig matches no
        // case, leaves cls null and does nothing.
        if (!App.isLogined && id != R.id.help && id != R.id.about) {
            // Started from the activity, so the result with code 16 goes to the activity, not to
            // this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), TO_LOGIN);
            return;
        }
        Class<?> cls = null;
        switch (id) {
            case R.id.wallet:
                cls = MyWalletActivity.class;
                break;
            case R.id.coupon:
                cls = ShowCouponActivity.class;
                break;
            case R.id.message:
                cls = MessageClassActivity.class;
                break;
            case R.id.payPwd:
                // An absent or blank stored pay password (default "") leads to setting one;
                // otherwise to changing it.
                String payPassword = (String) SharedPreferencesUtil.getData(getActivity(), "payPassword", "");
                cls = StringUtil.isSpace(payPassword) ? SetPayPwdActivity.class : ModifyPayPwdActivity.class;
                break;
            case R.id.help:
                cls = HelpCenterActivity.class;
                break;
            case R.id.about:
                cls = AboutUsActivity.class;
                break;
            case R.id.invite:
                // Invite runs directly and leaves cls null, so no activity is started below.
                HomeActivity.doInvitation();
                break;
            case R.id.setting:
                cls = SettingActivity.class;
                break;
        }
        if (cls != null) {
            startActivity(new Intent(getActivity(), cls));
        }
    }
}
