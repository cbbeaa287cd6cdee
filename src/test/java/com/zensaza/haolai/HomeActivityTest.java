/*
 * Checks how HomeActivity handles the saved account. With a saved phone and password, it logs in
 * by itself, each tab shows the member's server-side data and the push alias is set. With nothing
 * saved, it stays logged out with placeholder texts and no alias. When the token is swapped, it
 * logs out, drops the alias, and its dialog leads to LoginActivity with the saved phone blanked.
 */
package com.zensaza.haolai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zensaza.haolai.Activity.LoginActivity;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.fragment.MeFragment;
import com.zensaza.haolai.fragment.NewAuthFragment;
import com.zensaza.haolai.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class HomeActivityTest extends ServerTest {
    /**
     * Reads the alias straight from the "jpush" preferences file; the result is null when the key
     * is absent.
     */
    private static String alias(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    private static void openTabs(HomeActivity home) throws Exception {
        home.tabMe.performClick();
        home.tabWallet.performClick();
        home.tabAuth.performClick();
        settle();
    }

    /** Waits for the text the calls in flight bring, failing with what the view shows. */
    private static void see(String expected, TextView view) throws Exception {
        // waitFor fails with a bare "timed out" when the text never arrives; catching that and
        // asserting equality instead reports the expected and actual text.
        try {
            waitFor(() -> expected.equals(view.getText().toString()));
        } catch (AssertionError e) {
            assertEquals(expected, view.getText().toString());
        }
    }

    @Test
    public void theSavedAccountLogsInAndFillsTheTabs() throws Exception {
        registerAndLogin("13910000101", "abc123");
        // The flag is cleared after registerAndLogin so the home screen must log in from the saved
        // credentials, and the member's data is changed on the server beforehand so the tabs load
        // it.
        App.isLogined = false;
        server.member("13910000101").balance = 1234.5;
        server.member("13910000101").basic = new HashMap<>();
        server.member("13910000101").occupation = new HashMap<>();
        server.member("13910000101").zhima = "2";
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> App.isLogined);
        openTabs(home);
        see("13910000101", MeFragment.name);
        // The balance of 1234.5 is shown with two decimals, as 1234.50, inside the currency marks.
        see("¥1234.50元", WalletFragment.walletMoney);
        see("已认证", NewAuthFragment.instance.basicState);
        see("审核中", NewAuthFragment.instance.idCardState);
        assertEquals("13910000101", alias(home));
    }

    @Test
    public void withNoSavedAccountItStaysLoggedOut() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        openTabs(home);
        assertFalse(App.isLogined);
        assertEquals("立即登录/注册", MeFragment.name.getText().toString());
        assertEquals("", WalletFragment.walletMoney.getText().toString());
        assertEquals("未认证", NewAuthFragment.instance.phoneState.getText().toString());
        assertNull(alias(home));
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() throws Exception {
        registerAndLogin("13910000102", "abc123");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> App.isLogined);
        settle();
        // The real token is replaced, so the call the wallet tab makes next carries a different
        // one.
        App.token = "expired";
        home.tabWallet.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(App.isLogined);
        assertNull(alias(home));
        dialog.findViewById(R.id.goToLogin).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getData(home, "userPhone", "x"));
    }
}
