/*
 * Opens the invite share board from the me tab and picks items from its dialog. Item 5 must start
 * an ACTION_SENDTO SMS whose body ends with a register link carrying the member's oid. Item 0 must
 * start nothing and show a toast saying the app is not installed.
 */
package com.zensaza.haolai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends ServerTest {
    @Test
    public void smsFromTheShareBoardCarriesTheUsersInvitationLink() throws Exception {
        registerAndLogin("13940000031", "abc123");
        HomeActivity home = openBoard();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("/toregister?oid=" + server.member("13940000031").oid));
    }

    @Test
    public void aPlatformWhoseAppIsMissingSaysSo() throws Exception {
        registerAndLogin("13940000032", "abc123");
        HomeActivity home = openBoard();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("WEIXIN 未安装", ShadowToast.getTextOfLatestToast());
    }

    private HomeActivity openBoard() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // The board is opened only after home.userid is non-empty, since the SMS test checks the
        // link against the member's oid.
        waitFor(() -> !home.userid.isEmpty());
        click(home, R.id.tab_me);
        click(home, R.id.invite);
        return home;
    }
}
