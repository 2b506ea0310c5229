// Stand-in for the Facebook SDK's entry point (a sign-in service, not rebuilt here): the running
// application's context and the run of an init callback.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    /** The callback run once the SDK is initialized. */
    public interface InitializeCallback {
        void onInitialized();
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static void runInitializeCallback(InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
