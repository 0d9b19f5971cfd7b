/*
 * Opens About from the More tab, checks that the window text holds the title and the version line,
 * and checks that the header's left button finishes the screen.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertTrue;

import com.garrobex.ece.us.R;

import org.junit.Test;

public class AboutTest extends MoreAppTest {

	@Test
	public void showsTheVersionAndGoesBack() throws Exception {
		AboutActivity about = open(moreTab(), R.id.more_about, AboutActivity.class);
		String text = textOf(about.getWindow().getDecorView());
		assertTrue(text, text.contains("About\n") && text.contains("Version 4.14  20211207"));
		about.findViewById(R.id.leftInHeaderView).performClick();
		assertTrue(about.isFinishing());
	}
}
