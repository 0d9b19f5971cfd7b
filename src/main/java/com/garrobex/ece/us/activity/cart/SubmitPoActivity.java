/*
 * Shows and edits the purchase-order form for a cart before it is submitted, saved as a quote or
 * emailed as a quote. onCreate reads a JSON extra into three models (PO data, estimate totals and
 * cart contents), and updateControls copies them into the views. Most edits happen on other
 * screens started for a result; their answers land in the *ForSubmit fields and usually trigger
 * updatePoInfo. Each server call rebuilds the form parameters with buildUpdatePoInfoParams into
 * the shared TempData list and posts them under a request code, which updateUI uses to pick the
 * matching reply branch. A successful update reply goes through parseData and then updateControls,
 * so the server's answer becomes the new screen state, while submit and save first run
 * checkParameters, which reads view visibility set by the reset methods.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.myec.SearchZipCodeActivity;
import com.garrobex.ece.us.adapter.EstimateInfoAdapter;
import com.garrobex.ece.us.adapter.OrderExpandableListAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.DataParserUtil;
import com.garrobex.ece.us.tool.HashCode;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.CustomDialog;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;
import com.garrobex.ece.us.tool.myui.NestedExpandableListView;
import com.garrobex.ece.us.vo.AdditionalOrderInfoEntity;
import com.garrobex.ece.us.vo.AddressVo;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CartItemEntity;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.ece.us.vo.CreditCardEntity;
import com.garrobex.ece.us.vo.EstimateDataEntity;
import com.garrobex.ece.us.vo.EstimateItemEntity;
import com.garrobex.ece.us.vo.FreightVo;
import com.garrobex.ece.us.vo.MatrixEntity;
import com.garrobex.ece.us.vo.PoDataEntity;
import com.garrobex.ece.us.vo.TermsVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts both as the screen and as the click listener for its own rows and buttons: onClick
 * dispatches on the view id, and the screens it starts answer through onActivityResult under the
 * request codes 5, 6, 8, 9, 14, 16 and 17. Server replies come back through updateUI, keyed by the
 * code passed with each post.
 */
public class SubmitPoActivity extends MyActivity implements View.OnClickListener {
	private EditText eupo;
	private TextView shipTo;
	private TextView localName;
	private TextView address1;
	private TextView address2;
	private TextView address;
	private TextView contactName;
	private TextView phone;
	private TextView email;
	private TextView shipMethod;
	/**
	 * Row for the end customer shipping expense; updateControls shows it only when
	 * endCustomerIsSelected() is true and hides it otherwise.
	 */
	private View shipExpenseForEU;
	private TextView euExpense;
	private EditText frtAccount;
	/**
	 * Shown only when the selected ship method is will-call; checkParameters reads this visibility
	 * to decide whether the pick-up contact email is required.
	 */
	private View emailView;
	private EditText pickUpOrderContactEmail;
	private TextView paymentMethod;
	/**
	 * Visibility of this row and of cvvNoView is set by resetCreditCard, and checkParameters uses
	 * both to decide whether a card and a CVV must be filled in.
	 */
	private View creditCardView;
	private TextView creditCard;
	private View cvvNoView;
	private EditText cvvNo;
	private TextView billToCustNo;
	private TextView localNameBillTo;
	private TextView address1BillTo;
	private TextView address2BillTo;
	private TextView addressBillTo;
	private TextView contactNameBillTo;
	private TextView phoneBillTo;
	private TextView emailBillTo;
	private EditText salesComments;
	private EditText packingSlipComment;
	private EditText shippingLabelComment;
	/**
	 * Its visibility, set by resetGSAOrder from showGSAOrder, decides whether
	 * buildUpdatePoInfoParams sends the isGSA value at all.
	 */
	private View gsaOrderView;
	private CheckBox isGSAOrder;

	private LinearLayout endCustomerInformationView;
	private LinearLayout productList;
	private TextView productTotal;

	private View shipToView;
	private View shipToContactView;
	private View shipMethodsView;
	private View paymentMethodView;

	private TextView euOrderTotal;
	private TextView euSubTotal;
	private NestedExpandableListView euInfoList;
	private EstimateInfoAdapter euInfoAdapter;
	private View euTotalView;
	private TextView rsOrderTotal;
	private TextView rsSubTotal;
	private NestedExpandableListView rsInfoList;
	private EstimateInfoAdapter rsInfoAdapter;

	/**
	 * City, state and zip of the collected end customer address. It is built only when all three
	 * are non-empty or when a search screen returns one; null makes resetAddressControl blank the
	 * three fields.
	 */
	private AddressVo addressVo;

	/**
	 * The eu*Str fields stage the collected end customer values. initAddressDatas or result 16
	 * fill them, and they are copied into the matching EditTexts only when non-empty, so an empty
	 * value leaves whatever text the field already holds.
	 */
	private String euLocalNameStr;
	private TextView euCity;
	private TextView euState;
	private TextView euZip;
	private TextView euCountry;
	private EditText euAddress2;
	private EditText euAddress1;
	private EditText euLocalName;
	private EditText euContactName;
	private String euAddress1Str;
	private String euAddress2Str;
	private String euCityStr;
	private String euStateStr;
	private String euZipStr;
	private String euCountryStr;
	private String euContactNameStr;
	private String euPhoneStr;
	private String euEmailStr;
	private FormatPhoneView euPhone;
	private EditText euEmail;
	/**
	 * Toggled by the opt-out checkbox; checkParameters validates the end customer fields only
	 * while this view is visible, and it stays null until the editable end customer layout is
	 * inflated.
	 */
	private LinearLayout collectEuEditableView;
	private CheckBox optOutEuSwitchButton;

	/**
	 * Compared against TempData.countryType to choose a default end customer country when none was
	 * supplied.
	 */
	private static final String packCountryUS = "PackageUS";
	private static final String packCountryCA = "PackageCA";
	private static final String US = "US";
	private static final String CA = "CA";
	private static final String USName = "UNITED STATES";
	private static final String CAName = "CANADA";

	/**
	 * Handed to mOrderAdapter once in initAdditionalOrderList; updateControls clears and refills
	 * this same list and then notifies the adapter.
	 */
	private List<AdditionalOrderInfoEntity> additionalOrderListDatas = new ArrayList<AdditionalOrderInfoEntity>();
	private View additionalOrderView;
	private OrderExpandableListAdapter mOrderAdapter;
	private NestedExpandableListView additionalOrderList;

	private PoDataEntity mPoDataEntity;

	private EditText po;

	// Contents for update PO information on server side.
	private String euExpenseForSubmit = "";
	/**
	 * Empty or null values here still reach the request: buildUpdatePoInfoParams sends shipMethod,
	 * euExpense, payMethod and shipToLocType unconditionally, while a null location or contact
	 * omits those groups and makes checkParameters fail.
	 */
	private String selectedShipMethodForSubmit = "";
	private String paymentMethodCodeForSubmit = "";
	private ContactInPoDataEntity selectedShipToLocationForSubmit = null;
	private String shipLocTypeForSubmit = "";
	private ContactInPoDataEntity selectedShipToContactForSubmit = null;
	private CreditCardEntity creditCardForSubmit = null;

	/**
	 * countryCode and countryName are index-aligned: the country dialog turns a picked position in
	 * countryName into the code at the same index, so both lists must be filled in the same order.
	 * listStateCode and listStateName follow the same rule for the state lookups.
	 */
	private ArrayList<String> countryCode = new ArrayList<String>();
	private ArrayList<String> countryName = new ArrayList<String>();
	private ArrayList<String> listStateName = new ArrayList<String>();
	private ArrayList<String> listStateCode = new ArrayList<String>();

	private EstimateDataEntity mEstimateDataEntity;

	private CartDataEntity mCartDataEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the window feature must be requested before setContentView, the
		// views must be found in initControls before updateControls writes into them, and
		// parseData must fill the models before updateControls reads them.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);

		this.setContentView(R.layout.activity_submit_po);

		initTitleBar();
		initControls();
		initBottoms();

		parseData(this.getIntent().getStringExtra("data"));
		updateControls();

		scrollToTop();
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard first, then posts the current form values without a progress
		// indicator before the activity finishes; the title bar's back button calls this method
		// too, so both back paths do the same.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		updatePoInfo(false);
		super.onBackPressed();
	}

	private void scrollToTop() {
		// Lets the scroll view take focus before its children and hands focus to the base layout,
		// so the screen opens without an EditText focused and scrolled into view; the touch
		// listener returns false so touches still scroll normally.
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});

		LinearLayout baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		baseLayout.setFocusable(true);
		baseLayout.setFocusableInTouchMode(true);
		baseLayout.requestFocus();
	}

	/**
	 * Each model is replaced only when its key is present, so a reply holding just poInfo keeps
	 * the earlier estimate and cart data. Empty input does nothing, and any parse exception is
	 * printed and swallowed, leaving models assigned before the failure in place.
	 */
	private void parseData(String jsonData) {
		try {
			if (!StringUtil.isEmpty(jsonData)) {
				JSONObject jsonObj = new JSONObject(jsonData);
				Gson gson = new GsonBuilder().create();

				if (jsonObj.has("poInfo")) {
					// Parsing data on poInfo.
					mPoDataEntity = gson.fromJson(jsonObj.getString("poInfo"),
							PoDataEntity.class);
					
					// Grouping commas are stripped so the expense can be compared and edited as a
					// plain number, for example "1,250.00" becomes "1250.00".
					if(!StringUtil.isEmpty(mPoDataEntity.euExpense)) {
						mPoDataEntity.euExpense = mPoDataEntity.euExpense.replaceAll(",", "");
					}
				}
				
				if (jsonObj.has("estimateTotalInfo")) {
					// Parsing data on estimateTotalInfo.
					mEstimateDataEntity = gson.fromJson(jsonObj.getString("estimateTotalInfo"),
							EstimateDataEntity.class);
				}
				
				if(jsonObj.has("cartInfo")) {
					mCartDataEntity = JSONParserUtil.parseCartData(jsonObj, "cartInfo");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the cart's end user carries a non-empty EU number. This single check decides
	 * whether the end customer PO# is required, whether the EU expense row shows, which end
	 * customer layout is inflated and whether the collected-EU parameters are sent.
	 */
	private boolean endCustomerIsSelected() {
		boolean ret = false;

		if (mCartDataEntity != null && mCartDataEntity.shoppingInfo != null
				&& mCartDataEntity.shoppingInfo.endUser != null) {
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getEuNo())) {
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * Called only from the editable branch of resetEndCustomerInformationView, which guarantees
	 * mCartDataEntity is non-null here. It refreshes the staged end customer strings, the country
	 * list and the state list for the chosen country.
	 */
	private void initAddressDatas() {
		// Generate EU information by using mCartDataEntity.collectEuInfo.
		if (mCartDataEntity.collectEuInfo != null) {
			if (mCartDataEntity.collectEuInfo.getLocation() != null) {
				this.euLocalNameStr = mCartDataEntity.collectEuInfo.getLocation().locName1;
				this.euAddress1Str = mCartDataEntity.collectEuInfo.getLocation().getAddress1();
				this.euAddress2Str = mCartDataEntity.collectEuInfo.getLocation().getAddress2();
				this.euCityStr = mCartDataEntity.collectEuInfo.getLocation().getCity();
				this.euStateStr = mCartDataEntity.collectEuInfo.getLocation().getState();
				this.euZipStr = mCartDataEntity.collectEuInfo.getLocation().getZipCode();
				this.euCountryStr = mCartDataEntity.collectEuInfo.getLocation().getCountry();
				this.euContactNameStr = mCartDataEntity.collectEuInfo.getLocation().getContactName();
				this.euPhoneStr = mCartDataEntity.collectEuInfo.getLocation().phone;
				this.euEmailStr = mCartDataEntity.collectEuInfo.getLocation().getEmail();
			}
		}

		// An address object is built only when city, state and zip are all present; a partial
		// address leaves addressVo as it was.
		if(!StringUtil.isEmpty(euCityStr) && !StringUtil.isEmpty(euStateStr) && !StringUtil.isEmpty(euZipStr)) {
			this.addressVo = new AddressVo();
			this.addressVo.setCity(euCityStr);
			this.addressVo.setState(euStateStr);
			this.addressVo.setZipCode(euZipStr);
		}

		// Cleared before refilling because this method runs each time the editable view is
		// rebuilt, and appending again would duplicate every country.
		countryCode.clear();
		countryName.clear();
		
		if(Config.CountryOnlySupportUSAndCA) {
			countryCode.add("US");
			countryCode.add("CA");
			countryName.add("UNITED STATES");
			countryName.add("CANADA");
		} else {
			String[] countryCodes = getResources().getStringArray(R.array.countryCode);
			String[] countryNames = getResources().getStringArray(R.array.countryName);
			for (String str : countryCodes) {
				countryCode.add(str);
			}
			for (String str : countryNames) {
				countryName.add(str);
			}
		}

		// Current PackageCountry.
		if (StringUtil.isEmpty(euCountryStr)) {
			// With no country supplied, the default follows the current package country; if
			// countryType matches neither constant, euCountryStr stays empty and
			// resetStateDataByCountryCode leaves both state lists empty.
			if (TempData.countryType.equals(packCountryUS)) {
				euCountryStr = US;
			} else if (TempData.countryType.equals(packCountryCA)) {
				euCountryStr = CA;
			}
		}
		resetStateDataByCountryCode();
	}

	/**
	 * Loads the state codes and names for US or CA, compared case-insensitively. Any other country
	 * leaves both lists empty, so later name and code lookups find nothing and the raw state text
	 * is shown or sent as it stands.
	 */
	private void resetStateDataByCountryCode() {
		listStateCode.clear();
		listStateName.clear();
		if (US.equalsIgnoreCase(euCountryStr)) {
			String[] stateCode = getResources().getStringArray(R.array.state);
			String[] stateStr = getResources().getStringArray(R.array.USStateName);
			for (String str : stateCode) {
				listStateCode.add(str);
			}
			for (String str : stateStr) {
				listStateName.add(str);
			}
		} else if (CA.equalsIgnoreCase(euCountryStr)) {
			String[] stateCode = getResources().getStringArray(R.array.province);
			String[] stateStr = getResources().getStringArray(R.array.CAStateName);
			for (String str : stateCode) {
				listStateCode.add(str);
			}
			for (String str : stateStr) {
				listStateName.add(str);
			}
		}
	}

	private void initTitleBar() {
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		// The header's back area goes through onBackPressed, so it also posts the current form
		// before leaving.
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitPoActivity.this.onBackPressed();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.submitPO));
	}

	/**
	 * Finds every view and wires the row click handlers to this activity; it also builds the
	 * additional order and estimate lists, which must exist before updateControls fills their data
	 * lists.
	 */
	private void initControls() {
		this.po = (EditText) this.findViewById(R.id.po);
		this.eupo = (EditText) this.findViewById(R.id.eupo);

		shipToView = this.findViewById(R.id.shipToView);
		shipToView.setOnClickListener(this);
		shipTo = (TextView) this.findViewById(R.id.shipTo);
		localName = (TextView) this.findViewById(R.id.localName);
		address1 = (TextView) this.findViewById(R.id.address1);
		address2 = (TextView) this.findViewById(R.id.address2);
		address = (TextView) this.findViewById(R.id.address);

		shipToContactView = this.findViewById(R.id.shipToContactView);
		shipToContactView.setOnClickListener(this);
		contactName = (TextView) this.findViewById(R.id.contactName);
		phone = (TextView) this.findViewById(R.id.phone);
		email = (TextView) this.findViewById(R.id.email);
		shipMethodsView = this.findViewById(R.id.shipMethodsView);
		shipMethodsView.setOnClickListener(this);
		shipMethod = (TextView) this.findViewById(R.id.shipMethod);
		shipExpenseForEU = this.findViewById(R.id.shipExpenseForEU);
		euExpense = (TextView) this.findViewById(R.id.euExpense);
		euExpense.setOnClickListener(this);
		frtAccount = (EditText) this.findViewById(R.id.frtAccount);
		emailView = this.findViewById(R.id.emailView);
		pickUpOrderContactEmail = (EditText) this.findViewById(R.id.pickUpOrderContactEmail);
		paymentMethodView = this.findViewById(R.id.paymentMethodView);
		paymentMethodView.setOnClickListener(this);
		paymentMethod = (TextView) this.findViewById(R.id.paymentMethod);
		creditCardView = this.findViewById(R.id.creditCardView);
		creditCardView.setOnClickListener(this);
		creditCard = (TextView) this.findViewById(R.id.creditCard);
		cvvNoView = this.findViewById(R.id.cvvNoView);
		cvvNo = (EditText) this.findViewById(R.id.cvvNo);
		billToCustNo = (TextView) this.findViewById(R.id.billToCustNo);
		localNameBillTo = (TextView) this.findViewById(R.id.localNameBillTo);
		address1BillTo = (TextView) this.findViewById(R.id.address1BillTo);
		address2BillTo = (TextView) this.findViewById(R.id.address2BillTo);
		addressBillTo = (TextView) this.findViewById(R.id.addressBillTo);
		contactNameBillTo = (TextView) this.findViewById(R.id.contactNameBillTo);
		phoneBillTo = (TextView) this.findViewById(R.id.phoneBillTo);
		emailBillTo = (TextView) this.findViewById(R.id.emailBillTo);

		initAdditionalOrderList();

		salesComments = (EditText) this.findViewById(R.id.salesComments);
		packingSlipComment = (EditText) this.findViewById(R.id.packingSlipComment);
		shippingLabelComment = (EditText) this.findViewById(R.id.shippingLabelComment);

		endCustomerInformationView = (LinearLayout) this.findViewById(R.id.endCustomerInformationView);

		productList = (LinearLayout) this.findViewById(R.id.productList);
		productTotal = (TextView) this.findViewById(R.id.productTotal);

		initEstimateTotalInfo();

		gsaOrderView = findViewById(R.id.gsaOrderView);
		TextView GSAOrderTitle = (TextView) findViewById(R.id.GSAOrder);
		GSAOrderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog gsaOrdDialog = Utilities.getDialog(SubmitPoActivity.this, "Note", getResources().getString(R.string.gsanote), getResources().getString(R.string.ascertain), null, null, null);
				gsaOrdDialog.setCancelable(false);
				gsaOrdDialog.setCanceledOnTouchOutside(false);
				gsaOrdDialog.show();
			}
		});
		isGSAOrder = (CheckBox) findViewById(R.id.isGSAOrder);
	}

	private void initAdditionalOrderList() {
		additionalOrderView = findViewById(R.id.additionalOrderView);
		additionalOrderList = (NestedExpandableListView) this.findViewById(R.id.additionalOrderList);
		mOrderAdapter = new OrderExpandableListAdapter(this, additionalOrderListDatas);
		additionalOrderList.setAdapter(mOrderAdapter);
		additionalOrderList.setGroupIndicator(null); // Hide default
														// indicator.
		mOrderAdapter.setItemClickListener(new OrderExpandableListAdapter.OnItemClickListener() {
			@Override
			public void verifyGroup(int groupPosition) {
			}

			@Override
			public void resetGroup(int groupPosition) {
				AdditionalOrderInfoEntity addOrderInfoEntity = additionalOrderListDatas.get(groupPosition);
				if (addOrderInfoEntity.matrixDetail != null && addOrderInfoEntity.matrixDetail.size() > 0) {
					for (MatrixEntity ele : addOrderInfoEntity.matrixDetail) {
						if (ele.showBtns.equalsIgnoreCase("N")) {
							ele.inputValue = "";
						}
					}
				}

				mOrderAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The two adapters receive rsInfoDatas and euInfoDatas, which are declared further down; field
	 * initializers run when the activity is constructed, before onCreate, so both lists already
	 * exist here.
	 */
	private void initEstimateTotalInfo() {
		rsSubTotal = (TextView) this.findViewById(R.id.rsSubTotal);
		rsOrderTotal = (TextView) this.findViewById(R.id.rsOrderTotal);
		rsInfoList = (NestedExpandableListView) this.findViewById(R.id.rsInfoList);
		rsInfoAdapter = new EstimateInfoAdapter(this, rsInfoDatas);
		rsInfoList.setAdapter(rsInfoAdapter);
		rsInfoList.setGroupIndicator(null); // Hide default
											// indicator.

		euTotalView = this.findViewById(R.id.euTotalView);
		euSubTotal = (TextView) this.findViewById(R.id.euSubTotal);
		euOrderTotal = (TextView) this.findViewById(R.id.euOrderTotal);
		euInfoList = (NestedExpandableListView) this.findViewById(R.id.euInfoList);
		euInfoAdapter = new EstimateInfoAdapter(this, euInfoDatas);
		euInfoList.setAdapter(euInfoAdapter);
		euInfoList.setGroupIndicator(null); // Hide default
											// indicator.
	}

	private List<EstimateItemEntity> rsInfoDatas = new ArrayList<EstimateItemEntity>();
	private List<EstimateItemEntity> euInfoDatas = new ArrayList<EstimateItemEntity>();

	private void initBottoms() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_save_quote).setOnClickListener(this);
		findViewById(R.id.btn_email_quote).setOnClickListener(this);
	}

	/**
	 * Runs on create and after every successful update reply or ship-to result carrying PoInfo. It
	 * rewrites each field from the models, so text typed but not yet posted is replaced by the
	 * server's values; a null mPoDataEntity yields empty fields or dashes.
	 */
	private void updateControls() {
		// po
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.poNo)) {
			this.po.setText(mPoDataEntity.poNo);
		} else {
			this.po.setText("");
		}
		
		// eupo
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.euPoNo)) {
			this.eupo.setText(mPoDataEntity.euPoNo);
		} else {
			this.eupo.setText("");
		}
		// The end customer PO# hint reads required or optional to match the rule checkParameters
		// enforces.
		if(endCustomerIsSelected()) {
			this.eupo.setHint(this.getResources().getString(R.string.required));
		} else {
			this.eupo.setHint(this.getResources().getString(R.string.optional));
		}

		resetShipTo();

		// shipToContact
		if (mPoDataEntity != null && mPoDataEntity.shipToContact != null) {
			// The contact selection is replaced only when the server sends one; otherwise the
			// previous selection is kept and redisplayed.
			selectedShipToContactForSubmit = mPoDataEntity.shipToContact;
		}
		resetShipToContact();

		// shippingMethod, pickUpOrderContactEmail
		resetShippingMethodAndContactEmail();

		// shipExpenseForEU, euExpense
		if (endCustomerIsSelected()) {
			shipExpenseForEU.setVisibility(View.VISIBLE);
			if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.euExpense)) {
				// euExpenseForSubmit is set only when the server has a value, so an empty server
				// value clears the text while the last submitted amount stays in the field.
				euExpenseForSubmit = mPoDataEntity.euExpense;
				euExpense.setText(euExpenseForSubmit);
			} else {
				euExpense.setText("");
			}
		} else {
			shipExpenseForEU.setVisibility(View.GONE);
		}
		
		// frtAccount
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.frtAccount)) {
			this.frtAccount.setText(mPoDataEntity.frtAccount);
		} else {
			this.frtAccount.setText("");
		}

		// paymentMethod
		resetPaymentMethod();

		// creditCard, cvvNo
		if (mPoDataEntity != null && mPoDataEntity.showCreditCard != null
				&& mPoDataEntity.showCreditCard.equalsIgnoreCase("Y")) {
			// With showCreditCard "Y" the card number, CVV and token from the PO data are copied
			// into the existing or a new card entity. Any other value drops the card, which hides
			// the card rows and removes tokenId and cvvNo from the posted parameters.
			if (creditCardForSubmit == null)
				creditCardForSubmit = new CreditCardEntity();
			creditCardForSubmit.setCardNo(mPoDataEntity.cardNo);
			creditCardForSubmit.setCvvNo(mPoDataEntity.cvvNo);
			creditCardForSubmit.setTokenId(mPoDataEntity.tokenId);
		} else {
			creditCardForSubmit = null;
		}
		resetCreditCard();

		// BillTo.
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.billToCustNo)) {
			this.billToCustNo.setText(mPoDataEntity.billToCustNo);
		} else {
			this.billToCustNo.setText("-");
		}

		// Name parts are joined with a comma, so locName1 "Main" and locName2 "Dock B" show as
		// "Main,Dock B"; with only locName2 the text starts with the comma.
		StringBuffer strBuf1 = new StringBuffer();
		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.locName1)) {
			strBuf1.append(mPoDataEntity.billToLocation.locName1);
		}

		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.locName2)) {
			strBuf1.append(",");
			strBuf1.append(mPoDataEntity.billToLocation.locName2);
		}
		this.localNameBillTo.setText(strBuf1);

		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.address1)) {
			this.address1BillTo.setText(mPoDataEntity.billToLocation.address1);
		} else {
			this.address1BillTo.setText("-");
		}

		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.address2)) {
			this.address2BillTo.setText(mPoDataEntity.billToLocation.address2);
		} else {
			this.address2BillTo.setText("-");
		}

		// Builds "city,state zip", for example "Springfield", "IL" and "62701" give
		// "Springfield,IL 62701"; a missing city leaves ",IL 62701".
		StringBuffer strBuf2 = new StringBuffer();
		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.city)) {
			strBuf2.append(mPoDataEntity.billToLocation.city);
		}
		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.state)) {
			strBuf2.append("," + mPoDataEntity.billToLocation.state);
		}
		if (mPoDataEntity != null && mPoDataEntity.billToLocation != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToLocation.zipCode)) {
			strBuf2.append(" " + mPoDataEntity.billToLocation.zipCode);
		}
		this.addressBillTo.setText(strBuf2);

		if (mPoDataEntity != null && mPoDataEntity.billToContact != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToContact.contactName)) {
			this.contactNameBillTo.setText(mPoDataEntity.billToContact.contactName);
		} else {
			this.contactNameBillTo.setText("");
		}

		if (mPoDataEntity != null && mPoDataEntity.billToContact != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToContact.phone)) {
			this.phoneBillTo.setText(mPoDataEntity.billToContact.phone);
		} else {
			this.phoneBillTo.setText("");
		}

		if (mPoDataEntity != null && mPoDataEntity.billToContact != null
				&& !StringUtil.isEmpty(mPoDataEntity.billToContact.email)) {
			this.emailBillTo.setText(mPoDataEntity.billToContact.email);
		} else {
			this.emailBillTo.setText("");
		}

		// AdditionalOrderInfo.
		if (mPoDataEntity != null && mPoDataEntity.additionalOrderInfo != null
				&& mPoDataEntity.additionalOrderInfo.size() > 0) {
			// Server values are copied into inputValue so the adapter shows them as editable text.
			// One extra entry with showBtns "Y" is appended to each non-empty group; validation
			// and parameter building both skip "Y" entries, so it never reaches the server.
			additionalOrderView.setVisibility(View.VISIBLE);

			for (AdditionalOrderInfoEntity ele : mPoDataEntity.additionalOrderInfo) {
				if (ele.matrixDetail != null && ele.matrixDetail.size() > 0) {
					for (MatrixEntity temp : ele.matrixDetail) {
						if (!StringUtil.isEmpty(temp.value)) {
							temp.inputValue = temp.value;
						}
					}

					MatrixEntity ph = new MatrixEntity();
					ph.showBtns = "Y";
					ele.matrixDetail.add(ph);
				}
			}

			additionalOrderListDatas.clear();
			additionalOrderListDatas.addAll(mPoDataEntity.additionalOrderInfo);
			mOrderAdapter.notifyDataSetChanged();
		} else {
			additionalOrderView.setVisibility(View.GONE);
		}

		// salesComments
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.salesComments)) {
			this.salesComments.setText(mPoDataEntity.salesComments);
		} else {
			this.salesComments.setText("");
		}

		// packingSlipComments
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.packingSlipComment)) {
			this.packingSlipComment.setText(mPoDataEntity.packingSlipComment);
		} else {
			this.packingSlipComment.setText("");
		}

		// shippingLabelComments
		if (mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.shippingLabelComment)) {
			this.shippingLabelComment.setText(mPoDataEntity.shippingLabelComment);
		} else {
			this.shippingLabelComment.setText("");
		}

		resetEndCustomerInformationView();
		resetProductList();
		resetGSAOrder();

		// The reseller totals and lines are always refreshed when estimate data exists, while the
		// end customer block is shown only when euInfo has at least one line.
		if (mEstimateDataEntity != null) {
			if (!StringUtil.isEmpty(mEstimateDataEntity.rsSubTotal)) {
				rsSubTotal.setText(mEstimateDataEntity.rsSubTotal);
			} else {
				rsSubTotal.setText("");
			}

			if (!StringUtil.isEmpty(mEstimateDataEntity.estimatedRsOrderTotal)) {
				rsOrderTotal.setText(mEstimateDataEntity.estimatedRsOrderTotal);
			} else {
				rsOrderTotal.setText("");
			}

			rsInfoDatas.clear();
			rsInfoDatas.addAll(mEstimateDataEntity.rsInfo);
			rsInfoAdapter.notifyDataSetChanged();

			if (mEstimateDataEntity.euInfo != null && mEstimateDataEntity.euInfo.size() > 0) {
				euTotalView.setVisibility(View.VISIBLE);

				if (!StringUtil.isEmpty(mEstimateDataEntity.euSubTotal)) {
					euSubTotal.setText(mEstimateDataEntity.euSubTotal);
				} else {
					euSubTotal.setText("");
				}

				if (!StringUtil.isEmpty(mEstimateDataEntity.estimatedEuOrderTotal)) {
					euOrderTotal.setText(mEstimateDataEntity.estimatedEuOrderTotal);
				} else {
					euOrderTotal.setText("");
				}

				euInfoDatas.clear();
				euInfoDatas.addAll(mEstimateDataEntity.euInfo);
				euInfoAdapter.notifyDataSetChanged();
			} else {
				euTotalView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the server's ship-to location and type into the submit fields, so a selection that
	 * was not posted is replaced. The header reads end customer only for type "EU", in any case; a
	 * null mPoDataEntity leaves every label untouched.
	 */
	private void resetShipTo() {
		if(mPoDataEntity != null) {
			this.shipLocTypeForSubmit = mPoDataEntity.shipLocType;
			this.selectedShipToLocationForSubmit = mPoDataEntity.shipToLocation;
			
			if(!StringUtil.isEmpty(shipLocTypeForSubmit) && "EU".equalsIgnoreCase(shipLocTypeForSubmit)) {
				shipTo.setText("Ship to" + " (" + this.getResources().getString(R.string.endCustomer) + ")");
			} else {
				shipTo.setText("Ship to" + " (" + this.getResources().getString(R.string.reseller) + ")");
			}
			
			// With no location, the address labels keep their previous text rather than being
			// cleared.
			if(selectedShipToLocationForSubmit != null) {
				StringBuffer sbf1 = new StringBuffer();
				
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.locName1)) {
					sbf1.append(selectedShipToLocationForSubmit.locName1);
				}
				
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.locName2)) {
					sbf1.append(",");
					sbf1.append(selectedShipToLocationForSubmit.locName2);
				}
				localName.setText(sbf1);
				
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.address1)) {
					address1.setText(selectedShipToLocationForSubmit.address1);
				} else {
					address1.setText("-");
				}
				
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.address2)) {
					address2.setText(selectedShipToLocationForSubmit.address2);
				} else {
					address2.setText("-");
				}
				
				StringBuffer sbf2 = new StringBuffer();
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.city)) {
					sbf2.append(selectedShipToLocationForSubmit.city);
				}
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.state)) {
					sbf2.append("," + selectedShipToLocationForSubmit.state);
				}
				if(!StringUtil.isEmpty(selectedShipToLocationForSubmit.zipCode)) {
					sbf2.append(" " + selectedShipToLocationForSubmit.zipCode);
				}
				address.setText(sbf2);
			}
		}
	}
	
	/**
	 * Shows the selected ship-to contact; a missing contact, or any empty part, is shown as blank
	 * text, not a dash.
	 */
	private void resetShipToContact() {
		if (this.selectedShipToContactForSubmit != null) {
			if (!StringUtil.isEmpty(selectedShipToContactForSubmit.contactName)) {
				this.contactName.setText(selectedShipToContactForSubmit.contactName);
			} else {
				this.contactName.setText("");
			}

			if (!StringUtil.isEmpty(this.selectedShipToContactForSubmit.phone)) {
				this.phone.setText(this.selectedShipToContactForSubmit.phone);
			} else {
				this.phone.setText("");
			}
			
			if (!StringUtil.isEmpty(this.selectedShipToContactForSubmit.email)) {
				this.email.setText(this.selectedShipToContactForSubmit.email);
			} else {
				this.email.setText("");
			}
		} else {
			this.contactName.setText("");
			this.phone.setText("");
			this.email.setText("");
		}
	}

	/**
	 * Looks up the selected method among the available ones and shows, for example, description
	 * "Ground", freight "12.00" and days "5" as "Ground - 12.00(5 Days)". Only a will-call method
	 * ("Y") shows the pick-up email row and fills it from the PO data.
	 */
	private void resetShippingMethodAndContactEmail() {
		boolean itemWillCall = false;
		StringBuffer sbf = new StringBuffer();

		if (mPoDataEntity != null) {
			FreightVo selectSM = DataParserUtil.getSelectedShipMethod(mPoDataEntity.selectedShipMethod,
					mPoDataEntity.shipMethods);
			if (selectSM != null) {
				if (!StringUtil.isEmpty(selectSM.getShipMethodDesc())) {
					sbf.append(selectSM.getShipMethodDesc());
					sbf.append(" - ");
				}
				if (!StringUtil.isEmpty(selectSM.getFreight())) {
					sbf.append(selectSM.getFreight());
				}
				if (!StringUtil.isEmpty(selectSM.days)) {
					sbf.append("(" + selectSM.days + " Days)");
				}

				// The method code is kept for submission only when the lookup finds a match;
				// otherwise the previous code stays.
				this.selectedShipMethodForSubmit = mPoDataEntity.selectedShipMethod;
				if (!StringUtil.isEmpty(selectSM.isWillCall)) {
					if (selectSM.isWillCall.equalsIgnoreCase("Y")) {
						itemWillCall = true;

						if (!StringUtil.isEmpty(mPoDataEntity.pickUpOrderContactEmail)) {
							pickUpOrderContactEmail.setText(mPoDataEntity.pickUpOrderContactEmail);
						} else {
							pickUpOrderContactEmail.setText("");
						}
					}
				}
			}
		}

		this.shipMethod.setText(sbf.toString());

		if (itemWillCall) {
			emailView.setVisibility(View.VISIBLE);
		} else {
			emailView.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the end customer block in one of three modes: read-only details when an end
	 * customer is selected, an editable collection form when the cart supplies collectEuInfoTips,
	 * or hidden otherwise. Old children are removed first so repeated calls never stack layouts.
	 */
	private void resetEndCustomerInformationView() {
		endCustomerInformationView.removeAllViews();

		if(endCustomerIsSelected()) {
			endCustomerInformationView.setVisibility(View.VISIBLE);
			
			View displayView = ((LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.eu_info_item_in_submit_po, null);
			endCustomerInformationView.addView(displayView);

			TextView euName = (TextView) displayView.findViewById(R.id.euNameText);
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getEuName())) {
				euName.setText(mCartDataEntity.shoppingInfo.endUser.getEuName());
			} else {
				euName.setText("");
			}

			TextView locName = (TextView) displayView.findViewById(R.id.euLocalNameText);
			// A combined location name is preferred; otherwise locName1 and locName2 are joined
			// with a space, unlike the comma used for ship-to and bill-to names.
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getLocName())) {
				locName.setText(mCartDataEntity.shoppingInfo.endUser.getLocation().getLocName());
			} else {
				StringBuffer sbf1 = new StringBuffer();
				if(!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().locName1)) {
					sbf1.append(mCartDataEntity.shoppingInfo.endUser.getLocation().locName1);
				}
				
				if(!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().locName2)) {
					sbf1.append(" " + mCartDataEntity.shoppingInfo.endUser.getLocation().locName2);
				}
				locName.setText(sbf1.toString());
			}

			TextView address1 = (TextView) displayView
					.findViewById(R.id.euAddress1Text);
			// The street address wins over address1, and a dash is shown only when both are empty.
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation()
					.getStreetAddress())) {
				address1.setText(mCartDataEntity.shoppingInfo.endUser.getLocation()
						.getStreetAddress());
			} else if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser
					.getLocation().getAddress1())) {
				address1.setText(mCartDataEntity.shoppingInfo.endUser.getLocation()
						.getAddress1());
			} else {
				address1.setText("-");
			}

			TextView address2 = (TextView) displayView
					.findViewById(R.id.euAddress2Text);
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getAddress2())) {
				address2.setText(mCartDataEntity.shoppingInfo.endUser.getLocation().getAddress2());
			} else {
				address2.setText("-");
			}

			TextView moreAddress = (TextView) displayView
					.findViewById(R.id.euMoreAddressText);

			StringBuffer strBuf = new StringBuffer();
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getCity())) {
				strBuf.append(mCartDataEntity.shoppingInfo.endUser.getLocation().getCity());
			}
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getState())) {
				strBuf.append("," + mCartDataEntity.shoppingInfo.endUser.getLocation().getState());
			}
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().zipcode)) {
				strBuf.append(" " + mCartDataEntity.shoppingInfo.endUser.getLocation().zipcode);
			}
			moreAddress.setText(strBuf.toString());

			TextView contactname = (TextView) displayView.findViewById(R.id.euContactNameText);
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getContactName())) {
				contactname.setText(mCartDataEntity.shoppingInfo.endUser.getLocation().getContactName());
			} else {
				contactname.setText("");
			}

			TextView phone = (TextView) displayView
					.findViewById(R.id.euPhoneText);
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().phone)) {
				phone.setText(mCartDataEntity.shoppingInfo.endUser.getLocation().phone);
			} else {
				phone.setText("");
			}

			TextView mail = (TextView) displayView.findViewById(R.id.euEmailText);
			if (!StringUtil.isEmpty(mCartDataEntity.shoppingInfo.endUser.getLocation().getEmail())) {
				mail.setText(mCartDataEntity.shoppingInfo.endUser.getLocation().getEmail());
			} else {
				mail.setText("");
			}
		} else {
			if(mCartDataEntity != null && !StringUtil.isEmpty(mCartDataEntity.collectEuInfoTips)) {
				endCustomerInformationView.setVisibility(View.VISIBLE);

				// Staged strings, country list and state list are refreshed before the editable
				// layout is filled, because the lines below read them.
				initAddressDatas();
				
				View displayView = ((LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.eu_info_edit_item_in_submit_po, null);
				endCustomerInformationView.addView(displayView);
				
				displayView.findViewById(R.id.selectEuView).setOnClickListener(this);
				displayView.findViewById(R.id.addressMoreView).setOnClickListener(this);
				displayView.findViewById(R.id.countryView).setOnClickListener(this);
				
				TextView euTips = (TextView) displayView.findViewById(R.id.collectEuTips);
				euTips.setText(mCartDataEntity.collectEuInfoTips);
				
				euLocalName = (EditText) displayView.findViewById(R.id.euLocalName);
				euAddress1 = (EditText) displayView.findViewById(R.id.euAddress1);
				euAddress2 = (EditText) displayView.findViewById(R.id.euAddress2);
				euCity = (TextView) displayView.findViewById(R.id.city);
				euState = (TextView) displayView.findViewById(R.id.state);
				euZip = (TextView) displayView.findViewById(R.id.zipCode);
				euCountry =  (TextView) displayView.findViewById(R.id.country);
				euContactName = (EditText) displayView.findViewById(R.id.euContactName);
				euPhone = (FormatPhoneView) displayView.findViewById(R.id.euPhone);
				euEmail = (EditText) displayView.findViewById(R.id.euEmail);

				if (!StringUtil.isEmpty(euLocalNameStr))
					euLocalName.setText(euLocalNameStr);
				if (!StringUtil.isEmpty(euAddress1Str))
					euAddress1.setText(euAddress1Str);
				if (!StringUtil.isEmpty(euAddress2Str))
					euAddress2.setText(euAddress2Str);
				if (!StringUtil.isEmpty(euContactNameStr))
					euContactName.setText(euContactNameStr);
				if (!StringUtil.isEmpty(euPhoneStr))
					euPhone.resetPhone(euPhoneStr);
				if(!StringUtil.isEmpty(euEmailStr))
					euEmail.setText(euEmailStr);

				// City, state and zip come from addressVo, not from the staged strings, so they
				// stay blank until a full address exists.
				resetAddressControl();

				String tempCountry = DataParserUtil.getNameFromCode(euCountryStr, countryName, countryCode);
				if (tempCountry != null) {
					euCountry.setText(tempCountry);
				}
				
				collectEuEditableView = (LinearLayout) displayView.findViewById(R.id.collectEuEditableView);

				optOutEuSwitchButton = (CheckBox) displayView.findViewById(R.id.optOutEuSwitchButton);
				optOutEuSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							collectEuEditableView.setVisibility(View.GONE);
						} else {
							collectEuEditableView.setVisibility(View.VISIBLE);
						}
					}
				});

				// The listener is attached before the initial state is set. setChecked notifies
				// only on an actual change, so starting unchecked leaves collectEuEditableView at
				// its layout visibility, while opt-out "Y" hides it.
				if(!StringUtil.isEmpty(mCartDataEntity.collectEuInfoOptOut) && mCartDataEntity.collectEuInfoOptOut.equalsIgnoreCase("Y")) {
					optOutEuSwitchButton.setChecked(true);
				} else {
					optOutEuSwitchButton.setChecked(false);
				}
			} else {
				endCustomerInformationView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills city, state and zip from addressVo; the state code is turned into its display name
	 * through the current state lists, and when that lookup yields null the stored state text is
	 * shown as it is.
	 */
	private void resetAddressControl() {
		if(this.addressVo != null) {
			euCity.setText(this.addressVo.getCity());
			
			String USState = DataParserUtil.getNameFromCode(this.addressVo.getState(), this.listStateName, this.listStateCode);
			if (USState != null) {
				euState.setText(USState);
			} else {
				euState.setText(this.addressVo.getState());
			}
			
			euZip.setText(this.addressVo.getZipCode());
		} else {
			euCity.setText("");
			euState.setText("");
			euZip.setText("");
		}
	}

	/**
	 * Shows the cart's four item lists one after another in a fixed order, rebuilding the rows
	 * each time; it relies on the summary and all four lists being present whenever the cart
	 * exists.
	 */
	private void resetProductList() {
		if(mCartDataEntity != null) {
			productTotal.setText(mCartDataEntity.summaryInfo.totalItems);

			List<CartItemEntity> allProductList = new ArrayList<CartItemEntity>();
			allProductList.addAll(mCartDataEntity.products);
			allProductList.addAll(mCartDataEntity.apple);
			allProductList.addAll(mCartDataEntity.hpe);
			allProductList.addAll(mCartDataEntity.licenses);
			
			productList.removeAllViews();
			int productSize = allProductList.size();
			for (int index = 0; index < productSize; index++) {
				CartItemEntity product = allProductList.get(index);

				View displayView = ((LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.product_list_item, null);
				productList.addView(displayView);

				TextView productName = (TextView) displayView.findViewById(R.id.name);
				if (!com.garrobex.xutils3lib.tools.StringUtil.isEmpty(product.shortDescription)) {
					productName.append(product.shortDescription);
				} else {
					productName.setText("");
				}

				TextView partNumber = (TextView) displayView.findViewById(R.id.part);
				if (!com.garrobex.xutils3lib.tools.StringUtil.isEmpty(product.mfgPartNo)) {
					partNumber.setText("Part#:" + product.mfgPartNo);
				} else {
					partNumber.setText("");
				}

				TextView skuNo = (TextView) displayView.findViewById(R.id.sku);
				if (!com.garrobex.xutils3lib.tools.StringUtil.isEmpty(product.skuNo)) {
					skuNo.setText("SKU#:" + product.skuNo);
				} else {
					skuNo.setText("");
				}

				TextView qty = (TextView) displayView.findViewById(R.id.qty);
				if (!com.garrobex.xutils3lib.tools.StringUtil.isEmpty(product.qty)) {
					qty.setText("×" + product.qty);
				} else {
					qty.setText("");
				}

				// Separator line between items.
				if (index < productSize - 1) {
					ImageView im = new ImageView(getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							Utilities.dip2px(getApplicationContext(), 1.0F)); 
					im.setLayoutParams(lp);
					im.setBackgroundResource(R.color.seperator_color);
					productList.addView(im);
				}
			}
		}
	}

	/**
	 * The term code is updated only when a description is present; with no description the text is
	 * cleared but the previous code stays and still passes the payment check.
	 */
	private void resetPaymentMethod() {
		if(mPoDataEntity != null && mPoDataEntity.terms != null && !StringUtil.isEmpty(mPoDataEntity.terms.getDescription())) {
			paymentMethod.setText(mPoDataEntity.terms.getDescription());
			paymentMethodCodeForSubmit = mPoDataEntity.terms.getTermCode();
		} else {
			paymentMethod.setText("");
		}
	}

	/**
	 * A non-null card entity shows the card row, but the CVV row appears only when a card number
	 * exists, so an empty entity from a terms change shows a blank card and no CVV.
	 */
	private void resetCreditCard() {
		if(creditCardForSubmit != null) {
			creditCardView.setVisibility(View.VISIBLE);

			String strCardNo = creditCardForSubmit.getCardNo();
			if(!StringUtil.isEmpty(strCardNo)) {
				// Pad the masked card number with '*' up to the length of its card type.
				if(!StringUtil.isEmpty(creditCardForSubmit.getCardType())) {
					int cardLength = HashCode.getCardLengthFromType(creditCardForSubmit.getCardType());
					int currentCardLength = strCardNo.length();
					
					// The card number is padded on the left with '*' up to the length for its
					// type. If that length is 16 and the stored number has 4 characters, twelve
					// '*' are prepended; a number already that long is left unchanged.
					if(cardLength > currentCardLength) {
						int num = cardLength - currentCardLength;
						StringBuffer sb = new StringBuffer();
						for(int i = 0; i < num; i++ ) {
							sb.append("*");
						}
						strCardNo = sb.toString() + strCardNo;
					}
				}

				creditCard.setText(strCardNo);

				cvvNoView.setVisibility(View.VISIBLE);
				
				if(!StringUtil.isEmpty(creditCardForSubmit.getCvvNo())) {
					cvvNo.setText(creditCardForSubmit.getCvvNo());
				} else {
					cvvNo.setText("");
				}
			} else {
				creditCard.setText("");
				
				cvvNoView.setVisibility(View.GONE);
			}
		} else {
			creditCardView.setVisibility(View.GONE);
			
			cvvNoView.setVisibility(View.GONE);
		}
	}

	private void resetGSAOrder() {
		if(mPoDataEntity != null && !StringUtil.isEmpty(mPoDataEntity.showGSAOrder)) {
			if(mPoDataEntity.showGSAOrder.equalsIgnoreCase("Y")) {
				gsaOrderView.setVisibility(View.VISIBLE);
			} else {
				gsaOrderView.setVisibility(View.GONE);
			}
		} else {
			gsaOrderView.setVisibility(View.GONE);
		}
	}

	/**
	 * One Intent is created up front and used by whichever branch starts another screen; branches
	 * that need PO data do nothing while mPoDataEntity is null.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		Dialog dialog = null;
		
		switch (id) {
		case R.id.shipToView:
			if (mPoDataEntity != null) {
				// The current parameters are left in the shared TempData list before the ship-to
				// screen starts, alongside the current location, its type and whether an end
				// customer is selected.
				TempData.tempUpdatePoInfoParameter.clear();
				TempData.tempUpdatePoInfoParameter.addAll(buildUpdatePoInfoParams());

				intent.putExtra("fromSubmitPo", true);
				intent.setClass(this, ShipToActivity.class);
				intent.putExtra("SelectedShipToLocation", selectedShipToLocationForSubmit);
				intent.putExtra("SelectedShipLocType", shipLocTypeForSubmit);
				intent.putExtra("HasEndCustomer", endCustomerIsSelected());
				startActivityForResult(intent, 6);
			}
			break;
		case R.id.shipToContactView:
			if (mPoDataEntity != null) {
				intent.setClass(this, EditContactActivity.class);
				// The email-required flag is passed as true only when a ship-to location exists
				// and shipToEmailRequired is "Y"; the contact list is attached only when it is
				// non-empty.
				int shipToContact = 0;
				if (mPoDataEntity.shipToLocation != null) {
					if (!StringUtil.isEmpty(mPoDataEntity.shipToEmailRequired)) {
						if (mPoDataEntity.shipToEmailRequired
								.equalsIgnoreCase("Y")) {
							shipToContact = 1;
						}
					}

					if (mPoDataEntity.shipToLocation.contactList != null
							&& mPoDataEntity.shipToLocation.contactList.size() > 0) {
						intent.putExtra("ContactList",
								(Serializable) mPoDataEntity.shipToLocation.contactList);
					}
				}

				intent.putExtra("ShipToEmailRequired", (shipToContact != 0));

				if (selectedShipToContactForSubmit != null) {
					intent.putExtra("SelectedContact", selectedShipToContactForSubmit);
				}
				startActivityForResult(intent, 17);
			}
			break;
		case R.id.shipMethodsView:
			if (mPoDataEntity != null) {
				intent.setClass(this, ShipMethodActivity.class);
				intent.putExtra("fromSubmitPo", true);
				intent.putExtra("SelectedShipMethod", mPoDataEntity.selectedShipMethod);
				intent.putExtra("ShipMethod", (Serializable) mPoDataEntity.shipMethods);
				startActivityForResult(intent, 5);
			}
			break;
			
		// Opens a dialog to edit the end customer shipping expense, prefilled with the current
		// value and the cursor placed at its end.
		case R.id.euExpense:
			View view = ((LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.change_eu_expense, null);
			final EditText price = (EditText) view.findViewById(R.id.price);

			if (mPoDataEntity != null
					&& !StringUtil.isEmpty(mPoDataEntity.euExpense)) {
				price.setText(mPoDataEntity.euExpense);
				price.setSelection(mPoDataEntity.euExpense.trim().length());
			}
			
			// Reject a leading '.' and keep at most two decimal places.
			price.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String nowprice = s.toString();
					final int location = nowprice.indexOf(".");
					if (location == 0) {
						s.clear();
						return;
					}
					// More than two digits after the point removes the third one, for example
					// "12.345" has the point at 2 and three decimals, so the character at 5 is
					// deleted giving "12.34". Each keystroke adds one character, so one deletion
					// keeps the limit.
					if (location > 0 && (nowprice.length() - location - 1) > 2) {
						s.delete(location + 3, location + 4);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
			
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("Shipping Expense For EU($)")
					.setContentView(view)
					.setPositiveButton(
							this.getResources()
									.getString(R.string.ascertain),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									String newPrice = price.getText()
											.toString().trim();

									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (imm != null) {
										imm.hideSoftInputFromWindow(
												price.getWindowToken(),
												0);
									}

									dialog.dismiss();
									
									// A value is posted only when it differs from the stored
									// expense after trimming, compared case-insensitively; the
									// reply then redraws the row through updateControls.
									if (!(mPoDataEntity.euExpense == null ? "" : mPoDataEntity.euExpense.trim()).equalsIgnoreCase(newPrice)) {
										euExpenseForSubmit = newPrice;
										updatePoInfo(true);
									}
								}
							})
					.setNegativeButton(
							this.getResources().getString(
									R.string.cancel),
							R.drawable.dialog_button_cancel_bg,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (imm != null) {
										imm.hideSoftInputFromWindow(
												price.getWindowToken(),
												0);
									}

									dialog.dismiss();
								}
							});
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			break;
		case R.id.paymentMethodView:
			if (mPoDataEntity != null && mPoDataEntity.terms != null) {
				intent.setClass(this, TermsActivity.class);
				intent.putExtra("termsEntity", mPoDataEntity.terms);
				startActivityForResult(intent, 8);
			}
			break;
		case R.id.creditCardView:
			if (mPoDataEntity != null && mPoDataEntity.terms != null) {
				intent.setClass(this, SelectCreditCardActivity.class);
				intent.putExtra("TermType", mPoDataEntity.terms.getTermCode());
				startActivityForResult(intent, 9);
			}
			break;

		case R.id.btn_submit:
			// Submit, save and email all validate first, so no request or screen starts while a
			// required field is missing.
			if (checkParameters()) {
				Utilities.dialog(this, "Submit order now?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								submitPO();
							}
						}, null);
			}

			break;
		case R.id.btn_save_quote:
			if (checkParameters()) {
				Utilities.dialog(this, "Save quote now?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								saveQuote();
							}
						}, null);
			}

			break;
		case R.id.btn_email_quote:
			if (checkParameters()) {
				// The email quote screen gets its parameters through the shared TempData list
				// rather than the intent.
				TempData.tempUpdatePoInfoParameter.clear();
				TempData.tempUpdatePoInfoParameter.addAll(buildUpdatePoInfoParams());

				intent.setClass(this, EmailQuoteActivity.class);
				intent.putExtra("HasEndCustomer", endCustomerIsSelected());
				startActivity(intent);
			}

			break;
		case R.id.selectEuView:
			intent.setClass(this, CollectedEndCustomerActivity.class);
			if(mCartDataEntity != null && !StringUtil.isEmpty(mCartDataEntity.collectEuInfoTips)) {
				intent.putExtra("collectEuInfoTips", mCartDataEntity.collectEuInfoTips);
			}
			intent.putExtra("fromSubmitPo", true);
			startActivityForResult(intent, 16);
			break;
		case R.id.countryView:
			// The dialog preselects the current country, or nothing (-1) when the code is empty or
			// unknown. Choosing the same code returns early; a new code reloads the state lists
			// and clears addressVo, because the old city, state and zip belonged to the previous
			// country.
			int selectedPos = -1;
			if (!StringUtil.isEmpty(this.euCountryStr)) {
				for (int i = 0; i < countryCode.size(); i++) {
					if (countryCode.get(i).equalsIgnoreCase(
							this.euCountryStr.trim())) {
						selectedPos = i;
						break;
					}
				}
			}
			Utilities.showListDialog(this, "Country", countryName, selectedPos, false,
					new Utilities.OnSelectInListDialogListener() {
						@Override
						public void onSelect(int position) {
							String strKey = countryCode.get(position);
							if (euCountryStr != null && euCountryStr.trim().equalsIgnoreCase(strKey)) {
								return;
							}

							SubmitPoActivity.this.euCountryStr = strKey;
							resetStateDataByCountryCode();

							String str1 = DataParserUtil.getNameFromCode(
									euCountryStr, countryName, countryCode);

							if (countryName != null) {
								euCountry.setText(str1);
							} else {
								euCountry.setText(SubmitPoActivity.this.euCountryStr);
							}

							addressVo = null;
							resetAddressControl();
						}
					});
			break;
		case R.id.addressMoreView:
			intent.setClass(this, SearchZipCodeActivity.class);
			
			// The search screen receives the country code and, when one exists, the current
			// address as its starting point; its answer comes back as result 14.
			intent.putExtra("CountryCode", euCountryStr);

			if (addressVo != null) {
				intent.putExtra("Address", addressVo);
			}
			startActivityForResult(intent, 14);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK answers are acted on; a cancelled screen leaves every field as it was.
		switch (requestCode) {
		case 5:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("SelectedShipMethod")) {
					selectedShipMethodForSubmit = data
							.getStringExtra("SelectedShipMethod");

					updatePoInfo(true);
				}
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				// The location and its type are taken together, and only when both extras are
				// present.
				if (data.hasExtra("SelectedShipToLocation") && data.hasExtra("ShipLocType")) {
					this.selectedShipToLocationForSubmit = (ContactInPoDataEntity) data.getExtras().getSerializable("SelectedShipToLocation");
					this.shipLocTypeForSubmit = data.getStringExtra("ShipLocType");
				}
				
				// A returned PoInfo string already holds the server's updated form, so it is
				// rendered directly; without it, the new ship-to is posted and the reply refreshes
				// the screen.
				if (data.hasExtra("PoInfo")) {
					parseData(data.getStringExtra("PoInfo"));
					updateControls();
				} else {
					updatePoInfo(true);
				}
			}
			break;
		case 8:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("termsEntity")) {
					paymentMethodCodeForSubmit = ((TermsVo) data.getExtras().getSerializable("termsEntity")).getTermCode();
					
					// When a card was chosen, a new payment term swaps it for an empty card and
					// clears the CVV text, so the update sends an empty token and CVV.
					if(this.creditCardForSubmit != null) {
						this.creditCardForSubmit = new CreditCardEntity();
						this.cvvNo.setText("");
					}
					updatePoInfo(true);
				}
			}
			break;
		case 9:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("creditCard")) {
					Bundle bundle = data.getExtras();
					this.creditCardForSubmit = (CreditCardEntity) bundle.getSerializable("creditCard");
					// The CVV is dropped from the picked card, so the CVV row opens empty and must
					// be typed again before submit.
					this.creditCardForSubmit.setCvvNo(null);
					
					resetCreditCard();
				}
			}
			break;
		case 14:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("Address")) {
					addressVo = (AddressVo) data
							.getSerializableExtra("Address");
					resetAddressControl();
				}
			}
			break;
		case 16: // Add
			if (resultCode == RESULT_OK) {
				// Each field returned by the end customer picker replaces its staged value, and a
				// missing extra sets it to empty. Empty values are then skipped when filling the
				// EditTexts, so those fields keep their old text.
				if (data.hasExtra("companyName"))
					euLocalNameStr = data.getStringExtra("companyName");
				else
					euLocalNameStr = "";

				if (data.hasExtra("address1"))
					euAddress1Str = data.getStringExtra("address1");
				else
					euAddress1Str = "";

				if (data.hasExtra("address2"))
					euAddress2Str = data.getStringExtra("address2");
				else
					euAddress2Str = "";

				if (data.hasExtra("city"))
					euCityStr = data.getStringExtra("city");
				else
					euCityStr = "";

				if (data.hasExtra("state"))
					euStateStr = data.getStringExtra("state");
				else
					euStateStr = "";

				if (data.hasExtra("country"))
					euCountryStr = data.getStringExtra("country");
				else
					euCountryStr = "";

				if (data.hasExtra("zip"))
					euZipStr = data.getStringExtra("zip");
				else
					euZipStr = "";

				if (data.hasExtra("name"))
					euContactNameStr = data.getStringExtra("name");
				else
					euContactNameStr = "";

				if (data.hasExtra("phoneNo"))
					euPhoneStr = data.getStringExtra("phoneNo");
				else
					euPhoneStr = "";

				if(data.hasExtra("email"))
					euEmailStr = data.getStringExtra("email");
				else
					euEmailStr = "";

				// The address is rebuilt only when city, state and zip all came back; otherwise
				// the previous addressVo stays in use.
				if(!StringUtil.isEmpty(euCityStr) && !StringUtil.isEmpty(euStateStr) && !StringUtil.isEmpty(euZipStr)) {
					addressVo = new AddressVo();
					addressVo.setCity(euCityStr);
					addressVo.setState(euStateStr);
					addressVo.setZipCode(euZipStr);
				}

				resetStateDataByCountryCode();
				
				if (!StringUtil.isEmpty(euLocalNameStr))
					euLocalName.setText(euLocalNameStr);
				if (!StringUtil.isEmpty(euAddress1Str))
					euAddress1.setText(euAddress1Str);
				if (!StringUtil.isEmpty(euAddress2Str))
					euAddress2.setText(euAddress2Str);
				if (!StringUtil.isEmpty(euContactNameStr))
					euContactName.setText(euContactNameStr);
				if (!StringUtil.isEmpty(euPhoneStr))
					euPhone.resetPhone(euPhoneStr);
				if(!StringUtil.isEmpty(euEmailStr))
					euEmail.setText(euEmailStr);
				
				resetAddressControl();

				String tempCountry = DataParserUtil.getNameFromCode(euCountryStr, countryName, countryCode);
				if (tempCountry != null) {
					euCountry.setText(tempCountry);
				}

				// An address passed back with the end customer replaces the one built above.
				if (data.hasExtra("Address")) {
					addressVo = (AddressVo) data
							.getSerializableExtra("Address");
					resetAddressControl();
				}
			}
			break;
		case 17:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("SelectedContact")) {
					// Only the contact is replaced and redrawn; it is sent to the server with the
					// next update or submit, not here.
					this.selectedShipToContactForSubmit = (ContactInPoDataEntity) data.getSerializableExtra("SelectedContact");
					resetShipToContact();
				}
			}
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows its warning and
	 * returns false. Several checks read view visibility, so they depend on updateControls and the
	 * reset methods having run; the ship-to email rule also needs mPoDataEntity to be non-null.
	 */
	private boolean checkParameters() {
		if (this.po.getText().toString().trim().length() == 0) {
			Utilities.showWarn(this, "PO# is Required!");
			return false;
		}

		if(this.endCustomerIsSelected()) {
			if (this.eupo.getText().toString().trim().length() == 0) {
				Utilities.showWarn(this, "End Customer PO# is Required!");
				return false;
			}
		}
		
		if (this.selectedShipToLocationForSubmit == null) {
			Utilities.showWarn(this, "Ship to is Required!");

			return false;
		}
		
		if (this.selectedShipToContactForSubmit == null) {
			Utilities.showWarn(this, "Ship-to Contact is Required!");
			return false;
		} else {
			if (StringUtil.isEmpty(this.selectedShipToContactForSubmit.contactName)) {
				Utilities.showWarn(this, "Ship-to Contact Name is Required!");
				return false;
			}
			if (StringUtil.isEmpty(this.selectedShipToContactForSubmit.phone)) {
				Utilities.showWarn(this, "Ship-to Contact Phone is Required!");
				return false;
			}
			if (!StringUtil.isEmpty(mPoDataEntity.shipToEmailRequired) && mPoDataEntity.shipToEmailRequired.equalsIgnoreCase("Y")) {
				if(StringUtil.isEmpty(this.selectedShipToContactForSubmit.email)) {
					Utilities.showWarn(this, "Ship-to Contact Email is Required!");
					return false;
				}
			}
		}

		// The pick-up email is required only for will-call methods, because emailView is visible
		// only then.
		if(emailView.getVisibility() == View.VISIBLE) {
			if (this.pickUpOrderContactEmail.getText().toString().trim().length() == 0) {
				Utilities.showWarn(this, "Pick-up order contact email is Required!");
				return false;
			}
		}

		if (StringUtil.isEmpty(this.paymentMethodCodeForSubmit)) {
			Utilities.showWarn(this, "Payment Method is Required!");

			return false;
		}

		// The CVV check applies only while its row shows, which resetCreditCard allows only when a
		// card number exists.
		if (this.creditCardView.getVisibility() == View.VISIBLE) {
			if (this.creditCard.getText().toString().trim().length() == 0) {
				Utilities.showWarn(this, "Credit Card is Required!");
			
				return false;
			}
			
			if(this.cvvNoView.getVisibility() == View.VISIBLE) {
				if("".equals(this.cvvNo.getText().toString().trim())) {
					Utilities.showWarn(this, "CVV# is Required!");
				
					return false;
				}
			}
		}

			// The extra order info and end customer checks run for every payment method.
			if (additionalOrderListDatas != null && additionalOrderListDatas.size() > 0) {
				// Only editable entries (showBtns "N") marked mandatory "Y" must have a typed
				// value; the warning names the entry by its dataDesc.
				for (AdditionalOrderInfoEntity additionOrderInfoEntity : additionalOrderListDatas) {
					if (additionOrderInfoEntity.matrixDetail != null && additionOrderInfoEntity.matrixDetail.size() > 0) {
						for (MatrixEntity ele : additionOrderInfoEntity.matrixDetail) {
							if (ele.showBtns.equalsIgnoreCase("N")) {
								if (!StringUtil.isEmpty(ele.isMandatory) && ele.isMandatory.equalsIgnoreCase("Y")) {
									if (StringUtil.isEmpty(ele.inputValue)) {
										Utilities.showWarn(this, ele.dataDesc + " is Required!");
										return false;
									}
								}
							}
						}
					}
				}
			}
			
			if(!endCustomerIsSelected()) {
				if(mCartDataEntity != null && !StringUtil.isEmpty(mCartDataEntity.collectEuInfoTips)) {
					// End customer fields are checked only while the collection form is visible,
					// which means the opt-out box is unchecked.
					if(collectEuEditableView != null && collectEuEditableView.getVisibility() == View.VISIBLE) {
						if (euLocalName.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "EU Name in End Customer is Required!");
							return false;
						}

						if (euAddress1.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "Street Address1 in End Customer is Required!");
							return false;
						}

						if (euAddress2.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "Address2 in End Customer is Required!");
							return false;
						}

						if (euCity.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "City in End Customer is Required!");
							return false;
						}

						if (euState.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "State/Prov in End Customer is Required!");
							return false;
						}

						if (euZip.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "Postal/Zip Code in End Customer is Required!");
							return false;
						}

						if (euCountry.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "Country in End Customer is Required!");
							return false;
						}

						if (euContactName.getText().toString().trim().length() == 0) {
							Utilities.showWarn(this, "Contact Name in End Customer is Required!");
							return false;
						}

						// checkPhoneInvalid returns a warning text, or an empty one when the phone
						// is acceptable.
						String temp = euPhone.checkPhoneInvalid();
						if (!StringUtil.isEmpty(temp)) {
							Utilities.showWarn(this, temp);
							return false;
						}

						String mailStr = euEmail.getText().toString();
						if (mailStr.trim().length() == 0) {
							Utilities.showWarn(this, "Email in End Customer is Required!");
							return false;
						} else {
							if (!StringUtil.isEmail(mailStr)) {
								Utilities.showWarn(this, "Email in End Customer is invalid!");
								return false;
							}
						}
					}
				}
			}
		
		return true;
	}

	/**
	 * Gathers every form value into name and value pairs for the update, submit and save requests.
	 * Optional groups such as ship-to location, contact, card, freight account, end customer data
	 * and GSA are added only when present, so the list length varies between calls.
	 */
	private ArrayList<BasicNameValuePair> buildUpdatePoInfoParams() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("poNo", this.po.getText().toString().trim()));
		params.add(new BasicNameValuePair("euPoNo", this.eupo.getText().toString().trim()));

		if(selectedShipToLocationForSubmit != null) {
			params.add(new BasicNameValuePair("shipToLocNo", selectedShipToLocationForSubmit.locNo));
			params.add(new BasicNameValuePair("shipToLocName1", selectedShipToLocationForSubmit.locName1));
			params.add(new BasicNameValuePair("shipToLocName2", selectedShipToLocationForSubmit.locName2));
			
			params.add(new BasicNameValuePair("shipToAddress1", selectedShipToLocationForSubmit.address1));
			params.add(new BasicNameValuePair("shipToAddress2", selectedShipToLocationForSubmit.address2));
			params.add(new BasicNameValuePair("shipToCity", selectedShipToLocationForSubmit.city));
			params.add(new BasicNameValuePair("shipToState", selectedShipToLocationForSubmit.state));
			params.add(new BasicNameValuePair("shipToZip", selectedShipToLocationForSubmit.zipCode));
			params.add(new BasicNameValuePair("shipToCountry", selectedShipToLocationForSubmit.country));
		}
		params.add(new BasicNameValuePair("shipToLocType", shipLocTypeForSubmit));
		
		if (this.selectedShipToContactForSubmit != null) {
			params.add(new BasicNameValuePair("shipToContactName", selectedShipToContactForSubmit.contactName));
			params.add(new BasicNameValuePair("shipToContactPhone", selectedShipToContactForSubmit.phone));
			params.add(new BasicNameValuePair("shipToContactEmail", selectedShipToContactForSubmit.email));
		}
		
		params.add(new BasicNameValuePair("shipMethod", selectedShipMethodForSubmit));
		params.add(new BasicNameValuePair("euExpense", euExpenseForSubmit));
		
		// The freight account is sent only when typed.
		if (!StringUtil.isEmpty(this.frtAccount.getText().toString())) {
			params.add(new BasicNameValuePair("freightAcct", this.frtAccount.getText().toString().trim()));
		}
		
		params.add(new BasicNameValuePair("pickUpOrderContactEmail",
				this.pickUpOrderContactEmail.getText().toString().trim()));
		params.add(new BasicNameValuePair("payMethod", paymentMethodCodeForSubmit));
		
		// With a card entity the token is sent even when empty, and the CVV comes from the text
		// field, not the entity.
		if (creditCardForSubmit != null) {
			String tokenId = "";
			if(!StringUtil.isEmpty(creditCardForSubmit.getTokenId())) {
				tokenId = creditCardForSubmit.getTokenId();
			}
			params.add(new BasicNameValuePair("tokenId", tokenId));
			
			String cvvNoStr = this.cvvNo.getText().toString().trim();
			params.add(new BasicNameValuePair("cvvNo", cvvNoStr));
		}
		
		params.add(new BasicNameValuePair("salesRepComment", this.salesComments.getText().toString()));
		params.add(new BasicNameValuePair("packingSlipComment", this.packingSlipComment.getText().toString()));
		params.add(new BasicNameValuePair("shippingLabelComment", this.shippingLabelComment.getText().toString()));

		if (additionalOrderListDatas != null && additionalOrderListDatas.size() > 0) {
			for (AdditionalOrderInfoEntity additionOrderInfoEntity : additionalOrderListDatas) {
				if (additionOrderInfoEntity.matrixDetail != null && additionOrderInfoEntity.matrixDetail.size() > 0) {
					for (MatrixEntity ele : additionOrderInfoEntity.matrixDetail) {
						if (ele.showBtns.equalsIgnoreCase("N")) {
							// Every editable entry adds its own vpcMatrix pair under the same
							// name, joined with "#-#" and ended with "##-##"; for example type
							// "A", location "B", data type "C", value "x", line "1" and SKU "S"
							// give "A#-#B#-#C#-#x#-#1#-#S##-##".
							String commentMatrix = ele.commentsType + "#-#" + ele.commentsLoc + "#-#" 
												+ ele.dataType + "#-#" + ele.inputValue + "#-#" 
									+ additionOrderInfoEntity.productDetail.lineNo + "#-#" +  additionOrderInfoEntity.productDetail.skuNo + "##-##";
							params.add(new BasicNameValuePair("vpcMatrix", commentMatrix));
						}
					}
				}
			}
		}
		
		// Collected end customer data is sent only with no selected end customer and a non-empty
		// tips text; opting out sends just cltEuOptOut "Y", otherwise every field follows "N".
		if(!endCustomerIsSelected()) {
			if(!StringUtil.isEmpty(mCartDataEntity.collectEuInfoTips)) {
				if(optOutEuSwitchButton != null && optOutEuSwitchButton.isChecked()) {
					params.add(new BasicNameValuePair("cltEuOptOut", "Y"));
				} else {
					params.add(new BasicNameValuePair("cltEuOptOut", "N"));
					
					params.add(new BasicNameValuePair("cltEuLocName", euLocalName.getText().toString()));
					params.add(new BasicNameValuePair("cltEuAddr1", euAddress1.getText().toString()));
					params.add(new BasicNameValuePair("cltEuAddr2", euAddress2.getText().toString()));
					params.add(new BasicNameValuePair("cltEuCity", euCity.getText().toString()));
					params.add(new BasicNameValuePair("cltEuZipCode", euZip.getText().toString()));
					params.add(new BasicNameValuePair("cltEuContactName", euContactName.getText().toString()));
					params.add(new BasicNameValuePair("cltEuContactPhone", euPhone.getPhone()));
					params.add(new BasicNameValuePair("cltEuContactMail", euEmail.getText().toString()));
					params.add(new BasicNameValuePair("cltEuCountry", euCountryStr));

					// The state field shows a display name, so it is turned back into a code
					// through the current state lists before sending; an empty field is sent as it
					// stands.
					String GlobalCode = euState.getText().toString();
					String USCode = GlobalCode;
					if (!StringUtil.isEmpty(GlobalCode)) {
						USCode = DataParserUtil.getCodeFromName(GlobalCode, listStateName, listStateCode);
					}
					params.add(new BasicNameValuePair("cltEuState", USCode));
				}
			}
		}
		
		if(gsaOrderView.getVisibility() == View.VISIBLE) {
			if(isGSAOrder.isChecked()) {
				params.add(new BasicNameValuePair("isGSA", "Y"));
			} else {
				params.add(new BasicNameValuePair("isGSA", "N"));
			}
		}
		
		return params;
	}

	/**
	 * Reuses the shared TempData list for the parameters and posts them under request code 331,
	 * whose reply updateUI parses and renders. The progress indicator is skipped when leaving the
	 * screen.
	 */
	private void updatePoInfo(boolean loadProgress) {
		TempData.tempUpdatePoInfoParameter.clear();
		TempData.tempUpdatePoInfoParameter.addAll(buildUpdatePoInfoParams());
		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
				331, Config.baseUrls
						+ "/ec-mobile-new/mobile/newCart.do?method=updatePoInfo", TempData.tempUpdatePoInfoParameter, this);

		if(loadProgress) {
			// Loading...
			startProgress();
		}
	}

	/**
	 * Posts the same parameters under request code 310 to the base held in Config.httpsUrls;
	 * updateUI opens the order-received screen on success.
	 */
	private void submitPO() {
		TempData.tempUpdatePoInfoParameter.clear();
		TempData.tempUpdatePoInfoParameter.addAll(buildUpdatePoInfoParams());
		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
				310, Config.httpsUrls
						+ "/ec-mobile-new/mobile/newCart.do?method=submitPO", TempData.tempUpdatePoInfoParameter, this);
		
		// Loading...
		startProgress();
	}

	/**
	 * Same parameters as submitPO, sent under request code 311; on success updateUI opens the
	 * quote-saved screen.
	 */
	private void saveQuote() {
		TempData.tempUpdatePoInfoParameter.clear();
		TempData.tempUpdatePoInfoParameter.addAll(buildUpdatePoInfoParams());
		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
				311, Config.httpsUrls
						+ "/ec-mobile-new/mobile/newCart.do?method=saveQuote", TempData.tempUpdatePoInfoParameter, this);
		
		// Loading...
		startProgress();
	}

	/**
	 * Each branch stops the progress indicator, then follows the task status: OK means the body is
	 * JSON whose "status" must be "success" in any case, CANCELLED shows the result as a toast,
	 * and anything else shows it as an error. JSON errors are caught and printed.
	 */
	@Override
	public void updateUI(Integer where, Map<String, ?> map) {
		super.updateUI(where, map);

		String result = map.get("result").toString();

		try {
			switch (where) {
			case 331:
				// Stop progress.
				this.stopProgress();

				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject jsonObj = new JSONObject(result);

					if (jsonObj.getString("status").equalsIgnoreCase("success")) {
						// The reply's data replaces the models and the whole form is redrawn from
						// it.
						parseData(jsonObj.getString("data"));
						
						updateControls();
					} else {
						String errorMsg = jsonObj.getString("errorMessage");
						// An empty errorMessage falls back to a generic server error text.
						Utilities.showErr(this, StringUtil.isEmpty(errorMsg) ? "The server error." : errorMsg);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}

				break;
			case 310:
				// Stop progress.
				this.stopProgress();

				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject jsonObj = new JSONObject(result);

					if (jsonObj.getString("status").equalsIgnoreCase("success")) {
						// The raw data string is passed to the confirmation screen as it is.
						String orderData = jsonObj.getString("data");
						
						Intent intent = new Intent(this, OrderReceivedActivity.class);
						intent.putExtra("JsonData", orderData);
						startActivity(intent);
					} else {
						String errorMsg = jsonObj.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(errorMsg) ? "The server error." : errorMsg);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}

				break;

			case 311:
				// Stop progress.
				this.stopProgress();

				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject jsonObj = new JSONObject(result);

					if (jsonObj.getString("status").equalsIgnoreCase("success")) {
						String orderData = jsonObj.getString("data");
						
						Intent intent = new Intent(this, QuoteSavedActivity.class);
						intent.putExtra("JsonData", orderData);
						startActivity(intent);
					} else {
						String errorMsg = jsonObj.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(errorMsg) ? "The server error." : errorMsg);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
