/*
 * Logs in with phone and password after clearing the static login state that registerAndLogin left
 * behind. It also checks that a wrong password shows the server's message as a toast.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensaza.haolai.App;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        registerAndLogin("13800000001", "abc123");
        // With the flag and token reset, the wait below only passes on this login.
        App.isLogined = false;
        App.token = "";
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edPhone, "13800000001");
        type(login, R.id.edPwd, "abc123");
        click(login, R.id.login);
        waitFor(() -> App.isLogined);
        assertTrue(login.isFinishing());
        // The server must hold the member under the typed phone.
        assertEquals(server.member("13800000001").phone, "13800000001");
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        registerAndLogin("13800000002", "abc123");
        App.isLogined = false;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edPhone, "13800000002");
        type(login, R.id.edPwd, "wrong1");
        click(login, R.id.login);
        // Waits for any toast first, then checks it carries the server's text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
