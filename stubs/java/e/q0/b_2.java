// Stand-in for the in-app billing connector's product details (obfuscated e.q0.b_2); the stand-in lists none.
package e.q0;

public class b_2 {
}
