/*
 * Receives the alarm broadcasts scheduled by addTimingLocalNotification and posts a notification
 * from their extras, titled with the app's label from NotificationUtils.getAppName.
 */
package com.prinenor.mspbridgeplugin.plugins.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HadesLocalNotificationReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION = "HADES_LOCAL_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();// get the action
        if (action.equals(NOTIFICATION)) {

            String alertbody = intent.getStringExtra("alertbody");
            String localDate = intent.getStringExtra("localDate");
            String sound = intent.getStringExtra("sound");
            // When an extra is missing, iscache falls back to true and identifer falls back to 1.
            boolean iscache = intent.getBooleanExtra("iscache", true);
            int identifer = intent.getIntExtra("identifer", 1);

            // 获取应用程序的名称
            String appName = NotificationUtils.getAppName(context);
            NotificationUtils notificationUtils = new NotificationUtils(context);
            // The sound extra and the localDate extra pass straight through, so their empty and
            // epoch-millisecond rules in NotificationUtils apply here too.
            notificationUtils.sendNotification(appName, alertbody, iscache, sound, localDate, identifer);
        }
    }
}
