package com.garrobex.ece.us.activity.myec;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.activity.MainActivity;

import java.util.List;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Helpers of the My-account tests: the tab, as Pat or as a sales rep, the zip lookup, the customer's lists on the server. */
public abstract class MyAccountAppTest extends AppTest {

	/** Signs in as Pat and taps the fourth tab, My account. */
	protected static MainActivity myAccountTab() throws InterruptedException {
		MainActivity main = signIn();
		// Tab indexes start at 0, so 3 is the fourth tab.
		tab(main, 3);
		return main;
	}

	/** Signs in through the sales rep form as rep01, acting for the customer, and taps My account. */
	protected static MainActivity salesRepTab(String custNo) throws InterruptedException {
		// A fresh login screen, because the rep form is not the path signIn takes.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The sales rep button is shown only after startup, and a tap before then has no effect.
		waitFor(() -> shown(login, R.id.SalesRep_Button));
		login.findViewById(R.id.SalesRep_Button).performClick();
		type(login, R.id.sales_name, "rep01");
		type(login, R.id.sales_password, "rep123");
		type(login, R.id.custnum, custNo);
		login.findViewById(R.id.sales_login).performClick();
		// next(login) is the intent the login screen started on success.
		MainActivity main = open(MainActivity.class, next(login));
		tab(main, 3);
		return main;
	}

	/** Looks the city up in SearchZipCodeActivity, as the form's lookup row opens it, and picks the row of the zip. */
	protected static void lookUp(Activity form, String city, String zip) throws InterruptedException {
		// The intent the form started is used twice: to open the search screen and to hand its
		// result back as the request.
		Intent request = tap(form, R.id.addressMoreView, SearchZipCodeActivity.class);
		SearchZipCodeActivity search = open(SearchZipCodeActivity.class, request);
		type(search, R.id.city, city);
		search.findViewById(R.id.btn_search).performClick();
		ListView list = search.findViewById(R.id.list);
		// The search answers asynchronously, so the row appears only after the response.
		waitFor(() -> row(list, zip) != null);
		row(list, zip).performClick();
		// The picked row's result goes back to the form, which fills in the city and zip. The card
		// test later checks the stored zip.
		handBack(form, request, search);
	}

	/** The stand-in server's list kept for a customer under key (creditCards, addressBook). */
	protected static List<Object> serverList(String key, String custNo) {
		return StandInServer.list(StandInServer.map(server.state.get(key)).get(custNo));
	}
}
