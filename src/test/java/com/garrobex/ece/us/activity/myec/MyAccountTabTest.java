/*
 * Checks which My-account entries appear and what they open. Pat, whose card terms are MV, sees
 * the credit-card entry and can reach each screen. A sales rep acting for customer 100300, whose
 * terms list is empty, sees no card, password or favorites entry but still sees credit info.
 */
package com.garrobex.ece.us.activity.myec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.favorite.FavoriteActivity;
import com.garrobex.ece.us.activity.more.CreditDetailActivity;
import com.garrobex.ece.us.activity.more.NewReportsListActivity;
import com.garrobex.ece.us.activity.more.UserInfoActivity;
import com.garrobex.ece.us.activity.order.SearchOrderActivity;
import com.garrobex.ece.us.tool.UserData;

import org.junit.Test;

public class MyAccountTabTest extends MyAccountAppTest {

	@Test
	public void menuOffersCardsByThePaymentListAndOpensEachEntry() throws Exception {
		MainActivity main = myAccountTab();
		// Once the card entry shows for Pat, Pat's card terms are the single value MV.
		waitFor(() -> shown(main, R.id.creditCard));
		assertArrayEquals(new String[] {"MV"}, UserData.userInfo.getCcTerms());

		UserInfoActivity info = open(main, R.id.more_accountinfo, UserInfoActivity.class);
		String text = textOf(info.getWindow().getDecorView());
		for (String shown : new String[] {"Pat Lee", "pat@northwind.example", "100200", "Northwind Systems", "12 Harbor Way", "Robin Reyes"}) {
			assertTrue(shown, text.contains(shown));
		}
		// Pat sees no entry for changing the customer number but does see credit info.
		assertFalse(shown(info, R.id.changeCustNo));
		assertTrue(shown(info, R.id.creditInfo));

		// The card and ship-to screens get their titles through the naviBarTitle extra, taken from
		// string resources.
		assertEquals(main.getString(R.string.creditCard), tap(main, R.id.creditCard, CreditCardActivity.class).getStringExtra("naviBarTitle"));
		// the ship-to row answers a tap on itself, not only on its inner entry
		assertEquals(main.getString(R.string.shipToLoaction), tap(main, R.id.shipToLayout, ShipLocationActivity.class).getStringExtra("naviBarTitle"));
		tap(main, R.id.myOrder, SearchOrderActivity.class);
		tap(main, R.id.more_credit_infor, CreditDetailActivity.class);
		tap(main, R.id.more_reports, NewReportsListActivity.class);
		tap(main, R.id.changePSW, ChangePasswordActivity.class);
		tap(main, R.id.myFavorite, FavoriteActivity.class);
	}

	@Test
	public void salesRepForACustomerWithoutCardTermsIsOfferedNoCardsNorPassword() throws Exception {
		MainActivity main = salesRepTab("100300");
		// The terms stay null until loaded; for this customer they then become an empty array, not
		// null.
		waitFor(() -> UserData.userInfo.getCcTerms() != null);
		assertEquals(0, UserData.userInfo.getCcTerms().length);
		assertFalse(shown(main, R.id.creditCard));
		assertFalse(shown(main, R.id.changePSW));
		assertFalse(shown(main, R.id.myFavorite));
		assertTrue(shown(main, R.id.more_credit_infor));
	}
}
