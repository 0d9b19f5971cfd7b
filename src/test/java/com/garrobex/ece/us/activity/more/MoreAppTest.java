package com.garrobex.ece.us.activity.more;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.activity.MainActivity;

/** Helpers of the More tab's tests: the tab. */
public abstract class MoreAppTest extends AppTest {

	/** Signs in as Pat and taps the fifth tab, More. */
	protected static MainActivity moreTab() throws InterruptedException {
		MainActivity main = signIn();
		// Tab indexes start at 0; reordering the tabs breaks every test of the More tab.
		tab(main, 4);
		return main;
	}
}
