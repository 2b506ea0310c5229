// Stand-in for Firebase Instance ID's result (a push service, not rebuilt here): the token.
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
