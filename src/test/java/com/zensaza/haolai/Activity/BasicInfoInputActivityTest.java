/*
 * Fills the basic-info form and checks that an ID number with a wrong final digit is refused on
 * the device, with nothing stored on the server. It then corrects the number, submits, and opens a
 * fresh form to see every saved field loaded back. Choice fields are set through pick, which taps
 * an item in the dialog the field opens. The two ID numbers differ only in their last character,
 * so that character alone decides the refusal.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.allen.library.SuperTextView;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BasicInfoInputActivityTest extends ServerTest {
    @Test
    public void aWrongIdNumberIsRefusedAndSavedFieldsComeBack() throws Exception {
        registerAndLogin("13970000011", "abc123");
        Activity select = start(PersonalInfoSelectActivity.class);
        click(select, R.id.basic);
        Activity basic = next(select);
        type(basic, R.id.edName, "张三");
        type(basic, R.id.edIDCard, "110105199001011234");
        type(basic, R.id.edAlipay, "13970000011");
        // Education item 5 must reload as 本科, and sex item 1 as 女.
        pick(basic, R.id.secEdu, R.id.listView, 5);
        pick(basic, R.id.sehSex, R.id.listView3, 1);
        type(basic, R.id.edChildren, "1");
        type(basic, R.id.edTime, "3");
        click(basic, R.id.submit);
        // The toast is checked straight after the click, so this validation runs before any
        // request.
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        // The server member's basic record stays null until a valid submit.
        assertNull(server.member("13970000011").basic);

        type(basic, R.id.edIDCard, "110105199001011232");
        click(basic, R.id.submit);
        waitFor(basic::isFinishing);
        // A new instance has none of the typed text, so every value below must come from what the
        // server saved.
        Activity again = start(BasicInfoInputActivity.class);
        assertEquals("张三", text(again, R.id.edName));
        assertEquals("110105199001011232", text(again, R.id.edIDCard));
        assertEquals("本科", ((SuperTextView) again.findViewById(R.id.secEdu)).getRightString());
        assertEquals("女", ((SuperTextView) again.findViewById(R.id.sehSex)).getRightString());
        assertEquals("1", text(again, R.id.edChildren));
        assertEquals("3", text(again, R.id.edTime));
    }

    /** Opens a field's choice dialog and taps an item, as the user picks. */
    static void pick(Activity activity, int field, int list, int index) throws Exception {
        // The dialog that click opens is ShadowDialog's latest, and list is looked up inside it.
        // The index is passed as both the position and the id.
        click(activity, field);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(list)).performItemClick(null, index, index);
    }
}
