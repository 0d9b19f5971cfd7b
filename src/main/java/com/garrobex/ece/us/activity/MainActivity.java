/*
 * Hosts a five-tab bottom bar built on a GridView and swaps the matching fragment into the details
 * container, keeping one instance per tab that is hidden or shown rather than replaced. The tab to
 * open comes from the "index" intent extra, read on create and on a CLEAR_TOP new intent, and
 * TempData.fragmentNo records the current tab for the back key and for later intents. On resume,
 * TempData strategy flags decide whether cart data is fetched from the server, taken from the
 * cached copy, or left alone. Server replies come back through updateUI, which caches the parsed
 * cart, sets the strategy to 2 and refreshes the cart badge and the visible cart fragment.
 */
package com.garrobex.ece.us.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.cart.CartTabFragment;
import com.garrobex.ece.us.activity.more.MoreFragment;
import com.garrobex.ece.us.activity.myec.MyEceFragment;
import com.garrobex.ece.us.activity.product.SearchFragment;
import com.garrobex.ece.us.adapter.TableBarAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own server callback, and the request tag passed with each post (320 or 323)
 * is how updateUI tells the replies apart.
 */
public class MainActivity extends MyFragmentActivity implements ServerCallBackListener{

	/**
	 * Each tab field stays null until that tab is first shown, or until it is recovered by tag
	 * after the activity is recreated.
	 */
	private IndexFragment indexFragment;
	private SearchFragment searchFragment;
	private CartTabFragment cartTabFragment;
	private MyEceFragment myEceFragment;
	private MoreFragment moreFragment;

	private FragmentManager fragmentManager;
	
	/**
	 * title, images and selectImages are parallel arrays indexed by tab position.
	 */
	private String[] title = null;
	private Integer[] images = null;
	private Integer[] selectImages = null;
	public GridView gridView;

	private TableBarAdapter tableBarAdapter;
	/**
	 * One map per tab, shared with the TableBarAdapter, so changing a map and then notifying the
	 * adapter redraws the bar; only index 2 carries a "cartCount" key.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	private static final String TAG = "MainActivity";

	/**
	 * Both flags mark a request as in flight, so a second request of the same kind is not sent
	 * until updateUI clears the flag.
	 */
	public boolean isUpdateCartData = false;
	private boolean isGetCartData = false;

	/**
	 * A missing extra gives 0, the home tab.
	 */
	private int parseIntentExtra(Intent intent) {
		int fragmentNo = intent.getIntExtra("index", 0);
		return fragmentNo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.d(TAG, "MainActivity onCreate()");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);

		int fragmentNo = parseIntentExtra(getIntent());

		isUpdateCartData = false;
		isGetCartData = false;

		fragmentManager = getSupportFragmentManager();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The order matters: listData must be filled before the adapter is built, and
		// setListSelect needs tableBarAdapter to exist.
		getGridList();
		initTableBarList();
		setListSelect(fragmentNo);
		if(savedInstanceState==null){				//first build has no fragments yet
			boolean isNewlyAdded = changeFragment(fragmentNo);
			if(fragmentNo == 2 && !isNewlyAdded){
				cartTabFragment.showCart();
			}
		}else {
			// After recreation the fragment manager has restored the old fragments, so they are
			// re-bound by tag instead of being added a second time.
			showExistedFragment(fragmentNo);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UtilLog.d(TAG, "MainActivity onNewIntent()");

		// Storing the new intent means later getIntent calls see its extras.
		setIntent(intent);
		// Only CLEAR_TOP launches switch tabs; any other launch just stores the intent.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			Intent intent0 = getIntent();
			if (intent0 != null && intent0.hasExtra("index")) {
				isUpdateCartData = false;
				isGetCartData = false;
				int fragmentNo0 = parseIntentExtra(intent0);
				// If the requested tab is already current, nothing is changed, so that tab keeps
				// its state.
				if (TempData.fragmentNo != fragmentNo0) {
					setListSelect(fragmentNo0);  //set tab select icon
					boolean isNewlyAdded = changeFragment(fragmentNo0);
					// showCart is called only when the cart fragment was already added and is
					// being shown again.
					if(fragmentNo0 == 2 && !isNewlyAdded){
						cartTabFragment.showCart();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//strategy = 0: do not update cart;  1: get from api; 2: from tempCartDataFromServer, do not call a new API
		if (TempData.updateCartDataStrategy == 1) {
			UtilLog.d(TAG, "MainActivity onResume() --> getCartData()");
			getCartData();
		} else if (TempData.updateCartDataStrategy == 2) {
			UtilLog.d(TAG, "MainActivity onResume() --> updateCart()");
			updateCart(TempData.tempCartDataFromServer);
		} else {
			UtilLog.d(TAG, "MainActivity onResume() --> do not update shopping cart");
		}
		// The cart strategy is not reset here, so a value of 1 triggers a fetch on every resume
		// until updateUI sets it to 2; saved-for-later strategy 1 passes false, 2 passes true, and
		// both act only if the cart tab is visible.
		if (TempData.updateViewSavedForLaterStrategy == 1) {
			UtilLog.d(TAG, "MainActivity onResume() -> refreshSavedForLaterIfVisible(false)");
			refreshSavedForLaterIfVisible(false);
		} else if (TempData.updateViewSavedForLaterStrategy == 2) {
			UtilLog.d(TAG, "MainActivity onResume() -> refreshSavedForLaterIfVisible(true)");
			refreshSavedForLaterIfVisible(true);
		} else {
			UtilLog.d(TAG, "MainActivity onResume() --> do not update saved for later");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// On the home tab, back asks before exiting; on any other tab it returns to home, and
			// returning false without calling super stops the default finish.
			if(TempData.fragmentNo == 0) {
				Utilities.dialog(this, "Do you want to exit the application?", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SysUtil.exitApp(MainActivity.this);
					}
				}, 
				null);
				return false;
			}
			
			setListSelect(0);
			changeFragment(0);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The loop runs over the title resource array, so each image array needs at least that many
	 * entries; with five titles it builds five maps, and the one at index 2 starts with cartCount
	 * 0.
	 */
	public void getGridList() {
		listData.clear();

		images = new Integer[] {R.drawable.tabbar_home, R.drawable.search_tabbar, R.drawable.cart1, R.drawable.myec, R.drawable.more1};
		selectImages = new Integer[] {R.drawable.tabbar_home_touch, R.drawable.search_tabbar_touch, R.drawable.cart2, R.drawable.myec_touch, R.drawable.more2};
		
		title = getResources().getStringArray(R.array.tableBar);
		
		int length = title.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put( "imageView", images[i]);
			map.put( "selectedImage", selectImages[i]);
			map.put( "imageTitle", title[i]);
			map.put( "isSelect", false);
			if(i == 2) {
				map.put( "cartCount", 0);
			}
			listData.add(map);
		}
	}
	
	private void initTableBarList() {
		gridView = (GridView) findViewById(R.id.tablebar);

		tableBarAdapter = new TableBarAdapter(this, listData);
		gridView.setAdapter(tableBarAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setListSelect(position);
				changeFragment(position);
			}
		});
	}
	
	/**
	 * Clears every flag and then sets one, so exactly one tab is selected; an index outside 0 to
	 * size-1 makes get throw before any fragment changes.
	 */
	private void setListSelect(int selectedIndex) {
		int listSize = listData.size();
		for (int i = 0; i < listSize; i++) {
			listData.get(i).put("isSelect", false);
		}
		listData.get(selectedIndex).put("isSelect", true);
		
		tableBarAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides every fragment that exists, so the one shown afterwards is the only visible one.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (indexFragment != null) {
			transaction.hide(indexFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (cartTabFragment != null) {
			transaction.hide(cartTabFragment);
		}
		if (myEceFragment != null) {
			transaction.hide(myEceFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}

	/**
	 * Returns true when a new instance is added, and false when an existing one is shown or the
	 * group matches no tab; TempData.fragmentNo is set even for an unmatched group.
	 */
	private boolean changeFragment(int group) {
		boolean isNewlyAdded = true;//true when a new fragment instance is added

		// Closes the soft keyboard of the tab being left, so it does not stay open over the next
		// tab.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TempData.fragmentNo = group;
		hideFragment(transaction);

		switch (group) {
		case 0:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			if (indexFragment != null && indexFragment.isAdded()) {
				transaction.show(indexFragment);
				isNewlyAdded = false;
			} else {
				indexFragment = new IndexFragment();
				transaction.add(R.id.details, indexFragment, "IndexFragment");
			}
			break;
		case 1:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			if (searchFragment != null && searchFragment.isAdded()) {
				transaction.show(searchFragment);
				isNewlyAdded = false;
			} else {
				searchFragment = new SearchFragment();
				transaction.add(R.id.details, searchFragment, "SearchFragment");
			}
			break;
		// The cart tab resizes the window for the keyboard, while every other tab pans it.
		case 2:
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A fragment object that is no longer added is replaced by a new one, under the same
			// tag that showExistedFragment looks up.
			if (cartTabFragment != null && cartTabFragment.isAdded()) {
				transaction.show(cartTabFragment);
				isNewlyAdded = false;
			} else {
				cartTabFragment = new CartTabFragment();
				transaction.add(R.id.details, cartTabFragment, "CartTabFragment");
			}
			break;
		case 3:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			if (myEceFragment != null && myEceFragment.isAdded()) {
				transaction.show(myEceFragment);
				isNewlyAdded = false;
			} else {
				myEceFragment = new MyEceFragment();
				transaction.add(R.id.details, myEceFragment, "MyEceFragment");
			}
			break;
		case 4:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			if (moreFragment != null && moreFragment.isAdded()) {
				transaction.show(moreFragment);
				isNewlyAdded = false;
			} else {
				moreFragment = new MoreFragment();
				transaction.add(R.id.details, moreFragment, "MoreFragment");
			}
			break;
		default:
			isNewlyAdded = false;
			break;
		}
		// Allowing state loss lets this run after state has been saved, for example from
		// onNewIntent, without throwing; the cost is that the change can be lost if the activity
		// is then recreated.
		transaction.commitAllowingStateLoss();
		return isNewlyAdded;
	}
	/**
	 * Each tag lookup is checked with instanceof before the cast; a tab with no restored fragment
	 * keeps a null field, and changeFragment creates that tab's fragment only if it is the one
	 * requested.
	 */
	private void showExistedFragment(int fragmentNo){
		Fragment fragment = fragmentManager.findFragmentByTag("IndexFragment");
		if(fragment!=null){
			if(fragment instanceof IndexFragment){
				indexFragment= (IndexFragment)fragment;
			}
		}

		fragment = fragmentManager.findFragmentByTag("SearchFragment");
		if(fragment!=null){
			if(fragment instanceof SearchFragment){
				searchFragment= (SearchFragment)fragment;
			}
		}

		fragment = fragmentManager.findFragmentByTag("CartTabFragment");
		if(fragment!=null){
			if(fragment instanceof CartTabFragment){
				cartTabFragment= (CartTabFragment)fragment;
			}
		}

		fragment = fragmentManager.findFragmentByTag("MyEceFragment");
		if(fragment!=null){
			if(fragment instanceof MyEceFragment){
				myEceFragment= (MyEceFragment)fragment;
			}
		}

		fragment = fragmentManager.findFragmentByTag("MoreFragment");
		if(fragment!=null){
			if(fragment instanceof MoreFragment){
				moreFragment= (MoreFragment)fragment;
			}
		}

		changeFragment(fragmentNo);
	}

	/**
	 * if the cart fragment is visible, refresh its saved for later view
	 * @param isFromTempData
	 * 			passed on to the cart fragment
	 */
	public void refreshSavedForLaterIfVisible(boolean isFromTempData) {
		// Only a visible cart fragment is refreshed; a hidden one is left alone.
		if (cartTabFragment != null && cartTabFragment.isVisible()) {
			cartTabFragment.refreshSavedForLaterIfVisible(isFromTempData);
		}
	}
	/**
	 * update the Cart Tab number
	 * @param cartData result in memory
	 */
	public void updateCartTabNumber(CartDataEntity cartData) {
		// Falls back to "0" when the data, its summary or totalItems is missing or empty.
		String totalQty = "0";
		if (cartData != null && cartData.summaryInfo != null && !StringUtil.isEmpty(cartData.summaryInfo.totalItems)) {
			totalQty = cartData.summaryInfo.totalItems;
		}
		resetCartTabNumber(totalQty);
	}

	/**
	 * update the Cart Tab number
	 * @param cartTotalItems the number of total items in shopping cart
	 */
	public void resetCartTabNumber(String cartTotalItems) {
		// Index 2 is the cart tab; the count is stored as a string here, while getGridList starts
		// it as the integer 0.
		listData.get(2).put("cartCount", cartTotalItems);
		tableBarAdapter.updateTabCount(2 , cartTotalItems , gridView);
	}

	/**
	 * update Cart Tab number and the view layer of Cart Tab
	 * @param cartData
	 * 			cart data to show
	 */
	public void updateCart(CartDataEntity cartData) {
		updateCartTabNumber(cartData);
		if (cartTabFragment != null && cartTabFragment.isVisible()) {
			cartTabFragment.refreshCartIfVisible(cartData);
		}
	}
	/**
	 * The cart is requested with an empty parameter list, and the guard drops calls made while a
	 * fetch is in flight.
	 */
	public void getCartData(){
		if(!isGetCartData){
			isGetCartData = true;
			ArrayList params = new ArrayList<>();

			XUtilsHttpRequestTool
					.getInstance(getApplicationContext())
					.httpPostRequst(
							320,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/newCart.do?method=getCartData",
							params, this);
		}
	}
	/**
	 * posts the pending cart update parameters
	 */
	public void updateCartData() {
		// Posts whatever TempData.tempUpdateCartParameter holds, so callers must fill it before
		// calling.
		if (!isUpdateCartData) {
			isUpdateCartData = true;
			XUtilsHttpRequestTool
					.getInstance(getApplicationContext())
					.httpPostRequst(
							323,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/newCart.do?method=updateCart",
							TempData.tempUpdateCartParameter, this);
		}
	}
	@Override
	public void updateUI(Integer tag, Map<String, ?> ResultMap) {
		String resultValue = ResultMap.get("result").toString();
		try {

			// Both tags share the handling; the matching guard is cleared first, so a failed reply
			// still allows a retry.
			switch (tag) {
				case 320:
				case 323:
					if (tag == 320) {
						isGetCartData = false;
					}
					if (tag == 323) {
						isUpdateCartData = false;
					}
					if (TaskResult.OK.equals(ResultMap.get("status"))) {
						JSONObject json = new JSONObject(resultValue);
						// The status comparison ignores case; on success the "cartData" part of
						// "data" is cached and the strategy is set to 2, so the next onResume
						// reuses the cache instead of calling the API.
						if (json.getString("status").equalsIgnoreCase("success")) {
							TempData.tempCartDataFromServer = JSONParserUtil
									.parseCartData(json.getJSONObject("data"),
											"cartData");
							TempData.updateCartDataStrategy = 2;// new cart data
							updateCart(TempData.tempCartDataFromServer);
						} else {
							// A failure reply logs its errorMessage, or a default text when that
							// message is empty.
							String errorString = json.getString("errorMessage");
							UtilLog.d(StringUtil.isEmpty(errorString) ? "The server error." : errorString);
						}
					} else {
						// A reply whose transport status is not OK is logged as its raw result.
						UtilLog.d(resultValue);
					}
			}

		} catch (Exception e) {
			// A JSON error, such as a missing key, is only printed; the guard flags were already
			// cleared above.
			e.printStackTrace();
		}

	}
}
