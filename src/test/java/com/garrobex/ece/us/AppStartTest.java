/*
 * Starts the app cold at its launcher screen and checks that it reaches the reseller sign-in form.
 * The test confirms that Robolectric built the app's own Application class, waits through
 * loginForm until the email field shows, renders the window into a PNG under target, and asserts
 * that the collected visible text contains Sign In.
 */
package com.garrobex.ece.us;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.context.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: MyApplication and the launcher LoginActivity against the stand-in server, to the sign-in form. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

	@Test
	public void startsAtTheSignInForm() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		LoginActivity activity = loginForm();

		View screen = activity.getWindow().getDecorView();
		String text = textOf(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Boolean.getBoolean reads a JVM system property, so the text prints only when
		// start.output is set to true.
		if (Boolean.getBoolean("start.output")) {
			System.out.println("The first screen shows:\n" + text);
		}
		// The collected text is the failure message, so a miss shows what the screen held.
		assertTrue(text, text.contains("Sign In"));
	}
}
