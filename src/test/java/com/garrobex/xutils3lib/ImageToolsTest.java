/*
 * Checks two image paths with real bitmaps, which is why native graphics mode is set. The compress
 * worker shrinks a PNG on disk to fit a requested size and writes the result. BitmapHelper shows a
 * served picture in an ImageView under each loader setting.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garrobex.xutils3lib.api.BitmapHelper;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.ImageLoaderWay;
import com.garrobex.xutils3lib.tools.ImageCompressWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {

    @Test
    public void compressWorkerFitsPictureToScreen() throws Exception {
        File source = File.createTempFile("big", ".png"), dest = File.createTempFile("small", ".jpg");
        Files.write(source.toPath(), TestServer.png(800, 600, 0xFF808000));
        AtomicReference<Bitmap> result = new AtomicReference<>();
        // Only the listener's last argument, the shrunk bitmap, is checked.
        ImageCompressWorker worker = new ImageCompressWorker(RuntimeEnvironment.getApplication(),
                (userObject, sU, eU, bitmap) -> result.set(bitmap), 1, 300, 300);
        worker.put(source.getPath(), dest.getPath());
        worker.start();
        TestServer.waitFor(() -> result.get() != null);

        // The source is 800x600, and the expected 200x150 is a quarter of it in each dimension: it
        // keeps the 4:3 ratio and fits inside 300x300.
        assertEquals(200, result.get().getWidth());
        assertEquals(150, result.get().getHeight());
        // Decoding the written file checks the saved output, not only the bitmap handed to the
        // listener.
        Bitmap written = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(200, written.getWidth());
        assertEquals(150, written.getHeight());
    }

    @Test
    public void bitmapHelperShowsPictureWithEitherLoader() throws Exception {
        TestServer server = new TestServer();
        byte[] png = TestServer.png(64, 48, 0xFF00FFFF);
        server.on("/pic.png", (ex, request) -> TestServer.send(ex, 200, png));
        try {
            // The loop order fixes the log order: the first loader's request is request 0, the
            // second's is request 1.
            for (int way : new int[]{ImageLoaderWay.LOADONLYUNVERIMAGE, ImageLoaderWay.LOADONLYXUTIL}) {
                BaseApplication.getBaseInstance().setLoaderImageWay(way);
                ImageView view = new ImageView(RuntimeEnvironment.getApplication());
                // The way in the query makes each URL distinct and labels each request in the
                // server log.
                BitmapHelper.getInstance().display(view, server.url("/pic.png?way=" + way));
                // Pixel (1,1) must be the served colour, so a drawable that is not the downloaded
                // picture does not pass.
                TestServer.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF00FFFF);
            }
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /pic.png?way=1001"));
            assertTrue(server.requests.get(1).startsWith("GET /pic.png?way=1000"));
        } finally {
            // This class has no @After, so the server is stopped in finally even when an assertion
            // fails.
            server.stop();
        }
    }
}
