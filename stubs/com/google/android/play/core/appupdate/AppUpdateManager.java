// Stand-in for the Play Store's update service (an app-store service, not rebuilt here). It
// answers "no update" (1) unless a test's own call to setUpdateAvailability says otherwise; an
// update flow starts the store's update screen for result.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AppUpdateManager {
    public static final String ACTION_UPDATE = "com.google.android.play.core.UPDATE";
    public static final String EXTRA_UPDATE_TYPE = "update_type";
    private static final int UPDATE_NOT_AVAILABLE = 1;
    private static final int UPDATE_AVAILABLE = 2;

    private static int availability = UPDATE_NOT_AVAILABLE;

    /** For tests only: what the store answers from now on. */
    public static void setUpdateAvailability(int updateAvailability) {
        availability = updateAvailability;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(availability));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        if (info.updateAvailability() != UPDATE_AVAILABLE) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE).putExtra(EXTRA_UPDATE_TYPE, updateType), requestCode);
        return true;
    }
}
