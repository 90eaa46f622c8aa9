/*
 * Schedules exact wake-up alarms that later become a floating window or a system notification, and
 * cancels them. The public setters pack type, title, text, interval and optional loop data into a
 * broadcast PendingIntent for AlarmReceiver and hand it to AlarmManager. When the alarm fires,
 * onReceive picks the strings to show, re-arms the alarm itself if the interval is positive, and
 * starts NotificationService with a show or close action. Every PendingIntent here uses request
 * code 0 and the same target, and the system ignores extras when matching them, so there is only
 * one pending alarm: a new one replaces the old and overwrites its extras.
 */
package com.cyraFen.util.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyraFen.util.LogUtil;

import java.util.Calendar;

/** 系統排程通知類別 */
public class AlarmUtil {
    /**
     * Cached from the first non-null context passed to getManager and reused afterwards, including
     * by AlarmReceiver.
     */
    private static AlarmManager alarmManager;

    /**
     * Extra keys shared by the scheduling side and AlarmReceiver; TITLE and TEXT also hold the
     * same values as NotificationService's keys, so a change here must be made there too.
     */
    private static final String TYPE = "TYPE";
    private static final String TITLE = "TITLE";
    private static final String TEXT = "TEXT";
    private static final String INTERVALMILLIS = "INTERVALMILLIS";
    private static final String LOOPKEY = "LOOPKEY";
    private static final String LOOPINDEX = "LOOPINDEX";
    private static final String TAG = "[Unity-AlarmUtil]";

    /** 取得 系統 AlarmManager */
    private static AlarmManager getManager (Context context) {
        // Returns null instead of throwing; the public setters and cancelAlarm check for null and
        // log.
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil GetManager context is null");
            return null;
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        return alarmManager;
    }

    /** 產生 取消排程所需的 Pending Intent */
    private static PendingIntent createPendingIntent (Context context) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil createPendingIntent context is null");
            return null;
        }

        // No extras are needed: PendingIntent matching ignores extras, so this intent matches
        // whatever alarm the setters last scheduled.
        Intent intent = new Intent(context, AlarmReceiver.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and swaps in this intent's
        // extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 產生 設定排程通知所需的 Pending Intent */
    private static PendingIntent createPendingIntent (Context context, int type, String title, String text, long intervalMillis) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil createPendingIntent context is null");
            return null;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(TITLE, title);
        intent.putExtra(TEXT, text);
        // setAlarm passes -1 here, which AlarmReceiver treats as no repeat because it re-arms only
        // when the interval is positive.
        intent.putExtra(INTERVALMILLIS, intervalMillis);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 產生 設定排程通知所需的 Pending Intent */
    private static PendingIntent createPendingIntent (Context context, int type, String title, String text, long intervalMillis, String loopKey, int loopIndex) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil createPendingIntent context is null");
            return null;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(TITLE, title);
        intent.putExtra(TEXT, text);
        intent.putExtra(INTERVALMILLIS, intervalMillis);
        // loopKey and loopIndex let AlarmReceiver rotate through "|"-separated titles and texts;
        // loopIndex is the position to show on the next firing.
        intent.putExtra(LOOPKEY, loopKey);
        intent.putExtra(LOOPINDEX, loopIndex);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 取消 AlarmManager 所有排程 */
    public static void cancelAlarm(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil cancelAlarm context is null");
            return;
        }

        AlarmManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[cancelAlarm] manager is null");
            return;
        }

        LogUtil.i(TAG, "[cancelAlarm] called");
        PendingIntent sender = createPendingIntent(context);
        // Cancels the single pending alarm whatever its extras, because it shares target and
        // request code 0 with every alarm made here.
        manager.cancel(sender);

        // Builds a PendingIntent whose intent carries TYPE -1, the value AlarmReceiver maps to
        // closing the floating window; FLAG_UPDATE_CURRENT writes that extra into the matching
        // PendingIntent, which is not handed to the manager here.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(TYPE, -1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm (Context context, long timeInMls, int type, String title, String text) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil setAlarm context is null");
            return;
        }

        AlarmManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[setAlarm] manager is null");
            return;
        }

        // The Calendar is used only to print the trigger time in readable form in the log.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMls);
        LogUtil.i(TAG, "[setAlarm] called, time = " + cal.getTime());

        PendingIntent sender = createPendingIntent(context, type, title, text, -1);
        // From M, setExactAndAllowWhileIdle lets the alarm fire during Doze; KitKat through L use
        // setExact because plain set may be batched there; below KitKat set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        }
    }

    public static void setAlarmRepeating (Context context, long timeInMls, long intervalMillis, int type, String title, String text) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil setAlarmRepeating context is null");
            return;
        }

        AlarmManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[setAlarmRepeatingMain] manager is null");
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMls);
        LogUtil.i(TAG, "[setAlarmRepeating] called, time = " + cal.getTime());

        PendingIntent sender = createPendingIntent(context, type, title, text, intervalMillis);
        // From KitKat on, a one-shot exact alarm is set and AlarmReceiver re-arms it after each
        // firing using the interval carried in the extras; only below KitKat does setRepeating
        // make the system repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMls, intervalMillis, sender);
        }
    }

    public static void setAlarmRepeating (Context context, long timeInMls, long intervalMillis, int type, String title, String text, String loopKey, int loopIndex) {
        if (context == null) {
            LogUtil.e(TAG, "AlarmUtil setAlarmRepeating context is null");
            return;
        }

        AlarmManager manager = getManager(context);
        if (manager == null) {
            LogUtil.e(TAG, "[setAlarmRepeatingMain] manager is null");
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMls);
        LogUtil.i(TAG, "[setAlarmRepeating] called, time = " + cal.getTime());

        // Like the other repeating form, but adds the loop key and start index, which
        // AlarmReceiver advances on every firing.
        PendingIntent sender = createPendingIntent(context, type, title, text, intervalMillis, loopKey, loopIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, timeInMls, sender);
        } else {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMls, intervalMillis, sender);
        }
    }

    /** 接收到系統排程通知的動作 */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("[Unity-AlarmReceiver]", "[onReceive]");
            // A missing TYPE also defaults to -1 and so takes the close branch.
            int type = intent.getIntExtra(TYPE, -1);

            if (type == -1) {
                Intent i = new Intent(context, NotificationService.class);
                i.setAction(NotificationService.FLOATWINDOW_CLOSE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            } else {
                String title = intent.getStringExtra(TITLE);
                String text = intent.getStringExtra(TEXT);
                long intervalMillis = intent.getLongExtra(INTERVALMILLIS, -1);
                String loopKey = intent.getStringExtra(LOOPKEY);
                int loopIndex = intent.getIntExtra(LOOPINDEX, -1);
                String notificationTitle = title;
                String notificationText = text;

                // Rotation runs only with a non-empty loopKey and a non-negative index. Example:
                // title "A|B", text "x|y|z", loopIndex 2: minSize and countNum are 2, the index
                // wraps to 0, "A" and "x" are shown and 1 is kept for the next firing. With a
                // single title "T" and the same text, countNum is 3 and "T" is shown with each
                // text part in turn.
                if (loopKey != null && !loopKey.isEmpty() && loopIndex >= 0) {
                    String[] titleSplit = title.split("\\|");
                    String[] textSplit = text.split("\\|");

                    if (titleSplit != null && textSplit != null) {
                        int minSize = Math.min(titleSplit.length, textSplit.length);
                        int countNum = (titleSplit.length == 1) ? textSplit.length : minSize;

                        if(loopIndex >= countNum)
                            loopIndex = 0;

                        // A one-part title is reused for every text part; countNum then equals the
                        // text count, so the index stays in range for textSplit.
                        notificationTitle = (titleSplit.length > 1) ? titleSplit[loopIndex] : title;
                        notificationText = textSplit[loopIndex];
                        loopIndex++;
                    }
                }

                // Re-arms with the full unsplit title and text and the advanced loopIndex, so the
                // next firing shows the next part. The time is counted from now, so gaps follow
                // the actual firing time rather than the first scheduled one. Re-arming here
                // happens only on KitKat and above.
                if (intervalMillis > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getManager(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis
                                , createPendingIntent(context, type, title, text, intervalMillis, loopKey, loopIndex));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getManager(context).setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis
                                , createPendingIntent(context, type, title, text, intervalMillis, loopKey, loopIndex));
                    }
                }

                Intent i = new Intent(context, NotificationService.class);
                i.putExtra(TITLE, notificationTitle);
                i.putExtra(TEXT, notificationText);
                // Type 0 opens the floating window; every other type reaching this branch posts a
                // system notification.
                i.setAction(type == 0 ? NotificationService.FLOATWINDOW_SHOW : NotificationService.NOTIFICATION_SHOW);
                // From O the service has to be started with startForegroundService, and
                // NotificationService then calls startForeground on each start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            }
        }
    }
}
