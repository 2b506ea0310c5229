// Stand-in for the Facebook SDK's exception (a sign-in service, not rebuilt here).
package app.facebook;

public class i0 extends RuntimeException {
    public i0(String message) {
        super(message);
    }
}
