// Stand-in for Firebase Instance ID's result (a push service, not rebuilt here): a() is the token.
package d.d.b.r;

public final class l {
    private final String token;

    public l(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
