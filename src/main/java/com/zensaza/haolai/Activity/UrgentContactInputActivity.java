/*
 * Collects two emergency contacts, one relative and one social, each with a relationship picked
 * from a list, a name and a phone number, and posts them to the server. initData fills the two
 * option lists, initView builds the form and one dialog that holds both lists, and initEvent wires
 * the pickers, list taps and submit button. The chosen relationships are kept in rela1 and rela2,
 * and doSubmit checks them with the text fields before addData sends everything through
 * httpInterface. On a status of 1 the screen sets an OK result and closes after a short delay; the
 * fail, error and token-error paths re-enable the submit button.
 */
package com.zensaza.haolai.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.google.gson.Gson;
import com.zensaza.haolai.Adapter.SingleTextAdapter;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UrgentContactInputActivity extends BaseActivity implements View.OnClickListener{

    private SuperTextView sec1;

    private ClearEditText edPhone;

    private SuperTextView sec2;

    private ClearEditText edPhone2;

    private ClearEditText rname;

    private ClearEditText sname;

    private Button submit;

    /**
     * Both relationship pickers share this one dialog; onClick decides which list inside it is
     * visible and sets its title.
     */
    private AlertDialog secDialog;
    private TextView secDialogTitle;
    private ListView listView1;
    private ListView listView2;
    /**
     * Holds the chosen relative relationship and stays empty until a list item is tapped, so
     * doSubmit rejects it while StringUtil.isSpace reports it as blank.
     */
    private String rela1 = "";
    /**
     * Each option is a map whose label sits under the key "value", which the item click handler
     * reads back by position.
     */
    private List<Map<String,String>> data1 = new ArrayList<>();

    private String rela2 = "";
    private List<Map<String,String>> data2 = new ArrayList<>();

    private SingleTextAdapter adapter1;
    private SingleTextAdapter adapter2;

    @Override
    protected void initData() {
        // Three relative options go into data1 and three social options into data2; the adapters
        // are built over these same list objects and the click handlers index them by position.
        Map<String,String> i11 = new HashMap<>();
        i11.put("value","父母");
        data1.add(i11);
        Map<String,String> i12 = new HashMap<>();
        i12.put("value","配偶");
        data1.add(i12);
        Map<String,String> i13 = new HashMap<>();
        i13.put("value","兄弟姐妹");
        data1.add(i13);

        Map<String,String> i21 = new HashMap<>();
        i21.put("value","同学");
        data2.add(i21);
        Map<String,String> i22 = new HashMap<>();
        i22.put("value","同事");
        data2.add(i22);
        Map<String,String> i24 = new HashMap<>();
        i24.put("value","朋友");
        data2.add(i24);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_urgent_contact_input);
        setTopTitle("紧急联系人");

        sec1 = (SuperTextView) findViewById(R.id.sec1);

        edPhone = (ClearEditText) findViewById(R.id.edPhone);

        sec2 = (SuperTextView) findViewById(R.id.sec2);

        edPhone2 = (ClearEditText) findViewById(R.id.edPhone2);

        rname = (ClearEditText) findViewById(R.id.rname);

        sname = (ClearEditText) findViewById(R.id.sname);

        submit = (Button) findViewById(R.id.submit);

        // Inflated with no parent because it becomes the dialog's content; both lists live inside
        // this one view.
        View secView = getLayoutInflater().inflate(R.layout.dialog_title_list, null);
        secDialogTitle = (TextView) secView.findViewById(R.id.title);
        listView1 = (ListView) secView.findViewById(R.id.listView);
        adapter1 = new SingleTextAdapter(this, R.layout.item_single_text, data1,false);
        listView1.setAdapter(adapter1);
        listView2 = (ListView) secView.findViewById(R.id.listView2);
        adapter2 = new SingleTextAdapter(this, R.layout.item_single_text, data2,false);
        listView2.setAdapter(adapter2);

        // A tap on the view with id dialogRoot dismisses the dialog without touching rela1 or
        // rela2.
        secView.findViewById(R.id.dialogRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(secView);
        secDialog = builder.create();
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        secDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initEvent() {
        sec1.setOnClickListener(this);
        sec2.setOnClickListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" means a missing "value" would become the text "null" rather than a
                // null reference.
                rela1 = data1.get(position).get("value")+"";
                // Opaque grey with each channel 0x33 (51) is used for the chosen relationship
                // text.
                sec1.setRightTextColor(Color.argb(255,0x33,0x33,0x33));
                sec1.setRightString(rela1);
                secDialog.dismiss();
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rela2 = data2.get(position).get("value")+"";
                sec2.setRightTextColor(Color.argb(255,0x33,0x33,0x33));
                sec2.setRightString(rela2);
                secDialog.dismiss();
            }
        });

        // Each time the picker appears, hideInputMethod is called, so a keyboard left open from a
        // text field is not kept over the dialog.
        secDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                hideInputMethod();
            }
        });
    }

    private void initTestData(){

    }

    /**
     * Checks run in a fixed order and only the first failure is shown: relationships, then names,
     * then phones. For example, with both relationships picked but the relative name blank, the
     * toast asks for the relative name even if both phones are blank too.
     */
    private void doSubmit(){
        String edPhone1Str = edPhone.getText().toString().trim();
        String rNameStr = rname.getText().toString().trim();
        String sNameStr = sname.getText().toString().trim();
        String edPhone2Str = edPhone2.getText().toString().trim();
        if(StringUtil.isSpace(rela1)){
            MUIToast.show(UrgentContactInputActivity.this,"请选择亲属关系");
        }else if(StringUtil.isSpace(rela2)){
            MUIToast.show(UrgentContactInputActivity.this,"请选择社会关系");
        }else if(StringUtil.isSpace(rNameStr)){
            MUIToast.show(UrgentContactInputActivity.this,"请输入亲属联系人姓名");
        }else if(StringUtil.isSpace(sNameStr)){
            MUIToast.show(UrgentContactInputActivity.this,"请输入社会联系人姓名");
        }else if(StringUtil.isSpace(edPhone1Str)){
            MUIToast.show(UrgentContactInputActivity.this,"请输入亲属联系方式");
        }else if(StringUtil.isSpace(edPhone2Str)){
            MUIToast.show(UrgentContactInputActivity.this,"请输入社会联系方式");
        }else{
            // The button is made unclickable before the request so further taps do not send it
            // again; the fail, error and token-error callbacks make it clickable again.
            submit.setClickable(false);
            addData(rela1,rNameStr,edPhone1Str,rela2,sNameStr,edPhone2Str);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the list that matches the tapped row is shown and the shared dialog is retitled;
        // any other view id falls through with no effect.
        switch (v.getId()){
            case R.id.sec1:
                listView1.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
                secDialogTitle.setText("亲属关系");
                secDialog.show();
                break;
            case R.id.sec2:
                listView1.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                secDialogTitle.setText("社会关系");
                secDialog.show();
                break;
        }
    }

    /**
     * Both contacts go out in one request, and the callback decides whether the screen closes or
     * the button is freed for another try.
     */
    private void addData(String relatives,String rname,String relativesPhone,String socialRelations,String sname,String socialRelationsPhone){
        httpInterface.addMemberUrgent(relatives, rname, relativesPhone, socialRelations, sname, socialRelationsPhone, new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("addMemberUrgent", result);
                Gson gson = new Gson();
                Define.Result model = gson.fromJson(result, Define.Result.class);
                // The success path runs only when the body parses to a non-null result whose
                // status is exactly 1.
                if (model != null && model.status == 1) {
                    String tip = "";
                    try {
                        tip = model.message;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A fixed success message is used when the server sends no message or a blank
                    // one.
                    if(StringUtil.isSpace(tip)){
                        tip = "提交成功！";
                    }
                    showToast(tip);
                    Intent intent = new Intent();
                    // The calling screen receives RESULT_OK with the boolean extra "data" set to
                    // true.
                    intent.putExtra("data",true);
                    setResult(RESULT_OK,intent);
                    Handler handler = new Handler();
                    // finish runs 800 ms after the toast is shown instead of straight away, so the
                    // toast appears before the screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },800);
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                Gson gson = new Gson();
                // The failure body is parsed with the Define.Login shape, and only its message is
                // shown to the user.
                Define.Login data = gson.fromJson(response, Define.Login.class);
                showToast(data.message);
                submit.setClickable(true);
            }

            @Override
            public void onError(Call call, Exception exception) {
                Log.e("LoginError", "error");
                exception.printStackTrace();
                submit.setClickable(true);
            }

            @Override
            public void onTokenError(String response) {
                // A token error only logs the response and frees the button; no toast is shown on
                // this path.
                Log.e("TE", response);
                submit.setClickable(true);
            }
        });
    }

}
