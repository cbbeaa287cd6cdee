/*
 * Activity whose only setup passes the activity_card_scan layout to setContainer in initView; its
 * initData and initEvent hooks do nothing.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;

import com.zensaza.haolai.R;

public class CardScanActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_card_scan);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
