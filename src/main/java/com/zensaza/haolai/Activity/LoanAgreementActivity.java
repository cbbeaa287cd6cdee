/*
 * Shows one bundled HTML agreement in a WebView, chosen by the int extra "type": 1 and 2 load the
 * same service-terms file under different titles, 3 loads the loan agreement, and any other value
 * keeps the generic title and loads nothing.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zensaza.haolai.R;

/**
 * AppInfo：借款协议，会员服务东东
 */
public class LoanAgreementActivity extends BaseActivity {

    private WebView agreementWeb;

    /**
     * Stays -1 when the starting intent carries no type extra, which falls through the switch
     * below.
     */
    private int agreementType = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_loan_agreement);
        setTopTitle("协议");
        agreementWeb = (WebView) findViewById(R.id.text);
        agreementType = getIntent().getIntExtra("type", -1);
        switch (agreementType) {
            case 1:
                setTopTitle("服务条款");
                agreementWeb.loadUrl("file:///android_asset/yhfwxy.html");
                break;
            case 2:
                setTopTitle("会员服务");
                agreementWeb.loadUrl("file:///android_asset/yhfwxy.html");
                break;
            case 3:
                setTopTitle("借款协议");
                agreementWeb.loadUrl("file:///android_asset/jkxy.html");
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
