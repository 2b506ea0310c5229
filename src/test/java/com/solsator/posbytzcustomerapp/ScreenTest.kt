/*
 * Checks which of MainActivity's four screens shows as the network changes, the main WebView fails
 * or finishes, the back key is pressed, and the payment WebView opens and closes. The helpers call
 * the activity's WebViewClient directly. network swaps the active network in the
 * ConnectivityManager shadow and broadcasts the connectivity action. finishPage reports a finished
 * page and advances the main looper three seconds. failLoad builds a fake request and error and
 * passes them to onReceivedError.
 */
package com.solsator.posbytzcustomerapp

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.posbytz.mazar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private val connectivity = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    )

    private fun network(connected: Boolean) {
        connectivity.setActiveNetworkInfo(if (!connected) null else ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Changing the shadow alone notifies nothing. The broadcast is what the activity reacts
        // to, and idle lets its receiver run.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }

    private fun MainActivity.finishPage() {
        page.webViewClient.onPageFinished(findViewById(R.id.webView), "https://store.example/")
        // Three seconds covers the delay the activity waits after a finished page before it
        // replaces the progress screen with the web one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    }

    private fun MainActivity.failLoad(code: Int, url: String = "https://store.example/", mainFrame: Boolean = true) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription() = "failed"
        }
        page.webViewClient.onReceivedError(findViewById(R.id.webView), request, error)
    }

    @Test
    fun startOfflineShowsTheOfflineScreenThenTheErrorViewOnReturn() {
        connectivity.setActiveNetworkInfo(null)
        val activity = launch()
        // When the app starts offline, the site is never loaded.
        assertNull(activity.page.lastLoadedUrl)
        network(connected = false)
        assertEquals("offline", activity.screen())
        network(connected = true)
        // Coming back online after an offline start shows the error view, not the web view, since
        // no page was ever loaded.
        assertEquals("error", activity.screen())
    }

    @Test
    fun aDroppedNetworkReturnsToTheWebView() {
        val activity = launch()
        activity.finishPage()
        network(connected = false)
        assertEquals("offline", activity.screen())
        network(connected = true)
        assertEquals("web", activity.screen())
        // A second connected broadcast must leave the web view in place.
        network(connected = true)
        assertEquals("web", activity.screen())
    }

    @Test
    fun aLoadErrorShowsTheErrorViewAndReloadLoadsTheSiteAgain() {
        val activity = launch()
        activity.failLoad(WebViewClient.ERROR_HOST_LOOKUP)
        assertEquals("error", activity.screen())
        activity.finishPage()
        // A finish that follows an error keeps the error view, so the failed page is not shown as
        // loaded.
        assertEquals("error", activity.screen())

        activity.findViewById<View>(R.id.btn_reload).performClick()
        // Reload switches to the progress screen and loads the site URL again.
        assertEquals("progress", activity.screen())
        assertEquals(true, activity.shown(R.id.progress))
        assertEquals("https://store.example/", activity.page.lastLoadedUrl)
        activity.finishPage()
        assertEquals("web", activity.screen())
    }

    @Test
    fun otherLoadErrorsShowTheErrorViewOnlyForTheSite() {
        val activity = launch()
        activity.failLoad(WebViewClient.ERROR_FILE_NOT_FOUND, "https://elsewhere.example/")
        // A main-frame error for a URL other than the site's is ignored and loading continues.
        assertEquals("progress", activity.screen())
        activity.failLoad(WebViewClient.ERROR_FILE_NOT_FOUND)
        assertEquals("error", activity.screen())
    }

    @Test
    fun aFailedPartOfTheLoadedPageKeepsThePage() {
        val activity = launch()
        activity.finishPage()
        // Errors in subresources rather than the main frame keep the loaded page, whatever their
        // URL or scheme.
        activity.failLoad(WebViewClient.ERROR_TIMEOUT, "https://cdn.example/app.js", mainFrame = false)
        activity.failLoad(WebViewClient.ERROR_HOST_LOOKUP, "data:text/plain,x", mainFrame = false)
        assertEquals("web", activity.screen())
    }

    @Test
    fun backCallsThePageUnlessThePaymentViewIsOpen() {
        val activity = launch()
        fun pressBack() {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        pressBack()
        // Back calls the page's own back function instead of finishing the activity.
        assertEquals("window.back && window.back()", activity.lastScript)
        activity.bridge.getAppVersion()
        activity.bridge.initPg("https://pay.example/checkout")
        // With the payment view open, back does not call the page, so the last script is still the
        // version answer. The activity does not finish either.
        pressBack()
        assertEquals("window.emitAppVersion && emitAppVersion(\"2.0\")", activity.lastScript)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun thePaymentViewShowsItsProgressWhileLoadingAndClosePgHidesIt() {
        val activity = launch()
        activity.bridge.initPg("https://pay.example/checkout")
        val payment = activity.findViewById<WebView>(R.id.webView_pg)
        assertEquals("https://pay.example/checkout", shadowOf(payment).lastLoadedUrl)
        assertEquals(true, activity.shown(R.id.webView_pg))
        // The payment view and its own progress bar both show while the first payment page loads.
        assertEquals(true, activity.shown(R.id.progress_bar))
        val client = shadowOf(payment).webViewClient
        client.onPageFinished(payment, "https://pay.example/checkout")
        assertEquals(false, activity.shown(R.id.progress_bar))
        // Each new page start in the payment view shows the bar again, and each finish hides it.
        client.onPageStarted(payment, "https://pay.example/step2", null)
        assertEquals(true, activity.shown(R.id.progress_bar))

        activity.bridge.closePg()
        assertEquals(false, activity.shown(R.id.webView_pg))
        // closePg hides the bar as well as the view.
        assertEquals(false, activity.shown(R.id.progress_bar))
    }
}
