/*
 * Shows the customer's saved credit cards in a pull-to-refresh list, optionally limited to a card
 * type derived from the TermType extra. Rows come either from a "listData" extra or from a
 * getCustCreditCardList POST (flag 806). Deletes post to deleteCustCreditCard (flag 808) and carry
 * the row index so updateUI can remove that row. Add and edit open MakeCreditCardActivity for a
 * result; onActivityResult then patches the row at editItemIndex or reloads. Any change sets
 * changed, so going back reports RESULT_OK to the caller.
 */
package com.garrobex.ece.us.activity.myec;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.CreditCardListAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.HashCode;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CreditCardEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CreditCardActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView title, rightText;
	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private CreditCardListAdapter adapter;
	private TextView warningMessage;
	private TextView total;
	/**
	 * This is true from the start of a list request until its 806 reply arrives; onRefresh uses it
	 * to avoid stacking loads.
	 */
	private boolean mIsLoading = false;
	/**
	 * The adapter was built on this same list, so it must be changed in place and never
	 * reassigned.
	 */
	private List<CreditCardEntity> listData = new ArrayList<CreditCardEntity>();
	/**
	 * These request codes tell add results apart from edit results in onActivityResult.
	 */
	private int ADDlOCATION = 0;
	private int MAKELOCATION = 1;
	private String selectTermCode = "";
	/**
	 * An empty cardType means the server list is not filtered.
	 */
	private String cardType = "";
	private boolean changed = false;

	/**
	 * -1 means no row is being edited; otherwise it is the row whose edit screen is open.
	 */
	private int editItemIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_card);
		if (getIntent().hasExtra("TermType")) {
			selectTermCode = getIntent().getExtras().getString("TermType");
			cardType = HashCode.getCardType(selectTermCode);
		}
		String naviTitle = getResources().getString(R.string.manageCreditCard);
		if (getIntent().hasExtra("naviBarTitle")) {
			naviTitle = getIntent().getStringExtra("naviBarTitle");
		}
		initNaviBar(naviTitle);
		// initList must run before the extra is read, because it assigns warningMessage, total and
		// adapter.
		initList();
		if (getIntent().hasExtra("listData")) {
			// Rows from the extra are shown as given, without the cardType filter. An empty list
			// shows the warning and leaves total untouched.
			List listData_ = (List<CreditCardEntity>) getIntent().getSerializableExtra("listData");
			if (listData_.size() == 0) {
				warningMessage.setVisibility(View.VISIBLE);
			} else {
				warningMessage.setVisibility(View.GONE);
				listData.addAll(listData_);
				adapter.notifyDataSetChanged();
				total.setText("Total: " + listData.size() + " items");
			}
		} else {
			// With no list in the extra, the activity fetches one with the progress display shown.
			getListData(false);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (changed) {
			Intent intent = new Intent();
			// Without a change, finish leaves Android's default canceled result.
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	private void initNaviBar(String naviTitle) {
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(naviTitle);
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(getResources().getString(R.string.add));
		LinearLayout rightInHeaderView = (LinearLayout) findViewById(R.id.rightInHeaderView);
		rightInHeaderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreditCardActivity.this, MakeCreditCardActivity.class);
				// The current cardType, possibly empty, is passed to the add screen.
				intent.putExtra("cardType", cardType);
				startActivityForResult(intent, ADDlOCATION);
			}
		});
	}

	private void initList() {
		warningMessage = (TextView) findViewById(R.id.warningMessage);
		total = (TextView) findViewById(R.id.total);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		adapter = new CreditCardListAdapter(CreditCardActivity.this, listData, true);
		adapter.setItemClickListener(new CreditCardListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CreditCardEntity vo) {
			}

			@Override
			public void editItem(int index, CreditCardEntity vo) {
				// The index is saved before launching so the result can be applied to the same
				// row.
				editItemIndex = index;
				Intent intent = new Intent();
				intent.setClass(CreditCardActivity.this, MakeCreditCardActivity.class);
				intent.putExtra("creditCard", vo);
				startActivityForResult(intent, MAKELOCATION);
			}

			@Override
			public void deleteItem(final int index, final CreditCardEntity vo) {
				Utilities.dialog(CreditCardActivity.this, getString(R.string.deleteCreditCard), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
						requestParams.add(new BasicNameValuePair("seqNo", vo.getCcSeqNo()));
						// The Integer index rides along with the request and comes back as
						// reqResult "message" in the 808 branch.
						Callback.Cancelable handle = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(false, 808,
								Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=deleteCustCreditCard", Integer.valueOf(index), requestParams, CreditCardActivity.this);
						startProgress(handle);
					}
				}, null);

			}
		});

		listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
	}

	/**
	 * isSilence true, used by pull-to-refresh, skips startProgress. The request sends no
	 * parameters.
	 */
	public void getListData(boolean isSilence) {
		mIsLoading = true;
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		Callback.Cancelable handle = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(806,
				Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=getCustCreditCardList", requestParams, this);
		if (!isSilence) {
			startProgress(handle);
		}
	}

	/**
	 * This keeps the warning, total and changed in step with a removal. For example, with 3 rows,
	 * removing index 1 leaves "Total: 2 items".
	 */
	private void deleteListDataAtIndex(int index) {
		listData.remove(index);
		adapter.notifyDataSetChanged();
		int n = listData.size();
		if (n == 0) {
			warningMessage.setVisibility(View.VISIBLE);
		} else {
			warningMessage.setVisibility(View.GONE);
		}
		total.setText("Total: " + n + " items");
		changed = true;
	}

	@Override
	public void updateUI(Integer requestFlag, Map<String, ?> reqResult) {
		super.updateUI(requestFlag, reqResult);
		String data = reqResult.get("result").toString();
		try {
			switch (requestFlag) {
			case 806:
				// The progress display, pull animation and mIsLoading are all reset before the
				// status check, so every outcome ends the loading state.
				stopProgress();
				pullToRefreshListView.onRefreshComplete();
				mIsLoading = false;
				if (TaskResult.OK.equals(reqResult.get("status"))) {
					JSONObject responseAsJsonArray = new JSONObject(data);
					String status = responseAsJsonArray.getString("status");
					if (status.equalsIgnoreCase("success")) {
						String result = responseAsJsonArray.getString("data");
						Gson gson = new GsonBuilder().create();
						JSONObject resultJsonObj = new JSONObject(result);
						// creditCardList arrives as a string inside data and is parsed a second
						// time.
						JSONArray jsonArray = new JSONArray(resultJsonObj.getString("creditCardList"));
						// Visibility is decided from the unfiltered server count. If cards exist
						// but none match cardType, the warning stays hidden and the total reads 0.
						if (jsonArray.length() == 0) {
							warningMessage.setVisibility(View.VISIBLE);
						} else {
							warningMessage.setVisibility(View.GONE);
						}
						listData.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							CreditCardEntity creditCardInfo = gson.fromJson(jsonArray.getString(i), CreditCardEntity.class);
							if (!"".equals(cardType)) {
								// A card is kept when its type occurs anywhere in cardType as a
								// substring. For example, with cardType "AB", cards of type "A",
								// "B" or "AB" all pass.
								if (cardType.indexOf(creditCardInfo.getCardType()) != -1) {
									listData.add(creditCardInfo);
								}
							} else {
								listData.add(creditCardInfo);
							}
						}
						adapter.notifyDataSetChanged();
						total.setText("Total: " + listData.size() + " items");
					} else {
						String errorMessage = responseAsJsonArray.getString("errorMessage");
						if (StringUtil.isEmpty(errorMessage)) {
							errorMessage = "The server error.";
						}
						Utilities.showErr(this, errorMessage);
					}

				} else if (TaskResult.CANCELLED.equals(reqResult.get("status"))) {
					Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, data);
				}
				break;
			case 808:
				stopProgress();
				if (TaskResult.OK.equals(reqResult.get("status"))) {

					JSONObject rootJson = new JSONObject(data);
					String status = rootJson.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// This is the Integer captured when the delete was confirmed.
						int index = (Integer) reqResult.get("message");
						String msg = rootJson.getString("data");
						Utilities.showSuccess(this, msg);
						deleteListDataAtIndex(index);
					} else {
						String errorMessage = rootJson.getString("errorMessage");
						if (StringUtil.isEmpty(errorMessage)) {
							errorMessage = "The server error.";
						}
						Utilities.showErr(this, errorMessage);
					}

				} else if (TaskResult.CANCELLED.equals(reqResult.get("status"))) {
					Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, data);
				}
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new card was saved, so the list is fetched again rather than patched.
		if (requestCode == ADDlOCATION && resultCode == Activity.RESULT_OK) {
			changed = true;
			getListData(false);
		} else if (requestCode == MAKELOCATION && resultCode == Activity.RESULT_OK) {
			changed = true;
			// A delete from the edit screen removes the local row only if editItemIndex is still
			// in range; otherwise control falls through to a reload.
			if (data.hasExtra("type") && data.getStringExtra("type").equalsIgnoreCase("delete")) {
				if (editItemIndex != -1 && editItemIndex < listData.size()) {
					deleteListDataAtIndex(editItemIndex);
					return;
				}
			} else if (data.hasExtra("type") && data.getStringExtra("type").equalsIgnoreCase("update")) {
				if (data.hasExtra("creditCard")) {
					CreditCardEntity creditCardInfo = (CreditCardEntity) data.getSerializableExtra("creditCard");
					if (editItemIndex != -1 && editItemIndex < listData.size()) {
						// The returned entity replaces the row in place, with no server round
						// trip.
						listData.remove(editItemIndex);
						listData.add(editItemIndex, creditCardInfo);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
			// A reload is the fallback for an unknown type, a missing card or an index out of
			// range.
			getListData(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mIsLoading) {
			// While a load is running, the pull is just closed. Doing that in onPostExecute means
			// it runs on the UI thread after onRefresh has returned.
			new FinishRefresh().execute();
		} else {
			getListData(true);
		}
	}

	/**
	 * This task does no background work; its only effect is completing the pull-to-refresh from
	 * onPostExecute.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pullToRefreshListView.onRefreshComplete();
		}
	}
}
