/*
 * Calls the JavaScript bridge of a launched MainActivity directly and checks three things: the
 * intents it starts, the scripts it evaluates back in the page and the country it reports. Started
 * activities are taken one at a time from the Robolectric shadow's queue. Each call's check must
 * therefore read its intent before the next call adds another.
 */
package com.solsator.posbytzcustomerapp

import android.content.Intent
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    @Test
    fun dialerUrlShareAndMinimizeStartTheirScreens() {
        val activity = launch()
        val started = shadowOf(activity)
        activity.bridge.openDialer("+15551234")
        assertEquals(Intent(Intent.ACTION_DIAL).setData(android.net.Uri.parse("tel:+15551234")).toUri(0),
            started.nextStartedActivity.toUri(0))
        activity.bridge.openExternalUrl("https://example.com/offer")
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/offer", it.dataString)
        }
        // An empty share request starts nothing. The queue stays empty, so the next intent read
        // belongs to the JSON share below.
        activity.bridge.share("")
        assertNull(started.nextStartedActivity)
        activity.bridge.share("""{"text":"See this","title":"Share via"}""")
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals("Share via", it.getStringExtra(Intent.EXTRA_TITLE))
            val shared = it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("See this", shared.getStringExtra(Intent.EXTRA_TEXT))
            // The request carries no subject, so the bridge fills in Store itself.
            assertEquals("Store", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        }
        activity.bridge.minimize()
        started.nextStartedActivity.let {
            assertEquals(setOf(Intent.CATEGORY_HOME), it.categories)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, it.flags)
        }
    }

    @Test
    fun nameAndVersionAnswerThePage() {
        val activity = launch()
        assertEquals("ANDROID", activity.bridge.getName())
        activity.bridge.getAppVersion()
        // The version answer comes back as a script evaluated in the main WebView, not as a return
        // value.
        assertEquals("window.emitAppVersion && emitAppVersion(\"2.0\")", activity.lastScript)
    }

    @Test
    fun countryComesFromTheSimThenTheNetworkThenTheLocale() {
        val activity = launch()
        val phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java))
        phone.setSimCountryIso("IN")
        phone.setNetworkCountryIso("DE")
        // The SIM country comes first and is lowercased, so IN gives in even while the network
        // reports DE.
        assertEquals("in", activity.bridge.getCountry())
        phone.setSimCountryIso("")
        // With the SIM value blank, the network value DE is used, again lowercased.
        assertEquals("de", activity.bridge.getCountry())
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA)
        // On a CDMA phone the network value is skipped even though DE is still set, and the answer
        // falls back to US, which is not lowercased.
        assertEquals("US", activity.bridge.getCountry())
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM)
        phone.setNetworkCountryIso("")
        // Back on GSM with both values blank, the answer is again US.
        assertEquals("US", activity.bridge.getCountry())
    }
}
