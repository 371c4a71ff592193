// Stand-in for MPAndroidChart's chart touch listener (obfuscated c.b.a.a.g.b_2); a_2 names the gesture.
package c.b.a.a.g;

public class b_2 {
    public enum a_2 { DRAG }
}
