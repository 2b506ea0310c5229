/*
 * Follows an online start. MainActivity loads the store site with the bridge attached as Android,
 * sets a custom user agent, logs a Crashlytics user id and a messaging topic, and shows the
 * progress screen. After the page finishes, the switch to the web screen waits exactly three
 * seconds. Only then are the location and notification permissions requested together, with
 * request code 1.
 */
package com.solsator.posbytzcustomerapp

import android.Manifest
import android.webkit.WebView
import app.download.WebViewInterface
import com.posbytz.mazar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startOnlineShowsTheStoreThreeSecondsAfterThePageFinishes() {
        val activity = launch()
        val webView = activity.findViewById<WebView>(R.id.webView)
        println("MainActivity loads ${activity.page.lastLoadedUrl}; showing: ${activity.screen()}")
        assertEquals("https://store.example/", activity.page.lastLoadedUrl)
        assertTrue(activity.page.getJavascriptInterface("Android") is WebViewInterface)
        assertTrue(webView.settings.userAgentString.startsWith("Store/2.0(com.posbytz.mazar;build:10;"))
        assertEquals("progress", activity.screen())
        assertEquals("user id: Store:https://store.example/", ShadowLog.getLogsForTag("FirebaseCrashlytics").single().msg)
        assertEquals("topics: [Store]", ShadowLog.getLogsForTag("FirebaseMessaging").last().msg)

        activity.page.webViewClient.onPageFinished(webView, "https://store.example/")
        // One millisecond short of three seconds still shows progress, and the next millisecond
        // switches to web.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS)
        assertEquals("progress", activity.screen())
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        println("after the page finished: ${activity.screen()}")
        assertEquals("web", activity.screen())
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(1, asked.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS),
            asked.requestedPermissions.toList())
    }
}
