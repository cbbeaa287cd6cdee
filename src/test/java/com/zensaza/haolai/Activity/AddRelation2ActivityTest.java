/*
 * Drives the emergency-contact flow against the test server: it logs in, opens the auth tab's
 * other entry, picks the urgent option, fills two contact rows and submits. It then checks what
 * the server stored for the second row. Submitting the reopened screen unchanged must finish it
 * and leave that contact's oid as it was. Leaving the auth tab and coming back must show its state
 * as done.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddRelation2ActivityTest extends ServerTest {
    @Test
    public void savedContactsShowDoneOnTheAuthTab() throws Exception {
        registerAndLogin("13970000031", "abc123");
        final HomeActivity home = start(HomeActivity.class);
        // The auth tab is only tapped once the static login flag is set.
        waitFor(() -> App.isLogined);
        click(home, R.id.tab_auth);
        click(home, R.id.other);
        Activity select = next(home);
        click(select, R.id.urgent);
        Activity add = next(select);
        // The second argument is the list position tapped in the relation dialog: row one takes
        // position 0 and row two takes position 5.
        fill(add.findViewById(R.id.child1), 0, "李四", "13970000032");
        fill(add.findViewById(R.id.child2), 5, "王五", "13970000033");
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        // contacts index 1 is the second row, the one filled with 王五.
        assertEquals("王五", server.member("13970000031").contacts.get(1).get("name"));
        Object oid = server.member("13970000031").contacts.get(1).get("oid");
        // Nothing is typed on this screen, so submitting only succeeds on what it loads for the
        // saved contacts.
        Activity again = start(AddRelation2Activity.class);
        click(again, R.id.submit);
        waitFor(again::isFinishing);
        assertEquals(oid, server.member("13970000031").contacts.get(1).get("oid"));

        // Switching to another tab and back is what makes the auth tab show its state again.
        click(home, R.id.tab_index);
        click(home, R.id.tab_auth);
        waitFor(() -> "已认证".equals(text(home, R.id.otherState)));
    }

    /** Picks the relation from its list; name and phone are set as the contact pick sets them. */
    private static void fill(View row, int relation, String name, String phone) throws Exception {
        // Tapping the relation field opens a dialog, which becomes ShadowDialog's latest. The
        // relation index is passed to performItemClick as both the position and the id.
        row.findViewById(R.id.relation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, relation, relation);
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.phone)).setText(phone);
    }
}
