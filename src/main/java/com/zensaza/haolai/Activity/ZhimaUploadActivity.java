/*
 * Lets the user pick or take a screenshot, previews it, and submits it to the server as Base64.
 * initData first asks the server for the current image and loads its path into the preview.
 * Tapping the image opens the upload helper's dialog. Results come back through onActivityResult:
 * code 17 is a picked image and 18 is a taken photo. Permission results 19 and 20 resume taking or
 * picking. Submit stays disabled while an upload is pending: success closes the screen, and every
 * other outcome re-enables the button.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.BitmapUtils;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.Util.UploadPicUtiles;

import okhttp3.Call;

import org.json.JSONObject;

public class ZhimaUploadActivity extends BaseActivity {
    private ImageView img;
    private Button submit;
    private UploadPicUtiles uploadPicUtiles;
    /**
     * This stays null until a picture comes back, and submit refuses to send while it is null.
     */
    private Bitmap zhimaBmp=null;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_zhima_upload);
        setTopTitle("芝麻信用");
        uploadPicUtiles=new UploadPicUtiles(this);
        submit=(Button) findViewById(R.id.submit);
        img=(ImageView) findViewById(R.id.img);
    }

    @Override
    protected void initEvent() {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPicUtiles.showDia();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zhimaBmp==null){
                    showToast("请先上传截图");
                }else {
                    // Disabling the button blocks a second upload while one is pending; each
                    // non-success path in netUpload sets it clickable again.
                    submit.setClickable(false);
                    netUpload(BitmapUtils.bitmapToBase64(zhimaBmp));
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bitmap is overwritten even when the helper returns null. The old preview stays on
        // screen, but submit will then ask for a picture again. Other request codes are ignored.
        switch (requestCode){
            case 17:
                zhimaBmp=uploadPicUtiles.getPicBitmap(this,data);
                if (zhimaBmp!=null){
                    img.setImageBitmap(zhimaBmp);
                }
                break;
            case 18:
                zhimaBmp=uploadPicUtiles.getTakeBitmap(this,data);
                if (zhimaBmp!=null){
                    img.setImageBitmap(zhimaBmp);
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否授权成功
        if(requestCode == 19){
            boolean isAllGranted = true;
            for (int grant:grantResults) {
                if(grant!=PackageManager.PERMISSION_GRANTED)
                    isAllGranted = false;
            }
            if(isAllGranted){
                uploadPicUtiles.doTakePhoto();
            }else{
                showToast("授权被拒绝，请开启权限");
            }
        }
        // This mirrors code 19, but a full grant opens the picker instead of the camera.
        if(requestCode == 20){
            boolean isAllGranted = true;
            for (int grant:grantResults) {
                if(grant!=PackageManager.PERMISSION_GRANTED)
                    isAllGranted = false;
            }
            if(isAllGranted){
                //有权限
                uploadPicUtiles.doPickPhoto();
            }else{
                showToast("授权被拒绝，请开启权限");
            }
        }

    }
    private void getData(){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The same upload call is made with an empty picture and an empty format. The
                // model's gingiliPic path from the reply is appended to a fixed server prefix and
                // loaded into the preview.
                httpInterface.zhimaUpload("", "", new MApiResultCallback() {
                    @Override
                    public void onTokenError(String msg) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject model=new JSONObject(result).optJSONObject("model");
                            String gingiliPic=model.optString("gingiliPic");
                            ImageLoader.getInstance().displayImage("http://www.loan-server.example/app/" +gingiliPic, img);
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
    /**
     * With no network, the button is re-enabled at once and no message is shown.
     */
    private void netUpload(final String pic){
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.zhimaUpload(pic, "jpeg", new MApiResultCallback() {
                        @Override
                        public void onTokenError(String msg) {
                            submit.setClickable(true);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // On success the button is not re-enabled, because the activity
                            // closes.
                            showToast("上传成功，我们将尽快为您审核");
                            ZhimaUploadActivity.this.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            try {
                                // The failure text is parsed as JSON. A blank "message" or a parse
                                // error shows the generic toast; otherwise the server's message is
                                // shown as is.
                                String message=new JSONObject(msg).optString("message");
                                if (StringUtil.isSpace(message)){
                                    showToast("认证失败，请稍候再试");
                                }else {
                                    showToast(message);
                                }
                            }catch (Exception e) {
                                showToast("认证失败，请稍候再试");
                            }
                            submit.setClickable(true);
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            submit.setClickable(true);
                        }
                    });
                }
            });
        }else{
            submit.setClickable(true);
        }
    }

}
