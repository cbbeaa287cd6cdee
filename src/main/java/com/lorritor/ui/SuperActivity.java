/*
 * Screen that shows a recognized name and ID number and, on confirm, sends a verification request
 * off the main thread. showConfirm fills the labels and picks the mode, the confirm button calls
 * startAuth with that mode, and the reply comes back on the UI thread. On success the screen
 * finishes and returns the reply JSON; on failure it shows the message. token and the AuthBuilder
 * fields must be set before the user confirms.
 */
package com.lorritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDResponse;
import com.lorritor.net.HttpRequester;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SuperActivity extends Activity {
    /**
     * Session token sent with each request; it is public so other code can assign it, and it is
     * null until then.
     */
    public String token;
    /**
     * Mode the confirm button uses; showConfirm replaces it, and it stays auth if showConfirm is
     * never called.
     */
    private String confirmMode = "auth";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK 不依赖宿主的 R，按名字找资源
        setContentView(res("lorritor_activity_super", "layout"));
        findViewById(res("lorritor_confirm_button", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth(confirmMode);
            }
        });
    }

    private int res(String name, String type) {
        // getIdentifier returns 0 when nothing of that name and type exists in the app package,
        // and findViewById with 0 finds no view.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * 显示识别出的姓名和身份证号，用户确认后开始认证
     */
    public void showConfirm(IDResponse idResponse) {
        // A null or empty mode falls back to auth; any other value is kept, and startAuth treats
        // every value except single_auth as auth.
        confirmMode = TextUtils.isEmpty(idResponse.mode) ? "auth" : idResponse.mode;
        ((TextView) findViewById(res("lorritor_id_name", "id"))).setText("姓名：" + idResponse.id_name);
        ((TextView) findViewById(res("lorritor_id_no", "id"))).setText("身份证号：" + idResponse.id_no);
        findViewById(res("lorritor_confirm", "id")).setVisibility(View.VISIBLE);
    }

    /**
     * 身份核验：auth 走 superRealAuth，single_auth 走 singleCompareAuth
     */
    public void startAuth(final String mode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("oid_authorder", AuthBuilder.OID_AUTHORDER);
        params.put("id_no", AuthBuilder.ID_NO);
        // The body is built on the calling thread from the current token and AuthBuilder values,
        // so later changes do not affect a request already started.
        final String body = new Gson().toJson(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // HttpRequester returns its reply synchronously, so the call runs on a worker
                // thread; null or unexpected modes go to superRealAuth.
                final BaseResponse result = "single_auth".equals(mode)
                        ? HttpRequester.INSTANCE.singleCompareAuth(SuperActivity.this, body)
                        : HttpRequester.INSTANCE.superRealAuth(SuperActivity.this, body);
                // Finishing and toasts touch the UI, so the result is handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            // The full reply JSON is handed back; a non-0000 code leaves the
                            // screen open so the user can press confirm again.
                            finishWithResult(result.toJson());
                        } else {
                            Toast.makeText(SuperActivity.this, result.getRet_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 把结果 JSON（extra "result"）交回调用方并结束
     */
    public void finishWithResult(String json) {
        // setResult must come before finish for the caller to receive the result.
        setResult(RESULT_OK, new Intent().putExtra("result", json));
        finish();
    }
}
