/*
 * A foreground service shows a reminder banner across the top of the screen when a repeating alarm
 * fires, and lets the user dismiss it or open the game activity. AlarmReceiver gets the broadcast
 * scheduled by setAlarm_Main and starts the service with ACTION_SHOW. onStartCommand then picks
 * one of the "||"-separated texts stored by setNotificationText and builds the overlay. Any other
 * action, such as the one closeFloat sends, removes the banner and stops the service. State is
 * shared through Util's preference file: the text list, the last shown index, total and
 * consecutive close counts, and the day the app was last started.
 */
package free.cross.word.game.scramble.puzzles;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Random;

public class FloatWindowService extends Service {

    private static final String TAG = "FloatWindowService";
    /**
     * Guards showFloatWindow so a second ACTION_SHOW is ignored while a banner is up; removeView
     * resets it.
     */
    private boolean isFloatWindowShowing = false;
    private WindowManager mWindowManager;
    /**
     * Holds the most recently inflated banner, which removeView detaches.
     */
    private View mFloatView;
    private static final String ACTION_SHOW = "action_show";
    private static final String ACTION_CLOSE = "action_close";
    /**
     * Total closes ever, read by getCloseNotificationCount; the next key counts consecutive closes
     * and is reset to 0 by the play button.
     */
    private static final String NOTIFICATION_CLOSE_COUNT = "notification_close_count";
    private static final String NOTIFICATION_CLOSE_CONTINUE_COUNT = "notification_close_continue_count";
    private static final String NOTIFICATION_TEXT_INDEX = "notification_text_index";
    private static final String NOTIFICATION_TEXT_NAME = "notification_text_name";
    private static final String LAST_APP_START_DAY = "last_app_start_day";

    /**
     * Gates both logging and printed stack traces; it stays true until setDebugEnable changes it.
     */
    private static boolean debugEnable = true;
    /**
     * Set by the play button and cleared by activityResume.
     */
    public static boolean isResumeFromFloatWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the alarm receiver starts this service with
        // startForegroundService, which requires startForeground to be called soon after, so this
        // runs first thing in onCreate. From Android O on, its notification needs a channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, TAG).build());
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Log("[onCreate]");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log("[onStartCommand]");
        // A null intent or an empty action does nothing except return.
        if(intent != null && intent.getAction() != null && intent.getAction().length() != 0){

            // Every other non-empty action, not only ACTION_CLOSE, falls to the close branch.
            if(ACTION_SHOW.equals(intent.getAction())){
                String notificationTextList = Util.getPrefer(this, NOTIFICATION_TEXT_NAME, "");
                if(notificationTextList == null || notificationTextList.length() == 0){
                    Log("notification text is null or empty, did you set it!");
                    showFloatWindow("A new Daily Challenge is ready for you! Accept it now!");
                }else{
                    // split takes a regex, so the pipes are escaped; for example "A||B||C" gives
                    // three texts.
                    String[] notificationTextStr = notificationTextList.split("\\|\\|");
                    Random rand = new Random();
                    int index = rand.nextInt(notificationTextStr.length);
                    // avoid showing the same text twice in a row
                    if(index == Util.getPrefer(this, NOTIFICATION_TEXT_INDEX, 0)){
                        index++;
                        index %= notificationTextStr.length;
                    }

                    Util.savePrefer(this, NOTIFICATION_TEXT_INDEX, index);
                    Log("notification text index = " + index);
                    showFloatWindow(notificationTextStr[index]);
                }
            }
            else{
                Log("[action close]");
                removeView();
                stopSelf();
            }

            Log("[return command]");
            // START_NOT_STICKY means the system won't recreate the service after killing it; the
            // next alarm starts it again.
            return START_NOT_STICKY;
        }
        Log("intent is null or intent action is null");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log("onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    /**
     * Does nothing if no banner was ever inflated. WindowManager throws if the view isn't
     * attached, and that exception is caught here. The flag is cleared either way.
     */
    private void removeView() {
        if(mWindowManager == null || mFloatView == null)
            return;
        try{
            mWindowManager.removeView(mFloatView);
        }catch (Exception e) {
            if(debugEnable){
                e.printStackTrace();
            }
        }
        isFloatWindowShowing = false;
    }

    private void showFloatWindow(String notificationText) {
        if(isFloatWindowShowing)
            return;
        Log("show float window");
        final int DEFAULT_HEIGHT = 182;
        // 182 dp converted to pixels; for example, at density 2.0 this gives 364 px.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT, getResources().getDisplayMetrics());

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // API 20 to 23 uses TYPE_TOAST, API 26 and up uses TYPE_APPLICATION_OVERLAY, and API 19
        // and below, 24 and 25 use TYPE_PHONE.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START|Gravity.TOP;
        params.height = height;
        params.y = -height;
        params.windowAnimations = android.R.style.Animation_Toast;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so the window manager can attach it; the second showFloatWindow
        // relies on getParent() being null.
        mFloatView = inflater.inflate(R.layout.float_view, null);
        TextView closeText = mFloatView.findViewById(R.id.float_close_tv);
        Button playButton = mFloatView.findViewById(R.id.float_play_bt);
        TextView notificationTextView = mFloatView.findViewById(R.id.float_text_tv);

        notificationTextView.setText(notificationText);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int continueCount;
                // Each close bumps both the total and the consecutive counter before the banner is
                // removed.
                int count = Util.getPrefer(v.getContext(), NOTIFICATION_CLOSE_COUNT, 0);
                count++;
                Util.savePrefer(v.getContext(), NOTIFICATION_CLOSE_COUNT, count);
                continueCount = Util.getPrefer(v.getContext(), NOTIFICATION_CLOSE_CONTINUE_COUNT, 0);
                continueCount++;
                Util.savePrefer(v.getContext(), NOTIFICATION_CLOSE_CONTINUE_COUNT, continueCount);

                // after three closes in a row, only remind every three days
                if(continueCount == 3){
                    // Tomorrow at 17:30, repeating every three days. The PendingIntent is the same
                    // one setAlarm_Main always builds, so AlarmManager replaces the existing
                    // alarm. Because the check is an exact match, it fires once, at the third
                    // close in a row.
                    setAlarm_Main(FloatWindowService.this, 17, 30, 3 * AlarmManager.INTERVAL_DAY);
                }

                Log("close float window by click close, count = " + count);
                removeView();
                // The service stops once the banner is gone, and runs again only when it is next
                // started.
                stopSelf();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing resets the consecutive-close counter, so the three-close rule starts
                // over.
                Util.savePrefer(v.getContext(), NOTIFICATION_CLOSE_CONTINUE_COUNT, 0);
                isResumeFromFloatWindow = true;
                Intent intent = new Intent();
                // The activity is named by string, and NEW_TASK is needed because it is started
                // from a service context.
                intent.setClassName(FloatWindowService.this, "free.cross.word.game.scramble.puzzles.UnityPlayerActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log("send service event a2_notification_enter");
                removeView();
                stopSelf();
            }
        });

        showFloatWindow(mFloatView, params);
    }

    /**
     * Adds the view only when it has no parent. On Android M and later it also needs overlay
     * permission; without that permission nothing is shown and isFloatWindowShowing stays false,
     * with no error.
     */
    private void showFloatWindow(View floatView, WindowManager.LayoutParams params) {
        if(mWindowManager == null)
            return;
        if(floatView != null && floatView.getParent() == null){
            removeView();
            try{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.canDrawOverlays(this)){
                        mWindowManager.addView(floatView, params);
                        isFloatWindowShowing = true;
                        Log("send service event a1_notification_show");
                    }
                }else{
                    mWindowManager.addView(floatView, params);
                    isFloatWindowShowing = true;
                    Log("send service event a1_notification_show");
                }
            }catch (Exception e) {
                if(debugEnable){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the whole string unsplit; the split here only feeds the log lines. A null textName
     * would throw at split.
     */
    public static void setNotificationText(Context context, String textName) {
        if(context == null) {
            LogError("[setNotificationText] context is null");
            return;
        }

        Context appContext = context.getApplicationContext();
        String[] notificationTextStr = textName.split("\\|\\|");
        for(int i = 0; i < notificationTextStr.length; i++){
            Log("notification text : " + notificationTextStr[i]);
        }
        Util.savePrefer(appContext, NOTIFICATION_TEXT_NAME, textName);
    }

    /**
     * Sends ACTION_CLOSE through startService on the UI thread; onStartCommand's close branch
     * removes any banner and stops the service.
     */
    public static void closeFloat(final Activity activity){
        if(activity == null) {
            LogError("[closeFloat] activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log("close float window by app start");
                Intent intent = new Intent(activity, FloatWindowService.class);
                intent.setAction(ACTION_CLOSE);
                activity.startService(intent);
            }
        });
    }

    /**
     * activity must be non-null, because runOnUiThread is called before setAlarm_Main's null
     * check.
     */
    public static void setAlarm(final Activity activity, final int hourOfday, final int minutes, final long intervalTime){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAlarm_Main(activity, hourOfday, minutes, intervalTime);
            }
        });
    }

    /**
     * The first trigger is tomorrow at hourOfday:minutes, keeping the current seconds. For
     * example, if it is now 10:15:42 on the 5th, the first trigger is the 6th at 17:30:42 for 17
     * and 30. After that it repeats every intervalTime milliseconds, and RTC_WAKEUP wakes the
     * device.
     */
    private static void setAlarm_Main(Context context, int hourOfday, int minutes, long intervalTime) {
        if(context == null) {
            LogError("[setAlarm] context is null");
            return;
        }

        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, hourOfday);
        cal.set(Calendar.MINUTE, minutes);

        Log("set alarm date : " + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DAY_OF_MONTH) +
                " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND)
        + ", intervalTime = " + intervalTime);
        // Request code 0 and an intent aimed at AlarmReceiver make up the PendingIntent identity
        // that cancelAlarm and later calls here must match.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intervalTime, PendingIntent.getBroadcast(appContext, 0,new Intent(appContext, AlarmReceiver.class) , 0));
    }

    /**
     * Returns the total close count, or 0 when context is null.
     */
    public static int getCloseNotificationCount(Context context) {
        if(context == null) {
            LogError("[getCloseNotificationCount] context is null");
            return 0;
        }

        Context appContext = context.getApplicationContext();
        int count = Util.getPrefer(appContext, NOTIFICATION_CLOSE_COUNT, 0);
        Log("get close notification count = " + count);
        return count;
    }

    public static void setDebugEnable(boolean debug){
        debugEnable = debug;
    }

    static void Log(String str){
        if(debugEnable)
            Log.i(TAG, str);
    }

    static void LogError(String str){
        if(debugEnable)
            Log.e(TAG, str);
    }

    /**
     * Saves the day of year (1 to 366), writing only when it differs from the stored value, and
     * clears the resume flag the play button set.
     */
    public static void activityResume(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        if(Util.getPrefer(context, LAST_APP_START_DAY, 0) != cal.get(Calendar.DAY_OF_YEAR)) {
            Util.savePrefer(context, LAST_APP_START_DAY, cal.get(Calendar.DAY_OF_YEAR));
        }

        if(isResumeFromFloatWindow){
            isResumeFromFloatWindow = false;
        }
    }

    /**
     * Cancels the alarm whose PendingIntent matches the one setAlarm_Main builds: the same
     * receiver intent and request code 0.
     */
    public static void cancelAlarm(Context context) {
        if(context == null) {
            LogError("[setAlarm] context is null");
            return;
        }

        Log("[cancelAlarm] called");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0,new Intent(context, AlarmReceiver.class) , PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * On Android O and later the service is started with startForegroundService, which is why
     * onCreate calls startForeground.
     */
    public static class AlarmReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent i) {
            Log("[AlarmReceiver onReceive]");
            Intent intent = new Intent(context, FloatWindowService.class);
            intent.setAction(ACTION_SHOW);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(intent);
            }else{
                context.startService(intent);
            }
        }
    }
}
