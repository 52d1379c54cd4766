/*
 * Starts the launcher against the local server and lets one pass of the main looper run. It then
 * draws the window's decor view into an ARGB bitmap and writes it as a PNG under target. Native
 * graphics mode makes Robolectric draw real pixels.
 */
package com.obvifen.social;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvifen.social.main.LoginAty;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): the server stand-in on this machine, the launcher as the manifest names it, and
 * its screen saved as target/screen.png. Not part of the test suite; run with -Dtest=StartScreen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends JobTest {

    @Test
    public void start() throws Exception {
        LoginAty launcher = start(LoginAty.class);
        // A condition that is already true still idles the looper once, so the first layout and
        // any queued work run before drawing.
        waitFor(() -> true);
        View screen = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // For lossless PNG the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
