// Stand-in for MPAndroidChart's point (obfuscated c.b.a.a.i.d_2): an x/y pair, used as the marker offset.
package c.b.a.a.i;

public class d_2 {
    public float x, y;

    public d_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
