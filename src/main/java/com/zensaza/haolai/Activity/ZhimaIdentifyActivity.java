/*
 * Collects an Alipay account, a name and an ID card number for a Zhima credit check. Once the
 * inputs pass validation, it asks the server for a page address on the network thread pool. If the
 * JSON reply holds a non-blank "page" value, it starts XueXinIdentifyActivity with type 3 and that
 * address. The static instance field points to the live activity from initView until onDestroy.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.IDCardUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

import org.json.JSONObject;

public class ZhimaIdentifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The fields are used by position, as the checks in onClick show: id holds the Alipay account,
     * name the name, and pwd the ID card number.
     */
    private ClearEditText id,name,pwd;
    private Button next;
    public static ZhimaIdentifyActivity instance;
    @Override
    protected void initView(Bundle savedInstanceState) {
        instance=this;
        setContainer(R.layout.activity_phone_identify);
        setTopTitle("芝麻信用");
        id=(ClearEditText) findViewById(R.id.id);
        name=(ClearEditText) findViewById(R.id.name);
        pwd=(ClearEditText) findViewById(R.id.pwd);
        next=(Button) findViewById(R.id.next);
    }

    @Override
    protected void initData() {
    }

    private void initTestData(){
    }

    @Override
    protected void initEvent() {
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.next:
                String alipayStr=id.getText().toString().trim();
                String nameStr=name.getText().toString().trim();
                String idCardStr=pwd.getText().toString().trim();
                // Checks run in order and stop at the first failure, each with its own toast; the
                // ID card text must also pass IDCardUtil.isIDCardLegal.
                if (StringUtil.isSpace(alipayStr)){
                    showToast("请输入支付宝账号！");
                }else if (StringUtil.isSpace(nameStr)){
                    showToast("请输入姓名！");
                }else if (StringUtil.isSpace(idCardStr)|| !IDCardUtil.isIDCardLegal(idCardStr)){
                    showToast("请输入正确的身份证号！");
                }else {
                    // The account text is passed as mobileNo, which goToNext hands to
                    // openZhimaPage as the third argument, after name and cerno.
                    goToNext(alipayStr,nameStr,idCardStr);
                }
                break;
        }
    }
    private void goToNext(final String mobileNo,final String name,final String cerno){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.openZhimaPage(name, cerno, mobileNo, new MApiResultCallback() {
                    @Override
                    public void onTokenError(String msg) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // optString gives an empty string when "page" is absent, so such a
                            // reply opens nothing. Malformed JSON is caught below and only logged.
                            String url=new JSONObject(result).optString("page");
                            if (!StringUtil.isSpace(url)){
                                Intent intent = new Intent(ZhimaIdentifyActivity.this, XueXinIdentifyActivity.class);
                                intent.putExtra("type",3);
                                intent.putExtra("url",url);
                                startActivity(intent);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the static field does not keep the destroyed activity reachable.
        instance = null;
    }
}
