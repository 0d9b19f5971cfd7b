/*
 * Lets the user choose a payment term and returns the chosen TermsVo to the caller under
 * "termsEntity". The cached terms in UserData.userInfo are shown when there are any; otherwise the
 * list is fetched with request code 315, and the reply is parsed in updateUI and cached back into
 * UserData. The current term code comes in the intent and decides whether a tap returns a result.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.TermsListAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.TermsVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class TermsActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private TermsVo[] listData;
	private String termCode;
	private TermsListAdapter adapter;
	private ListView listView;
	private TextView warningMessage;
	private String[] ccTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms);
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Select Payment Method");
		// The launching intent must carry a serializable "termsEntity"; its term code is passed to
		// the adapter and compared against in onItemClick.
		TermsVo vo = (TermsVo) this.getIntent().getExtras()
				.getSerializable("termsEntity");
		termCode = vo.getTermCode();
		listView = (ListView) findViewById(R.id.listView);
		warningMessage = (TextView) findViewById(R.id.warningMessage);
		ccTerms = UserData.userInfo.getCcTerms();
		listData = UserData.userInfo.getTerms();
		// A null or empty cached array triggers a server fetch; otherwise the cached terms are
		// shown without a request.
		if (!"".equals(listData) && listData != null) {
			if (listData.length == 0) {
				getPaymentList();
			} else {

				adapter = new TermsListAdapter(this, listData, termCode);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
		} else {
			getPaymentList();
		}

	}

	private void getPaymentList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		XUtilsHttpRequestTool xUtilsHttp = XUtilsHttpRequestTool
				.getInstance(TermsActivity.this.getApplicationContext());
		Callback.Cancelable request = xUtilsHttp.httpPostRequst(315, Config.baseUrls
				+ "/ec-mobile-new/mobile/cart.do?method=getPaymentList", nameValuePairs, this);
		this.startProgress(request);
	}

	/**
	 * Cancelling the payment-list progress closes this screen instead of leaving it without a
	 * list.
	 */
	@Override
	public void cancelTaskByUser(Callback.Cancelable request) {
		this.finish();

	}

	@Override
	public void updateUI(Integer order, Map<String, ?> map) {
		super.updateUI(order, map);
		String info = map.get("result").toString();
		try {
			switch (order.intValue()) {
			case 315: {
				stopProgress();
				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject jsonObject = new JSONObject(info);
					String status = jsonObject.getString("status");
					if (status
							.equalsIgnoreCase("success")) {
						Gson gson = new GsonBuilder().create();
						String data = jsonObject.getString("data");
						JSONObject jsonData = new JSONObject(data);
						String terms = jsonData.getString("terms");
						// When the server sends ccTerms as an empty string, the values read from
						// UserData in onCreate are kept.
						String ccTerms = jsonData.getString("ccTerms");
						if (!"".equals(ccTerms) && ccTerms != null) {
							JSONArray ccTermsList = new JSONArray(ccTerms);
							this.ccTerms = new String[ccTermsList.length()];
							for (int i = 0; i < ccTermsList.length(); i++) {
								this.ccTerms[i] = ccTermsList.getString(i);

							}
						}
						// With no terms in the reply, the warning is shown, but the adapter below
						// is still built from whatever listData already holds.
						if (!"".equals(terms) && terms != null) {
							JSONArray termsList = new JSONArray(terms);
							listData = new TermsVo[termsList.length()];
							for (int i = 0; i < termsList.length(); i++) {
								TermsVo vo = gson.fromJson(
										termsList.getString(i), TermsVo.class);
								listData[i] = vo;
							}
						} else {
							warningMessage.setVisibility(View.VISIBLE);
						}
						// Caching both arrays means a later visit with a non-empty term list skips
						// the request.
						UserData.userInfo
								.setCcTerms(this.ccTerms);
						UserData.userInfo.setTerms(listData);
						adapter = new TermsListAdapter(this, listData, termCode);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(this);

					} else {
						jsonObject.getString("errorMessage");
						warningMessage.setVisibility(View.VISIBLE);

					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, info);
				}
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap returns the item only when it names a different term: case is ignored, so the
		// current code "A1" and an item "a1" just close the screen with no result. An empty code
		// on either side always returns the item.
		TermsVo item = listData[position];
		if (StringUtil.isEmpty(item.getTermCode())
				|| StringUtil.isEmpty(termCode)
				|| !termCode.equalsIgnoreCase(item.getTermCode())) {
			Intent intent = new Intent();
			intent.putExtra("termsEntity", item);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();

		}

	}

}
