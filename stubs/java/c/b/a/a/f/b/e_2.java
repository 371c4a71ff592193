// Stand-in for MPAndroidChart's line data set interface (obfuscated c.b.a.a.f.b.e_2).
package c.b.a.a.f.b;

public interface e_2 {
}
