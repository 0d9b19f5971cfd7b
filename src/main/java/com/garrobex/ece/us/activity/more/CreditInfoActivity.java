/*
 * Lists per-account credit summaries from the server. onCreate posts request 500 with no
 * parameters. updateUI turns each element of the reply's data array into a CreditInfoVo, adds its
 * credit limit to creditCount, keeps it in listCreditInfoVo, and then calls refresh once. refresh
 * shows the summed limit, the available credit from UserData.userInfo, and one inflated row per
 * account. Tapping a row opens CreditDetailActivity with that row's custNo.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CreditInfoVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CreditInfoActivity extends MyActivity {
	/**
	 * textView is scratch; it is reassigned for each field of each row.
	 */
	private TextView textView, creditLimit, availCreditLable;
	private TextView availCredit;
	private LinearLayout baseLayout;
	/**
	 * Filled in reply order, and refresh appends one row per entry.
	 */
	private List<CreditInfoVo> listCreditInfoVo = new ArrayList<CreditInfoVo>();
	/**
	 * Sum of all parsed credit limits. It is only ever added to, so it covers every account in the
	 * list.
	 */
	private double creditCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_info);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Credit Information");
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		availCreditLable = (TextView) findViewById(R.id.availCreditLable);
		creditLimit = (TextView) findViewById(R.id.creditLimit);
		availCredit = (TextView) findViewById(R.id.availCredit);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		Callback.Cancelable c = XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(500,
				Config.baseUrls+"/ec-mobile-new/mobile/account.do?method=getCreditInfo", params, this);
		startProgress(c);
	}

	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		// A cancelled load closes the screen, because there is nothing to show without the reply.
		finish();
	}

	private void refresh() {
		// The pattern groups thousands and keeps two decimals, followed by a trailing space. For
		// example, creditCount 1250.5 shows as "$1,250.50 ".
		DecimalFormat df = new DecimalFormat("#,##0.00 ");
		String dfCreditLimit = df.format(creditCount);
		creditLimit.setText("$" + dfCreditLimit);
		// Available credit is read from UserData.userInfo, not from the reply. When it is null or
		// empty, both the value and its label are hidden.
		if (UserData.userInfo.getAvailCredit() != null && !"".equals(UserData.userInfo.getAvailCredit())) {
			availCredit.setText(UserData.userInfo.getAvailCredit());
		} else {
			availCreditLable.setVisibility(View.GONE);
			availCredit.setVisibility(View.GONE);
		}
		CreditInfoVo creditInfoVo = null;
		// Rows are appended to baseLayout without clearing it, so refresh relies on being called
		// only once per loaded list.
		for (int i = 0; i < listCreditInfoVo.size(); i++) {
			creditInfoVo = listCreditInfoVo.get(i);
			View accoutView = getLayoutInflater().inflate(R.layout.credit_info_item, null);
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_account);
			textView.setText(creditInfoVo.getCustNo());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_term);
			textView.setText(creditInfoVo.getTerm());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_limit);
			textView.setText(creditInfoVo.getCreditLimit());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_totalB);
			textView.setText(creditInfoVo.getTotalBalance());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_currentB);
			textView.setText(creditInfoVo.getCurrentBalance());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_currentP);
			textView.setText(creditInfoVo.getCurrentPending());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_avail);
			textView.setText(creditInfoVo.getAvailCredit());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_lastpayment);
			textView.setText(creditInfoVo.getLastPayment());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_lastpaydate);
			textView.setText(creditInfoVo.getLastPayDate());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_totalDue);
			textView.setText(creditInfoVo.getTotalPastDue());
			textView = (TextView) accoutView.findViewById(R.id.creditinfo_pastDuedate);
			textView.setText(creditInfoVo.getPastDueDate());

			textView = (TextView) accoutView.findViewById(R.id.billAddress);
			textView.setText(creditInfoVo.getBilltoAddress());

			LinearLayout accountViewLayout = (LinearLayout) accoutView.findViewById(R.id.accountView);
			// Each row opens the detail screen for its own account.
			final String custNo = creditInfoVo.getCustNo();
			// custNo is a final copy taken before creditInfoVo is reassigned on the next pass, so
			// each listener keeps its own account.
			accountViewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CreditInfoActivity.this, CreditDetailActivity.class);
					intent.putExtra("custNo", custNo);
					CreditInfoActivity.this.startActivity(intent);
				}
			});
			baseLayout.addView(accoutView);

		}
	}

	@Override
	public void updateUI(Integer wht, Map<String, ?> result) {
		super.updateUI(wht, result);
		String r = result.get("result").toString();
		try {

			if (wht == 500) {
				stopProgress();

				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jRetObj;

					jRetObj = new JSONObject(r);
					String stats = jRetObj.getString("status");
					if (stats.equalsIgnoreCase("success")) {
						JSONArray result2 = jRetObj.getJSONArray("data");
						Gson gr = new GsonBuilder().create();
						CreditInfoVo creditInfoVo = null;
						for (int i = 0; i < result2.length(); i++) {
							creditInfoVo = gr.fromJson(result2.get(i).toString(), CreditInfoVo.class);
							// strip the leading currency sign and thousands separators
							String creditLimit = creditInfoVo.getCreditLimit();
							// For example, "$1,250.00" becomes "1,250.00" and then "1250.00",
							// which parses as 1250.0. Any value that cannot be parsed this way
							// throws to the catch below before refresh runs, with earlier accounts
							// already counted.
							creditLimit = creditLimit.substring(1, creditLimit.length()).replaceAll(",", "");
							double d = Double.parseDouble(creditLimit);
							creditCount = creditCount + d;
							listCreditInfoVo.add(creditInfoVo);
						}
						// refresh runs only after every element has been parsed and summed, so the
						// header total covers all accounts.
						refresh();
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
			// Any parse or view error here also shows the generic error message, besides printing
			// the trace.
			Utilities.showErr(this, "The server error.");
		}
	}
}
