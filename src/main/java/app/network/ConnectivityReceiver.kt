/*
 * Switches the main screen between an offline view and either the web view or the error view
 * whenever a connectivity broadcast arrives. It reads the active network from the activity's
 * ConnectivityManager, not from the broadcast's context or intent. All view changes go through
 * findViewById on the activity it was built with. The visibility checks make a repeated broadcast
 * of the same state change no layouts.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.solsator.posbytzcustomerapp.MainActivity
import com.posbytz.mazar.R

class ConnectivityReceiver(private val activity: MainActivity): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = cm.activeNetworkInfo

        // When connected, the offline screen slides away with top_to_bottom, and the activity's
        // hasLoadError flag decides whether the error layout or the web view comes back.
        if (networkInfo != null && networkInfo.state==NetworkInfo.State.CONNECTED) {
            if (activity.findViewById<RelativeLayout>(R.id.offline_screen).visibility != View.GONE) {
                activity.findViewById<RelativeLayout>(R.id.offline_screen).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.top_to_bottom))
                if (activity.hasLoadError) {
                    activity.findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.rl_error).visibility = View.VISIBLE
                } else {
                    activity.findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.VISIBLE
                }
                activity.findViewById<RelativeLayout>(R.id.offline_screen).visibility = View.GONE
            }
        } else {
            // When offline, isPageLoaded is set true on every broadcast, even when the offline
            // screen is already showing; the other layouts are hidden before offline_screen
            // animates in.
            activity.isPageLoaded = true
            if (activity.findViewById<RelativeLayout>(R.id.offline_screen).visibility != View.VISIBLE) {
                activity.findViewById<RelativeLayout>(R.id.rl_progress_layout).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rl_web_view).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.offline_screen).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top))
                activity.findViewById<RelativeLayout>(R.id.offline_screen).visibility = View.VISIBLE
            }
        }
    }
}
