/*
 * Each helper takes an Activity and changes its window: the content root's fitsSystemWindows, the
 * icon colour through the light-status-bar flag, a transparent bar that content draws under, or a
 * solid bar colour. Both colour methods clear the translucent flag and make the window draw the
 * bar background, which setStatusBarColor needs before a colour takes effect. After
 * setTranslucentStatus, content starts under the bar; setRootViewFitsSystemWindows(activity, true)
 * pads the layout root back below it.
 */
package core.library.com.Utils.ImmersionUtils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: translucency, colour, light/dark icons, fitsSystemWindows of the content root.
 */
public class StatusBarUtil {

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of android.R.id.content is the root of the layout set with setContentView.
        // Before that there is no such child, and the call does nothing.
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Returns false when the system cannot show dark status bar icons (before API 23).
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other visibility flags: dark false on
        // LIGHT_STATUS_BAR|LAYOUT_FULLSCREEN leaves only LAYOUT_FULLSCREEN.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content lay out under the status bar, and LAYOUT_STABLE keeps the
        // insets steady when the bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
