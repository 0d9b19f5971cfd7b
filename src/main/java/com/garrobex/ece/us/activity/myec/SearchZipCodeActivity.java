/*
 * Looks up addresses by country, state, city and zip, and returns the entry the user picks to the
 * calling activity. onCreate reads the "CountryCode" and "Address" extras and fills the parallel
 * state name/code lists. For US and CA these lists come from resources; for any other country they
 * come from request 805. It then builds the title bar and a list whose header holds the search
 * form. search posts request 809, and updateUI refills the shared datas list that the adapter
 * displays. Picking a result whose zip has no "*" returns it with RESULT_OK. Picking one with "*"
 * loads that entry into the form and searches again.
 */
package com.garrobex.ece.us.activity.myec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.SearchZipListAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.DataParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AddressVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchZipCodeActivity extends MyActivity {

    /**
     * Country code from the caller. It chooses where the state lists come from and is sent with
     * every request.
     */
    private String countryCode;
    private ListView list;
    private SearchZipListAdapter adapter;
    private TextView state;
    private EditText city, zipCode;
    /**
     * Address shown in the form; it comes from the caller or from a result picked for a new
     * search.
     */
    private AddressVo address;
    private LinearLayout listHeader;

    /**
     * listStateName and listStateCode are parallel: the same index names and codes the same state.
     */
    private ArrayList<String> listStateName = new ArrayList<>();
    private ArrayList<String> listStateCode = new ArrayList<>();
    /**
     * State code sent as the "state" search parameter, set from the dialog or from the current
     * address.
     */
    private String mSelectedStateCode = null;
	/**
	 * This list object is shared with the adapter; updateUI clears and refills it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<AddressVo> datas = new ArrayList<AddressVo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_zip_code);
		
		MyApplication.getInstance().addActivity(this);

        if(getIntent().hasExtra("CountryCode")) {
            countryCode = getIntent().getStringExtra("CountryCode");
        }
		
		if(getIntent().hasExtra("Address")) {
            address = (AddressVo) getIntent().getSerializableExtra("Address");
        }

        // State lists are filled before the header is built, because resetAddressData maps the
        // address's state code to a name through them. For countries loaded from the server the
        // lists are still empty here, so the raw code is shown.
        initStateData();
		initNaviBar();
		initControl();
	}
	
	/**
	 *  初始化标题栏
	 */

	private void initNaviBar() {
		LinearLayout normalLeftHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		normalLeftHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchZipCodeActivity.this.finish();
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.title);
		String title = "Lookup Zip Code";
		titleText.setText(title);
	}
	
    private void initControl() {
    	
    	list = (ListView) findViewById(R.id.list);
    	// Passing false keeps the header row from being selectable as a list item.
    	list.addHeaderView(getListHeaderView(), null, false);
    	adapter = new SearchZipListAdapter(SearchZipCodeActivity.this, datas);
    	adapter.setItemClickListener(new SearchZipListAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(AddressVo addressVo) {
                // A blank zip, or one without "*", is treated as a final address and returned to
                // the caller.
                if(StringUtil.isEmpty(addressVo.getZipCode()) || !addressVo.getZipCode().contains("*")) {
                    Intent in = new Intent();
                    in.putExtra("Address", addressVo);
                    SearchZipCodeActivity.this.setResult(Activity.RESULT_OK, in);
                    SearchZipCodeActivity.this.finish();
                } else {
                    // The picked entry replaces the form contents, and the search reruns with its
                    // city and zip and its state code, which resetAddressData sets.
                    address = addressVo;
                    resetAddressData();
                    String city = SearchZipCodeActivity.this.city.getText().toString();
                    String zipCode = SearchZipCodeActivity.this.zipCode.getText().toString();
                    search(city, zipCode);
                }
			}
		});
    	list.setAdapter(adapter);
    }
    
    private View getListHeaderView() {
    	View v = View.inflate(this, R.layout.search_zip_list_header, null);
    	
    	city = (EditText) v.findViewById(R.id.city);
    	zipCode = (EditText) v.findViewById(R.id.zipCode);
    	state = (TextView) v.findViewById(R.id.state);
    	
    	resetAddressData();
    	
    	listHeader = (LinearLayout) v.findViewById(R.id.listHeader);
    	// The results header stays hidden until a search returns at least one entry.
    	listHeader.setVisibility(View.GONE);
    	
    	View stateView = v.findViewById(R.id.stateView);
    	stateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog only opens once state names exist; for remote countries that is after
				// request 805 succeeds.
				if(listStateName.size() > 0) {
					// -1 means no preselected row. Otherwise the current code is matched trimmed
					// and case-insensitively, so " ny" preselects the row coded "NY".
					int selectPos = -1;
					if (!StringUtil.isEmpty(mSelectedStateCode)) {
						for (int i = 0; i < listStateCode.size(); i++) {
							if (listStateCode.get(i).equalsIgnoreCase(
									mSelectedStateCode.trim())) {
								selectPos = i;
								break;
							}
						}
					}
					Utilities.showListDialog(SearchZipCodeActivity.this, "State/Prov", listStateName, selectPos, false,
							new Utilities.OnSelectInListDialogListener() {

								@Override
								public void onSelect(int which) {
									String code = listStateCode.get(which);
									// Picking the state already selected changes nothing; picking
									// a different one stores its code.
									if (mSelectedStateCode == null
											|| !mSelectedStateCode.trim()
												.equalsIgnoreCase(code)) {
										mSelectedStateCode = code;
										String stateName = DataParserUtil
												.getNameFromCode(
														mSelectedStateCode,
														listStateName,
														listStateCode);
										// City and zip are cleared only when a name is found for
										// the new code, so a new state starts a fresh search.
										if (null != stateName) {
											state.setText(stateName);
											city.setText("");
											zipCode.setText("");
										}
									}
									return;
								}
							});
				}
			}
		});
    	
    	View searchBtn = v.findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String tempCity = city.getText().toString();
				String tempZipCode = zipCode.getText().toString();
				String tempState = state.getText().toString();
				// The warning appears only when all three fields are empty. The state field counts
				// here, although the search sends mSelectedStateCode rather than its text.
				if (StringUtil.isEmpty(tempCity)
						&& StringUtil.isEmpty(tempZipCode)
						&& StringUtil.isEmpty(tempState)) {
					Utilities.showWarn(SearchZipCodeActivity.this,
							getResources().getString(R.string.no_search_words));
				}else{
					search(tempCity, tempZipCode);
				}
			}
		});
    	
    	return v;
    }

    /**
     * Does nothing when there is no address. Otherwise the state shows its name if the lists
     * contain its code, and the raw code if not.
     */
    private void resetAddressData() {
        if(null != address) {
            city.setText(address.getCity());
            zipCode.setText(address.getZipCode());
            String stateName = DataParserUtil.getNameFromCode(
                    address.getState(), listStateName, listStateCode);
            if (null != stateName) {
                state.setText(stateName);
            } else {
                state.setText(address.getState());
            }
            mSelectedStateCode = address.getState();
        }
    }

    private void initStateData(){
        if(!StringUtil.isEmpty(countryCode) && "US".equals(countryCode)) {
            String[] codeArray = getResources().getStringArray(R.array.state);
            String[] nameArray = getResources().getStringArray(R.array.USStateName);

            // Codes and names are appended in resource order, so the two arrays must match in
            // length and order for name/code lookups to pair correctly.
            for (String aCodeArray : codeArray) {
                listStateCode.add(aCodeArray);
            }
            for (String aNameArray : nameArray) {
                listStateName.add(aNameArray);
            }
        } else if(!StringUtil.isEmpty(countryCode) && "CA".equals(countryCode)) {
            String[] codeArray = getResources().getStringArray(R.array.province);
            String[] nameArray = getResources().getStringArray(R.array.CAStateName);

            for (String aCodeArray : codeArray) {
                listStateCode.add(aCodeArray);
            }
            for (String aNameArray : nameArray) {
                listStateName.add(aNameArray);
            }
        } else {
            // A missing country, or one other than US or CA, loads its states from the server.
            getStates();
        }
	}

    /**
     * Sends the country, city, zip and selected state code; the reply arrives in updateUI as code
     * 809.
     */
    public void search(String city, String zipCode) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("country", countryCode));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("state", mSelectedStateCode));
        params.add(new BasicNameValuePair("zip", zipCode));
        String httpUrls = Config.httpsUrls + "/ec-mobile-new/mobile/address.do?method=lookupAddress";
        XUtilsHttpRequestTool httpRequestTool = XUtilsHttpRequestTool
                .getInstance(getApplicationContext());
        startProgress(httpRequestTool.httpPostRequst(809, httpUrls,
                params, this));
    }
	/**
	 * Requests the state list for countryCode; the reply arrives in updateUI as code 805.
	 */
	public void getStates(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("country", countryCode));
		String httpUrls = Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=getStatesByCountry";
		XUtilsHttpRequestTool httpRequestTool = XUtilsHttpRequestTool
				.getInstance(getApplicationContext());
		startProgress(httpRequestTool.httpPostRequst(805, httpUrls,
				params, this));
	}

	@Override
	public void updateUI(Integer what, Map<String, ?> body) {
		super.updateUI(what, body);
		String rult = body.get("result").toString();
		try{
			// Reply 805: data is a JSON string whose "states" array holds objects with "name" and
			// "code". These are appended to the lists, followed by an "Other" entry with an empty
			// code.
			if((Integer)what == 805){
				stopProgress();
				if(TaskResult.OK.equals(body.get("status"))){
					JSONObject json = new JSONObject(rult);
					if(json.getString("status").equalsIgnoreCase("success")){
						String data = json.getString("data");
						json = new JSONObject(data);
						String states = json.getString("states");
						JSONArray array = new JSONArray(states);
						int length = array.length();
						for(int i=0;i<length;i++){
							JSONObject item = new JSONObject(array.getString(i));
							listStateName.add(item.getString("name"));
							listStateCode.add(item.getString("code"));
						}
						listStateName.add("Other");
						listStateCode.add("");
					}else{
						String message = json.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(SearchZipCodeActivity.this, message);
					}
				}else if(TaskResult.CANCELLED.equals(body.get("status"))){
					Toast.makeText(SearchZipCodeActivity.this, rult, Toast.LENGTH_SHORT).show();
				}else{
					Utilities.showErr(SearchZipCodeActivity.this, rult);
				}
			} else if((Integer)what == 809){
                stopProgress();
                if(TaskResult.OK.equals(body.get("status"))){
                    JSONObject json = new JSONObject(rult);
                    if(json.getString("status").equalsIgnoreCase("success")){
                        // Unlike reply 805, here "data" is read as a nested object and
                        // "resultData" as an array.
                        json = json.getJSONObject("data");
                        JSONArray array = json.getJSONArray("resultData");
                        Gson gson = new GsonBuilder().create();
                        int length = array.length();
                        // Old results are cleared before the new ones are added, so the list only
                        // ever shows the latest search.
                        datas.clear();
                        AddressVo tempvo;
                        for(int i = 0;i < length;i++){
							tempvo = gson.fromJson(array.get(i).toString(), AddressVo.class);
							datas.add(tempvo);
                        }
                        adapter.notifyDataSetChanged();
                        // With zero results the header is hidden and "Not Found." is shown;
                        // otherwise the header is shown above the results.
                        if(length == 0){
                        	listHeader.setVisibility(View.GONE);
                        	Toast.makeText(SearchZipCodeActivity.this, "Not Found.", Toast.LENGTH_SHORT).show();
                        } else {
                            listHeader.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String message = json.getString("errorMessage");
                        if (StringUtil.isEmpty(message)) {
                            message = "The server error.";
                        }
                        Utilities.showErr(this, message);
                    }
                } else if(TaskResult.CANCELLED.equals(body.get("status"))){
                    Toast.makeText(this, rult, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(this, rult);
                }
            }
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
