/*
 * Shows the user's orders between a start and an end date and lets them page through further
 * results and open one order's detail. On create, the number of days to look back comes from the
 * user's preferences and stored settings, the date fields are filled in, and the first search is
 * sent with getOrders. The reply comes back through updateUI, which appends the parsed orders to
 * dataList, and refresh then shows or hides the "more" footer and no-result text. dataList,
 * hasMoreResult and the footer view are shared by the search button, the paging tap and the reply
 * handler.
 */
package com.garrobex.ece.us.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.OrderArrayAdapter;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.OrderVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends MyActivity {
	private static final String TAG = "OrderListActivity";
    private String day;
    private String type;
    private String name;
    /**
     * Backs the adapter. Searches clear it before sending, while each reply only appends, so paged
     * results pile up in order.
     */
    private ArrayList<OrderVo> dataList = new ArrayList<OrderVo>();
    private ListView listView;
    private TextView noResult;
    private OrderArrayAdapter adapter;
    private EditText startDate, endDate;
    /**
     * Index of the first visible row, saved in onPause and restored in onResume so the scroll
     * point survives leaving the screen.
     */
    private int position = 0;
    private LinearLayout showLoading;
    private View moreView;
    private Button searchBut;
    private Resources source;
    private SharedPreferences preference;
    private View tempView;
    private String packCountryUS = "PackageUS";
    private String packCountryCA = "PackageCA";
    /**
     * Calendar that the date-picker listener writes into before updateDate formats it back into
     * the chosen field.
     */
    private Calendar cal = Calendar.getInstance();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
 
    /**
     * Set from each reply. While true the footer stays and tapping it requests the next page.
     */
    private Boolean hasMoreResult = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(OrderListActivity.this);
        setContentView(R.layout.order_list);

        LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
        
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(name);
        noResult = (TextView) findViewById(R.id.no_result);
        listView = (ListView) findViewById(R.id.list_template_list);
        source = getResources();

        // Settings file is picked by country type, so US and CA keep separate saved search days.
        if(TempData.countryType.equals(packCountryUS)) {
            preference = getSharedPreferences("setting", MODE_PRIVATE);
        } else if(TempData.countryType.equals(packCountryCA)) {
            preference = getSharedPreferences("settingCA", MODE_PRIVATE);
        }

        // Look-back days fall back to "2", then to the user's recent-order setting if non-empty. A
        // value saved under order_search overrides both.
        String days = "2" ;
        if(!StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())){
            days =  UserData.userInfo.getPrefferenceVo().getRecentOrderDays();
        }
        this.day = preference.getString("order_search", days);
        showLoading = (LinearLayout) findViewById(R.id.showLoading);
        moreView = getLayoutInflater().inflate(R.layout.addmore, null);
        // The footer is added before the adapter is set so it shows up as the row after the last
        // order.
        listView.addFooterView(moreView);
        adapter = new OrderArrayAdapter(this, dataList, 1);
        listView.setAdapter(adapter);
        
        startDate = (EditText) findViewById(R.id.startDate);
		endDate = (EditText) findViewById(R.id.endDate);
		
		// Both date fields share one size: half of the pixel width left after 100 dp, and 40 dp
		// high, so they sit side by side.
		LinearLayout.LayoutParams param= new LinearLayout.LayoutParams((int)((dm.widthPixels - Utilities.dip2px(OrderListActivity.this, 100)) / 2), Utilities.dip2px(OrderListActivity.this, 40));
		startDate.setLayoutParams(param);
		endDate.setLayoutParams(param);
		endDate.setText(simpleDateFormat.format(new Date()));
		
		Calendar calc = Calendar.getInstance();
		if(day!=null&&!"".equals(day)){
		    int d = Integer.parseInt(day);
		    // The start date is offset by -(d-1) days, so a setting of 2 passes -1 to
		    // getBeforDate. Its resulting date fills the start field, while the end field holds
		    // today.
		    calc = Utilities.getBeforDate(calc, -(d-1));
			startDate.setText(simpleDateFormat.format(calc.getTime()));
		}
		
        searchBut = (Button) findViewById(R.id.searchBut);
		searchBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // Dates parse to midnight, so a field holding today is not later than now and
				 // passes. Only future dates are rejected.
				 long nowInMillis = new Date().getTime();
	    	     long selectInMillis = 0;
				
				if(!"".equals(startDate.getText().toString())){
					// If a field does not parse, the exception is printed and that check is
					// skipped, and the search still goes ahead.
					try {
						selectInMillis = simpleDateFormat.parse(startDate.getText().toString()).getTime();
						if(selectInMillis>nowInMillis){
							Utilities.showWarn(OrderListActivity.this, getResources().getString(R.string.startDateLessThan));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(!"".equals(endDate.getText().toString())){
					try {
						selectInMillis =  simpleDateFormat.parse(endDate.getText().toString()).getTime();
						if(selectInMillis>nowInMillis){
							Utilities.showWarn(OrderListActivity.this, getResources().getString(R.string.endDateLessThan));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Range rules: end must not be before start, and the span may be at most
				// 1000*60*60*24*7 = 604,800,000 ms. For example, 01/01 to 01/08 passes and 01/01
				// to 01/09 warns.
				if(!"".equals(endDate.getText().toString())&&!"".equals(startDate.getText().toString())){
					try {
						selectInMillis = simpleDateFormat.parse(endDate.getText().toString()).getTime()
								- simpleDateFormat.parse(startDate.getText().toString()).getTime();
						
						if(simpleDateFormat.parse(endDate.getText().toString()).getTime()<simpleDateFormat.parse(startDate.getText().toString()).getTime()){
							Utilities.showWarn(OrderListActivity.this, getResources().getString(R.string.endDateLessStartDate));
							return;
						}else if(selectInMillis>1000*60*60*24*7){
							Utilities.showWarn(OrderListActivity.this, getResources().getString(R.string.maxRangeDate));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			dataList.clear();
			// refresh may have removed the footer on an earlier search, so it is put back before a
			// new search starts.
			if(listView.getFooterViewsCount()==0){
				listView.addFooterView(moreView);
			}
			// Day bounds are widened with time suffixes, so the start covers from 00:00 and the
			// end through 23:59:59.999 of the chosen dates.
			getOrders(startDate.getText().toString()+" 00:00:00:00", endDate.getText().toString()+" 23:59:59:999");
			}
		});
        
		dataList.clear();
        
        getOrders(startDate.getText().toString()+" 00:00:00:00", endDate.getText().toString()+" 23:59:59:999");
    }

    /**
     * Requests the orders placed between the given dates.
     */
    @SuppressWarnings("unchecked")
    public void getOrders(String startDateStr,String endDateStr) {
    		// The loading view is shown here and hidden in updateUI once a reply for request code
    		// 401 arrives.
    		showLoading.setVisibility(View.VISIBLE);
    		List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
	        args.add(new BasicNameValuePair("day", day));
	        args.add(new BasicNameValuePair("type", type));
	        args.add(new BasicNameValuePair("startDate", startDateStr));
	        args.add(new BasicNameValuePair("endDate", endDateStr));
	        // Request code 401 marks this search, so updateUI handles only replies carrying that
	        // code.
	        XUtilsHttpRequestTool.getInstance(getApplicationContext()).
			httpPostRequst(401,
			Config.httpsUrls+"/ec-mobile-new/mobile/order.do?method=searchOrderByDate", args, this);
    }
    
    public void show(View v) {
    	// Remembers which date field was tapped, so updateDate writes the picked date back into
    	// that same field.
    	tempView = v;
		Date date = null;
		switch (v.getId()) {
		case R.id.startDate:
			try {
				// The dialog opens on the date already in the field. If the text does not parse,
				// no dialog is shown.
				date = simpleDateFormat.parse(startDate.getText().toString().trim());
				Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			new DatePickerDialog(this, listener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
					.show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.endDate:
			try {
				date = simpleDateFormat.parse(endDate.getText().toString().trim());
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				new DatePickerDialog(this, listener, cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
						.show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDate();
		}
	};

	private void updateDate() {
		((EditText)tempView).setText(simpleDateFormat.format(cal.getTime()));
	}
    
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Restores the row saved in onPause. The first time, position is 0, so the list starts at
        // the top.
        listView.setSelectionFromTop(position,0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        position = listView.getFirstVisiblePosition();
        super.onPause();
    }

    @Override
    public void updateUI(Integer requestCode, Map<String, ?> m) {
        super.updateUI(requestCode, m);

        // The result is read before checking the request code or status, and any exception in this
        // method is only printed.
        String result = m.get("result").toString();
        try {
            if (requestCode == 401) {
                showLoading.setVisibility(View.GONE);
                if (TaskResult.OK.equals(m.get("status"))) {
                    // Expected shape: status, and on success a data object holding hasMoreResult
                    // and a resultList array, which Gson maps element by element into OrderVo.
                    JSONObject jb = new JSONObject(result);
                    String status = jb.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        Gson gson = new GsonBuilder().create();
                        JSONArray ass;
                        String data = jb.getString("data");
                        JSONObject jbb = new JSONObject(data);
                        hasMoreResult = jbb.getBoolean("hasMoreResult");
                        String realData = jbb.getString("resultList");
                        ass = new JSONArray(realData);
                        OrderVo[] array = new OrderVo[ass.length()];
                        for (int i = 0; i < ass.length(); i++) {
                            String str = ass.get(i).toString();
                            OrderVo vo1 = gson.fromJson(str, OrderVo.class);
                            array[i] = vo1;
                        }
                        if (dataList == null) {
                            dataList = new ArrayList<OrderVo>();
                        }
                        // Rows are added to the end rather than replacing the list, so a page
                        // fetched from the footer follows the rows already shown.
                        for(int m1 = 0;m1<array.length;m1++){
                        	dataList.add(array[m1]);
                        }
                        refresh();
                    } else {
                        String errorMessage = jb.getString("errorMessage");
                        // A blank errorMessage is replaced by a generic server error text.
                        Utilities.showErr(OrderListActivity.this, StringUtil.isEmpty(errorMessage)?"The server error.":errorMessage);
                    }
                } else if (TaskResult.CANCELLED.equals(m.get("status"))) {
                    // A cancelled request shows its result text as a short toast, and any other
                    // failure shows it as an error.
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(this, result);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void refresh() {
    	// With no more results the footer is removed. Otherwise it is added again if absent, so at
    	// most one copy is attached.
    	if(!hasMoreResult){
    		listView.removeFooterView(moreView);
    	}else if(listView.getFooterViewsCount()==0){
    		listView.addFooterView(moreView);
    	}
        adapter.notifyDataSetChanged();
        // The click listener is set again on every refresh, and each time it replaces the previous
        // one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	if(hasMoreResult){
            		// the footer sits right after the last order and loads the next page
            		if(position==dataList.size()){
            			OrderVo orderVo = dataList.get(dataList.size()-1);
            			// hasMoreResult is cleared and the footer removed before the reply
            			// arrives, so a second tap cannot send the same page twice. The next page
            			// ends at the last shown order's date and time.
            			hasMoreResult = false;
            			getOrders(startDate.getText().toString()+" 00:00:00:00", orderVo.getOrderDate()+"  "+orderVo.getOrderTime());
            			listView.removeFooterView(moreView);
            		}else{
            			Intent i = new Intent(OrderListActivity.this, SoDetailActivity.class);
                        i.putExtra("orderNo", dataList.get(position).getOrderNo());
                        i.putExtra("orderType", dataList.get(position).getOrderType());

                        startActivity(i);
            		}
            	}else if(position<dataList.size()){
            		Intent i = new Intent(OrderListActivity.this, SoDetailActivity.class);
                    i.putExtra("orderNo", dataList.get(position).getOrderNo());
                    i.putExtra("orderType", dataList.get(position).getOrderType());
                    startActivity(i);
            	}
            }
        });

        // An empty result hides the list and shows the no-result text instead.
        if (dataList.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noResult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
