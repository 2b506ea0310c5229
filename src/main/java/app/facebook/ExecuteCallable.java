/*
 * Adapts a Facebook SDK initialize callback into a Callable that hands it to
 * FacebookSdk.runInitializeCallback when called and returns null.
 */
package app.facebook;

import com.facebook.FacebookSdk;

import java.util.concurrent.Callable;

public final class ExecuteCallable implements Callable {
    private final FacebookSdk.InitializeCallback callback;

    @Override
    public final Object call() {
        FacebookSdk.runInitializeCallback(this.callback);
        return null;
    }

    public ExecuteCallable(FacebookSdk.InitializeCallback completionListener) {
        this.callback = completionListener;
    }
}
