package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part under Robolectric, for the tests and the examples: fires due alarms, runs
 * the services that they start (a running service gets later starts, as on a device) and finds
 * the float windows.
 */
public class AndroidHost {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application runningIn;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next alarm (a repeating one stays scheduled) and runs the services it starts. */
    public static void fireNextAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        if (alarm.interval == 0) {
            alarms().getNextScheduledAlarm();
        }
        alarm.operation.send();
        runStartedServices();
    }

    public static void runStartedServices() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        if (runningIn != app()) {
            running.clear();
            runningIn = app();
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                running.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The float windows in the WindowManager: the views that hold float_close_tv. */
    public static List<View> floatViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view.findViewById(com.cyraFen.util.R.id.float_close_tv) != null) {
                views.add(view);
            }
        }
        return views;
    }

    /** Static fields of the app's classes outlive a test: set them back to null or false. */
    public static void resetStatics(Class<?> cls, String... names) throws Exception {
        for (String name : names) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }
}
