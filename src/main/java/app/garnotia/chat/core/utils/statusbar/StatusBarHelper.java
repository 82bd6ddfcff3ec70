/*
 * Styles the status bar. applyWindowStyle makes the bar transparent for the window.
 * setDefaultStyle and setTransparentStyle then rewrite the whole system UI flag set, so each call
 * replaces the previous icon choice rather than adding to it.
 */
package app.garnotia.chat.core.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏样式：内容延伸到透明状态栏下，按页面切换图标深浅
 */
public class StatusBarHelper {

    public static void applyWindowStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 浅色背景页面：深色状态栏图标
     */
    public static void setDefaultStyle(Activity activity) {
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 深色头图页面：浅色状态栏图标
     */
    public static void setTransparentStyle(Activity activity) {
        // Passing 0 drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives light icons.
        setUiFlags(activity, 0);
    }

    private static void setUiFlags(Activity activity, int iconFlag) {
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE are always kept, so content stays drawn under the
        // status bar whichever icon style is set.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | iconFlag);
    }
}
