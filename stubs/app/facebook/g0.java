// Stand-in for the Facebook SDK's login callback (a sign-in service, not rebuilt here): a() on a
// cancel, onError on an error, a(result) with the LoginResult on success.
package app.facebook;

public interface g0 {
    void a();

    void onError(i0 error);

    void a(Object result);
}
