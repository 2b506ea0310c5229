// Stand-in for Google Sign-In's options (a sign-in service, not rebuilt here): the scopes and
// settings that the sign-in screen is asked for.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    /** The email scope. */
    public static final Scope o = new Scope("email");
    /** The OpenID scope, for the account's id. */
    public static final Scope p = new Scope("openid");
    /** The games-lite scope, left out where the full games scope is asked. */
    public static final Scope q = new Scope("https://www.googleapis.com/auth/games_lite");
    /** The full games scope. */
    public static final Scope r = new Scope("https://www.googleapis.com/auth/games");
    /** The default options: the account's id and profile. */
    public static final GoogleSignInOptions s = new GoogleSignInOptions(3,
            new ArrayList<>(Arrays.asList(p, new Scope("profile"))), null, false, false, false, null, null,
            new HashMap<>(), null);

    public final ArrayList<Scope> e;
    public final Account f;
    public final boolean g;
    public final boolean h;
    public final boolean i;
    public final String j;
    public final String k;
    public final ArrayList<Object> l;
    public final String m;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map<Integer, Object> extensions, String logSessionId) {
        this.e = scopes;
        this.f = account;
        this.g = idTokenRequested;
        this.h = serverAuthCodeRequested;
        this.i = forceCodeForRefreshToken;
        this.j = serverClientId;
        this.k = hostedDomain;
        this.l = new ArrayList<>(extensions.values());
        this.m = logSessionId;
    }

    /** The extensions keyed by their place in the list. */
    public static Map<Integer, Object> a(List<Object> extensions) {
        Map<Integer, Object> byIndex = new HashMap<>();
        for (int index = 0; extensions != null && index < extensions.size(); index++) {
            byIndex.put(index, extensions.get(index));
        }
        return byIndex;
    }
}
