/*
 * Asks for fine-location permission and, once it is granted and GPS is on, gets a single location
 * fix and passes it to the web page through MainActivity.runJavascript. A call without permission
 * only requests it, so a later call is needed to reach the GPS check. If GPS is off, a dialog
 * offers the location settings or sends null to the page. LocationUpdateListener removes itself
 * after its first fix, so each request yields at most one emitCurrentLocation call.
 */
package app.network

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solsator.posbytzcustomerapp.MainActivity
import com.posbytz.mazar.R

class LocationHelper {

    /**
     * Request code sent with the permission request; the activity receives the result under this
     * value.
     */
    private val requestCode = 1
    /**
     * Request code for the location settings screen opened from the dialog's Yes button.
     */
    private val settingsRequestCode = 1001

    fun checkLocationPermission(activity: MainActivity) {
        // Below API 23 the method does nothing, since runtime permission requests begin at that
        // level.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
            } else {
                val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                var gps_enabled = false

                // A failure while checking the provider leaves gps_enabled false, which leads to
                // the dialog.
                try {
                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (gps_enabled) {
                    val criteria = Criteria()
                    criteria.isAltitudeRequired = false
                    criteria.isSpeedRequired = true
                    criteria.isCostAllowed = true
                    criteria.isBearingRequired = false

                    // A minimum time of 0 and distance of 0 ask for an update as soon as one is
                    // available; the listener stops updates after the first.
                    locationManager.requestLocationUpdates(0, 0f, criteria, LocationUpdateListener(activity, locationManager), null)
                } else {
                    val dialog = MaterialAlertDialogBuilder(activity)
                    // The dialog cannot be cancelled, so the user must pick Yes or No.
                    dialog.setCancelable(false)
                    dialog.setMessage(activity.resources.getString(R.string.gps_not_enabled))
                    dialog.setPositiveButton(activity.resources.getString(R.string.yes),
                            DialogInterface.OnClickListener { paramDialogInterface, paramInt -> activity.startActivityForResult(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), settingsRequestCode) })
                    dialog.setNegativeButton(activity.resources.getString(R.string.no),
                            DialogInterface.OnClickListener { paramDialogInterface, paramInt ->
                                run {
                                    // The guard calls emitCurrentLocation only when the page
                                    // defines it, so the page receives null instead of a location.
                                    activity.runJavascript("window.emitCurrentLocation && emitCurrentLocation(null)")
                                    paramDialogInterface.dismiss()
                                }
                            })
                    dialog.show()
                }
            }
        }
    }

    class LocationUpdateListener(private val activity: MainActivity, private val locationManager: LocationManager) : LocationListener {
        override fun onLocationChanged(loc: Location) {
            // A latitude or longitude of exactly 0.0 is treated as no fix and sent as null;
            // otherwise the page gets an object such as {"lat":12.5,"lng":77.6}.
            if(loc.latitude != 0.0 && loc.longitude != 0.0) {
                val jsonObject = org.json.JSONObject()
                jsonObject.put("lat", loc.latitude)
                jsonObject.put("lng", loc.longitude)
                activity.runJavascript("window.emitCurrentLocation && emitCurrentLocation($jsonObject)")
            }else{
                activity.runJavascript("window.emitCurrentLocation && emitCurrentLocation(null)")
            }
            // Removing the listener here makes each request one-shot.
            locationManager.removeUpdates(this)
        }

        /**
         * Provider and status changes are ignored.
         */
        override fun onProviderDisabled(provider: String) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }
}
