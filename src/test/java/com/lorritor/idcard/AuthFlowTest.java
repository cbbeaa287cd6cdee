/*
 * Robolectric tests that drive AuthFlow against a local IdCardServer stub. UrlConfig is pointed at
 * the stub through the lorritor.server property, and AuthBuilder's static partner, key and user
 * are set to match. A listener records each callback name and the latest response. Helpers sleep
 * and drain the main looper until enough events arrive or the activity finishes, and fail after a
 * bounded number of steps. Tests cover front and back recognition, confirmation, the recognize,
 * single-OCR and simple variants, a blank photo upload and a wrong signing key.
 */
package com.lorritor.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.ui.SuperActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import stubs.idcardserver.IdCardServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthFlowTest {
    private IdCardServer server;
    private SuperActivity activity;
    /**
     * Callback names in arrival order; awaitEvents counts them and tests read them by index.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Response from the most recent callback of any kind.
     */
    private BaseResponse last;
    /**
     * A single step budget shared by every wait in one test.
     */
    private int ticks;
    private final AuthFlow.Listener listener = new AuthFlow.Listener() {
        // Loading changes are not recorded, so they never count as events.
        @Override
        public void showLoading(boolean loading) {
        }

        @Override
        public void onFrontSuccess(BaseResponse response) {
            record("front", response);
        }

        @Override
        public void onBackSuccess(BaseResponse response) {
            record("back", response);
        }

        @Override
        public void onAuthResult(BaseResponse response) {
            record("auth", response);
        }

        @Override
        public void onFailure(BaseResponse response) {
            record("failure", response);
        }
    };

    private void record(String event, BaseResponse response) {
        events.add(event);
        last = response;
    }

    @Before
    public void setUp() throws Exception {
        // The stub's partner id and key match the AuthBuilder values set below;
        // refusedSignatureIsAFailedResponse breaks that pairing.
        server = new IdCardServer(0, "P001", "key-001");
        server.setIdentity("u1", "110101199001011234", "张三", "北京市公安局东城分局", "2015.06.01");
        // UrlConfig reads this property on each call, so every request goes to the stub.
        System.setProperty("lorritor.server", server.url());
        AuthBuilder.PARTNER_ID = "P001";
        AuthBuilder.API_KEY = "key-001";
        AuthBuilder.USER_ID = "u1";
        // AuthBuilder fields are static and outlive a test, so each one is reset here; recognition
        // fills ID_NO and ID_NAME.
        AuthBuilder.OID_AUTHORDER = null;
        AuthBuilder.ID_NO = null;
        AuthBuilder.ID_NAME = null;
        // With SHOW_CONFIRM set, authConfirmsThenChecksTheIdentity can expect the confirm panel.
        AuthBuilder.SHOW_CONFIRM = true;
        activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap photo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
    }

    /**
     * Each step gives background work 20 ms, then runs the tasks queued on the main looper, where
     * callbacks arrive; the test fails at the 500th step, after roughly 10 s.
     */
    private void idle() throws InterruptedException {
        assertTrue("timed out", ++ticks < 500);
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitEvents(int count) throws InterruptedException {
        while (events.size() < count) {
            idle();
        }
    }

    /**
     * Waits for the activity to finish, then requires RESULT_OK and parses the result extra as
     * JSON.
     */
    private JSONObject awaitResult() throws Exception {
        while (!activity.isFinishing()) {
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /**
     * Resolves a view from its id name at runtime.
     */
    private View view(String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Runs the front/back step and then the back step, waiting for each callback, so events holds
     * two entries afterwards.
     */
    private AuthFlow recognise(String authType) throws InterruptedException {
        AuthFlow flow = new AuthFlow(listener, activity, authType);
        flow.verifyFrontBack(photo(), photo());
        awaitEvents(1);
        flow.verifyBack(photo());
        awaitEvents(2);
        return flow;
    }

    @Test
    public void verifyFrontBackRecognisesTheIdentity() throws Exception {
        AuthFlow flow = new AuthFlow(listener, activity, "auth");
        flow.verifyFrontBack(photo(), photo());
        awaitEvents(1);
        assertEquals("front", events.get(0));
        assertTrue(last.isSuccess());
        assertEquals("110101199001011234", AuthBuilder.ID_NO);
        assertEquals("张三", AuthBuilder.ID_NAME);
        // The response JSON carries the activity's own token.
        assertEquals(activity.token, new JSONObject(last.toJson()).getString("token"));

        // Changing the stub's identity and recognising again shows that the stored name is
        // overwritten rather than kept from the first run.
        server.setIdentity("u1", "110101199003074477", "李四", "北京市公安局东城分局", "2015.06.01");
        flow.verifyFrontBack(photo(), photo());
        awaitEvents(2);
        assertEquals("李四", AuthBuilder.ID_NAME);
    }

    @Test
    public void verifyBackReadsTheBack() throws Exception {
        recognise("auth");
        assertEquals("back", events.get(1));
        assertTrue(last.isSuccess());
        assertEquals("北京市公安局东城分局", new JSONObject(last.toJson()).getString("branch_issued"));
    }

    @Test
    public void authConfirmsThenChecksTheIdentity() throws Exception {
        recognise("auth").submit();
        // For auth, submit first shows the confirm panel with the recognised name, and the result
        // arrives after its button is clicked.
        assertEquals(View.VISIBLE, view("lorritor_confirm").getVisibility());
        assertEquals("姓名：张三", ((TextView) view("lorritor_id_name")).getText().toString());
        view("lorritor_confirm_button").performClick();
        JSONObject result = awaitResult();
        // 0000 is the success code the test expects in the result.
        assertEquals("0000", result.getString("ret_code"));
        assertEquals("110101199001011234", result.getString("id_no"));
    }

    @Test
    public void recognizeAndSingleOcrFinishWithTheIdentity() throws Exception {
        for (String authType : new String[]{"recognize", "idcardsingleocr"}) {
            // A fresh activity for each type, since awaitResult leaves the previous one finishing.
            activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
            events.clear();
            recognise(authType).submit();
            JSONObject identity = awaitResult();
            assertEquals(authType, "张三", identity.getString("id_name"));
            assertEquals(authType, "2015.06.01", identity.getString("start_card"));
            // The back image URL points at the stub's own address.
            assertTrue(authType, identity.getString("url_backcard").startsWith(server.url()));
        }
    }

    @Test
    public void authSimpleFinishesWithTheResult() throws Exception {
        // The order id is set before the flow runs, and the result echoes it back.
        AuthBuilder.OID_AUTHORDER = "A-simple";
        recognise("auth_simple").authSimple();
        JSONObject result = awaitResult();
        assertEquals("0000", result.getString("ret_code"));
        assertEquals("A-simple", result.getString("oid_authorder"));
    }

    /** A photo whose JPEG comes out empty, which the service refuses. */
    @Implements(Bitmap.class)
    public static class BlankJpegBitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // Writes nothing to the stream and reports failure.
            return false;
        }
    }

    @Test
    @Config(shadows = BlankJpegBitmap.class)
    public void refusedUploadIsANetworkError() throws Exception {
        new AuthFlow(listener, activity, "auth").verifyFrontBack(photo(), photo());
        awaitEvents(1);
        // The refused upload reaches onFailure. A refused signature below still arrives through
        // onFrontSuccess but is marked unsuccessful.
        assertEquals("failure", events.get(0));
        assertEquals("900002", new JSONObject(last.toJson()).getString("ret_code"));
    }

    @Test
    public void refusedSignatureIsAFailedResponse() throws Exception {
        // A key that differs from the stub's makes the stub refuse the signature.
        AuthBuilder.API_KEY = "wrong-key";
        new AuthFlow(listener, activity, "auth").verifyFrontBack(photo(), photo());
        awaitEvents(1);
        assertEquals("front", events.get(0));
        assertFalse(last.isSuccess());
        assertEquals("100001", new JSONObject(last.toJson()).getString("ret_code"));
    }
}
