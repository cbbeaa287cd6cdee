/*
 * Opens the strategies list, the help centre and the about page from the home tabs, without
 * logging in, and checks their titles and texts. Detail pages render HTML in a WebView. page reads
 * back the data last passed to loadDataWithBaseURL through Robolectric's shadow.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;

import org.junit.Test;

public class HelpTest extends ServerTest {
    @Test
    public void helpCentreStrategiesAndAboutOpenFromTheTabs() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.raiders);
        // Opens row 0 of the strategies list as a detail page.
        Activity raider = row(next(home), 0);
        assertEquals("新手借款攻略", text(raider, R.id.topTitle));
        assertTrue(page(raider).contains("先完成认证，再使用新人红包借款"));
        click(home, R.id.tab_me);
        click(home, R.id.help);
        Activity help = next(home);
        String seen = screen(help);
        assertTrue(seen, seen.contains("如何申请借款？") && seen.contains("续期怎么收费？"));
        // Row 1 of the help list is the repayment question.
        Activity detail = row(help, 1);
        assertEquals("如何还款？", text(detail, R.id.topTitle));
        assertTrue(page(detail).contains("从钱包余额中扣款"));
        click(home, R.id.about);
        // The about page shows plain text in a TextView, not in the WebView.
        assertEquals("好来是一款小额借款应用，申请简单，审核快速，到账及时。", text(next(home), R.id.content));
    }

    private static String page(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }
}
