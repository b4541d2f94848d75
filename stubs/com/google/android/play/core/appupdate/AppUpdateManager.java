/** Stand-in for Play Core's AppUpdateManager: there is no app store on this host, so it reports
 *  a fixed update availability, or a fixed failure, and cannot start an update flow. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    private static int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static Exception failure;

    /** Sets the availability reported by getAppUpdateInfo; only a test's own call sets it. */
    public static void setUpdateAvailability(int availability) {
        AppUpdateManager.availability = availability;
    }

    /** Makes getAppUpdateInfo fail with this exception, or not when null; only a test's own call sets it. */
    public static void setUpdateInfoFailure(Exception failure) {
        AppUpdateManager.failure = failure;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<AppUpdateInfo>(new AppUpdateInfo(availability), failure);
    }

    /**
     * Always throws here; the real manager starts the store's update flow.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity,
            int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No app store on this host");
    }
}
