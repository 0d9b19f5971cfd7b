package com.garrobex.ece.us;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.activity.MainActivity;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server, the setting that points the app at it, and looper waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start();
		}
		System.setProperty("ece.server", server.baseUrl);
	}

	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
	}

	/** MyApplication installs EventBus's default instance at each start; Robolectric keeps that static. */
	@After
	public void resetEventBus() throws Exception {
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the app and signs in through LoginActivity's reseller form; the Intent that it starts next. */
	protected static Intent signInThroughForm(String email, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> shown(login, R.id.resellerEmail));
		((EditText) login.findViewById(R.id.resellerEmail)).setText(email);
		((EditText) login.findViewById(R.id.resellerPassword)).setText(password);
		login.findViewById(R.id.resellerLogin).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Signs in as Pat (one account, customer 100200) and opens the MainActivity that the sign-in starts. */
	protected static MainActivity signIn() throws InterruptedException {
		Intent next = signInThroughForm("pat@northwind.example", "pat123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper until the condition holds (xUtils answers there), failing after 15 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	/** The text of every visible TextView (buttons and fields included), one a line. */
	protected static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence value = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (value != null && value.length() > 0) {
				text.append(value).append('\n');
			} else if (hint != null && hint.length() > 0) {
				text.append('[').append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
