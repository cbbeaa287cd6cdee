/*
 * Transparent dialog-style screen whose only button opens the history grid and closes this screen.
 */
package com.zensaza.haolai.Activity.DialogActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.Activity.HistoryGridActivity;
import com.zensaza.haolai.R;

/**
 * 借款申请已提交
 */
public class ShowSuccessActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This replaces the whole base frame, title and back button included, instead of going
        // through setContainer.
        setContentView(R.layout.activity_show_success);
        // A transparent window background lets the screen beneath show around the dialog layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowSuccessActivity.this, HistoryGridActivity.class));
                // Finishing removes this screen, so going back from the history grid does not
                // return to it.
                finish();
            }
        });
    }
}
