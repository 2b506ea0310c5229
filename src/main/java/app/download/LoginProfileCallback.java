/*
 * Passes the outcome of a Facebook login to a web page by calling the page's emitSocialPlatform
 * function with the host's pendingData object. On cancel or error, "data" is removed from that
 * object before the call. On success, an asynchronous Graph "me" request runs, and emitUserData
 * puts the parsed response under "data" and makes the same call. Every path mutates the one
 * pendingData object held by the host, so any other keys it already has reach the page unchanged.
 */
package app.download;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import app.util.strings.StringHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginProfileCallback implements FacebookCallback<LoginResult> {
    public final WebViewInterface host;

    @Override
    public void onCancel() {
        try {
            StringBuilder sb = StringHelper.newBuilder("window.emitSocialPlatform && emitSocialPlatform(");
            JSONObject pendingData = this.host.pendingData;
            // Putting null removes the key rather than storing a JSON null; the
            // "window.emitSocialPlatform &&" guard turns the script into a no-op when the page
            // defines no such function.
            pendingData.put("data", null);
            this.host.activity.runJavascript(sb.append(pendingData).append(')').toString());
        } catch (Throwable undeclared) {
            // JSONObject.put declares the checked JSONException, and rethrow passes it or anything
            // else on as the same object, unwrapped.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onError(FacebookException loginError) {
        try {
            Intrinsics.checkNotNullParameter(loginError, "error");
            loginError.printStackTrace();
            Log.e("error", Intrinsics.stringPlus("===>", Unit.INSTANCE));
            StringBuilder sb = StringHelper.newBuilder("window.emitSocialPlatform && emitSocialPlatform(");
            JSONObject pendingData = this.host.pendingData;
            pendingData.put("data", null);
            this.host.activity.runJavascript(sb.append(pendingData).append(')').toString());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Intrinsics.checkNotNullParameter(loginResult, "result");
        // The token comes from the SDK's current-token state, not from loginResult.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The lambda captures this callback's host, so the response reaches the same page that
        // started the login.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> emitUserData(this.host, object, response));
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,first_name,last_name,email,picture,name,short_name,name_format");
        request.setParameters(bundle);
        // The method returns at once; the profile arrives later through the Graph callback.
        request.executeAsync();
    }

    // Hands the fetched profile to the page's emitSocialPlatform hook.
    public static final void emitUserData(WebViewInterface webViewInterface, JSONObject object, GraphResponse graphResponse) {
        Intrinsics.checkNotNullParameter(webViewInterface, "this$0");
        try {
            // With no body, or one that is not JSON, the page receives pendingData without "data".
            String body = graphResponse == null ? null : graphResponse.getRawResponse();
            webViewInterface.activity.runJavascript(new StringBuilder().append("window.emitSocialPlatform && emitSocialPlatform(")
                    .append(webViewInterface.pendingData.put("data", body == null ? null : new JSONObject(body)))
                    .append(')').toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that fails to parse falls back to the cancel path, so the page still gets
            // exactly one call, with "data" removed.
            new LoginProfileCallback(webViewInterface).onCancel();
        }
    }

    public LoginProfileCallback(WebViewInterface webViewInterface) {
        this.host = webViewInterface;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown; the
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
