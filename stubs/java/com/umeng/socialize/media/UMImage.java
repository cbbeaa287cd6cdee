// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;

/** A picture from the app's resources; the stand-in hands only text and links to the apps. */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
