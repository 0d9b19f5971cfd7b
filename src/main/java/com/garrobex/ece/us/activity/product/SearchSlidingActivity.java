/*
 * Hosts the search screen as a sliding menu, with the product list fragment in the center and the
 * filter fragment in a left panel three quarters of the screen wide. onCreate clears the shared
 * TempData filter state, copies the search criteria from the intent extras into a map, and passes
 * that map to SearchProductFragment.newInstance. The fragments call back through showLeft and
 * setTouchInvalid. TempData is cleared both on create and on destroy, so filters from one search
 * do not carry into the next.
 */
package com.garrobex.ece.us.activity.product;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.lib.SlidingMenu;
import com.garrobex.ece.us.tool.TempData;

import java.util.HashMap;
import java.util.Map;

public class SearchSlidingActivity extends MyFragmentActivity {

    SearchProductFragment centerFragment;
    SearchLeftSearchFragment leftFragment;
    SlidingMenu mSlidingMenu;//左侧滑动菜单
    public DisplayMetrics dm;
    private static final String TAG = "SearchSlidingActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("======SearchSlidingActivity=====");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.sliding_fragment);

        dm = getResources().getDisplayMetrics();
        TempData.tempScreenWith = dm.widthPixels;
        // Cleared before the fragments start, so SearchProductFragment.getSettingData falls back
        // to stored preferences.
        clearnSearchData();

        Bundle bundle = getIntent().getExtras();
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("source", bundle.getString("source"));
        tempMap.put("keyword", bundle.getString("keyword"));
        tempMap.put("catId", bundle.getString("catId"));
        tempMap.put("familyId", bundle.getString("familyId"));
        tempMap.put("vendorNo", bundle.getString("vendorNo"));
        tempMap.put("familyDesc", bundle.getString("familyDesc"));
        tempMap.put("catDesc", bundle.getString("catDesc"));
        tempMap.put("fromWay", bundle.getString("fromWay"));
        tempMap.put("isNewSearch",true);
        // isFirstSearch lets the product fragment treat its first response specially; the
        // attribute map starts empty.
        tempMap.put("isFirstSearch", true);
        Map<String,String > attributeValuePair = new HashMap<String,String>();
        tempMap.put("attributeValuePair", attributeValuePair);

        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        // Integer division: a 1080-pixel-wide screen gives 1080 / 4 * 3 = 810 pixels for the left
        // panel.
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null),  dm.widthPixels / 4 * 3);
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        leftFragment = new SearchLeftSearchFragment();
        t.replace(R.id.left_frame, leftFragment);
        centerFragment =new SearchProductFragment();
        // newInstance is static; the fragment it returns, which carries tempMap in its arguments,
        // replaces the one created above.
        centerFragment = centerFragment.newInstance(tempMap);
        t.replace(R.id.center_frame, centerFragment);
        t.commit();
    }

    /* (non-Javadoc)
     * 注销时清空本地数据
     */
    @Override
    protected void onDestroy() {
        clearnSearchData();
        super.onDestroy();
    }

    /*清空本地数据*/
    public void clearnSearchData() {

        // Null and empty values are what SearchProductFragment.getSettingData treats as "no
        // override".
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

    /**
     * show sliding menu
     */
    public void showLeft(){
        mSlidingMenu.showLeftView();
    }

    /**
     * set the touch state of slidingMenu, if value is true, user cannot drag sliding menu
     * @param value
     */
    public void setTouchInvalid(boolean value){
        // True blocks dragging of the menu; the product fragment sets it on creation and clears it
        // once a result allows filtering.
        mSlidingMenu.isInvalid = value;
    }
}
