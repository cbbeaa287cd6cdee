/*
 * Shows one of two payment-code images, chosen by the "type" extra (1 by default, or 2), with a
 * matching title and tip. initData fetches both image file names on the file thread pool. The
 * callback appends the chosen name to a fixed base URL and passes it to ImageLoader for the img
 * view. Failed or unparsable responses show a toast.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;

import okhttp3.Call;

import org.json.JSONObject;

public class PayTipActivity extends BaseActivity {

    private ImageView img;
    private TextView tip;

    /**
     * A type other than 1 or 2 sets no title or tip. The else branch in getData still loads the
     * "aliPay" image for it.
     */
    private int intentType = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_pay_tip);
        img = (ImageView) findViewById(R.id.img);
        tip = (TextView) findViewById(R.id.tip);

        intentType = getIntent().getIntExtra("type",1);
        if(intentType == 1){
            setTopTitle("微信收款");
            tip.setText(R.string.pay_tip_wx);
        }else if(intentType == 2){
            setTopTitle("支付宝收款");
            tip.setText(R.string.pay_tip_alipay);
        }
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initEvent() {

    }

    private void getData(){
        // When offline, nothing is requested and no message is shown.
        if(NetUtil.isNetWorking(getApplicationContext()))
        {
            ThreadPoolManager.getInstance().getFileThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getPayTipPic(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try{
                                JSONObject jb = new JSONObject(result);
                                JSONObject model = jb.optJSONObject("model");
                                String wecherPay = model.optString("wecherPay");
                                String aliPay = model.optString("aliPay");
                                // Type 1 uses "wecherPay", and every other type uses "aliPay".
                                if(intentType == 1){
                                    ImageLoader.getInstance().displayImage("http://img.example/files/" + wecherPay,img);
                                }else{
                                    ImageLoader.getInstance().displayImage("http://img.example/files/" + aliPay,img);
                                }
                            }catch (Exception e){
                                // Reached when the response is not JSON or "model" is missing,
                                // because model.optString then throws.
                                showToast("获取收款码失败");
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            showToast("获取收款码失败");
                        }

                        @Override
                        public void onError(Call call, Exception exception) {
                            showToast("获取收款码失败");
                        }

                        // A token error shows nothing and leaves the image empty.
                        @Override
                        public void onTokenError(String response) {

                        }
                    });
                }
            });
        }
    }
}
