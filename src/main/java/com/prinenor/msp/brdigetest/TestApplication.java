/*
 * Application class that, at startup, installs multidex, optionally starts the push and cloud-talk
 * SDKs, and sets up routing and media helpers. It also tracks activities through one lifecycle
 * callback object. The callbacks keep a static list of created activities and a
 * started-minus-stopped counter, which the static foreground checks read. The static context is
 * only set in onCreate, so getContext and both process checks need onCreate to have run first.
 */
package com.prinenor.msp.brdigetest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.com.oblenex.star.cloudtalk.CloudTalk_Sdk;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravorio.mobilesp.crossapp.BaseApplication;
import com.common.openapi.ClassInstanceManager;
import com.prinenor.mspbridgeplugin.plugins.abb.CloudIntentService;
import com.prinenor.mspbridgeplugin.plugins.push.CloudTalkBackInterface;
import com.lechange.demo.tools.MediaPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class TestApplication extends BaseApplication {
    /**
     * Holds each activity from creation until destruction; entries are added and removed only by
     * the lifecycle callbacks below.
     */
    private static List<Activity> activityList = new ArrayList<>();

    /**
     * Started count minus stopped count; above zero means at least one activity is visible.
     * Example: A started, B started, A stopped gives 1.
     */
    private static int activityCount = 0;
    private static Context mContext;
    /**
     * Local class name of the activity that started most recently; it is not cleared when that
     * activity stops.
     */
    private static String currentActivityName = "";

    Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            currentActivityName = activity.getLocalClassName();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(activity);
        }
    };


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before any class of a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();


        // The switch is read from the private "push" preferences, and a missing key reads as 0, so
        // the push and cloud-talk SDKs stay off unless "isPush" was stored as 1.
        SharedPreferences push = getSharedPreferences("push", MODE_PRIVATE);
        int isPush = push.getInt("isPush", 0);
        //推送
        if (isPush == 1) {
            JPushInterface.init(this);
            JPushInterface.setDebugMode(true);     //正式环境关闭
            CloudTalk_Sdk.pushInit(this, CloudIntentService.class); // 关联激光推送
            CloudTalkBackInterface ctbi = new CloudTalkBackInterface(this);
            // The same CloudTalkBackInterface instance is passed for both listener arguments.
            CloudTalk_Sdk.cloudTalkInit(this, ctbi, ctbi);             // 初始化云对讲
        }
        // Registered inside onCreate, before any activity is created, so the list and counter see
        // every activity of the process.
        registerActivityLifecycleCallbacks(callbacks);

        //ARoute
        // 这两行必须写在init之前，否则这些配置在init过程中将无效
        ARouter.openDebug();
        ARouter.openLog();

        ARouter.init(this);
        MediaPlayHelper.initContext(getApplicationContext());
        ClassInstanceManager.newInstance().init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Answers from the lifecycle counter only, with no system query.
     */
    public static boolean isForeGround() {
        return activityCount > 0;
    }

    // 检测当应用在前台运行，不在前台时将任务切回前台
    public static boolean isForegroundRunning() {
        // Looks for a running process whose name equals this package name and whose importance is
        // foreground. If none matches, or the system returns a null list, it calls bringToFront
        // and still reports false.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && mContext.getPackageName().equals(runningAppProcessInfo.processName)) {
                    return true;
                }
            }
        }

        bringToFront();
        return false;
    }

    public static void bringToFront() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks and moves the first one whose top activity belongs to this
        // package to the front; nothing happens when none matches.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {

            if (info.topActivity.getPackageName().equals(mContext.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                return;
            }
        }
    }


}
