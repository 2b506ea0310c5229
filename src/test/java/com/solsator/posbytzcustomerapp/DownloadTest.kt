/*
 * Tests the bridge's download path against a local HTTP server. The server returns a small PDF at
 * /files, returns 404 elsewhere and records the last Authorization header it received. A download
 * runs off the main thread and ends in a toast. The download helper therefore waits for the toast
 * count to rise and returns the newest text. Files land in the shared Download folder, and a test
 * deletes its target first so that a file left by an earlier run cannot pass the check.
 */
package com.solsator.posbytzcustomerapp

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val folder = File("/storage/emulated/0/Download").apply { mkdirs() }
    private var authorization: String? = null
    /**
     * Port 0 lets the system pick a free port, which url reads back. JUnit builds a new instance
     * for each test, so each test gets its own server, and stop shuts it down afterwards.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            authorization = exchange.requestHeaders.getFirst("Authorization")
            val found = exchange.requestURI.path == "/files"
            exchange.responseHeaders.add("Content-Type", "application/pdf; charset=binary")
            exchange.sendResponseHeaders(if (found) 200 else 404, 0)
            exchange.responseBody.use { if (found) it.write("%PDF-1.4 invoice".toByteArray()) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    private fun download(activity: MainActivity, request: String): String {
        // Taking the count before the call keeps a toast from an earlier download in the same test
        // from being mistaken for this one.
        val shown = ShadowToast.shownToastCount()
        activity.bridge.download(request)
        waitFor { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun launchWithMediaPermission() = launch().also {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    @Test
    fun downloadAsksForMediaAccessThenSavesTheFileAndNotifies() {
        File(folder, "invoice-7.pdf").delete()
        val activity = launch()
        // Without the media permission the call only requests it. No toast appears and nothing is
        // fetched.
        activity.bridge.download("""{"url":"$url/files?name=invoice-7","headers":{"Authorization":"Bearer t"}}""")
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(0, ShadowToast.shownToastCount())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val toast = download(activity, """{"url":"$url/files?name=invoice-7","headers":{"Authorization":"Bearer t"}}""")
        assertEquals("Download completed", toast)
        assertEquals("Bearer t", authorization)
        assertEquals("%PDF-1.4 invoice", File(folder, "invoice-7.pdf").readText())
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("invoice-7.pdf", notification.extras.getString("android.title"))
        val view = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The notification opens the saved file through a content URI built from the app's
        // provider authority and the file name with .pdf appended.
        assertEquals("content://com.posbytz.mazar.provider/download/invoice-7.pdf", view.dataString)
    }

    @Test
    fun aUrlWithoutANameIsSavedUnderItsLastSegment() {
        File(folder, "files.pdf").delete()
        // With no name parameter, the last path segment, files, becomes the file name, again with
        // .pdf appended.
        assertEquals("Download completed", download(launchWithMediaPermission(), """{"url":"$url/files","headers":{}}"""))
        assertEquals("%PDF-1.4 invoice", File(folder, "files.pdf").readText())
    }

    @Test
    fun onAndroid9TheDownloadAsksForWriteAccess() {
        val activity = launch()
        // SDK_INT is set to 28 only around this call and restored to 35 in finally. The permission
        // request must therefore happen synchronously inside download for the assert below to see
        // it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            activity.bridge.download("""{"url":"$url/files?name=p","headers":{}}""")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun failuresShowTheErrorToast() {
        val activity = launchWithMediaPermission()
        assertEquals("The download failed", download(activity, """{"url":"$url/missing?name=a","headers":{}}"""))
        // Four failures are covered: a 404, a request without a headers object, a name that climbs
        // out of the folder and text that is not JSON. Each one shows the same error toast.
        assertEquals("The download failed", download(activity, """{"url":"$url/files?name=b"}"""))
        assertEquals("The download failed", download(activity, """{"url":"$url/files?name=../escaped","headers":{}}"""))
        // The ../ name must not create a file one level above the Download folder.
        assertFalse(File(folder.parentFile, "escaped.pdf").exists())
        assertEquals("The download failed", download(activity, "not json"))
        // None of the failures posts a notification.
        assertNull(shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull())
    }
}
