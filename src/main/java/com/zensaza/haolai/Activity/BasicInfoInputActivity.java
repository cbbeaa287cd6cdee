/*
 * Collects a user's basic personal details, fills them in from a server reply, checks them and
 * submits them. initData fills three option lists and initView binds the views. initView also
 * builds one dialog that hosts all three option lists and starts getData on the network thread
 * pool. initEvent wires the selectors, list picks and the submit button. The picked values live in
 * the eduStr, mariageStr, sexStr, proviceStr and cityStr fields, which both the pickers and
 * getData write. doSubmit reads these fields and the text inputs, validates them, and passes them
 * to addData. addData returns RESULT_OK to the caller once the server reports status 1.
 */
package com.zensaza.haolai.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.allen.library.SuperTextView;
import com.google.gson.Gson;
import com.zensaza.haolai.Adapter.SingleTextAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.Picker.AddressPickTask;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.IDCardUtil;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.SpanUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Handles clicks on the sex, education, marriage and city selectors through its own onClick. The
 * submit button uses a separate listener.
 */
public class BasicInfoInputActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText edName, edIDCard, edChildren, edArea, edQQ, edMail, edAlipay;
    /**
     * SuperTextView rows show the current choice as their right-hand text. Each choice gets a dark
     * text colour once a value is picked or loaded.
     */
    private SuperTextView secEdu, secMarriage, secCity, secTime, sehSex;
    private Button submit;
    private ListView eduListView, marrigeListView, sexListView;
    private SingleTextAdapter eduAdapter, marriageAdapter, sexAdapter;
    /**
     * A single dialog serves the education, marriage and sex choices. onClick shows only the list
     * that matches the row the user tapped.
     */
    private AlertDialog eduSecDialog;
    private View childC, childDivider;
    /**
     * Each option is a one-entry map under the key "value", which is the key the item listeners
     * read back.
     */
    private List<Map<String, String>> eduData = new ArrayList<>();
    private EditText edTime;
    /**
     * These fields start empty so that an unpicked choice is submitted as "" rather than null.
     */
    private String eduStr = "", mariageStr = "";
    private TextView secDialogTitle;
    private List<Map<String, String>> mariageData = new ArrayList<>();
    /**
     * The city picker or getData sets these fields. They are sent to the server as two separate
     * values.
     */
    private String cityStr = "", proviceStr = "";
    private String sexStr = "";
    private List<Map<String, String>> sexData = new ArrayList<>();

    /**
     * Fills the option lists in display order, so a list position maps straight to an index here.
     * For example, education position 3 is "中专", which was added fourth.
     */
    @Override
    protected void initData() {
        Map<String, String> m1 = new HashMap<>();
        m1.put("value", "小学");
        eduData.add(m1);
        Map<String, String> m2 = new HashMap<>();
        m2.put("value", "初中");
        eduData.add(m2);
        Map<String, String> m3 = new HashMap<>();
        m3.put("value", "高中");
        eduData.add(m3);
        Map<String, String> m8 = new HashMap<>();
        m8.put("value", "中专");
        eduData.add(m8);
        Map<String, String> m4 = new HashMap<>();
        m4.put("value", "大专");
        eduData.add(m4);
        Map<String, String> m5 = new HashMap<>();
        m5.put("value", "本科");
        eduData.add(m5);
        Map<String, String> m6 = new HashMap<>();
        m6.put("value", "研究生");
        eduData.add(m6);
        Map<String, String> m7 = new HashMap<>();
        m7.put("value", "博士");
        eduData.add(m7);

        Map<String, String> n1 = new HashMap<>();
        n1.put("value", "已婚");
        mariageData.add(n1);
        Map<String, String> n2 = new HashMap<>();
        n2.put("value", "未婚");
        mariageData.add(n2);
        Map<String, String> n3 = new HashMap<>();
        n3.put("value", "离异");
        mariageData.add(n3);
        Map<String, String> n4 = new HashMap<>();
        n4.put("value", "丧偶");
        mariageData.add(n4);

        Map<String, String> t1 = new HashMap<>();
        t1.put("value", "男");
        sexData.add(t1);
        Map<String, String> t2 = new HashMap<>();
        t2.put("value", "女");
        sexData.add(t2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_basic_info_input);
        setTopTitle("基本信息");

        edName = (ClearEditText) findViewById(R.id.edName);
        sehSex = (SuperTextView) findViewById(R.id.sehSex);
        edIDCard = (ClearEditText) findViewById(R.id.edIDCard);
        secEdu = (SuperTextView) findViewById(R.id.secEdu);
        secMarriage = (SuperTextView) findViewById(R.id.secMarriage);
        edChildren = (ClearEditText) findViewById(R.id.edChildren);
        childC = findViewById(R.id.childC);
        childDivider = findViewById(R.id.childDivider);
        secCity = (SuperTextView) findViewById(R.id.secCity);
        edArea = (ClearEditText) findViewById(R.id.edArea);
        secTime = (SuperTextView) findViewById(R.id.secTime);
        edQQ = (ClearEditText) findViewById(R.id.edQQ);
        edMail = (ClearEditText) findViewById(R.id.edMail);
        submit = (Button) findViewById(R.id.submit);
        edTime = (EditText) findViewById(R.id.edTime);
        edAlipay = (ClearEditText) findViewById(R.id.edAlipay);

        SpanUtil spanUtil = new SpanUtil(getApplicationContext());
        String edNameHint = "请输入您的真实姓名(必填)";
        // Colours only the characters from index 9 to the end. The hint "请输入您的真实姓名(必填)" is 13
        // characters long, so the last four, "(必填)", turn red.
        spanUtil.setColorHintSpan(Color.parseColor("#ff1f4f"), edNameHint, 9, edNameHint.length(), edName);
        String edIDHint = "请输入您的身份证号(必填)";
        spanUtil.setColorHintSpan(Color.parseColor("#ff1f4f"), edIDHint, 9, edIDHint.length(), edIDCard);
        String edAlipayHint = "请输入下款支付宝账号(必填)";
        // The Alipay hint has one more leading character, so the coloured span starts at 10 to
        // cover the same "(必填)" suffix.
        spanUtil.setColorHintSpan(Color.parseColor("#ff1f4f"), edAlipayHint, 10, edAlipayHint.length(), edAlipay);

        // All three option lists come from this one inflated layout. Their visibility is switched
        // later instead of building three dialogs.
        View eduSecView = getLayoutInflater().inflate(R.layout.dialog_title_list, null);
        secDialogTitle = (TextView) eduSecView.findViewById(R.id.title);
        eduListView = (ListView) eduSecView.findViewById(R.id.listView);
        eduAdapter = new SingleTextAdapter(this, R.layout.item_single_text, eduData, false);
        eduListView.setAdapter(eduAdapter);
        // Tapping the dialog's root area dismisses it without changing any choice.
        eduSecView.findViewById(R.id.dialogRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eduSecDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(eduSecView);
        eduSecDialog = builder.create();
        eduSecDialog.getWindow().setGravity(Gravity.CENTER);
        // The transparent window background lets the inflated layout's own shape show through the
        // dialog.
        eduSecDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        marrigeListView = (ListView) eduSecView.findViewById(R.id.listView2);
        marriageAdapter = new SingleTextAdapter(this, R.layout.item_single_text, mariageData, false);
        marrigeListView.setAdapter(marriageAdapter);
        sexListView = (ListView) eduSecView.findViewById(R.id.listView3);
        sexAdapter = new SingleTextAdapter(this, R.layout.item_single_text, sexData, false);
        sexListView.setAdapter(sexAdapter);

        // Starts loading any saved profile once every view is bound, because the response handler
        // writes straight into these views.
        getData();
    }

    /**
     * All three list listeners dismiss the same shared dialog after storing the pick.
     */
    @Override
    protected void initEvent() {
        secEdu.setOnClickListener(this);
        sehSex.setOnClickListener(this);
        secMarriage.setOnClickListener(this);
        secTime.setOnClickListener(this);
        secCity.setOnClickListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        // Hides the soft keyboard each time the shared dialog opens, so it does not cover the
        // list.
        eduSecDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                hideInputMethod();
            }
        });
        eduListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("eduListView onItemClick", String.valueOf("" + eduData.get(position).get("value")));
                // The "" prefix turns a missing "value" entry into the text "null" instead of a
                // null reference.
                eduStr = "" + eduData.get(position).get("value");
                secEdu.setRightTextColor(Color.argb(255, 51, 51, 51));
                secEdu.setRightString(eduStr);
                eduSecDialog.dismiss();
            }
        });
        marrigeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mariageStr = "" + mariageData.get(position).get("value");
                secMarriage.setRightTextColor(Color.argb(255, 51, 51, 51));
                secMarriage.setRightString(mariageStr);
                // Choosing "未婚" hides the children row and its divider. doSubmit checks that
                // visibility and then sends "0" children.
                if ("未婚".equals(mariageStr)) {
                    childC.setVisibility(View.GONE);
                    childDivider.setVisibility(View.GONE);
                } else {
                    childC.setVisibility(View.VISIBLE);
                    childDivider.setVisibility(View.VISIBLE);
                }
                eduSecDialog.dismiss();
            }
        });
        sexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes to the sexStr field, but doSubmit reads the sex from sehSex's right text
                // instead of from this field.
                sexStr = "" + sexData.get(position).get("value");
                sehSex.setRightString(sexStr);
                sehSex.setRightTextColor(Color.parseColor("#333333"));
                eduSecDialog.dismiss();
            }
        });
    }

    /**
     * Reads every input at submit time. It requires a non-blank name, an ID number accepted by
     * IDCardUtil and a non-blank Alipay account, and checks them in that order. Only the first
     * failing check is reported.
     */
    private void doSubmit() {
        String nameStr = edName.getText().toString().trim();
        String IDCardStr = edIDCard.getText().toString().trim();
        String childNumStr = edChildren.getText().toString().trim();
        // When the children row is hidden, whatever text is still in the field is ignored and "0"
        // is sent instead.
        if (childC.getVisibility() == View.GONE) childNumStr = "0";
        String areaStr = edArea.getText().toString().trim();
        String qqStr = edQQ.getText().toString().trim();
        String mailStr = edMail.getText().toString().trim();
        String edTimeStr = edTime.getText().toString().trim();
        // Appends "年" only to a non-blank residence time, so "5" is sent as "5年" and an empty
        // field stays empty.
        if (!StringUtil.isSpace(edTimeStr)) edTimeStr += "年";
        // This local variable hides the sexStr field. The value comes from the row's displayed
        // right text, which initView or getData may have set.
        String sexStr = sehSex.getRightString().toString().trim();
        String alipayStr = edAlipay.getText().toString().trim();

        if (StringUtil.isSpace(nameStr)) {
            MUIToast.show(this, "请输入姓名！");
        } else if (!IDCardUtil.isIDCardLegal(IDCardStr)) {
            MUIToast.show(this, "请输入正确的身份证号！");
        } else if (StringUtil.isSpace(alipayStr)) {
            MUIToast.show(this, "请输入支付宝账号!");
        } else {
            // Turns the button off before the request so that repeated taps cannot send
            // duplicates. addData's fail, error and token-error callbacks turn it back on.
            submit.setClickable(false);
            addData(sexStr, IDCardStr, nameStr, eduStr, mariageStr, childNumStr, proviceStr, cityStr, areaStr, edTimeStr, qqStr, mailStr, alipayStr);
        }
    }

    /**
     * Each dialog-backed case shows one list, hides the other two and retitles the shared dialog
     * before showing it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sehSex:
                sexListView.setVisibility(View.VISIBLE);
                marrigeListView.setVisibility(View.GONE);
                eduListView.setVisibility(View.GONE);
                secDialogTitle.setText("性别");
                eduSecDialog.show();
                break;
            case R.id.secEdu:
                sexListView.setVisibility(View.GONE);
                marrigeListView.setVisibility(View.GONE);
                eduListView.setVisibility(View.VISIBLE);
                secDialogTitle.setText("学历");
                eduSecDialog.show();
                break;
            case R.id.secMarriage:
                sexListView.setVisibility(View.GONE);
                marrigeListView.setVisibility(View.VISIBLE);
                eduListView.setVisibility(View.GONE);
                secDialogTitle.setText("婚姻");
                eduSecDialog.show();
                break;
            case R.id.secCity:
                doSecCity();
                break;
        }
    }

    /**
     * Opens the province-and-city picker with the county level hidden. The picked names go into
     * proviceStr and cityStr, which are used at submit.
     */
    private void doSecCity() {
        AddressPickTask task = new AddressPickTask(this);
        //设置只隐藏县级
        task.setHideCounty(true);
        //设置回调
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                MUIToast.show(BasicInfoInputActivity.this, "数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Stores the area names, not codes, and these names are what addData sends.
                cityStr = city.getAreaName();
                proviceStr = province.getAreaName();
                secCity.setRightTextColor(Color.argb(255, 51, 51, 51));
                // Shows a space between province and city here, while getData shows them joined
                // with no separator.
                secCity.setRightString(proviceStr + " " + cityStr);
            }
        });
        task.execute();
    }

    /**
     * Loads any stored profile by calling addMemberBasic with all thirteen fields empty. It then
     * reads the "model" object from a successful reply; failures, errors and token errors are left
     * silent.
     */
    private void getData() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.addMemberBasic("", "", "", "", "", "", "",
                        "", "", "", "", "", "", new MApiResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    // Any parse failure, including a missing "model" object that
                                    // leaves json2 null, is caught below and only printed, so the
                                    // form stays as it was.
                                    JSONObject json1 = new JSONObject(data);
                                    JSONObject json2 = json1.optJSONObject("model");
                                    // The server values overwrite the picker fields, so submitting
                                    // without a new pick resends the loaded sex, education,
                                    // marriage, province and city.
                                    sexStr = json2.optString("sex", "");
                                    sexStr = checkNull(sexStr);
                                    String IDNumber = json2.optString("IDNumber", "");
                                    IDNumber = checkNull(IDNumber);
                                    String realName = json2.optString("realName", "");
                                    realName = checkNull(realName);
                                    eduStr = json2.optString("schooling", "");
                                    eduStr = checkNull(eduStr);
                                    mariageStr = json2.optString("marriage", "");
                                    mariageStr = checkNull(mariageStr);
                                    String soncount = json2.optString("soncount", "");
                                    soncount = checkNull(soncount);
                                    proviceStr = json2.optString("province", "");
                                    proviceStr = checkNull(proviceStr);
                                    cityStr = json2.optString("city", "");
                                    cityStr = checkNull(cityStr);
                                    String permanentAddress = json2.optString("permanentAddress", "");
                                    permanentAddress = checkNull(permanentAddress);
                                    String liveTime = json2.optString("liveTime", "");
                                    liveTime = checkNull(liveTime);
                                    String qqNumber = json2.optString("qqNumber", "");
                                    qqNumber = checkNull(qqNumber);

                                    edName.setText(realName);
                                    edIDCard.setText(IDNumber);
                                    // A blank value leaves the row's default right text and colour
                                    // in place.
                                    if (!StringUtil.isSpace(sexStr)) {
                                        sehSex.setRightString(sexStr);
                                        sehSex.setRightTextColor(Color.parseColor("#333333"));
                                    }
                                    if (!StringUtil.isSpace(eduStr)) {
                                        secEdu.setRightString(eduStr);
                                        secEdu.setRightTextColor(Color.parseColor("#333333"));
                                    }
                                    if (!StringUtil.isSpace(mariageStr)) {
                                        secMarriage.setRightString(mariageStr);
                                        secMarriage.setRightTextColor(Color.parseColor("#333333"));
                                    }
                                    edChildren.setText(soncount);
                                    // Checks the two names joined, so the row updates when at
                                    // least one of them is non-blank.
                                    if (!StringUtil.isSpace(proviceStr + cityStr)) {
                                        secCity.setRightString(proviceStr + cityStr);
                                        secCity.setRightTextColor(Color.parseColor("#333333"));
                                    }
                                    edArea.setText(permanentAddress);
                                    // liveTime ends with the "年" suffix added on submit
                                    if (liveTime.length() > 0) {
                                        // Strips the last character. For example, "5年" becomes
                                        // "5", and doSubmit adds the suffix back on.
                                        edTime.setText(liveTime.substring(0, liveTime.length() - 1));
                                    }
                                    edQQ.setText(qqNumber);
                                    // Email and Alipay go through the same checkNull cleanup
                                    // inline instead of through locals.
                                    edMail.setText(checkNull(json2.optString("email", "")));
                                    edAlipay.setText(checkNull(json2.optString("alipay", "")));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String response) {

                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onTokenError(String response) {

                            }
                        });
            }
        });
    }

    /**
     * Maps a blank value, or the literal text "null" (what optString yields for a JSON null), to
     * "", so the form never shows "null".
     */
    private String checkNull(String oriStr) {
        return StringUtil.isSpace(oriStr) || "null".equals(oriStr) ? "" : oriStr;
    }

    /**
     * Sends the values in the order that addMemberBasic expects, ending with the result callback.
     * The parameters hide the activity fields of the same names.
     */
    private void addData(String sexStr, String IDCardStr, String nameStr, String eduStr, String mariageStr, String childNumStr,
                         String proviceStr, String cityStr, String areaStr, String edTimeStr, String qqStr, String mailStr, String alipayStr) {
        httpInterface.addMemberBasic(sexStr, IDCardStr, nameStr, eduStr, mariageStr, childNumStr,
                proviceStr, cityStr, areaStr, edTimeStr, qqStr, mailStr, alipayStr, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Log.e("addBankCard", data);
                        // Parses the reply as Define.Result. Only status 1 counts as success; any
                        // other status leaves the screen open with submit still turned off.
                        Define.Result model = new Gson().fromJson(data, Define.Result.class);
                        if (model != null && model.status == 1) {
                            String tip = "";
                            try {
                                tip = model.message;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Falls back to the local success text when the server message is
                            // blank.
                            if (StringUtil.isSpace(tip))
                                tip = "提交成功！";
                            showToast(tip);

                            // The caller can read the boolean extra "data" as true to learn that
                            // the basic info was saved.
                            Intent intent = new Intent();
                            intent.putExtra("data", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    // Parses the failure body as Define.Login only to show its message to the
                    // user.
                    @Override
                    public void onFail(String response) {
                        Log.e("LoginFail", response);
                        Define.Login model = new Gson().fromJson(response, Define.Login.class);
                        showToast(model.message);
                        // Turns submit back on so the user can correct the input and try again.
                        submit.setClickable(true);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Turns submit back on after a transport error; the user sees no toast.
                        submit.setClickable(true);
                        Log.e("LoginError", "error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onTokenError(String response) {
                        // Turns submit back on after a token error too; this response is only
                        // logged.
                        submit.setClickable(true);
                        Log.e("TE", response);
                    }
                });
    }
}
