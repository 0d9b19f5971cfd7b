/*
 * Lets the user edit order search criteria on two tabs, a quick search and an advanced search,
 * each shown by its own fragment inside the content container. onCreate reads the incoming
 * criteria and the tab choice from the launching intent, then opens the matching tab. Each tab
 * button first marks itself selected, then hides both fragments and adds or shows the chosen one.
 * The two criteria objects are public fields. Each save method hands one of them back as the
 * activity result, with a flag saying which search kind to use, and then closes the screen.
 */
package com.garrobex.ece.us.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.vo.OrderAdvanceSearch;
import com.garrobex.ece.us.vo.OrderQuickSearch;

public class OrderActivity extends MyFragmentActivity
{



	private Button quickSearchBtn;
	private Button advanceSearchBtn;
	private FragmentManager fragmentManager;
	private QuickSearchOrderFragment quickSearchFragment;
	private AdvanceSearchOrderFragment advanceSearchFragment;
	/**
	 * Both start as empty criteria and are replaced by the intent's copies when the caller passes
	 * them.
	 */
	public OrderQuickSearch quickSearch = new OrderQuickSearch();
	public OrderAdvanceSearch advanceSearch = new OrderAdvanceSearch();
	/**
	 * currentIndex 0 means quick search and 1 means advanced search; both defaults select the
	 * advanced tab.
	 */
	private boolean useAdvanceSearch = true;
	private int currentIndex = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.order);
		fragmentManager = this.getSupportFragmentManager();
		// Looking up fragments by tag picks up instances the fragment manager restored after the
		// activity was recreated, so they are hidden or shown instead of being stacked under new
		// copies; these tags must match the ones used in changeFragment.
		quickSearchFragment = (QuickSearchOrderFragment)fragmentManager.findFragmentByTag("QuickSearchOrderFragment");
		advanceSearchFragment = (AdvanceSearchOrderFragment)fragmentManager.findFragmentByTag("AdvanceSearchOrderFragment");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		this.initTitleBar();
		
		
		quickSearchBtn = (Button)findViewById(R.id.quickSearch);
		quickSearchBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showQuickSearchFragment();
				
			}
		});
		
		advanceSearchBtn = (Button)findViewById(R.id.advanceSearch);
		advanceSearchBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAdvanceSearchOrderFragment();
				
			}
		});
		
		try {
			// Without this extra the advanced tab opens, because the field defaults to true.
			if (this.getIntent().hasExtra("UseAdvanceSearch"))
			{
				useAdvanceSearch = this.getIntent().getBooleanExtra("UseAdvanceSearch", true);
			}
			if (this.getIntent().hasExtra("QuickSearch"))
			{
				quickSearch = (OrderQuickSearch)this.getIntent().getSerializableExtra("QuickSearch");
			}
			if (this.getIntent().hasExtra("AdvanceSearch"))
			{
				advanceSearch = (OrderAdvanceSearch)this.getIntent().getSerializableExtra("AdvanceSearch");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Being in finally, a tab is opened even if reading an extra throws, for example when
			// a serializable extra has another class; the affected criteria then stay as they
			// were. Example: UseAdvanceSearch false gives currentIndex 0 and the quick tab.
			if (useAdvanceSearch)
			{
				currentIndex = 1;
			} else {
				currentIndex = 0;
			}
			
			if (currentIndex == 1) {
				showAdvanceSearchOrderFragment();
			} else {
				showQuickSearchFragment();
			}
		}
		

	}
	
	public void saveQuickSearchCriteria()
	{
		Intent result = new Intent();
		// The flag tells the caller which criteria to read back; only the quick criteria are
		// attached here.
		result.putExtra("UseAdvanceSearch", false);
		result.putExtra("QuickSearch", quickSearch);
		setResult(RESULT_OK, result);
		finish();
		
	}
	
	public void saveAdvanceSearchCriteria()
	{
		Intent result = new Intent();
		result.putExtra("UseAdvanceSearch", true);
		result.putExtra("AdvanceSearch", advanceSearch);
		setResult(RESULT_OK, result);
		finish();
	}


	private void initTitleBar()
	{
		
		LinearLayout left = (LinearLayout)findViewById(R.id.leftInHeaderView);
		
		left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.editSearchCriteria));
		
		View temp = findViewById(R.id.title_line);
		temp.setVisibility(View.GONE);
		
		
	}

	
	/**
	 * Any index other than 0 or 1 leaves both buttons as they were.
	 */
	private void setTabBarSelect( int index)
	{
		
		if (index ==  0)
		{
			quickSearchBtn.setSelected(true);
			advanceSearchBtn.setSelected(false);
		
		} else if (index == 1) {
			quickSearchBtn.setSelected(false);
			advanceSearchBtn.setSelected(true);
		}
		
	}
	

	/**
	 * change fragment
	 * @param index tabBtn index
	 * @return is the first time to add
	 */
	private boolean changeFragment(int index) 
	{
		// Hides the soft keyboard of the focused view first, so it does not stay open over the tab
		// being switched in.
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));  
		if (getCurrentFocus() != null) { 
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		boolean isFristTimeAdd = false;
		FragmentTransaction fragmentTran = fragmentManager.beginTransaction();
		currentIndex = index;
		// Both fragments are hidden before the chosen one is added or shown, so only the selected
		// tab's fragment is visible after the commit.
		this.hideFragment(fragmentTran);
		switch (index) {
		case 0: // quick search
			// A held reference that is not added, such as one dropped after the activity
			// restarted, is replaced by a new fragment; the returned flag is true only on this add
			// path.
			if (quickSearchFragment == null || !quickSearchFragment.isAdded()) {
				quickSearchFragment = new QuickSearchOrderFragment();
				fragmentTran.add(R.id.content, quickSearchFragment, "QuickSearchOrderFragment");
				isFristTimeAdd = true;
			} else {
				fragmentTran.show(quickSearchFragment);
			}
			break;
		case 1: // advance search
			if (advanceSearchFragment == null
					|| !advanceSearchFragment.isAdded()) {
				advanceSearchFragment = new AdvanceSearchOrderFragment();
				fragmentTran.add(R.id.content, advanceSearchFragment,
						"AdvanceSearchOrderFragment");
				isFristTimeAdd = true;
			} else {
				fragmentTran.show(advanceSearchFragment);
			}
			break;
			
		}
		// commitAllowingStateLoss lets the switch run even after the activity state was saved, at
		// the cost of the change being lost if that saved state is restored later.
		fragmentTran.commitAllowingStateLoss();
		return isFristTimeAdd;
		
	}

	private void hideFragment(FragmentTransaction ft) {
		
		if (quickSearchFragment != null) {
			ft.hide(quickSearchFragment);
		}
		if (advanceSearchFragment != null)
		{
			ft.hide(advanceSearchFragment);
		}
		
	}
	
	
	private void showQuickSearchFragment()
	{
		this.setTabBarSelect(0);
		this.changeFragment(0); 
	}
	
	private void showAdvanceSearchOrderFragment()
	{
		this.setTabBarSelect(1);
		this.changeFragment(1); 
	}
	
	
}
