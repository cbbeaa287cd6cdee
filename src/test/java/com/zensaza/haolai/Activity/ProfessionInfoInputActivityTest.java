/*
 * Fills in the occupation screen reached from PersonalInfoSelectActivity and submits it. It then
 * opens a fresh ProfessionInfoInputActivity and checks that the job, city and company name come
 * back, so saving and reloading are tested as one round trip through the LoanServer.
 */
package com.zensaza.haolai.Activity;

import static com.zensaza.haolai.Activity.BasicInfoInputActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allen.library.SuperTextView;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfessionInfoInputActivityTest extends ServerTest {
    @Test
    public void theOccupationIsSavedAndReloaded() throws Exception {
        registerAndLogin("13970000021", "abc123");
        Activity select = start(PersonalInfoSelectActivity.class);
        click(select, R.id.job);
        Activity job = next(select);
        pick(job, R.id.secJob, R.id.listView, 0);
        pick(job, R.id.secIncome, R.id.listView2, 2);
        type(job, R.id.edCompanyName, "好来科技");
        click(job, R.id.secCity);
        // The city is chosen in two alert dialogs: row 2 of the first list, then row 0 of the
        // second. The reload below expects both picks to read back as one joined string in
        // secCity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(job, R.id.edAddress, "中山路1号");
        click(job, R.id.submit);
        // Submitting goes over the network, so the test polls until the screen finishes before it
        // starts a new screen to read the data back.
        waitFor(job::isFinishing);

        Activity again = start(ProfessionInfoInputActivity.class);
        assertEquals("程序员", ((SuperTextView) again.findViewById(R.id.secJob)).getRightString());
        assertEquals("河北省石家庄市", ((SuperTextView) again.findViewById(R.id.secCity)).getRightString());
        assertEquals("好来科技", text(again, R.id.edCompanyName));
    }
}
