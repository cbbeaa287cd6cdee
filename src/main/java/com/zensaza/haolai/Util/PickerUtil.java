/*
 * Shows a plain list dialog and reports the chosen index and text to one static listener.
 */
package com.zensaza.haolai.Util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class PickerUtil {
    /**
     * Static and shared, so the listener set last receives clicks from every picker, including
     * dialogs already open.
     */
    private static OnPickerClickListener listener;

    public interface OnPickerClickListener {
        void onPickerClick(int which, String data);
    }

    public static void setOnPickerClickListener(OnPickerClickListener l) {
        listener = l;
    }

    /**
     * 弹出单选列表，选中后回调 OnPickerClickListener
     */
    public static void showPicker(Activity activity, final List<String> items) {
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // items is read at click time; changing the list after showing can
                            // change the reported text or put which out of range.
                            listener.onPickerClick(which, items.get(which));
                        }
                    }
                })
                .show();
    }
}
