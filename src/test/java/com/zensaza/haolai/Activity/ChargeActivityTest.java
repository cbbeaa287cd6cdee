/*
 * Charges 200 and withdraws 100 through the wallet. It checks the server balance, the wallet text,
 * the withdrawal fee, and the charge, withdrawal and detail lists. It then checks two refusals: a
 * withdrawal whose fee takes it above the balance, and a charge screen with no card to use. The
 * "type" extra picks the mode: these tests start withdrawals with 2 and charges with 1. pay calls
 * enter, then stands in for the pay-password screen by returning RESULT_OK to the charge screen.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChargeActivityTest extends WalletLoanTest {
    @Test
    public void chargesAndWithdrawsWithAFeeShowingBalanceRecordsAndDetail() throws Exception {
        member("13930000001", false);
        // Clears the static walletMoney before the home screen is built, so a value from an
        // earlier test cannot show.
        WalletFragment.walletMoney = null;
        HomeActivity home = home();
        click(home, R.id.tab_me);
        Activity wallet = open(home, R.id.wallet);
        pay((ChargeActivity) open(wallet, R.id.charge), "200", "您的充值请求已成功提交");
        assertEquals(200, server.member("13930000001").balance, 0);
        waitFor(() -> text(wallet, R.id.walletMoney).equals("¥200.00元"));
        ChargeActivity withdraw = (ChargeActivity) open(wallet, R.id.withdraw);
        // The withdrawal fee is 1.00% of the amount.
        assertEquals("每笔手续费收取1.00%", text(withdraw, R.id.fee));
        pay(withdraw, "100", "您的提现请求已成功提交");
        // 200 charged, minus 100 withdrawn, minus a 1.00 fee (1% of 100), leaves 99.
        assertEquals(99, server.member("13930000001").balance, 0);
        waitFor(() -> text(wallet, R.id.walletMoney).equals("¥99.00元"));
        click(home, R.id.tab_wallet);
        assertEquals("¥99.00元", text(home, R.id.walletMoney));

        assertTrue(screen(open(wallet, R.id.chargeRecord)).contains("+200.00元"));
        assertTrue(screen(open(wallet, R.id.withdrawRecord)).contains("-100.00元"));
        String detail = screen(open(wallet, R.id.mingxi));
        // The detail list must hold the fee line, its -1.00 and the 200.00 charge. The full text
        // is the failure message.
        assertTrue(detail, detail.contains("提现手续费\n") && detail.contains("-1.00元") && detail.contains("200.00元"));
    }

    @Test
    public void aWithdrawalWhoseFeeTakesItAboveTheBalanceIsRefused() throws Exception {
        member("13930000002", false);
        // The balance is exactly 100, but withdrawing 100 with the 1% fee needs 101.
        server.member("13930000002").balance = 100;
        ChargeActivity withdraw = start(new Intent(home(), ChargeActivity.class).putExtra("type", 2));
        enter(withdraw, "100");
        assertEquals("余额不足，不能进行下一步", ShadowToast.getTextOfLatestToast());
        // After the refusal, no pay-password screen is started.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }

    @Test
    public void withNoCardChosenNextStaysOff() throws Exception {
        registerAndLogin("13930000003", "abc123");
        ChargeActivity charge = start(new Intent(home(), ChargeActivity.class).putExtra("type", 1));
        // This member has no card, so the next button must not be clickable.
        assertFalse(charge.findViewById(R.id.c_next).isClickable());
    }

    private static void enter(ChargeActivity charge, String money) throws Exception {
        // Waits until the card message ends in "(3446)", so the card has loaded before the amount
        // is typed.
        waitFor(() -> text(charge, R.id.c_msg).endsWith("(3446)"));
        type(charge, R.id.c_money, money);
        click(charge, R.id.c_next);
    }

    /** Enters the amount, goes on, gives the pay password and waits for the tip. */
    private static void pay(ChargeActivity charge, String money, String tip) throws Exception {
        enter(charge, money);
        // The next started activity is the pay-password request. Returning RESULT_OK with no data
        // tells the charge screen the password was given.
        shadowOf(charge).receiveResult(shadowOf(charge).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The result dialog's text must begin with the expected tip.
        waitFor(() -> dialogText().startsWith(tip));
    }
}
