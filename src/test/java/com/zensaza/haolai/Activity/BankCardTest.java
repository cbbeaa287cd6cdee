/*
 * Exercises bank cards end to end against the test server: binding, listing, changing the default,
 * picking and deleting. It also checks that a number failing the check digit is refused before
 * anything is stored. The bank name is chosen by starting the bank list for a result. Its result
 * is then handed back to the bind screen with receiveResult, because Robolectric does not carry
 * results between activities on its own. The accepted and refused numbers differ only in their
 * final digit.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.zensaza.haolai.Activity.DialogActivity.CardSelectDialogActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class BankCardTest extends ServerTest {
    /**
     * This is the number the bind screen accepts. The list shows it in groups of four: 19 digits
     * give four full groups and a trailing group of three, "6222 0212 3456 7890 128".
     */
    private static final String NUMBER = "6222021234567890128";

    /**
     * Fills every bind field except the bank name, which each test sets in its own way.
     */
    private static void fill(Activity bind, String number) {
        type(bind, R.id.bankPhone, "13970000059");
        type(bind, R.id.bankNumber, number);
        type(bind, R.id.username, "张三");
        type(bind, R.id.idCard, "11010519491231002X");
    }

    @Test
    public void boundListedMadeDefaultPickedAndDeleted() throws Exception {
        registerAndLogin("13970000051", "abc123");
        final List<Map<String, Object>> cards = server.member("13970000051").cards;
        Activity bind = start(CardBindActivity.class);
        click(bind, R.id.bankName);
        // Peeking leaves the started request in the queue while keeping its intent for the
        // receiveResult call below.
        Intent asked = shadowOf(bind).peekNextStartedActivityForResult().intent;
        Activity banks = next(bind);
        ((ListView) banks.findViewById(R.id.cardList)).performItemClick(null, 0, 0);
        // Picking the first row of the bank list gives 中国工商银行, which the server must store.
        shadowOf(bind).receiveResult(asked, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        fill(bind, NUMBER);
        click(bind, R.id.submit);
        // cards is the server's live list, so this wait ends as soon as the bind request has been
        // stored.
        waitFor(() -> cards.size() == 1);
        assertEquals("中国工商银行", cards.get(0).get("bankName"));

        Activity list = start(CardListShowActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals("6222 0212 3456 7890 128", ((TextView) rows.getChildAt(0).findViewById(R.id.bankNumber)).getText().toString());
        // The first tap must change the row's label to 设为默认. Only the second tap must make the
        // server's bankStatus "1".
        rows.getChildAt(0).findViewById(R.id.updateState).performClick();
        waitFor(() -> "设为默认".equals(((TextView) rows.getChildAt(0).findViewById(R.id.updateState)).getText().toString()));
        rows.getChildAt(0).findViewById(R.id.updateState).performClick();
        waitFor(() -> "1".equals(cards.get(0).get("bankStatus")));

        Activity select = start(CardSelectDialogActivity.class);
        ((ListView) select.findViewById(R.id.cardList)).performItemClick(null, 0, 0);
        // The selection screen returns the chosen card as a map under the "data" extra.
        assertEquals(NUMBER, ((Map<?, ?>) shadowOf(select).getResultIntent().getSerializableExtra("data")).get("bankNumber"));

        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deletion only goes through after the confirm button in the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionConfirm).performClick();
        // Both the server list and the visible rows must be empty before the wait ends.
        waitFor(() -> cards.isEmpty() && rows.getChildCount() == 0);
    }

    @Test
    public void aCardNumberFailingTheLuhnCheckIsRefused() throws Exception {
        registerAndLogin("13970000052", "abc123");
        Activity bind = start(CardBindActivity.class);
        ((SuperTextView) bind.findViewById(R.id.bankName)).setRightString("中国银行");
        fill(bind, "6222021234567890127");
        click(bind, R.id.submit);
        // The toast is read at once with no wait, so the refusal happens on the device before any
        // request is sent.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.member("13970000052").cards.isEmpty());
    }
}
