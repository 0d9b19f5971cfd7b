/*
 * Hosts the news list and a right-side sliding filter panel, and keeps the shared search map that
 * list fragments are built from. The map holds the category id and name, the favourites flag and
 * the keywords. The header toggles a keyword box, opens the filter panel, and on search builds a
 * new NewsListFragment; switchContent swaps it in, updates the title note and merges the given map
 * into searchMap. The list fragment calls showRightView with the loaded categories, which refills
 * TempData and recreates the filter fragment, and it calls setTitle with the result count.
 */
package com.garrobex.ece.us.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.vo.CategoryItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsMainActivity extends SlidingFragmentActivity implements  View.OnClickListener{
	public DisplayMetrics dm;
	private TextView title;
	private TextView titleNote;

	public ImageView searchBut;// search button
	private TextView clear;// clear button of the keyword input

	private RelativeLayout inputKeywordView;// parent view of the keyword input
	private EditText keyword;
	private Button searchButton;

	protected SlidingMenu leftRightSlidingMenu;//Sliding screen object
	private Fragment mContent;

	/**
	 * Current search state; its key spellings must match the ones NewsListFragment reads.
	 */
	private HashMap<String,Object> searchMap = new HashMap<String,Object>();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.news_main);
		
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		titleNote = (TextView) findViewById(R.id.titleNote);
		titleNote.setVisibility(View.VISIBLE);
		
		
		titleNote.setText("(All)");
		title.setText("SYNdicate");
		// Defaults that getNews turns into an unfiltered query, since id "all" is sent as an empty
		// catId.
		searchMap.put("categetroyName", "All");
		searchMap.put("categetroyId", "all");
		searchMap.put("isSelectFav", false);
		searchMap.put("keywords", "");

		// init sliding menu
		initLeftRightSlidingMenu();

		((ImageView) findViewById(R.id.filterBut))
				.setOnClickListener(this);
		clear = ((TextView) findViewById(R.id.clear));
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword.setText("");
			}
		});

		searchBut = ((ImageView) findViewById(R.id.searchBut));
		searchBut.setOnClickListener(this);
		inputKeywordView = (RelativeLayout) findViewById(R.id.inputKeywordView);
		keyword = (EditText) findViewById(R.id.keyword);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the keyword box has text.
				if (s.length() == 0)
					clear.setVisibility(View.GONE);
				else
					clear.setVisibility(View.VISIBLE);
			}

		});

	}

	private void initLeftRightSlidingMenu() {
		Fragment content = new NewsListFragment();
		// The first list fragment uses searchMap as seeded in onCreate: all categories, no keywords.
		mContent = NewsListFragment.newInstance(searchMap);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// create the menu sidebar
		setBehindContentView(R.layout.search_left);// 设置滑动时拉出的View的xml
		leftRightSlidingMenu = getSlidingMenu();
		leftRightSlidingMenu.setMode(SlidingMenu.RIGHT);
		leftRightSlidingMenu
				.setBehindOffsetRes(R.dimen.slidingmenu_filterSet);// 设置离左侧预留多少位置
		leftRightSlidingMenu.setFadeDegree(0.35f);
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		leftRightSlidingMenu.setFadeEnabled(true);
		leftRightSlidingMenu.setBehindScrollScale(0.333f);
		leftRightSlidingMenu.setSecondaryMenu(R.layout.main_right_layout);// Right Sliding

		// Starts the filter panel with an empty list; this also empties TempData, so the list
		// fragment's cache check finds no categories and requests them.
		List<CategoryItemEntity> temp = new ArrayList<CategoryItemEntity>();
		showRightView(temp);
	}

	
	public void showRightView(List<CategoryItemEntity> entitys){
		// Copies the entries into the shared TempData list, then replaces the right panel with a
		// new NewFilterFragment on every call.
		TempData.tempCategoryData.clear();
		TempData.tempCategoryData.addAll(entitys);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag = new NewFilterFragment();
		transaction.replace(R.id.main_right_fragment, mFrag);
		transaction.commit();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.filterBut:// Show filter option
			leftRightSlidingMenu.showSecondaryMenu(true);// sliding menu filter
			break;
		case R.id.searchBut:// Search button, show input keyword view
			// Toggles the keyword box; hiding it also clears the typed keyword.
			if (inputKeywordView.getVisibility() == View.GONE) {
				searchBut.setImageResource(R.drawable.search_header_focus);
				inputKeywordView.setVisibility(View.VISIBLE);
			} else {
				searchBut.setImageResource(R.drawable.search_header);
				inputKeywordView.setVisibility(View.GONE);
				keyword.setText("");
			}
			break;
		case R.id.searchButton:// Search key words, switch list
			// searchMap goes both to the new fragment and to switchContent, which stores the
			// trimmed keywords under "keywords".
			Fragment myFragment = NewsListFragment.newInstance(searchMap);
			if (myFragment != null) {
				switchContent(myFragment,searchMap);
			}
			break;
		default:
			break;
		}
	}
	
	public void setTitle(String countNote){
		// isSelectFav must hold a Boolean; null counts as false.
		if(searchMap.get("isSelectFav")!=null && (Boolean)searchMap.get("isSelectFav")){
			titleNote.setText("(Your Favorite eNews, " + countNote + ")");
		}else{
			titleNote.setText("(" + searchMap.get("categetroyName") + ", " + countNote + ")");
		}
	}

	/**
	 * @param fragment　
	 *            The new content to display.
	 */
	public void switchContent(Fragment fragment, HashMap<String,Object> map) {
		// The title note shows the category name when there is one. Favourites mode then overrides
		// it, and also clears and hides the keyword box and the search button.
		if(map.get("categetroyName")!=null && !"".equals(map.get("categetroyName")+""))
			titleNote.setText("(" + map.get("categetroyName") + ")");
		if(map.get("isSelectFav")!=null && (Boolean)map.get("isSelectFav")){
			keyword.setText("");
			searchBut.setImageResource(R.drawable.search_header);
			inputKeywordView.setVisibility(View.GONE);
			titleNote.setText("(Your Favourite eNews)");
			searchBut.setVisibility(View.GONE);
		}else{
			searchBut.setVisibility(View.VISIBLE);
		}
		// The trimmed keywords are written into the incoming map, and then all of its entries
		// overwrite searchMap, so later searches keep this category and favourites flag.
		map.put("keywords", keyword.getText().toString().trim());
		searchMap.putAll(map);
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		// Closes the sliding panel to show the new list.
		getSlidingMenu().showContent();
	}

}
