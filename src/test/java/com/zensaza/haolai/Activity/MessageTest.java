/*
 * Checks messages against the test server: unread counts per kind, the home red point, and how
 * opening a kind marks it read. It also checks each kind's list and detail. A new member starts
 * with one welcome message, counted under kind 1. loanMessage clones the last stored message as a
 * kind-2 message and puts it at the front. The kinds screen is built with an ActivityController,
 * so the test can pause and resume it to reload the counts.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTest extends ServerTest {
    @Test
    public void unreadCountsShowAndOpeningAKindMarksItRead() throws Exception {
        registerAndLogin("13940000011", "abc123");
        HomeActivity home = start(HomeActivity.class);
        // redPoint is a static view, read once the home fragment has loaded the unread state.
        waitFor(() -> HomeFragment.redPoint.getVisibility() == View.VISIBLE);
        ActivityController<MessageClassActivity> classes = openClasses(home);
        waitFor(() -> "1".equals(text(classes.get(), R.id.classNum1)));
        click(classes.get(), R.id.class1);
        assertTrue(screen(next(classes.get())).contains("欢迎加入好来"));
        // Opening the kind marks the welcome message read with status "1".
        assertEquals("1", server.member("13940000011").messages.get(0).get("status"));
        // Pausing and resuming makes the screen fetch its counts again.
        classes.pause().resume();
        // A count that reaches zero hides its view, and with nothing unread the red point hides
        // too.
        waitFor(() -> classes.get().classNum1.getVisibility() == View.GONE && HomeFragment.redPoint.getVisibility() == View.GONE);
    }

    @Test
    public void eachKindIsCountedListedAndMarkedReadOnItsOwn() throws Exception {
        registerAndLogin("13940000012", "abc123");
        loanMessage("13940000012", "借款已放款");
        loanMessage("13940000012", "还款成功");
        HomeActivity home = start(HomeActivity.class);
        ActivityController<MessageClassActivity> classes = openClasses(home);
        waitFor(() -> "2".equals(text(classes.get(), R.id.classNum2)));
        assertEquals("1", text(classes.get(), R.id.classNum1));
        click(classes.get(), R.id.class2);
        Activity list = next(classes.get());
        String seen = screen(list);
        // The kind-2 list holds both loan messages and not the welcome message. The full text is
        // the failure message.
        assertTrue(seen, seen.contains("借款已放款") && seen.contains("还款成功") && !seen.contains("欢迎加入好来"));
        // Row 0 is the message inserted last, since each insert goes to the front.
        Activity detail = row(list, 0);
        assertEquals("还款成功", text(detail, R.id.topTitle));
        // The cloned message keeps the welcome message's content.
        assertTrue(text(detail, R.id.content).startsWith("注册成功，新人红包已放入您的账户"));
        classes.pause().resume();
        waitFor(() -> classes.get().classNum2.getVisibility() == View.GONE);
        assertEquals("1", text(classes.get(), R.id.classNum1));
        // Kind 1 is still unread, so the red point stays visible.
        assertEquals(View.VISIBLE, HomeFragment.redPoint.getVisibility());
    }

    @Test
    public void helpDetailShowsOneMessageAndAMissingOneIsAnError() throws Exception {
        registerAndLogin("13940000013", "abc123");
        HelpDetailActivity detail = start(message(0));
        assertEquals("欢迎加入好来", text(detail, R.id.topTitle));
        assertTrue(text(detail, R.id.content).startsWith("注册成功，新人红包已放入您的账户"));
        // substring(5, 16) takes characters 5 to 15. For a time written as yyyy-MM-dd HH:mm:ss
        // this is the MM-dd HH:mm part.
        assertEquals(((String) server.member("13940000013").messages.get(0).get("ctime")).substring(5, 16), text(detail, R.id.time));
        start(message(1));
        // This member has only the welcome message, so position 1 finds none.
        assertEquals("获取消息详情出错！", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<MessageClassActivity> openClasses(HomeActivity home) throws Exception {
        click(home, R.id.message);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageClassActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent instead of next, so the test keeps the controller to
        // pause and resume.
        ActivityController<MessageClassActivity> classes = Robolectric.buildActivity(MessageClassActivity.class, intent).setup();
        settle();
        return classes;
    }

    private static Intent message(int pos) {
        return new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("pos", pos).putExtra("tag", "3").putExtra("type", 1);
    }

    @SuppressWarnings("unchecked")
    private void loanMessage(String phone, String title) {
        List<Map<String, Object>> messages = server.member(phone).messages;
        // Copies the message, and below its news map, so that changing the clone leaves the
        // original untouched. A shallow copy alone would share the news map.
        Map<String, Object> m = new HashMap<>(messages.get(messages.size() - 1));
        Map<String, Object> news = new HashMap<>((Map<String, Object>) m.get("news"));
        news.put("title", title);
        m.put("news", news);
        m.put("oid", title);
        m.put("type", 2);
        // Inserted at index 0, so the latest call ends up first.
        messages.add(0, m);
    }
}
