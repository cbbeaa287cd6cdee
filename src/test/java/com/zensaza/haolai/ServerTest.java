/*
 * Gives each test a new LoanServer, a logged-out App, and helpers that drive screens as a user
 * would. Network answers arrive on other threads and are run through the main looper, so every
 * helper that can start a call (start, next, row, click) ends in settle, and checks on a result
 * use waitFor. start builds an activity, next builds whatever the previous one launched, and
 * registerAndLogin uses ask to call the server directly.
 */
package com.zensaza.haolai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.Thread.HttpInterface;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONObject;

import okhttp3.Call;
import stubs.loanserver.LoanServer;

/** Base of the jobs' tests: the server stand-in on a free port, and the steps that let the main looper and the network settle. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected LoanServer server;
    /**
     * Used by ask and registerAndLogin to call the server without going through any screen.
     */
    protected final HttpInterface http = new HttpInterface(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = new LoanServer();
        System.setProperty(HttpInterface.SERVER_PROPERTY, server.start(0));
        // App's state is static, so the open activities, the login flag and the token are reset
        // here; otherwise they would carry over from an earlier test.
        App.finishAllActivity();
        App.isLogined = false;
        App.token = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds of idle, check and a 20 ms sleep allow about five seconds before failing with
        // "timed out". The check follows each idle, so a condition that is already true returns at
        // once.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the calls in flight answer. */
    protected static void settle() throws Exception {
        // Runs a fixed 15 rounds of idle and a 20 ms sleep, about 0.3 s, then one last idle for
        // anything the final sleep let arrive; unlike waitFor, it never fails.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The class is taken from the intent's component, so the intent must name one; this lets
        // next and row build whatever screen was started.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through its lifecycle until it is visible, and settle then
        // lets its first network calls answer.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity the given one started last, built and shown. */
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built once; the given activity must have started something.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Clicks a row of the screen's list: the screen it opens, if any. */
    protected static Activity row(Activity list, int row) throws Exception {
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        // getChildAt counts the attached child views, not adapter positions, so the row must be on
        // screen.
        settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** A server call made as the screens make it: its answer. */
    protected static JSONObject ask(Consumer<MApiResultCallback> call) throws Exception {
        // A one-element array lets the anonymous callback hand back the answer. Every outcome sets
        // it, onError with "{}", so waitFor always ends.
        final String[] answer = new String[1];
        call.accept(new MApiResultCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onFail(String response) { answer[0] = response; }
            public void onTokenError(String response) { answer[0] = response; }
            public void onError(Call c, Exception e) { answer[0] = "{}"; }
        });
        waitFor(() -> answer[0] != null);
        // Failures and token errors are parsed just like a success, so the caller reads the
        // returned object to tell them apart.
        return new JSONObject(answer[0]);
    }

    /** Registers phone with password through the server's own calls and logs in as LoginActivity does. */
    protected String registerAndLogin(final String phone, String pwd) throws Exception {
        // The code is requested first, so server.smsCode(phone) has one to hand to regist.
        ask(c -> http.getRegistCode(phone, c));
        ask(c -> http.regist(phone, pwd, pwd, server.smsCode(phone), c));
        // The token, the login flag and the saved phone and password are all set, so screens
        // started afterwards find a logged-in account to use.
        App.token = ask(c -> http.login(phone, pwd, "", c)).getString("token");
        App.isLogined = true;
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "userPhone", phone);
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "userPwd", pwd);
        return App.token;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) throws Exception {
        // Each click is followed by settle, so a caller can read the outcome of any network call
        // the click made, if it answers within settle's window.
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text of the screen, one per line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view hides its whole subtree. A visible TextView adds a line even when
        // empty, so blank labels appear as empty lines in screen().
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
