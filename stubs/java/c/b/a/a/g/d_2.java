// Stand-in for MPAndroidChart's value-selected listener (obfuscated c.b.a.a.g.d_2).
package c.b.a.a.g;

import c.b.a.a.e.c_2;
import com.github.mikephil.charting.data.Entry;

public interface d_2 {
    void b(Entry e, c_2 h);

    void o();
}
