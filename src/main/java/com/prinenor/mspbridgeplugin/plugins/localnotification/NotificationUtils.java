/*
 * Builds and posts the notifications for the plugin and the receiver. sendNotification chooses a
 * path by API level. On 26 and above it makes sure the default channel exists and builds with
 * Notification.Builder. When a custom sound file is found, that path also moves the notification
 * onto a channel for that sound. Below 26 it builds with NotificationCompat.Builder and sets the
 * sound on the notification itself. Both builders share the same steps: look up the launcher icon
 * or fall back to a system icon, use the date as the timestamp, and fall back to the default
 * sound. Static helpers read the app's label and draw its icon into a Bitmap.
 */
package com.prinenor.mspbridgeplugin.plugins.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.prinenor.mspbridgeplugin.HadesFileUtils;
import com.prinenor.mspbridgeplugin.ResourceReflect;

import java.io.File;

public class NotificationUtils extends ContextWrapper {

    /**
     * Filled lazily and cached for this instance by getManager, which every use goes through.
     */
    private NotificationManager manager;
    /**
     * On API 26 and above, a notification with the default sound is posted on this channel, and
     * one with its own sound on a channel for that sound, id + "_" + the sound's name.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";

    public NotificationUtils(Context base) {
        super(base);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // sendNotification calls this before every API 26+ post. Creating a channel whose id
        // already exists is allowed, and it does not reset that channel's importance or sound.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);

    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String body, boolean iscache, String sound, String date) {

        // Looks up "ic_launcher" among drawable resources of this package. A result of 0 means not
        // found, so the system icon is used instead.
        int appIconResId = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());

        if (appIconResId <= 0) {
            appIconResId = android.R.drawable.stat_notify_more;
        }

        // Starts on the default channel. The custom-sound branch switches the notification to its
        // own channel.
        final Notification.Builder builder = new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(appIconResId)
                .setAutoCancel(true);

        // date must be empty or decimal epoch milliseconds. Any other text throws
        // NumberFormatException out of sendNotification to its caller.
        if (!date.isEmpty()) {
            builder.setWhen(Long.parseLong(date));
        }

        // A non-empty sound is a file name looked up under "sounds" by HadesFileUtils.getSysFile,
        // with iscache passed through. A sound that can't be had falls back to the default.
        File notificationSound = null;
        if (!sound.isEmpty()) {
            try {
                notificationSound = HadesFileUtils.getSysFile(getApplicationContext(), "sounds", iscache, sound, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (notificationSound == null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            Uri soundFileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                soundFileUri = HadesFileUtils.getUriForFile(getApplicationContext(), notificationSound);
            } else {
                soundFileUri = Uri.fromFile(notificationSound);
            }
            builder.setSound(soundFileUri);
            // A channel's sound wins over the builder's, and is fixed once the channel exists.
            NotificationChannel channel = new NotificationChannel(id + "_" + sound, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundFileUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            getManager().createNotificationChannel(channel);
            // The channel id depends only on the sound name. For example, sound "ding.mp3" gives
            // "channel_1_ding.mp3", and a later file with the same name keeps the first channel's
            // sound URI.
            builder.setChannelId(channel.getId());
        }
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(String title, String body, boolean iscache, String sound, String date) {

        // Resolves the icon through ResourceReflect rather than getIdentifier, with the same
        // fallback when the id is 0 or less.
        int appIconResId = ResourceReflect.getResourceId((Context) this, "ic_launcher", "drawable");

        if (appIconResId <= 0) {
            appIconResId = android.R.drawable.stat_notify_more;
        }

        // Built without a channel id. This path only runs below API 26, where channels do not
        // exist, so the sound set on the builder is the one that plays.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(appIconResId)
                .setAutoCancel(true);

        if (!date.isEmpty()) {
            builder.setWhen(Long.parseLong(date));
        }

        File notificationSound = null;
        if (!sound.isEmpty()) {
            try {
                notificationSound = HadesFileUtils.getSysFile(getApplicationContext(), "sounds", iscache, sound, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (notificationSound == null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            Uri soundFileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                soundFileUri = HadesFileUtils.getUriForFile(getApplicationContext(), notificationSound);
            } else {
                soundFileUri = Uri.fromFile(notificationSound);
            }

            builder.setSound(soundFileUri);
        }
        return builder;
    }

    /**
     * identifer is the notify id, so posting again with the same value replaces the earlier
     * notification. On API 26+ the default channel is created before building, because a post to a
     * channel that does not exist is not shown.
     */
    public void sendNotification(String title, String body, boolean iscache, String sound, String date, int identifer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(title, body, iscache, sound, date).build();
            getManager().notify(identifer, notification);
        } else {
            Notification notification = getNotification_25(title, body, iscache, sound, date).build();
            getManager().notify(identifer, notification);
        }
    }

    /**
     * 获取应用程序的名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 获取应用程序的Bitmap
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }
}
