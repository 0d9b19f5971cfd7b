/*
 * Runs a product search screen: the launch intent's extras become a shared parameter map, which
 * seeds a product list fragment in the main content area and a filter fragment in a sliding side
 * menu. Each search clears the static filter state in TempData and rebuilds the map from the same
 * extras before applying the typed keyword. It then stores the keyword and broadcasts a
 * keyword-sync event on EventBus. onCreate must build the map before the list fragment is created,
 * and must set up the menu and views before the filter and title methods touch them.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.bean.SearchEvent;
import com.garrobex.ece.us.tool.KeyboardUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.EditTextWithCleanBtn;
import com.garrobex.ece.us.tool.myui.EditTextWithCleanBtn.TextChangedListener;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索结果页面
 *
 */
public class SearchMainFragmentActivity extends SlidingFragmentActivity
        implements OnClickListener {

    private final static String TAG = "SearchMainFragmentActivity";
    private EditTextWithCleanBtn searchEditText;// 搜索输入框
    private KeywordDao dao;
    private LinearLayout middleTitleViews;// 显示搜索标题，不编辑
    private TextView searchTitle;// 搜索结果标题
    private LinearLayout middleTitleEditViews;// 编辑搜索
    private ImageView searchBtn;// 搜索的图片按钮
    private ImageButton ivTitleBtnLeft;
    private ImageButton ivTitleBtnRight;

    /**
     * Matched case-insensitively against the "fromWay" extra; only this value switches the title
     * bar to a fixed, non-editable label.
     */
    private final static String fromWayType = "productCategrories"; //类目跳转过来
    protected SlidingMenu leftRightSlidingMenu;// 左右侧滑菜单
    private Fragment mContent;// 搜索结果页面

    /**
     * Passed to ProductListFragment.newInstance when the list is created, so the fragment starts
     * from these entries.
     */
    public HashMap<String, Object> searchMap = new HashMap<String, Object>();// 用于各fragement间传递的Map

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_main_page);

        dao = new KeywordDao(this);

        // Must run before initLeftRightSlidingMenu, which hands searchMap to the list fragment;
        // the returned keyword is the raw "keyword" extra and may be null.
        String keyword = buildData();
        UtilLog.d (TAG, (new StringBuilder()).append ("SearchMainFragmentActivity onCreate() searchMap = ").append(searchMap.toString()).toString ());

        //初始化左右侧滑
        initLeftRightSlidingMenu();

        initView();

        // Depends on initLeftRightSlidingMenu and initView having assigned leftRightSlidingMenu
        // and ivTitleBtnRight; moving it earlier would dereference null fields.
        setShowFilterUnable();
        setTitle("Search Product", keyword);
    }

    @Override
    protected void onDestroy() {
        // Resets the static filter and facet values so a later search screen does not inherit this
        // one's selections.
        clearnSearchData();
        super.onDestroy();
    }

    /**
     *按键盘上的返回按钮，首先隐藏软件盘
     */
    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling, so the activity is left with no
        // soft keyboard showing.
        KeyboardUtil.hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    /**
     * itemName becomes the input hint in edit mode or the title text in category mode. With
     * fromWay "PRODUCTCATEGRORIES", for example, the fixed title shows and the keyword argument is
     * ignored.
     */
    public void setTitle(String itemName, String keyword) {
        String fromWay = null;
        if( searchMap.get("fromWay") != null) {
            fromWay = searchMap.get("fromWay").toString();
        }
        // A null or empty fromWay, or any other value, falls into the editable-search branch.
        if (StringUtil.isEmpty(fromWay) || !fromWay.equalsIgnoreCase(fromWayType)) {
            //非类目跳转
            middleTitleViews.setVisibility(View.GONE);
            middleTitleEditViews.setVisibility(View.VISIBLE);
            searchEditText.setHint(itemName);
            if (StringUtil.isEmpty(keyword)) {
                searchEditText.setText("");
            } else {
                searchEditText.setText(keyword);
                // Moves the cursor to the end of the prefilled keyword, so typing appends rather
                // than inserts at the start.
                searchEditText.setSelection(searchEditText.getText().toString().length());
            }

        } else {
            //类目跳转不需要编辑
            middleTitleEditViews.setVisibility(View.GONE);
            middleTitleViews.setVisibility(View.VISIBLE);
            searchTitle.setText(itemName);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 标题栏
        middleTitleViews = (LinearLayout) findViewById(R.id.middleTitleViews);
        searchTitle = (TextView) findViewById(R.id.searchTitle);

        middleTitleEditViews = (LinearLayout) findViewById(R.id.middleTitleEditViews);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        //更新搜索展示数据
        searchEditText = (EditTextWithCleanBtn) findViewById(R.id.searchEditText);
        // The callback is empty, so clearing the text with the clean button starts no search and
        // changes no state.
        searchEditText.setTextChangedListener(new TextChangedListener() {
            @Override
            public void textCleaned() {
            }
        });
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returning true marks the keyboard's search action as handled; other actions
                // return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        //返回按钮
        ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setOnClickListener(this);
        //过滤按钮
        ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight);
        ivTitleBtnRight.setOnClickListener(this);
    }

    /**
     * 初始化左侧右侧侧滑菜单
     */
    private void initLeftRightSlidingMenu() {
        UtilLog.d (TAG, (new StringBuilder()).append ("SearchMainFragmentActivity mContent = new ProductListFragment().newInstance(searchMap):").append(searchMap.toString()).toString ());

        // The fragment is created from searchMap as it stands at this moment, so buildData must
        // already have filled it.
        mContent = new ProductListFragment().newInstance(searchMap);
        // set the Above View
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        // set the Behind View
        setBehindContentView(R.layout.search_left);

        leftRightSlidingMenu = getSlidingMenu();
        // RIGHT mode with the filter layout installed as the secondary menu; the filter button
        // opens it through showSecondaryMenu.
        leftRightSlidingMenu.setMode(SlidingMenu.RIGHT);
        leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//菜单宽度
        leftRightSlidingMenu.setFadeDegree(0.35f);//菜单渐变色
        leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);      //设置菜单可以通过滑动进行
        leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
        leftRightSlidingMenu.setFadeEnabled(true);
        leftRightSlidingMenu.setBehindScrollScale(0.333f);
        leftRightSlidingMenu.setSecondaryMenu(R.layout.main_right_layout);

        //展示右侧内容
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        // The filter fragment starts with an empty map, not searchMap, so it receives none of the
        // search parameters here.
        showRightView(tempMap);
    }

    /**
     * 展示右侧内容
     * @param tempMap
     */
    public void showRightView(HashMap<String, Object> tempMap) {
        // Each call replaces whatever fragment occupies main_right_fragment with a new
        // SearchFilterFragment built from tempMap.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        UtilLog.d (TAG, (new StringBuilder()).append ("SearchMainFragmentActivity rightFrag = new SearchFilterFragment().newInstance(tempMap):").append(tempMap.toString()).toString ());

        Fragment rightFrag = new SearchFilterFragment().newInstance(tempMap);
        t.replace(R.id.main_right_fragment, rightFrag);
        t.commit();
    }

    /**
     * Requires the launch intent to carry an extras bundle. Absent keys yield null from getString
     * and are stored as null values, so map entries exist even when empty.
     */
    public String buildData() {
        // Clears the static filter values before the map is rebuilt, so a rebuild also drops any
        // filters chosen earlier.
        clearnSearchData();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        String keyword = bundle.getString("keyword");
        searchMap.put("source", bundle.getString("source"));
        searchMap.put("keyword", bundle.getString("keyword"));
        searchMap.put("catId", bundle.getString("catId"));
        searchMap.put("familyId", bundle.getString("familyId"));
        searchMap.put("vendorNo", bundle.getString("vendorNo"));
        searchMap.put("familyDesc", bundle.getString("familyDesc"));
        searchMap.put("catDesc", bundle.getString("catDesc"));
        searchMap.put("fromWay", bundle.getString("fromWay"));
        // Both flags are set true on every rebuild, including each new search from the input box.
        searchMap.put("isNewSearch", true);
        searchMap.put("isFirstSearch", true);

        // A new empty attribute map each time, so earlier attribute selections are not carried
        // into the rebuilt parameters.
        HashMap<String, String> attributeValuePair = new HashMap<String, String>();
        searchMap.put("attributeValuePair", attributeValuePair);
        return keyword;
    }

    /**
     * Static fields are shared across screens; strings reset to "" and objects to null, and
     * nothing else is cleared.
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

        TempData.tempSelectedItem = null;
        TempData.tempCheckMap = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleBtnLeft:
                // Goes through onBackPressed so the keyboard is hidden just as with the hardware
                // back key.
                onBackPressed();
                break;
                //显示右侧
            case R.id.ivTitleBtnRight:
                // Opens the filter menu with animation, which has an effect only after
                // setShowFilterAble has made the button visible.
                leftRightSlidingMenu.showSecondaryMenu(true);
                break;
            //搜索关键字
            case R.id.searchBtn:
                search();
                break;
            default:
                break;
        }
    }

    //过滤按钮不能点击
    public void setShowFilterUnable() {
        // INVISIBLE keeps the button's space in the title bar. TOUCHMODE_NONE stops swiping from
        // opening the filter menu.
        ivTitleBtnRight.setVisibility(View.INVISIBLE);
        findViewById(R.id.ivTitleBtnRightLabel).setVisibility(View.INVISIBLE);
        leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    //过滤按钮能点击
    public void setShowFilterAble() {
        ivTitleBtnRight.setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleBtnRightLabel).setVisibility(View.VISIBLE);
        // Restores the full-screen swipe gesture that setShowFilterUnable turned off.
        leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * Replaces the main fragment and closes any open side menu so the new content shows at once.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();
        getSlidingMenu().showContent();
    }

    private void search() {
        // Trimmed before the checks. For example, " a " becomes "a" with length 1 and is rejected
        // with the size warning.
        String keyword = searchEditText.getText().toString().trim();
        if ("".equals(keyword)) {
            Utilities.showWarn(this, getResources().getString (R.string.inputkeyword));
            return;
        } else {
            if (keyword.length() < 2) {
                Utilities.showWarn(this, "Please ensure keyword size>=2");
                return;
            }
        }

        // Removing every key first drops any entries added to searchMap after the last build,
        // which buildData alone would leave in place.
        searchMap.clear();
        buildData();
        // Replaces the keyword from the launch extras with the typed one; the other extras are
        // kept.
        searchMap.put("keyword", keyword);
        UtilLog.d (TAG, (new StringBuilder()).append ("SearchMainFragmentActivity search() searchMap = ").append(searchMap.toString()).toString ());

        // Records the keyword with the current time, user id and country type; UserData.userInfo
        // must be set before a search runs.
        dao.insert(keyword, new Date(), UserData.userInfo.getUserId(), TempData.countryType, "");
        // 更新搜索关键字完成，通知同步搜索关键字
        UtilLog.d (TAG, (new StringBuilder()).append ("SearchMainFragmentActivity EventBus.post(new SearchEvent(SearchEvent.SynKeyword, ").append(keyword).append("))").toString ());
        // Posted only after the insert, so subscribers to SynKeyword see the new keyword already
        // stored.
        EventBus.getDefault().post(new SearchEvent(SearchEvent.SynKeyword, keyword));
        KeyboardUtil.hideKeyboard(getCurrentFocus());
    }

}
