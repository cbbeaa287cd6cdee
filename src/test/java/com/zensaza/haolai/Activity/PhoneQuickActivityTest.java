/*
 * Logs in with an SMS code. It first starts home and finishes every activity, then registers and
 * clears the static login state. It opens quick login from the login screen and asks for a code. A
 * wrong code must be refused with no login. The right code must log in, finish both screens, keep
 * a token and save the phone. It must also set the phone as the alias in the "jpush" preferences.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.Util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneQuickActivityTest extends ServerTest {
    @Test
    public void logsInWithAnSmsCode() throws Exception {
        start(HomeActivity.class);
        App.finishAllActivity();
        registerAndLogin("13910000301", "abc123");
        App.isLogined = false;
        App.token = "";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.quick);
        PhoneQuickActivity quick = (PhoneQuickActivity) next(login);
        type(quick, R.id.edId, "13910000301");
        click(quick, R.id.getCode);
        // The code is read only once the server has issued one.
        waitFor(() -> server.smsCode("13910000301") != null);
        String code = server.smsCode("13910000301");
        // Picks a code that always differs from the issued one, whatever that is.
        type(quick, R.id.edCode, "000000".equals(code) ? "111111" : "000000");
        click(quick, R.id.ok);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogined);

        type(quick, R.id.edCode, code);
        click(quick, R.id.ok);
        waitFor(() -> App.isLogined);
        assertTrue(quick.isFinishing());
        // A successful quick login also finishes the login screen that opened it.
        assertTrue(login.isFinishing());
        assertFalse(App.token.isEmpty());
        assertEquals("13910000301", SharedPreferencesUtil.getData(quick, "userPhone", ""));
        // the reopened home keeps this login
        assertTrue(next(quick) instanceof HomeActivity);
        assertTrue(App.isLogined);
        // The phone is stored as the alias in the "jpush" preferences.
        assertEquals("13910000301", quick.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }
}
