package com.zensaza.haolai.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;


/** Setup the wallet and loan tests share, made through the server's own calls. */
abstract class WalletLoanTest extends ServerTest {
    /**
     * The one card every member here binds, and the one RepayTest charges from.
     */
    static final String CARD = "6222020200112233446";

    /** A logged-in member with a bound card; with auth, also the basic, contact and Zhima auth loans need. */
    void member(String phone, boolean auth) throws Exception {
        registerAndLogin(phone, "abc123");
        ask(c -> http.addBankCard("招商银行", CARD, phone, "张三", "110101199003074477", c));
        if (auth) {
            // Set straight on the server's member, not through the screens. Empty maps are enough
            // to mark the info as given.
            server.member(phone).basic = new HashMap<>();
            server.member(phone).occupation = new HashMap<>();
            server.member(phone).urgent = new HashMap<>();
            server.member(phone).zhima = "1";
        }
    }

    /** Applies for 500 of 极速贷 over 7 days and has it lent (425 into the wallet); returns the loan's oid. */
    String lent(String phone) throws Exception {
        member(phone, true);
        ask(c -> http.addBasicBorrowing(425, 500, "7", 25, 0.05, 30, 20, 0, 0, "p1", "", c));
        // Approval on the server side is what puts the lent sum into the wallet. The loan's oid is
        // what comes back.
        return server.review(phone, true);
    }

    static Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return next(from);
    }

    /**
     * type sets which state the detail screen shows the loan in. These tests pass 2 for a lent
     * loan and 5 after renewal.
     */
    static Activity detail(String oid, int type) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), NewLoanDetailActivity.class).putExtra("oid", oid).putExtra("type", type));
    }

    /** The texts of the dialog showing last. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the last one is closed, so startsWith checks fail
        // instead of throwing.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    private static String texts(View v) {
        // Texts are joined with no separator, in view order. Hidden views count too, unlike
        // screen().
        String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** The home screen, logged in with the saved phone and password. */
    HomeActivity home() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // Waits for the saved-account login, then settles the calls the tabs make.
        waitFor(() -> App.isLogined);
        settle();
        return home;
    }
}
