/*
 * Screen for optional extra verifications. It exposes its five status TextViews and itself through
 * public static fields, which other classes can reach, and on load asks the home screen to fetch
 * the authentication state. The static instance is set in initView and cleared in onDestroy.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;

/**
 * 更多认证（选填项）
 */
public class AuthMoreActivity extends BaseActivity {
    public static AuthMoreActivity instance;
    public TextView creditState, eduState, jinState, shebaoState, jdState;

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        setContainer(R.layout.activity_auth_more);
        setTopTitle("更多认证");
        creditState = (TextView) findViewById(R.id.creditState);
        eduState = (TextView) findViewById(R.id.eduState);
        jinState = (TextView) findViewById(R.id.jinState);
        shebaoState = (TextView) findViewById(R.id.shebaoState);
        jdState = (TextView) findViewById(R.id.jdState);
    }

    @Override
    protected void initData() {
        // Relies on HomeActivity.instance being non-null whenever this screen opens.
        HomeActivity.instance.getAuthState();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference here keeps it from pointing at a destroyed screen.
        instance = null;
    }
}
