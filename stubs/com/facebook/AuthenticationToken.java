// Stand-in for the Facebook SDK's AuthenticationToken (a sign-in service, not rebuilt here): only
// LoginResult names the type, and the stand-in login gives none.
package com.facebook;

public final class AuthenticationToken {
}
