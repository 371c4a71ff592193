/*
 * Runs the app as one Robolectric test that a command line can drive: it starts the app,
 * optionally opens a second screen built from system properties, renders the last screen's window
 * to a PNG and prints its visible texts.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the launcher screen (which runs Splash first), then the
 * screen -Dscreen=Activity_x with -Dextras=key=value,... if one is named, waits for its loads,
 * writes target/screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "");
        Activity activity = startApp().get();
        if (!screen.isEmpty()) {
            // The screen property is a simple class name inside the app package, so an unknown
            // name makes Class.forName throw and the run fails.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.eldatix.currencyratespro." + screen));
            // Each comma-separated entry splits at its first '=', so a=b=c gives key a and value
            // b=c, and every value goes in as a String extra. Entries without '=' are skipped,
            // which includes the single empty entry produced when no extras are given.
            for (String extra : System.getProperty("extras", "").split(","))
                if (extra.contains("="))
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            activity = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        // Newlines are flattened so that each text prints on one line.
        for (String text : texts(root))
            if (!text.trim().isEmpty())
                System.out.println("  " + text.replace('\n', ' '));
    }
}
