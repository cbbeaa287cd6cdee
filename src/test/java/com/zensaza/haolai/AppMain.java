/*
 * Starts a LoanServer and points the app at it through the HttpInterface system property. It then
 * builds HomeActivity, gives it about three seconds of main-looper time, prints every visible
 * non-empty text and stops the server.
 */
package com.zensaza.haolai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.haolai.Thread.HttpInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.loanserver.LoanServer;

/**
 * Runs the app the way it runs here (not a test): the server stand-in, then HomeActivity built by Robolectric,
 * then the texts the screen shows. README: mvn -q test -Dtest=AppMain
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {
    @Test
    public void run() throws Exception {
        LoanServer server = new LoanServer();
        // The port comes from the loanserver.port property and defaults to 0, the same value
        // ServerTest passes for a free port; start returns the address that goes into the
        // property.
        System.setProperty(HttpInterface.SERVER_PROPERTY, server.start(Integer.getInteger("loanserver.port", 0)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Thirty rounds of a 100 ms sleep followed by an idle let answers that arrive on network
        // threads be posted to the main looper and run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(home.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
