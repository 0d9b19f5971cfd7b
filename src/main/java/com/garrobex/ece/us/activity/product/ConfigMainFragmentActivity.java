/*
 * Hosts a product list fragment in the main content frame and a filter fragment in a right-side
 * sliding menu. onCreate first builds a search map from the intent extras, then hands that map to
 * the product fragment while setting up the menu. It then binds the title views and hides the
 * filter button and swipe until setShowFilterAble is called. Static TempData search fields are
 * reset when the search is built and again on destroy.
 */
package com.garrobex.ece.us.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.HashMap;

public class ConfigMainFragmentActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private static final String TAG = "ConfigMainFragmentActivity";
	private ImageButton ivTitleBtnLeft;
	private ImageButton ivTitleBtnRight;
	protected SlidingMenu leftRightSlidingMenu;
	private TextView searchTitle;
	private TextView searchKey;
	/**
	 * Filled by buildData and passed to ConfigProductFragment.newInstance, so it must be populated
	 * before the menu is initialised.
	 */
	private HashMap<String, Object> searchMap = new HashMap<String, Object>();

    private Fragment mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_config_main_page);

		// Order matters: buildData must run before the product fragment is created from searchMap,
		// and setShowFilterUnable needs both the views from initView and the menu from
		// initLeftRightSlidingMenu.
		buildData();// 构建传入数据
		initLeftRightSlidingMenu();// 初始化左右滑动菜单
		initView();// 初始化控件
		setShowFilterUnable();// 设置不可以显示右滑菜单,但得在初始化控件后

		setTitle("Product List", null);
	}

	@Override
	protected void onDestroy() {
		clearnSearchData();
		super.onDestroy();
	}

	// 设置标题
	public void setTitle(String title, String key) {
		searchTitle.setText(title);
		// A null or empty key hides the subtitle and clears its text, so a stale key never stays
		// on screen.
		if (StringUtil.isEmpty(key)) {
			searchKey.setVisibility(View.GONE);
			searchKey.setText("");
		} else {
			searchKey.setVisibility(View.VISIBLE);
			searchKey.setText(key);
		}
	}

	// 初始化控件
	private void initView() {
		searchTitle = (TextView) findViewById(R.id.searchTitle);
		searchKey = (TextView) findViewById(R.id.searchKey);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setOnClickListener(this);
	}

	// 初始化左右滑动菜单
	private void initLeftRightSlidingMenu() {
		// set the Above View
		new ConfigProductFragment();
		mContent = ConfigProductFragment.newInstance(searchMap);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		UtilLog.d(TAG, "mContent = new ConfigProductFragment()");

		// set the Behind View
		setBehindContentView(R.layout.search_left);

		// configure the SlidingMenu
		leftRightSlidingMenu = getSlidingMenu();
		leftRightSlidingMenu.setMode(SlidingMenu.RIGHT);
		leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		leftRightSlidingMenu.setFadeDegree(0.35f);
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// add shadow to make effect
		leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		leftRightSlidingMenu.setFadeEnabled(true);
		leftRightSlidingMenu.setBehindScrollScale(0.333f);
		leftRightSlidingMenu.setSecondaryMenu(R.layout.main_right_layout);
		// The filter fragment starts with an empty parameter map; callers can rebuild it later
		// through showRightView.
		showRightView(new HashMap<String, Object>());
	}

	// show the filter fragment in the right menu
	public void showRightView(HashMap<String, Object> paramVal) {
		// Each call replaces whatever fragment currently sits in main_right_fragment with a fresh
		// one built from paramVal.
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		new ConfigFilterFagment();
		Fragment mFrag = ConfigFilterFagment.newInstance(paramVal);
		mFragementTransaction.replace(R.id.main_right_fragment, mFrag);
		mFragementTransaction.commit();
		UtilLog.d(TAG, "rightFrag = new ConfigFilterFagment()");
	}

	// 构建Search数据
	public void buildData() {
		clearnSearchData();
		// Precondition: the launching intent must carry an extras bundle, since it is read without
		// a null check.
		Bundle bundle = getIntent().getExtras();
		searchMap.put("keyword", bundle.getString("keyword"));
		searchMap.put("catId", bundle.getString("catId"));
		searchMap.put("familyId", bundle.getString("familyId"));
		searchMap.put("vendorNo", bundle.getString("vendorNo"));
		searchMap.put("familDesc", bundle.getString("familDesc"));
		// vplNos and pmCodes are read with get rather than getString, so they are stored with
		// whatever type the caller put in.
		searchMap.put("vplNos", bundle.get("vplNos"));
		searchMap.put("pmCodes", bundle.get("pmCodes"));
		// Each build starts with an empty attribute/value map.
		HashMap<String, String> tempAttributeValuePair = new HashMap<String, String>();
		searchMap.put("attributeValuePair", tempAttributeValuePair);
	}

	/**
	 * Resets the shared static search state (filters, price range, sort and facets) so a new
	 * search does not inherit values left by a previous one.
	 */
	public void clearnSearchData() {
		TempData.tempIsGSAPart = null;
		TempData.tempPriceFrom = "";
		TempData.tempPriceTo = "";
		TempData.tempIsInstockOnly = null;
		TempData.tempSortby = "";
		TempData.tempSortdirection = "";
		TempData.tempSearchFamilyFacet = null;
		TempData.tempSearchCatFacet = null;
		TempData.tempSearchVendFacet = null;
		TempData.tempSearchAttributeListEntity = null;
		TempData.tempSearchSelectedItem = null;
		TempData.tempSearchCheckMap = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.ivTitleBtnRight:
			// Opens the right filter menu; this button is only visible after setShowFilterAble.
			leftRightSlidingMenu.showSecondaryMenu(true);
			break;
		default:
			break;
		}
	}

	// 设置不可以显示右滑菜单
	public void setShowFilterUnable() {
		ivTitleBtnRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.ivTitleBtnRightLabel).setVisibility(View.INVISIBLE);
		// TOUCHMODE_NONE stops the menu from being swiped open over the content; setShowFilterAble
		// restores full-screen touch.
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	// 设置可以显示右滑菜单
	public void setShowFilterAble() {
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		findViewById(R.id.ivTitleBtnRightLabel).setVisibility(View.VISIBLE);
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

    /**
     * Switch content.
     *
     * @param fragment the new content
     */
    public void switchContent(Fragment fragment) {
        // Keeps mContent in step with the displayed fragment, and showContent closes any open menu
        // so the new content is visible.
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSlidingMenu().showContent();
    }
}
