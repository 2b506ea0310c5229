// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): the token that
// the stand-in login screen returned, kept as the current one.
package com.facebook

import java.util.Date

class AccessToken(val token: String, private val expires: Date?) {
    val isExpired: Boolean
        get() = expires != null && Date().after(expires)

    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}
