/*
 * Gets one contact's name and number through the system phone picker, asking for READ_CONTACTS
 * first.
 */
package com.zensaza.haolai.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 从通讯录选联系人：权限请求码2305，选择结果请求码2306
 */
public class ReadContactsUtil {
    private Activity activity;

    public ReadContactsUtil(Activity activity) {
        this.activity = activity;
    }

    public void doReadContact() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // This branch only requests the permission and does not open the picker; the host
            // calls doReadContact again after the grant arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 2305);
        } else {
            // The result comes back in the activity's onActivityResult with code 2306, and its
            // data URI is what parseContact expects.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 2306);
        }
    }

    /**
     * @return {姓名, 号码}，没有时为null
     */
    public String[] parseContact(Uri uri) {
        Cursor c = activity.getContentResolver().query(uri, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (c == null) return null;
        try {
            // Only the first row is read; closing in finally releases the cursor even if getString
            // throws.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }
}
