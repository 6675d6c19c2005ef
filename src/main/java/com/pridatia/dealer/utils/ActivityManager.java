/*
 * Keeps a process-wide static list of activities so they can all be finished together or have
 * their class names logged.
 */
package com.pridatia.dealer.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class ActivityManager {

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (activity != null) {
            // Nulls are skipped, so the list holds no nulls; duplicates are allowed, and
            // removeActivity drops only the first match.
            activities.add(activity);
        }

    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public static void finishAllAcivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void printActivityName() {
        for (Activity activity : activities) {
            Log.e("sss", activity.getLocalClassName());
        }
    }
}
