/*
 * Covers three areas: the push messaging service, the push token the bridge exposes and the update
 * check at launch. deliver starts the messaging service with a raw intent. It returns every
 * notification posted so far, so later calls also see what earlier ones left. The update test
 * changes a static availability value and must restore it so that later launches are unaffected.
 */
package com.solsator.posbytzcustomerapp

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private fun deliver(intent: Intent): List<Notification> {
        Robolectric.buildService(InAppFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun aPushMessageShowsANotificationThatOpensTheApp() {
        val message = Intent(FirebaseMessagingService.ACTION_MESSAGE)
        val notification = deliver(Intent(message).putExtra(RemoteMessage.EXTRA_TITLE, "Sale")
            .putExtra(RemoteMessage.EXTRA_BODY, "Half price today")).single()
        // Title and body in the message become the notification's title and text.
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        val untitled = deliver(Intent(message).putExtra(RemoteMessage.EXTRA_BODY, "Back in stock")).single()
        // A message without a title gets Store as its title. Only one notification exists
        // afterwards, so each new message replaces the previous one.
        assertEquals("Store", untitled.extras.getString(Notification.EXTRA_TITLE))
        // A message with only a data extra posts nothing and leaves the untitled notification in
        // place.
        assertEquals(untitled, deliver(Intent(message).putExtra("data", "no payload")).single())
        // All messages go to a single notification channel.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            .notificationChannels.size)

        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "t-9"))
        // A new token is written to the log under the InAppFMS tag.
        assertTrue(ShadowLog.getLogsForTag("InAppFMS").any { it.msg == "onNewToken: t-9" })
    }

    @Test
    fun thePushTokenReachesThePageAndResetMakesANewOne() {
        val activity = launch()
        // getFCMToken returns the token directly. getFirebaseToken answers the page through
        // getFirebaseTokenResponse via the looper, hence the idle.
        val token = activity.bridge.getFCMToken()!!
        activity.bridge.getFirebaseToken()
        idle()
        assertEquals("window.getFirebaseTokenResponse && getFirebaseTokenResponse('$token')", activity.lastScript)
        assertEquals(token, activity.bridge.getFCMToken())

        activity.bridge.resetFirebaseToken()
        // The new token arrives from another thread, so the test polls until the value changes.
        waitFor { activity.bridge.getFCMToken() != token }
        activity.bridge.getFirebaseToken()
        idle()
        assertNotEquals("window.getFirebaseTokenResponse && getFirebaseTokenResponse('$token')", activity.lastScript)
    }

    @Test
    fun anAvailableUpdateStartsTheImmediateFlow() {
        assertNull(shadowOf(launch()).nextStartedActivityForResult)
        // Setting 2 makes the next launch find an update, which the first assert showed it does
        // not by default. finally restores 1 so later launches find none.
        AppUpdateManager.setUpdateAvailability(2)
        try {
            val update = shadowOf(launch()).nextStartedActivityForResult
            // The update flow is started for a result with request code 101.
            assertEquals(101, update.requestCode)
            assertEquals(1, update.intent.getIntExtra(AppUpdateManager.EXTRA_UPDATE_TYPE, 0))
        } finally {
            AppUpdateManager.setUpdateAvailability(1)
        }
    }
}
