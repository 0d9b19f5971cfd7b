/*
 * Shows a product search screen as a sliding menu, with a left search panel and a center product
 * list, each hosted by a fragment inside frames inflated into the SlidingMenu. Search inputs from
 * the launching intent are packed into a map that is handed to the center fragment. The shared
 * search filter state kept in static TempData fields is reset both when the screen opens and when
 * it is destroyed.
 */
package com.garrobex.ece.us.activity.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.lib.SlidingMenu;
import com.garrobex.ece.us.tool.TempData;

import java.util.HashMap;

public class SlidingActivity extends MyFragmentActivity {
	SlidingMenu mSlidingMenu;
	LeftSearchFragment leftFragment;
	CenterProductFragment centerFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("======SlidingActivity=====");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.sliding_fragment);

		// The reset runs before the fragments are created, so the new panels start from empty
		// filters rather than ones left by an earlier search screen.
		clearnSearchData();
		Bundle b = getIntent().getExtras();

		// String extras that are absent become null map values; vplNos and pmCodes are read with
		// get because their types are not fixed to String here.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("keyword", b.getString("keyword"));
		paramMap.put("catId", b.getString("catId"));
		paramMap.put("familyId", b.getString("familyId"));
		paramMap.put("vendorNo", b.getString("vendorNo"));
		paramMap.put("familDesc", b.getString("familDesc"));
		paramMap.put("vplNos", b.get("vplNos"));
		paramMap.put("pmCodes", b.get("pmCodes"));

		paramMap.put("attributeValuePair", new HashMap<String, String>());
		// Left panel width is three quarters of the screen width, with the integer division done
		// first: 1080 px gives 270 * 3 = 810.
		int W = (dm.widthPixels/(4)) *3;

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null), W);
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
		// Both replaces go in one transaction, so the two panels are attached together on commit.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		leftFragment = new LeftSearchFragment();
		transaction.replace(R.id.left_frame, leftFragment);
		centerFragment = CenterProductFragment.newInstance(paramMap);
		transaction.replace(R.id.center_frame, centerFragment);
		transaction.commit();
	}

	
	@Override
	protected void onDestroy() {
		clearnSearchData();
		super.onDestroy();
	}
	
	/**
	 * Price and sort filters go back to empty strings, while flags, facets, attribute lists and
	 * selection maps go back to null.
	 */
	public void clearnSearchData(){
		TempData.tempIsGSAPart = null;
		TempData.tempPriceFrom="";
		TempData.tempPriceTo="";
		TempData.tempIsInstockOnly = null;
		TempData.tempSortby = "";
		TempData.tempSortdirection = "";
		TempData.tempSearchFamilyFacet=null;
		TempData.tempSearchCatFacet=null;			
		TempData.tempSearchVendFacet=null;
		TempData.tempSearchAttributeListEntity=null;
		
		TempData.tempSearchSelectedItem = null;
		TempData.tempSearchCheckMap = null;
		TempData.tempSelectedItem = null;
		TempData.tempCheckMap = null;
	}
	
	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	/**
	 * Passes the flag straight to the menu's isInvalid field; the caller decides when touch
	 * handling on the menu changes.
	 */
	public void setTouchInvalid(boolean inValid) {
		mSlidingMenu.isInvalid = inValid;
	}
	
	
}
