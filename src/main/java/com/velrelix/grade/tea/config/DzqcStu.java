/*
 * Application class that keeps itself in a static field on creation, starts JPush, and tracks
 * activities. exit finishes each activity passed to addActivity, in insertion order, and then ends
 * the process.
 */
package com.velrelix.grade.tea.config;

import android.app.Activity;
import android.app.Application;
import android.media.SoundPool;

import cn.jpush.android.api.JPushInterface;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class DzqcStu extends Application {
    private static DzqcStu app;

    public final String PREF_USERNAME = "username";

    public static boolean isDebug = true;
    public static SoundPool soundPool = null;
    private List<Activity> activityList = new LinkedList<Activity>();


    @Override
    public void onCreate() {
        app = this;
        initJpush();
    }

    private void initJpush() {
        JPushInterface.setDebugMode(false); // 上线时设为false

        JPushInterface.init(this); // 初始化 JPush
    }

    public static DzqcStu getInstance() {
        // If onCreate has not yet stored the running instance, this constructs a new, separate
        // object instead.
        if (app == null) {
            app = new DzqcStu();
        }
        return app;
    }

    public static InputStream getKeyStore() {
        return null;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

}
