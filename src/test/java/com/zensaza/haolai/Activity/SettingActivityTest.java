/*
 * Checks two settings actions. For the cache, a file is written into the image loader's disk cache
 * directory; the cache row must report its size, and after the click it must read 0.00M with the
 * file gone. For logging out, a saved-account login first fills every home tab; the exit popup
 * must then reset the tabs to their logged-out texts, finish both screens, start LoginActivity,
 * blank the saved password and drop the push alias.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.allen.library.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.Util.SharedPreferencesUtil;
import com.zensaza.haolai.fragment.MeFragment;
import com.zensaza.haolai.fragment.NewAuthFragment;
import com.zensaza.haolai.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class SettingActivityTest extends ServerTest {
    @Test
    public void clearsTheImageCache() throws Exception {
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "picture"))) {
            // 512 * 1024 bytes is half a mebibyte, which the row formats as 0.50M.
            out.write(new byte[512 * 1024]);
        }
        SettingActivity setting = start(SettingActivity.class);
        SuperTextView clearCache = (SuperTextView) setting.findViewById(R.id.clearCache);
        assertEquals("0.50M", clearCache.getRightString());
        click(setting, R.id.clearCache);
        // The row is read again only after 500 ms of main-looper time has run, giving any posted
        // or delayed update the chance to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0.00M", clearCache.getRightString());
        assertFalse(new File(dir, "picture").exists());
    }

    @Test
    public void logsOutToTheLoginScreen() throws Exception {
        registerAndLogin("13910000601", "abc123");
        // The flag is cleared after registerAndLogin, so the home screen has to log in again from
        // the saved phone and password; waitFor polls for that.
        App.isLogined = false;
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> App.isLogined);
        // Each tab is opened so that its fragment exists and fills in before the logout has
        // something to clear.
        home.tabAuth.performClick();
        home.tabWallet.performClick();
        home.tabMe.performClick();
        waitFor(() -> "13910000601".equals(MeFragment.name.getText().toString()));
        Context jpush = RuntimeEnvironment.getApplication();
        assertEquals("13910000601", jpush.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        click(home, R.id.setting);
        SettingActivity setting = (SettingActivity) next(home);
        click(setting, R.id.exitMS);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit2).performClick();
        settle();
        assertFalse(App.isLogined);
        assertEquals("立即登录/注册", MeFragment.name.getText().toString());
        assertEquals("", WalletFragment.walletMoney.getText().toString());
        assertEquals("未认证", NewAuthFragment.instance.phoneState.getText().toString());
        assertTrue(home.isFinishing() && setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getData(setting, "userPwd", "x"));
        assertNull(jpush.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }
}
