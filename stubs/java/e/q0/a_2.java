// Stand-in for the in-app billing connector's billing response (obfuscated e.q0.a_2): a() is its code.
package e.q0;

public class a_2 {
    private final e.p0.a_2 code;

    public a_2(e.p0.a_2 code) {
        this.code = code;
    }

    public e.p0.a_2 a() {
        return code;
    }
}
