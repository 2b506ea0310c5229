/*
 * Tests the bridge's one-shot location request: the permission request, the GPS-on check with its
 * settings dialog, and the answer sent to the page. fix feeds a GPS location into Robolectric's
 * LocationManager shadow. It then drains the main looper so the answer is evaluated before the
 * next assert. Every answer reaches the page as a call to emitCurrentLocation, with either a
 * lat/lng object or null.
 */
package com.solsator.posbytzcustomerapp

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    private val noLocation = "window.emitCurrentLocation && emitCurrentLocation(null)"

    private fun fix(latitude: Double, longitude: Double) {
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
        idle()
    }

    @Test
    fun oneFixReachesThePageOnceThePermissionIsGranted() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = launch()
        activity.bridge.getCurrentLocation()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting the permission and then calling onRequestPermissionsResult acts out the system
        // dialog returning. The activity continues the pending location request from there.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        fix(12.5, 77.6)
        assertEquals("window.emitCurrentLocation && emitCurrentLocation({\"lat\":12.5,\"lng\":77.6})", activity.lastScript)
        // After the first fix the listener is removed, so later fixes no longer reach the page.
        assertTrue(locations.getLocationUpdateListeners().isEmpty())

        activity.bridge.getCurrentLocation()
        // A latitude of exactly 0.0 is answered with null rather than coordinates, even though the
        // longitude is valid.
        fix(0.0, 77.6)
        assertEquals(noLocation, activity.lastScript)
    }

    @Test
    fun aDeniedPermissionEmitsNull() {
        val activity = launch()
        activity.bridge.getCurrentLocation()
        // getAppVersion overwrites the last script. The null checked below must therefore come
        // from the denial, not from an earlier call.
        activity.bridge.getAppVersion()
        // Request code 1 is the code the bridge used when it asked for location.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(noLocation, activity.lastScript)
    }

    @Test
    fun withGpsOffTheDialogOffersTheSettingsOrEmitsNull() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val activity = launch()
        activity.bridge.getCurrentLocation()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Location is turned off. Open the location settings?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining the dialog sends null to the page.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(noLocation, activity.lastScript)

        activity.bridge.getCurrentLocation()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        // Accepting opens the system location settings with request code 1001, and the activity
        // handles the result for that code.
        assertEquals(1001, settings.requestCode)

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The result code passed is 0, yet a fix is still requested once GPS is on. So the handler
        // checks the provider, not the result code.
        shadowOf(activity).receiveResult(settings.intent, 0, Intent())
        fix(48.85, 2.35)
        assertEquals("window.emitCurrentLocation && emitCurrentLocation({\"lat\":48.85,\"lng\":2.35})", activity.lastScript)
    }
}
