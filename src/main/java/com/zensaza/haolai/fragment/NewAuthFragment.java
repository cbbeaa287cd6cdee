/*
 * Verification tab: exposes six status TextViews, the authMore view and a static instance so other
 * code can update them. On resume and on any hidden-state change, refresh asks
 * HomeActivity.instance for the auth state, but only when logged in and visible. Taps need login
 * and are then gated by static flags on HomeActivity.
 */
package com.zensaza.haolai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.Activity.AuthMoreActivity;
import com.zensaza.haolai.Activity.CardBindActivity;
import com.zensaza.haolai.Activity.CardListShowActivity;
import com.zensaza.haolai.Activity.LoginActivity;
import com.zensaza.haolai.Activity.PersonalInfoSelectActivity;
import com.zensaza.haolai.Activity.ZhimaIdentifyActivity;
import com.zensaza.haolai.Activity.ZhimaUploadActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Util.MUIToast;

/**
 * 认证
 */
public class NewAuthFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView, so it refers to the most recently created fragment.
     */
    public static NewAuthFragment instance;
    public TextView basicState, otherState, phoneState, txlState, idCardState, bankState;
    public View authMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_auth, container, false);
        instance = this;
        basicState = (TextView) view.findViewById(R.id.basicState);
        otherState = (TextView) view.findViewById(R.id.otherState);
        phoneState = (TextView) view.findViewById(R.id.phoneState);
        txlState = (TextView) view.findViewById(R.id.txlState);
        idCardState = (TextView) view.findViewById(R.id.idCardState);
        bankState = (TextView) view.findViewById(R.id.bankState);
        authMore = view.findViewById(R.id.authMore);
        int[] ids = {R.id.basic, R.id.other, R.id.idCard, R.id.zhimaUpload, R.id.bank, R.id.authMore};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // refresh checks isHidden, so only becoming visible triggers a load.
        refresh();
    }

    private void refresh() {
        if (App.isLogined && !isHidden()) {
            HomeActivity.instance.getAuthState();
        }
    }

    @Override
    public void onClick(View v) {
        if (!App.isLogined) {
            // A plain start with no request code, unlike the "Me" tab.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.basic:
            case R.id.other:
                // Basic and other share one handler, and the flag is chosen by which was tapped.
                // Both open the same screen with three static HomeActivity values as extras; a
                // false flag does nothing.
                if (v.getId() == R.id.basic ? HomeActivity.canAuthBasic : HomeActivity.canAuthOther) {
                    Intent intent = new Intent(getActivity(), PersonalInfoSelectActivity.class);
                    intent.putExtra("essentialInformation", HomeActivity.essentialInformation);
                    intent.putExtra("careerInformation", HomeActivity.careerInformation);
                    intent.putExtra("emergencyContact", HomeActivity.emergencyContact);
                    startActivity(intent);
                }
                break;
            case R.id.idCard:
            case R.id.zhimaUpload:
                // Both entries depend on the same flag; when it is false a toast is shown.
                if (HomeActivity.canAuthShenFen) {
                    startActivity(new Intent(getActivity(), v.getId() == R.id.idCard ? ZhimaIdentifyActivity.class : ZhimaUploadActivity.class));
                } else {
                    MUIToast.show(getActivity(), "芝麻信用审核中，请耐心等待");
                }
                break;
            case R.id.bank:
                // canAuthBank true opens card binding, false opens the card list.
                startActivity(new Intent(getActivity(), HomeActivity.canAuthBank ? CardBindActivity.class : CardListShowActivity.class));
                break;
            case R.id.authMore:
                // Opens the extra-verification screen only when checkAuthWithResult returns true.
                if (HomeActivity.instance.checkAuthWithResult()) {
                    startActivity(new Intent(getActivity(), AuthMoreActivity.class));
                }
                break;
        }
    }
}
