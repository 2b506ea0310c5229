// Stand-in for the Play Store's update info (an app-store service, not rebuilt here).
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    private final int availability;

    AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    /** 1: no update, 2: an update is available. */
    public int updateAvailability() {
        return availability;
    }
}
