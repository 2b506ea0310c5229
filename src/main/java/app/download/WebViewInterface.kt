/*
 * Connects script running in the app's web view to native Android features: Google and Facebook
 * sign-in, Firebase token lookup and reset, downloads behind storage permission checks, dialing,
 * links, sharing, location and country lookup. Page script calls the annotated methods. Results
 * come back either as a return value or later through mContext.runJavascript, which calls a window
 * function when the page defines one. Calls that change views are posted to the UI thread. Calls
 * gated by a permission only request it and stop, so nothing happens until the page calls again.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.JavascriptInterface
import app.network.LocationHelper
import com.solsator.posbytzcustomerapp.MainActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInIntents
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.posbytz.mazar.R
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.Locale
import org.json.JSONObject

/**
 * Every intent, permission request and script callback goes through the owning activity.
 */
class WebViewInterface(private val mContext: MainActivity) {
    private val TAG = "WebViewInterface";
    private val SIGN_IN_REQUEST_CODE: Int = 100
    @JvmField var pendingData = JSONObject()
    @JvmField val activity = mContext

    /**
     * These request codes, like locationRequestCode, are passed to requestPermissions so each
     * permission result can be told apart by its code.
     */
    private val READ_STORAGE_REQUEST_CODE = 2
    private val WRITE_STORAGE_REQUEST_CODE = 3
    private val MEDIA_STORAGE_REQUEST_CODE = 4

    @JavascriptInterface
    fun closePg() {
        // Bridge methods run on a WebView background thread, so view changes must be posted to the
        // UI thread.
        mContext.runOnUiThread {
            mContext.hidePgWebView()
        }
    }

    @JavascriptInterface
    fun connectSocialPlatform(data: String) {
        Log.e("connectSocialPlatform", "connectSocialPlatform $data")
        mContext.let { mainActivity ->
            val json = JSONObject(data)
            pendingData = json
            mainActivity.pendingData = json
            when (json.getString("name")) {
                "google" -> {
                    // Sign-in options derived from the library's default options
                    val defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN
                    Preconditions.checkNotNull(defaultOptions)
                    val scopes = HashSet(defaultOptions.scopes)
                    val serverAuthCodeRequested = defaultOptions.isServerAuthCodeRequested
                    val forceCodeForRefreshToken = defaultOptions.isForceCodeForRefreshToken
                    val idTokenRequested = defaultOptions.isIdTokenRequested
                    val serverClientId = defaultOptions.serverClientId
                    val account = defaultOptions.account
                    val hostedDomain = defaultOptions.hostedDomain
                    val extensions = GoogleSignInOptions.mapExtensions(defaultOptions.extensions)
                    val logSessionId = defaultOptions.logSessionId
                    scopes.add(GoogleSignInOptions.SCOPE_EMAIL)
                    // When both games scopes are present, only the full one is kept.
                    if (scopes.contains(GoogleSignInOptions.SCOPE_GAMES) && scopes.contains(GoogleSignInOptions.SCOPE_GAMES_LITE)) {
                        scopes.remove(GoogleSignInOptions.SCOPE_GAMES_LITE)
                    }
                    // The email scope was just added, so scopes is never empty here. Any ID token
                    // request therefore adds the OpenID scope.
                    if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                        scopes.add(GoogleSignInOptions.SCOPE_OPEN_ID)
                    }
                    var gso = GoogleSignInOptions(
                        3, ArrayList(scopes), account, idTokenRequested, serverAuthCodeRequested,
                        forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId
                    )
                    Preconditions.checkNotNull(gso)
                    val client = GoogleSignInClient(mainActivity, gso)
                    client.getApiOptions()
                    val clientContext = client.applicationContext

                    // signInMode starts at 1, hence the minus one when indexing. Kind 1 gets the
                    // fallback action, kind 2 the plain sign-in intent, and any other kind the
                    // no-implementation action.
                    val intent = when (GoogleSignInClient.INTENT_KIND_BY_MODE[client.signInMode - 1]) {
                        1 -> {
                            val clientOptions = client.apiOptions
                            SignInIntents.LOGGER.d("getFallbackSignInIntent()")
                            val fallbackIntent = SignInIntents.getSignInIntent(clientContext, clientOptions)
                            fallbackIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN")
                            fallbackIntent
                        }
                        2 -> SignInIntents.getSignInIntent(
                            clientContext, client.apiOptions
                        )
                        else -> {
                            val clientOptions = client.apiOptions
                            SignInIntents.LOGGER.d("getNoImplementationSignInIntent()")
                            val noImplIntent = SignInIntents.getSignInIntent(clientContext, clientOptions)
                            noImplIntent.setAction("com.google.android.gms.auth.NO_IMPL")
                            noImplIntent
                        }
                    }
                    // The result reaches the activity's onActivityResult with request code 100.
                    mainActivity.startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
                }
                "facebook" -> {
                    // Starts the login with the email permission, then registers
                    // LoginProfileCallback on the activity's resultHandler so the outcome is
                    // routed back through this interface.
                    LoginManager.getInstance()
                        .logInWithReadPermissions(mContext, Arrays.asList("email"));
                    LoginManager.getInstance()
                        .registerCallback(
                            mainActivity.resultHandler,
                            LoginProfileCallback(this)
                        )
                }
            }
        }
    }

    @JavascriptInterface
    fun getFirebaseToken(): String {
        // Returns an empty string at once. The real token arrives later through
        // getFirebaseTokenResponse, on the main thread, only if the task succeeds. A failed task
        // sends nothing to the page.
        val response = FirebaseInstanceId.getInstance().instanceId;
        response.addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<InstanceIdResult> { task ->
            if (task.isSuccessful) {
                // Get new Instance ID token
                Log.e("task.result?.token", "===> ${task.result?.token}");
                mContext.runJavascript("window.getFirebaseTokenResponse && getFirebaseTokenResponse('${task.result?.token}')")
            }
        });
        return "";
    }

    @JavascriptInterface
    fun initPg(url: String) {
        mContext.runOnUiThread {
            mContext.showPgWebView(url)
        }
    }

    @JavascriptInterface
    fun minimize() {
        // Sends the user to the home screen. The app is only moved to the background, not closed.
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(i)
    }

    @JavascriptInterface
    fun download( request: String){
        // At most one branch below runs, and it flips isNotify to false while requesting a
        // permission, so the download starts only when no permission was missing. For example, on
        // API 27 without read access it requests code 2 and returns. On API 28 only write access
        // is checked. API 29 to 32 downloads with no check, API 33 and above needs
        // READ_MEDIA_IMAGES, and below 23 there is no runtime check.
        var isNotify = true
        if (Build.VERSION.SDK_INT>=23){
            if (Build.VERSION.SDK_INT < 28 && mContext.checkSelfPermission(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                isNotify = !isNotify
                mContext.requestPermissions(
                    arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), READ_STORAGE_REQUEST_CODE)

            }else if(Build.VERSION.SDK_INT < 29 && mContext.checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                isNotify = !isNotify
                mContext.requestPermissions(
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_STORAGE_REQUEST_CODE)

            }else if(Build.VERSION.SDK_INT >= 33 && mContext.checkSelfPermission(
                    android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){

                isNotify = !isNotify
                mContext.requestPermissions(
                    arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES), MEDIA_STORAGE_REQUEST_CODE)
            }
        }

        if (isNotify){

            // The raw request string is handed to DownloadTask unparsed.
            DownloadTask(mContext).execute(request);
        }
    }

    @JavascriptInterface
    fun openDialer(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills in the dialer, so no call is placed without the user.
        intent.data = Uri.parse("tel:$phone")
        mContext.startActivity(intent)
    }

    @JavascriptInterface
    fun openExternalUrl(url: String) {
        // Throws ActivityNotFoundException if no installed app handles the URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        mContext.startActivity(intent)
    }

    private val locationRequestCode = 1

    @JavascriptInterface
    fun getCurrentLocation() {
        // Below API 23 nothing happens. When fine location is granted, LocationHelper does the
        // work; otherwise code 1 is requested and the page must ask again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val locationHelper = LocationHelper();
                locationHelper.checkLocationPermission(mContext);
            } else {
                mContext.requestPermissions(
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    locationRequestCode
                )
            }
        }
    }

    @JavascriptInterface
    fun getFCMToken(): String? {
        Log.e("fcm -=---=", "" + FirebaseInstanceId.getInstance().token)
        // Can be null before a token has been issued.
        return FirebaseInstanceId.getInstance().token
    }

    @JavascriptInterface
    fun getCountry(): String? {
        var country: String? = null
        try {
            val tm: TelephonyManager = mContext
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // Tries the SIM country first, then the network country unless the phone is CDMA, then
            // the locale. For example, a SIM value "US" returns "us". The locale fallback is not
            // lowercased, so it could return "US". Any exception, such as a missing telephony
            // service, is printed and falls through to the locale.
            val simCountry = tm.simCountryIso
            if (simCountry != null && simCountry.length == 2) // SIM country code is available
            {
                Log.e(TAG, "simCountry: ${simCountry.lowercase(Locale.US)}")
                country = simCountry.lowercase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                Log.e(TAG, "CDMA")
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2)
                {
                    Log.e(TAG, "networkCountry: ${networkCountry.lowercase(Locale.US)}")
                    country = networkCountry.lowercase(Locale.US)
                } // network country code is available
            } else {
                country = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (country == null || country.isNullOrBlank()) {
            val locale = mContext.resources.configuration.locale
            country = locale.country
            Log.e(TAG, "locale: $country")
        }

        Log.e(TAG, "country: $country")
        return country
    }

    @JavascriptInterface
    fun share(data: String) {
        // An empty payload is ignored. Otherwise the JSON must hold "text" and "title", or
        // getString throws.
        if (data.isNotEmpty()) {
            val json = JSONObject(data)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,  mContext.resources.getString(R.string.app_name))
            // The subject is always the app name from resources; only the body text comes from the
            // page.
            shareIntent.putExtra(Intent.EXTRA_TEXT, json.getString("text"))

            mContext.startActivity(Intent.createChooser(shareIntent, json.getString("title")))
        }
    }

    @JavascriptInterface
    fun resetFirebaseToken() {
        // deleteInstanceId refuses to run on the main thread, so it is started on a new thread and
        // the call returns at once.
        val thread = Thread(Runnable { deleteInstanceId() })
        thread.start()
    }

    @JavascriptInterface
    fun getName(): String {
        // A fixed value that lets page script tell which native platform it runs on.
        return "ANDROID";
    }

    @JavascriptInterface
    fun getAppVersion() {
         // Reported through the emitAppVersion callback instead of a return value. The call is
         // skipped when the page does not define that function.
         mContext.runJavascript("window.emitAppVersion && emitAppVersion(\"2.0\")")
    }

    companion object {
        @JvmStatic
        fun deleteInstanceId() {
            try {
                val instanceID = FirebaseInstanceId.getInstance()
                FirebaseInstanceId.checkRequiredFirebaseOptions(instanceID.app)
                // On the main looper an IOException is thrown and then caught below, so the reset
                // is skipped with only a stack trace.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    throw IOException("MAIN_THREAD")
                } else {
                    // Waits for the stored token to be deleted, clears local instance storage,
                    // then starts fetching a new instance ID so a fresh token is generated.
                    instanceID.awaitTask(instanceID.store.deleteToken())
                    instanceID.resetStorage()
                    FirebaseInstanceId.getInstance().getInstanceId();
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
