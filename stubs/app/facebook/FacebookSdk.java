// Stand-in for the Facebook SDK's entry point (a sign-in service, not rebuilt here): the running
// application's context and the run of an init callback.
package app.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    public static final FacebookSdk a_5 = new FacebookSdk();

    /** The callback run once the SDK is initialized. */
    public interface b_2 {
        void a();
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static void a(b_2 callback) {
        if (callback != null) {
            callback.a();
        }
    }
}
