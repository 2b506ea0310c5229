/*
 * Hosts the store site in a full-screen WebView and links it to native features: a JavaScript
 * bridge object, Google and Facebook sign-in results, location permission, push topic subscription
 * and in-app updates. Native results go back to the page through runJavascript, which calls page
 * functions guarded by "window.x &&" so a missing function is skipped. isPageLoaded and
 * hasLoadError decide when the progress layout gives way to the content. loadWebsite starts the
 * load, and onPageFinished waits three seconds before showPageIfReady may call showWebContent.
 * showWebContent then requests permissions. A second WebView, webView_pg, is shown and hidden
 * separately through showPgWebView and hidePgWebView.
 */
package com.solsator.posbytzcustomerapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.posbytz.mazar.R
import app.network.ConnectivityReceiver
import app.network.LocationHelper
import app.network.ProgressWebViewClient
import app.download.WebViewInterface
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    var receiver: BroadcastReceiver? = null
    /**
     * Set once showWebContent has revealed the page, and cleared by a reload. It stops a later
     * delayed onPageFinished callback from revealing the page a second time.
     */
    var isPageLoaded = false
    /**
     * Set when the device is offline at start or a main-frame load fails. While true, the delayed
     * showPageIfReady leaves the error screen in place.
     */
    var hasLoadError: Boolean = false

    /**
     * Facebook callback manager that receives every activity result not matched by the sign-in or
     * location-settings request codes.
     */
    var resultHandler: CallbackManager? = null
    private val signInRequestCode = 100
    private val locationSettingsRequestCode = 1001
    private val locationRequestCode = 1
    private val readStorageRequestCode = 2
    private val writeStorageRequestCode = 3
    private val mediaStorageRequestCode = 4


    var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
    )


    /**
     * Shared payload sent back to the page. put changes this same object and returns it, so each
     * emitted JSON holds any keys set elsewhere plus the latest "data" value.
     */
    var pendingData = JSONObject()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Three routes: Google sign-in results become a page event, a return from location
        // settings re-runs the location check, and anything else goes to Facebook. super is called
        // in every case.
        if (requestCode == signInRequestCode) {
            // The Task returned from this call is always completed, no need to attach a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                // Get the signed-in account; throws ApiException when sign-in failed.
                val googleAccountCredential = task.getResult(ApiException::class.java)
                // A null account or a failed sign-in both reach the page as emitSocialPlatform
                // with data set to null, so the page always gets an answer.
                val sb = StringBuilder()
                if (googleAccountCredential != null) {
                    val dataObj = JSONObject()
                    dataObj.put("id", googleAccountCredential.id)
                    dataObj.put("name", googleAccountCredential.displayName)
                    dataObj.put("given_name", googleAccountCredential.givenName)
                    dataObj.put("family_name", googleAccountCredential.familyName)
                    dataObj.put("image_url", googleAccountCredential.photoUrl)
                    dataObj.put("email", googleAccountCredential.email)
                    // This put writes the same "data" object that the script below writes again,
                    // so the logged JSON and the emitted JSON match.
                    Log.e("data", "=-=-" + pendingData.put("data", dataObj))

                    sb.append("window.emitSocialPlatform && emitSocialPlatform(")
                        .append(pendingData.put("data", dataObj))
                        .append(')')
                } else {
                    sb.append("window.emitSocialPlatform && emitSocialPlatform(")
                        .append(pendingData.put("data", null))
                        .append(')')
                }
                runJavascript(sb.toString())

            } catch (e: ApiException) {
                e.printStackTrace()
                runJavascript("window.emitSocialPlatform && emitSocialPlatform(${pendingData.put("data", null)})")
                // Google Sign In failed, update UI appropriately
            }
        } else if (requestCode == locationSettingsRequestCode) {
            val locationHelper = LocationHelper()
            locationHelper.checkLocationPermission(this)
        } else resultHandler?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    @SuppressLint("SetJavaScriptEnabled", "CheckResult", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Hides the status bar so the site fills the whole screen.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN

        FirebaseCrashlytics.getInstance().apply {
            // The Crashlytics user id joins the app name and the site address cut at its first
            // "=", separated by a colon.
            setUserId("${resources.getString(R.string.app_name)}:${"https://store.example/".substringBefore("=")}")

        }
        // From Android 13 on, the notification permission is added to the same array, so
        // showWebContent requests it together with location. The result handler only looks at the
        // first entry, fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            locationPermissions =
                locationPermissions.plus(Manifest.permission.POST_NOTIFICATIONS)

        }
        receiver = ConnectivityReceiver(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.acceptCookie()
        resultHandler = CallbackManagerImpl()
        FirebaseMessaging.getInstance().apply {
            // Topic names cannot hold spaces, so an app name such as "My Shop" subscribes to
            // "My_Shop". The completion result is ignored.
            subscribeToTopic(resources.getString(R.string.app_name).replace(" ", "_"))
                .addOnCompleteListener { task -> }
        }
        // check user login
        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedIn = accessToken != null && !accessToken.isExpired
        Log.e("isLoggedIn", "--->$isLoggedIn")


        // check internet connection
        var isConnected = false
        try {
            // If the manager lookup throws, isConnected stays false and the activity starts as if
            // offline.
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED) {
                isConnected = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // When offline, nothing loads and hasLoadError is set. The user has to press reload, which
        // goes through onReloadClicked.
        when (isConnected) {
            true -> loadWebsite()
            false -> hasLoadError = true
        }

        findViewById<MaterialButton>(R.id.btn_reload).setOnClickListener {
            onReloadClicked()
        }


        // The update check runs after startup. Any exception from the update manager is printed,
        // and the app continues without updating.
        try {
            // Creates instance of the update manager.
            val appUpdateManager = AppUpdateManagerFactory.create(this@MainActivity)
            // Returns a task that provides the update info.
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo -> handleUpdateInfo(appUpdateManager, this, appUpdateInfo) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is never called, so back never closes the activity from here. It asks the page to go
     * back only while webView_pg is hidden; while webView_pg is visible, back does nothing.
     */
    override fun onBackPressed() {
        // check web open
        if (findViewById<WebView>(R.id.webView_pg).visibility != View.VISIBLE) {
            runJavascript("window.back && window.back()")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onResume.
        receiver?.let { unregisterReceiver(it) }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result, fine location, is checked. Denial tells the page at
            // once with emitCurrentLocation(null); a grant continues in LocationHelper.
            locationRequestCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val locationHelper = LocationHelper()
                    locationHelper.checkLocationPermission(this)
                } else runJavascript("window.emitCurrentLocation && emitCurrentLocation(null)")
            }
            readStorageRequestCode -> {
                if (grantResults.isNotEmpty()) {
                    val status = grantResults[0]
                }
            }

            writeStorageRequestCode -> {
                if (grantResults.isNotEmpty()) {
                    val status = grantResults[0]
                }
            }

            mediaStorageRequestCode -> {
                if (grantResults.isNotEmpty()) {
                    val status = grantResults[0]
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Listens for connectivity broadcasts while the activity is in front, so
        // ConnectivityReceiver can react to network changes.
        registerReceiver(receiver, filter)
    }

    /**
     * Moves evaluation onto the UI thread, which WebView requires, so it can be called from any
     * thread.
     */
    fun runJavascript(script: String) = runOnUiThread { evaluateScript(script) }

    private val viewCache = HashMap<Int, View?>()

    // Looks a view up once and keeps it for later calls.
    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }


    private fun showPageIfReady() {
        // For example, when a failed main-frame load sets hasLoadError before the 3000 ms delay
        // ends, this check keeps the error screen instead of revealing the page.
        if (!isPageLoaded && !hasLoadError) {
            runOnUiThread { showWebContent() }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebsite() {
        val progress = findViewById<ProgressBar>(R.id.progress)
        if (progress.visibility != View.VISIBLE) progress.visibility = View.VISIBLE

        // Every call, including each reload, reapplies the settings, the bridge and the client to
        // the same main WebView.
        with(findViewById<WebView>(R.id.webView)) {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.allowContentAccess = true
            settings.saveFormData = false
            settings.savePassword = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO

            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            CookieManager.getInstance()
            // WebView debugging is only enabled for non-release builds
            if ("release" != "release") {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.domStorageEnabled = true
            // Exposes WebViewInterface to page scripts under the name held in the bridge string
            // resource. This is how the page reaches native code.
            addJavascriptInterface(
                WebViewInterface(this@MainActivity),
                this@MainActivity.resources.getString(R.string.bridge)
            )
            // The user agent reports the app name, package, build number, system agent, the
            // device's ANDROID_ID as uuid, the build type and, last, the WebView's current user
            // agent string, so the server can recognise app traffic.
            var webUserAgent =
                "${this@MainActivity.resources.getString(R.string.app_name)}/2.0(${applicationContext.packageName}" +
                        ";build:10" +
                        ";${System.getProperty("http.agent")}" +
                        ";uuid:${
                            Settings.Secure.getString(
                                contentResolver,
                                Settings.Secure.ANDROID_ID
                            )
                        }" +
                        ";buildType:release" +
                        ";webview:${settings.userAgentString})"
            settings.userAgentString = webUserAgent
            loadUrl("https://store.example/")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {


                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Waits 3000 ms after each finished page before revealing content, so a
                    // failure reported in that gap still wins.
                    Handler().postDelayed(this@MainActivity::showPageIfReady, 3000)
                    super.onPageFinished(view, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    val errorURL = request?.url.toString()

                    // The error screen appears only for main-frame requests. Those requests must
                    // either have a URL containing the site address or, on Android 6 and later,
                    // fail with host lookup, timeout or connect errors. For example, a failed
                    // image load or a main-frame 404 for another host is ignored.
                    if (request?.isForMainFrame == true && (errorURL.contains("https://store.example/") ||
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                                (error?.errorCode == ERROR_HOST_LOOKUP ||
                                        error?.errorCode == ERROR_TIMEOUT ||
                                        error?.errorCode == ERROR_CONNECT)))
                    ) {
                        // This flag stops the pending showPageIfReady from replacing the error
                        // screen with the page.
                        hasLoadError = true
                        this@MainActivity.findViewById<RelativeLayout>(R.id.rl_error).visibility = View.VISIBLE
                        this@MainActivity.findViewById<RelativeLayout>(R.id.offline_screen).visibility = View.GONE
                        this@MainActivity.findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.GONE
                        this@MainActivity.findViewById<RelativeLayout>(R.id.rl_progress_layout).visibility =
                            View.GONE
                        super.onReceivedError(view, request, error)
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun showPgWebView(url: String) = runOnUiThread {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        with(findViewById<WebView>(R.id.webView_pg)) {
            visibility = View.VISIBLE
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.allowContentAccess = true
            CookieManager.getInstance()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // WebView debugging is only enabled for non-release builds
            if ("release" != "release") {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.domStorageEnabled = true
            addJavascriptInterface(
                WebViewInterface(this@MainActivity),
                this@MainActivity.resources.getString(R.string.bridge)
            )
            loadUrl(url)
            webViewClient = ProgressWebViewClient(this@MainActivity)
        }
    }

    /**
     * Hides the second WebView and its progress bar on the UI thread, so back presses go to the
     * main page again.
     */
    fun hidePgWebView() = runOnUiThread {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<WebView>(R.id.webView_pg).visibility = View.GONE
    }

    private fun evaluateScript(string: String) {
        try {
            // Scripts always target the main WebView, never webView_pg, and any return value is
            // discarded.
            findViewById<WebView>(R.id.webView)?.evaluateJavascript(string, null)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun onReloadClicked() {
        // Both flags are cleared first, so the next delayed showPageIfReady after this load can
        // reveal the page.
        isPageLoaded = false
        hasLoadError = false
        findViewById<RelativeLayout>(R.id.rl_progress_layout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.offline_screen).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
        loadWebsite()
    }

    private fun showWebContent() {
        findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.offline_screen).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_progress_layout).visibility = View.GONE

        // isPageLoaded is set after the layouts switch, so later delayed callbacks see the page as
        // already shown and skip this method.
        isPageLoaded = true
        hasLoadError = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The outcome arrives in onRequestPermissionsResult under locationRequestCode. Below
            // Android 6, permissions are not requested here at all.
            requestPermissions(locationPermissions, locationRequestCode)

        }
    }


}


// Starts an immediate update (type 1) when an update is available (availability 2).
private fun handleUpdateInfo(appUpdateManager: AppUpdateManager, activity: MainActivity, info: AppUpdateInfo?) {

                // A null info gives a null availability, which falls through to the log. info is
                // therefore non-null whenever the update branch runs.
                val availability = info?.updateAvailability()
                if (availability != null && availability == 2) {
                    appUpdateManager.startUpdateFlowForResult(
                        info!!, 1, activity,
                        101
                    )
                } else {
                    Log.e("update", "error")
                }

}
