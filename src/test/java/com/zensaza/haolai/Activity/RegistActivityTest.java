/*
 * Drives registration. From the login screen, the agreement link opens the terms page; then the
 * form is filled, an SMS code is taken from the LoanServer and the form is submitted. The login
 * screen is then handed the registration result and must show the new phone and password. A second
 * test sends a code that differs from the server's and checks that no member is created.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends ServerTest {
    /**
     * Fills every field except the code: the getCode click makes the server record a code for the
     * phone, which is polled for before the passwords are typed and the agreement is ticked; the
     * caller types the code.
     */
    private RegistActivity fill(RegistActivity regist, String phone) throws Exception {
        type(regist, R.id.edPhone, phone);
        click(regist, R.id.getCode);
        waitFor(() -> server.smsCode(phone) != null);
        type(regist, R.id.edPwd, "abc123");
        type(regist, R.id.edPwd2, "abc123");
        ((CheckBox) regist.findViewById(R.id.checkAgree)).setChecked(true);
        return regist;
    }

    @Test
    public void registersWithAnSmsCodeAfterReadingTheAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.regist);
        // The intent is peeked, not taken, so next(login) can still start it, and it is kept to
        // pair with the result the registration screen sets.
        Intent toRegist = shadowOf(login).peekNextStartedActivity();
        RegistActivity regist = (RegistActivity) next(login);
        // The agreement text carries a ClickableSpan, and calling its onClick is how a tap on the
        // link is made; next(regist) then builds the terms screen it opened.
        TextView agreement = (TextView) regist.findViewById(R.id.agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        LoanAgreementActivity terms = (LoanAgreementActivity) next(regist);
        assertEquals("服务条款", text(terms, R.id.topTitle));
        assertEquals("file:///android_asset/yhfwxy.html", shadowOf((WebView) terms.findViewById(R.id.text)).getLastLoadedUrl());

        fill(regist, "13910000201");
        type(regist, R.id.edCode, server.smsCode("13910000201"));
        click(regist, R.id.regist);
        waitFor(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc123", server.member("13910000201").password);
        // The registration screen's result code and intent are delivered to the login screen as
        // the answer to the intent it started, which is how the phone and password reach its
        // fields.
        shadowOf(login).receiveResult(toRegist, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals("13910000201", text(login, R.id.edPhone));
        assertEquals("abc123", text(login, R.id.edPwd));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegistActivity regist = fill(start(RegistActivity.class), "13910000202");
        // Whichever of the two six-digit codes the server did not send is typed, so the code is
        // wrong whatever the server generated.
        type(regist, R.id.edCode, "000000".equals(server.smsCode("13910000202")) ? "111111" : "000000");
        click(regist, R.id.regist);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.member("13910000202"));
    }
}
