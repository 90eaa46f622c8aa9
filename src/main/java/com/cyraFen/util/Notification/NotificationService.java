/*
 * Runs as a foreground service that turns intents from AlarmReceiver into a system notification, a
 * floating window, or the closing of that window. Each start first puts the service in the
 * foreground with notification id 1, using the "unity-game1" channel from O on, then checks the
 * extras and dispatches on the action. From O, CustomTestInnerService is also started; it goes
 * foreground with the same id, then removes its notification and stops.
 */
package com.cyraFen.util.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyraFen.util.LogUtil;

public class NotificationService extends Service {

    /**
     * Same string values as AlarmUtil's extra keys, which is how the extras put by AlarmReceiver
     * are read here.
     */
    public static final String TITLE = "TITLE";
    public static final String TEXT = "TEXT";
    public static final String FLOATWINDOW_SHOW = "FLOATWINDOW_SHOW";
    public static final String NOTIFICATION_SHOW = "NOTIFICATION_SHOW";
    public static final String FLOATWINDOW_CLOSE = "FLOATWINDOW_CLOSE";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("[Unity-NotificationService]", "onStartCommand call");

        // A sticky restart by the system delivers a null intent; it is ignored, and
        // START_NOT_STICKY keeps the system from restarting the service again.
        if (intent == null)
            return START_NOT_STICKY;

        // startForeground has to follow startForegroundService soon after, or the system stops the
        // app with an error; below O a blank Notification is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(1,new Notification());
        }else{
            startService(new Intent(this, CustomTestInnerService.class));
            if(!startMyOwnForeground()) {
                return START_NOT_STICKY;
            }
        }
        String title = intent.getStringExtra(TITLE);
        String text = intent.getStringExtra(TEXT);

        // The two show actions need both extras to be non-empty; FLOATWINDOW_CLOSE carries none.
        if(!FLOATWINDOW_CLOSE.equals(intent.getAction()) && (title == null || title.isEmpty() || text == null || text.isEmpty())) {
            return START_NOT_STICKY;
        }

        if (NotificationService.NOTIFICATION_SHOW.equals(intent.getAction())) {
            LocalNotificationUtil.showNotification(this, title, text);
        } else if (NotificationService.FLOATWINDOW_SHOW.equals(intent.getAction())) {
            FloatWindowUtil.showFloatWindow(this, title, text);
        } else if(NotificationService.FLOATWINDOW_CLOSE.equals(intent.getAction())) {
            FloatWindowUtil.closeFloatWindow(this);
        }

        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart comes back through the null-intent check.
        return START_STICKY;
    }

    private boolean startMyOwnForeground(){
        // Channel id and name are the same string; the notification built below sets no title,
        // text or icon.
        NotificationChannel notificationChannel = new NotificationChannel("unity-game1", "unity-game1", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager == null) {
            return false;
        }
        manager.createNotificationChannel(notificationChannel);
        Notification notification = new NotificationCompat.Builder(this, "unity-game1").build();
        startForeground(1, notification);

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /* 以相同 id 進入前景後立即停止自身的輔助服務 */
    public static class CustomTestInnerService extends Service{

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startMyOwnForeground();
            // stopForeground(true) removes the notification this service posted under id 1, and
            // then the service ends itself.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        private boolean startMyOwnForeground(){
            NotificationChannel notificationChannel = new NotificationChannel("unity-game1", "unity-game1", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager == null) {
                return false;
            }
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, "unity-game1").build();
            startForeground(1, notification);
            return true;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }
}
