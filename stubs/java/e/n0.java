// Stand-in for the in-app billing connector's listener (obfuscated e.n0).
package e;

import e.q0.a_2;
import e.q0.b_2;
import e.q0.c_2;

import java.util.List;

public interface n0 {
    void a(m0 connector, a_2 response);

    void b(c_2 purchase);

    void c(c_2 purchase);

    void d(List<c_2> purchases);

    void e(List<b_2> products);

    void f(e.p0.b_2 type, List<c_2> purchases);
}
