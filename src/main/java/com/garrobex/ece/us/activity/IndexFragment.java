/*
 * Builds the home screen: an advert carousel with page dots, a welcome line, a vendor list from
 * the server, a shortcut grid chosen by user rights and country, and a search box with a drop-down
 * panel. Touching the box opens the panel, which shows keyword history from KeywordDao or server
 * suggestions that the text watcher requests under a 500 ms throttle. Network replies return
 * through updateUI, keyed by the request signs 109, 110 and 600. Typed, history, suggestion, voice
 * and barcode searches each record the keyword in the dao and open SearchMainFragmentActivity.
 * isInEditMode, set by showSearchEngine and hideSearchEngine, decides whether text changes do
 * anything, and the EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.garrobex.ece.us.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.activity.favorite.FavoriteActivity;
import com.garrobex.ece.us.activity.more.NewReportsListActivity;
import com.garrobex.ece.us.activity.news.NewsMainActivity;
import com.garrobex.ece.us.activity.order.SearchOrderActivity;
import com.garrobex.ece.us.activity.product.BrowsingHistoryActivity;
import com.garrobex.ece.us.activity.product.CategoriesActivity;
import com.garrobex.ece.us.activity.product.CategoryActivity;
import com.garrobex.ece.us.activity.product.SearchMainFragmentActivity;
import com.garrobex.ece.us.activity.product.WeeklyPromotionsOrRecommendedActivity;
import com.garrobex.ece.us.adapter.HistoryKeyWordAdapter;
import com.garrobex.ece.us.adapter.IndexGridViewAdapter;
import com.garrobex.ece.us.adapter.ViewPagerAdapter;
import com.garrobex.ece.us.bean.SearchEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.KeyboardUtil;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.ece.us.vo.VendConfigCatsEntity;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the title-bar buttons and the news row, so onClick
 * dispatches on the view id.
 */
public class IndexFragment extends MyFragment implements View.OnClickListener {

	private static final String TAG = "KeywordDao";

	private LinearLayout.LayoutParams diyGridVieItemWH;
	private LinearLayout news;
	private View root;
	private View loading;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;
	private LinearLayout pointGroup; // 放圆点的视图组
	private ListView searchEngine;
	private EditText searchWord;
	private TextView cancelSearch;
	private ImageView logo;
	private ImageView voice; // 语音识别
	private ImageView barcode; // 条形码扫描
	private TextView welcomeMsgTV;
	private LinearLayout showConfig;
	private LinearLayout searchBut;

	/**
	 * Chosen by country in onCreateView. It stays null when TempData.countryType matches neither
	 * tag, and then isAutoSuggest keeps its default of true.
	 */
	private SharedPreferences preference;

	private SimpleAdapter adapter;
	private HistoryKeyWordAdapter historyAdapter;

	private KeywordDao dao;

	/**
	 * True only while the search panel is open. afterTextChanged ignores every change while it is
	 * false.
	 */
	private boolean isInEditMode = false;
	private boolean isAutoSuggest = true;
	/**
	 * A single list instance backs HistoryKeyWordAdapter. It is cleared and refilled in place, so
	 * onSearchEvent can refresh the current adapter without creating a new one.
	 */
	private List<Map<String, String>> keyworList = new ArrayList<Map<String, String>>();
	/**
	 * The time of the previous getSuggest call. Because it starts at 0, the first call always
	 * passes the 500 ms check.
	 */
	private long beginTime = 0;
	/**
	 * The last key sent for suggestions. A call with the same trimmed key sends nothing.
	 */
	private String suggestKey = "";
	/**
	 * A single Runnable instance, so removeCallbacks can cancel the pending delayed call before
	 * another is posted and when the view is destroyed.
	 */
	private final Runnable suggestAfterPause = this::getSuggest;

	private final static int REQUEST_CODE_VOICE_RECOGNIZE = 1000;

	/**
	 * These tags are compared with TempData.countryType to pick preferences, logo, grid items and
	 * advert links. getSuggest compares against the same values written as literals.
	 */
	private String packCountryUS = "PackageUS"; //美国
	private String packCountryCA = "PackageCA"; //加拿大

	/**
	 * Sent as the "source" extra for typed searches and suggestion clicks. Voice and barcode
	 * searches pass their own tags to goToSearch instead.
	 */
	private String source = "";
	/**
	 * Holds one link per advert page, in the same order as ad1, ad2 and ad3. Carousel clicks read
	 * it by index at click time, so when the getAdvUrls reply replaces the entries, the new links
	 * apply without rebuilding the pages.
	 */
	private List<String> advViewUrl = new ArrayList<String>();
	private GridView indexGridView;
	/**
	 * Each entry holds "id", "lable" and "image". The click listener dispatches on "id", not on
	 * position, because which items exist depends on rights and country.
	 */
	private List<Map<String, Object>> indexGridData = new ArrayList<Map<String, Object>>();
	private IndexGridViewAdapter indexGridViewAdapter;
	/**
	 * Default advert links used until the server's list arrives. There are three per country, in
	 * the order renewSolv, cloud, esolution.
	 */
	private static final String us_esolutionUrl = "https://www.distributor-us.example/esolutions/";
	private static final String us_cloudUrl = "https://www.distributor-us.example/us/cloudsolv/";
	private static final String us_renewSolvUrl = "https://www.distributor-us.example/us/smbconnect/technology-solutions/";
	private static final String ca_esolutionUrl = "https://www.distributor-ca.example/eng/customer_support/esolutions.shtml";
	private static final String ca_cloudUrl = "https://www.distributor-ca.example/CLOUDSolv/index.html";
	private static final String ca_renewSolvUrl = "https://www.distributor-ca.example/renewsolv";

	private final static int REQUEST_CODE_BARCODE_SCAN = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A new dao is created each time the view is built. All history reads and inserts in this
		// fragment go through it.
		dao = new KeywordDao(this.getActivity());
		isInEditMode = false;
		//读取设置
		if (TempData.countryType.equals(packCountryUS)) {
			// US and CA settings live in separate preference files, so auto-suggest can differ per
			// country.
			preference = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(packCountryCA)) {
			preference = getActivity().getSharedPreferences("settingCA", Context.MODE_PRIVATE);
		}
		if (preference != null) {
			isAutoSuggest = preference.getBoolean("isAutoSuggest", true);
		}
		
        // root must exist before the init methods run, because each of them finds its views in it.
        root = inflater.inflate(R.layout.home, container, false);

		// The order matters. initTitleBar assigns logo, searchWord, cancelSearch, voice and
		// barcode, all of which hideSearchEngine (called from initSearchEngine) uses.
		initTitleBar();
		initControl();
		initSearchEngine();

		// The check avoids registering twice. EventBus throws if the same subscriber registers
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return root;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a delayed suggestion call so it cannot run against a destroyed view.
		searchWord.removeCallbacks(suggestAfterPause);

		// eventbus
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSearchEvent(SearchEvent searchEvent) {

		if (searchEvent.search_type == 3 &&
				!StringUtil.isEmpty(searchEvent.search_condition)) {
			UtilLog.d(TAG, "IndexFragment EventBus.onSynEvent(SynKeyword, + "
					+ searchEvent.search_condition + ") <-- ");

			keyworList.clear();
			keyworList.addAll(dao.getHistory(TempData.countryType, UserData.userInfo.getUserId()));

			// historyAdapter stays null until showHistroy has run once, so before then the reload
			// only refills the list.
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}

			UtilLog.d(TAG, "IndexFragment EventBus.onSynEvent(SynKeyword, + "
					+ searchEvent.search_condition + ") --> ");
		}
	}

	@Override
	public void onShowFragment() {
		if (preference != null) {
			isAutoSuggest = preference.getBoolean("isAutoSuggest", true);
		}
		hideSearchEngine();

		if (TempData.refreshUserDataInIndexFragment) {
			TempData.refreshUserDataInIndexFragment = false;
			updateControl();
		}
	}
	
	/**
	 * initGridData only appends, so the list is cleared first; otherwise every refresh would
	 * duplicate the tiles. This needs initControl to have created indexGridViewAdapter.
	 */
	public void updateControl() {
		welcomeMsgTV = (TextView) root.findViewById(R.id.welcomeMsg);
		String msg = "Welcome " + UserData.userInfo.getUserName() + " from " + UserData.userInfo.getCustName()
				+ "(" + UserData.userInfo.getCustNo() + ")";
		welcomeMsgTV.setText(msg);

		indexGridData.clear();
		initGridData();
		indexGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets the logo by country and wires the search controls; nothing here opens the panel yet.
	 */
	private void initTitleBar() {
		logo = (ImageView) root.findViewById(R.id.logo);
		if (TempData.countryType.equals(packCountryUS)) {
			logo.setImageResource(R.drawable.logo_us);
		} else if (TempData.countryType.equals(packCountryCA)) {
			logo.setImageResource(R.drawable.logo_ca_old);
		}

		cancelSearch = (TextView) root.findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(this);
		searchBut = (LinearLayout) root.findViewById(R.id.searchBut);
		searchBut.setOnClickListener(this);
		voice = (ImageView) root.findViewById(R.id.voice);
		voice.setOnClickListener(this);

		barcode = (ImageView) root.findViewById(R.id.barcode);
		barcode.setOnClickListener(this);

		searchWord = (EditText) root.findViewById(R.id.searchWord);
		searchWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press opens the panel. An empty box shows history right away; otherwise
                // the list keeps whatever it last showed until the text changes.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    showSearchEngine();
                    if ("".equals(searchWord.getText().toString())) {
                        showHistroy();
                    }
                }
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // raises the keyboard.
                return false;
            }
        });
		searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key runs search() and consumes the action; every other
				// action goes on to default handling.
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						search();
						return true;
				}
				return false;
			}
		});

		//加载添加监听事件
		searchWord.addTextChangedListener(keywordWatcher);
	}

	/**
	 * Only afterTextChanged does any work; the other two callbacks are empty.
	 */
	public TextWatcher keywordWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text changes count only while the search panel is open. An empty box switches back
			// to history, and non-empty text shows the search button and, if enabled, fetches
			// suggestions, once now and once more when typing has paused for 500 ms.
			searchWord.removeCallbacks(suggestAfterPause);
			if (isInEditMode) {
				if ("".equals(searchWord.getText().toString())) {
					searchBut.setVisibility(View.GONE);
					showHistroy();
				} else {
					searchBut.setVisibility(View.VISIBLE);
					if (isAutoSuggest) {
						getSuggest();
						searchWord.postDelayed(suggestAfterPause, 500);
					}
				}
			}
		}
	};

	
	//初始化控件
	private void initControl() {

		viewPager = (ViewPager) root.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) root.findViewById(R.id.pointGroup);

		// buildPointIcon relies on pageViews and the imageViews array that buildViewPager creates,
		// so the carousel must be built first.
		buildViewPager();
		buildPointIcon();

		welcomeMsgTV = (TextView) root.findViewById(R.id.welcomeMsg);
		String msg = "Welcome " + UserData.userInfo.getUserName() + " from " + UserData.userInfo.getCustName()
				+ "(" + UserData.userInfo.getCustNo() + ")";
		welcomeMsgTV.setText(msg);

		showConfig = (LinearLayout) root.findViewById(R.id.showConfig);
		loading = root.findViewById(R.id.loading);
		// The vendor list is fetched only when no cached copy exists. The reply to request 600
		// fills the cache, so later views build straight from it without showing the loading view.
		if (TempData.tempVendConfigCats == null) {
			getVendConfigCats();
		} else {
			buildConfigView(TempData.tempVendConfigCats);
		}

		//计算gridView的宽高
		int colWidth = dm.widthPixels / 5;
		int labelHeight = Utilities.dip2px(getActivity(), 40);
		int colHeight = colWidth + labelHeight;
		
		initGridData();
		indexGridView = (GridView)root.findViewById(R.id.indexGridView);
		indexGridViewAdapter = new IndexGridViewAdapter(getActivity(), indexGridData, colWidth, colHeight);
		indexGridView.setAdapter(indexGridViewAdapter);
		// The grid is full screen width and tall enough for two tile rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, colHeight * 2);
		indexGridView.setLayoutParams(lp);
		indexGridView.setOnItemClickListener(onItemGridViewClick);

		news = (LinearLayout) root.findViewById(R.id.news);
		news.setOnClickListener(this);
		// The news row is wired to open NewsMainActivity, but it starts hidden.
		news.setVisibility(View.GONE);

		// Runs after buildViewPager, so a successful reply overwrites the country defaults just
		// set there.
		getAdvUrls();
	}

	/**
	 * The panel starts hidden, which also clears the box and puts edit mode off.
	 */
	private void initSearchEngine() {
		searchEngine = (ListView) root.findViewById(R.id.searchEngine);
		hideSearchEngine();
	}

	/**
	 * Swaps logo, voice and barcode for the cancel button. The search button is left to
	 * afterTextChanged, which shows it only when there is text.
	 */
	private void showSearchEngine() {
		isInEditMode = true;
        searchEngine.setVisibility(View.VISIBLE);
        logo.setVisibility(View.GONE);
        cancelSearch.setVisibility(View.VISIBLE);
        voice.setVisibility(View.GONE);
        barcode.setVisibility(View.GONE);
	}

	private void hideSearchEngine() {
		// Edit mode is turned off before the box is cleared, so the resulting afterTextChanged
		// does nothing instead of reopening history.
		isInEditMode = false;
		searchEngine.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
        cancelSearch.setVisibility(View.GONE);
        searchWord.setText("");
        
        InputMethodManager imm = (InputMethodManager) searchWord.getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden while the view is attached; before attachment there is
        // no window token and the step is skipped.
        if (searchWord.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(
                    searchWord.getWindowToken(), 0);
        }

        voice.setVisibility(View.VISIBLE);
        barcode.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Appends tiles to indexGridData and never clears it. For example, a US reseller with
	 * order-review rights gets six tiles: Recent Orders, Categories, Recently Viewed, Favorites,
	 * Weekly Promotions, Reports. A CA user with neither gets Categories, Recently Viewed,
	 * Reports.
	 */
	public void initGridData(){
		//先写死根据权限进行显示
		if(UserData.userInfo == null){
			SysUtil.restartApp(getActivity());
		}else if(UserData.userInfo.getRights().isCanReviewOrder()){
			Map<String, Object> imap = new HashMap<String, Object>();
			imap.put("id",1);
			imap.put("lable", "Recent Orders");
			imap.put("image", R.drawable.index_quotes);
			indexGridData.add(imap);
		}

		Map<String, Object> imap = new HashMap<String, Object>();
		imap.put("id",2);
		imap.put("lable", "Categories");
		imap.put("image", R.drawable.categoriesicon);
		indexGridData.add(imap);

		imap = new HashMap<String, Object>();
		imap.put("id",3);
		imap.put("lable", "Recently Viewed");
		imap.put("image", R.drawable.history_icon);
		indexGridData.add(imap);

		// Concatenating with "" turns a missing value into the text "null", so the comparisons
		// below never meet a null.
		String isresellerValue = ""+ UserData.getReLoginData(getActivity()).get("retpey");
		if(isresellerValue.equals("reseller")||isresellerValue.equals("resellerMultiple")){
			imap = new HashMap<String, Object>();
			imap.put("id",4);
			imap.put("lable", "Favorites");
			imap.put("image", R.drawable.index_myfavorite);
			indexGridData.add(imap);
		}

		if (TempData.countryType.equals(packCountryUS)) {
			imap = new HashMap<String, Object>();
			imap.put("id",5);
			imap.put("lable", "Weekly Promotions");
			imap.put("image", R.drawable.promotion_icon);
			indexGridData.add(imap);
		}

		imap = new HashMap<String, Object>();
		imap.put("id",6);
		imap.put("lable", "Reports");
		imap.put("image", R.drawable.report_icon);
		indexGridData.add(imap);
	}
	
	public AdapterView.OnItemClickListener onItemGridViewClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the stored id rather than the position, because positions shift when optional
			// tiles are absent.
			int in = Integer.parseInt(indexGridData.get(position).get("id").toString());
			switch (in) {
				case 1:
					//showOrder
					Intent orderIntent = new Intent(IndexFragment.this.getActivity(), SearchOrderActivity.class);
					orderIntent.putExtra("Title", getResources().getString(R.string.recentOrders));
					startActivity(orderIntent);
					break;
				case 2:
					//goCategories
					Intent listIntent = new Intent(IndexFragment.this.getActivity(),
							CategoryActivity.class);
					startActivity(listIntent);
					break;
				case 3:
					Intent listIntent3 = new Intent();
					listIntent3.setClass(getActivity(), BrowsingHistoryActivity.class);
					startActivity(listIntent3);
					break;
				case 4:
					Intent intent = new Intent();
					intent = new Intent(IndexFragment.this.getActivity(), FavoriteActivity.class);
					startActivity(intent);
					break;
				case 5:
					//Weekly Promotions
					Intent wIntent = new Intent(IndexFragment.this.getActivity(),
							WeeklyPromotionsOrRecommendedActivity.class);
					// Cases 5 and 7 open the same activity and tell it apart by the "name" extra,
					// 1 or 2.
					wIntent.putExtra("name", 1);
					startActivity(wIntent);
					break;
				case 6:
					//Reports
					Intent rIntent = new Intent(IndexFragment.this.getActivity(),
							NewReportsListActivity.class);
					startActivity(rIntent);
					break;
				case 7:
					//Marketing
					Intent mIntent = new Intent(IndexFragment.this.getActivity(),
							WeeklyPromotionsOrRecommendedActivity.class);
					mIntent.putExtra("name", 2);
					startActivity(mIntent);
					break;
			}
		}
	};
	
	/**
	 * Shows the loading view and posts with no parameters under sign 600. updateUI hides the
	 * loading view whatever the outcome.
	 */
	public void getVendConfigCats() {
		loading.setVisibility(View.VISIBLE);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
				600, Config.baseUrls
						+ "/ec-mobile-new/mobile/product.do?method=getVendConfigCats",
				params, this);
	}
	
	/**
	 * Posted under sign 110. updateUI replaces the advert links only if the reply has all three
	 * expected keys.
	 */
	public void getAdvUrls() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
				110, Config.baseUrls
						+ "/ec-mobile-new/mobile/account.do?method=getAdvUrls",
				params, this);
	}
	
	//显示搜索历史
	public void showHistroy(){
		keyworList.clear();
		keyworList.addAll(dao.getHistory(TempData.countryType, UserData.userInfo.getUserId()));
		historyAdapter = new HistoryKeyWordAdapter(getActivity(), keyworList);
		searchEngine.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
		
		searchEngine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = keyworList.get(position).get("keyword");

					// History clicks pass an empty source, not the source field.
					goToSearch("", keyword);
			}
		});
		
		// Only builds a log line of every history entry; nothing reads it afterwards.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < keyworList.size(); i++) {
			Map<String, String> m = keyworList.get(i);
			s.append(i + ":");
			for (Map.Entry<String,String> e : m.entrySet()) {
				s.append(e.getKey() + " = " + e.getValue() + ", ");
			}
		}
		UtilLog.d(TAG, "showHistroy() " + s.toString());
	}
	
	//获取搜索建议
	public void getSuggest(){
		// The key is trimmed, so adding only trailing spaces gives the same key and sends nothing
		// new.
		String key = searchWord.getText().toString().trim();
		long endTime = System.currentTimeMillis();
		// 计算执行时间
		long runTime = endTime - beginTime;
		// This throttles suggestion requests. A request goes out only if 500 ms or more have
		// passed since the previous call. beginTime is reset on every call, so typing keys 200 ms
		// apart sends nothing until the watcher's call after a pause of 500 ms.
		if (runTime >= 500) {
			//如果与上次key值相同则不用再次发起请求 所以判断一下
			if(suggestKey.equals(key)){
				return;
			}
			// server stays null if the country matches neither tag.
			String server = null;
			if (TempData.countryType.equals("PackageUS")) {
				server = Config.US;
			} else if (TempData.countryType.equals("PackageCA")) {
				server = Config.CA;
			}

			// The key is remembered before the request goes out, so a repeat of the same key is
			// skipped even if this request fails.
			suggestKey = key;
                
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mode", "query"));
			params.add(new BasicNameValuePair("type", "part"));
			params.add(new BasicNameValuePair("format", "js"));
			params.add(new BasicNameValuePair("key", key));
			// The spa parameters are added only when the user record has them.
			if (UserData.userInfo != null) {
                @SuppressWarnings("static-access")
                SpaType spaType = UserData.userInfo.getSpaType();
                if (spaType != null) {
                    params.add(new BasicNameValuePair("spaType", spaType.getValue()));
                }
                @SuppressWarnings("static-access")
                String spaRefNo = UserData.userInfo.getSpaRefNo();
                if (spaRefNo != null) {
                    params.add(new BasicNameValuePair("spaRefNo", spaRefNo));
                }
			}
			XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext())
					.httpPostRequst(false, 109, server, key,
							params, this);
		}
		// Updated on every call, whether or not a request was sent, so the throttle measures the
		// gap between calls, not between requests.
		beginTime = endTime;
	}
	
	//显示搜索建议列表
	private void showSuggestList(final String[] resultNames, final String[] resultCats) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < resultNames.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("name", resultNames[i]);
			data.add(hm);
		}
		adapter = new SimpleAdapter(this.getActivity(), data, R.layout.list_item_template,
				new String[] { "name" }, new int[] { R.id.title });
		searchEngine.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		searchEngine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SearchMainFragmentActivity.class);
				String actuallyKeyword = "";
				if (resultCats != null) {
                    // Row 0 and rows beyond the category count search by their own name. Row p
                    // from 1 to the count searches resultNames[0] within category resultCats[p-1].
                    // For example, with names [A, B, C] and cats [x, y]: row 0 searches A, row 1
                    // searches A in x, row 2 searches A in y.
                    if (position > resultCats.length || position == 0) {
                        actuallyKeyword = resultNames[position];
                        intent.putExtra("keyword", actuallyKeyword);
                    } else {
                        intent.putExtra("catId", resultCats[position - 1]);
                        intent.putExtra("keyword", resultNames[0]);
                        actuallyKeyword = resultNames[0];
                    }
				} else {
                    actuallyKeyword = resultNames[position];
					intent.putExtra("keyword", resultNames[position]);
				}

				UtilLog.d(TAG, "Suggest list clicked: " + actuallyKeyword);

				// A suggestion click is recorded in history directly, because it does not go
				// through goToSearch.
				dao.insert(actuallyKeyword, new Date(), UserData.userInfo.getUserId(),
						TempData.countryType,
						"");
				intent.putExtra("source",source);
				startActivity(intent);
			}
		});
	}
	
	// 构建广告轮播页，点击后打开对应的网页
	public void buildViewPager() {
		int[] imgIds = new int[] { R.drawable.ad1, R.drawable.ad2, R.drawable.ad3 };
		advViewUrl.clear();
		if (TempData.countryType.equals(packCountryCA)) {
			advViewUrl.add(ca_renewSolvUrl);
			advViewUrl.add(ca_cloudUrl);
			advViewUrl.add(ca_esolutionUrl);
		} else {
			advViewUrl.add(us_renewSolvUrl);
			advViewUrl.add(us_cloudUrl);
			advViewUrl.add(us_esolutionUrl);
		}

		pageViews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams;
		FrameLayout.LayoutParams vc;
		// 读图片大小
		Bitmap bm = BitmapFactory.decodeResource(getResources(), imgIds[0]);
		int pageHeight = 0;
		int pageWidth = bm.getWidth();
		int imageHight = bm.getHeight();
		if (pageWidth < dm.widthPixels) {
			double beishu = dm.widthPixels / (pageWidth * 1d);
			pageHeight = (int) (imageHight * beishu);
			mParams = new LinearLayout.LayoutParams(dm.widthPixels, pageHeight);
			vc = new FrameLayout.LayoutParams(dm.widthPixels, pageHeight);
		} else {
			double beishu = (pageWidth * 1d) / dm.widthPixels;
			pageHeight = (int) (imageHight / beishu);
			mParams = new LinearLayout.LayoutParams(dm.widthPixels, pageHeight);
			vc = new FrameLayout.LayoutParams(dm.widthPixels, pageHeight);
		}
		for (int i = 0; i < imgIds.length; i++) {
			LinearLayout contentLayout = new LinearLayout(getActivity());

			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(mParams);
			image.setBackgroundResource(imgIds[i]);
			// Captured as a final copy so each listener keeps its own page index.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("webUrl", advViewUrl.get(index));
					intent.putExtra("pageName", advViewUrl.get(index));
					startActivity(intent);
				}
			});
			
			contentLayout.addView(image);
			pageViews.add(contentLayout);
		}
		// 主要是设置参数
		imageViews = new ImageView[pageViews.size()];
		this.viewPager.setLayoutParams(vc);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	// 给那几个圆点放图片
	public void buildPointIcon() {
		// The values are raw pixels, since LayoutParams take pixels. The first dot starts focused
		// to match the pager's initial page 0.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(15, 15, 1);
		mParams.setMargins(7, 0, 7, 0);
		for (int i = 0; i < pageViews.size(); i++) {

			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.viewpage_point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.viewpage_point_normal);
			}
			pointGroup.addView(imageViews[i]);
		}
	}
	
	/**
	 * Records the keyword in history before opening the results. The source argument tags where
	 * the search came from.
	 */
	private void goToSearch(String source, String keyword) {
		UtilLog.d(TAG,
				"Search list clicked: " + keyword);

		dao.insert(keyword, new Date(), UserData.userInfo.getUserId(), TempData.countryType,
				"");
		Intent intent = new Intent(this.getActivity(), SearchMainFragmentActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	//搜索
	private void search() {
		String keyword = searchWord.getText().toString().trim();

		// Checks run on the trimmed text: empty asks for a keyword, "a" is too short, and "ab"
		// goes ahead.
		if ("".equals(keyword)) {
			Utilities.showWarn(getActivity(), getResources().getString(R.string.inputkeyword));
		} else if (keyword.length() < 2) {
			Utilities.showWarn(getActivity(), "Please ensure keyword size>=2");
		} else {
			KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
			goToSearch(source, keyword);
		}
	}

	//UI事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.searchBut:
				search();
				break;
			case R.id.cancelSearch:
				hideSearchEngine();
				break;
			case R.id.voice:
				// 检测是否有语音识别软件，如果有则调用
				PackageManager pm = getActivity().getPackageManager();
				List<ResolveInfo> activities =
						pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
								0);
				if (activities.size() == 0) {
					Utilities.showInfo(getActivity(), "There is no Voice Recognize application.");
					return;
				} else {
					// 启动一个能够处理ACTION_RECOGNIZE_SPEECH意图的Activity
					Intent intent1 = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// 设置语言模式LANGUAGE_MODE_FREE_FORM
					intent1.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// 设置出现在对话框中的提示信息
					intent1.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");// 提示信息
					// The result comes back to onActivityResult under
					// REQUEST_CODE_VOICE_RECOGNIZE.
					startActivityForResult(intent1, REQUEST_CODE_VOICE_RECOGNIZE);
				}
				break;
			case R.id.barcode:
				// The scanner is started from onPermissionGranted only after the camera permission
				// is granted.
				requestCameraPermission();
				break;
			case R.id.news:
				Intent intentNew = new Intent();
				intentNew.setClass(getActivity(), NewsMainActivity.class);
				startActivity(intentNew);
				break;
		}
	}

	@Override
	public void onPermissionGranted(int permsRequestCode) {
		UtilLog.d("Permission", "onPermissionGranted(): requestCode = " + permsRequestCode);
		switch (permsRequestCode) {
			// 13 is the request code this fragment's camera-permission request reports back. The
			// scan's search is tagged BARCODE where it is confirmed, so later typed searches keep
			// their own source.
			case 13:
				// The scan result comes back to onActivityResult under REQUEST_CODE_BARCODE_SCAN,
				// which is 0.
				startActivityForResult(new Intent(getActivity(),
						BarcodeActivity.class), REQUEST_CODE_BARCODE_SCAN);
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// The recognizer returns candidate phrases. The user picks one in a list dialog, and the
		// pick is searched with the VOICE tag.
		if (requestCode == REQUEST_CODE_VOICE_RECOGNIZE && resultCode == getActivity().RESULT_OK) {
			if (data != null) {
				// 取得语音的字符
				final ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches.size() > 0) {
					Utilities.showListDialog(getActivity(), "Product Search", matches, -1, false, new Utilities.OnSelectInListDialogListener() {

						@Override
						public void onSelect(int index) {
							String keyword = matches.get(index);

							goToSearch("VOICE", keyword);
						}
					});
                    // This path returns early after calling super, so super is not called a second
                    // time at the end.
                    super.onActivityResult(requestCode, resultCode, data);
					return;
				} else {
					// 提示
					Utilities.showInfo(getActivity(), "Failed to recognazie voice.");
				}
			} else {
				// 提示
				Utilities.showInfo(getActivity(), "Failed to recognazie voice.");
			}
		} else if (requestCode == REQUEST_CODE_BARCODE_SCAN && resultCode == getActivity().RESULT_OK) {
			if (data != null) {
				String scanBarcode = data.getStringExtra("result");
				// The scanned text is not searched straight away; the bottom dialog asks the user
				// to confirm it first.
				contactPoPWindow(scanBarcode);
			} else {
				if (resultCode == getActivity().RESULT_CANCELED) {
					Utilities.showInfo(getActivity(), "Failed to scan barcode.");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateUI(Integer requestSign, Map<String, ?> result) {
		super.updateUI(requestSign, result);
		String returnState = result.get("result").toString();
		JSONObject jo;
		try {
			//判断返回状态值
            switch (requestSign) {
			case 109: {
				// Suggestion replies are not JSON and are parsed with regular expressions. The
				// list is shown only if names were found, the box is not empty and the reply's
				// keyword equals the current text ignoring case. For example, a late reply for "c"
				// is dropped once the box reads "ca".
				if (TaskResult.NOT_JSON_RESULT.equals(result.get("status"))) {
					String keyword = (String) result.get("message");
					String currentKeyword = searchWord.getText().toString().trim();
					String[] reName = parseProductSuggestion(returnState);
					String[] reCat = getCat(returnState);
					if (reName != null && currentKeyword.length() > 0 && keyword.equalsIgnoreCase(currentKeyword)) {
						showSuggestList(reName, reCat);
					}
				} else {
					UtilLog.d(returnState);
				}
				break;
			}
			case 110:
				if (TaskResult.OK.equals(result.get("status"))) {
					jo = new JSONObject(returnState).getJSONObject("data");
					// If any of the three keys is missing, the defaults from buildViewPager stay
					// in place.
					if (jo.has("renewSolv") && jo.has("cloud") && jo.has("esolution")) {
						advViewUrl.clear();
						advViewUrl.add(jo.getString("renewSolv"));
						advViewUrl.add(jo.getString("cloud"));
						advViewUrl.add(jo.getString("esolution"));
					}
				}
				break;
			case 600:
				loading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(result.get("status"))) {
					jo = new JSONObject(returnState);
					String status = jo.getString("status");
					if (status.equalsIgnoreCase("success")) {
						String jsonData = jo.getString("data");
						// The data is cached before the list is built, so later views skip the
						// request.
						TempData.tempVendConfigCats = jsonData;
						buildConfigView(jsonData);
					} else{
						String errorId = jo.getString("errorMessage");
                        // An empty error message is replaced with a generic server error text.
                        String errorInfo = StringUtil.isEmpty(errorId) ? "The server error." : errorId;
						Utilities.showErr(this.getActivity(), errorInfo);
					}
                } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(getActivity(), returnState, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this.getActivity(), returnState);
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
	 * Captures the text between s="[\" and \"]";c and splits it on \",\" . For example,
	 * s="[\"ab\",\"cd\"]";c gives [ab, cd]. The capture is greedy, and when the pattern matches
	 * more than once the loop keeps the last match; with no match the result is null.
	 */
	private String[] parseProductSuggestion(String rssData) {
		Pattern pattern = Pattern.compile("s=\"\\[\\\\\"(.*)\\\\\"\\]\";c");
		Matcher matcher = pattern.matcher(rssData);
		String[] sugestNames = null;
		while (matcher.find()) {
			String str = matcher.group(1);
			String[] names = str.split("\\\\\",\\\\\"");
			sugestNames = names;
		}
		return sugestNames;
	}

	/**
	 * Same scheme for the c="[\"...\"]" part, giving the category ids that showSuggestList pairs
	 * with names. It returns null when the part is absent, which showSuggestList handles.
	 */
	private String[] getCat(String rssData) {
		Pattern pattern = Pattern.compile("c=\"\\[\\\\\"(.*)\\\\\"\\]\"");
		Matcher matcher = pattern.matcher(rssData);
		String[] catIds = null;
		 while (matcher.find()) {
			 String str = matcher.group(1);
			 String[] names = str.split("\\\\\",\\\\\"");
			 catIds = names;
		  }
		 return catIds;
	}

	/**
	 * Shows a bottom dialog with the scanned text. Outside touches and the back key cannot close
	 * it, so only its two buttons dismiss it; confirming searches with the BARCODE tag.
	 */
	private void contactPoPWindow(final String keyword) {
		final Dialog dlg = new Dialog(getActivity(), R.style.Dialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_pop, null);
		// The minimum width is the screen width, so the dialog spans the full width.
		layout.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(getActivity()));
		Window win = dlg.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.AnimationTop);
		// 设置点击外部不可取消
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		dlg.show();

		TextView scanMessage = (TextView) layout.findViewById(R.id.showKeyword);
		scanMessage.setText(keyword);

		Button goSearch = (Button) layout.findViewById(R.id.toSearch);
		Button cancelSearch = (Button) layout.findViewById(R.id.cancelSearch);
		//取消
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		//确认
		goSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				goToSearch("BARCODE", keyword);
			}
		});
	}

	/**
	 * Clears the container, then adds one row per array element, each parsed by Gson into
	 * VendConfigCatsEntity and showing the vendor name and an icon loaded by ImageLoader. Clearing
	 * first keeps repeated calls from duplicating rows. A parse error stops the loop and leaves
	 * the rows built so far; null input does nothing.
	 */
	public void buildConfigView(String jsonData) {
		if (jsonData != null) {
			try {
				showConfig.removeAllViews();
				JSONArray array = new JSONArray(jsonData);
				LayoutInflater inflater = null;
				for (int i = 0; i < array.length(); i++) {
					String vendContent = array.getString(i);
					GsonBuilder gb = new GsonBuilder();
					Gson gson = gb.create();
					final VendConfigCatsEntity vendConfigCats = gson.fromJson(vendContent,
							VendConfigCatsEntity.class);
					inflater = this.getActivity().getLayoutInflater();
					View lineView = inflater.inflate(R.layout.index_line_view, null);

					ImageView icon = (ImageView) lineView.findViewById(R.id.showIcon);
					TextView lable = (TextView) lineView.findViewById(R.id.showLable);
					lable.setText(vendConfigCats.getVendName());
					ImageLoader imgLoader = ImageLoader.getInstance();
					imgLoader.displayImage(vendConfigCats.getIconUrl(), icon,
                            MyApplication.pictureDisplayImageOptions);

					// The entity is captured per row, so each row opens CategoriesActivity with
					// its own vendor.
					lineView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), CategoriesActivity.class);
							intent.putExtra("vendConfigCats", vendConfigCats);
							startActivity(intent);
						}
					});
					showConfig.addView(lineView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the page dots in step with the carousel. Only onPageSelected acts: it marks the dot
	 * for the selected page focused and all other dots normal.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.viewpage_point_focused);

                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.viewpage_point_normal);
                }
            }
        }
	}

}
