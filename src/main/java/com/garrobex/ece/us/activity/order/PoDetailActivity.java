/*
 * Loads one purchase order by the ID passed in the launching intent and shows its header,
 * addresses, linked orders, lines and subtotal, with buttons that act on it. onCreate wires the
 * static controls and posts the detail request. Every server reply comes back through
 * updateUI(Integer, Map), which routes on the request code it was sent with, then either redraws
 * from the parsed poDetail or moves to another screen. The actions are: re-add the lines to the
 * cart, reopen a quotation into the cart, approve, cancel with a reason, email the sales rep, and
 * open a linked order. The updated flag records any change so the caller gets RESULT_OK on back.
 */
package com.garrobex.ece.us.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.OrderLineAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.PODetailVo;
import com.garrobex.ece.us.vo.POLines;
import com.garrobex.ece.us.vo.POOrderVO;
import com.garrobex.ece.us.vo.POVO;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

public class PoDetailActivity extends MyActivity {

	/**
	 * Null until the first successful detail reply is parsed. The private updateUI, its helpers,
	 * the buy-again handler and cancelOrder all dereference it without a null check, so they must
	 * only run after that reply.
	 */
	private PODetailVo poDetail;

	private TextView buyagain;
	private LinearLayout baseLayout;
	private TextView bill_shipTo;
	private TextView sold_shipTo;
	private TextView open;
	/**
	 * Taken from the "poID" intent extra. It is sent as "cpoID" for the detail, approve, cancel
	 * and email requests.
	 */
	private String poId;
	/**
	 * Multiplies text sizes, margins and paddings in the built views. onCreate leaves it at 1, so
	 * those values are used as raw numbers.
	 */
	private int scale;
	/**
	 * Set after a cancellation or after a child order screen reports a change. onBackPressed turns
	 * it into RESULT_OK for whoever started this screen.
	 */
	private boolean updated = false;

	/**
	 * Same value as the Android layout constant MATCH_PARENT.
	 */
	private static final int FP = -1;
	/**
	 * Same value as the Android layout constant WRAP_CONTENT.
	 */
	private static final int WC = -2;

	private TextView willCall;
	private LinearLayout showWillCallView;
	private ImageView willCallLine;

	/**
	 * Holds the handle of the first detail request only. cancelTaskByUser compares against it to
	 * decide whether backing out of a progress dialog should close the screen.
	 */
	private Cancelable requestDataCallback;

	private TextView approve;

	private TextView cancle;

	/**
	 * Neither string is read by the code here.
	 */
	private String cancelled = "CANCELLED";
	private String rejected = "REJECTED";

	/**
	 * The calls must stay in this order. The controls have to be found before getPoDetail, because
	 * its reply redraws through fields that initControls fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.po);

		Intent intent = this.getIntent();
		poId = intent.getStringExtra("poID");

		scale = (int) getResources().getDisplayMetrics().density;
		// This overwrites the density read on the line above, so scale ends up as 1 on every
		// device.
		scale = 1;

		initTitleBar();

		initControls();

		getPoDetail();
	}

	private void initTitleBar() {
		LinearLayout backBtn = (LinearLayout) this.findViewById(R.id.leftInHeaderView);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("PO Details");
	}

	/**
	 * Finds the fixed views and attaches their click handlers. The open and cancel buttons start
	 * hidden, and the private updateUI decides their visibility once details arrive.
	 */
	private void initControls() {
		willCall = (TextView) findViewById(R.id.willCall);
		willCallLine = (ImageView) findViewById(R.id.willCallLine);
		showWillCallView = (LinearLayout) findViewById(R.id.showWillCallView);

		buyagain = (TextView) this.findViewById(R.id.buyagain);
		buyagain.setOnClickListener(bugAgainOnclick);

		open = (TextView) this.findViewById(R.id.open);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the request if details have not loaded or carry no PO ID, so a tap during
				// loading does nothing.
				if (poDetail == null || poDetail.getPo() == null || StringUtil.isEmpty(poDetail.getPo().getCpoId())) {
					return;
				}

				List<BasicNameValuePair> params = new ArrayList<>();
				// The key here is spelled "cpoId". The other order requests in this class send
				// "cpoID".
				params.add(new BasicNameValuePair("cpoId", poDetail.getPo().getCpoId()));

				Cancelable callback = XUtilsHttpRequestTool.getInstance(getApplicationContext())
						.httpPostRequst(335, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=editQuote",
								params, PoDetailActivity.this);

				// Passing the handle lets the progress dialog cancel this request.
				// cancelTaskByUser only closes the screen for the initial load, though.
				startProgress(callback);
			}
		});
		open.setVisibility(View.GONE);

		approve = (TextView) this.findViewById(R.id.approve);
		approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// aprove
				Utilities.dialog(PoDetailActivity.this, getString(R.string.approveOrder),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								List<BasicNameValuePair> params = new ArrayList<>();
								params.add(new BasicNameValuePair("cpoID", poId));
								Cancelable callback = XUtilsHttpRequestTool
										.getInstance(getApplicationContext())
										.httpPostRequst(
												700,
												Config.httpsUrls
														+ "/ec-mobile-new/mobile/order.do?method=approveEuOrder",
												params, PoDetailActivity.this);
								startProgress(callback);
							}
						}, null);
			}
		});

		cancle = (TextView) this.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPOPWindow();
			}
		});
		cancle.setVisibility(View.GONE);
	}

	/**
	 * Sets the result before super.onBackPressed, because that call finishes the activity and the
	 * result must already be in place.
	 */
	@Override
	public void onBackPressed() {
		if (updated) {
			this.setResult(RESULT_OK);
		}

		super.onBackPressed();
	}


	/**
	 * Asks for product data for each SKU with a quantity of 1. The reply (code 902) is turned into
	 * cart lines and posted to the cart in updateUI.
	 */
	private void getProdcuts(List<String> skuNos) {
		List<BasicNameValuePair> params = new ArrayList<>();
		SpaType spa = UserData.userInfo.getSpaType();
		// SPA fields are sent only when the user profile has them, so the server gets no empty
		// values.
		if (spa != null) {
			params.add(new BasicNameValuePair("spaType", spa.getValue()));
		}

		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (spaRefNo != null) {
			params.add(new BasicNameValuePair("spaRefNo", spaRefNo));
		}

		// skuNo

		for (int i = 0; i < skuNos.size(); i++) {
			String skuNo = skuNos.get(i);
			params.add(new BasicNameValuePair("skuNo", skuNo));
			params.add(new BasicNameValuePair("skuNoQty", skuNo + "_1"));
		}

		Cancelable callback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(902,
				Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getProductsBySkuNos", params,
				PoDetailActivity.this);
		startProgress(callback);
	}

	/**
	 * Initial load. The handle is stored so cancelling this request's progress dialog closes the
	 * screen, since nothing can be shown without details.
	 */
	public void getPoDetail() {
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cpoID", poId));

		requestDataCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(403,
				Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=getPoDetails", params, PoDetailActivity.this);
		startProgress(requestDataCallback);
	}

	/**
	 * Same request and reply code as getPoDetail, but the handle is not kept. Cancelling its
	 * progress dialog therefore leaves the screen open with the previous details.
	 */
	public void refreshPoDetail() {
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cpoID", poId));

		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(403,
				Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=getPoDetails", params, PoDetailActivity.this);
		startProgress();
	}

	/**
	 * Called when the user cancels a running request. Only the initial detail request triggers
	 * navigation back.
	 */
	@Override
	public void cancelTaskByUser(Cancelable callback) {
		if (requestDataCallback == callback) {
			onBackPressed();
		}
	}

	/**
	 * Central callback for every request this screen sends, keyed by the code given to
	 * httpPostRequst. Each branch stops the progress indicator, checks the transport status, then
	 * the JSON "status" field, and shows "errorMessage" (or a generic text if empty) on a
	 * server-side failure. Any JSON or parsing exception is caught and only printed, so a
	 * malformed reply leaves the screen as it was.
	 */
	@Override
	public void updateUI(Integer httpRequestCode, Map<String, ?> data) {
		super.updateUI(httpRequestCode, data);
		// This read is outside the try block, so the map must carry a "result" entry for every
		// code.
		String result = data.get("result").toString();
		try {
			if (httpRequestCode == 403) {
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						String str_data = resObj.getString("data");
						Gson gson = new GsonBuilder().create();
						// Replaces the whole detail object. Redrawing from it also covers
						// refreshes after a cancel or a child screen change.
						poDetail = gson.fromJson(str_data, PODetailVo.class);

						this.updateUI();

					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			} else if (httpRequestCode == 902) {
				// search product
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						String str_data = resObj.getString("data");
						Gson gson = new GsonBuilder().create();
						SearchResultVo searchResult = gson.fromJson(str_data, SearchResultVo.class);
						ProductVo[] productList = searchResult.getProductList();

						List<String> skuLines = new ArrayList<>();
						// Turns each product into a one-unit cart line. The warehouse is decided
						// by the product's DDS flag: DDS products get location "98", all others
						// "0".
						for (int i = 0; i < productList.length; i++) {
							CartProductVo cartProductVo = new CartProductVo();
							ProductVo product = productList[i];
							cartProductVo.setProduct(product);
							cartProductVo.setQty("1");

							if (product.getAvail().isDDS()) {
								cartProductVo.setWareHouseName("DDS");
								cartProductVo.setLocNo("98");
							} else {
								cartProductVo.setWareHouseName("Any");
								cartProductVo.setLocNo("0");
							}

							// Builds the quickAdd token as SKU_quantity_location. For example, SKU
							// "A100" that is not DDS gives "A100_1_0".
							String str = cartProductVo.getProduct().getSkuNo() + "_1_" + cartProductVo.getLocNo();
							skuLines.add(str);
						}

						// When the product list is empty, no cart request is sent and nothing
						// further happens.
						if (skuLines.size() > 0) {
							List<BasicNameValuePair> params = new ArrayList<>();
							for (String sku : skuLines) {
								params.add(new BasicNameValuePair("quickAdd", sku));
							}

							XUtilsHttpRequestTool
									.getInstance(getApplicationContext())
									.httpPostRequst(321,
											Config.httpsUrls +
													"/ec-mobile-new/mobile/newCart.do?method=addToCart", params,
											PoDetailActivity.this);
							startProgress();
						}
					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			} else if (httpRequestCode == 321) {
				// quickAdd
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						final JSONObject additionObj = resObj.getJSONObject("data");
						// Stores the returned cart in TempData with strategy 2 so that
						// MainActivity can pick it up after navigation.
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(additionObj,
								"cartData");
						TempData.updateCartDataStrategy = 2;

						String message = additionObj.getString("message");
						// A non-empty message in a successful reply is shown as an error, and the
						// screen stays open. Only an empty message moves on to MainActivity.
						if (!StringUtil.isEmpty(message)) {
							Utilities.showErr(PoDetailActivity.this, message);
						} else {
							Intent intent = new Intent();
							intent.setClass(PoDetailActivity.this, MainActivity.class);
							intent.putExtra("index", 2);
							// CLEAR_TOP removes the activities above an existing MainActivity, and
							// finish() also closes this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PoDetailActivity.this.startActivity(intent);
							PoDetailActivity.this.finish();
						}
					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else {
					Utilities.showErr(this, result);
				}
			} else if (httpRequestCode == 335) {
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(resObj.getJSONObject("data"),
								"cartData");
						TempData.updateCartDataStrategy = 2;

						Intent intent = new Intent();
						intent.setClass(PoDetailActivity.this, MainActivity.class);
						intent.putExtra("index", 2);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PoDetailActivity.this.startActivity(intent);
						PoDetailActivity.this.finish();
					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else {
					Utilities.showErr(this, result);
				}
			} else if (httpRequestCode == 700) {
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						String data_str = resObj.getString("data");
						JSONObject dtObj = new JSONObject(data_str);
						String msg = dtObj.getString("result");
						Utilities.showSuccessWithOK(PoDetailActivity.this, msg,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(PoDetailActivity.this,
												SearchOrderActivity.class);
										// Opens the order search after OK, without finishing this
										// screen.
										PoDetailActivity.this.startActivity(intent);
									}
								});
					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			} else if (httpRequestCode == 801) {
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getString("status").equalsIgnoreCase("success")) {
						String data_str = resObj.getString("data");
						Utilities.showSuccessWithOK(PoDetailActivity.this, data_str,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										updated = true;
										refreshPoDetail();
									}
								});

					} else {
						String message = resObj.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(this, message);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation, then sends every PO line to the cart as SKU_quantity_location. For
	 * example, SKU "A100", quantity 3, location "5" gives "A100_3_5". The reply arrives under code
	 * 321.
	 */
	public View.OnClickListener bugAgainOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utilities.dialog(PoDetailActivity.this, getString(R.string.buyagain),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							POLines[] poLines = poDetail.getPo().getPoLines();
							// With no lines, the dialog closes and no request is sent.
							if (poLines == null || poLines.length <= 0) {
								return;
							}

							List<String> skuLines = new ArrayList<>();
							for (int j = 0; j < poLines.length; j++) {
								POLines line = poLines[j];
								String str = line.getCpoSkuNo() + "_" + line.getCpoLineQty() +
										"_" + line.getFromLocNo();
								skuLines.add(str);
							}

							List<BasicNameValuePair> params = new ArrayList<>();
							for (String sku : skuLines) {
								params.add(new BasicNameValuePair("quickAdd", sku));
							}

							XUtilsHttpRequestTool
									.getInstance(getApplicationContext())
									.httpPostRequst(321,
											Config.httpsUrls +
													"/ec-mobile-new/mobile/newCart.do?method=addToCart", params,
											PoDetailActivity.this);
							startProgress();
						}
					}, null);
		}
	};

	/**
	 * Fills the static fields from poDetail, rebuilds the dynamic list area, then sets which
	 * action buttons show. Each value is concatenated straight into text, so a null field shows as
	 * the word "null".
	 */
	private void updateUI() {

		if (poDetail.getPo().getCanBuyAgain()) {
			buyagain.setVisibility(View.VISIBLE);
		} else {
			buyagain.setVisibility(View.GONE);
		}

		sold_shipTo = (TextView) this.findViewById(R.id.sold_shipTo);
		bill_shipTo = (TextView) this.findViewById(R.id.bill_shipTo);
		// Both address blocks use the same layout: number, name and two address lines each on
		// their own line, then city, state, zip and country separated by a comma and four spaces.
		sold_shipTo.setText(poDetail.getPo().getSoldToInfo().getCustNo() + "\n" + poDetail.getPo().getSoldToInfo()
				.getLocName1() + "\n"
				+ poDetail.getPo().getSoldToInfo().getAddress1() + "\n" + poDetail.getPo().getSoldToInfo().getAddress2()
				+ "\n" + poDetail.getPo().getSoldToInfo().getCity() + ",    " + poDetail.getPo().getSoldToInfo()
				.getState() + ",    " + poDetail.getPo().getSoldToInfo().getZipCode() + ",    " + poDetail.getPo()
				.getSoldToInfo().getCountry());

		bill_shipTo.setText(poDetail.getPo().getBillToInfo().getCustNo() + "\n" + poDetail.getPo().getBillToInfo()
				.getLocName1() + "\n"
				+ poDetail.getPo().getBillToInfo().getAddress1() + "\n" + poDetail.getPo().getBillToInfo().getAddress2()
				+ "\n" + poDetail.getPo().getBillToInfo().getCity() + ",    " + poDetail.getPo().getBillToInfo()
				.getState() + ",    " + poDetail.getPo().getBillToInfo().getZipCode() + ",    " + poDetail.getPo()
				.getBillToInfo().getCountry());

		POVO po = poDetail.getPo();
		TextView po_no = (TextView) this.findViewById(R.id.po_no);
		po_no.setText(po.getCpoNo());

		TextView eu_po_no = (TextView) this.findViewById(R.id.eu_po_no);
		eu_po_no.setText(po.getEuPoNo());

		TextView po_id = (TextView) this.findViewById(R.id.po_id);
		po_id.setText(po.getCpoId());

		TextView po_date = (TextView) this.findViewById(R.id.po_date);
		po_date.setText(po.getCpoEntryDate() + "(" + po.getCpoStatus() + ")");

		TextView po_Terms = (TextView) this.findViewById(R.id.po_Terms);
		po_Terms.setText(po.getTermsDesc());

		TextView po_shipmethod = (TextView) this.findViewById(R.id.po_shipmethod);
		po_shipmethod.setText(po.getShipMethodDesc());

		TextView po_directShip = (TextView) this.findViewById(R.id.po_directShip);
		po_directShip.setText(po.getDropShip());

		TextView po_shipfrom = (TextView) this.findViewById(R.id.po_shipfrom);
		po_shipfrom.setText(po.getShipFrom());

		TextView po_currency = (TextView) this.findViewById(R.id.po_currency);
		po_currency.setText(poDetail.getCurrency());

		TextView po_source = (TextView) this.findViewById(R.id.po_source);
		po_source.setText(po.getPoSource());

		// Will-call details show only when the email is neither null nor empty.
		Boolean showWillCall = false;
		if (po.getWcEmail() == null) {
			showWillCall = false;
		} else {
			if ("".equals(po.getWcEmail())) {
				showWillCall = false;
			} else {
				showWillCall = true;
			}
		}

		if (showWillCall) {
			willCallLine.setVisibility(View.VISIBLE);
			showWillCallView.setVisibility(View.VISIBLE);
			willCall.setText(po.getWcEmail());
		} else {
			willCallLine.setVisibility(View.GONE);
			showWillCallView.setVisibility(View.GONE);
		}

		TextView endCustomerTv = (TextView) this.findViewById(R.id.po_endcustomer);
		// The end customer text is set only when the number is present and not "0". Otherwise the
		// view keeps whatever it already shows. For example, name "N" and number "42" give "N
		// (42)".
		if (poDetail.getEndUser() != null) {
			String eNoneNo = poDetail.getEndUser().getEuNo();
			if (eNoneNo != null && !eNoneNo.trim().equalsIgnoreCase("0")) {
				StringBuffer sb = new StringBuffer();

				if (!StringUtil.isEmpty(poDetail.getEndUser().getEuName())) {
					sb.append(poDetail.getEndUser().getEuName());
				}

				if (!StringUtil.isEmpty(eNoneNo)) {
					sb.append(" (");
					sb.append(eNoneNo);
					sb.append(")");
				}

				endCustomerTv.setText(sb.toString());
			}
		}

		TextView attn = (TextView) this.findViewById(R.id.po_attn);
		String name = po.getShipContact();
		// The phone is appended in parentheses only when present. The contact itself is used even
		// if null.
		if (po.getShipPhone() != null && !"".equals(po.getShipPhone())) {
			name = name + " (" + po.getShipPhone() + ")";
		}
		attn.setText(name);

		TextView shipTo = (TextView) this.findViewById(R.id.po_shipTo);
		String shipPhone = po.getShipName1() + "\n" + po.getShipAddr1() + "\n" + po.getShipAddr2() + "\n" + po
				.getShipCity()
				+ "," + po.getShipState() + " " + po.getShipZipCode();
		shipTo.setText(shipPhone);

		// Comments are hidden when null or empty. The true branch only sets the text and does not
		// make the views visible again.
		Boolean showComments = false;
		if (po.getComments() == null) {
			showComments = false;
		} else {
			if ("".equals(po.getComments())) {
				showComments = false;
			} else {
				showComments = true;
			}
		}

		ImageView commentsLine = (ImageView) this.findViewById(R.id.commentsLine);
		TextView comments = (TextView) this.findViewById(R.id.comments);
		LinearLayout showCommentsView = (LinearLayout) this.findViewById(R.id.showComments);

		if (showComments) {
			comments.setText(po.getComments());
		} else {
			showCommentsView.setVisibility(View.GONE);
			commentsLine.setVisibility(View.GONE);
		}

		// Must run after poDetail is set. It clears and rebuilds the whole dynamic area, so a
		// refresh does not stack duplicate rows.
		this.updateBaseLayout();

		String status = poDetail.getPo().getCpoStatus();
		// Open shows only for a QUOTATION that has linked orders. The EU-order check below can
		// still hide it again, so these two blocks must keep this order.
		if (status != null && status.equals("QUOTATION")) {
			// 如果是报价单，展示open按钮
			if (poDetail.getOrders() != null) {
				open.setVisibility(View.VISIBLE);
			} else {
				open.setVisibility(View.GONE);
			}

		} else {
			open.setVisibility(View.GONE);
		}

		if (poDetail.getPo().isEuOrder()) {
			approve.setVisibility(View.VISIBLE);
			open.setVisibility(View.GONE);
		} else {
			approve.setVisibility(View.GONE);
		}

		// Cancel needs both the PO's cancelable flag and the user's cancel right.
		if (poDetail.getPo().getCancelable()) {
			if (UserData.userInfo.getRights().isCanCancelOrder()) {
				cancle.setVisibility(View.VISIBLE);
			} else {
				cancle.setVisibility(View.GONE);
			}
		} else {
			cancle.setVisibility(View.GONE);
		}
	}

	/**
	 * The order of these calls fixes the on-screen order: linked orders, then lines, then
	 * subtotal, then the email button.
	 */
	private void updateBaseLayout() {
		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
		baseLayout.removeAllViews();
		baseLayout.setPadding(0, 10, 0, 10);

		this.showOrders();
		this.showPOLine();
		this.showTotal();
		this.showEmailButton();

	}

	/**
	 * Adds a table of orders created from this PO, if there are any. Each row opens that order's
	 * detail screen.
	 */
	private void showOrders() {
		final POOrderVO[] orders = poDetail.getOrders();
		if (orders == null || orders.length == 0) {
			return;
		}

		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(FP, WC);
		LayoutParams.topMargin = 10 * scale;
		LinearLayout ordersContainer = (LinearLayout) this.getLayoutInflater().inflate(R.layout.po_detail_orders,
				null);
		baseLayout.addView(ordersContainer, LayoutParams);

		ListView lvOrder = (ListView) ordersContainer.findViewById(R.id.po_detail_orderlist);

		TextView col1 = (TextView) ordersContainer.findViewById(R.id.orderNo);
		TextView col2 = (TextView) ordersContainer.findViewById(R.id.orderTotal);
		TextView col3 = (TextView) ordersContainer.findViewById(R.id.orderStatus);

		// Each of the three header columns is a third of dm.widthPixels less 20. For example, 1080
		// gives 340.
		LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(dm.widthPixels / 3 - 20, WC);
		col1.setLayoutParams(wrapParam);
		col2.setLayoutParams(wrapParam);
		col3.setLayoutParams(wrapParam);

		ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
		for (int i = 0; i < orders.length; i++) {
			POOrderVO order = orders[i];
			HashMap<String, Object> map = new HashMap<>();
			map.put("orderNO", order.getOrderNo());
			map.put("orderTotal", order.getTotalOrder());
			map.put("status", order.getOrderStatus());
			listData.add(map);
		}

		LinearLayout.LayoutParams wrapParam2 = new LinearLayout.LayoutParams((dm.widthPixels / 3 - 20),
				Utilities.dip2px(this, 50));
		Adapter adapter = new OrderLineAdapter(this, listData, wrapParam2);
		lvOrder.setAdapter((ListAdapter) adapter);
		// The list height is rows × dip2px(51), so every row fits and the list never scrolls
		// inside the page. For example, 3 orders at density 2 give 306 px.
		LinearLayout.LayoutParams params_ls = new LinearLayout.LayoutParams(FP,
				listData.size() * dip2px(this, 51),
				1);
		lvOrder.setLayoutParams(params_ls);

		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same array the adapter rows were built from, in the
				// same order.
				POOrderVO order = orders[position];

				Intent intent = new Intent(PoDetailActivity.this, SoDetailActivity.class);
				intent.putExtra("orderNo", order.getOrderNo());
				intent.putExtra("orderType", order.getOrderType());
				intent.putExtra("fromWay", "FROMPO");
				// Request code 21 is checked in onActivityResult so a change made in the order
				// screen triggers a refresh here.
				startActivityForResult(intent, 21);
			}
		});
	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 51
	 * dp at density 1.5 gives 76.5 + 0.5 = 77.
	 */
	public static int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

	/**
	 * Adds a bold "Line# n" heading (1-based) and an inflated detail card for each PO line,
	 * straight into baseLayout.
	 */
	private void showPOLine() {
		POLines[] lines = poDetail.getPo().getPoLines();
		if (lines == null || lines.length == 0) {
			return;
		}

		List<POLines> poline = new ArrayList<>();
		for (int i = 0; i < lines.length; i++) {
			POLines line = lines[i];

			TextView text = new TextView(this);
			String tittle = "Line# " + (i + 1);
			text.setText(tittle);
			text.setTextColor(getResources().getColor(R.color.black));
			Typeface typeFace = Typeface.create("", Typeface.BOLD);
			text.setTextSize(14 * scale);
			text.setTypeface(typeFace);

			LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(FP, WC);
			wrapParam.topMargin = 10 * scale;

			baseLayout.addView(text, wrapParam);

			View orderLineContainer = this.getLayoutInflater()
					.inflate(R.layout.order_line, null);
			TextView tr = (TextView) orderLineContainer.findViewById(R.id.order_line_tittle);
			tr.setText(line.getMfgName());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_des);
			tr.setText(line.getShortDesc());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_mfg);
			tr.setText("MFG#:" + line.getMfgPartNo());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_sku);
			tr.setText("SKU#:" + line.getCpoSkuNo());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_wh);
			tr.setText("Preferred WH: " + line.getFromLoc());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_qty);
			tr.setText("Qty:" + line.getCpoLineQty());

			tr = (TextView) orderLineContainer.findViewById(R.id.order_line_price);

			tr.setText("Price:" + line.getCpoUnitPrice());
			baseLayout.addView(orderLineContainer, wrapParam);

			poline.add(line);
		}
	}

	/**
	 * Adds a bordered box with the label on the left and poDetail's subtotal text on the right.
	 */
	private void showTotal() {

		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(FP, WC);
		LayoutParams.topMargin = 10 * scale;

		LinearLayout total = new LinearLayout(this);
		total.setBackgroundResource(R.drawable.credittable);
		total.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(total, LayoutParams);

		RelativeLayout content = new RelativeLayout(this);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(FP, WC);
		content.setPadding(20 * scale, 20 * scale, 20 * scale, 10 * scale);
		total.addView(content, contentParam);

		final TextView total1 = new TextView(this);
		RelativeLayout.LayoutParams total1Param = new RelativeLayout.LayoutParams(WC, WC);
		total1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		total1.setText("PO SubTotal");
		Typeface typeFace = Typeface.create("", Typeface.BOLD);
		total1.setTextSize(14 * scale);
		total1.setTypeface(typeFace);
		total1.setTextColor(getResources().getColor(R.color.black));

		content.addView(total1, total1Param);

		final TextView total2 = new TextView(this);
		RelativeLayout.LayoutParams total2Param = new RelativeLayout.LayoutParams(WC, WC);
		total2Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		total2.setText(poDetail.getSubTotal());
		Typeface typeFace2 = Typeface.create("", R.style.text1);
		total2.setTextSize(14 * scale);
		total2.setTypeface(typeFace2);
		total2.setTextColor(getResources().getColor(R.color.text_color));
		content.addView(total2, total2Param);
	}

	/**
	 * The button opens the email screen with whereFrom 2 and this PO's ID.
	 */
	private void showEmailButton() {

		LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(FP, WC);
		wrapParam.topMargin = 10 * scale;
		wrapParam.gravity = 17;
		wrapParam.height = Utilities.dip2px(this, 40);
		// setMargins replaces the top margin set a few lines above with 10.
		wrapParam.setMargins(0, 10, 0, 20);

		Typeface typeFace = Typeface.create("", Typeface.BOLD);
		Button email = new Button(this);
		email.setBackgroundResource(R.drawable.diy_button_onclick);
		email.setTypeface(typeFace);
		email.setText("Email Sales Rep about this PO");
		email.setTextColor(getResources().getColor(R.color.white));
		email.setTextSize(14 * scale);
		email.setLayoutParams(wrapParam);

		baseLayout.addView(email, wrapParam);

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PoDetailActivity.this, OrderEmailActivity.class);
				intent.putExtra("whereFrom", 2);
				intent.putExtra("cpoID", poId);
				startActivity(intent);
			}
		});
	}

	public PopupWindow popupWindow;

	/**
	 * Shows a full-screen focusable popup asking for a cancel reason. Submit requires a non-blank
	 * reason and then calls cancelOrder.
	 */
	public void cancelPOPWindow() {
		View cancelPop = this.getLayoutInflater().inflate(R.layout.cancel_pop, null, false);
		popupWindow = new PopupWindow(this.findViewById(R.id.mainView), dm.widthPixels, dm.heightPixels, true);
		popupWindow.setContentView(cancelPop);
		popupWindow.setAnimationStyle(R.style.AnimationLeft);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		TextView submit = (TextView) cancelPop.findViewById(R.id.submit);
		// This local shadows the cancle field. It is the popup's own close button, not the
		// screen's cancel button.
		TextView cancle = (TextView) cancelPop.findViewById(R.id.cancle);

		final EditText reason = (EditText) cancelPop.findViewById(R.id.reason);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String reason_str = reason.getText().toString().trim();
				if ("".equals(reason_str)) {
					Utilities.showWarn(PoDetailActivity.this, "Cancel reason required");
					return;
				}
				popupWindow.dismiss();

				cancelOrder(reason_str);
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Sends the reason and the loaded PO version with the cancel request, and its reply is handled
	 * under code 801. poDetail must already be loaded.
	 */
	public void cancelOrder(String reason) {
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cpoID", poId));
		params.add(new BasicNameValuePair("reason", reason));
		params.add(new BasicNameValuePair("poVersion", poDetail.getPo().getPoVersion()));

		Cancelable callback = XUtilsHttpRequestTool.getInstance(getApplicationContext())
				.httpPostRequst(801, Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=cancelPO", params,
						PoDetailActivity.this);
		startProgress(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a changed result from the order screen opened with code 21 marks this PO as updated
		// and reloads it.
		if (requestCode == 21 && resultCode == RESULT_OK) {
			updated = true;
			refreshPoDetail();
		}
	}
}
