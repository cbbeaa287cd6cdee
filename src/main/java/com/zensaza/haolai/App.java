/*
 * Application class that initializes the image loader with default settings and holds process-wide
 * login state and a list of live activities. BaseActivity adds itself on create and removes itself
 * on destroy, so entries stay in creation order, and finishAllActivity closes every one of them.
 */
package com.zensaza.haolai;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    public static boolean isLogined = false;
    public static String token = "";
    //打开着的页面
    private static final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static Activity getFrontActivity() {
        // The last entry added counts as the front; the result is null when nothing is registered.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public static void finishAllActivity() {
        // Iterates over a copy so that changes to the list during finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // Cleared right away rather than waiting for each onDestroy to remove its entry.
        activityList.clear();
    }
}
