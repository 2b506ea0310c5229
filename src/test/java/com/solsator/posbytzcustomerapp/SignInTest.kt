/*
 * Tests social sign-in through the bridge. connectSocialPlatform takes JSON with a platform name
 * and a state and starts that platform's sign-in screen for a result. The answer goes back through
 * the page's emitSocialPlatform hook. signIn sends the request, checks the request code of the
 * started activity and feeds a chosen result back into the activity. emitted parses the JSON
 * argument out of the last evaluated script. Each emitted object echoes name and state, and a
 * sign-in that succeeds adds data.
 */
package com.solsator.posbytzcustomerapp

import android.app.Activity
import android.content.Intent
import app.facebook.AuthTokenStore
import app.facebook.ExecuteCallable
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * signIn fills %s with the platform name.
     */
    private val request = """{"name":"%s","state":"checkout"}"""

    /** The JSON that the page's emitSocialPlatform hook got. */
    private fun MainActivity.emitted(): JSONObject {
        val script = lastScript!!
        assertEquals("window.emitSocialPlatform && emitSocialPlatform(", script.substringBefore('{'))
        // The argument is cut from after the opening parenthesis to the last character. So the
        // script must end with the closing parenthesis and nothing after it.
        return JSONObject(script.substringAfter("emitSocialPlatform(").removeSuffix(")"))
    }

    private fun MainActivity.signIn(platform: String, requestCode: Int, resultCode: Int, result: Intent?) {
        bridge.connectSocialPlatform(request.format(platform))
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        shadowOf(this).receiveResult(started.intent, resultCode, result)
    }

    @Test
    fun googleSignInEmitsTheAccountOrNoData() {
        val activity = launch()
        val account = GoogleSignInAccount("42", "Ada Lovelace", "Ada", "Lovelace", "https://img.example/ada.png", "ada@example.com")
        activity.signIn("google", 100, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account))
        val emitted = activity.emitted()
        assertEquals("checkout", emitted.getString("state"))
        // The account fields are emitted under fixed keys. The slashes come out escaped because
        // org.json writes / as \/ in toString.
        assertEquals("""{"id":"42","name":"Ada Lovelace","given_name":"Ada","family_name":"Lovelace","image_url":"https:\/\/img.example\/ada.png","email":"ada@example.com"}""",
            emitted.getJSONObject("data").toString())

        activity.signIn("google", 100, Activity.RESULT_CANCELED, null)
        // A cancelled sign-in emits only the request's own fields.
        assertEquals("""{"name":"google","state":"checkout"}""", activity.emitted().toString())
    }

    @Test
    fun facebookSignInEmitsTheGraphProfile() {
        var query: String? = null
        val graph = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/me") { exchange ->
                query = exchange.requestURI.query
                val body = """{"id":"7","name":"Ada Lovelace","email":"ada@example.com"}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // graph.base.url points the profile lookup at the local server. It is cleared in finally
        // so that other tests are not affected.
        System.setProperty("graph.base.url", "http://127.0.0.1:${graph.address.port}")
        try {
            val activity = launch()
            activity.signIn("facebook", LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1")
                    .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, arrayListOf("email")))
            // The profile request runs off the main thread, so the test waits until a script
            // containing data appears.
            waitFor { activity.lastScript?.contains("data") == true }
            assertEquals("""{"id":"7","name":"Ada Lovelace","email":"ada@example.com"}""",
                activity.emitted().getJSONObject("data").toString())
            // The lookup asks for a fixed list of fields and passes the access token from the
            // login result as a query parameter.
            assertEquals("fields=id,first_name,last_name,email,picture,name,short_name,name_format&access_token=token-1", query)
        } finally {
            graph.stop(0)
            System.clearProperty("graph.base.url")
        }
    }

    @Test
    fun facebookCancelAndErrorEmitNoData() {
        val activity = launch()
        activity.signIn("facebook", LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals("""{"name":"facebook","state":"checkout"}""", activity.emitted().toString())
        // getAppVersion overwrites the last script, so the object checked next must come from the
        // error result.
        activity.bridge.getAppVersion()
        activity.signIn("facebook", LoginManager.REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(LoginManager.EXTRA_ERROR, "User denied"))
        // An error extra yields no data even though the result code is RESULT_OK.
        assertFalse(activity.emitted().has("data"))
    }

    @Test
    fun sdkPiecesKeepTokenPreferencesAndRunTheInitCallback() {
        // commit writes synchronously, and a second AuthTokenStore reads the value back. The two
        // instances therefore share the same preferences.
        AuthTokenStore().preferences.edit().putString("token", "kept").commit()
        assertEquals("kept", AuthTokenStore().preferences.getString("token", null))
        var ran = false
        // ExecuteCallable runs its block when called and returns null.
        assertNull(ExecuteCallable { ran = true }.call())
        assertEquals(true, ran)
    }
}
