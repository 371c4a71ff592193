// Stand-in for MPAndroidChart's highlight (obfuscated c.b.a.a.e.c_2): which entry of which data set is picked.
package c.b.a.a.e;

public class c_2 {
    public final float x, y;
    public final int dataSetIndex;

    public c_2(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
