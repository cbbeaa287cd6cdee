package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PakageUtil;
import com.zensaza.haolai.Util.StringUtil;

import okhttp3.Call;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {

    /**
     * Assigned in initView and read again inside the success callback, so the callback relies on
     * them already being bound.
     */
    private ImageView logo;
    private TextView content;
    private TextView copyright;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_about_us);
        setTopTitle("关于");

        logo= (ImageView) findViewById(R.id.logo);
        content= (TextView) findViewById(R.id.content);
        copyright= (TextView) findViewById(R.id.copyright);

        // Default content, app name plus version name, which a non-blank server content later
        // replaces.
        content.setText(getResources().getString(R.string.app_name)+" "+ PakageUtil.getVersionName(this));
        copyright.setText("Copyright©2018"+getResources().getString(R.string.company)+"\nall right reserved");

    }

    @Override
    protected void initData() {
        getAboutUsMsg();
    }

    @Override
    protected void initEvent() {

    }

    private void getAboutUsMsg(){
        // Offline, no request is sent and only a toast is shown.
        if (NetUtil.isNetWorking(this)){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getAboutMsg(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Log.e("关于我们Success",data);
                            try {
                                JSONObject js=new JSONObject(data);
                                // optJSONObject returns null when "model" is absent, so this call
                                // throws; the catch below absorbs it and the local text stays.
                                final  String logoUri=js.optJSONObject("model").optString("logo");
                                final  String c=js.optJSONObject("model").optString("content");

                                // optString yields "" for a missing key, so the length test is
                                // what skips an absent logo; any value of three characters or
                                // fewer is ignored.
                                if (logoUri!=null&&logoUri.length()>3){
                                    ImageLoader.getInstance().displayImage("http://www.server.example/files/"+logoUri,logo);
                                }
                                // Only content that StringUtil.isSpace rejects overwrites the
                                // version text.
                                if (!StringUtil.isSpace(c)){
                                    content.setText(c);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String data) {

                        }

                        @Override
                        public void onTokenError(String tokenError) {

                        }

                        @Override
                        public void onError(Call call, Exception error) {

                        }
                    });
                }
            });
        }else {
            showToast(R.string.net_error);
        }
    }
}
