/*
 * Repays a lent loan from its detail screen, opened with type 2. With the wallet topped up by a
 * charge of 100, the repayment of 500 is accepted, examineState becomes "6", and the finish
 * screen's popup leads to a transfer page. With no top-up, the loan stays at "2" and a dialog
 * offers a charge that starts ChargeActivity with type 1.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zensaza.haolai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class RepayTest extends WalletLoanTest {
    @Test
    public void repaysFromTheBalanceThenOffersPayByTransfer() throws Exception {
        String oid = lent("13930000031");
        ask(c -> http.charge(CARD, "100", c));
        home();
        Activity sure = open(detail(oid, 2), R.id.repay);
        // screen() joins every visible text with newlines, so this checks that the title, the
        // label and the amount of 500.00 come first and in that order.
        assertTrue(screen(sure).startsWith("还款\n还款金额\n¥500.00\n"));
        click(sure, R.id.ok);
        assertEquals("6", server.member("13930000031").loans.get(0).get("examineState"));
        // lent() puts 425 into the wallet; 425 plus the 100 charged is 525, and repaying 500
        // leaves 25.
        assertEquals(25, server.member("13930000031").balance, 0);
        assertEquals("申请还款成功", ShadowToast.getTextOfLatestToast());
        Activity finish = next(sure);
        assertEquals("¥ 500.00元", text(finish, R.id.paySum));
        // The due date is seven days from today, matching the 7-day term that lent() applies for.
        assertEquals("到期日 " + LocalDate.now().plusDays(7), text(finish, R.id.t22));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.alipay_pay).performClick();
        assertEquals("支付宝收款", text(next(sure), R.id.topTitle));
    }

    @Test
    public void shortOfBalanceItOffersACharge() throws Exception {
        String oid = lent("13930000032");
        home();
        Activity sure = open(detail(oid, 2), R.id.repay);
        click(sure, R.id.ok);
        assertEquals("2", server.member("13930000032").loans.get(0).get("examineState"));
        assertTrue(dialogText().startsWith("余额不足，请充值"));
        ShadowDialog.getLatestDialog().findViewById(R.id.actionConfirm).performClick();
        Intent charge = shadowOf(sure).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(1, charge.getIntExtra("type", 0));
    }
}
