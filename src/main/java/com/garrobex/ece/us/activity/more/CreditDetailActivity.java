/*
 * Shows one account's credit detail. onCreate posts request 505 and adds a custNo parameter only
 * when the launching intent carries one. updateUI parses the reply's data object into a
 * CreditDetailEntity and hands it to buildView. buildView fills fixed fields from the custCredit,
 * defaultBillTo, creditRep and creditAnalyst parts. It then builds an open-orders table in code,
 * with a header row and one inflated row per order, and writes the totals from openOrdersAll last.
 * Orders marked viewDetail open SoDetailActivity when tapped.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.order.SoDetailActivity;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CreditDetailEntity;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CreditDetailActivity extends MyActivity {
	/**
	 * Header credit-limit view; buildView also writes the same value into a second view,
	 * creditLimit1.
	 */
	private TextView creditLimit;
	/**
	 * Header available-credit view. It is filled from UserData.userInfo rather than from the
	 * reply, and it is hidden together with its label when that value is null or empty.
	 */
	private TextView availCredit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_detail);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Credit Information");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The account chosen in CreditInfoActivity; without one the server takes the session's.
		if (getIntent().hasExtra("custNo")) {
			params.add(new BasicNameValuePair("custNo", getIntent().getStringExtra("custNo")));
		}
		// With no custNo extra the parameter list stays empty, so the request is posted without
		// parameters.
		Callback.Cancelable c = XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(505,
				Config.baseUrls + "/ec-mobile-new/mobile/account.do?method=getCreditDetailInfo", params, this);
		startProgress(c);
	}

	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		// A cancelled load closes the screen, because every field here depends on the reply.
		finish();
	}

	@Override
	public void updateUI(Integer wht, Map<String, ?> result) {
		super.updateUI(wht, result);
		String r = result.get("result").toString();
		try {

			// Replies with any other request code get only the base class handling above.
			if (wht == 505) {
				stopProgress();

				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jRetObj;

					jRetObj = new JSONObject(r);
					String stats = jRetObj.getString("status");
					// Compared ignoring case, so "SUCCESS" also counts. Any other status shows
					// errorMessage, or "The server error." when that is empty.
					if (stats.equalsIgnoreCase("success")) {
						String result2 = jRetObj.getString("data");

						GsonBuilder gb = new GsonBuilder();

						CreditDetailEntity data2 = gb.create().fromJson(result2, CreditDetailEntity.class);
						// buildView runs inside this try, so an exception while filling views is
						// caught and only printed.
						buildView(data2);
					} else {
						// 出现异常
						String errMsg = jRetObj.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(errMsg) ? "The server error." : errMsg);
					}

				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, r, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, because every view is looked up by id. Rows are appended to
	 * showOrderLine without removing earlier ones, so a second call would list the orders twice.
	 */
	@SuppressWarnings("deprecation")
	public void buildView(CreditDetailEntity creditDetailData) {

		TextView availCreditLableText = (TextView) findViewById(R.id.availCreditLable);
		creditLimit = (TextView) findViewById(R.id.creditLimit);
		availCredit = (TextView) findViewById(R.id.availCredit);
		// Each "" + value turns a missing key into the text "null" instead of throwing.
		creditLimit.setText("" + creditDetailData.getCustCredit().get("creditLimit"));
		if (UserData.userInfo.getAvailCredit() != null && !"".equals(UserData.userInfo.getAvailCredit())) {
			availCredit.setText(UserData.userInfo.getAvailCredit());
		} else {
			availCreditLableText.setVisibility(View.GONE);
			availCredit.setVisibility(View.GONE);
		}
		TextView account = (TextView) findViewById(R.id.account);
		account.setText("" + creditDetailData.getCustCredit().get("custNo"));
		TextView customerName = (TextView) findViewById(R.id.customerName);
		customerName.setText("" + creditDetailData.getCustCredit().get("custName"));
		TextView term = (TextView) findViewById(R.id.term);
		term.setText("" + creditDetailData.getCustCredit().get("terms"));
		// This local shadows the field: it fills creditLimit1 in the detail table, while the field
		// holds the header view.
		TextView creditLimit = (TextView) findViewById(R.id.creditLimit1);
		creditLimit.setText("" + creditDetailData.getCustCredit().get("creditLimit"));
		TextView currentBalance = (TextView) findViewById(R.id.currentBalance);
		currentBalance.setText("" + creditDetailData.getCustCredit().get("balance"));
		TextView currentPending = (TextView) findViewById(R.id.currentPending);
		currentPending.setText("" + creditDetailData.getCustCredit().get("pending"));

		// This local also shadows a field; the detail table's available credit comes from the
		// reply, not from UserData.
		TextView availCredit = (TextView) findViewById(R.id.availCredit1);
		availCredit.setText("" + creditDetailData.getCustCredit().get("availCredit"));
		TextView lastpPayment = (TextView) findViewById(R.id.lastpPayment);
		lastpPayment.setText("" + creditDetailData.getCustCredit().get("lastPayment"));
		TextView lastpPayDate = (TextView) findViewById(R.id.lastpPayDate);
		lastpPayDate.setText("" + creditDetailData.getCustCredit().get("lastPayDate"));
		TextView totalPastDue = (TextView) findViewById(R.id.totalPastDue);
		totalPastDue.setText("" + creditDetailData.getCustCredit().get("pastDueAmt"));
		TextView pastDueDate = (TextView) findViewById(R.id.pastDueDate);
		pastDueDate.setText("" + creditDetailData.getCustCredit().get("pastDueDate"));
		TextView defaultBillTo = (TextView) findViewById(R.id.defaultBillTo);
		// Joined into one multi-line text: the name, two address lines, then "city, state   zip
		// country". Any null part prints as "null".
		defaultBillTo.setText(creditDetailData.getDefaultBillTo().getCustName() + "\n" + creditDetailData.getDefaultBillTo().getAddress1()
				+ "\n" + creditDetailData.getDefaultBillTo().getAddress2() + "\n" + creditDetailData.getDefaultBillTo().getCity() + ", "
				+ creditDetailData.getDefaultBillTo().getState() + "   " + creditDetailData.getDefaultBillTo().getZipcode() + "   "
				+ creditDetailData.getDefaultBillTo().getCountry());

		TextView creditRep = (TextView) findViewById(R.id.creditRep);
		creditRep.setText("" + creditDetailData.getCreditRep().get("name"));
		TextView email = (TextView) findViewById(R.id.email);
		email.setText("" + creditDetailData.getCreditRep().get("email"));
		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText("" + creditDetailData.getCreditRep().get("phone"));
		TextView creditAnalyst = (TextView) findViewById(R.id.creditAnalyst);
		creditAnalyst.setText("" + creditDetailData.getCreditAnalyst().get("name"));
		TextView analystEamil = (TextView) findViewById(R.id.analystEamil);
		analystEamil.setText("" + creditDetailData.getCreditAnalyst().get("email"));
		TextView analystPhone = (TextView) findViewById(R.id.analystPhone);
		analystPhone.setText("" + creditDetailData.getCreditAnalyst().get("phone"));
		LinearLayout showOrderLine = (LinearLayout) findViewById(R.id.showOrderLine);
		// Raw list; each element is read below as a Map from column name to value.
		List listCreditAnalystForPingText = creditDetailData.getOpenOrders();
		// With no open orders, neither the header row nor any order row is added, but the totals
		// below are still set.
		if (listCreditAnalystForPingText != null && listCreditAnalystForPingText.size() > 0) {
			// Column titles, in the same order in which each row's fields are filled below.
			String[] creditOpenOrderText = { "PO#", "Order#", "Invoice#", "Invoice Date", "Due Date", "Order Total $", "Open Amount $", "Due Amount $" };
			LinearLayout serialNumber = new LinearLayout(this);
			serialNumber.setBackgroundColor(this.getResources().getColor(R.color.title_color));
			serialNumber.setOrientation(LinearLayout.HORIZONTAL);
			int padding = Utilities.dip2px(this, 10f);
			serialNumber.setPadding(padding, padding, padding, padding);
			for (int i = 0; i < creditOpenOrderText.length; i++) {
				String s = creditOpenOrderText[i];
				TextView textView = new TextView(this);
				textView.setTextSize(14f);
				textView.getPaint().setFakeBoldText(true);
				// Every header cell gets the same fixed width from Utilities.dip2px(this, 150f),
				// so the eight titles sit side by side in one horizontal row.
				textView.setLayoutParams(new LinearLayout.LayoutParams(Utilities.dip2px(this, 150f), LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setTextColor(this.getResources().getColor(R.color.black));
				textView.setText(s);
				serialNumber.addView(textView);
			}
			showOrderLine.addView(serialNumber);
			if (listCreditAnalystForPingText != null) {
				
				for (int i = 0; i < listCreditAnalystForPingText.size(); i++) {
					// Inflated with a null parent, so the row takes no layout params from
					// showOrderLine until it is added to it.
					View accoutView = getLayoutInflater().inflate(R.layout.credit_openorder_item, null);
					// Copied into final locals so that each row's listener keeps its own order
					// number and type; a missing key becomes "null".
					final String orderNo = "" + ((Map) listCreditAnalystForPingText.get(i)).get("orderNo");
					final String orderType = "" + ((Map) listCreditAnalystForPingText.get(i)).get("orderType");
					// parseBoolean yields true only for "true" in any case. A null value or any
					// other text leaves the row without a click listener.
					Boolean viewDetail=Boolean.parseBoolean((String) ((Map) listCreditAnalystForPingText.get(i)).get("viewDetail"));
					if (viewDetail) {
						accoutView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.setClass(CreditDetailActivity.this, SoDetailActivity.class);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("orderType", orderType);
								startActivity(intent);
							}
						});
					}
					// Even rows (0, 2, 4) get shipto_list_onclick and odd rows get the _1 variant,
					// which gives alternating backgrounds.
					if (i % 2 == 0) {
						accoutView.setBackgroundResource(R.drawable.shipto_list_onclick);
					} else {
						accoutView.setBackgroundResource(R.drawable.shipto_list_onclick_1);
					}
					((TextView) accoutView.findViewById(R.id.poNo)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("poNo"));
					((TextView) accoutView.findViewById(R.id.orderNo)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("orderNo"));
					((TextView) accoutView.findViewById(R.id.invoiceNo)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("invoiceNo"));
					((TextView) accoutView.findViewById(R.id.invoiceDate)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("invoiceDate"));
					((TextView) accoutView.findViewById(R.id.dueDate)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("dueDate"));
					((TextView) accoutView.findViewById(R.id.orderTotal)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("orderTotal"));
					((TextView) accoutView.findViewById(R.id.openAmount)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("openAmount"));
					((TextView) accoutView.findViewById(R.id.dueAmount)).setText("" + ((Map) listCreditAnalystForPingText.get(i)).get("dueAmount"));

					showOrderLine.addView(accoutView);
				}
			}
		}
		// The totals come from openOrdersAll and are shown even when the order list is empty.
		TextView totals = (TextView) findViewById(R.id.totals);
		totals.setText("" + creditDetailData.getOpenOrdersAll().get("allOrderTotal"));
		TextView openAmout = (TextView) findViewById(R.id.openAmout);
		openAmout.setText("" + creditDetailData.getOpenOrdersAll().get("allTotalOpen"));
		TextView dueAmout = (TextView) findViewById(R.id.dueAmout);
		dueAmout.setText("" + creditDetailData.getOpenOrdersAll().get("allTotalDue"));
	}
}
