/*
 * TestSite.start returns an activity that has already been laid out, so the decor view has a real
 * size for the bitmap. NATIVE graphics mode makes draw produce actual pixels rather than a blank
 * image.
 */
package com.callalor.myt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * README's start command, no test (its name is outside the default test run): MainActivity against the
 * stand-in site of stubs/server; prints the tracks its list shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = TestSite.start();
        for (String row : TestSite.rows(activity.findViewById(R.id.musicListRecyclerView))) {
            System.out.println(row);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the target folder must already
            // exist or FileOutputStream throws.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
