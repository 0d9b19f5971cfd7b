/*
 * Covers the credit screens. A sales rep's summary lists the accounts, and tapping a row opens the
 * detail for that account. The signed-in user's own detail shows totals and open invoices, and a
 * tap starts order detail only for some rows. A custNo that is not the user's is refused with a
 * dialog.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.myec.MyAccountAppTest;
import com.garrobex.ece.us.activity.order.SoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreditInfoTest extends MyAccountAppTest {

	@Test
	public void summaryOfTheRepsAccountsOpensTheDetailOfTheAccountTapped() throws Exception {
		UserInfoActivity info = open(salesRepTab("100200"), R.id.more_accountinfo, UserInfoActivity.class);
		CreditInfoActivity summary = open(info, R.id.creditInfo, CreditInfoActivity.class);
		LinearLayout rows = summary.findViewById(R.id.baseLayout);
		// Waits for exactly two rows; row 1 belongs to customer 100300.
		waitFor(() -> rows.getChildCount() == 2);
		// The expected limit includes a trailing space, as the summary shows it.
		assertEquals("$70,000.00 ", text(summary, R.id.creditLimit));
		assertEquals("100300", ((TextView) rows.getChildAt(1).findViewById(R.id.creditinfo_account)).getText().toString());
		assertEquals("$20,000.00", ((TextView) rows.getChildAt(1).findViewById(R.id.creditinfo_limit)).getText().toString());

		rows.getChildAt(1).performClick();
		// started() returns the intent recorded for CreditDetailActivity, and the account is
		// passed in the custNo extra.
		Intent intent = started(summary, CreditDetailActivity.class);
		assertEquals("100300", intent.getStringExtra("custNo"));
		CreditDetailActivity detail = open(CreditDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.account).equals("100300"));
		assertEquals("Blue Bay Computers", text(detail, R.id.customerName));
		// The detail shows amounts without the dollar sign that the summary uses.
		assertEquals("20,000.00", text(detail, R.id.creditLimit1));
	}

	@Test
	public void creditOfTheSignedInAccountWithItsOpenInvoices() throws Exception {
		CreditDetailActivity detail = open(myAccountTab(), R.id.more_credit_infor, CreditDetailActivity.class);
		waitFor(() -> text(detail, R.id.account).equals("100200"));
		assertEquals("Northwind Systems", text(detail, R.id.customerName));
		assertEquals("Morgan Hale", text(detail, R.id.creditRep));
		assertEquals("8,000.00", text(detail, R.id.totals));
		assertEquals("6,000.00", text(detail, R.id.openAmout));
		// Available credit is shown in two fields, and both must match.
		assertEquals("42,750.00", text(detail, R.id.availCredit1));
		assertEquals("42,750.00", text(detail, R.id.availCredit));
		LinearLayout orders = detail.findViewById(R.id.showOrderLine);
		assertEquals(3, orders.getChildCount());
		// Row 2 starts no activity, while row 1 opens order 40012345 with orderType "1".
		orders.getChildAt(2).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		orders.getChildAt(1).performClick();
		Intent order = started(detail, SoDetailActivity.class);
		assertEquals("40012345", order.getStringExtra("orderNo"));
		assertEquals("1", order.getStringExtra("orderType"));
	}

	@Test
	public void creditOfAnAccountNotTheUsersIsRefused() throws Exception {
		signIn();
		// Opened with custNo 100300 while signed in as 100200.
		Robolectric.buildActivity(CreditDetailActivity.class, new Intent().putExtra("custNo", "100300")).setup();
		waitForDialog("There is no credit information for account #100300.");
	}
}
