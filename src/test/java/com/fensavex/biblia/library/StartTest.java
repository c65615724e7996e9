/*
 * Launches whatever activity the manifest names as launcher, as Android would, and checks that it
 * opens on Genesis 1 with its first five verses. It then draws the whole window into a bitmap and
 * writes target/start.png. A LecturaServer runs for the duration of the test and is stopped in
 * finally, even when an assertion fails.
 */
package com.fensavex.biblia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.LecturaServer;

/**
 * The start: launches the manifest's launcher activity as Android does, with the daily-reading
 * stand-in running, and saves the whole screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensOnGenesisOneAndSavesTheScreen() throws Exception {
        LecturaServer server = new LecturaServer();
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The class comes from the manifest's launch intent rather than being named here, so
            // the test follows the manifest.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(start, launch).setup().get();

            assertEquals("Génesis, Capítulo: 1", ((TextView) activity.findViewById(R.id.tvLActual)).getText().toString());
            LinearLayout llRead = activity.findViewById(R.id.llRead);
            assertTrue(((TextView) llRead.getChildAt(0)).getText().toString().startsWith("1. EN el principio crió Dios"));
            // The fifth verse view holds verse 5.
            assertEquals("5. Y llamó Dios á la luz Día, y á las tinieblas llamó Noche: y fué la tarde y la mañana un día.",
                    ((TextView) llRead.getChildAt(4)).getText().toString());

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the
            // drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
