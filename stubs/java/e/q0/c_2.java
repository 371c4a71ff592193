// Stand-in for the in-app billing connector's purchase info (obfuscated e.q0.c_2): a() is the product id.
package e.q0;

public class c_2 {
    private final String productId;
    private final boolean d;

    public c_2(String productId, boolean d) {
        this.productId = productId;
        this.d = d;
    }

    public String a() {
        return productId;
    }

    public boolean d() {
        return d;
    }
}
