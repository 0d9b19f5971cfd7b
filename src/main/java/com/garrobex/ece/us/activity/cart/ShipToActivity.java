/*
 * Lets the user pick a ship-to location from one of two tabbed sub-fragments (RS and EU) and hands
 * the choice back to the calling screen. onCreate reads the intent extras (PO-submission launch,
 * end-customer flag, preselected type and location), then initTitleBar and initTabBar build the
 * header and decide which fragment is shown. The EU sub-fragment calls prepareGoBack with the
 * tapped location. That method either returns the choice at once as the activity result, or, when
 * launched from PO submission with pending parameters in TempData, rewrites those parameters,
 * posts them, and finishes only when updateUI sees a success response for request 331. The public
 * fields hold the selection and flags that the EU fragment reads.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShipToActivity extends MyFragmentActivity implements ServerCallBackListener
{
	/**
	 * Set from the "fromSubmitPo" extra. It decides whether prepareGoBack posts the updated PO
	 * parameters before finishing or returns the selection right away.
	 */
	private boolean fromSubmitPo = false;

	private LinearLayout tab_bar;
	private Button mRS;
	private Button mEU;

	private FragmentManager fragmentManager;

	/**
	 * 0 means the RS tab and 1 means the EU tab. It starts at 1 only when the incoming
	 * SelectedShipLocType is "EU" in any case, and changeFragment updates it on every switch.
	 */
	private int currentIndex = 0;

	private ShipToRSSubFragment mRSFragment;
	private ShipToEUSubFragment mEUFragment;

	private TextView euManage;

	/**
	 * Public so the EU fragment can compare each loaded row's locNo against it to preselect that
	 * row. prepareGoBack replaces it, and it is sent back in the result.
	 */
	public ContactInPoDataEntity selectedShipToLocation = null;

	public String selectedShipLocType = null;
	
	/**
	 * Read by the EU fragment to choose which list endpoint it calls, and by showEU to keep the
	 * Manage link hidden.
	 */
	public boolean hasEndCustomer = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_ship_to);
		
		fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager may still hold fragments added
		// earlier under these tags. Looking them up here lets changeFragment show them instead of
		// adding duplicates. On a fresh start both are null.
		mRSFragment = (ShipToRSSubFragment) fragmentManager.findFragmentByTag("ShipToRSSubFragment");
		mEUFragment = (ShipToEUSubFragment) fragmentManager.findFragmentByTag("ShipToEUSubFragment");
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		fromSubmitPo = getIntent().getBooleanExtra("fromSubmitPo", false);
		
		hasEndCustomer=getIntent().getBooleanExtra("HasEndCustomer", false);
		
		if (getIntent().hasExtra("SelectedShipLocType"))
		{
			selectedShipLocType = getIntent().getStringExtra("SelectedShipLocType");
		}
		// The comparison ignores case, so "eu" also opens the EU tab.
		if (!StringUtil.isEmpty(selectedShipLocType) && "EU".equalsIgnoreCase(selectedShipLocType))
		{
			currentIndex = 1;
		}
		if (getIntent().hasExtra("SelectedShipToLocation"))
		{
			selectedShipToLocation = (ContactInPoDataEntity) getIntent().getSerializableExtra("SelectedShipToLocation");
		}

		// initTitleBar must run before initTabBar. showRS, showEU and the restricted branch all
		// change euManage's visibility, and euManage stays null until initTitleBar looks it up.
		initTitleBar();

		initTabBar();
	}

	private void initTitleBar()
	{
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing here sets no result, so the caller receives RESULT_CANCELED.
				ShipToActivity.this.finish();
			}
		});

		euManage=(TextView)findViewById(R.id.rightText);
		// Starts hidden; only showEU can make it visible.
		euManage.setVisibility(View.INVISIBLE);
		euManage.setText(getResources().getString(R.string.manage));

		LinearLayout rightBT = (LinearLayout) findViewById(R.id.rightInHeaderView);
		rightBT.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Null until the EU tab has been shown or restored, so a tap before then does
				// nothing.
				if(mEUFragment!=null)
				{
					mEUFragment.goToManage();
				}
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.shipTo));

		findViewById(R.id.title_line).setVisibility(View.GONE);
	}

	private void initTabBar()
	{
		tab_bar = (LinearLayout) findViewById(R.id.tab_bar);

		mRS = (Button) findViewById(R.id.rs);
		mRS.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showRS();
			}
		});

		mEU = (Button) findViewById(R.id.eu);
		mEU.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showEU();
			}
		});

		
		// Users without the ship-to-end-user right get no tab bar and only the RS fragment. In
		// this branch currentIndex and an "EU" preselection are not consulted.
		if(!UserData.userInfo.getRights().isCanShiptoEndUser())
		{
			tab_bar.setVisibility(View.GONE);
			euManage.setVisibility(View.INVISIBLE);
			
			if(getCurrentFocus()!=null)
			{
				((InputMethodManager)ShipToActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			
			// A restored RS fragment is shown as it is. Otherwise a new one is added under its tag
			// so a later recreation can find it.
			if(mRSFragment!=null && mRSFragment.isAdded())
			{
				fragmentTransaction.show(mRSFragment);
			}
			else
			{
				mRSFragment=new ShipToRSSubFragment();
				fragmentTransaction.add(R.id.content, mRSFragment,"ShipToRSSubFragment");
			}

			// Lets the commit go through even after the activity state has been saved, at the cost
			// that the change may not survive a restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
		else
		{
			tab_bar.setVisibility(View.VISIBLE);
			if (currentIndex == 1)
			{
				showEU();
			}
			else
			{
				showRS();
			}
		}
	}

	/**
	 * Any index other than 0 or 1 leaves both buttons unchanged.
	 */
	private void setTabBarSelect(int index)
	{
		if (index == 0)
		{
			mRS.setSelected(true);
			mEU.setSelected(false);
		}
		else if (index == 1)
		{
			mRS.setSelected(false);
			mEU.setSelected(true);
		}
	}

	// Returns true when the fragment for the index was newly added
	private boolean changeFragment(int updateIndex)
	{
		boolean justCreated = false;

		// Hides the keyboard before switching so it does not stay open over the other tab.
		if(getCurrentFocus()!=null)
		{
			((InputMethodManager)ShipToActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

		currentIndex=updateIndex;
		// Both existing fragments are hidden first, then the target is shown or added in the same
		// transaction, so only one is visible after the commit.
		hideFragment(fragmentTransaction);

		switch (updateIndex)
		{
		case 0:

			// isAdded also catches a fragment object that exists but is no longer in the manager.
			// Such an instance is replaced rather than shown.
			if (mRSFragment == null || !mRSFragment.isAdded())
			{
				mRSFragment=new ShipToRSSubFragment();
				fragmentTransaction.add(R.id.content, mRSFragment,"ShipToRSSubFragment");

				justCreated = true;
			}
			else
			{
				fragmentTransaction.show(mRSFragment);
			}

			break;

		case 1:

			if (mEUFragment == null || !mEUFragment.isAdded())
			{
				mEUFragment=new ShipToEUSubFragment();
				fragmentTransaction.add(R.id.content, mEUFragment,"ShipToEUSubFragment");

				justCreated = true;
			}
			else
			{
				fragmentTransaction.show(mEUFragment);
			}
			break;
		}

		fragmentTransaction.commitAllowingStateLoss();

		return justCreated;
	}

	private void hideFragment(FragmentTransaction fragmentTransaction)
	{
		if (mRSFragment != null)
		{
			fragmentTransaction.hide(mRSFragment);
		}
		if (mEUFragment != null)
		{
			fragmentTransaction.hide(mEUFragment);
		}
	}

	private void showRS()
	{
		euManage.setVisibility(View.INVISIBLE);
		setTabBarSelect(0);
		changeFragment(0);
	}

	private void showEU()
	{
		// The Manage link appears on the EU tab only when there is no end customer. With an end
		// customer it stays hidden.
		if(hasEndCustomer)
		{
			euManage.setVisibility(View.INVISIBLE);
		}
		else
		{
			euManage.setVisibility(View.VISIBLE);
		}
		
		
		setTabBarSelect(1);
		changeFragment(1);
	}

	/**
	 * Called by the EU fragment with the tapped location and the type "EU".
	 */
	public void prepareGoBack(ContactInPoDataEntity selectLocation, String locType)
	{
		selectedShipToLocation = selectLocation;
		selectedShipLocType = locType;

		// If the activity was launched from PO submission but TempData.tempUpdatePoInfoParameter
		// is null, control falls to the else branch and the selection is returned without a server
		// call.
		if (fromSubmitPo && TempData.tempUpdatePoInfoParameter != null)
		{

			List<BasicNameValuePair> updatePoInfoParameter = new ArrayList<BasicNameValuePair>();

			// Rebuilds the list in its original order. Each ship-to pair whose trimmed name
			// matches case-insensitively gets the chosen location's value, shipToLocType gets
			// locType, and every other pair is copied as is. Names not already present are not
			// added. Example: [poNo=1, shipToCity=A] with a location in city B becomes [poNo=1,
			// shipToCity=B].
			for (BasicNameValuePair basicNameValuePair : TempData.tempUpdatePoInfoParameter)
			{
				if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToLocNo"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToLocNo", selectedShipToLocation.locNo));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToLocName1"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToLocName1", selectedShipToLocation.locName1));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToLocName2"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToLocName2", selectedShipToLocation.locName2));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToAddress1"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToAddress1", selectedShipToLocation.address1));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToAddress2"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToAddress2", selectedShipToLocation.address2));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToCity"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToCity", selectedShipToLocation.city));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToState"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToState", selectedShipToLocation.state));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToZip"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToZip", selectedShipToLocation.zipCode));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToCountry"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToCountry", selectedShipToLocation.country));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToLocType"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToLocType", selectedShipLocType));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToContactName"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToContactName", selectedShipToLocation.contactName));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToContactPhone"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToContactPhone", selectedShipToLocation.phone));
				}
				else if (basicNameValuePair.getName().trim().equalsIgnoreCase("shipToContactEmail"))
				{
					updatePoInfoParameter.add(new BasicNameValuePair("shipToContactEmail", selectedShipToLocation.email));
				}
				else
				{
					updatePoInfoParameter.add(basicNameValuePair);
				}
			}

			// The shared list is cleared and refilled in place rather than reassigned, so every
			// reference to this list object sees the new values.
			TempData.tempUpdatePoInfoParameter.clear();
			TempData.tempUpdatePoInfoParameter.addAll(updatePoInfoParameter);

			XUtilsHttpRequestTool xUtilsHttpRequestTool = XUtilsHttpRequestTool.getInstance(ShipToActivity.this.getApplicationContext());

			// Request id 331 routes the response to this activity's updateUI. The activity stays
			// open until that response arrives.
			xUtilsHttpRequestTool.httpPostRequst(331, Config.baseUrls + "/ec-mobile-new/mobile/newCart.do?method=updatePoInfo", TempData.tempUpdatePoInfoParameter,
					ShipToActivity.this);
			startProgress();
		}
		else
		{
			// Uses the same result keys as the PO path in updateUI, without "PoInfo".
			Intent intentResult = new Intent();
			intentResult.putExtra("SelectedShipToLocation", selectedShipToLocation);
			intentResult.putExtra("ShipLocType", selectedShipLocType);
			setResult(Activity.RESULT_OK, intentResult);
			finish();
		}
	}

	@Override
	public void updateUI(Integer requestId, Map<String, ?> resultMap)
	{
		// resultMap must contain "result". If it is missing, toString throws here, outside the try
		// block.
		String result = resultMap.get("result").toString();

		try
		{

			// Only request 331 is handled; any other id is ignored.
			if (requestId == 331)
			{
				stopProgress();
				if (TaskResult.OK.equals(resultMap.get("status")))
				{
					JSONObject jsonObject = new JSONObject(result);

					// On success, the raw "data" string goes back as PoInfo together with the
					// selection. On failure the activity stays open so the user can pick again.
					if (jsonObject.getString("status").equalsIgnoreCase("success"))
					{
						String data = jsonObject.getString("data");

						Intent intentResult = new Intent();
						intentResult.putExtra("PoInfo", data);
						intentResult.putExtra("SelectedShipToLocation", selectedShipToLocation);
						intentResult.putExtra("ShipLocType", selectedShipLocType);
						setResult(Activity.RESULT_OK, intentResult);
						finish();

					}
					else
					{
						String errorMessage = jsonObject.getString("errorMessage");
						if (StringUtil.isEmpty(errorMessage))
						{
							// Falls back to a fixed message when the server sends an empty
							// errorMessage.
							errorMessage = "The server error.";
						}
						Utilities.showErr(ShipToActivity.this, errorMessage);
					}
				}
				else if (TaskResult.CANCELLED.equals(resultMap.get("status")))
				{
					// Canceled
					Toast.makeText(ShipToActivity.this, result, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Utilities.showErr(ShipToActivity.this, result);
				}

			}
		}
		catch (Exception e)
		{
			// JSON errors, such as a missing "status", "data" or "errorMessage", end up here and
			// are only printed. Progress has already been stopped and the activity stays open.
			e.printStackTrace();
		}
	}
}
