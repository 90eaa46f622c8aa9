package com.cyraFen.util;

import android.content.Context;

import com.cyraFen.util.Notification.AlarmUtil;
import com.cyraFen.util.Notification.ContextInfo;
import com.cyraFen.util.Notification.LocalNotificationUtil;

/**
 * 排程系統通知
 */
public class NotificationUtil {

    /**
     * Must run before the other methods, since they pass ContextInfo.context and AlarmUtil only
     * logs and returns on a null context. receiverClassStr must be a fully qualified class name.
     */
    public static void initContextInfo(Context context, String receiverClassStr) throws ClassNotFoundException {
        ContextInfo.init(context, Class.forName(receiverClassStr));
    }

    /**
     * 設定系統排程通知
     *
     * @param timeInMls 排程通知觸發時間
     * @param type 通知種類，-1：一閃而逝；0：彈出小視窗；1：發送系統通知
     * @param title 通知 Title 字串
     * @param text 通知內文字串
     */
    public static void setNotification(long timeInMls, int type, String title, String text){
        AlarmUtil.setAlarm(ContextInfo.context, timeInMls, type, title, text);
    }

    /**
     * 設定重複發送的系統通知
     *
     * @param timeInMls 排程通知觸發時間
     * @param intervalMillis 間隔時間：毫秒
     * @param type 通知種類，-1：一閃而逝；0：彈出小視窗；1：發送系統通知
     * @param title 通知 Title 字串
     * @param text 通知內文字串
     */
    public static void setNotificationRepeating(long timeInMls, long intervalMillis, int type, String title, String text){
        AlarmUtil.setAlarmRepeating(ContextInfo.context, timeInMls, intervalMillis, type, title, text);
    }

    /**
     * 設定重複發送輪替的系統通知
     *
     * @param timeInMls 排程通知觸發時間
     * @param intervalMillis 間隔時間：毫秒
     * @param type 通知種類，-1：一閃而逝；0：彈出小視窗；1：發送系統通知
     * @param title 通知 Title 字串
     * @param text 通知內文字串
     * @param loopKey Alarm 識別字串
     * @param loopIndex 目前的 Index 值
     */
    public static void setNotificationRepeating(long timeInMls, long intervalMillis, int type, String title, String text, String loopKey, int loopIndex){
        // Title and text may hold items separated by "|". Each fire shows the item at loopIndex,
        // then moves on to the next one and wraps back to 0. Rotation only happens when loopKey is
        // non-empty.
        AlarmUtil.setAlarmRepeating(ContextInfo.context, timeInMls, intervalMillis, type, title, text, loopKey, loopIndex);
    }

    /** 取消所有正在排程的系統通知 */
    public static void cancelNotification() {
        AlarmUtil.cancelAlarm(ContextInfo.context);
        // Removes the pending alarm and also clears any notifications that were already posted.
        LocalNotificationUtil.cancelAllNotification(ContextInfo.context);
    }

}
