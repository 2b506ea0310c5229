package app.facebook;

import app.facebook.FacebookSdk;

import java.util.concurrent.Callable;

public final class ExecuteCallable implements Callable {
    private final FacebookSdk.b_2 callback;

    /**
     * Always returns null, so callers can learn only completion or a thrown exception.
     */
    @Override
    public final Object call() {
        FacebookSdk.a(this.callback);
        return null;
    }

    public ExecuteCallable(FacebookSdk.b_2 completionListener) {
        this.callback = completionListener;
    }
}
