/*
 * Lets a member fill in occupation details: job, monthly income, employer name, province and city,
 * address and an optional phone number. initView builds one dialog holding two lists, and the job
 * and income rows each show it with only their own list visible, while the city row opens an
 * address picker with the county level hidden. On start, getData calls addMemberOccupation with
 * every field empty and fills the form from the returned model. Submitting checks the required
 * fields in order, disables the button and sends the values through the same call; on success it
 * returns RESULT_OK with a true "data" extra and closes.
 */
package com.zensaza.haolai.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//职业信息填写
public class ProfessionInfoInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row whose right text shows the chosen job; doSubmit reads the job back from this text, so a
     * value filled in by getData also counts.
     */
    private SuperTextView secJob;
    /**
     * One dialog shared by the job and income lists; onClick decides which list is visible before
     * showing it.
     */
    private AlertDialog secDialog;
    private TextView secDialogTitle;
    private ListView listView1;

    private SuperTextView secIncome;
    private ClearEditText edCompanyName;
    private SuperTextView secCity;
    private ClearEditText edAddress;
    private ClearEditText edPhone;
    private Button submit;

    private SingleTextAdapter adapter1;
    /**
     * One map per profession under the key "value", filled by initData; the item click listener
     * reads it back by row position.
     */
    private List<Map<String, String>> data1 = new ArrayList<>();
    private String jobStr = "";

    private ListView listView2;
    private SingleTextAdapter adapter2;
    private List<Map<String, String>> data2 = new ArrayList<>();
    private String incomeStr = "";
    /**
     * Province and city have no text field to read back, so doSubmit checks these two strings
     * directly; only the picker callback and getData set them.
     */
    private String cityStr = "";
    private String proviceStr = "";

    //职业信息，总共有23个
    private String[] professionsArray = {"程序员", "设计师", "教师", "服务员", "司机", "厨师",
            "理发师", "教练", "文员", "销售经理", "客服专员", "采购员", "营业员",
            "网店店主", "维修工", "快递员", "律师", "翻译", "编辑", "会计", "医生", "工程师", "其它"
    };

    //工资，共6个
    private String[] gongziArray = {"小于1000元", "1000-2000元", "2000-4000元",
            "4000-6000元", "6000-10000元", "10000元以上"
    };

    /**
     * Wraps each array entry in a one-key map under "value", the key both item click listeners
     * read, giving 23 profession rows and 6 income rows.
     */
    @Override
    protected void initData() {
        //将数组里的值放到data里面去
        for (int i = 0; i < professionsArray.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("value", professionsArray[i] + "");
            data1.add(map);
        }

        for (int i = 0; i < gongziArray.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("value", gongziArray[i] + "");
            data2.add(map);
        }
    }

    /**
     * Finds the form views, builds the shared selection dialog, then starts loading any saved
     * values.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_profession_info_input);
        setTopTitle("职业信息");

        secJob = (SuperTextView) findViewById(R.id.secJob);
        secIncome = (SuperTextView) findViewById(R.id.secIncome);
        edCompanyName = (ClearEditText) findViewById(R.id.edCompanyName);
        secCity = (SuperTextView) findViewById(R.id.secCity);
        edAddress = (ClearEditText) findViewById(R.id.edAddress);
        edPhone = (ClearEditText) findViewById(R.id.edPhone);
        //设置EditText的输入格式为只能输入数字和 - _
        edPhone.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789-_-".toCharArray();
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        });
        submit = (Button) findViewById(R.id.submit);

        //职业信息的对话框
        View secView = getLayoutInflater().inflate(R.layout.dialog_title_list, null);
        secDialogTitle = (TextView) secView.findViewById(R.id.title);
        listView1 = (ListView) secView.findViewById(R.id.listView);
        adapter1 = new SingleTextAdapter(this, R.layout.item_single_text, data1, false);
        listView1.setAdapter(adapter1);

        listView2 = (ListView) secView.findViewById(R.id.listView2);
        adapter2 = new SingleTextAdapter(this, R.layout.item_single_text, data2, false);
        listView2.setAdapter(adapter2);

        //点击根部局，使对话框消失
        secView.findViewById(R.id.dialogRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(secView);
        secDialog = builder.create();
        //设置对话框的背景为透明
        secDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //加载后台数据
        getData();
    }

    /**
     * The three selection rows go to this activity's onClick, and the submit button goes to
     * doSubmit.
     */
    @Override
    protected void initEvent() {
        secJob.setOnClickListener(this);
        secIncome.setOnClickListener(this);
        secCity.setOnClickListener(this);

        submit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                doSubmit();
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes data1 because adapter1 was built on data1; tapping the first
                // row sets jobStr to "程序员". The colour 51,51,51 is the same dark grey as "#333333"
                // used in getData.
                jobStr = "" + data1.get(i).get("value");
                secJob.setRightTextColor(Color.argb(255, 51, 51, 51));
                secJob.setRightString(jobStr);
                //选择好之后，关闭对话框
                secDialog.dismiss();
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same as the job list but on data2; the last row gives "10000元以上".
                incomeStr = "" + data2.get(i).get("value");
                secIncome.setRightTextColor(Color.argb(255, 51, 51, 51));
                secIncome.setRightString(incomeStr);
                secDialog.dismiss();
            }
        });

        //给对话框设置前调事件
        secDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //隐藏输入法
                hideInputMethod();
            }
        });
    }

    /**
     * Only the first missing field produces a toast, in this order: job, income, company name,
     * city, province, address. For example, if a job is chosen but income is blank, "请选择月收入！" is
     * shown and nothing is sent. The phone may be empty.
     */
    private void doSubmit(){
        jobStr = secJob.getRightString().trim();
        incomeStr = secIncome.getRightString().trim();
        String jobNameStr = edCompanyName.getText().toString().trim();
        String addressStr = edAddress.getText().toString().trim();
        String phoneStr = edPhone.getText().toString().trim();           //电话号码为选填内容

        //非空校验
        if (StringUtil.isSpace(jobStr)){
            MUIToast.show(this, "请选择职业信息！");
        }else if (StringUtil.isSpace(incomeStr)){
            MUIToast.show(this, "请选择月收入！");
        }else if (StringUtil.isSpace(jobNameStr)){
            MUIToast.show(this, "请输入单位名称！");
        }else if (StringUtil.isSpace(cityStr)){
            MUIToast.show(this, "请输入所属市！");
        }else if (StringUtil.isSpace(proviceStr)){
            MUIToast.show(this, "请输入所属省！");
        }else if (StringUtil.isSpace(addressStr)){
            MUIToast.show(this, "请输入单位地址！");
        }else {
            //不能重复提交
            submit.setClickable(false);
            // Arguments follow addData's parameter order, with the phone before the address.
            addData(jobStr, incomeStr, jobNameStr, phoneStr, addressStr, proviceStr, cityStr);
        }
    }

    /**
     * Dispatches clicks from the three selection rows by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.secCity:
                //点击城市的时候，调取城市选择器
                doSecCity();
                break;
            case R.id.secJob:
                // Shows only the profession list and sets the matching title, so the shared dialog
                // acts as the job picker.
                listView1.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
                secDialogTitle.setText("职业信息");
                //点击职业信息的时候，弹出对话框
                secDialog.show();
                break;
            case R.id.secIncome:
                // The reverse toggle turns the same dialog into the income picker.
                listView1.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                secDialogTitle.setText("月收入");
                secDialog.show();
                break;
        }
    }

    //选择城市
    private void doSecCity(){
        AddressPickTask task = new AddressPickTask(this);
        //用来隐藏区
        task.setHideCounty(true);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                MUIToast.show(ProfessionInfoInputActivity.this, "数据初始化失败");
            }

            //反馈地址
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // These two fields are what doSubmit validates and sends; the row text is only for
                // display.
                cityStr = city.getAreaName();
                proviceStr = province.getAreaName();
                secCity.setRightTextColor(Color.argb(255, 51, 51, 51));

                //如果省市加在一起长度超过14，截取
                String pc = proviceStr + " " + cityStr;
                // Anything longer than 14 characters keeps its first 13 characters plus "……". A
                // 16-character "province city" string therefore shows as 15 characters, and a
                // string of 14 or fewer is shown whole.
                if (pc.length() > 14){
                    pc = pc.substring(0, 13) + "……";
                }
                secCity.setRightString(pc);
            }
        });

        task.execute();
    }

    /**
     * Runs the request on the network thread pool. Sending seven empty strings makes it a read;
     * the reply's "model" object supplies the saved values.
     */
    private void getData(){
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //调取添加职业方法
                httpInterface.addMemberOccupation("", "", "", "", "", "", "", new MApiResultCallback(){

                    @Override
                    public void onSuccess(String response){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            //获取到model
                            JSONObject model = jsonObject.optJSONObject("model");

                            // optString gives "" for a missing key and the text "null" for a JSON
                            // null, and checkNull turns both into "".
                            jobStr = model.optString("professional");
                            jobStr = checkNull(jobStr);

                            incomeStr = model.optString("monthlyIncome");
                            incomeStr = checkNull(incomeStr);

                            String companyNameStr = model.optString("companyName");
                            companyNameStr = checkNull(companyNameStr);

                            String companyPhoneStr = model.optString("companyPhone");
                            companyPhoneStr = checkNull(companyPhoneStr);

                            proviceStr = model.optString("companyProvince");
                            proviceStr = checkNull(proviceStr);

                            cityStr = model.optString("companyCity");
                            cityStr = checkNull(cityStr);

                            String companyAddressStr = model.optString("companyAddress");
                            companyAddressStr = checkNull(companyAddressStr);

                            // The row text is replaced only when a value exists, so the row's
                            // default text stays when nothing was saved.
                            if (!StringUtil.isSpace(jobStr)){
                                secJob.setRightString(jobStr);
                                secJob.setRightTextColor(Color.parseColor("#333333"));
                            }

                            if (!StringUtil.isSpace(incomeStr)){
                                secIncome.setRightString(incomeStr);
                                secIncome.setRightTextColor(Color.parseColor("#333333"));
                            }

                            edCompanyName.setText(companyNameStr);

                            // Joins province and city with no space and no truncation, unlike the
                            // picker callback. If both are empty, the row is left unchanged.
                            if (!StringUtil.isSpace(proviceStr + cityStr)){
                                secCity.setRightString(proviceStr + cityStr);
                                secCity.setRightTextColor(Color.parseColor("#333333"));
                            }

                            edAddress.setText(companyAddressStr);
                            edPhone.setText(companyPhoneStr);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Fail, error and token-error replies are ignored here and leave the form
                    // blank.
                    @Override
                    public void onFail(String last_response) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onTokenError(String last_response) {

                    }
                });
            }
        });
    }

    /**
     * Sends the entered values; each callback either closes the screen on success or re-enables
     * the submit button.
     */
    private void addData(String professional, String monthlyIncome, String companyName,
                         String companyPhone, String companyAddress, String companyProvince,
                         String companyCity){
        httpInterface.addMemberOccupation(professional, monthlyIncome, companyName, companyPhone,
                companyAddress, companyProvince, companyCity, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("addMemberOccupation", response);
                        Gson gson = new Gson();
                        // Only a parsed result with status 1 is handled; it shows the server
                        // message, or "提交成功！" when that message is blank.
                        Define.Result data = gson.fromJson(response, Define.Result.class);
                        if (data != null){
                            if (data.status == 1){
                                String message = "";
                                try {
                                    //获取到返回的信息
                                    message = data.message;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                if (StringUtil.isSpace(message)){
                                    message = "提交成功！";
                                }

                                showToast(message);
                                //设置一个返回值，返回为true
                                Intent intent = new Intent();
                                intent.putExtra("data", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        Log.e("LoginFail", response);

                        Gson gson = new Gson();
                        // A failure reply is read as Define.Login so its message can be shown,
                        // then the button is enabled again.
                        Define.Login data = gson.fromJson(response, Define.Login.class);
                        showToast(data.message);
                        submit.setClickable(true);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network errors and token errors only log and re-enable the button.
                        submit.setClickable(true);
                        Log.e("LoginError", "error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onTokenError(String response) {
                        submit.setClickable(true);
                        Log.e("TE", response);
                    }
                });
    }

    /**
     * Maps blank text, as judged by StringUtil.isSpace, and the four-letter text "null" to "";
     * anything else is returned unchanged, so "null" gives "" and "教师" gives "教师".
     */
    private String checkNull(String oriStr){
        if(StringUtil.isSpace(oriStr) || "null".equals(oriStr)){
            return "";
        }
        return oriStr;
    }
}
