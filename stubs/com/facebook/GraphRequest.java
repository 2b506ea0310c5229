// Stand-in for the Facebook SDK's Graph request (a sign-in service, not rebuilt here): an HTTP GET
// of the path with its parameters and the access token, sent off the main thread, whose answer
// reaches the callback on the main thread. The base URL is the system property graph.base.url.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** The request for the token's own profile, "me". */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask, this stub returns
     * nothing, so a caller cannot wait on or cancel the request.
     */
    public void executeAsync() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = get();
            JSONObject object = null;
            try {
                object = body == null ? null : new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject result = object;
            mainThread.post(() -> callback.onCompleted(result, new GraphResponse(body)));
        }).start();
    }

    private String get() {
        // The path goes straight after the base URL, with no Graph API version segment as the SDK
        // adds.
        Uri.Builder url = Uri.parse(System.getProperty("graph.base.url", "https://graph.facebook.com"))
                .buildUpon().appendPath(graphPath);
        for (String key : parameters.keySet()) {
            url.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        if (accessToken != null) {
            url.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            try (InputStream input = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count; input != null && (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                return body.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
