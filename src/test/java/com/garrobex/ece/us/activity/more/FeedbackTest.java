/*
 * Sends feedback with a photo picked from the gallery. The test fills the subject and comments and
 * chooses albums from the photo dialog. It answers the recorded get-content request with a PNG
 * written to the cache directory, then confirms the send. The last message the server stored under
 * "feedback" must carry the subject, the body, the sender's email and non-empty photo bytes.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.garrobex.ece.us.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Native graphics mode lets Bitmap.compress write real image bytes for the picked file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest extends MoreAppTest {

	@Test
	public void sendsFeedbackWithAPhotoFromTheGallery() throws Exception {
		// Storage is marked mounted before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FeedbackActivity feedback = open(moreTab(), R.id.more_feed, FeedbackActivity.class);
		assertTrue(textOf(feedback.getWindow().getDecorView()).contains("Send Feedback"));
		type(feedback, R.id.emailSubject, "Search");
		type(feedback, R.id.emailComments, "Please let me search by UPC.");

		feedback.findViewById(R.id.addPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toAlbums).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/jpeg", gallery.intent.getAction() + " " + gallery.intent.getType());
		// A 300 by 200 PNG in the app cache is what the gallery hands back.
		File picked = new File(feedback.getCacheDir(), "screen.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the gallery result with a file URI, as the activity's onActivityResult would
		// get it.
		shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(shown(feedback, R.id.showPhoto));

		feedback.findViewById(R.id.email_submit).performClick();
		// Submitting asks for confirmation first; ok() accepts it and answer() reads the server's
		// reply.
		assertEquals("Submit feedback now?", dialogText());
		ok();
		assertEquals("Thank you for your feedback.", answer());
		Map<String, Object> sent = MailTest.lastSent("feedback");
		assertEquals("Search|Please let me search by UPC.|pat@northwind.example", sent.get("subject") + "|" + sent.get("body") + "|" + sent.get("from"));
		assertTrue(((byte[]) sent.get("photo")).length > 0);
	}
}
