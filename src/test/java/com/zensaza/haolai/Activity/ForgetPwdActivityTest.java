/*
 * One screen serves both the password reset from login and the change from settings, each with its
 * own title. reset types the phone and asks for a code. It reads the code from the test server,
 * sets new456 twice and waits for the success toast. It then checks the screen is finishing and
 * that the server holds the new password. The tests differ only in whether the locally saved
 * userPwd follows the change.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.Util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdActivityTest extends ServerTest {
    private void reset(ForgetPwdActivity forget, String phone) throws Exception {
        type(forget, R.id.edPhone, phone);
        click(forget, R.id.getCode);
        // The code is typed only after the server has issued one for this phone.
        waitFor(() -> server.smsCode(phone) != null);
        type(forget, R.id.edCode, server.smsCode(phone));
        type(forget, R.id.edPwd, "new456");
        type(forget, R.id.edPwd2, "new456");
        click(forget, R.id.submit);
        waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.isFinishing());
        assertEquals("new456", server.member(phone).password);
    }

    @Test
    public void resetsTheForgottenPasswordWithAnSmsCode() throws Exception {
        registerAndLogin("13910000401", "abc123");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget);
        ForgetPwdActivity forget = (ForgetPwdActivity) next(login);
        assertEquals("忘记密码", text(forget, R.id.topTitle));
        // Stores a different phone as the saved account before the reset.
        SharedPreferencesUtil.saveData(login, "userPhone", "13910000499");
        reset(forget, "13910000401");
        // The saved phone is another number, so the saved password keeps its old value abc123.
        assertEquals("abc123", SharedPreferencesUtil.getData(login, "userPwd", ""));
    }

    @Test
    public void changingTheSavedAccountsPasswordFromSettingsKeepsAutoLogin() throws Exception {
        registerAndLogin("13910000402", "abc123");
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.changePwd);
        ForgetPwdActivity change = (ForgetPwdActivity) next(setting);
        assertEquals("修改登录密码", text(change, R.id.topTitle));
        reset(change, "13910000402");
        // The saved phone is not overridden here, and the saved password becomes new456.
        assertEquals("new456", SharedPreferencesUtil.getData(change, "userPwd", ""));
    }
}
