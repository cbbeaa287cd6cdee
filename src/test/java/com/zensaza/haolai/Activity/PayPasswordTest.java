/*
 * Covers the pay password in three ways. First it is set with an SMS code from the me tab, after
 * which the same entry opens the change screen. Second, a withdrawal changes the server balance
 * only after the right pay password is entered. Third, a wrong code and a mismatched confirmation
 * are both refused. home registers, starts the home screen and waits for the login flag. The
 * withdrawal test hands the pay screen's result back to the charge screen itself.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.zensaza.haolai.Activity.DialogActivity.PayPassActivity;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.View.PasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubs.loanserver.LoanServer;

public class PayPasswordTest extends ServerTest {
    private HomeActivity home(String phone) throws Exception {
        registerAndLogin(phone, "abc123");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> App.isLogined);
        return home;
    }

    @Test
    public void setWithACodeFromTheMeTabThenChanged() throws Exception {
        HomeActivity home = home("13970000001");
        click(home, R.id.tab_me);
        click(home, R.id.payPwd);
        Activity set = next(home);
        click(set, R.id.getCode);
        // The code is read from the server only after the toast confirms it was sent.
        waitFor(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        type(set, R.id.yzm, server.smsCode("13970000001"));
        type(set, R.id.payPwd, "123456");
        click(set, R.id.submit);
        waitFor(set::isFinishing);
        assertEquals("123456", server.member("13970000001").payPassword);

        // Once a password is set, the same entry opens the change screen instead.
        click(home, R.id.payPwd);
        Activity modify = next(home);
        assertTrue(modify instanceof ModifyPayPwdActivity);
        type(modify, R.id.payPwd, "654321");
        type(modify, R.id.payPwd2, "654321");
        click(modify, R.id.submit);
        waitFor(modify::isFinishing);
        assertEquals("654321", server.member("13970000001").payPassword);
    }

    @Test
    public void onlyThePayPasswordLetsTheWithdrawalReachTheServer() throws Exception {
        HomeActivity home = home("13970000002");
        final LoanServer.Member m = server.member("13970000002");
        // The member is set up directly on the server: a pay password, one card with bankStatus
        // "1" and a balance of 500.
        m.payPassword = "135790";
        Map<String, Object> card = new HashMap<>();
        card.put("bankName", "中国银行");
        card.put("bankNumber", "6222021234567890128");
        card.put("bankStatus", "1");
        m.cards.add(card);
        m.balance = 500;
        click(home, R.id.tab_wallet);
        click(home, R.id.withdraw);
        Activity charge = next(home);
        type(charge, R.id.c_money, "100");
        click(charge, R.id.c_next);
        // Peeking keeps the pay-password request queued while holding its intent for receiveResult
        // below.
        Intent asked = shadowOf(charge).peekNextStartedActivityForResult().intent;
        PayPassActivity pass = (PayPassActivity) next(charge);
        PasswordView digits = (PasswordView) pass.findViewById(R.id.payPwd);
        // Commits six digits through the view's input connection, as a keyboard would, and this
        // alone triggers the check.
        digits.onCreateInputConnection(new EditorInfo()).commitText("111111", 1);
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password clears the digits and leaves the screen open with the balance
        // unchanged.
        assertEquals("", digits.getPassword());
        assertFalse(pass.isFinishing());
        assertEquals(500, m.balance, 0);
        digits.onCreateInputConnection(new EditorInfo()).commitText("135790", 1);
        waitFor(pass::isFinishing);
        // Hands the pay screen's result back to the charge screen, which then sends the
        // withdrawal.
        shadowOf(charge).receiveResult(asked, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
        waitFor(() -> m.balance < 500);
        // 500 minus 100 is 400. Any fee only lowers it further.
        assertTrue(m.balance <= 400);
    }

    @Test
    public void aWrongCodeAndMismatchedPasswordsAreRefused() throws Exception {
        registerAndLogin("13970000003", "abc123");
        Activity set = start(SetPayPwdActivity.class);
        // No code was requested for this member, so the typed one cannot match.
        type(set, R.id.yzm, "000000");
        type(set, R.id.payPwd, "123456");
        click(set, R.id.submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Activity modify = start(ModifyPayPwdActivity.class);
        type(modify, R.id.payPwd, "123456");
        type(modify, R.id.payPwd2, "123457");
        click(modify, R.id.submit);
        // Read without waiting, so the mismatch is caught before any request.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither attempt set a pay password, so it stays empty.
        assertEquals("", server.member("13970000003").payPassword);
    }
}
