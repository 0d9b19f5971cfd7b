/*
 * Shows one of three product lists, picked by the integer "name" intent extra: 1 for weekly
 * promotions, 2 for recommended products and 3 for products related to a given SKU. onCreate posts
 * the matching request under code 104, and updateUI routes every response by its request code.
 * Code 104 fills the list through updateList, which wires row taps to the product detail screen
 * and to add-to-cart requests (code 321). A code 102 response fills the favorite category arrays
 * and opens a choice dialog, whose RadioOnClick posts the checked rows under code 103.
 */
package com.garrobex.ece.us.activity.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description: Weekly promotions, recommended products and related products
 *
 *
 */
public class WeeklyPromotionsOrRecommendedActivity extends MyActivity {

	// search result
	private ListView listView;

	// show loading icon
	private LinearLayout showLoading;

	// bean array
	private ArrayList<ProductVo> beans;

	// search result bean
	private SearchResultVo searchResult;

	/**
	 * Created in updateList; RadioOnClick reads its checked items, so a list must have loaded
	 * before a category is chosen.
	 */
	private SearchProductArrayAdapter adapter;

	/**
	 * Filled from a 102 response in the same order as names, so a dialog position indexes both
	 * arrays.
	 */
	private FavoriteVo[] fVos;

	/**
	 * Labels for the single-choice category dialog.
	 */
	private String[] names;
	/**
	 * Set from the chosen category and sent with the 103 add-to-favorite request.
	 */
	private String favoriteId;
	private String favoriteName;

	/**
	 * Starts at index 1, so the first dialog opens with the second category checked; later dialogs
	 * reopen on the last choice.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);

	private TextView tvDescription;

	/**
	 * Mode selector read from the intent; any value other than 1, 2 or 3 leaves the title unset
	 * and sends no request.
	 */
	private int name;
	/**
	 * skuNo and type are sent with the related-products request; mfgPartNo is only shown in the
	 * description.
	 */
	private String skuNo;

	private String type;

	private String mfgPartNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.list_template);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		showLoading = (LinearLayout) findViewById(R.id.showLoading);
		LinearLayout back = (LinearLayout) findViewById(R.id.leftInHeaderView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeeklyPromotionsOrRecommendedActivity.this.finish();
			}
		});

		tvDescription = (TextView) findViewById(R.id.tv_description);

		// A missing extra falls back to 1, the weekly promotions mode.
		name = getIntent().getIntExtra("name", 1);
		if (name == 1) {
			tvTitle.setText("Weekly Promotions");
		} else if (name == 2) {
			tvTitle.setText("Recommended Products");
		} else if (name == 3) {
			skuNo = getIntent().getStringExtra("skuNo");
			type = getIntent().getStringExtra("type");
			mfgPartNo = getIntent().getStringExtra("mfgPartNo");
			tvTitle.setText(getIntent().getStringExtra("value"));
		}

		listView = (ListView) findViewById(R.id.list_template_list);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// UserData.userInfo must already be set; spaType and spaRefNo are added only when
		// non-null.
		SpaType spaType = UserData.userInfo.getSpaType();
		if (spaType != null)
			params.add(new BasicNameValuePair("spaType", spaType.getValue()));
		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (spaRefNo != null)
			params.add(new BasicNameValuePair("spaRefNo", spaRefNo));
		// All three modes share request code 104, so updateUI parses their responses the same way.
		if (name == 1) {
			XUtilsHttpRequestTool.getInstance(getApplicationContext())
					.httpPostRequst(
							104,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/product.do?method=getWeeklyPromotions",
							params, this);
			showLoading.setVisibility(View.VISIBLE);
		} else if (name == 2) {
			XUtilsHttpRequestTool.getInstance(getApplicationContext())
					.httpPostRequst(
							104,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/product.do?method=getRecommondProducts",
							params, this);
			showLoading.setVisibility(View.VISIBLE);
		} else if (name == 3) {
			// Appended after the spa parameters, so the related-products request carries all four.
			params.add(new BasicNameValuePair("skuNo", skuNo));
			params.add(new BasicNameValuePair("type", type));
			XUtilsHttpRequestTool.getInstance(getApplicationContext())
					.httpPostRequst(
							104,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/product.do?method=getRelatedProducts",
							params, this);
			showLoading.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void updateUI(Integer requestCode, Map<String, ?> data) {
		super.updateUI(requestCode, data);
		// Read before the try block, so every response map must hold a result entry.
		String resp = data.get("result").toString();
		Gson gson = (new GsonBuilder()).create();
		try {
			// JSON errors in any case are caught below and only printed, leaving the screen as it
			// was.
			switch (requestCode) {
			case 321:
				stopProgress();
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject object = new JSONObject(resp);

					if (object.getString("status").equalsIgnoreCase("success")) {
						JSONObject tempObject = object.getJSONObject("data");
						TempData.tempCartDataFromServer = JSONParserUtil
								.parseCartData(tempObject, "cartData");
						// Keeps the server cart in static TempData fields for code outside this
						// activity.
						TempData.updateCartDataStrategy = 2;
						String str = tempObject.getString("message");
						// A non-empty message is shown as an error even on success, and the break
						// skips the confirmation toast.
						if (!StringUtil.isEmpty(str)) {
							Utilities.showErr(this, str);
							break;
						} else {
							Toast.makeText(this,
									"Add product to shopping cart successfully",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty errorMessage falls back to a generic server error text.
						String errr = object.getString("errorMessage");
						Utilities.showErr(this,
								StringUtil.isEmpty(errr) ? "The server error." : errr);
					}
				} else {
					Utilities.showErr(this, resp);
				}
				break;
			case 102:
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject object = new JSONObject(resp);

					if (object.getString("status").equalsIgnoreCase("success")) {
						JSONArray jsonArray = object.getJSONArray("data");
						int length = jsonArray.length();
						// Both arrays take the server's length, and index i fills both, so
						// names[i] labels fVos[i].
						fVos = new FavoriteVo[length];
						names = new String[length];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							fVos[i] = new FavoriteVo(
									temp.getString("name").toString(), temp
											.getString("id").toString());
							names[i] = temp.getString("name").toString();
						}
						// Shown only after both arrays are filled, since the dialog and its click
						// handler read them.
						showFavoriteCategory();
					} else {
						String errr = object.getString("errorMessage");
						Utilities.showErr(this,
								StringUtil.isEmpty(errr) ? "The server error." : errr);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, resp, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, resp);
				}
				break;
			case 103:
				// add to favorite response
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject object = new JSONObject(resp);

					if (object.getString("status").equalsIgnoreCase("success")) {
						Utilities.showInfo(this, object.getString("data"));
					} else {
						String errr = object.getString("errorMessage");
						Utilities.showErr(this,StringUtil.isEmpty(errr) ? "The server error." : errr);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, resp, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, resp);
				}
				break;
			case 104:

				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject object = new JSONObject(resp);

					if (object.getString("status").equalsIgnoreCase("success")) {

						// The data field arrives as a JSON string and Gson maps it onto
						// SearchResultVo.
						searchResult = gson.fromJson(object.getString("data"),
								SearchResultVo.class);

						updateList();

					} else {
						String errr = object.getString("errorMessage");
						Utilities.showErr(this,
								StringUtil.isEmpty(errr) ? "The server error."
										: errr);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(this, resp, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, resp);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to beans without clearing it, so two 104 responses of 5 and then 3 products give 8
	 * rows while the text reads "Total 3".
	 */
	private void updateList() {

		if (beans == null) {
			beans = new ArrayList<ProductVo>();
		}

		// The result must hold a non-null product list, or the loop below throws.
		ProductVo[] productList = searchResult.getProductList();

		for (int i = 0; i < productList.length; i++) {
			beans.add(productList[i]);
		}
		tvDescription.setVisibility(View.VISIBLE);
		if (0 == productList.length) {
			tvDescription.setText("No products found");
		} else {
			if (name == 1) {
				tvDescription.setText("Total " + productList.length);
			} else if (name == 2) {
				tvDescription.setText("Total " + productList.length);
			} else if (name == 3) {
				tvDescription.setText("Related to MFG# " + mfgPartNo);
			} else {
				tvDescription.setText("");
			}
		}

		// Each call builds a new adapter over the whole beans list and reattaches the click
		// listener.
		adapter = new SearchProductArrayAdapter(WeeklyPromotionsOrRecommendedActivity.this, beans, listView, "");
		adapter.setBaseUrl(TempData.getImagePath(WeeklyPromotionsOrRecommendedActivity.this));
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The adapter position indexes beans, the same list it displays.
				String skuno = beans.get(position).getSkuNo();
				Intent intent = new Intent(
						WeeklyPromotionsOrRecommendedActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("skuno", skuno);
				if (name == 1) {
					// Records in a static field which list the detail screen was opened from.
					UserData.path = "Weekly Promotions";
				} else if (name == 2) {
					UserData.path = "Recommended Products";
				} else if (name == 3) {
					UserData.path = "related product";
				}
				startActivity(intent);
				showLoading.setVisibility(View.GONE);
			}

			@Override
			public void addToCart(int position) {
				showLoading.setVisibility(View.GONE);
				ProductVo productVo = beans.get(position);
				CartProductVo cartProductVo = new CartProductVo();
				cartProductVo.setProduct(productVo);
				cartProductVo.setQty("1");
				cartProductVo.setWareHouseName(UserData.userInfo
						.getPrefference().getWarehouseName());
				cartProductVo.setLocNo(UserData.userInfo.getPrefference()
						.getWarehouseLocNo());

				// Builds the quickAdd value as sku_qty_locNo with the quantity fixed at 1, e.g.
				// SKU A1 at location 05 gives "A1_1_05".
				String quickAddValue = cartProductVo.getProduct().getSkuNo()
						+ "_" + cartProductVo.getQty() + "_"
						+ cartProductVo.getLocNo();

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("quickAdd", quickAddValue));
				XUtilsHttpRequestTool
						.getInstance(getApplicationContext())
						.httpPostRequst(
								321,
								Config.httpsUrls
										+ "/ec-mobile-new/mobile/newCart.do?method=addToCart",
								params, WeeklyPromotionsOrRecommendedActivity.this);
				// Paired with stopProgress in the 321 branch of updateUI.
				startProgress();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submenu, menu);
		return true;
	}

	/**
	 * Opens with the row from radioOnClick's stored index checked, and radioOnClick handles the
	 * pick.
	 */
	private void showFavoriteCategory() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle("Choose Category")
				.setSingleChoiceItems(names, radioOnClick.getIndex(),
						radioOnClick);
		dialog.create().show();
	}

	/**
	 * Keeps the last chosen dialog index and sends the checked products to the chosen favorite
	 * category.
	 */
	private class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setIndex(which);
			dialog.dismiss();
			// index was just set to which, so the tapped row selects the category.
			favoriteId = fVos[index].getId();
			favoriteName = fVos[index].getName();
			List<String> list = new ArrayList<String>();
			// Keys are row positions in beans; only entries mapped to true become skuNo
			// parameters.
			HashMap<Integer, Boolean> checkItems = adapter.getCheckItem();
			Iterator<Integer> iterator = checkItems.keySet().iterator();
			while (iterator.hasNext()) {
				Integer next = iterator.next();
				if (checkItems.get(next)) {
					list.add(beans.get(next).getSkuNo());
				}
			}

			List<BasicNameValuePair> paires = new ArrayList<BasicNameValuePair>();
			for (int i = 0; i < list.size(); i++) {
				// Each checked product adds its own skuNo pair under the same key, so the request
				// repeats skuNo once per product.
				paires.add(new BasicNameValuePair("skuNo", list.get(i)));
			}
			// The category id and name follow the SKU pairs; with no rows checked only these two
			// are sent.
			paires.add(new BasicNameValuePair("favoriteId", favoriteId));
			paires.add(new BasicNameValuePair("favoriteName", favoriteName));
			XUtilsHttpRequestTool
					.getInstance(getApplicationContext())
					.httpPostRequst(
							103,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/account.do?method=addToFavorite",
							paires, WeeklyPromotionsOrRecommendedActivity.this);
			// Only hides the loading view here; the 103 response is reported in updateUI.
			showLoading.setVisibility(View.GONE);
		}

	}

}
