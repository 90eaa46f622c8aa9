/*
 * Posts a single system notification and can clear all of them, getting the NotificationManager
 * from the context passed in. showNotification creates a channel with high importance on Android O
 * and later. It builds the notification with the app's icon, the given title and text, and
 * auto-cancel on tap. When ContextInfo.receiverClass is set, it adds a tap intent that starts that
 * class in a new task. Every post uses the same id, so a new notification replaces the one still
 * showing.
 */
package com.cyraFen.util.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyraFen.util.LogUtil;

/** 發送與清除系統通知 */
public class LocalNotificationUtil {
    private static final String CHANNEL_ID = "unity-game1";
    /** Not 1, the id that NotificationService uses to go foreground. */
    private static final int NOTIFICATION_ID = 2;
    private static final String TAG = "[Unity-LocalNotificationUtil]";

    /**
     * A null context gives null here instead of an exception, so both public methods log and
     * return without posting or clearing anything.
     */
    private static NotificationManager getManager(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "LocalNotificationUtil getManager context is null");
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[showNotification] manager is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every post with the same id, and creating a channel whose id already
            // exists does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // When no receiver class is set, the notification is still posted, but tapping it only
        // dismisses it.
        if (ContextInfo.receiverClass != null) {
            Intent intent = new Intent(context, ContextInfo.receiverClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        LogUtil.i(TAG, "[showNotification] " + title);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelAllNotification(Context context) {
        NotificationManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[cancelAllNotification] manager is null");
            return;
        }
        manager.cancelAll();
    }
}
