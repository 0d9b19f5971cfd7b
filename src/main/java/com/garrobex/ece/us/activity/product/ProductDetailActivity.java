/*
 * Shows one product's details, looked up by the "skuno" intent extra, and lets the user price it
 * under a chosen price type, add it to the cart or file it in a favorites category. onCreate sends
 * the details and images requests together, and every response comes back through
 * updateUI(Integer, Map), keyed by request code. A details response fills the page through the
 * no-argument updateUI and updatePrice, and an images response builds the ViewPager and then its
 * dot indicators. The price-type choice lives in tempposition, searchTypeValue and searchTypeName:
 * initSpaTypes sets them from the account, the price-type dialog changes them, and adding to the
 * cart copies them into UserData.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.adapter.ViewPagerAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.ListViewUpdateView;
import com.garrobex.ece.us.tool.RelateArrayAdpter;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.Utilities.OnSelectInListDialogListener;
import com.garrobex.ece.us.vo.AttrVo;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.Name_ValueVo;
import com.garrobex.ece.us.vo.PriceVo;
import com.garrobex.ece.us.vo.ProductDetailVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.ece.us.vo.TechnoteVo;
import com.garrobex.xutils3lib.api.BigPicActivity;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.entitys.BigPictureData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;

public class ProductDetailActivity extends MyActivity implements
		OnClickListener {

	/**
	 * Request codes passed to httpPostRequst and matched in updateUI. The images request uses the
	 * literal 106 and add to cart uses 321, so a new code must not reuse any of these six values.
	 */
	private static final int GET_PRODUCT = 0;
	private static final int GET_FAVORITE_CATEGORIES = 3;
	private static final int ADD_FAVORITE = 4;
	private static final int GET_PRICE_BY_SPA_TYPE = 5;
	/**
	 * Favorite categories from the last GET_FAVORITE_CATEGORIES response. selected_fVos is the
	 * index last confirmed in the category dialog, -1 until then, and is preselected when the
	 * dialog opens again.
	 */
	private FavoriteVo[] fVos;
	private int selected_fVos=-1;
	/**
	 * Copied from fVos only when the user confirms a category, then read by addFavorite.
	 */
	private String favoriteId;
	private String favoriteName;
	private TechnoteVo[] technoteVos;
	private ProductDetailVo pDetailVo;
	/**
	 * skuNo comes from the intent; searchTypeValue and searchTypeName hold this screen's chosen
	 * price type and go to the price detail and warehouse screens and, on add to cart, into
	 * UserData.
	 */
	private String skuNo, searchTypeValue = "", searchTypeName;
	private ArrayList<String> spaTypes = new ArrayList<String>();
	/**
	 * Position in spaTypes of the chosen price type; stays -1 when no account type name equals the
	 * current one, which disables the copy into UserData on add to cart.
	 */
	private int tempposition = -1;
	/**
	 * These view fields, together with view, imageView and imageBtn, are reused as scratch by
	 * updateUI, updatePrice and setTechnote, so each assignment replaces whatever the field
	 * pointed at before.
	 */
	private TextView textView, detail_type_text;
	private View view;
	private int scale;

	private ImageButton imageBtn;

	private EditText qtytextView;
	/**
	 * Decoded noimage drawable; it is used only as the "bitmap" parcelable handed to the warehouse
	 * screen.
	 */
	private Bitmap bitmap;
	private ImageView imageView;
	private RelativeLayout kitpart;
	private KeywordDao dao;
	private ImageView animation_cart;
	private TextView cartNo;
	private FrameLayout showCart;
	private LinearLayout showGSALayout;
	private TextView gsaNte;
	private ImageView gasLine;
	private ListView listView;
	/**
	 * Compared with the exact availability display text to decide whether the availability row
	 * opens the warehouse list.
	 */
	private String discontinued = "Discontinued";
	private ViewPager viewPager;
	/**
	 * Replaced wholesale by buildViewPager; its size fixes the length of imageViews and the number
	 * of dots buildPointIcon adds.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private ImageView[] imageViews;
	private LinearLayout pointGroup;

	/**
	 * FP (-1) and WC (-2) equal the platform's LayoutParams.MATCH_PARENT and WRAP_CONTENT values
	 * and are used as widths and heights.
	 */
	private static final int FP = -1;
	private static final int WC = -2;

	private ImageView imageloading;
	/**
	 * Holds only the details request's Cancelable, so cancelTaskByUser can tell that request apart
	 * from the others.
	 */
	private Callback.Cancelable requestDataCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No Title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Add activity to activity list in application
		MyApplication.getInstance().addActivity(ProductDetailActivity.this);
		// Init database tool
		dao = new KeywordDao(this);
		// Get product detail
		skuNo = getIntent().getStringExtra("skuno");
		// for spatypes
		initSpaTypes();
		// initSpaTypes has already run, so the check below can show the account's current price
		// type. The layout must be set before any findViewById call.
		setContentView(R.layout.product_detail);
		animation_cart = (ImageView) findViewById(R.id.animation_cart);
		cartNo = (TextView) findViewById(R.id.cartNo);
		showCart = (FrameLayout) findViewById(R.id.showCart);
		showCart.setOnClickListener(this);

		// For image
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(
				R.drawable.noimage));
		imageloading = (ImageView) findViewById(R.id.imageloading);
		// The loading image is full width and one quarter of heightPixels by integer division, so
		// 1999 gives 499; buildViewPager sizes its pages the same way.
		int wh = (dm.heightPixels / 4) * 1;
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
				dm.widthPixels, wh);
		imageloading.setLayoutParams(parames);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) findViewById(R.id.pointGroup);
		qtytextView = (EditText) findViewById(R.id.detail_qty_text);

		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title)).setText("Product Details");
		detail_type_text = (TextView) findViewById(R.id.detail_type_text);
		// The selected only one Spatype,see function
		// "findViewById(R.id.detail_type_Layout).setOnClickListener()"
		if (tempposition != -1 && tempposition < spaTypes.size()) {
			detail_type_text.setText(spaTypes.get(tempposition));
		}

		// The details and images requests go out together and may answer in either order. Only the
		// details request shows progress and can be cancelled by the user.
		getProductDetails();
		getProductImages();
	}

	/**
	 * Hides the soft keyboard through the focused view's window token before leaving; this is
	 * skipped when nothing has focus.
	 */
	public void onBackPressed() {
		// Hide input method
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		if (requestDataCallback == cancelable) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		UserData.tempPoSpaTypeValue = UserData.userInfo.getSpaType().getValue();
		UserData.tempPoSpaTypeName = UserData.userInfo.getSpaType().getName();
		super.onResume();
	}

	/*
	 * Initial SpaType and choose the selected in UI
	 */
	private void initSpaTypes() {
		// Rebuilds spaTypes in account order and records the entry whose name equals the current
		// type's name. With duplicate names the last match wins; with no match, tempposition stays
		// -1 and searchTypeValue stays empty.
		SpaType[] temp = UserData.userInfo.getSpaTypes();
		spaTypes.clear();
		for (int i = 0; i < temp.length; i++) {
			String spaTypeName = temp[i].getName();
			spaTypes.add(spaTypeName);
			if (UserData.userInfo.getSpaType().getName().equals(spaTypeName)) {
				searchTypeValue = temp[i].getValue();
				searchTypeName = temp[i].getName();
				tempposition = i;
			}
		}
	}

	/**
	 * Posts skuNo plus the account's spa type and spa ref number when present, so the first price
	 * shown is for the account type, not a dialog choice. The answer arrives as GET_PRODUCT.
	 */
	private void getProductDetails() {

		final List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("skuNo", skuNo));

		final SpaType spaType = UserData.userInfo.getSpaType();
		if (spaType != null) {
			p.add(new BasicNameValuePair("spaType", spaType.getValue()));
		}
		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (spaRefNo != null) {
			p.add(new BasicNameValuePair("spaRefNo", spaRefNo));
		}

		// The Cancelable is kept so that cancelTaskByUser can recognise a user cancel of this
		// request.
		requestDataCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
				GET_PRODUCT, Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getDetails",
				p, ProductDetailActivity.this);
		startProgress(requestDataCallback);

	}

	/**
	 * The images request is answered as code 106. It starts no progress indicator, so its case in
	 * updateUI does not stop one.
	 */
	private void getProductImages() {

		final List<BasicNameValuePair> imageParames = new ArrayList<BasicNameValuePair>();
		imageParames.add(new BasicNameValuePair("skuNo", skuNo));

		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(106,
				Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getImages", imageParames,
				ProductDetailActivity.this);
	}

	/**
	 * Sends no parameters. A successful answer fills fVos and opens the category dialog.
	 */
	private void getFavoriteCategories() {
		final List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(GET_FAVORITE_CATEGORIES,
				Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getFavoriteCategories", p,
				ProductDetailActivity.this));
	}
	/**
	 * Needs favoriteId and favoriteName already set by the confirmation dialog in
	 * showFavoriteCategory.
	 */
	private void addFavorite() {
		final List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("skuNo", skuNo));
		p.add(new BasicNameValuePair("favoriteId", favoriteId));
		p.add(new BasicNameValuePair("favoriteName", favoriteName));
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(ADD_FAVORITE,
				Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=addToFavorite", p,
				ProductDetailActivity.this));
	}

	/*
	 * Create the dynamic point about page ViewPager
	 */
	public void buildPointIcon() {
		// Adds one 15×15 dot per page to pointGroup, with the first one focused. It must run after
		// buildViewPager, which sizes imageViews to pageViews. Each call appends dots without
		// clearing earlier ones.
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(15,
				15, 1.0f);
		parames.setMargins(7, 0, 7, 0);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(parames);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.viewpage_point_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.viewpage_point_normal);
			}
			pointGroup.addView(imageViews[i]);
		}
	}

	/**
	 * Single callback for every request on this screen. In each case an OK status parses the JSON
	 * body and checks its "status" against "success", ignoring case. A server-side failure shows
	 * errorMessage, or "The server error." when that is empty; CANCELLED shows a toast; any other
	 * status shows the raw message. Exceptions are caught at the end and only printed.
	 */
	@Override
	public void updateUI(final Integer requestCode, final Map<String, ?> result) {
		super.updateUI(requestCode, result);
		String message = result.get("result").toString();
		Gson gson = new GsonBuilder().create();
		try {
			switch (requestCode) {
			case GET_PRODUCT:
				// Progress is stopped before parsing, so a parse exception does not leave it
				// running.
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(message);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						pDetailVo = gson.fromJson(jsonObject.getString("data"),
								ProductDetailVo.class);
						// Save browsing history.
						dao.insertBrowsingHistroy(pDetailVo.getProduct()
								.getSkuNo(), new Date(),
								TempData.countryType, UserData.userInfo
										.getCustNo());
						// Calls the no-argument private overload that fills the page; this is not
						// a recursive call.
						updateUI();
					} else {
						final String err = jsonObject
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {// fail
					Utilities.showErr(this, message);
				}
				break;
			case GET_FAVORITE_CATEGORIES:
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(message);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// The array is sized to the response. An empty array makes
						// showFavoriteCategory do nothing.
						fVos = new FavoriteVo[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							fVos[i] = new FavoriteVo(obj.getString("name")
									.toString(), obj.getString("id").toString());
						}
						showFavoriteCategory();
					} else {
						final String err = jsonObject
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {// fail
					Utilities.showErr(this, message);
				}
				break;
			case ADD_FAVORITE:
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(message);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						Utilities.showInfo(this, jsonObject.get("data")
								.toString());
					} else {
						final String err = jsonObject
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {// fail
					Utilities.showErr(this, message);
				}
				break;
			case GET_PRICE_BY_SPA_TYPE:
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject json = new JSONObject(message);
					if (json.getString("status").equalsIgnoreCase("success")) {
						// The nested data.price object is turned back into a string and parsed as
						// PriceVo; updatePrice redraws only the price area.
						PriceVo pvo = gson.fromJson(json
								.getJSONObject("data").get("price").toString(),
								PriceVo.class);
						updatePrice(pvo);
					} else {
						final String err = json
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {// fail
					Utilities.showErr(this, message);
				}
				break;

			// The image URLs are built as imagePrefix plus each listed name; for example, prefix
			// "p/" and name "a.jpg" give "p/a.jpg". The pager is built before the dots because the
			// dots fill the array the pager allocates.
			case 106:
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(message);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject imagesJson = jsonObject
								.getJSONObject("data");
						String imagePrefix = imagesJson.get("imagePrefix")
								.toString();
						JSONArray imageList = imagesJson
								.getJSONArray("images");
						if (imageList != null && imageList.length() > 0) {
							ArrayList<String> lastUrls = new ArrayList<String>();
							for (int i = 0; i < imageList.length(); i++) {
								String imageUrl = imagePrefix
										+ imageList.getString(i);
								lastUrls.add(imageUrl);
							}
							buildViewPager(lastUrls);
							buildPointIcon();
						} else {
							// An empty image list leaves the placeholder showing noimage and the
							// pager empty.
							imageloading.setImageResource(R.drawable.noimage);
						}
					} else {
						final String err = jsonObject
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {// fail
					Utilities.showErr(this, message);
				}
				break;
			// Add-to-cart answer. There is no CANCELLED branch here, so any non-OK status,
			// cancellation included, is shown with the error dialog.
			case 321: {
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject json = new JSONObject(message);
					if (json.getString("status").equalsIgnoreCase("success")) {
						JSONObject tempJsonObject = json
								.getJSONObject("data");
						CartDataEntity cd = JSONParserUtil.parseCartData(
								tempJsonObject, "cartData");
						// The parsed cart and strategy 2 are left in TempData for other screens.
						// The showCart and "View Cart" paths also set strategy 2.
						TempData.tempCartDataFromServer = cd;
						TempData.updateCartDataStrategy = 2;
						// show cart no
						Integer cartNoInt = 0;
						// totalItems is parsed as an integer for the badge. A missing summary or
						// empty text gives 0, which hides the badge and cart image. Non-numeric
						// text throws, is caught below, and skips the dialogs.
						if (cd.summaryInfo != null
								&& !StringUtil.isEmpty(cd.summaryInfo.totalItems)) {
							cartNoInt = Integer.valueOf(cd.summaryInfo.totalItems);
						}
						int num = cartNoInt;
						if (num > 0) {
							cartNo.setVisibility(View.VISIBLE);
							animation_cart.setVisibility(View.VISIBLE);
							cartNo.setText(num + "");
						} else {
							cartNo.setVisibility(View.GONE);
							animation_cart.setVisibility(View.GONE);
						}
						// A non-empty data.message is shown as an error instead of the success
						// dialog, even though the cart data and badge have already been updated
						// above.
						String errInfo = tempJsonObject.getString("message");
						if (!StringUtil.isEmpty(errInfo)) {
							Utilities.showErr(this, errInfo);
						} else {
							alertAddSuccess();
						}
					} else {
						final String err = json
								.getString("errorMessage");
						Utilities.showErr(
								this,
								StringUtil.isEmpty(err) ? "The server error."
										: err);
					}
				} else {// fail
					Utilities.showErr(this, message);
				}
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * has been add cart to shopCart ,show dailog
	 */
	public void alertAddSuccess() {
		// "Buy More" gets no listener here. "View Cart" brings MainActivity forward with CLEAR_TOP
		// and index 2, then closes this screen.
		Utilities.dialog(ProductDetailActivity.this,
				"Add product to shopping cart successfully", "Buy More",
				"View Cart", null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TempData.updateCartDataStrategy = 2;
						Intent intent = new Intent();
						intent.setClass(ProductDetailActivity.this,
								MainActivity.class);
						intent.putExtra("index", 2);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Fills the page from pDetailVo, so a GET_PRODUCT response must have succeeded first. Every
	 * listener it sets replaces any earlier one on the same view.
	 */
	private void updateUI() {
		ProductVo pVo = pDetailVo.getProduct();
		// For Kit Parts
		kitpart = (RelativeLayout) findViewById(R.id.kitpart);
		// The kit row is only ever made visible here. Without kit products it keeps whatever
		// visibility the layout gives it.
		if (pDetailVo.getKitProducts() != null && pDetailVo.getKitProducts().size() > 0) {
			kitpart.setVisibility(View.VISIBLE);
			kitpart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ProductDetailActivity.this,
							KitProductActivity.class);
					intent.putExtra("pDetailVo", pDetailVo);
					startActivity(intent);
				}
			});
		}

		// For GSA Parts
		showGSALayout = (LinearLayout) findViewById(R.id.showGSALayout);
		gsaNte = (TextView) findViewById(R.id.gsaNte);
		gasLine = (ImageView) findViewById(R.id.gasLine);
		// GSA details need both a GSA product and a GSA user; the same test decides the GSA icon
		// on the SKU line below.
		if (pVo.isGsaPart() && UserData.userInfo.getRights().isGsaUser()) {
			showGSALayout.setVisibility(View.VISIBLE);
			gasLine.setVisibility(View.VISIBLE);
			gsaNte.setText(pVo.getGsaNte());
		} else {
			showGSALayout.setVisibility(View.GONE);
			gasLine.setVisibility(View.GONE);
		}
		// The listener is set even when the row is hidden; a GONE view receives no clicks.
		showGSALayout.setOnClickListener(this);

		view = findViewById(R.id.detail_layout1);
		textView = (TextView) view.findViewById(R.id.detail_name);
		textView.setText(pVo.getMfgName());

		textView = (TextView) view.findViewById(R.id.detail_des);
		textView.setText(pVo.getShortDescription());

		textView = (TextView) view.findViewById(R.id.detail_mfg);
		textView.setText("MFG#: " + pVo.getMfgPartNo() + "  ");
		if (pVo.getGreenPart()) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.green, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		textView = (TextView) view.findViewById(R.id.detail_sku);
		textView.setText("SKU#: " + pVo.getSkuNo() + "  ");
		if (pVo.isGsaPart() && UserData.userInfo.getRights().isGsaUser()) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.gsa, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		textView = (TextView) view.findViewById(R.id.detail_line5);
		textView.setText(pVo.getLongDescription());

		textView = (TextView) view.findViewById(R.id.detail_line6);
		// Market comments made only of whitespace count as empty, which hides the row and its
		// divider.
		if (pVo.getMarketComments() != null
				&& pVo.getMarketComments().trim().length() > 0) {
			((LinearLayout) findViewById(R.id.marketLine))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.detailbottomline))
					.setVisibility(View.VISIBLE);
			textView.setText(pVo.getMarketComments());
		} else {
			((LinearLayout) findViewById(R.id.marketLine))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.detailbottomline))
					.setVisibility(View.GONE);
		}

		// set avail
		textView = (TextView) findViewById(R.id.detail_avail_text);
		textView.setText(pVo.getAvail().getAvailDisplay());
		// SWL is checked first, so an item flagged both SWL and DDS shows the e icon. With neither
		// flag, the icon is left unchanged.
		if (pVo.getAvail().isSWL()) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.e, 0, 0,
					0);
		} else if (pVo.getAvail().isDDS()) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car, 0,
					0, 0);
		}

		// msrp
		LinearLayout msrpLayout = (LinearLayout) findViewById(R.id.msrpLayout);
		TextView msrp = (TextView) findViewById(R.id.msrp);
		ImageView msrpline = (ImageView) findViewById(R.id.msrpline);
		// The MSRP row and its divider are hidden when the value is null or an empty string.
		if (pVo.getMSRP() != null && !"".equals(pVo.getMSRP())) {
			msrp.setText(pVo.getMSRP());
		} else {
			msrpLayout.setVisibility(View.GONE);
			msrpline.setVisibility(View.GONE);
		}

		// imageBtn is used twice: the add button gets its listener, then the field is pointed at
		// the favorite button.
		imageBtn = (ImageButton) findViewById(R.id.detail_add_button);
		imageBtn.setOnClickListener(this);
		imageBtn = (ImageButton) findViewById(R.id.detail_favorite);
		// Proxy sessions hide the favorite button and its label with INVISIBLE, so their layout
		// space is kept.
		if(UserData.isProxy){
			imageBtn.setVisibility(View.INVISIBLE);
			findViewById(R.id.detail_favorite_label).setVisibility(View.INVISIBLE);
		}
		imageBtn.setOnClickListener(this);

		// set price
		updatePrice(pVo.getPrice());

		// set related type
		if (pDetailVo.getRelatedTypes() != null) {
			setRelatedType();
		}

		// set technoteVos
		technoteVos = pDetailVo.getTechnotes();
		if (technoteVos != null) {
			setTechnote();
		}
		// temp is captured now and indexed by the dialog position. This relies on getSpaTypes
		// returning the same order that initSpaTypes used to build spaTypes.
		final SpaType[] temp = UserData.userInfo.getSpaTypes();
		findViewById(R.id.detail_type_Layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
							Utilities.showListDialog(ProductDetailActivity.this,
									"Price Type", spaTypes, tempposition, false,
									new OnSelectInListDialogListener() {
										// from 0
										@Override
										public void onSelect(int pos) {
											// Picking the row already selected does nothing. A new
											// pick updates the label and the search type, then
											// requests a price under that type, answered as
											// GET_PRICE_BY_SPA_TYPE.
											if (tempposition != pos && tempposition < spaTypes
													.size()) {
												tempposition = pos;
												searchTypeValue = temp[tempposition]
														.getValue();
												searchTypeName = temp[tempposition]
														.getName();
												detail_type_text
														.setText(spaTypes
																.get(tempposition));
												final List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
												p.add(new BasicNameValuePair(
														"skuNo",
														skuNo));
												p.add(new BasicNameValuePair(
														"spaType", searchTypeValue));
												// The price is always requested for quantity 1,
												// whatever the quantity field holds.
												p.add(new BasicNameValuePair(
														"qty", "1"));
												Cancelable cancelable = XUtilsHttpRequestTool
														.getInstance(getApplicationContext())
														.httpPostRequst(
																GET_PRICE_BY_SPA_TYPE,
																Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getPriceDetails",
																p,
																ProductDetailActivity.this);
												startProgress(cancelable);
											}
										}
									});
					}
				});

		// Availability row opens the warehouse list unless the item is SWL, DDS or discontinued
		view = findViewById(R.id.detail_avail_Layout);
		imageView = (ImageView) findViewById(R.id.detail_avail_pic);

		if (pVo.getAvail().isSWL()
				|| discontinued.equals(pVo.getAvail().getAvailDisplay())
				|| pVo.getAvail().isDDS()) {
			// For SWL, DDS or discontinued items the arrow is hidden and no listener is set, so
			// the row does nothing when tapped.
			imageView.setVisibility(View.GONE);
		} else {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailActivity.this,
							WarehouseActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("skuNo", skuNo);
					bundle.putInt("whereFrom", 1);
					// isValidPrice comes from the details response's price, not from any later
					// price-type price.
					bundle.putString("isValidPrice", pDetailVo.getProduct()
							.getPrice().getIsValidPrice());

					CartProductVo productVo = new CartProductVo();
					productVo.setProduct(pDetailVo.getProduct());

					bundle.putSerializable("cartproductVo", productVo);
					bundle.putParcelable("bitmap", bitmap);
					bundle.putString("searchTypeValue", searchTypeValue);
					// The quantity is passed untrimmed and may be empty.
					bundle.putString("qty", qtytextView.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * A promotion shows the current price in red, the original price, and a "Save X until date"
	 * line, and makes the price row clickable. Otherwise the price is black and "call" replaces
	 * the text for call prices. A display of "N/A" hides the add button and arrow and sets no row
	 * listener.
	 */
	private void updatePrice(PriceVo price) {
		if (price.getIsPromotion()) {
			TextView detail_price_1 = (TextView) findViewById(R.id.detail_price_1);
			detail_price_1.setText(price.getPriceDisplay());
			detail_price_1
					.setTextColor(getResources().getColor(R.color.red));

			TextView detail_price_2 = (TextView) findViewById(R.id.detail_price_2);
			detail_price_2.setText(price.getOriginalPrice());
			detail_price_2.setVisibility(View.VISIBLE);

			TextView detail_price_save = (TextView) findViewById(R.id.detail_price_save);

			detail_price_save.setText(Html.fromHtml("<font color='#C63944'><B>"
					+ "Save " + price.getSavedPrice() + " until "
					+ price.getPromotionExpireDate() + "</B></font>"));
			detail_price_save.setVisibility(View.VISIBLE);
			// The price row opens PriceDetailActivity through onClick.
			view = findViewById(R.id.detail_price_Layout);
			view.setOnClickListener(this);
		} else {
			TextView detail_price_1 = (TextView) findViewById(R.id.detail_price_1);
			detail_price_1.setText(price.getPriceDisplay());
			if (price.getIsCallPrice()) {
				detail_price_1.setText("call");
			}
			detail_price_1.setTextColor(getResources().getColor(
					R.color.black));

			findViewById(R.id.detail_price_2).setVisibility(
					View.GONE);
			((TextView) findViewById(R.id.detail_price_save))
					.setVisibility(View.GONE);
			// This test reads getPriceDisplay, not the shown text, so a call price whose display
			// is "N/A" still hides the add button.
			if ("N/A".equals(price.getPriceDisplay())) {
				imageBtn = (ImageButton) findViewById(R.id.detail_add_button);
				imageBtn.setVisibility(View.GONE);
				findViewById(R.id.detail_price_pic).setVisibility(
						View.INVISIBLE);
			} else {
				view = findViewById(R.id.detail_price_Layout);
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * Lists each related type's value under a visible header. A tap opens the related-products
	 * screen for that type.
	 */
	private void setRelatedType() {

		// Related
		Name_ValueVo[] relatedTypes = pDetailVo.getRelatedTypes();

		if (relatedTypes != null && relatedTypes.length > 0) {
			textView = (TextView) findViewById(R.id.detail_relate);
			listView = (ListView) findViewById(R.id.detail_relate_list);
			textView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < relatedTypes.length; i++) {
				list.add(relatedTypes[i].getValue());
			}

			RelateArrayAdpter ada = new RelateArrayAdpter(this, list);
			listView.setAdapter(ada);
			// The height set by the helper is then overridden with count × 60 dp; for example, 3
			// items at density 2.0 give 3 × 120 = 360 px.
			ListViewUpdateView.setListViewHeightBasedOnChildren(listView);
			int mh = list.size() * dip2px(this, 60.0f);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					FP, mh, (float) 1.0);
			listView.setLayoutParams(parames);

			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					Intent intent = new Intent(ProductDetailActivity.this,
							WeeklyPromotionsOrRecommendedActivity.class);
					// The tapped position indexes relatedTypes directly; this works because the
					// list was built from it in the same order.
					intent.putExtra("type", pDetailVo.getRelatedTypes()[position]
							.getName());
					intent.putExtra("skuNo", skuNo);
					intent.putExtra("value", pDetailVo.getRelatedTypes()[position]
							.getValue());
					intent.putExtra("mfgPartNo", pDetailVo.getProduct()
							.getMfgPartNo());
					// The flag is making the activity using the right type
					intent.putExtra("name", 3);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Converts dp to pixels, with the +0.5 rounding positive values to the nearest integer; for
	 * example, 60 at density 1.5 gives 90.5, which becomes 90.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * For each technote, appends a bold title and a bordered vertical block of name/value pairs to
	 * detail_LinearLayout, rendering values as HTML. It appends without clearing, so a second call
	 * would add the section again.
	 */
	private void setTechnote() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.detail_LinearLayout);
		// Calculate adjustment ratio
		scale = (int) this.getResources().getDisplayMetrics().density;
		scale = 1;
		for (int i = 0; i < technoteVos.length; i++) {
			String title = technoteVos[i].getTitle();

			TextView tview = new TextView(this);
			tview.setText(title);
			tview.setTextColor(this.getResources().getColor(R.color.black));
			Typeface font = Typeface.create("", Typeface.BOLD);
			tview.setTextSize(14 * scale);
			tview.setTypeface(font);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP,
					WC);
			params.setMargins(0, 10 * scale, 10 * scale, 10 * scale);
			linearLayout.addView(tview, params);
			AttrVo[] list = technoteVos[i].getAttrList();
			LinearLayout moreLayout = new LinearLayout(this);
			// Background setting
			moreLayout.setBackgroundResource(R.drawable.table);
			moreLayout.setPadding(10, 10, 10, 10);
			moreLayout.setOrientation(LinearLayout.VERTICAL);

			for (int j = 0; j < list.length; j++) {
				TextView attrName = new TextView(this);
				attrName.setText(list[j].getAttrName());
				attrName.setTextColor(getResources().getColor(R.color.black));
				font = Typeface.create("", Typeface.BOLD);
				attrName.setTypeface(font);
				attrName.setTextSize(14 * scale);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						WC, WC);
				params2.leftMargin = (int) (5 * scale + 0.5f);
				moreLayout.addView(attrName, params2);

				TextView attrVal = new TextView(this);
				attrVal.setText(Html.fromHtml(list[j].getAttrValue()));
				attrVal.setTextColor(getResources().getColor(R.color.text_color));

				attrVal.setTextSize(14 * scale);
				moreLayout.addView(attrVal, params2);
				// A divider goes between pairs only, never after the last one.
				if (j < list.length - 1) {
					imageView = new ImageView(this);
					imageView.setBackgroundResource(R.drawable.listline);
					moreLayout.addView(imageView);
				}
			}
			linearLayout.addView(moreLayout);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for every view that registered this activity as its listener.
		switch (v.getId()) {
		case R.id.detail_add_button:
			if (qtytextView.getText().toString().trim() != null
					&& !"".equals(qtytextView.getText().toString().trim())) {
				// Quantities longer than four characters are rejected; for example, "12345" fails
				// and "9999" passes. Only the exact string "0" is rejected as zero.
				if (qtytextView.getText().toString().trim().length() > 4) {
					Utilities.showWarn(this,
							"QTY should not be more than 10000");
					return;
				}
				if(qtytextView.getText().toString().trim().equals("0")){
					Utilities.showWarn(this,
							"QTY should be more than zero");
					return;
				}
				// Copies this screen's price type into UserData; a name equal to "Regular",
				// ignoring case, sets isRegularSpaType.
				if (spaTypes.size() != 0
						&& tempposition != -1) {
					if (!(spaTypes.get(tempposition)
							.equalsIgnoreCase("Regular"))) {
						UserData.isRegularSpaType = false;
					} else {
						UserData.isRegularSpaType = true;
					}
					UserData.tempPoSpaTypeValue = searchTypeValue;
					UserData.tempPoSpaTypeName = searchTypeName;
				}
				animation_cart.setVisibility(View.VISIBLE);
				CartProductVo productVo = new CartProductVo();
				productVo.setProduct(pDetailVo.getProduct());
				productVo.setQty(qtytextView.getText().toString().trim());
				productVo.setWareHouseName(UserData.userInfo
						.getPrefference().getWarehouseName());
				productVo.setLocNo(UserData.userInfo.getPrefference()
						.getWarehouseLocNo());
				// quickAdd joins SKU, quantity and location with underscores; for example, "A1",
				// "3" and "07" give "A1_3_07". The warehouse comes from the account preference.
				String quickAdd = productVo.getProduct().getSkuNo() + "_"
						+ productVo.getQty() + "_" + productVo.getLocNo();
				final List<BasicNameValuePair> p2 = new ArrayList<BasicNameValuePair>();
				p2.add(new BasicNameValuePair("quickAdd", quickAdd));
				XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(321,
						Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", p2,
						ProductDetailActivity.this);
				// Progress starts without a Cancelable, so cancelling it does not close the
				// screen. Case 321 in updateUI stops it.
				startProgress();
			} else {
				Utilities.showWarn(this, "Qty must not be null");
			}
			break;
		case R.id.detail_favorite:
			getFavoriteCategories();
			break;
		case R.id.detail_price_Layout:
			// Only the exact string "0" is blocked here; an empty quantity still opens price
			// detail with "".
			if(qtytextView.getText().toString().trim().equals("0")){
				Utilities.showWarn(this,
						"QTY should be more than zero");
				return;
			}
			Intent intent1 = new Intent(this, PriceDetailActivity.class);
			intent1.putExtra("skuNo", skuNo);
			intent1.putExtra("searchTypeValue", searchTypeValue);
			intent1.putExtra("qty", qtytextView.getText().toString().trim());
			startActivity(intent1);
			break;
		case R.id.showCart:
			// Same path as "View Cart" in alertAddSuccess.
			TempData.updateCartDataStrategy = 2;
			Intent intent = new Intent();
			intent.setClass(ProductDetailActivity.this, MainActivity.class);
			intent.putExtra("index", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.showGSALayout:
			Intent intent3 = new Intent(this, GSAInfoActivity.class);
			// Passes the whole pDetailVo to the GSA info screen.
			intent3.putExtra("product", pDetailVo);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * Lists the category names and opens nothing when there are none. A pick is committed only
	 * after the confirmation dialog.
	 */
	private void showFavoriteCategory() {
		int leng = fVos.length;
		if(leng>0){
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i<leng; i++){
				list.add(fVos[i].getName());
			}
			Utilities.showListDialog(ProductDetailActivity.this, "Choose Category", list, selected_fVos, false, new OnSelectInListDialogListener() {
				@Override
				public void onSelect(final int pos) {
					// Tapping the category already chosen does nothing. Otherwise selected_fVos,
					// favoriteId and favoriteName change only when the confirmation's positive
					// button is pressed.
					if(selected_fVos != pos){
						Utilities.dialog(ProductDetailActivity.this, getString(R.string.alertAddFavirite), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								selected_fVos = pos;
								favoriteId=fVos[selected_fVos].getId();
								favoriteName=fVos[selected_fVos].getName();
								addFavorite();
							}
						},null);
					}
				}
			});
		}
	}

	/**
	 * Builds one page per URL, each a LinearLayout holding an ImageView that is full width and a
	 * quarter of heightPixels tall, and hides the loading image. Tapping a page opens the
	 * full-screen viewer.
	 */
	public void buildViewPager(final ArrayList<String> imageUrls) {
		if (imageUrls.size() == 0) {
			imageloading.setBackgroundResource(R.drawable.noimage);
		} else {
			imageloading.setVisibility(View.GONE);
		}
		// pageViews is replaced and the pager gets a new adapter on every call.
		pageViews = new ArrayList<View>();
		int wh = (dm.heightPixels / 4) * 1;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				dm.widthPixels, wh);
		for (int i = 0; i < imageUrls.size(); i++) {
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					dm.widthPixels, wh);
			LinearLayout layout = new LinearLayout(this);
			ImageView imageView = new ImageView(this);
			// index is captured per page, so the viewer opens on the image that was tapped.
			final int index = i;
			imageView.setLayoutParams(parames);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView,
					  MyApplication.hdDisplayImageOptions);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//create the data object
					BigPictureData data = new BigPictureData();
					List<Map<String, String>> points = new ArrayList<Map<String, String>>();
					// Every URL is passed on each tap, as a list of maps with a single "url" key.
					for (String image : imageUrls) {
						Map<String, String> m = new HashMap<String, String>();
						m.put("url", image);
						points.add(m);
					}
					data.setPictureUrls(points);
					//create activity by Intent
					Intent intent = new Intent(ProductDetailActivity.this, BigPicActivity.class);
					intent.putExtra("supportSaveImage", false);
					intent.putExtra("pics", data);
					intent.putExtra("index", index);
					startActivity(intent);
				}
			} );
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setLayoutParams(parames);
			layout.addView(imageView);
			pageViews.add(layout);
		}
		// The array is sized here but stays empty until buildPointIcon fills it.
		imageViews = new ImageView[pageViews.size()];
		viewPager.setLayoutParams(params);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * Keeps exactly one dot focused, the one for the selected page. It assumes a dot exists for
	 * every page.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The selected dot is set focused on every pass and only the others are reset; for
			// example, with page 2 of 4 selected, dots 0, 1 and 3 end up normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.viewpage_point_focused);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.viewpage_point_normal);
				}
			}
		}
	}

}
