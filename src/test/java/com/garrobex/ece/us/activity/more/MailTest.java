/*
 * Mails the sales rep with a photo taken by the camera. The test answers the capture request by
 * writing an image to the file-provider URI that the app put in EXTRA_OUTPUT, then confirms and
 * sends. The stored message must hold the subject, body, sender and rep addresses and the photo
 * bytes, and afterwards the form is cleared. lastSent is shared with the other tests in this
 * package.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garrobex.ece.us.R;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailTest extends MoreAppTest {

	/** The last message that the server keeps under the key. */
	static Map<String, Object> lastSent(String key) {
		// Returns the map at the end of the server's list for the key, which is the message just
		// sent; an empty list makes get(-1) throw.
		List<Object> sent = StandInServer.list(server.state.get(key));
		return StandInServer.map(sent.get(sent.size() - 1));
	}

	@Test
	public void mailsTheSalesRepWithAPhotoFromTheCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EmailSaleRepActivity mail = open(moreTab(), R.id.more_mail, EmailSaleRepActivity.class);
		String text = textOf(mail.getWindow().getDecorView());
		assertTrue(text, text.contains("Email to Sales Rep") && text.contains("pat@northwind.example\n")
				&& text.contains("robin.reyes@distributor.example\n"));
		type(mail, R.id.emailSubject, "Volume price for X1 Carbon");
		type(mail, R.id.emailComments, "We need 20 units next month.");

		mail.findViewById(R.id.addPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toCamera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(mail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses where the camera writes, so the test reads that URI and checks that it
		// is served by the app's file provider.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.garrobex.ece.us.fileprovider", output.getAuthority());
		// Writes a 1200 by 900 PNG through the content resolver to that URI, as a camera would.
		try (OutputStream out = mail.getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result data is null because the picture is already at the EXTRA_OUTPUT URI.
		shadowOf(mail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Once the photo arrives, its preview shows and the add button hides.
		assertTrue(shown(mail, R.id.showPhoto) && !shown(mail, R.id.addPhoto));

		mail.findViewById(R.id.email_submit).performClick();
		assertEquals("Send email now?", dialogText());
		ok();
		assertEquals("Your e-mail was sent to Robin Reyes.", answer());
		Map<String, Object> sent = lastSent("salesRepMails");
		assertEquals("Volume price for X1 Carbon|We need 20 units next month.|pat@northwind.example|robin.reyes@distributor.example",
				sent.get("subject") + "|" + sent.get("body") + "|" + sent.get("from") + "|" + sent.get("to"));
		byte[] photo = (byte[]) sent.get("photo");
		// The leading bytes of the stored photo are checked against fixed values.
		assertTrue(photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);
		// After sending, the subject is emptied and the preview is hidden.
		assertEquals("", text(mail, R.id.emailSubject));
		assertFalse(shown(mail, R.id.showPhoto));
	}
}
