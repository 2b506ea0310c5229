/*
 * Receives push messages from Firebase Cloud Messaging and turns each one that carries a
 * notification payload into a system notification that opens MainActivity when tapped.
 * onMessageReceived pulls out the body and title and hands them to showNotification.
 * showNotification builds the tap intent, makes sure the channel exists and posts the
 * notification. New registration tokens are only logged.
 */
package com.solsator.posbytzcustomerapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.posbytz.mazar.R

class InAppFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "InAppFMS"

    /**
     * Data-only messages have a null notification and produce nothing here. A missing body becomes
     * an empty string, and a missing title is replaced later by the app name.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages carrying a notification payload are shown as a local notification.
        remoteMessage.notification?.let { notification ->
            Log.e("GCM notif", "${notification.body} ${notification.title}")
            // Any failure while building or posting the notification is printed and swallowed, so
            // one bad message cannot crash the messaging service.
            try {
                showNotification(notification.body.orEmpty(), notification.title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showNotification(body: String, title: String?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Android 12 and later require every PendingIntent to declare mutability, so
        // FLAG_IMMUTABLE is used there; older versions get FLAG_ONE_SHOT, which lets the intent
        // fire only once.
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                intent,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                    PendingIntent.FLAG_ONE_SHOT
                else
                    PendingIntent.FLAG_IMMUTABLE
            )
        // The app name serves as both channel id and channel name, so the builder and the channel
        // created below must read the same string resource.
        val channelId = resources.getString(R.string.app_name)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        val notificationTitle = title ?: resources.getString(R.string.app_name)
        notificationBuilder.setContentTitle(notificationTitle)
        notificationBuilder.setContentText(body)
        notificationBuilder.setSound(soundUri)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(false)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8 on. Recreating an existing channel on every message
        // keeps any importance the user has already changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = resources.getString(R.string.app_name)
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build())
    }


    override fun onNewToken(token: String) {
        Log.e(logTag, "onNewToken: $token")
    }
}
