/*
 * Writes a one-colour picture to a temp file, opens the clipping screen on it, draws its window
 * once and taps OK. It then decodes the picture the screen returns by path. The returned picture
 * must be square, at least half of four fifths of the screen's shorter side, and in the picture's
 * colour at its corners and centre.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garrobex.xutils3lib.api.ClipPictureActivity;
import com.garrobex.xutils3lib.base.BaseApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest {

    private static final int COLOR = 0xFF3366CC;

    /**
     * Only red, green and blue are compared, each within 15, since decoding and scaling can shift
     * a channel slightly. The failure message is the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        int[] e = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] a = {Color.red(actual), Color.green(actual), Color.blue(actual)};
        for (int i = 0; i < 3; i++) {
            assertTrue(Integer.toHexString(actual), Math.abs(e[i] - a[i]) < 16);
        }
    }

    @Test
    public void handsBackClippedPicture() throws Exception {
        File picture = File.createTempFile("pick", ".png");
        Files.write(picture.toPath(), TestServer.png(600, 400, COLOR));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
                .putExtra("filePath", picture.getPath());
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        // The decor view has a width only once it is laid out, so the screen bitmap is sized from
        // it after this.
        TestServer.waitFor(() -> activity.getWindow().getDecorView().getWidth() > 0);
        // the window is drawn once, as on a device
        Bitmap screen = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(screen));

        activity.findViewById(R.id.ok).performClick();
        // The screen finishes after OK, and by then its result has been set.
        TestServer.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("dstFilePath");
        Bitmap clipped = BitmapFactory.decodeFile(path);
        // Four fifths of the shorter screen side: on a 320 by 470 screen that is 256, so the clip
        // must be square and wider than 128.
        int side = Math.min(screen.getWidth(), screen.getHeight()) * 4 / 5;
        assertTrue(clipped.getWidth() + "x" + clipped.getHeight(), clipped.getWidth() == clipped.getHeight() && clipped.getWidth() > side / 2);
        int last = clipped.getWidth() - 1;
        // A corner or centre taken from outside the one-colour picture would not match its colour.
        for (int[] xy : new int[][]{{0, 0}, {last, 0}, {0, last}, {last, last}, {last / 2, last / 2}}) {
            assertNear(COLOR, clipped.getPixel(xy[0], xy[1]));
        }
    }
}
