// Stand-in for MPAndroidChart's utilities (obfuscated c.b.a.a.i.h_2): p() is the device's API level.
package c.b.a.a.i;

import android.os.Build;

public class h_2 {
    public static int p() {
        return Build.VERSION.SDK_INT;
    }
}
