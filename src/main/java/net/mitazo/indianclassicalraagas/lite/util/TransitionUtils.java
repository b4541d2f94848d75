/*
 * Starts activities and adds custom enter and exit animations only below Lollipop; on Lollipop and
 * later these helpers just start the activity.
 */
package net.mitazo.indianclassicalraagas.lite.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import net.mitazo.indianclassicalraagas.lite.R;

public class TransitionUtils {

    public static void applyEnterTransition(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
        }
    }

    public static void startActivityWithTransition(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Runs right after startActivity, because overridePendingTransition applies to the
        // transition just requested.
        applyExitTransition(activity);
    }

    public static void startActivityForResultWithTransition(
            Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        applyExitTransition(activity);
    }

    public static void applyExitTransition(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
        }
    }
}
