/*
 * Shows per-warehouse availability for one SKU, either as a warehouse picker (whereFrom 2, the
 * default) or as availability for a cart product (whereFrom 1). getData posts the SKU with task
 * key 107, updateUI decodes the reply with Gson into a WareHouseDetail, and refresh rebuilds the
 * arrayList that WareHouseAdapter displays. addToCart posts with task key 321, and its reply is
 * handled in the same updateUI. The mIsLoading flag links getData, updateUI and onRefresh, so a
 * pull-to-refresh does not start a second load while one is pending.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.WareHouseAdapter;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.RegularAvails;
import com.garrobex.ece.us.vo.WareHouseDetail;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class WarehouseActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Holds the handle of the warehouse load only; cancelTaskByUser compares against it to tell
	 * that load apart from other requests.
	 */
	private Callback.Cancelable requestDataCallback;
	private PullToRefreshListView mPullToRefresh;
	private WareHouseDetail wareHouseDetail;
	private CartProductVo productVo;
	private String skuNo;
	private String isValidPrice;
	private ListView mList;
	private WareHouseAdapter adapter;
	/**
	 * True from the moment getData sends a request until updateUI handles the 107 response.
	 */
	private boolean mIsLoading = false;
    private LinearLayout.LayoutParams diyW;
    private LinearLayout.LayoutParams nameDiyW;
    private TextView avail_name;
    private TextView avail_avail;
    private TextView avail_bo;
    private TextView avail_onorder;
	/**
	 * 1 shows a cart product's availability and 2 lets the user pick a warehouse; 2 is kept when
	 * the extra is missing.
	 */
	private int whereFrom = 2;
	private String searchTypeValue = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		// Column widths are shared by the header labels and the WareHouseAdapter rows so they line
		// up: on a 1080 px wide screen diyW is 180 px and nameDiyW is 216 + 30 = 246 px.
		diyW = new LinearLayout.LayoutParams(dm.widthPixels/(6),LinearLayout.LayoutParams.WRAP_CONTENT);
		nameDiyW = new LinearLayout.LayoutParams(dm.widthPixels/(5)+30,LinearLayout.LayoutParams.WRAP_CONTENT);
		// An exception while reading extras is only logged and leaves the fields after it at their
		// defaults.
		try{
			this.skuNo=(getIntent().getExtras().getString("skuNo"));
			this.whereFrom = getIntent().getExtras().getInt("whereFrom", this.whereFrom);
			this.isValidPrice = 	getIntent().getExtras().getString("isValidPrice");
			this.searchTypeValue = getIntent().getExtras().getString("searchTypeValue");
			this.qty = getIntent().getExtras().getString("qty");
		}catch(Exception e){
			e.printStackTrace();
		}
		// The mode picks both the layout and the extra it needs: the cart product for mode 1, the
		// current location number for mode 2.
		if(whereFrom == 1){
			productVo = (CartProductVo) getIntent().getExtras().getSerializable("cartproductVo");
			this.setContentView(R.layout.avail_detail);
			mPullToRefresh = (PullToRefreshListView)findViewById(R.id.list_template_list);
		}else if(whereFrom == 2){
			this.locNo = getIntent().getExtras().getString("locNo");
			this.setContentView(R.layout.ware_house);
			mPullToRefresh = (PullToRefreshListView)findViewById(R.id.list_template_list);
		}
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		mList = mPullToRefresh.getRefreshableView();
		getData(false);
		avail_name = (TextView) this.findViewById(R.id.avail_name);
		avail_avail= (TextView) this.findViewById(R.id.avail_avail);
		avail_bo = (TextView) this.findViewById(R.id.avail_bo);
		avail_onorder = (TextView) this.findViewById(R.id.avail_onorder);
		// The name and on-order labels use the wider params, while the available and back-order
		// labels use the narrow ones.
		avail_name.setLayoutParams(nameDiyW);
		avail_avail.setLayoutParams(diyW);
		avail_bo.setLayoutParams(diyW);
		avail_onorder.setLayoutParams(nameDiyW);

		avail_name.setVisibility(View.VISIBLE);
		avail_avail.setVisibility(View.VISIBLE);
		avail_bo.setVisibility(View.VISIBLE);
		avail_onorder.setVisibility(View.VISIBLE);

		LinearLayout backLayout=(LinearLayout)this.findViewById(R.id.leftInHeaderView);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title=(TextView)this.findViewById(R.id.title);
		title.setText("Avail Details");
		adapter = new WareHouseAdapter(this, arrayList,whereFrom,diyW,nameDiyW);
		mList.setAdapter(adapter);
		// Only picker mode reacts to taps.
		if(whereFrom == 2){
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
					// List positions run one ahead of arrayList indices, so position
					// arrayList.size() is the final Total row and is ignored; with Any, two
					// warehouses and Total, position 2 maps to index 1, the first warehouse.
					if(position == arrayList.size()){
						return;
					}
					RegularAvails regularAvails = arrayList.get(position-1);
					// Result code 1 tells the caller that a warehouse row was chosen; "locNo" says which.
					setResult(1, new Intent().putExtra("locNo", regularAvails.getLocNo()));
					WarehouseActivity.this.finish();
				}
			});
		}
	}
	private String locNo;
	private String qty = "";
	/**
	 * Sends only the SKU; the response is delivered to updateUI under task key 107.
	 */
	public void getData(Boolean isRefresh){
	
		List<NameValuePair> params =new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("skuNo",skuNo));
		requestDataCallback =XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(
				107,
				Config.httpsUrls+"/ec-mobile-new/mobile/product.do?method=getWarehouseDetails",
				params, this);
		mIsLoading = true;
		// A pull-to-refresh already shows its own indicator, so the progress dialog, given the
		// request handle, appears only for a non-refresh load.
		if(!isRefresh){
			this.startProgress(requestDataCallback);
		}
	
	}
	@Override
	public void cancelTaskByUser(Callback.Cancelable c) {
		// Only cancelling the warehouse load closes the screen; cancelling an add-to-cart request
		// leaves it open.
		if (requestDataCallback == c) {
			finish();
		}
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void updateUI(Integer taskKey, Map<String, ?> ResultMap) {
		super.updateUI(taskKey, ResultMap);
		// The result text is read once for both task keys: it is the JSON body on success and the
		// message shown on failure or cancel.
		String result = ResultMap.get("result").toString();
		try{
			switch (taskKey) {
			case 107:
				this.stopProgress();
				// Loading state and both indicators are cleared before parsing, so they reset even
				// when the reply is an error or parsing throws into the catch below.
				mIsLoading = false;
				mPullToRefresh.onRefreshComplete();
				if(TaskResult.OK.equals(ResultMap.get("status"))){
					JSONObject job = new JSONObject(result);
					// The reply carries a status plus either data or errorMessage; an empty
					// errorMessage falls back to a generic text.
					if(job.getString("status").equalsIgnoreCase("success")){
						String dataResult = job.getString("data");
						Gson gson = new GsonBuilder().create();
						wareHouseDetail=gson.fromJson(dataResult, WareHouseDetail.class);
						refresh();
					}else {
					    String err = job.getString("errorMessage");
		                Utilities.showErr(this, StringUtil.isEmpty(err)?"The server error.":err);
					}
				}else if (TaskResult.CANCELLED.equals(ResultMap.get("status"))) {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(this, result, 0).show();
					
				}else {
					Utilities.showErr(this, result);
						
					}
				break;
			case 321:
				this.stopProgress();
				if (TaskResult.OK.equals(ResultMap.get("status"))) {
					JSONObject job = new JSONObject(result);
					if (job.getString("status").equalsIgnoreCase("success")) {
						
						JSONObject jsonObject =job.getJSONObject("data");
						// The cart returned by the server is stored in TempData with update
						// strategy 2; a non-empty server message is shown as an error, otherwise a
						// success notice appears.
						TempData.tempCartDataFromServer=JSONParserUtil.parseCartData(jsonObject,"cartData");
						TempData.updateCartDataStrategy = 2;
						String message = jsonObject.getString("message");
						if(!StringUtil.isEmpty(message)){
							Utilities.showErr(this,message);
						}else{
							Utilities.showSuccess(this, "Add product(s) to shopping cart successfully");
						}
					}  else {
						 String errorMessage = job.getString("errorMessage");
	                      Utilities.showErr(this,StringUtil.isEmpty(errorMessage)?"The server error.":errorMessage);
	                }
				}else{
					Utilities.showErr(this,result);
				}
				break;
			default:
				break;
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * An empty background task whose onPostExecute calls onRefreshComplete on the UI thread after
	 * the refresh callback has returned, closing the pull indicator when a refresh is refused
	 * because a load is pending.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			mPullToRefresh.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			return null;
		}
		
	}

	public void  addToCart(String locNo,String warehouseName){
		// The string false in the isValidPrice extra blocks the add before any request is sent.
		if(isValidPrice.equalsIgnoreCase("false")){
			Utilities.showErr(WarehouseActivity.this,"Part with invalid price,can not be added to cart.");
			return;
		}
		CartProductVo cartProductVo = new CartProductVo();
		cartProductVo.setLocNo(locNo);
		cartProductVo.setWareHouseName(warehouseName);
		cartProductVo.setQty(qty);
		cartProductVo.setProduct(productVo.getProduct());
		// quickAdd joins SKU, quantity and location with underscores; for example, SKU A1 with qty
		// 5 at location 12 gives A1_5_12.
		String skuQtyLoc = productVo.getProduct().getSkuNo()+"_"+qty+"_"+locNo;
        List<NameValuePair> params =new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("quickAdd",skuQtyLoc));

        XUtilsHttpRequestTool.getInstance(WarehouseActivity.this.getApplicationContext()).
        		httpPostRequst(321,Config.httpsUrls+"/ec-mobile-new/mobile/newCart.do?method=addToCart", params,
                WarehouseActivity.this);

        // The result returns through updateUI under key 321.
        WarehouseActivity.this.startProgress();

	}
	/**
	 * refresh clears and refills this same instance and then notifies the adapter.
	 */
	private ArrayList<RegularAvails> arrayList = new ArrayList<RegularAvails>();

	public String getLocNo(){
		return locNo;
	}
	
	/**
	 * Row order is an Any row with location 0 in picker mode, then the regular warehouses marked
	 * non-virtual, then the virtual ones marked virtual, then a Total row with no location
	 * carrying the detail's overall back-order, on-order and available quantities; picker mode
	 * with two regular and one virtual warehouse gives five rows.
	 */
	private void refresh(){
		arrayList.clear();
		if(whereFrom != 1){
            RegularAvails avails = new RegularAvails();
            avails.setVirtual(true);
            avails.setWarehouseName("Any");
            avails.setLocNo("0");
            avails.setAvailQty("");
            arrayList.add(avails);
        }
		for (int i = 0; i < wareHouseDetail.getRegularAvails().length; i++) {
            wareHouseDetail.getRegularAvails()[i].setVirtual(false);
			arrayList.add(wareHouseDetail.getRegularAvails()[i]);
		}
		for (int i = 0; i < wareHouseDetail.getVirtualAvails().length; i++) {
            wareHouseDetail.getVirtualAvails()[i].setVirtual(true);
            arrayList.add(wareHouseDetail.getVirtualAvails()[i]);
		}
		RegularAvails regularAvails = new RegularAvails();
		regularAvails.setWarehouseName("Total");
		regularAvails.setLocNo("");
		regularAvails.setBoQty(wareHouseDetail.getBoQty());
		regularAvails.setOnOrderQty(wareHouseDetail.getOnOrderQty());
		regularAvails.setAvailQty(wareHouseDetail.getAvailQty());
		arrayList.add(regularAvails);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load is pending, no new request is made and only the pull indicator is closed.
		if (!mIsLoading) {
			getData(true);
		}else{
			new FinishRefresh().execute();
		}
	}
}
