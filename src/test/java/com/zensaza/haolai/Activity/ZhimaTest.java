/*
 * Covers the Zhima screens in two ways. The identify form is filled and submitted, and the screen
 * it starts must be XueXinIdentifyActivity with a url under the server's /zhima path. The upload
 * screen is reached from the auth tab and given a picked gallery image; once submitted, the
 * member's zhima value must be "2" and the reopened auth tab must show the under-review text.
 */
package com.zensaza.haolai.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.zensaza.haolai.App;
import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;
import com.zensaza.haolai.ServerTest;
import com.zensaza.haolai.Thread.HttpInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ZhimaTest extends ServerTest {
    @Test
    public void identifyOpensTheServersAuthorisationPage() throws Exception {
        registerAndLogin("13970000041", "abc123");
        final Activity identify = start(ZhimaIdentifyActivity.class);
        type(identify, R.id.id, "13970000041");
        type(identify, R.id.name, "张三");
        type(identify, R.id.pwd, "11010519491231002X");
        click(identify, R.id.next);
        // The next screen starts only once the server has answered, so the intent is peeked until
        // it appears and only then taken.
        waitFor(() -> shadowOf(identify).peekNextStartedActivity() != null);
        Intent page = shadowOf(identify).getNextStartedActivity();
        assertEquals(XueXinIdentifyActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(System.getProperty(HttpInterface.SERVER_PROPERTY) + "/zhima?t="));
    }

    @Test
    public void theUploadedScreenshotPutsZhimaUnderReview() throws Exception {
        registerAndLogin("13970000042", "abc123");
        HomeActivity.canAuthShenFen = true;
        final HomeActivity home = start(HomeActivity.class);
        waitFor(() -> App.isLogined);
        click(home, R.id.tab_auth);
        click(home, R.id.zhimaUpload);
        final Activity upload = next(home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(upload, R.id.img);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Clicking list item 1 of the chooser dialog starts an activity for a result; its intent
        // is peeked so that the gallery result can be delivered back against it.
        Intent gallery = shadowOf(upload).peekNextStartedActivityForResult().intent;
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is made in memory and served for a content URI through the shadow content
        // resolver, so returning that URI as the gallery result gives the screen a real image to
        // read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(upload.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        click(upload, R.id.submit);
        waitFor(upload::isFinishing);
        assertEquals("2", server.member("13970000042").zhima);

        // Switching away and back to the auth tab refreshes it, and the under-review text is
        // polled for.
        click(home, R.id.tab_index);
        click(home, R.id.tab_auth);
        waitFor(() -> "审核中".equals(text(home, R.id.idCardState)));
    }
}
