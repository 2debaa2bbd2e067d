/*
 * Bridge calls that take a JSON string and a callback id and always answer through invokeSuccessJs
 * with {"msg":"success"} or through invokeErrJs with the exception's message. addLocalNotification
 * posts a notification at once through NotificationUtils. addTimingLocalNotification puts the
 * notification fields into a broadcast Intent for HadesLocalNotificationReceiver and hands it to
 * AlarmManager, so the receiver posts the notification later. closeTimingLocalNotification
 * rebuilds a matching PendingIntent from the same timeIdentifer to cancel that alarm.
 */
package com.prinenor.mspbridgeplugin.plugins.localnotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class HadesBridgeLocalNotificationPlugin extends HadesPlugin {

    private NotificationManager notifyManager;

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }

    public void addLocalNotification(String jsonStr, String callbackid) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // identifer becomes the id given to NotificationManager.notify, so posting again with
            // the same value replaces the shown notification. A missing required key makes getInt
            // or getString throw JSONException, which the catch reports through invokeErrJs.
            int identifer = jsonObject.getInt("identifer");
            String localDate = jsonObject.getString("date");
            String alertbody = jsonObject.getString("alertbody");
            String alertTitle = jsonObject.getString("title");
            // A missing "iscache" key leaves the default of true.
            boolean iscache = true;
            if (jsonObject.has("iscache")) {
                iscache = jsonObject.getBoolean("iscache");
            }
            if (notifyManager == null) {
                notifyManager = (NotificationManager) webView.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // An empty date is passed on unchanged, so NotificationUtils sets no timestamp. Other
            // text must match the pattern and is parsed in the device's default time zone into
            // epoch milliseconds, kept as a decimal string. Text that does not match throws
            // ParseException, which is reported through invokeErrJs.
            if (!localDate.isEmpty()) {
                SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                localDate = dtFormat.parse(localDate).getTime() + "";
            }

            NotificationUtils notificationUtils = new NotificationUtils(webView.getContext());
            // This empty string goes into sendNotification's sound parameter, so the notification
            // gets the default sound.
            String channelId = "";
            notificationUtils.sendNotification(alertTitle, alertbody, iscache, channelId, localDate, identifer);

            JSONObject retObject = new JSONObject();
            retObject.put("msg", "success");
            invokeSuccessJs(callbackid, retObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * timeIdentifer is the PendingIntent request code and is the key closeTimingLocalNotification
     * needs to cancel the alarm. A later call with the same timeIdentifer replaces the alarm's
     * extras with its own.
     */
    public void addTimingLocalNotification(String jsonStr, String callbackid) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int identifer = jsonObject.getInt("identifer");
            int timeIdentifer = jsonObject.getInt("timeIdentifer");
            // localDate is not parsed here. The receiver later passes it to NotificationUtils,
            // which runs Long.parseLong on it, so it must be empty or epoch milliseconds as
            // digits.
            String localDate = jsonObject.getString("localDate");
            String alertbody = jsonObject.getString("alertbody");
            // sound names a file that NotificationUtils looks up under "sounds". An empty sound
            // gives the default sound.
            String sound = jsonObject.getString("sound");

            boolean iscache = true;
            if (jsonObject.has("iscache")) {
                iscache = jsonObject.getBoolean("iscache");
            }

            // trigger is wall-clock epoch milliseconds because the alarm uses RTC_WAKEUP. interval
            // is in milliseconds, and zero or less schedules a single alarm instead of a repeating
            // one.
            long trigger = jsonObject.getLong("trigger");
            long interval = jsonObject.getLong("interval");

            Intent notificationIntent = new Intent(webView.getContext(), HadesLocalNotificationReceiver.class);
            // The action must equal HadesLocalNotificationReceiver.NOTIFICATION, or the receiver
            // ignores the broadcast. It is also part of the Intent identity that
            // closeTimingLocalNotification has to rebuild.
            notificationIntent.setAction("HADES_LOCAL_NOTIFICATION");
            notificationIntent.putExtra("alertbody", alertbody);
            notificationIntent.putExtra("localDate", localDate);
            notificationIntent.putExtra("sound", sound);
            notificationIntent.putExtra("iscache", iscache);
            notificationIntent.putExtra("identifer", identifer);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(webView.getContext(), timeIdentifer, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) webView.getContext().getSystemService(Context.ALARM_SERVICE);
            if (interval > 0) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, trigger, interval, pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
            }

            JSONObject retObject = new JSONObject();
            retObject.put("msg", "success");
            invokeSuccessJs(callbackid, retObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }

    /**
     * Extras are not part of PendingIntent matching. Rebuilding only the component, the action and
     * the request code therefore finds the alarm set with the same timeIdentifer.
     */
    public void closeTimingLocalNotification(String jsonStr, String callbackid) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int timeIdentifer = jsonObject.getInt("timeIdentifer");

            Intent notificationIntent = new Intent(webView.getContext(), HadesLocalNotificationReceiver.class);
            notificationIntent.setAction("HADES_LOCAL_NOTIFICATION");
            // With flags 0, getBroadcast returns the existing PendingIntent or creates a new one.
            // Cancelling an unknown timeIdentifer therefore still reports success.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(webView.getContext(), timeIdentifer, notificationIntent, 0);
            AlarmManager am = (AlarmManager) webView.getContext().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);

            JSONObject retObject = new JSONObject();
            retObject.put("msg", "success");
            invokeSuccessJs(callbackid, retObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackid, e.getMessage());
        }
    }
}
