/*
 * Checks the loan history grid's count per state, a state's list, a loan's detail and the overdue
 * fine. counts joins the six grid cells in order with spaces. The first test makes one lent loan
 * and asks for two more, then calls the server's review with false. The second test moves a lent
 * loan's expiry three days into the past.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zensaza.haolai.R;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LoanHistoryTest extends WalletLoanTest {
    @Test
    public void countsLoansByStateListsOneStateAndShowsALoan() throws Exception {
        lent("13930000021");
        for (int i = 0; i < 2; i++) {
            // Each request goes through ask, which waits for the callback c.
            ask(c -> http.addBasicBorrowing(425, 500, "7", 25, 0.05, 30, 20, 0, 0, "p1", "", c));
        }
        server.review("13930000021", false);
        Activity grid = start(HistoryGridActivity.class);
        // The lent, pending and reviewed loans show up as one each in the first, second and fourth
        // cells.
        assertEquals("1笔 1笔 0笔 1笔 0笔 0笔", counts(grid));
        Activity lent = open(grid, R.id.t12);
        assertTrue(screen(lent).contains("已放款\n合计借款金额(元)\n500.00\n极速贷\n还有7天还款\n500.00元\n"));
        Activity loan = row(lent, 0);
        assertEquals("借款金额：500.00元", text(loan, R.id.t11));
        assertEquals("借款天数：7天", text(loan, R.id.t12));
        // "到期时间：" is 5 characters, and LocalDateTime's first 10 are the date, so only the first 15
        // characters are compared and the time is ignored.
        assertEquals("到期时间：" + LocalDateTime.now().plusDays(7).toString().substring(0, 10), text(loan, R.id.t4).substring(0, 15));
    }

    @Test
    public void anOverdueLoanOwesADailyFine() throws Exception {
        lent("13930000022");
        // Written in the same yyyy-MM-dd HH:mm:ss form, three days back.
        server.member("13930000022").loans.get(0).put("expireTime",
                LocalDateTime.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        Activity grid = start(HistoryGridActivity.class);
        assertEquals("0笔 0笔 1笔 0笔 0笔 0笔", counts(grid));
        Activity overdue = open(grid, R.id.t21);
        assertEquals("500.00", text(overdue, R.id.n1));
        // A fine of 15.00 on 500.00 over 3 days is 5.00 a day, 1% of the amount.
        assertEquals("15.00", text(overdue, R.id.n2));
        Activity loan = row(overdue, 0);
        assertEquals("已逾期3天", text(loan, R.id.tip));
        // 500.00 principal plus the 15.00 fine is 515.00.
        assertEquals("515.00", text(loan, R.id.money));
        assertEquals("逾期费用：15.00元", text(loan, R.id.yuFee));
    }

    private static String counts(Activity grid) {
        return text(grid, R.id.n11) + " " + text(grid, R.id.n12) + " " + text(grid, R.id.n21) + " "
                + text(grid, R.id.n22) + " " + text(grid, R.id.n31) + " " + text(grid, R.id.n32);
    }
}
