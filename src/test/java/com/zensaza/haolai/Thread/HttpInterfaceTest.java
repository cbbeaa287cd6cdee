/*
 * Drives HttpInterface through four calls in a row and records which MApiResultCallback method
 * each answer reaches. An unregistered number at login gives onFail with the server's message, and
 * insertDownload gives onSuccess. With App.token set to "unknown", getUserid gives onTokenError,
 * and after SERVER_PROPERTY points at a closed port the call gives onError. Each await holds the
 * next call back until the answer before it is recorded, so the list keeps the order of the calls.
 */
package com.zensaza.haolai.Thread;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.zensaza.haolai.App;
import com.zensaza.haolai.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HttpInterfaceTest extends ServerTest {
    private final List<String> answers = new ArrayList<>();

    private void record(String answer) {
        // Any answer that does not run on the main looper gets a suffix, so the final assertEquals
        // also checks that callbacks come back on the main thread.
        answers.add(Looper.myLooper() == Looper.getMainLooper() ? answer : answer + " off the main thread");
    }

    private final MApiResultCallback callback = new MApiResultCallback() {
        public void onSuccess(String result) { record("onSuccess"); }
        public void onFail(String response) {
            try {
                record("onFail " + new JSONObject(response).getString("message"));
            } catch (Exception e) {
                // A body that is not JSON, or that has no message, still records one answer, so
                // the count that await waits for still grows.
                record("onFail without a message");
            }
        }
        public void onTokenError(String response) { record("onTokenError"); }
        public void onError(Call call, Exception e) { record("onError"); }
    };

    private void await(int count) throws Exception {
        // Passes waitFor the condition that exactly count answers are recorded.
        waitFor(() -> answers.size() == count);
    }

    @Test
    public void theServersStatusChoosesTheCallback() throws Exception {
        HttpInterface http = new HttpInterface(RuntimeEnvironment.getApplication());
        http.login("13910009901", "abc123", "", callback);
        await(1);
        http.insertDownload(callback);
        await(2);
        App.token = "unknown";
        http.getUserid(callback);
        await(3);
        // Nothing listens on port 1 of the loopback address, so the request fails before any
        // status arrives and the callback is expected to be onError.
        System.setProperty(HttpInterface.SERVER_PROPERTY, "http://127.0.0.1:1");
        http.insertDownload(callback);
        await(4);
        assertEquals("[onFail 该手机号尚未注册, onSuccess, onTokenError, onError]", answers.toString());
    }
}
