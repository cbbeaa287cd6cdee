/*
 * Collects a bank card binding form (bank, account holder name, ID number, reserved phone and card
 * number), checks it on submit and sends it through httpInterface.addBankCard. The bank is picked
 * in BankSelectDialogActivity, which is started with request code 66. onActivityResult shows its
 * "bank" extra as the right-hand text of bankName. While the user types, a listener set in
 * initEvent regroups the card number with spaces, so each use of that value first strips the
 * spaces with getRealText. A successful add returns RESULT_OK with "result" set to "success" to
 * the caller and closes the screen after 800 ms.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.allen.library.SuperTextView;
import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.BankSelectDialogActivity;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.Picker.AddressPickTask;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.MUIToast;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import okhttp3.Call;

public class CardBindActivity extends BaseActivity implements View.OnClickListener {

    private SuperTextView bankName;         // 开户行
    private ClearEditText username;         // 开户人姓名
    private ClearEditText idCard;           // 开户人身份证号
    private ClearEditText bankPhone;        // 银行卡预留手机号
    private Button submit;                  // 提交
    private ClearEditText bankNumber;       // 银行卡号

    // 选择省市区
    private AddressPickTask addressPickTask;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContainer(R.layout.activity_card_bind);
        setTopTitle("银行/工资卡");

        bankName = (SuperTextView) findViewById(R.id.bankName);
        username = (ClearEditText) findViewById(R.id.username);
        idCard = (ClearEditText) findViewById(R.id.idCard);
        bankPhone = (ClearEditText) findViewById(R.id.bankPhone);
        bankNumber = (ClearEditText) findViewById(R.id.bankNumber);
        submit = (Button) findViewById(R.id.submit);


        // Both clicks go to onClick, which tells them apart by view id.
        submit.setOnClickListener(this);
        bankName.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Keeps the card number grouped with spaces while the user types. lastLength tells
        // deletions from insertions, and responseEditListener makes calls that arrive while the
        // listener itself is calling setText do nothing.
        ClearEditText.OnMyTextAfterEditListener listener = new ClearEditText.OnMyTextAfterEditListener() {
            @Override
            public void onMyTextChanged(CharSequence s) {

            }

            @Override
            public void OnAfterEdit() {
                // The cursor position is turned into a space-free prefix of digits, so that after
                // regrouping the cursor can be put back after the same digits instead of at the
                // end.
                int index = bankNumber.getSelectionStart();
                Log.e("index","" + index);
                String selectText = bankNumber.getText().toString().substring(0,index);
                Log.e("selectText",selectText);
                String selectRealText = getRealText(selectText," ");

                if (responseEditListener){
                    String text = bankNumber.getText().toString();
                    Log.e("OnAfterEdit",text.toString());
                    String realText = getRealText(text.toString()," ");
                    Log.e("OnAfterEdit real",realText.toString() + "^^^");

                    // A deletion that leaves a trailing separator drops it and moves the cursor to
                    // the end. For example, with lastLength 6 and text "6222 " (length 5), the
                    // field becomes "6222" with the cursor at 4.
                    if (lastLength >= text.length() && text.endsWith(" ")) {
                        // The flag is cleared only around setText, so any listener call made
                        // during the rewrite skips all formatting and cannot rewrite the text
                        // again.
                        responseEditListener = false;
                        Log.e("99","****************");
                        bankNumber.setText(text.substring(0, text.length() - 1));
                        responseEditListener = true;

                        Editable editable = bankNumber.getText();
                        Selection.setSelection(editable, editable.length());
                     } else
                    if (lastLength < text.length() && realText.length() > 0) {
                        responseEditListener = false;
                        Log.e("88","****************");
                        bankNumber.setText(StringUtil.transCardNumber(realText, " "));
                        responseEditListener = true;
                        bankNumber.setSelection(StringUtil.transCardNumber(selectRealText," ").length());
                    } else if (lastLength == text.length()) {
                        Log.e("77","****************");
                    }else {
                        Log.e("66","****************");
                    }
                    // Records the length read at the start of this call, before any rewrite above.
                    lastLength = text.length();
                }
            }
        };
        bankNumber.setOnMyTextAfterEditListener(listener);

    }

    // 是否继续响应EditText的text监听事件
    private boolean responseEditListener = true;

    /**
     * Text length seen on the previous edit of the card number. It starts at 0, so the first typed
     * character counts as growth.
     */
    private int lastLength = 0;

    /**
     * Removes each occurrence of separator. It turns the displayed card number back into plain
     * digits before checking and upload.
     */
    private String getRealText(String text,String separator){
       return text.replace(separator,"");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 提交
            case R.id.submit:

                // Checks run in this order, and the first one that fails shows a toast and breaks
                // out of the switch, so nothing is sent. "请选择" is the bank text shown until a bank
                // is picked.
                if (bankName.getRightString().equals("请选择")) {
                    MUIToast.show(this, "请选择开户行");
                    break;
                }

                if (bankPhone.getText().toString().equals("")) {
                    MUIToast.show(this, "请输入银行卡预留手机号");
                    break;
                }

                if (PhoneUtil.isPhone(bankPhone.getText().toString().trim()) == false) {
                    MUIToast.show(this, "请输入正确的手机号码");
                    break;
                }

                if (bankNumber.getText().toString().equals("")) {
                    MUIToast.show(this, "请输入银行卡号");
                    break;
                }

                // The card number is checked without the display spaces added while typing.
                if (StringUtil.isBankCard(getRealText(bankNumber.getText().toString().trim()," ")) == false) {
                    MUIToast.show(this, "请输入正确的银行卡号");
                    break;
                }


                if (StringUtil.isSpace(username.getText().toString().trim())) {
                    showToast("请输入开户人姓名");
                    break;
                }

                String userNameStr = username.getText().toString().trim();
                if (StringUtil.isSpace(userNameStr)) {
                    showToast("请输入开户人姓名");
                    break;
                }

                String idCardStr = idCard.getText().toString().trim();
                if (StringUtil.isSpace(idCardStr)) {
                    showToast("请输入开户人身份证号");
                    break;
                }
                // Submit stays disabled until a response arrives; onFail, onError and onTokenError
                // turn it back on.
                submit.setClickable(false);

                addData(bankName.getRightString(), getRealText(bankNumber.getText().toString().trim()," "), bankPhone.getText() + "", userNameStr, idCardStr);
                break;

            // 选择开户行
            case R.id.bankName:
                Intent intent = new Intent(CardBindActivity.this, BankSelectDialogActivity.class);
                // Request code 66 is matched in onActivityResult to read the chosen bank.
                startActivityForResult(intent, 66);
                break;
        }
    }

    private void addData(String bankName, String bankNumber, String bankPhone, final String username, String idCard) {

        // Only a parsed result with status 1 reports success to the caller and closes the screen.
        httpInterface.addBankCard(bankName, bankNumber, bankPhone, username, idCard, new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("addBankCard", result);
                Define.Result model = new Gson().fromJson(result, Define.Result.class);

                if (model != null) {
                    if (model.status == 1) {
                        MUIToast.show(CardBindActivity.this, model.message);
                        Intent intent = new Intent();
                        intent.putExtra("result", "success");
                        setResult(RESULT_OK, intent);
                        // setResult is called first, so the result is already in place when finish
                        // runs 800 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("LoginFail", response);
                // Failure bodies are parsed as Define.Login only to read their message for the
                // toast.
                Define.Login data = new Gson().fromJson(response, Define.Login.class);
                showToast(data.message);
                submit.setClickable(true);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("LoginError", "error");
                e.printStackTrace();
                submit.setClickable(true);
            }

            @Override
            public void onTokenError(String response) {
                Log.e("TE", response);
                submit.setClickable(true);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the bank picker started with code 66 updates the bank
        // text.
        if (resultCode == RESULT_OK && requestCode == 66) {
            Log.e("onActivityResult", "" + data.getStringExtra("bank"));
            bankName.setRightString(data.getStringExtra("bank"));
        }
    }
}
