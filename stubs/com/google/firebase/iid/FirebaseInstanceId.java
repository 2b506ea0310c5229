// Stand-in for Firebase Instance ID (a push service, not rebuilt here). The token is made on first
// use and kept until deleteInstanceId deletes it: awaitTask(store.deleteToken()) waits for the
// deletion, resetStorage() makes the next token.
package com.google.firebase.iid;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /** The name of the app that the id belongs to. */
    public final String app = "[DEFAULT]";
    /** Where the token is kept. */
    public final Store store = new Store();

    public static final class Store {
        private String token;

        synchronized String token() {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        }

        /** Deletes the token. */
        public synchronized Task<Void> deleteToken() {
            token = null;
            return Tasks.forResult(null);
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Checks that the id has an app. */
    public static void checkRequiredFirebaseOptions(String app) {
        Preconditions.checkNotEmpty(app);
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(getToken()));
    }

    public String getToken() {
        return store.token();
    }

    /** Waits for the task off the main thread. */
    public <T> T awaitTask(Task<T> task) throws IOException {
        try {
            return Tasks.await(task);
        } catch (ExecutionException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Makes the next token. */
    public void resetStorage() {
        getToken();
    }
}
