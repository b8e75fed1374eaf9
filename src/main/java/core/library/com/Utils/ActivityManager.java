/*
 * Holds strong references, in one process-wide list, to each activity registered by
 * BaseRootActivity, from its creation until its onDestroy.
 */
package core.library.com.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities so they can all be finished at once (logout).
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed, and removeActivity drops only the first match.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // The loop walks a copy, so a removal during it cannot break iteration. clear then empties
        // the list, and the later onDestroy removals find nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
