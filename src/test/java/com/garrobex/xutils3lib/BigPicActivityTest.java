/*
 * Serves three one-colour PNGs from a local test server and hands their URLs to the big-picture
 * screen. It checks which picture each page shows by the colour at its centre, and which dot in
 * the row under the pager is marked. The constructor registers the pictures before each test, and
 * tearDown stops the server after it.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrobex.xutils3lib.api.BigPicActivity;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.entitys.BigPictureData;
import com.garrobex.xutils3lib.tools.JazzyViewPager;

import java.util.Collections;

import org.junit.After;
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
public class BigPicActivityTest {

    /**
     * Three different opaque colours, one per picture, so a page's centre pixel tells which URL it
     * shows.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    private final TestServer server;

    public BigPicActivityTest() throws Exception {
        server = new TestServer();
        for (int i = 0; i < COLORS.length; i++) {
            byte[] png = TestServer.png(120, 80, COLORS[i]);
            // Each path answers with its own 120 by 80 PNG in one colour.
            server.on("/p" + i + ".png", (ex, request) -> TestServer.send(ex, 200, png));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int pointColor(LinearLayout points, int i) {
        // A dot's colour is the fill of its GradientDrawable background.
        return ((GradientDrawable) points.getChildAt(i).getBackground()).getColor().getDefaultColor();
    }

    private static int shownColor(JazzyViewPager pager, int position) {
        View page = pager.findViewFromObject(position);
        Drawable drawable = page == null ? null : ((ImageView) page.findViewById(R.id.item_image)).getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // A page not yet made, or an image not yet loaded, gives 0. That matches no opaque colour,
        // so the waits keep going until the picture is in.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsGivenPicturesWithPoints() throws Exception {
        String[] effects = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.jazzy_effects);
        for (String effect : effects) {
            // valueOf throws for a name that is not a TransitionEffect constant, so every effect
            // the resource offers is checked.
            JazzyViewPager.TransitionEffect.valueOf(effect);
        }
        BigPictureData data = new BigPictureData();
        for (int i = 0; i < COLORS.length; i++) {
            data.getPictureUrls().add(Collections.singletonMap("url", server.url("/p" + i + ".png")));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPicActivity.class)
                .putExtra("pics", data).putExtra("index", 1).putExtra("transitionEffect", effects.length - 1);
        BigPicActivity activity = Robolectric.buildActivity(BigPicActivity.class, intent).setup().get();
        JazzyViewPager pager = activity.findViewById(R.id.viewpager);
        LinearLayout points = activity.findViewById(R.id.pointGroup);

        TestServer.waitFor(() -> shownColor(pager, 1) == COLORS[1]);
        assertEquals(1, pager.getCurrentItem());
        // There is one dot per picture; the current dot differs in colour and the other two share
        // a colour.
        assertEquals(3, points.getChildCount());
        int focused = pointColor(points, 1), normal = pointColor(points, 0);
        assertEquals(normal, pointColor(points, 2));
        assertNotEquals(focused, normal);

        pager.setCurrentItem(2);
        TestServer.waitFor(() -> shownColor(pager, 2) == COLORS[2]);
        // Moving to page 2 moves the marked colour to dot 2 and returns dot 1 to the plain colour.
        assertEquals(focused, pointColor(points, 2));
        assertEquals(normal, pointColor(points, 1));
    }
}
