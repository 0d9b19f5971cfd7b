package com.garrobex.ece.us;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.tool.myui.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server, the setting that points the app at it, looper waits, screens, lists and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server serves every test class in the JVM; it is started only once.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start();
		}
		// The property is set again for each class, before any activity is built.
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
		// Reaches EventBus's private field by name; a rename of that field fails every test at
		// teardown.
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the app at LoginActivity, once its sign-in form shows. */
	protected static LoginActivity loginForm() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The form shows only after the app's start-up answers reach the main looper.
		waitFor(() -> shown(login, R.id.resellerEmail));
		return login;
	}

	/** Starts the app and signs in through LoginActivity's reseller form; the Intent that it starts next. */
	protected static Intent signInThroughForm(String email, String password) throws InterruptedException {
		LoginActivity login = loginForm();
		type(login, R.id.resellerEmail, email);
		type(login, R.id.resellerPassword, password);
		login.findViewById(R.id.resellerLogin).performClick();
		return next(login);
	}

	/** Signs in as Pat (one account, customer 100200) and opens the MainActivity that the sign-in starts. */
	protected static MainActivity signIn() throws InterruptedException {
		return open(MainActivity.class, signInThroughForm("pat@northwind.example", "pat123"));
	}

	/** Taps the tab of MainActivity's tab bar (0 Home, 1 Search, 2 Cart, 3 My account, 4 More). */
	protected static void tab(MainActivity main, int index) {
		GridView tabs = main.findViewById(R.id.tablebar);
		// getChildAt is null until the grid is laid out. The idle runs the tab switch that the
		// click posted.
		tabs.performItemClick(tabs.getChildAt(index), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pull-to-refresh list of the screen's fragment with the tag (one of its tabs). */
	protected static ListView tabList(FragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		// The idle first commits pending fragment transactions; an unknown tag gives a
		// NullPointerException.
		return ((PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** Runs the main looper until the condition holds (xUtils answers there), failing after 15 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock deadline. The condition is tested before each idle, so one that already holds
		// costs only the final idle.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep lets xUtils' background threads post their answers to the main looper
			// between idles.
			Thread.sleep(10);
		}
		// Runs whatever the answer that met the condition posted in turn.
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
		// isShown is false under a hidden ancestor, so the whole hidden subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence value = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// The hint is written only for an empty field, in brackets, e.g. "[Email]".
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

	/** The Intent that the activity started last, checked to open the class. */
	protected static Intent started(Activity activity, Class<? extends Activity> next) {
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the Intent, so a second call returns the one started
		// after it. With none started, this throws a NullPointerException rather than an assertion
		// error.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the view; the Intent that it starts, checked to open the class. */
	protected static Intent tap(Activity activity, int id, Class<? extends Activity> next) {
		activity.findViewById(id).performClick();
		return started(activity, next);
	}

	/** The Intent that the activity starts next, once it has started one. */
	protected static Intent next(Activity activity) throws InterruptedException {
		// peek leaves the Intent queued; the get below then consumes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds the screen with the Intent and runs the main looper. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the view and builds the screen that it starts, with that Intent. */
	protected static <T extends Activity> T open(Activity activity, int id, Class<T> next) {
		return open(next, tap(activity, id, next));
	}

	/** Hands the result that the finished screen set to the screen that started it with the request. */
	protected static void handBack(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the screen's TextView (or field) with the id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Puts the text in the screen's field (or TextView) with the id. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of every TextView in the view, shown or not. */
	protected static String allText(View view) {
		// Every TextView adds a line, an empty one included, so exact comparisons count blank
		// lines.
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(allText(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The first TextView under the view whose text starts with the given text, null when there is none. */
	protected static TextView find(View view, String text) {
		// Depth-first in child order; an empty text matches the first TextView.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list with the id, the inner ListView of a pull-to-refresh list. */
	protected static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Anything other than these two list types throws a ClassCastException.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** The adapter of a list, without the pull-to-refresh header's wrapper. */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// The header makes the ListView wrap its adapter; the wrapped one counts rows without the
		// header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The row of the list whose text has the given text, made by the list's adapter; null when none. */
	protected static View row(AdapterView<?> list, String text) {
		Adapter adapter = adapter(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row rather than return the one on
			// screen.
			View view = adapter.getView(i, null, list);
			if (allText(view).contains(text)) {
				return view;
			}
		}
		return null;
	}

	/** The message of the dialog (CustomDialog), "" when it has none. */
	protected static String message(Dialog dialog) {
		TextView message = dialog.findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	/** The message of the app's latest dialog, "" when none shows. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; that also yields "".
		return dialog == null || !dialog.isShowing() ? "" : message(dialog);
	}

	/** Taps OK on the app's dialog (CustomDialog) that shows now, once it shows; its message. */
	protected static String ok() throws InterruptedException {
		waitFor(() -> shownDialog() != null);
		Dialog dialog = shownDialog();
		dialog.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The message is read after the tap; the dismissed dialog's view still holds it.
		return message(dialog);
	}

	private static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first; progress dialogs and other dialog types are passed over.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof CustomDialog && shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Waits for an answer of the server shown in one of the app's dialogs; its message. */
	protected static String answer() throws InterruptedException {
		// Requiring the message view keeps the progress spinner from counting as the answer.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		return dialogText();
	}

	/** Waits for a dialog with this message to show (a progress dialog may be shown after it). */
	protected static void waitForDialog(String message) throws InterruptedException {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
				&& dialog.findViewById(R.id.message) != null && message.equals(message(dialog))));
	}

	/** The dialog shown after this one (null: after none), once it shows; progress dialogs pass by. */
	protected static Dialog dialogAfter(Dialog before) throws InterruptedException {
		// before is compared by identity, so null accepts any dialog that shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a row of the app's latest list dialog, which closes 300 ms later and hands the choice on. */
	protected static void pick(int position) {
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(position);
		// idleFor advances the looper clock so the delayed close and hand-on run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The entry of a list that the server holds whose field has the value, null when none has. */
	protected static Map<String, Object> entry(Object list, String field, String value) {
		for (Object entry : StandInServer.list(list)) {
			if (StandInServer.str(entry, field).equals(value)) {
				return StandInServer.map(entry);
			}
		}
		return null;
	}

	/** The seed's user of that login name, as the server holds it. */
	protected static Map<String, Object> serverUser(String loginName) {
		return entry(server.state.get("users"), "loginName", loginName);
	}

	/** Units of a product in customer 100200's cart on the server. */
	protected static int cartQty(String skuNo) {
		int qty = 0;
		for (Object line : server.carts.lines("100200")) {
			// qty arrives as a string; lines of the same product add up, e.g. 1 and 2 give 3.
			qty += StandInServer.str(line, "skuNo").equals(skuNo) ? Integer.parseInt(StandInServer.str(line, "qty")) : 0;
		}
		return qty;
	}
}
