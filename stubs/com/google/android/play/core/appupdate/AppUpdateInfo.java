/** Stand-in for Play Core's AppUpdateInfo: carries only the update availability it was made with. */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }
}
