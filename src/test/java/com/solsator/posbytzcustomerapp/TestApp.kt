package com.solsator.posbytzcustomerapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.download.WebViewInterface
import com.posbytz.mazar.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

// Starts MainActivity as the launcher does and reaches its parts as the page and the user would.

fun launch(): MainActivity = Robolectric.buildActivity(
    MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
).setup().get()

val MainActivity.page: ShadowWebView get() = shadowOf(findViewById<WebView>(R.id.webView))

val MainActivity.bridge: WebViewInterface
    get() = page.getJavascriptInterface(getString(R.string.bridge)) as WebViewInterface

val MainActivity.lastScript: String? get() = page.lastEvaluatedJavascript

fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Which of the four screens shows, as a user would name it. */
fun MainActivity.screen() = mapOf(
    R.id.rl_progress_layout to "progress", R.id.rl_web_view to "web", R.id.rl_error to "error",
    R.id.offline_screen to "offline"
).filterKeys { shown(it) }.values.joinToString()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, for work done on other threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idle()
    }
}
