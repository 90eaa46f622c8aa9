/*
 * Runs the notification plugin from start to finish under Robolectric. Each test schedules through
 * NotificationUtil, fires the alarm with AndroidHost (which also runs the services that alarm
 * starts), then checks the posted notifications, the float windows or the remaining alarms. The
 * tests expect the type argument to pick the outcome: 1 posts a notification, 0 opens a float
 * window, and -1 closes an open window. Static state in AlarmUtil and FloatWindowUtil is reset
 * before each test, so no window or manager is left over from the previous test.
 */
package com.cyraFen.util;

import static example.AndroidHost.alarms;
import static example.AndroidHost.app;
import static example.AndroidHost.fireNextAlarm;
import static example.AndroidHost.floatViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyraFen.util.Notification.AlarmUtil;
import com.cyraFen.util.Notification.ContextInfo;
import com.cyraFen.util.Notification.FloatWindowUtil;

import example.AndroidHost;
import free.cross.word.game.scramble.puzzles.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    /**
     * A fixed trigger time in milliseconds. fireNextAlarm sends the next alarm at once, so the
     * value only matters for comparing the scheduled time.
     */
    private static final long TIME = 2_000_000_000_000L;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a test, so clearing them means every test starts with no cached
        // AlarmManager and no open window.
        AndroidHost.resetStatics(AlarmUtil.class, "alarmManager");
        AndroidHost.resetStatics(FloatWindowUtil.class, "view", "mWindowManager", "isFloatWindowShowing");
        // The receiver class is passed by name and resolved here. callsWithoutContextDoNothing
        // clears this state again on its own.
        NotificationUtil.initContextInfo(app(), UnityPlayerActivity.class.getName());
        // Overlay permission is granted by default so that a float window can open; one test turns
        // it off to check the refusal.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Reads the shadow NotificationManager, so notifications removed by cancelNotification no
     * longer appear.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String shown(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void initContextInfoKeepsContextAndRejectsUnknownClass() {
        assertSame(app(), ContextInfo.context);
        assertSame(UnityPlayerActivity.class, ContextInfo.receiverClass);
        // An unknown class name must reach the caller as ClassNotFoundException rather than being
        // logged and ignored.
        assertThrows(ClassNotFoundException.class, () -> NotificationUtil.initContextInfo(app(), "no.such.Class"));
    }

    @Test
    public void notificationAlarmPostsNotificationThatOpensTheClass() throws Exception {
        NotificationUtil.setNotification(TIME, 1, "Title", "Text");
        // The alarm for a one-shot notification must be set for exactly the requested time.
        assertEquals(TIME, alarms().peekNextScheduledAlarm().triggerAtTime);

        fireNextAlarm();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Title", title(posted.get(0)));
        assertEquals("Text", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The tap target comes from the PendingIntent held by the notification, and its component
        // must be the class given at init.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // fireNextAlarm already removed the fired one-shot alarm, so this checks that firing did
        // not schedule another one.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void floatWindowAlarmShowsTextAndItsButtonsCloseOrPlay() throws Exception {
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        View window = floatViews().get(0);
        assertEquals("Title", shown(window, R.id.float_title_tv));
        assertEquals("Text", shown(window, R.id.float_text_tv));
        // The close button must remove the window.
        window.findViewById(R.id.float_close_tv).performClick();
        assertTrue(floatViews().isEmpty());

        // The first window is gone, so this second schedule opens a new window to test the play
        // button.
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        floatViews().get(0).findViewById(R.id.float_play_bt).performClick();
        assertTrue(floatViews().isEmpty());
        // The play button must both close the window and start the receiver class as an activity.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void floatWindowNeedsOverlayPermissionAndShowsOnceGranted() throws Exception {
        // Without overlay permission, firing must open no window and must not throw either.
        ShadowSettings.setCanDrawOverlays(false);
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        assertTrue(floatViews().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        assertEquals(1, floatViews().size());
    }

    @Test
    public void closeAlarmRemovesTheFloatWindow() throws Exception {
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        assertEquals(1, floatViews().size());

        // Type -1 is the close request, sent through the same alarm path; its title and text are
        // left empty.
        NotificationUtil.setNotification(TIME, -1, "", "");
        fireNextAlarm();
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void repeatingAlarmSchedulesTheNextOneIntervalLater() throws Exception {
        long interval = 60_000L;
        NotificationUtil.setNotificationRepeating(TIME, interval, 1, "Title", "Text");
        fireNextAlarm();

        assertEquals("Title", title(notifications().get(0)));
        ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // The next alarm is expected one interval after the fire, not after TIME. The 5 s
        // tolerance covers the time the test itself takes.
        assertEquals(System.currentTimeMillis() + interval, next.triggerAtTime, 5_000L);
    }

    @Test
    public void loopKeyRotatesTitlesAndTextsOneItemPerFireAndWraps() throws Exception {
        // Titles and texts split on "|" into parallel lists of three. With the key "loop" and a
        // last argument of 1, the first fire shows item 1 and each later fire shows the next item,
        // wrapping after the last.
        NotificationUtil.setNotificationRepeating(TIME, 60_000L, 1, "A|B|C", "a|b|c", "loop", 1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            fireNextAlarm();
            // Reads the first notification, since each fire is expected to replace the previous
            // one rather than add another.
            Notification notification = notifications().get(0);
            shown.append(title(notification)).append(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // Four fires starting at index 1 over three items: B, C, then wrap to A, then B again.
        assertEquals("BbCcAaBb", shown.toString());
    }

    @Test
    public void cancelRemovesAlarmAndNotificationsAndALateFireClosesTheWindow() throws Exception {
        // Sets up all three kinds of state that a cancel has to deal with: a posted notification,
        // an open float window and a pending repeating alarm.
        NotificationUtil.setNotification(TIME, 1, "Title", "Text");
        fireNextAlarm();
        NotificationUtil.setNotification(TIME, 0, "Title", "Text");
        fireNextAlarm();
        NotificationUtil.setNotificationRepeating(TIME, 60_000L, 0, "Title", "Text");

        // Cancel is expected to remove the alarm and the notifications but leave the window open;
        // only a later fire closes it.
        NotificationUtil.cancelNotification();

        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(notifications().isEmpty());
        assertEquals(1, floatViews().size());
        // FLAG_NO_CREATE returns the existing PendingIntent or null. The send therefore needs the
        // receiver's PendingIntent with request code 0 to still exist after cancel, and it
        // delivers a fire that arrives after the cancel.
        Intent receiver = new Intent(app(), AlarmUtil.AlarmReceiver.class);
        PendingIntent.getBroadcast(app(), 0, receiver, PendingIntent.FLAG_NO_CREATE).send();
        // The broadcast only starts a service, so the service has to be run here before the window
        // can close.
        AndroidHost.runStartedServices();
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void callsWithoutContextDoNothing() {
        // With no context or receiver class, each call must return without scheduling and without
        // throwing.
        ContextInfo.init(null, null);
        NotificationUtil.setNotification(TIME, 1, "Title", "Text");
        NotificationUtil.setNotificationRepeating(TIME, 60_000L, 1, "Title", "Text", "loop", 0);
        NotificationUtil.cancelNotification();
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
