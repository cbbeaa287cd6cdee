/*
 * Wraps each server call as an asynchronous form POST and turns the JSON reply into one of four
 * callback outcomes on the main thread. Each public method only names a path and its fields and
 * passes them to post. post adds the current App.token, sends the request on OkHttp's threads and
 * posts the result back through mainHandler. deliver then reads status and picks success, token
 * error (which also lets the front BaseActivity handle the expired session) or other failure;
 * network and parse problems go to onError. Callers never touch OkHttp directly and receive every
 * callback on the UI thread.
 */
package com.zensaza.haolai.Thread;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zensaza.haolai.Activity.BaseActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所有服务器接口：路径与参数名只写在这里，服务器按同样的名字实现。
 * 返回体为 JSON，status 1 成功，-1 token 失效，其他为失败（message 说明原因，2 为余额不足）。
 */
public class HttpInterface {
    /**
     * A JVM system property with this name overrides the base URL; when it is unset, getServer
     * falls back to HomeActivity.testUrl.
     */
    public static final String SERVER_PROPERTY = "haolai.server";
    public static final int SUCCESS = 1;
    public static final int TOKEN_ERROR = -1;
    /**
     * One client shared by all instances, so its connection pool and the 10 s connect and 20 s
     * read timeouts apply to every call.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper so every callback runs on the UI thread, where callers can update
     * views directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public HttpInterface(Context context) {
        this.context = context;
    }

    /**
     * Read on every request, so a changed property takes effect on the next call without
     * recreating anything.
     */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, HomeActivity.testUrl);
    }

    /**
     * params are flat name/value pairs read two at a time; an odd count throws
     * ArrayIndexOutOfBoundsException before any request is sent. Null values and a null App.token
     * are sent as empty strings, so every field is always present. The URL is the server base, a
     * slash and path, e.g. base + "/login".
     */
    private void post(String path, final MApiResultCallback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder().add("token", App.token == null ? "" : App.token);
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(getServer() + "/" + path).post(form.build()).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, hence the hop
        // through mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read here on the worker thread because string() does blocking I/O;
                // only the finished text crosses to the main thread. deliver then judges the reply
                // by its JSON status alone, whatever the HTTP code.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(call, body, callback);
                    }
                });
            }
        });
    }

    /**
     * A body that is not a JSON object goes to onError, the same path as a network failure. optInt
     * returns 0 when status is missing or not a number, so such replies fall through to onFail.
     * Example: {"status":2,...} reaches onFail, which is how the insufficient-balance case
     * arrives.
     */
    private void deliver(Call call, String body, MApiResultCallback callback) {
        int status;
        try {
            status = new JSONObject(body).optInt("status");
        } catch (Exception e) {
            callback.onError(call, e);
            return;
        }
        if (status == SUCCESS) {
            callback.onSuccess(body);
        } else if (status == TOKEN_ERROR) {
            // The session handling runs only when the front activity extends BaseActivity;
            // onTokenError on the callback is called either way.
            Activity front = App.getFrontActivity();
            if (front instanceof BaseActivity) {
                ((BaseActivity) front).tokenErrorUtil.tokenError(front);
            }
            callback.onTokenError(body);
        } else {
            callback.onFail(body);
        }
    }

    // 账号
    public void login(String phone, String pwd, String realName, MApiResultCallback callback) {
        // If App.token is still null at this point, post sends the token field as an empty string.
        post("login", callback, "phone", phone, "password", pwd, "realName", realName);
    }

    public void phoneQuickLogin(String phone, String code, MApiResultCallback callback) {
        post("phoneQuickLogin", callback, "phone", phone, "code", code);
    }

    public void getRegistCode(String phone, MApiResultCallback callback) {
        post("getRegistCode", callback, "phone", phone);
    }

    public void getCode(String phone, MApiResultCallback callback) {
        post("getCode", callback, "phone", phone);
    }

    public void regist(String phone, String pwd, String pwd2, String code, MApiResultCallback callback) {
        // Neither this method nor post compares pwd with pwd2; both are sent as given.
        post("regist", callback, "phone", phone, "password", pwd, "password2", pwd2, "code", code);
    }

    public void resetPwd(String phone, String code, String pwd, String pwd2, MApiResultCallback callback) {
        post("resetPwd", callback, "phone", phone, "code", code, "password", pwd, "password2", pwd2);
    }

    public void setPayPwd(String code, String payPwd, MApiResultCallback callback) {
        post("setPayPwd", callback, "code", code, "payPassword", payPwd);
    }

    public void modifyPayPwd(String payPwd, String payPwd2, MApiResultCallback callback) {
        post("modifyPayPwd", callback, "payPassword", payPwd, "payPassword2", payPwd2);
    }

    public void checkPayPwd(String payPwd, MApiResultCallback callback) {
        post("checkPayPwd", callback, "payPassword", payPwd);
    }

    public void getUserInfo(MApiResultCallback callback) {
        // Calls without fields send only the token.
        post("getUserInfo", callback);
    }

    public void getUserid(MApiResultCallback callback) {
        post("getUserid", callback);
    }

    public void getUKey(MApiResultCallback callback) {
        post("getUKey", callback);
    }

    public void insertDownload(MApiResultCallback callback) {
        post("insertDownload", callback);
    }

    public void addAccessRecored(MApiResultCallback callback) {
        post("addAccessRecored", callback);
    }

    // 认证资料
    public void getAuthenticationState(MApiResultCallback callback) {
        post("getAuthenticationState", callback);
    }

    public void addMemberBasic(String sex, String IDNumber, String realName, String schooling, String marriage,
                               String soncount, String province, String city, String permanentAddress, String liveTime,
                               String qqNumber, String email, String alipay, MApiResultCallback callback) {
        post("addMemberBasic", callback, "sex", sex, "IDNumber", IDNumber, "realName", realName, "schooling", schooling,
                "marriage", marriage, "soncount", soncount, "province", province, "city", city,
                "permanentAddress", permanentAddress, "liveTime", liveTime, "qqNumber", qqNumber, "email", email,
                "alipay", alipay);
    }

    public void addMemberOccupation(String professional, String monthlyIncome, String companyName, String companyPhone,
                                    String companyAddress, String companyProvince, String companyCity,
                                    MApiResultCallback callback) {
        post("addMemberOccupation", callback, "professional", professional, "monthlyIncome", monthlyIncome,
                "companyName", companyName, "companyPhone", companyPhone, "companyAddress", companyAddress,
                "companyProvince", companyProvince, "companyCity", companyCity);
    }

    public void addMemberUrgent(String relatives, String relativesName, String relativesPhone, String socialRelations,
                                String socialName, String socialRelationsPhone, MApiResultCallback callback) {
        post("addMemberUrgent", callback, "relatives", relatives, "relativesName", relativesName,
                "relativesPhone", relativesPhone, "socialRelations", socialRelations, "socialName", socialName,
                "socialRelationsPhone", socialRelationsPhone);
    }

    public void linkman(String linkman, MApiResultCallback callback) {
        post("linkman", callback, "linkman", linkman);
    }

    public void zhimaUpload(String pic, String suffix, MApiResultCallback callback) {
        // The picture goes as an ordinary string form field named gingiliPic, so pic must already
        // be text; nothing here does a multipart upload.
        post("zhimaUpload", callback, "gingiliPic", pic, "suffix", suffix);
    }

    public void openZhimaPage(String name, String cerno, String mobileNo, MApiResultCallback callback) {
        post("openZhimaPage", callback, "name", name, "cerno", cerno, "mobileNo", mobileNo);
    }

    // 银行卡
    public void addBankCard(String bankName, String bankNumber, String bankPhone, String username, String idCard,
                            MApiResultCallback callback) {
        post("addBankCard", callback, "bankName", bankName, "bankNumber", bankNumber, "bankPhone", bankPhone,
                "username", username, "idCard", idCard);
    }

    /**
     * start and size are strings here but ints in getBorrowingList and the later list calls;
     * either way they end up as decimal text in the form.
     */
    public void bankCardList(String start, String size, MApiResultCallback callback) {
        post("bankCardList", callback, "start", start, "size", size);
    }

    public void deleteBankCard(String oid, MApiResultCallback callback) {
        post("deleteBankCard", callback, "oid", oid);
    }

    public void updateBankCardState(String oid, String state, MApiResultCallback callback) {
        post("updateBankCardState", callback, "oid", oid, "state", state);
    }

    public void getDefaultCard(MApiResultCallback callback) {
        post("getDefaultCard", callback);
    }

    // 钱包
    public void getWalletMoney(MApiResultCallback callback) {
        post("getWalletMoney", callback);
    }

    public void charge(String cardNo, String money, MApiResultCallback callback) {
        post("charge", callback, "cardNo", cardNo, "money", money);
    }

    public void withdraw(String cardNo, String amount, String transactionFee, MApiResultCallback callback) {
        post("withdraw", callback, "cardNo", cardNo, "amount", amount, "transactionFee", transactionFee);
    }

    public void withdrawRadio(MApiResultCallback callback) {
        post("withdrawRadio", callback);
    }

    public void getWealthHistory(int type, MApiResultCallback callback) {
        // type + "" turns the int into its decimal text, e.g. 2 becomes "2".
        post("getWealthHistory", callback, "type", type + "");
    }

    public void getMingxi(String oid, MApiResultCallback callback) {
        post("getMingxi", callback, "oid", oid);
    }

    // 借款
    public void getIndexProject(MApiResultCallback callback) {
        post("getIndexProject", callback);
    }

    public void getProjectList(MApiResultCallback callback) {
        post("getProjectList", callback);
    }

    public void projectDetailed(String oid, MApiResultCallback callback) {
        post("projectDetailed", callback, "oid", oid);
    }

    public void getInterest(String termOid, MApiResultCallback callback) {
        post("getInterest", callback, "termOid", termOid);
    }

    public void addBasicBorrowing(double loanAmount, double amount, String loanDays, double interest,
                                  double interestrate, double quickReview, double accountManagement,
                                  double preferentialAmount, double otherMoney, String projectOid, String couponOid,
                                  MApiResultCallback callback) {
        // Each double uses Java's default conversion, so 1000 is sent as "1000.0" and very small
        // or large values take exponent form such as "1.0E-4"; no rounding to two places happens
        // here.
        post("addBasicBorrowing", callback, "loanAmount", loanAmount + "", "amount", amount + "", "loanDays", loanDays,
                "interest", interest + "", "interestrate", interestrate + "", "quickReview", quickReview + "",
                "accountManagement", accountManagement + "", "preferentialAmount", preferentialAmount + "",
                "otherMoney", otherMoney + "", "projectOid", projectOid, "couponOid", couponOid);
    }

    public void getBorrowingList(int start, int size, MApiResultCallback callback) {
        post("getBorrowingList", callback, "start", start + "", "size", size + "");
    }

    public void newLoanHisList(int start, int size, String state, MApiResultCallback callback) {
        // state is passed through as text; a null state becomes an empty field.
        post("newLoanHisList", callback, "start", start + "", "size", size + "", "state", state);
    }

    public void newLoanSummery(MApiResultCallback callback) {
        post("newLoanSummery", callback);
    }

    public void getLoanDetail(String oid, MApiResultCallback callback) {
        post("getLoanDetail", callback, "oid", oid);
    }

    public void newRepay(String oid, MApiResultCallback callback) {
        post("newRepay", callback, "oid", oid);
    }

    public void getXuQiL(String borrowingOid, MApiResultCallback callback) {
        post("getXuQiL", callback, "borrowingOid", borrowingOid);
    }

    public void newSetXuqi(String oid, String day, String money, MApiResultCallback callback) {
        // day and money arrive already as strings, unlike the numeric arguments of
        // addBasicBorrowing.
        post("newSetXuqi", callback, "oid", oid, "day", day, "money", money);
    }

    public void getPayTipPic(MApiResultCallback callback) {
        post("getPayTipPic", callback);
    }

    // 优惠券
    public void getCouponList(String start, String size, MApiResultCallback callback) {
        post("getCouponList", callback, "start", start, "size", size);
    }

    public void getProCouponList(String projectOid, String start, String size, MApiResultCallback callback) {
        post("getProCouponList", callback, "projectOid", projectOid, "start", start, "size", size);
    }

    // 消息与帮助
    public void hasUnredMsg(MApiResultCallback callback) {
        post("hasUnredMsg", callback);
    }

    public void newsList(String start, String size, int type, MApiResultCallback callback) {
        // Mixes string paging fields with an int type, which is converted to decimal text.
        post("newsList", callback, "start", start, "size", size, "type", type + "");
    }

    public void updateMsgStatus(int type, MApiResultCallback callback) {
        post("updateMsgStatus", callback, "type", type + "");
    }

    public void getHelpCenterL(int start, int size, MApiResultCallback callback) {
        post("getHelpCenterL", callback, "start", start + "", "size", size + "");
    }

    public void getRaidersL(int start, int size, MApiResultCallback callback) {
        post("getRaidersL", callback, "start", start + "", "size", size + "");
    }

    public void getAboutMsg(MApiResultCallback callback) {
        post("getAboutMsg", callback);
    }
}
