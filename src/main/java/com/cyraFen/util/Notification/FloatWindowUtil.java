/*
 * Shows one floating overlay window with a title, a text, a close label and a play button, and
 * removes it again. showFloatWindow has initFloatView inflate a fresh layout into the static view
 * and then adds it to the WindowManager if overlay drawing is allowed. closeFloatWindow removes
 * whatever view is stored. Both calls share the static view, the cached WindowManager and the
 * isFloatWindowShowing flag, and the flag stops a second show while one window is up.
 */
package com.cyraFen.util.Notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyraFen.util.LogUtil;
import com.cyraFen.util.R;

/** 彈出小視窗通知 */
public class FloatWindowUtil {
    private static View view;
    private static WindowManager mWindowManager;
    /**
     * Set only after addView succeeds, and cleared by closeFloatWindow even when removeView fails.
     */
    private static boolean isFloatWindowShowing;
    private static final String TAG = "[Unity-FloatWindowUtil]";

    private static WindowManager getWindowManager (Context context) {
        // Without a context the cached manager is returned, which stays null until a call with a
        // context has filled it.
        if(context == null) {
            LogUtil.e(TAG, "get window manager context is null");
            return mWindowManager;
        }

        if (mWindowManager == null){
            mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static WindowManager.LayoutParams initFloatView(Context context, String title, String text) {
        // 182 dp converted to pixels for the current density; at density 2.0 this gives 364 px,
        // which also becomes the y offset of -364.
        int windowHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, context.getResources().getDisplayMetrics()));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //窗口類型
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key focus with the window underneath, and touches outside the
        // overlay pass to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.height = windowHeight;
        layoutParams.y = -windowHeight;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        //所设定浮动窗口布局
        view = LayoutInflater.from(context).inflate(R.layout.float_view ,null);

        TextView closeText = view.findViewById(R.id.float_close_tv);
        Button playButton = view.findViewById(R.id.float_play_bt);
        TextView tvTitle = view.findViewById(R.id.float_title_tv);
        TextView tvText = view.findViewById(R.id.float_text_tv);

        if(tvTitle != null) {
            tvTitle.setText(title);
        }
        if(tvText != null) {
            tvText.setText(text);
        }

        // The close label and play button are used without null checks, so the layout must contain
        // both ids; the title and text views are optional.
        closeText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                closeFloatWindow(view.getContext());
            }
        });
        playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The activity class name comes from the target_package string resource and is
                // resolved in this view's package; NEW_TASK is needed because the context may not
                // be an activity.
                intent.setClassName(view.getContext(), context.getResources().getString(R.string.target_package));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                closeFloatWindow(view.getContext());
            }
        });

        return layoutParams;
    }

    public static void showFloatWindow(Context context, String title, String text) {
        // A show request while a window is up is dropped, together with its title and text.
        if(isFloatWindowShowing)
            return ;

        WindowManager.LayoutParams layoutParams = initFloatView(context, title, text);
        if(view == null || layoutParams == null) {
            LogUtil.e(TAG, "showFloatWindow view or layout params is null");
            return;
        }

        WindowManager windowManager = getWindowManager(context);
        if(windowManager == null) {
            LogUtil.e(TAG, "showFloatWindow windowManager is null");
            return;
        }

        // Clears the stored view and flag before adding; a failing removeView is only logged.
        closeFloatWindow(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M, without overlay permission nothing is added and the flag stays false,
                // with no log.
                if (Settings.canDrawOverlays(context)) {
                    mWindowManager.addView(view, layoutParams);
                    isFloatWindowShowing = true;
                }
            } else {
                mWindowManager.addView(view, layoutParams);
                isFloatWindowShowing = true;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
        }
    }

    /**
     * Can be called when nothing is shown: errors from removeView are caught and logged, and the
     * flag is cleared either way.
     */
    public static void closeFloatWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if(view == null || windowManager == null) {
            LogUtil.e(TAG, "closeFloatWindow context or view is null");
            return;
        }

        try {
            windowManager.removeView(view);
        }catch (Exception e){
            LogUtil.w(TAG, e.getMessage());
        }

        isFloatWindowShowing = false;
    }
}
