package com.zensaza.haolai.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.HttpInterface;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.fragment.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

import org.json.JSONObject;

public class HelpDetailActivity extends BaseActivity {

    private WebView webView;
    private int index = -1;
    private TextView content, time;

    private String raiderOid = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_help_detail);

        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);

        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {

        index = getIntent().getIntExtra("pos", -1);
        raiderOid = getIntent().getStringExtra("oid");
        String tag = getIntent().getStringExtra("tag");
        if (raiderOid == null) {
            raiderOid = "";
        }
        if (index > -1) {
            if (StringUtil.isSpace(tag) || !"3".equals(tag)) {
                getHelpD(index);
            } else {
                getMsgD(index, getIntent().getIntExtra("type", 0));
            }
        } else {
            setTopTitle("攻略详情");
            String title = getIntent().getStringExtra("title");
            if (StringUtil.isSpace(title)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.GONE);
                setTopTitle(title);
            }
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
        }


    }

    @Override
    protected void initEvent() {

        topTitle.setSelected(true);

    }

    /**
     * @param position the position of item.
     */
    private void getHelpD(int position) {
        content.setVisibility(View.GONE);
        setTopTitle("帮助详情");
        if (NetUtil.isNetWorking(this)) {
            httpInterface.getHelpCenterL(position, 1, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Define.ActivityCenterList d = new Gson().fromJson(result, Define.ActivityCenterList.class);
                    List<Define.ActivityCenter> model = d.model;
                    if (model != null && model.size() >= 1) {
                        for (int i = 0; i < model.size(); i++) {
                            String t = model.get(i).title;
                            String c = model.get(i).content;
                            if (StringUtil.isSpace(t)) {
                                t = "暂无标题";
                            }
                            if (StringUtil.isSpace(c)) {
                                c = "未知的内容错误";
                            }
                            setTopTitle(t);
                            webView.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);
                        }
                    } else {
                        showToast("获取帮助详情出错！");
                    }
                }

                @Override
                public void onFail(String response) {
                    showToast("获取帮助详情出错！");
                }

                @Override
                public void onError(Call call, Exception exception) {

                }

                @Override
                public void onTokenError(String response) {

                }
            });
        } else {
            showToast(R.string.net_error);
        }
    }

    /**
     * @param position the position of item.
     */
    private void getMsgD(int position, int type) {
        webView.setVisibility(View.GONE);
        if (NetUtil.isNetWorking(this)) {
            httpInterface.newsList("" + position, "1", type, new MApiResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject js = new JSONObject(result).getJSONArray("model").getJSONObject(0);
                        String t = js.optJSONObject("news").optString("title");
                        String c = js.optJSONObject("news").optString("text");
                        js.optString("oid");
                        if (StringUtil.isSpace(t)) {
                            t = "暂无标题";
                        }
                        if (StringUtil.isSpace(c)) {
                            c = "未知的内容错误";
                        }

                        topTitle.setText(t);

                        content.setText(Html.fromHtml(c));

                        marqueTopTitle();

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
                        String timeStr = js.optString("ctime");
                        Date date;
                        try {
                            date = dateFormat.parse(timeStr);
                        } catch (ParseException e) {
                            date = new Date();
                        }
                        String timeS = dateFormat1.format(date);
                        if (!StringUtil.isSpace(timeS)) {
                            time.setVisibility(View.VISIBLE);
                            time.setText(timeS);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取消息详情出错！");
                    }
                }

                @Override
                public void onFail(String response) {
                    showToast("获取消息详情出错！");
                }

                @Override
                public void onError(Call call, Exception exception) {

                }

                @Override
                public void onTokenError(String response) {

                }
            });
        } else {
            showToast(R.string.net_error);
        }
    }

    private void marqueTopTitle() {

        if (topTitle.length() > 10) {
            topTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            topTitle.setMarqueeRepeatLimit(-1);
            topTitle.setSelected(true);
        }
    }

    private void getHasUnReadMsg(Context context) {
        final HttpInterface httpInterface = new HttpInterface(context.getApplicationContext());
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.hasUnredMsg(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject model = new JSONObject(result).optJSONObject("model");
                            int news1 = model.optInt("sysNews", 0);
                            int news2 = model.optInt("loanNews", 0);
                            int news3 = model.optInt("cNews", 0);
                            final int count = news1 + news2 + news3;
                            if (MessageClassActivity.instance != null) {
                                if (news1 > 0) {
                                    MessageClassActivity.instance.classNum1.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum1.setText(news1);
                                } else {
                                    MessageClassActivity.instance.classNum1.setVisibility(View.GONE);
                                }
                                if (news2 > 0) {
                                    MessageClassActivity.instance.classNum2.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum2.setText(news2);
                                } else {
                                    MessageClassActivity.instance.classNum2.setVisibility(View.GONE);
                                }
                                if (news3 > 0) {
                                    MessageClassActivity.instance.classNum3.setVisibility(View.VISIBLE);
                                    MessageClassActivity.instance.classNum3.setText(news3);
                                } else {
                                    MessageClassActivity.instance.classNum3.setVisibility(View.GONE);
                                }
                            }
                            if (count > 0) {
                                HomeFragment.redPoint.setVisibility(View.VISIBLE);
                            } else {
                                HomeFragment.redPoint.setVisibility(View.GONE);
                            }

                            try {
                                if (count > 0) {
                                    ShortcutBadger.applyCount(HelpDetailActivity.this.getApplicationContext(), count);
                                } else {
                                    ShortcutBadger.removeCount(HelpDetailActivity.this.getApplicationContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {

                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onTokenError(String response) {

                    }
                });
            }
        });

    }

}
