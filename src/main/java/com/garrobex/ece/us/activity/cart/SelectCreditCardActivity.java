/*
 * Lists the customer's saved credit cards from the server and returns a tapped card to the caller
 * as the activity result. When the caller passes a TermType, only cards whose type fits
 * HashCode.getCardType for that term are kept. onCreate reads the extra, sets up the header and
 * the pull-to-refresh list, then loads with loader id 806. updateUI refills listData, which the
 * adapter shares. The Manage button opens CreditCardActivity under request code 10, and an OK
 * result from it triggers a reload. mIsLoading stops a pull from starting a second request, and
 * getListDataSuccess decides whether the loaded list is passed to the manage screen.
 */
package com.garrobex.ece.us.activity.cart;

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
import com.garrobex.ece.us.activity.myec.CreditCardActivity;
import com.garrobex.ece.us.adapter.CreditCardListAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.HashCode;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CreditCardEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SelectCreditCardActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView warningMessage;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private CreditCardListAdapter adapter;
	private TextView title;
	private TextView rightText;
	private TextView total;
	/**
	 * This is true from the moment a request is sent until updateUI handles reply 806. It is reset
	 * before parsing, so a parse failure still clears it.
	 */
	private boolean mIsLoading = false;
	/**
	 * This is true only when the most recent reply was parsed as a success. Every failure branch
	 * sets it back to false.
	 */
	private boolean getListDataSuccess = false;

	private List<CreditCardEntity> listData = new ArrayList<CreditCardEntity>();
	private String selectTermCode = "";
	/**
	 * An empty value means no filter, so every card from the server is listed.
	 */
	private String cardType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_card);
		Intent intent = getIntent();
		// Without the extra, both selectTermCode and cardType stay "" and no filtering happens.
		if (intent.hasExtra("TermType")) {
			this.selectTermCode = intent.getExtras().getString("TermType");
			this.cardType = HashCode.getCardType(this.selectTermCode);
		}
		initNaviBar();
		initList();
		getListData(false);
	}

	private void initNaviBar() {
		LinearLayout leftInHeaderView = (LinearLayout) this.findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCreditCardActivity.this.finish();
			}
		});

		title = (TextView) this.findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.selectCreditCard));
		rightText = (TextView) this.findViewById(R.id.rightText);
		rightText.setText(this.getResources().getString(R.string.manage));
		LinearLayout rightInHeaderView = (LinearLayout) this.findViewById(R.id.rightInHeaderView);
		rightInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectCreditCardActivity.this, CreditCardActivity.class);
				intent.putExtra("naviBarTitle", SelectCreditCardActivity.this.getResources().getString(R.string.manageCreditCard));
				intent.putExtra("TermType", SelectCreditCardActivity.this.selectTermCode);
				// The cached list is passed only after a successful load, so the manage screen
				// never gets a list from a failed or cancelled request. The Serializable cast
				// holds because listData is always the same ArrayList.
				if (SelectCreditCardActivity.this.getListDataSuccess) {
					intent.putExtra("listData", (Serializable) SelectCreditCardActivity.this.listData);
				}
				// Request code 10 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 10);
			}
		});
	}

	private void initList() {
		warningMessage = (TextView) this.findViewById(R.id.warningMessage);
		total = (TextView) this.findViewById(R.id.total);
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		// Only a pull from the top is enabled, so there is a refresh gesture but no load-more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		adapter = new CreditCardListAdapter(SelectCreditCardActivity.this, listData, false);
		adapter.setItemClickListener(new CreditCardListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CreditCardEntity item) {
				// Tapping a card returns it under the "creditCard" extra with RESULT_OK and closes
				// the screen.
				Intent intent = new Intent();
				intent.putExtra("creditCard",item);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void editItem(int position, CreditCardEntity item) {

			}
			@Override
			public void deleteItem(int position, CreditCardEntity item) {

			}
		});

		listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
	}

	public void getListData(boolean isRefresh) {
		mIsLoading = true;
		ArrayList params = new ArrayList();
		String url = Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=getCustCreditCardList";
		// The loader id 806 is the value updateUI checks to recognise this reply.
		Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(806, url, params, this);
		// a pull-to-refresh shows its own indicator, so no progress dialog then
		if (!isRefresh) {
			this.startProgress(cancelable);
		}
	}

	@Override
	public void updateUI(Integer loader, Map<String, ?> result) {
		super.updateUI(loader, result);
		String jsonString = result.get("result").toString();
		try {
			if (loader.intValue() == 806) {
				// The dialog, the pull indicator and the loading flag are all reset before any
				// parsing, so they end even when the reply is an error or throws.
				this.stopProgress();
				pullToRefreshListView.onRefreshComplete();
				mIsLoading = false;
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonAll = new JSONObject(jsonString);
					String status = jsonAll.getString("status");
					if (status.equalsIgnoreCase("success")) {
						String data = jsonAll.getString("data");
						Gson gson = new GsonBuilder().create();
						JSONObject jsonObject = new JSONObject(data);
						JSONArray jsonArray = new JSONArray(jsonObject.getString("creditCardList"));
						// The warning follows the server's card count before filtering. If every
						// card is filtered out, the warning stays hidden while the total reads 0.
						if (jsonArray.length() == 0) {
							warningMessage.setVisibility(View.VISIBLE);
						} else {
							warningMessage.setVisibility(View.GONE);
						}
						listData.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							CreditCardEntity item = gson.fromJson(jsonArray.getString(i), CreditCardEntity.class);
							if(!"".equals(this.cardType)){
								// This is a substring test: a card is kept when its type occurs
								// anywhere inside cardType. For example, a cardType of "VISA,MC"
								// keeps a card whose type is "MC".
								if (this.cardType.indexOf(item.getCardType()) != -1) {
									this.listData.add(item);
								}
							} else {
								this.listData.add(item);
							}
						}
						this.adapter.notifyDataSetChanged();
						// The total counts only the cards left after filtering.
						this.total.setText("Total: " + this.listData.size() + " items");
						this.getListDataSuccess = true;
					} else {
						String error = jsonAll.getString("errorMessage");
						if (StringUtil.isEmpty(error)) {
							error = "The server error.";
						}
						Utilities.showErr(this, error);
						this.getListDataSuccess = false;
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
					this.getListDataSuccess = false;
				} else {
					Utilities.showErr(this, jsonString);
					this.getListDataSuccess = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload after the manage screen returns OK makes added or removed cards show up here.
		// It uses the progress dialog, because no pull is in progress.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			getListData(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load is already running, the pull only ends its indicator and no new request is
		// sent.
		if (mIsLoading) {
			new FinishRefresh().execute();
		} else {
			getListData(true);
		}
	}

	/**
	 * The empty background step exists so that onPostExecute can run onRefreshComplete on the main
	 * thread after onRefresh has returned, rather than inside it.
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
