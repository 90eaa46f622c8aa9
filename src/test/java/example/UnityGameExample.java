/*
 * Runs the game's notification and float-window plugins on a Robolectric copy of the game activity
 * and prints each visible result. The steps run in a fixed order: a one-off notification, a
 * one-off float window, a rotating repeat that is then cancelled, and FloatWindowService's daily
 * reminder with its play and close buttons. Each step schedules an alarm and calls AndroidHost's
 * fireNextAlarm before reading the outcome, so later steps see the windows, alarms and counts the
 * earlier ones left.
 */
package example;

import static example.AndroidHost.alarms;
import static example.AndroidHost.app;
import static example.AndroidHost.fireNextAlarm;
import static example.AndroidHost.floatViews;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyraFen.util.NotificationUtil;

import free.cross.word.game.scramble.puzzles.FloatWindowService;
import free.cross.word.game.scramble.puzzles.R;
import free.cross.word.game.scramble.puzzles.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * Does the part of the game's Unity scripts: calls the two plugins as they do, and plays Android's
 * part where Android would act by itself. It prints what a player would see; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * Formats the title and text of the first float view; it calls get(0), so a window must be
     * showing.
     */
    private static String window() {
        View window = floatViews().get(0);
        CharSequence title = ((TextView) window.findViewById(R.id.float_title_tv)).getText();
        return "window '" + title + "' '" + ((TextView) window.findViewById(R.id.float_text_tv)).getText() + "'";
    }

    /**
     * Reads the first notification Robolectric's shadow recorded; get(0) throws
     * IndexOutOfBoundsException when none was posted.
     */
    private static String notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return "notification '" + notification.extras.getString(Notification.EXTRA_TITLE) + "' '"
                + notification.extras.getString(Notification.EXTRA_TEXT) + "'";
    }

    private static void click(int id) {
        floatViews().get(0).findViewById(id).performClick();
    }

    @Test
    public void playTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Makes Settings.canDrawOverlays answer true; FloatWindowServiceTest shows no window
        // appears without it.
        ShadowSettings.setCanDrawOverlays(true);
        long soon = System.currentTimeMillis() + 60_000L;

        NotificationUtil.initContextInfo(game, UnityPlayerActivity.class.getName());
        NotificationUtil.setNotification(soon, 1, "Daily puzzle", "A new puzzle is waiting");
        fireNextAlarm();
        System.out.println("type 1: " + notification());

        NotificationUtil.setNotification(soon, 0, "Word bonus", "Find three words today");
        fireNextAlarm();
        System.out.println("type 0: " + window());
        click(R.id.float_close_tv);
        System.out.println("after close: windows " + floatViews().size());

        // Titles and texts are split on a single pipe; four fires against three entries let the
        // printout show what follows the last one.
        NotificationUtil.setNotificationRepeating(soon, 60_000L, 1, "A|B|C", "a|b|c", "loop", 0);
        for (int i = 0; i < 4; i++) {
            fireNextAlarm();
            System.out.println("rotation " + i + ": " + notification());
        }
        NotificationUtil.cancelNotification();
        System.out.println("after cancelNotification: alarms " + alarms().getScheduledAlarms().size());

        // FloatWindowService takes its texts separated by a double pipe, unlike NotificationUtil
        // above.
        FloatWindowService.setNotificationText(game, "Your streak is waiting||Beat yesterday's score");
        // Hour 19, minute 0, repeating daily; FloatWindowServiceTest expects the first trigger on
        // the next day at the given hour.
        FloatWindowService.setAlarm(game, 19, 0, AlarmManager.INTERVAL_DAY);
        System.out.println("daily alarm at " + new java.util.Date(alarms().peekNextScheduledAlarm().triggerAtTime));
        fireNextAlarm();
        System.out.println("daily reminder: " + ((TextView) floatViews().get(0).findViewById(R.id.float_text_tv)).getText());
        click(R.id.float_play_bt);
        // Robolectric records a started activity rather than running it, so the next recorded
        // intent gives the class play opened.
        System.out.println("play opened " + shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        fireNextAlarm();
        click(R.id.float_close_tv);
        System.out.println("close count " + FloatWindowService.getCloseNotificationCount(game));
        fireNextAlarm();
        FloatWindowService.closeFloat(game);
        // The window count is read only after runStartedServices, the same pair
        // closeFloatRemovesTheWindow uses before asserting the window is gone.
        AndroidHost.runStartedServices();
        System.out.println("after closeFloat: windows " + floatViews().size() + ", alarms " + alarms().getScheduledAlarms().size());
    }
}
