package com.cyraFen.util.Notification;

import android.content.Context;

/** The context and the class that Unity hands to NotificationUtil.initContextInfo. */
public class ContextInfo {
    public static Context context;
    /** Opened when the user taps a posted notification. */
    public static Class<?> receiverClass;

    public static void init(Context context, Class<?> receiverClass) {
        ContextInfo.context = context;
        ContextInfo.receiverClass = receiverClass;
    }
}
