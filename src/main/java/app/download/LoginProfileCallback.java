package app.download;

import android.os.Bundle;
import android.util.Log;

import com.facebook.login.LoginResult;

import app.util.strings.StringHelper;

import app.facebook.AccessToken;
import app.facebook.g0;
import app.facebook.i0;
import app.facebook.p0;
import app.facebook.t0;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each login outcome to the page by passing the host's pendingData to emitSocialPlatform.
 */
public final class LoginProfileCallback implements g0 {
    public final WebViewInterface host;

    @Override
    public void a() {
        try {
            // The window.emitSocialPlatform && guard makes the script do nothing when the page has
            // not defined the hook.
            StringBuilder sb = StringHelper.newBuilder("window.emitSocialPlatform && emitSocialPlatform(");
            WebViewInterface fragment = this.host;
            JSONObject jSONObject = fragment.pendingData;
            // org.json removes a key when its value is null, so the page receives pendingData
            // without "data". The shared object is changed in place.
            jSONObject.put("data", null);
            this.host.activity.runJavascript(sb.append(jSONObject).append(')').toString());
        } catch (Throwable undeclared) {
            // Lets the checked JSONException escape without a throws clause.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onError(i0 loginError) {
        try {
            Intrinsics.checkNotNullParameter(loginError, "error");
            loginError.printStackTrace();
            Log.e("error", Intrinsics.stringPlus("===>", Unit.INSTANCE));
            StringBuilder sb = StringHelper.newBuilder("window.emitSocialPlatform && emitSocialPlatform(");
            WebViewInterface fragment = this.host;
            JSONObject jSONObject = fragment.pendingData;
            jSONObject.put("data", null);
            this.host.activity.runJavascript(sb.append(jSONObject).append(')').toString());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void a(Object loginResult) {
        Intrinsics.checkNotNullParameter((LoginResult) loginResult, "result");
        p0.c_2 requestFactory = p0.k;
        AccessToken.Companion companion = AccessToken.Companion;
        AccessToken accessToken = companion.getCurrentAccessToken();
        WebViewInterface fragment = this.host;
        p0 request = requestFactory.a(accessToken, (object, response) -> emitUserData(fragment, object, response));
        Bundle bundle = new Bundle();
        // Only these profile fields are requested, so the page can expect no other keys.
        bundle.putString("fields", "id,first_name,last_name,email,picture,name,short_name,name_format");
        request.a(bundle);
        request.c();
    }

    // Hands the fetched profile to the page's emitSocialPlatform hook.
    public static final void emitUserData(WebViewInterface webFragment, JSONObject jSONObject, t0 graphResponse) {
        Intrinsics.checkNotNullParameter(webFragment, "this$0");
        try {
            // With no body, or one that is not JSON, the page receives pendingData without "data".
            String body = graphResponse == null ? null : graphResponse.c;
            webFragment.activity.runJavascript(new StringBuilder().append("window.emitSocialPlatform && emitSocialPlatform(")
                    .append(webFragment.pendingData.put("data", body == null ? null : new JSONObject(body)))
                    .append(')').toString());
        } catch (JSONException e) {
            e.printStackTrace();
            new LoginProfileCallback(webFragment).a();
        }
    }

    public LoginProfileCallback(WebViewInterface webFragment) {
        this.host = webFragment;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
