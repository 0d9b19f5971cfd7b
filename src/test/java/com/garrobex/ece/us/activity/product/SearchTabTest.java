/*
 * Exercises the Search tab of MainActivity: suggestions as you type, the recent keyword history,
 * and voice and barcode searches. searchTab signs in and switches to tab 1. suggest types text and
 * waits until the suggestion list is visible with the typed text as its first row. A search
 * started here is checked through the intent's keyword, catId and source extras, then through the
 * results screen's total. The keyword history is read back from KeywordDao for the signed-in user.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.BarcodeActivity;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.tool.UserData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The Search tab: suggestions while typing, the recent keywords, searching by voice and by barcode. */
public class SearchTabTest extends ProductScreens {

	/**
	 * Every test here starts from tab index 1 of a freshly signed-in MainActivity.
	 */
	private static MainActivity searchTab() throws InterruptedException {
		MainActivity main = signIn();
		tab(main, 1);
		return main;
	}

	/** Types into the search box; a suggestion row's tap then searches. */
	private static ListView suggest(MainActivity main, String text) throws InterruptedException {
		((EditText) main.findViewById(R.id.search_eText)).setText(text);
		ListView suggestions = main.findViewById(R.id.suggestList);
		// Waits both for visibility and for the first row to equal the typed text, so stale rows
		// from an earlier text don't pass.
		waitFor(() -> suggestions.getVisibility() == View.VISIBLE && rows(suggestions).startsWith(text + "\n"));
		return suggestions;
	}

	@Test
	public void suggestsWhileTypingAndSearchesTheChosenCategory() throws Exception {
		MainActivity main = searchTab();
		ListView suggestions = suggest(main, "note");
		String rows = rows(suggestions);
		assertTrue(rows, rows.startsWith("note\nnote in Notebooks\n") && rows.contains("ThinkPad X1 Carbon 14in notebook\n"));
		// Row 0 is the plain keyword and row 1 is "note in Notebooks", so clicking position 1
		// searches "note" within category C101.
		shadowOf(suggestions).performItemClick(1);
		Intent search = next(main);
		assertEquals("note", search.getStringExtra("keyword"));
		assertEquals("C101", search.getStringExtra("catId"));
		assertEquals("Total: 4 Results", total(results(search)));
		assertEquals("note", new KeywordDao(main).getHistory("PackageUS", UserData.userInfo.getUserId()).get(0).get("keyword"));
	}

	@Test
	public void suggestsForTheTextTypedLastOnceTypingPauses() throws Exception {
		MainActivity main = searchTab();
		EditText box = main.findViewById(R.id.search_eText);
		// Unlike the home tab's version of this test, there is no touch before typing.
		for (String typed : new String[] {"n", "no", "not", "note"}) {
			box.setText(typed);
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView suggestions = main.findViewById(R.id.suggestList);
		waitFor(() -> rows(suggestions).startsWith("note\nnote in Notebooks\n"));
	}

	@Test
	public void recentKeywordsAreReusedDeletedAndCleared() throws Exception {
		MainActivity main = searchTab();
		EditText box = main.findViewById(R.id.search_eText);
		// Each search's started intent is taken with next(), so it isn't mistaken for the next
		// search.
		for (String keyword : new String[] {"dock", "monitor"}) {
			box.setText(keyword);
			main.findViewById(R.id.search_button).performClick();
			next(main);
		}
		// Emptying the box shows the history newest first, so "monitor" comes before "dock".
		box.setText("");
		ListView history = main.findViewById(R.id.showHistroyKeyword);
		assertEquals("monitor\ndock\n", rows(history));
		shadowOf(history).performItemClick(1);
		assertEquals("dock", next(main).getStringExtra("keyword"));

		// The long-click listener is called directly with position 1, which is "dock".
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 1);
		Dialog confirm = dialogAfter(null);
		assertEquals("Do you want remove this keyword?", message(confirm));
		confirm.findViewById(R.id.ok).performClick();
		assertEquals("monitor\n", rows(history));

		// Clearing must both hide the history block and empty the stored history.
		main.findViewById(R.id.clearBut).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.showHistory).getVisibility());
		assertEquals(0, new KeywordDao(main).getHistory("PackageUS", UserData.userInfo.getUserId()).size());
	}

	/** Taps the barcode button, types the code into the scanner and hands its answer back. */
	private static void scan(MainActivity main, String code) {
		// The scanner's form is walked by position: child 0 is the text field and child 1 the
		// button that finishes with the code.
		main.findViewById(R.id.barcode_search).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		BarcodeActivity scanner = open(BarcodeActivity.class, scan.intent);
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// The scanner's result is handed to MainActivity by hand, and the looper is then idled so
		// its handling runs before any dialog is checked.
		shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchesByVoiceAndByBarcode() throws Exception {
		MainActivity main = searchTab();
		// A ResolveInfo is registered for the recognize-speech action, so the package manager
		// reports a recognizer for the voice button to start.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.speech";
		recognizer.activityInfo.name = "com.example.speech.Recognizer";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		main.findViewById(R.id.voice_search).performClick();
		IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
		shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("elite book", "elitebook"))));
		// Both recognised phrases are offered; pick(0) searches "elite book" with source "VOICE".
		Dialog heard = dialogAfter(null);
		assertEquals("Product Search\nelite book\nelitebook\n", text(heard.getWindow().getDecorView()));
		pick(0);
		Intent voice = next(main);
		assertEquals("VOICE", voice.getStringExtra("source"));
		assertEquals("Total: 2 Results", total(results(voice)));

		// Scanning an empty code must open no new dialog, so the latest dialog stays the same
		// object.
		Dialog before = ShadowDialog.getLatestDialog();
		scan(main, "");
		assertSame(before, ShadowDialog.getLatestDialog());
		scan(main, "0196548123455");
		// Passing the voice dialog makes the wait end only on a newer dialog, the one showing the
		// scanned code.
		Dialog scanned = dialogAfter(heard);
		assertEquals("0196548123455", ((TextView) scanned.findViewById(R.id.showKeyword)).getText().toString());
		scanned.findViewById(R.id.toSearch).performClick();
		Intent barcode = next(main);
		assertEquals("BARCODE", barcode.getStringExtra("source"));
		SearchMainFragmentActivity found = results(barcode);
		assertEquals("Total: 1 Result", total(found));
		assertTrue(rows(list(found, R.id.pullToRefreshListView)).contains("EliteBook 840 G9 14in notebook"));

		// a typed search afterwards is not taken for a scan
		shadowOf(suggest(main, "dock")).performItemClick(0);
		// After a barcode search, a suggestion tap must send an empty source again, not "BARCODE".
		assertEquals("", next(main).getStringExtra("source"));
	}
}
