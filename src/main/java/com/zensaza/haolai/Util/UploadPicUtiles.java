/*
 * Gets a picture for upload from either the camera or the gallery, scaled so its longer side is at
 * most 1600 pixels. showDia asks for the source, checks permissions through PermissonUtil and
 * either starts the matching activity or requests the permissions. The host activity receives the
 * results and calls getTakeBitmap or getPicBitmap. The camera path depends on takeUri, so the same
 * instance must be used from doTakePhoto through getTakeBitmap.
 */
package com.zensaza.haolai.Util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.io.InputStream;

/**
 * 拍照（请求码18，权限请求码19）或从相册选图（请求码17，权限请求码20）
 */
public class UploadPicUtiles {
    private static final String[] TAKE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PICK_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private Activity activity;
    /**
     * Target row created by doTakePhoto for the camera to write into; getTakeBitmap consumes and
     * clears it.
     */
    private Uri takeUri;

    public UploadPicUtiles(Activity activity) {
        this.activity = activity;
    }

    public void showDia() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // When permissions are missing only the request is made; the host must
                            // call doTakePhoto or doPickPhoto itself after the grant.
                            if (PermissonUtil.checkPermissionAllGranted(activity, TAKE_PERMISSIONS)) doTakePhoto();
                            else ActivityCompat.requestPermissions(activity, TAKE_PERMISSIONS, 19);
                        } else {
                            if (PermissonUtil.checkPermissionAllGranted(activity, PICK_PERMISSIONS)) doPickPhoto();
                            else ActivityCompat.requestPermissions(activity, PICK_PERMISSIONS, 20);
                        }
                    }
                })
                .show();
    }

    public void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting an empty MediaStore row yields a URI the camera can fill with the full-size
        // photo; if insert returns null the camera returns only a thumbnail.
        takeUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (takeUri != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, takeUri);
        activity.startActivityForResult(intent, 18);
    }

    public void doPickPhoto() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 17);
    }

    public Bitmap getPicBitmap(Context context, Intent data) {
        // Null when there is no result intent or no URI, e.g. the user backed out.
        return data == null || data.getData() == null ? null : decode(context, data.getData());
    }

    /**
     * 拍照结果：相机写入的图片，没有时取相机返回的缩略图
     */
    public Bitmap getTakeBitmap(Context context, Intent data) {
        Bitmap bitmap = takeUri == null ? null : decode(context, takeUri);
        // Deleting the row when nothing could be decoded keeps an empty entry from staying in the
        // gallery.
        if (bitmap == null && takeUri != null) context.getContentResolver().delete(takeUri, null, null);
        // Cleared so a later call cannot decode the previous photo again.
        takeUri = null;
        if (bitmap == null && data != null && data.getExtras() != null) bitmap = (Bitmap) data.getExtras().get("data");
        return bitmap;
    }

    // 长边缩到1600像素以内
    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels; the stream is
            // reopened afterwards because this read consumed it.
            o.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1600) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, yields null, which getTakeBitmap treats as
            // the cue to fall back to the thumbnail.
            return null;
        }
    }
}
