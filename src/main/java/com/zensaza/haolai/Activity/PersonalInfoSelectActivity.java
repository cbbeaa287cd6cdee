/*
 * Gives a menu of three profile sections (basic info, job info and emergency contact) and opens
 * the matching input screen only for sections not yet certified. Each section's lock starts from
 * an intent extra equal to "1" and is also set when its input screen returns RESULT_OK with a true
 * "data" extra. A tap on a locked section shows a toast instead of opening the screen.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.zensaza.haolai.R;

public class PersonalInfoSelectActivity extends BaseActivity implements View.OnClickListener {

    private SuperTextView basic, job, urgent;

    /**
     * These values are the request codes for startActivityForResult and tell onActivityResult
     * which section a result belongs to.
     */
    public static final int auth_basic = 0x10, auth_job = 0x11, auth_urgent = 0x12;
    /**
     * A true flag means the section can still be edited; once false, nothing in this class sets it
     * back to true.
     */
    private boolean canAuthBasic = true, canAuthJob = true, canAuthUrgent = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_personal_info_select);
        setTopTitle("个人信息");

        basic = (SuperTextView) findViewById(R.id.basic);
        job = (SuperTextView) findViewById(R.id.job);
        urgent = (SuperTextView) findViewById(R.id.urgent);
    }

    private void initTestData() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String essentialInformation = intent.getStringExtra("essentialInformation");
        String careerInformation = intent.getStringExtra("careerInformation");
        String emergencyContact = intent.getStringExtra("emergencyContact");
        // Only the exact string "1" locks a section; a missing extra or any other value leaves it
        // open.
        if (essentialInformation != null && essentialInformation.equals("1")) {
            canAuthBasic = false;
        }
        if (careerInformation != null && careerInformation.equals("1")) {
            canAuthJob = false;
        }
        if (emergencyContact != null && emergencyContact.equals("1")) {
            canAuthUrgent = false;
        }
    }

    @Override
    protected void initEvent() {
        basic.setOnClickListener(this);
        job.setOnClickListener(this);
        urgent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.basic:
                if (canAuthBasic) {
                    Intent intent = new Intent(this, BasicInfoInputActivity.class);
                    // The request code sent here is matched in onActivityResult to lock this
                    // section after a successful entry.
                    startActivityForResult(intent, auth_basic);
                } else {
                    showToast("您已通过基本信息认证！");
                }
                break;
            case R.id.job:
                if (canAuthJob) {
                    Intent intent1 = new Intent(this, ProfessionInfoInputActivity.class);
                    startActivityForResult(intent1, auth_job);
                } else {
                    showToast("您已通过职业信息认证！");
                }
                break;
            case R.id.urgent:
                if (canAuthUrgent) {
                    Intent intent2 = new Intent(this, AddRelation2Activity.class);
                    startActivityForResult(intent2, auth_urgent);
                } else {
                    showToast("您已通过紧急联系人信息认证！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing, so the section stays open for another
        // attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case auth_basic:
                    // The input screen must put a boolean "data" extra set to true; a missing
                    // extra reads as false and leaves the section open.
                    boolean basic_r = data.getBooleanExtra("data", false);
                    if (basic_r) {
                        canAuthBasic = false;
                    }
                    break;
                case auth_job:
                    boolean job_r = data.getBooleanExtra("data", false);
                    if (job_r) {
                        canAuthJob = false;
                    }
                    break;
                case auth_urgent:
                    boolean urgent_r = data.getBooleanExtra("data", false);
                    if (urgent_r) {
                        canAuthUrgent = false;
                    }
                    break;
            }
        }
    }
}
