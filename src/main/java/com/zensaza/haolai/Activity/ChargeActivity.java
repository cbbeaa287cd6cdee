/*
 * Runs one screen that either tops up a wallet from a bank card or withdraws to one, chosen by the
 * "type" intent extra. On start it fetches the wallet balance, the user's card list and the
 * default card; in withdraw mode it fetches the fee rate first and loads the default card only
 * after that succeeds. The user enters an amount, chooses a card through a wheel picker, a
 * selection activity or the bind-card activity, then confirms in the password activity. Only an OK
 * result from that password activity sends the recharge or withdrawal request. Network calls run
 * on a shared thread pool and report back through MApiResultCallback, writing into fields the
 * whole screen shares.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.google.gson.Gson;
import com.zensaza.haolai.Activity.DialogActivity.CardSelectDialogActivity;
import com.zensaza.haolai.Activity.DialogActivity.PayPassActivity;
import com.zensaza.haolai.Bean.Define;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.CashierInputFilter;
import com.zensaza.haolai.Util.DoubleUtil;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.Util.ViewUtil;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ChargeActivity extends BaseActivity {

    private TextView choose;
    private View change;
    private TextView bankType;
    private TextView msg;
    private Button next;
    private int actionType = 1;//1：充值，2：提现
    private TextView tip;
    private ClearEditText money;
    private TextView fee;
    private TextView dialog_action_tip;
    private AlertDialog tipDialog;

    /**
     * Request codes that tell onActivityResult which started activity is returning: card
     * selection, card binding, or password entry.
     */
    private static final int SEC_CARD = 16;
    private static final int ADD_CARD = 17;
    private static final int PAY_PASS = 18;
    /**
     * Empty until the default card loads or the user picks one; whatever it holds is the card sent
     * with the recharge or withdrawal request.
     */
    private String currentCardNumber = "";//卡号
    /**
     * Withdrawal fee rate as a fraction of the amount, read from the server. It stays 0 until
     * getWithdrawRadio succeeds, so a withdrawal before then computes a zero fee.
     */
    private double radio;
    /**
     * Filled together by parseCardData, so index i in both lists is the same card; the picker
     * depends on this to map a picked label back to its card map.
     */
    private List<Map<String, Object>> cardData = new ArrayList<>();
    private List<String> cardSummery = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_charge);
        choose = (TextView) findViewById(R.id.c_choose);
        change = (View) findViewById(R.id.c_change);
        bankType = (TextView) findViewById(R.id.c_bankType);
        msg = (TextView) findViewById(R.id.c_msg);
        money = (ClearEditText) findViewById(R.id.c_money);
        // Allows only digits and the decimal point; the phone input class brings up a numeric
        // keypad rather than a full keyboard.
        money.setKeyListener(new NumberKeyListener() {
            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                return "0123456789.".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        // Any further shaping of the typed amount is left to CashierInputFilter.
        money.setFilters(new InputFilter[]{new CashierInputFilter()});
        fee = (TextView) findViewById(R.id.fee);
        next = (Button) findViewById(R.id.c_next);
        // Defaults to 1 when the extra is absent; every value other than 1 takes the withdrawal
        // branch below.
        actionType = getIntent().getIntExtra("type", 1);
        LayoutInflater inflater = getLayoutInflater();
        View actionView = inflater.inflate(R.layout.dialog_vip, null);
        AlertDialog.Builder actionBuilder = new AlertDialog.Builder(this);
        dialog_action_tip = (TextView) actionView.findViewById(R.id.dialog_action_tip);
        actionBuilder.setView(actionView);
        // A single dialog is built here and reused for a successful request in either mode; its
        // text is set per mode further down.
        tipDialog = actionBuilder.create();
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the only way out is the close button, which also leaves this screen.
        tipDialog.setCancelable(false);
        actionView.findViewById(R.id.close_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                onBackPressed();
            }
        });
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records screen receives the same type so it opens on the list matching this
                // mode.
                Intent intent = new Intent(ChargeActivity.this, WealthRecordActivity.class);
                intent.putExtra("type", actionType);
                startActivity(intent);
            }
        });
        tip = (TextView) findViewById(R.id.tip);
        // Recharge mode loads the default card at once. Withdraw mode leaves that to
        // getWithdrawRadio, which calls getDefaultCard only after the rate has been parsed.
        if (actionType == 1) {
            setTopTitle("充值");
            rightText.setText("充值记录");
            tip.setText("充值金额");
            fee.setVisibility(View.GONE);
            dialog_action_tip.setText("您的充值请求已成功提交");
            getDefaultCard();
        } else {
            fee.setVisibility(View.VISIBLE);
            getWithdrawRadio();
            setTopTitle("提现");
            rightText.setText("提现记录");
            tip.setText("提现金额");
            dialog_action_tip.setText("您的提现请求已成功提交");
        }
        // The balance is fetched in both modes but is read only by the withdrawal check on the
        // next button.
        getWalletMoney();
    }

    @Override
    protected void initEvent() {
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCard();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChargeActivity.this, CardSelectDialogActivity.class), SEC_CARD);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String moneyStr = money.getText().toString().trim();
                // A blank amount stops here with a toast; otherwise both modes open the password
                // screen, and withdrawal first checks the balance.
                if (StringUtil.isSpace(moneyStr)) {
                    showToast("请输入金额");
                } else {
                    if (actionType == 1) {
                        Intent intent = new Intent(ChargeActivity.this, PayPassActivity.class);
                        startActivityForResult(intent, PAY_PASS);
                    } else {
                        // Example: amount 100 with radio 0.006 gives fee 0.6, and the flow
                        // continues only when 100.6 does not exceed balance.
                        String fee = "" + Double.parseDouble(moneyStr) * radio;
                        if (Double.parseDouble(moneyStr) + Double.parseDouble(fee) > balance) {
                            showToast("余额不足，不能进行下一步");
                            return;
                        }
                        Intent intent = new Intent(ChargeActivity.this, PayPassActivity.class);
                        startActivityForResult(intent, PAY_PASS);
                    }

                }
            }
        });
        // setOnClickListener marks a view clickable, so this call must come after it. The button
        // stays unclickable until a card has been chosen or loaded.
        next.setClickable(false);
    }

    @Override
    protected void initData() {
        getAllCardList();
    }

    private void pickCard() {
        onCardPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of any started activity changes nothing here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SEC_CARD:
                        // Reads the bankName, bankAddress and bankNumber keys from the map
                        // returned under "data".
                        HashMap<String, Object> cardData = (HashMap<String, Object>) data.getSerializableExtra("data");
                        if (cardData != null) {
                            change.setVisibility(View.VISIBLE);
                            choose.setVisibility(View.GONE);
                            // The button is enabled before the fields are checked. A blank name or
                            // number returns early, leaving the labels unchanged while
                            // currentCardNumber already holds the returned value.
                            next.setClickable(true);
                            String bankName = (String) cardData.get("bankName");
                            String bankAddress = (String) cardData.get("bankAddress");
                            currentCardNumber = (String) cardData.get("bankNumber");
                            Log.e("bd", bankName + "  " + currentCardNumber);
                            if (bankName == null || bankName.equals("") || currentCardNumber == null || currentCardNumber.equals(""))
                                return;
                            bankType.setText(bankAddress);
                            // Shows the name followed by the last four digits, e.g. a number
                            // ending in 1234 becomes "name(1234)". The number must have at least
                            // four characters.
                            msg.setText(bankName + "(" + currentCardNumber.substring(currentCardNumber.length() - 4, currentCardNumber.length()) + ")");
                        } else {
                            Log.e("bd", "null");
                        }
                        break;
                    case ADD_CARD:
                        // After binding a card, both the default card and the picker list are
                        // fetched again.
                        getDefaultCard();
                        getAllCardList();
                        break;
                    case PAY_PASS:
                        String moneyStr = money.getText().toString().trim();
                        if (actionType == 1) {
                            // The button is disabled before the request. Every failure path in
                            // charge and withdaw enables it again, while success leaves it
                            // disabled and shows the dialog.
                            next.setClickable(false);
                            charge(currentCardNumber, moneyStr);
                        } else {
                            // The fee is recomputed from the same amount and rate, formatted by
                            // DoubleUtil.douleEffect, and sent as a string with the request.
                            String fee = DoubleUtil.douleEffect(Double.parseDouble(moneyStr) * radio);
                            next.setClickable(false);
                            withdaw(currentCardNumber, moneyStr, fee);
                        }
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the user's default card. On success it shows that card, swaps the choose prompt for
     * the change link and enables next. On failure it shows the choose prompt so the user must
     * pick a card. When offline it only shows a toast.
     */
    private void getDefaultCard() {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getDefaultCard(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("获取默认成功", result);
                            Gson gson = new Gson();
                            // The card details sit under the backcard field of the parsed
                            // response.
                            Define.DefaultCard data = gson.fromJson(result, Define.DefaultCard.class);
                            Define.BankCard defaultCard = data.backcard;
                            String bankName = defaultCard.bankName;
                            currentCardNumber = defaultCard.bankNumber;
                            bankType.setText(defaultCard.bankAddress);
                            // Same label format as in onActivityResult; this also needs a number
                            // of at least four characters.
                            msg.setText(bankName + "(" + currentCardNumber.substring(currentCardNumber.length() - 4, currentCardNumber.length()) + ")");
                            change.setVisibility(View.VISIBLE);
                            choose.setVisibility(View.GONE);
                            next.setClickable(true);
                        }

                        @Override
                        public void onFail(String response) {
                            Log.e("获取默认失败", response);
                            change.setVisibility(View.GONE);
                            choose.setVisibility(View.VISIBLE);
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

        } else {
            showToast(R.string.net_error);
        }
    }

    //充值
    private void charge(final String card_no, final String money) {
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.charge(card_no, money, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("充值请求结果", result);
                            // Refreshes the balance on the home screen through its static instance
                            // before showing the success dialog.
                            HomeActivity.instance.getWalletMoney();
                            tipDialog.show();
                        }

                        @Override
                        public void onFail(String response) {
                            // Reads the "message" field of the failure body. If it is blank or
                            // missing, a generic toast appears instead. If the body is not JSON,
                            // only the stack trace is printed and no toast appears. The button is
                            // enabled again in every case.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("充值失败，请稍候再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            next.setClickable(true);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            next.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String response) {
                            next.setClickable(true);
                        }
                    });
                }
            });
        } else {
            // When offline, no request is sent and no toast is shown; the button simply becomes
            // clickable again.
            next.setClickable(true);
        }
    }

    //提现
    private void withdaw(final String card_no, final String amount, final String transactionFee) {
        // Follows the same steps as charge, but sends the amount together with the fee string to
        // the withdraw endpoint and uses the withdrawal failure text.
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.withdraw(card_no, amount, transactionFee, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("充值请求结果", result);
                            HomeActivity.instance.getWalletMoney();
                            tipDialog.show();
                        }

                        @Override
                        public void onFail(String response) {
                            Log.e("充值请求结果f", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.optString("message");
                                if (StringUtil.isSpace(msg)) {
                                    showToast("提现失败，请稍候再试！");
                                } else {
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            next.setClickable(true);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            next.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String response) {
                            next.setClickable(true);
                        }
                    });
                }
            });
        } else {
            next.setClickable(true);
        }
    }

    private double balance;

    /**
     * Runs without a network check. It reads the fee rate, shows it as a percentage under the
     * amount field, and then loads the default card.
     */
    private void getWithdrawRadio() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.withdrawRadio(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Example: a tion value of "0.005" sets radio to 0.005 and shows 0.5%.
                            // If parsing fails, both the label and getDefaultCard are skipped, so
                            // no default card is loaded.
                            String tion = jsonObject.optJSONObject("model").optString("tion");
                            radio = Double.parseDouble(tion);
                            fee.setText("每笔手续费收取" + DoubleUtil.douleEffect(radio * 100) + "%");
                            getDefaultCard();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("message");
                            if (StringUtil.isSpace(msg)) {
                                // A blank or missing message falls back to a generic toast; a body
                                // that is not JSON only prints its stack trace.
                                showToast("获取服务器信息失败,请稍后再试！");
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    //获取银行卡
    private void getAllCardList() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Passes the fixed arguments "0" and "999"; the parsed result is handed to
                // parseCardData.
                httpInterface.bankCardList("0", "999", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("borrowingList", result);
                        Gson gson = new Gson();
                        Define.BankCardList list = gson.fromJson(result, Define.BankCardList.class);
                        parseCardData(list);
                    }

                    @Override
                    public void onFail(String response) {
                        Log.e("LoginFail", response);
                        Gson gson = new Gson();
                        Define.Login login = gson.fromJson(response, Define.Login.class);
                        showToast("获取银行卡的列表失败！");
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("LoginError", "error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onTokenError(String response) {
                        Log.e("TE", response);
                    }
                });
            }
        });

    }

    /**
     * Appends one map and one "name(last four)" label per card to the two shared lists, keeping
     * them index-aligned. It does not clear earlier entries, and a null model leaves both lists
     * untouched.
     */
    private void parseCardData(Define.BankCardList list) {
        if (list.model != null) {
            for (int i = 0; i < list.model.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("oid", list.model.get(i).oid);
                String bankName = list.model.get(i).bankName;
                String bankNumber = list.model.get(i).bankNumber;
                // The icon is looked up from the bank name through searchBankCardIcon.
                map.put("icon", searchBankCardIcon(bankName));
                map.put("bankName", bankName);
                map.put("bankAddress", list.model.get(i).bankAddress);
                map.put("bankNumber", bankNumber);
                map.put("bankPhone", list.model.get(i).bankPhone);
                map.put("bankStatus", list.model.get(i).bankStatus);
                String bankCard = bankName + "(" + bankNumber.substring(bankNumber.length() - 4, bankNumber.length()) + ")";
                cardSummery.add(bankCard);
                cardData.add(map);
            }
        }
    }

    public void onCardPicker() {
        // The wheel is shown only when at least one card has been loaded. Otherwise the user is
        // sent to the bind-card activity, and its ADD_CARD result triggers a refresh.
        if (cardSummery != null && cardSummery.size() > 0) {
            SinglePicker<String> picker = new SinglePicker<>(this, cardSummery);
            picker.setCanLoop(true);
            picker.setTitleText("选择银行卡");
            picker.setTitleTextColor(getResources().getColor(R.color.blue));
            picker.setTitleTextSize(17);
            picker.setCancelTextColor(getResources().getColor(R.color.blue));
            picker.setCancelTextSize(13);
            picker.setSubmitTextColor(getResources().getColor(R.color.blue));
            picker.setSubmitTextSize(13);
            picker.setSelectedTextColor(getResources().getColor(R.color.blue));
            picker.setUnSelectedTextColor(0xFF999999);
            picker.setItemWidth(ViewUtil.dp2px(this, 300));
            picker.setBackgroundColor(Color.WHITE);
            picker.setSelectedIndex(20);
            LineConfig config = new LineConfig();
            // A fully transparent color hides the top and bottom divider lines.
            config.setColor(0x00FFFFFF);//顶部和底部横线
            config.setRatio(1);//线比率
            picker.setLineConfig(config);

            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    // The picked index selects the card map directly, which works because cardData
                    // and cardSummery are filled in the same order.
                    bankType.setText((String) cardData.get(index).get("bankAddress"));
                    currentCardNumber = (String) cardData.get(index).get("bankNumber");
                    msg.setText(item);
                    change.setVisibility(View.VISIBLE);
                    choose.setVisibility(View.GONE);
                    next.setClickable(true);
                }
            });
            picker.show();
        } else {
            //前往绑卡流程
            Intent intent = new Intent(this, CardBindActivity.class);
            startActivityForResult(intent, ADD_CARD);
        }
    }

    /**
     * Stores the wallet balance used by the withdrawal check. Failures are silent and leave
     * balance at its previous value, initially 0, so until a response arrives any positive
     * withdrawal is refused as exceeding the balance.
     */
    private void getWalletMoney() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getWalletMoney(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("钱包信息", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            balance = jsonObject.optDouble("balance");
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

}
