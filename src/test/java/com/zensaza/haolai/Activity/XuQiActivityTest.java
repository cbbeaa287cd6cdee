/*
 * Renews a lent loan. The renewal screen lists a 7-day option at 25.00 and a 14-day option at
 * 40.00; picking the first and confirming takes 25 from the wallet and pushes the due date out by
 * seven days. With the balance set to 10, confirming instead shows the top-up dialog and leaves
 * the screen open.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zensaza.haolai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class XuQiActivityTest extends WalletLoanTest {
    @Test
    public void renewingALoanMovesItsDueDate() throws Exception {
        String oid = lent("13930000041");
        home();
        Activity xuqi = open(detail(oid, 2), R.id.xuqi);
        assertTrue(screen(xuqi).contains("25.00元\n续期7天\n40.00元\n续期14天\n"));
        row(xuqi, 0);
        Activity sure = open(xuqi, R.id.ok);
        assertTrue(screen(sure).startsWith("续期\n续期金额\n¥25.00\n"));
        click(sure, R.id.ok);
        assertEquals("申请续期成功", ShadowToast.getTextOfLatestToast());
        // The 425 lent into the wallet less the 25 renewal fee leaves 400.
        assertEquals(400, server.member("13930000041").balance, 0);
        Activity loan = detail(oid, 5);
        assertEquals("续期7天", text(loan, R.id.tip));
        // The first 15 characters are the five-character label and a ten-character ISO date. The
        // loan's 7 days plus the 7-day renewal put that date 14 days from today.
        assertEquals("到期时间：" + LocalDate.now().plusDays(14), text(loan, R.id.t4).substring(0, 15));
    }

    @Test
    public void shortOfBalanceItKeepsTheChargeOfferOpen() throws Exception {
        String oid = lent("13930000042");
        server.member("13930000042").balance = 10;
        home();
        Activity xuqi = open(detail(oid, 2), R.id.xuqi);
        row(xuqi, 0);
        Activity sure = open(xuqi, R.id.ok);
        click(sure, R.id.ok);
        assertTrue(dialogText().startsWith("余额不足，请充值"));
        assertFalse(sure.isFinishing());
    }
}
