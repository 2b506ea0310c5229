// Stand-in for the Facebook SDK's Graph response (a sign-in service, not rebuilt here): the raw
// response is the body, null when no answer came.
package com.facebook;

public final class GraphResponse {
    private final String rawResponse;

    public GraphResponse(String body) {
        this.rawResponse = body;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
