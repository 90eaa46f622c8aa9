/*
 * Checks FloatWindowService on a Robolectric game activity: texts and alarm times go in through
 * its static calls, alarms are fired with AndroidHost's fireNextAlarm, and results are read from
 * the float views, preferences through Util, the shadow alarm and notification managers, and the
 * log. setUp runs before each test, so each starts with overlays allowed and debug logging on.
 * Within a test, later asserts depend on what earlier fires and clicks stored.
 */
package free.cross.word.game.scramble.puzzles;

import static example.AndroidHost.alarms;
import static example.AndroidHost.app;
import static example.AndroidHost.fireNextAlarm;
import static example.AndroidHost.floatViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import example.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private Activity activity;

    @Before
    public void setUp() {
        // The flag is static, so a true left by playOpensTheGameAndMarksTheResume or
        // activityResumeStoresTheDayAndClearsTheFlag could otherwise carry into the next test.
        FloatWindowService.isResumeFromFloatWindow = false;
        // nullContextsAreLoggedAndReturn counts log lines and needs this;
        // debugDisabledSilencesTheLogs turns it off itself.
        FloatWindowService.setDebugEnable(true);
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static String shownText() {
        return ((TextView) floatViews().get(0).findViewById(R.id.float_text_tv)).getText().toString();
    }

    private static void click(int id) {
        floatViews().get(0).findViewById(id).performClick();
    }

    /**
     * Turns an alarm's epoch milliseconds into a Calendar in the default time zone, so hour and
     * minute asserts are in local time.
     */
    private static Calendar trigger(ScheduledAlarm alarm) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.triggerAtTime);
        return cal;
    }

    @Test
    public void dailyAlarmFiresTomorrowAndShowsAStoredText() throws Exception {
        FloatWindowService.setNotificationText(app(), "a||b||c");
        assertEquals("a||b||c", Util.getPrefer(app(), "notification_text_name", ""));

        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(DAY, alarm.interval);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Only the day is compared, so the trigger is expected tomorrow at 9:15 even when 9:15
        // today is still ahead.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), trigger(alarm).get(Calendar.DAY_OF_YEAR));
        assertEquals(9, trigger(alarm).get(Calendar.HOUR_OF_DAY));
        assertEquals(15, trigger(alarm).get(Calendar.MINUTE));

        fireNextAlarm();
        // Any one of the three texts passes: a shown "b" is a substring of "a b c".
        assertTrue("a b c".contains(shownText()));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatViews().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is read as the service's foreground notification; it must carry a channel id the
        // manager has registered.
        Notification foreground = shadowOf(manager).getNotification(1);
        assertNotNull(foreground.getChannelId());
        assertNotNull(manager.getNotificationChannel(foreground.getChannelId()));
    }

    @Test
    public void theLastShownIndexIsNeverDrawnTwiceInARow() throws Exception {
        FloatWindowService.setNotificationText(app(), "first||second");
        // Marks index 0 as last shown, so with two texts only index 1 may be picked: the window
        // shows "second" and 1 is stored back.
        Util.savePrefer(app(), "notification_text_index", 0);
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        fireNextAlarm();
        assertEquals("second", shownText());
        assertEquals(1, Util.getPrefer(app(), "notification_text_index", 0));
    }

    @Test
    public void withoutTextsTheDefaultTextShowsAndWithoutPermissionNothingUntilGranted() throws Exception {
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        fireNextAlarm();
        assertEquals("A new Daily Challenge is ready for you! Accept it now!", shownText());
        click(R.id.float_close_tv);

        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission a fire adds no window; once permission returns, the next fire
        // shows exactly one.
        fireNextAlarm();
        assertTrue(floatViews().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        fireNextAlarm();
        assertEquals(1, floatViews().size());
    }

    @Test
    public void threeClosesInARowMoveTheAlarmToEveryThreeDays() throws Exception {
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        int[] clicks = {R.id.float_close_tv, R.id.float_play_bt, R.id.float_close_tv, R.id.float_close_tv};
        for (int id : clicks) {
            fireNextAlarm();
            click(id);
            assertTrue(floatViews().isEmpty());
        }
        // After these four clicks the alarm still repeats daily and the close count reads 3.
        assertEquals(DAY, alarms().peekNextScheduledAlarm().interval);
        assertEquals(3, FloatWindowService.getCloseNotificationCount(app()));

        fireNextAlarm();
        click(R.id.float_close_tv);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // One more close moves the alarm to every three days at 17:30, raises the count to 4, and
        // replaces the alarm rather than adding a second.
        assertEquals(3 * DAY, alarm.interval);
        assertEquals(17, trigger(alarm).get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger(alarm).get(Calendar.MINUTE));
        assertEquals(4, FloatWindowService.getCloseNotificationCount(app()));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void playOpensTheGameAndMarksTheResume() throws Exception {
        // A stored count of 2 shows that play sets it back to 0.
        Util.savePrefer(app(), "notification_close_continue_count", 2);
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        fireNextAlarm();
        click(R.id.float_play_bt);

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(FloatWindowService.isResumeFromFloatWindow);
        assertEquals(0, Util.getPrefer(app(), "notification_close_continue_count", -1));
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void closeFloatRemovesTheWindow() throws Exception {
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        fireNextAlarm();
        assertEquals(1, floatViews().size());

        FloatWindowService.closeFloat(activity);
        // The window is asserted gone only after runStartedServices, not straight after
        // closeFloat.
        AndroidHost.runStartedServices();
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void activityResumeStoresTheDayAndClearsTheFlag() {
        FloatWindowService.isResumeFromFloatWindow = true;
        FloatWindowService.activityResume(app());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Util.getPrefer(app(), "last_app_start_day", 0));
        assertFalse(FloatWindowService.isResumeFromFloatWindow);
    }

    @Test
    public void cancelAlarmLeavesNoAlarm() {
        FloatWindowService.setAlarm(activity, 9, 15, DAY);
        FloatWindowService.cancelAlarm(app());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void debugDisabledSilencesTheLogs() {
        FloatWindowService.setDebugEnable(false);
        // Cleared after the switch so setUp's logs do not count; the null-context call below would
        // log if debug were on, as the next test shows.
        ShadowLog.clear();
        FloatWindowService.setNotificationText(app(), "a||b");
        FloatWindowService.getCloseNotificationCount(null);
        assertTrue(ShadowLog.getLogsForTag("FloatWindowService").isEmpty());
    }

    @Test
    public void nullContextsAreLoggedAndReturn() {
        // Only the four null-context calls below are counted; together they must leave four
        // entries under the tag.
        ShadowLog.clear();
        FloatWindowService.setNotificationText(null, "a");
        FloatWindowService.closeFloat(null);
        FloatWindowService.cancelAlarm(null);
        assertEquals(0, FloatWindowService.getCloseNotificationCount(null));
        assertEquals(4, ShadowLog.getLogsForTag("FloatWindowService").size());
    }

    @Test
    public void playServicesAreAbsentUnderRobolectric() {
        // The test expects Util to report Google Play services missing under Robolectric.
        assertFalse(Util.isGooglePlayServicesAvailable(app()));
    }
}
