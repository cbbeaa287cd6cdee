/*
 * Applies for the 极速贷 product from the home list. It turns the amount and term wheels one row
 * each, applies a coupon by handing the coupon list's result back, agrees to the terms and
 * confirms. It then checks the loan and coupon the server stored. The second test checks the order
 * in which the next button refuses: the agreement comes first, then the required auth.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.wx.wheelview.widget.WheelView;
import com.zensaza.haolai.Activity.DialogActivity.ShowSuccessActivity;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoanApplyTest extends WalletLoanTest {
    @Test
    public void appliesForAListedProductWithAmountTermAndCoupon() throws Exception {
        member("13930000011", true);
        HomeActivity home = home();
        // The home card must show the product with its top amount of 1000.
        assertTrue(screen(home).contains("极速贷\n最高可借1000元\n"));
        Activity list = open(home, R.id.allPro);
        assertTrue(screen(list).contains("优惠券:1张可用\n极速贷\n"));
        Activity submit = row(list, 0);
        waitFor(() -> text(submit, R.id.topTitle).equals("极速贷"));
        spin(submit, R.id.moneyWheel);
        spin(submit, R.id.timeWheel);
        // After one row on each wheel, T12 must show 80.00元.
        assertEquals("80.00元", text(submit, R.id.T12));
        Activity coupons = open(submit, R.id.selectCoupon);
        row(coupons, 0);
        // The coupon screen's own intent is handed back with its result, as the submit screen
        // receives it.
        shadowOf(submit).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // With the coupon applied, a 1000 loan shows 890.00元 to receive.
        assertEquals("890.00元", text(submit, R.id.getMoney));
        ((CheckBox) submit.findViewById(R.id.checkAgree)).setChecked(true);
        Activity sure = open(submit, R.id.next);
        click(sure, R.id.ok);
        // Confirming starts the success screen.
        assertEquals(ShowSuccessActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> loan = server.member("13930000011").loans.get(0);
        // The wheels' choice is stored as amount 1000.0 and a 14-day term.
        assertEquals(1000.0, loan.get("amount"));
        assertEquals("14", loan.get("loanDays"));
        // Using the coupon sets its state to "0".
        assertEquals("0", server.member("13930000011").coupons.get(0).get("state"));
    }

    @Test
    public void nextWantsTheAgreementAndTheRequiredAuth() throws Exception {
        member("13930000012", true);
        // Clearing the occupation leaves the required auth unfinished.
        server.member("13930000012").occupation = null;
        Activity submit = start(new Intent(home(), LoanDetailSubmitActivity.class).putExtra("oid", "p1"));
        // Waits until the static passBasic flag reads false before tapping next.
        waitFor(() -> !HomeActivity.passBasic);
        click(submit, R.id.next);
        // Without the agreement, next is refused first, as a toast.
        assertEquals("您还未同意用户使用借款协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) submit.findViewById(R.id.checkAgree)).setChecked(true);
        click(submit, R.id.next);
        assertEquals("请先完成必填项认证再申请借款", dialogText());
        // After the auth refusal, nothing is started.
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    /** Turns the wheel one row on. */
    private static void spin(Activity a, int id) throws Exception {
        // Scrolls by the height of the first child, which is one row.
        WheelView wheel = (WheelView) a.findViewById(id);
        wheel.scrollListBy(wheel.getChildAt(0).getHeight());
        // Reporting the idle state ends the scroll as a finished gesture would. settle then runs
        // the work this queued.
        wheel.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }
}
