// Stand-in for Firebase Cloud Messaging's message (a push service, not rebuilt here): the extras of
// the delivering Intent; its notification payload is under gcm.notification.title and .body.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    /** The notification payload, or null where the message has none. */
    public Notification getNotification() {
        String title = data.getString(EXTRA_TITLE);
        String body = data.getString(EXTRA_BODY);
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
