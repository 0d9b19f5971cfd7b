/*
 * Shows one sales order fetched from the server and offers the actions that follow from it:
 * opening its PO, status history, linked orders, VPO ETAs, tracking links and invoice PDF, buying
 * it again, cancelling it and emailing sales. onCreate reads the order number and type, then
 * getOrderDetail posts the request, and every server reply comes back through updateUI, keyed by
 * the task id passed when the request was made (404 detail, 1100 invoice download, 902 products by
 * SKU, 321 add to cart, 407 cancel). A successful 404 reply fills the order, currency, subTotal
 * and expense lists, then initUI and updateBaseLayout build the screen from that shared state.
 * Every click handler that reads order assumes a 404 reply has already arrived.
 */
package com.garrobex.ece.us.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.WebViewActivity;
import com.garrobex.ece.us.activity.news.ShowPDFActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.IOUtil;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.SDCardUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.CartonVo;
import com.garrobex.ece.us.vo.OrderDetailVo;
import com.garrobex.ece.us.vo.OrderExpenseVo;
import com.garrobex.ece.us.vo.OrderLinesVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SkuETAsEntity;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.ece.us.vo.SsoOrdersEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Screen for a single sales order; it inherits the progress, permission and request-callback hooks
 * it overrides from MyActivity.
 */
public class SoDetailActivity extends MyActivity{
	private TextView textView;
	private LinearLayout baseLayout;
	private TextView sold_shipTo,bill_shipTo;
	/**
	 * Filled from the "total" field of the detail response's data object, not from the order
	 * itself, and shown in the SubTotal row.
	 */
	private String subTotal;//订单小计
	/**
	 * Expense names, index-aligned with orderExpenseNameValue; both lists are rebuilt on each
	 * successful detail load and read by showOrderExpense.
	 */
	private ArrayList<String> orderExpenseNameKey;
	private ArrayList<String> orderExpenseNameValue;
	/**
	 * Copied from order.getTotalOrder() in initUI and shown in the Order Total row.
	 */
	private String orderTotal;   
	/**
	 * Parsed by Gson from the detail response; null until the first successful 404 reply.
	 */
	private OrderDetailVo order;
	private LinearLayout  showInvoices;
	private TextView buyagain;
	/**
	 * -2 and -1 are Android's WRAP_CONTENT and MATCH_PARENT layout sizes; FP is also used as a
	 * result code, where -1 equals RESULT_OK.
	 */
	private final static int WC=-2,FP=-1;
	/**
	 * Kept so cancelTaskByUser can tell, by identity, whether the cancelled request was the detail
	 * load.
	 */
	private Callback.Cancelable requestDataCallback;
	/**
	 * Multiplier for hard-coded sizes and margins; onCreate leaves it at 1, so 14*scale is 14.
	 */
	private int scale;
 	private String orderNo;
	private String orderType = "";
	private LinearLayout showPO;
	private ImageView gotoPoArrow;
	private LinearLayout statusHistory;
	private ImageView gotoStatusArrow;
	private TextView cancle;
	private LinearLayout showSsoOrder;
	private LinearLayout showVpoETA;
	private ImageView vpoETAArrow;
	private ListView listSsoOrder;
	private SimpleAdapter ssoAdapter;
	/**
	 * Rows for the linked-orders list; the adapter holds this same list instance, so it is cleared
	 * and refilled in place before notifyDataSetChanged, never replaced.
	 */
	private List<Map<String,String>> listSsoOrderData = new ArrayList<Map<String,String>>();
	/**
	 * Intent extra; equal to fromPO when opened from a PO screen, which disables the PO row in
	 * initUI.
	 */
	private String fromWay = "";
	private String fromPO = "FROMPO";
	private String getInvoiceUrl;
	private String ISDROPSHIP = "Yes";
	private String currency;
	/**
	 * Reads the order keys from the intent, builds the title bar and controls, then starts the
	 * detail request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**add for close all activity .*/
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.so);
		
		// The density is read and then overwritten with 1, so every size multiplied by scale keeps
		// its raw value.
		scale =(int)this.getResources().getDisplayMetrics().density;
		scale =1;
		// The finally block runs the setup and the detail request even if reading the extras
		// throws, in which case the request goes out with whatever keys were read.
		try{
			orderNo = getIntent().getStringExtra("orderNo");
			orderType = getIntent().getStringExtra("orderType");
			fromWay = getIntent().getStringExtra("fromWay");
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			initTitleBar();
			initControls();
			getOrderDetail(orderNo, orderType);
			}
		
	}
	
	/**
	 * The left header area acts as back, so leaving through it goes through onBackPressed and its
	 * result code.
	 */
	private void initTitleBar() {
		LinearLayout titleContainerView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		titleContainerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("SO Details");
	}
	
	private void initControls(){
		showPO = (LinearLayout) findViewById(R.id.showPO);
		gotoPoArrow = (ImageView) findViewById(R.id.gotoPoArrow);
		// Opens the PO only for order types 1 and 8 with a positive cpoId; both values are parsed
		// as ints on every tap, and order must already be loaded.
		showPO.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String type = order.getOrderType();
				String poID = order.getCpoId();
				int type_int = Integer.parseInt(type);
				int cpoId = Integer.parseInt(poID);
				if((type_int == 8||type_int==1)&&cpoId>0){
					Intent tent = new Intent(SoDetailActivity.this,PoDetailActivity.class);
					tent.putExtra("poID", poID);
					tent.putExtra("whereFrom", "SoDetailActivity");
					startActivity(tent);
				}
			}
		});
		
		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				createPoPWindom();
			}
		});
		
		// Tapping invoices asks for storage permission first; the download itself starts in
		// onPermissionGranted once request code 11 is granted.
		showInvoices=  (LinearLayout) findViewById(R.id.showInvoices);
		showInvoices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestExternalStoragePermission();
			}
		});
		buyagain  =  (TextView) findViewById(R.id.buyagain);
		buyagain.setOnClickListener(bugAgainOnclick);
		showSsoOrder = (LinearLayout) this.findViewById(R.id.showSsoOrder);
		listSsoOrder = (ListView)this.findViewById(R.id.listSsoOrder);
		// Each row shows only the "orderNo" entry; "orderType" is kept in the same map for the
		// click handler.
		ssoAdapter = new SimpleAdapter(this, listSsoOrderData, R.layout.invoice_item, new String[]{"orderNo"}, new int[]{R.id.inoviceLable});
		listSsoOrder.setAdapter(ssoAdapter);
 		// A linked order opens another copy of this screen with that order's number and type; no
 		// fromWay extra is passed, so its PO row follows the order-type rule.
 		listSsoOrder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				String orderNo=listSsoOrderData.get(pos).get("orderNo");
				String orderType=listSsoOrderData.get(pos).get("orderType");
				Intent intent = new Intent();
				intent.setClass(SoDetailActivity.this, SoDetailActivity.class);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		// 11 is the request code used for the invoice download; other codes are ignored here.
		if (requestCode == 11) {
			startProgress();
			 // The invoice URL is built on Config.baseUrls, while the other requests in this
			 // screen use Config.httpsUrls.
			 getInvoiceUrl  =Config.baseUrls+ "/ec-mobile-new/mobile/order.do?method=getInvoice";
	  		 ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
	  		 // The bill-to customer number, order number and order type identify the invoice to
	  		 // download.
	  		 pairs.add(new BasicNameValuePair("custNo",order.getBillToInfo().getCustNo()));
	  		 pairs.add(new BasicNameValuePair("orderNo",order.getOrderNo()));
	  		 pairs.add(new BasicNameValuePair("orderType",order.getOrderType()));
 	  		 /**download the file start to save at sdcard .*/
	  		 StringBuilder realSavingRelativePath = new StringBuilder();
			 // Saves under the external storage root when it is mounted, otherwise in the folder
			 // SDCardUtil returns; in both cases a random name ending in ".PDF" is appended.
			 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
		             // 有存储的SD卡  
				 realSavingRelativePath.append(Environment.getExternalStorageDirectory().getPath()+"/");
			   }else { 
				 String sdFolder = SDCardUtil.getSDFolder(this);
				 realSavingRelativePath.append(sdFolder+"/") ; 
			   } 
	  		realSavingRelativePath.append(IOUtil.getRandomFileName(".PDF"));
 	  		// Task id 1100 routes the downloaded file to the matching case in updateUI.
 	  		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpDownloadFileGetRequest(false,1100, getInvoiceUrl, null, pairs, realSavingRelativePath.toString(), this);
		 }
	}

	/**
	 * Confirms with the user, then adds every line of the current order to the cart with its
	 * original quantity.
	 */
	public OnClickListener bugAgainOnclick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Utilities.dialog( SoDetailActivity.this, getString(R.string.buyagain), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							OrderLinesVo[] orderLines = order.getOrderLines();
							// With a null or empty line array nothing is sent and no progress is
							// shown.
							if(orderLines!=null&&orderLines.length>0){
								List<String> normalProductsStrs = new ArrayList<String>();
								for (int i = 0; i < orderLines.length; i++) {
									OrderLinesVo orderLinesVo = orderLines[i];
									// Each line becomes "sku_qty_0"; for SKU "ABC" with quantity 3
									// this gives "ABC_3_0", sent as one quickAdd value.
									normalProductsStrs.add(orderLinesVo.getSkuNo()+"_"+orderLinesVo.getOrderQty()+"_0");
 								}
								ArrayList<BasicNameValuePair> addPairs = new ArrayList<BasicNameValuePair>();
								for(String info:normalProductsStrs) {
									 addPairs.add(new BasicNameValuePair("quickAdd",info));
								}
								/** add the order's products to the cart .*/ 
								XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(321, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", addPairs, SoDetailActivity.this);
								startProgress();
							} 
						}
					}, null);

		}
		
	};
	
	/**
	 * Set after a successful cancel so the caller learns the order changed.
	 */
	private boolean updated = false;
	@Override
	public void onBackPressed() {
		// Result code -1 equals RESULT_OK; without a cancel no result is set here.
		if(updated) setResult(FP);
		super.onBackPressed();
	}
	
	/**
	 * Looks up products by SKU for the current user's SPA settings; each SKU is sent twice, once
	 * alone and once with quantity 1.
	 */
	private void getProdcuts(List<String> skus) {
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		SpaType spaType = UserData.userInfo.getSpaType();
		// spaType and spaRefNo are only added when the user info holds them.
		if (spaType!=null) pairs.add(new BasicNameValuePair("spaType",spaType.getValue()));
		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (spaRefNo!=null) pairs.add(new BasicNameValuePair("spaRefNo", spaRefNo));
		for (int i =0;i<skus.size();i++ ) {
			 String sku = skus.get(i);
			 // For SKUs ["A","B"] the pairs are skuNo=A, skuNoQty=A_1, skuNo=B, skuNoQty=B_1.
			 pairs.add(new BasicNameValuePair("skuNo",sku));
			 pairs.add(new BasicNameValuePair("skuNoQty", sku+"_1"));
		}
		// Task id 902 sends the reply to the product case in updateUI, which turns the found
		// products into cart lines.
		Callback.Cancelable call = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(902, Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getProductsBySkuNos", pairs, this);
		startProgress(call);
	}
 	
	/**
	 * Posts the order number and type under task id 404; it is used for the first load and again
	 * after a successful cancel.
	 */
	public void getOrderDetail(String orderNo,String orderType){
		ArrayList<BasicNameValuePair> qurrys=new ArrayList<BasicNameValuePair>();
		qurrys.add(new BasicNameValuePair("orderNo", orderNo));
		qurrys.add(new BasicNameValuePair("orderType", orderType));
		// The Cancelable is stored so a user cancel of this request can be recognised in
		// cancelTaskByUser.
		requestDataCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(404, Config.httpsUrls+"/ec-mobile-new/mobile/order.do?method=getSoDetails", qurrys, this);
		startProgress(requestDataCallback);
	}
	@Override
	public void cancelTaskByUser(Callback.Cancelable callable) {
 		// Only cancelling the detail load leaves the screen, since without it there is nothing to
 		// show; cancelling other requests keeps the screen open.
 		if (requestDataCallback == callable) {
			onBackPressed();
		}
	}
	@Override
	public void updateUI(Integer taskId, Map<String, ?> result) {
		super.updateUI(taskId, result);
		try {
			switch (taskId) {
			case 404:
				stopProgress();
				// "result" holds the raw body or an error text, and "status" tells whether the
				// request completed, failed or was cancelled.
				String resultStr = result.get("result").toString();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jso = new JSONObject(resultStr);
					if (jso.getString("status").equalsIgnoreCase("success")) {
						Gson gson  = new GsonBuilder().create();
						// The "data" field is itself a JSON string, so it is parsed a second time
						// to reach currency, total and order.
						String orderStr = (String)jso.getString("data") ;
						JSONObject dateObjects = new JSONObject(orderStr);
						currency = dateObjects.getString("currency");
						subTotal       =  dateObjects.getString("total");
						order = gson.fromJson(dateObjects.getString("order"), OrderDetailVo.class);
						OrderExpenseVo orderExpense[] = order.getOrderExpense();
						orderExpenseNameKey = new ArrayList<String>();
						orderExpenseNameValue = new  ArrayList<String>();
						// Copies each expense into the two parallel lists so showOrderExpense can
						// pair name i with value i.
						for (int i =0;i<orderExpense.length;i++) {
							OrderExpenseVo orderExpenseVo = orderExpense[i];
							orderExpenseNameKey.add(orderExpenseVo.getName());
							orderExpenseNameValue.add(orderExpenseVo.getValue());
						}
						// Builds the whole screen from the freshly parsed state; on a reload after
						// cancel this replaces the previous contents.
						initUI();
					} else {
						String message =  jso.getString("errorMessage");
						// An empty server message is replaced by a generic one so the error dialog
						// never shows blank.
						message  =   StringUtil.isEmpty(message) ?  "The server error." :message  ;
						Utilities.showErr(this, message);
					}
 				} else {
					// A cancelled request shows its text briefly as a toast; other failures get an
					// error dialog.
					if (TaskResult.CANCELLED.equals(result.get("status"))) {
						Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(this, resultStr);
					}
				}
				break;
			case 1100:
				stopProgress();
				Object fileResult =  result.get("result");
 	 			if (TaskResult.OK.equals(result.get("status"))) {
 	 				// The download hands back a File on success; any other result type is ignored
 	 				// without a message.
 	 				if (fileResult instanceof File) {
 	 					File savedFile   = (File)fileResult;
 	 					// The saved file is opened by ShowPDFActivity through a file URI typed as
 	 					// PDF.
 	 					Uri uri = Uri.fromFile(savedFile); 
 	 					Intent intent = new Intent(); 
 	 					intent.setDataAndType(uri, "application/pdf");
 	 					intent.setClass(SoDetailActivity.this, ShowPDFActivity.class);
 	 		    		intent.putExtra("title", "Order Invoice");
 						intent.setAction(Intent.ACTION_VIEW);
 						startActivity(intent);	
					}
 				} else {
					// A cancelled download closes silently; other failures show a fixed
					// unavailable message.
					if (!TaskResult.CANCELLED.equals(result.get("status"))) {
						Utilities.showErr(this, "Server is not available now, please try it again later.");
					}
				}
				break;
			case 902: 
				stopProgress();
				String resultP = result.get("result").toString(); 
				if (TaskResult.OK.equals(result.get("status"))) { 
					JSONObject jso = new JSONObject(resultP);
					if (jso.getString("status").equalsIgnoreCase("success")) {
						String data   =  jso.getString("data"); 
						SearchResultVo searchResultEntity = (new GsonBuilder()).create().fromJson(data, SearchResultVo.class);
		    			ProductVo[] psv = searchResultEntity.getProductList();
		    			List<String> normalProductsStrs = new ArrayList<String>();
		    			// Each found product becomes a cart line of quantity 1 whose location
		    			// depends on availability.
		    			for (int i = 0; i < psv.length; i++) {
 	    	 			  CartProductVo cartProductVo = new CartProductVo();
		       			  ProductVo productVo = psv[i];
	    				  cartProductVo.setProduct(productVo);
		       			  cartProductVo.setQty("1");
		       			  // DDS stock is added with location "98", everything else with "0"; a SKU
		       			  // "X1" with DDS availability gives "X1_1_98", otherwise "X1_1_0".
		       			  if(productVo.getAvail().isDDS()){
		       				cartProductVo.setWareHouseName("DDS");
		       				cartProductVo.setLocNo("98");
		       			  } else {
		       				cartProductVo.setWareHouseName("Any");
		       				cartProductVo.setLocNo("0");
		       			  }
	       				  normalProductsStrs.add(cartProductVo.getProduct().getSkuNo()+"_"+1+"_"+cartProductVo.getLocNo());
	    			    }
 		    			// With no products found no add-to-cart request is sent and the progress
 		    			// stays stopped.
 		    			if (normalProductsStrs.size() >0 ) {
		    				ArrayList<BasicNameValuePair> addPairs = new ArrayList<BasicNameValuePair>();
		    				for(String info:normalProductsStrs) {
							  addPairs.add(new BasicNameValuePair("quickAdd",info));
		    				}
							/** add the products to the cart .*/ 
		    				XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(321, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", addPairs, SoDetailActivity.this);
		    				startProgress();
		    			}  
  		    		 
					} else {
						String message =  jso.getString("errorMessage");
						message  =   StringUtil.isEmpty(message) ?  "The server error." :message  ;
						Utilities.showErr(this, message);
					}
				} else {
					if (TaskResult.CANCELLED.equals(result.get("status"))) {
						Toast.makeText(this, resultP, Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(this,resultP);
					}
				}
				break;
			case 321:
				stopProgress();
				String resultStrToast = result.get("result").toString(); 
				if (TaskResult.OK.equals(result.get("status"))) { 
					JSONObject jso = new JSONObject(resultStrToast);
					if (jso.getString("status").equalsIgnoreCase("success")) {
						JSONObject cartInfoObject = jso.getJSONObject("data");
						// The cart returned by the server is stored in TempData with update
						// strategy 2 for other screens to read.
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(cartInfoObject, "cartData");
						TempData.updateCartDataStrategy = 2;
						String message = cartInfoObject.getString("message");
						// A non-empty message means the server had something to report, so it is
						// shown and the user stays on this screen.
						if(!StringUtil.isEmpty(message)){
							Utilities.showErr(this, message);
						} else {
							// Otherwise the main screen is brought up at index 2, clearing
							// activities above it, and this screen finishes.
							Intent intent=new Intent();
							intent.setClass(SoDetailActivity.this,MainActivity.class);
							intent.putExtra("index", 2);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						String message =  jso.getString("errorMessage");
						message  =   StringUtil.isEmpty(message) ?  "The server error." : message  ;
						Utilities.showErr(this, message);
					}
				} else {
					// Unlike the other cases, a cancelled add-to-cart is shown in an error dialog,
					// not a toast.
					Utilities.showErr(this, resultStrToast);
				}
				break;

			case 407:
				stopProgress();
				String resultStrCancel = result.get("result").toString();
        		 if(TaskResult.OK.equals(result.get("status"))){
			        JSONObject jso = new JSONObject(resultStrCancel);
			        if(jso.getString("status").equalsIgnoreCase("success")){
 			         	// The server's success text is shown; on OK the screen marks itself
 			         	// updated and reloads the order so its status and buttons reflect the
 			         	// cancel.
 			         	Utilities.showSuccessWithOK(this, jso.getString("data"),  new DialogInterface.OnClickListener() {
			         		@Override
 			         		public void onClick(DialogInterface dialog, int which) {
				         		dialog.dismiss(); 
				         		updated = true;
								getOrderDetail(orderNo, orderType);
	 			         	}
 
		        			});
			         } else {
	        				String message =  jso.getString("errorMessage");
	        				message  =   StringUtil.isEmpty(message) ?  "The server error." :message  ;
	        				Utilities.showErr(this, message);
			         	}
			   		} else {
			   			if(TaskResult.CANCELLED.equals(result.get("status"))){
			   				Toast.makeText(this, resultStrCancel, Toast.LENGTH_SHORT).show();
			   			}else{
			   				Utilities.showErr(this, resultStrCancel);
			   			}
			   		}		
				break;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets visibility and text of the fixed views from order, then rebuilds the dynamic section;
	 * it needs order, currency and the expense lists from the 404 reply.
	 */
	public void initUI(){
		gotoStatusArrow = (ImageView)findViewById(R.id.gotoStatusArrow);
		statusHistory = (LinearLayout)findViewById(R.id.statusHistory);
		// The status row only opens the history screen when there is at least one entry; the whole
		// order is passed as an extra.
		if(order.getStatusHistory()!=null && order.getStatusHistory().size()>0){
			gotoStatusArrow.setVisibility(View.VISIBLE);
			statusHistory.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent tent = new Intent();
					tent.setClass(SoDetailActivity.this, StatusHistoryActivity.class);
					tent.putExtra("orderDetail", order);
					startActivity(tent);
				}
			});
		}else{
			gotoStatusArrow.setVisibility(View.GONE);
		}
		// The invoice row is shown only when the order has a non-empty invoice date.
		if (!(order.getInvoiceDate()==null || "".equals(order.getInvoiceDate()))) {
			showInvoices.setVisibility(View.VISIBLE);
		} else {
			showInvoices.setVisibility(View.GONE);
		}
		
		SsoOrdersEntity[] ssos = order.getSsoOrders();
		if(order.getCanBuyAgain()){
		    buyagain.setVisibility(View.VISIBLE);	
		}else{
			buyagain.setVisibility(View.GONE);
		}
		// The SSO array is read without a null check, so the server must send an array, possibly
		// empty.
		if(ssos.length != 0){
			listSsoOrderData.clear();
			for(int i=0;i<ssos.length;i++){
				Map<String,String> ssoData = new HashMap<String, String>();
				ssoData.put("orderNo", ssos[i].getOrderNo());
				ssoData.put("orderType", ssos[i].getOrderType());
				listSsoOrderData.add(ssoData);
			}
			ssoAdapter.notifyDataSetChanged();
			showSsoOrder.setVisibility(View.VISIBLE);
			// ListView height is fixed to rows times 41dp, so three linked orders give a list
			// three rows of 41dp tall with no scrolling.
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(-1,listSsoOrderData.size()*Utilities.dip2px(SoDetailActivity.this, 41));
			listSsoOrder.setLayoutParams(Params);
		}else{
			showSsoOrder.setVisibility(View.GONE);
		}
		
		// PO row rules: disabled when opened from a PO, enabled for types "1" and "8" only with a
		// positive cpoId, and disabled for every other type.
		if(fromPO.equals(fromWay)){
			gotoPoArrow.setVisibility(View.GONE);
			showPO.setEnabled(false);
		}else if(orderType.equals("1")||orderType.equals("8")){  
			int cpoID = Integer.parseInt(order.getCpoId()) ;
			if (cpoID <=0) {
				gotoPoArrow.setVisibility(View.GONE);
				showPO.setEnabled(false);
			}
		}else{
			gotoPoArrow.setVisibility(View.GONE);
			showPO.setEnabled(false);
		}
		// Cancel is offered only when the order is cancelable and the user's rights allow
		// cancelling orders.
		if(order.getIsCancelable()){
			if(UserData.userInfo.getRights().isCanCancelOrder()){
				cancle.setVisibility(View.VISIBLE);
			}else{
				cancle.setVisibility(View.GONE);
			}
		}else{
			cancle.setVisibility(View.GONE);
		}
		 
		
			
		sold_shipTo				=  (TextView)findViewById(R.id.sold_shipTo);
		bill_shipTo				=  (TextView)findViewById(R.id.bill_shipTo); 
		
 		// Replacing "\n\n" with "\n" collapses a blank line, so an empty address2 leaves address1
 		// followed directly by the city line.
 		String tempSoldShipTo = ( order.getSoldToInfo().getCustNo()+"\n"+ order.getSoldToInfo().getLocName1()+"\n"
				+order.getSoldToInfo().getAddress1()+"\n"+ order.getSoldToInfo().getAddress2()+"\n"
				+order.getSoldToInfo().getCity()+",    "+ order.getSoldToInfo().getState()+",    "
				+order.getSoldToInfo().getZipCode()+",    "+ order.getSoldToInfo().getCountry() ).replace("\n\n", "\n");
 		String tempBillingShip = ( order.getBillToInfo().getCustNo()+"\n"+ order.getBillToInfo().getLocName1()+"\n"
				+order.getBillToInfo().getAddress1()+"\n"+ order.getBillToInfo().getAddress2()+"\n"
				+order.getBillToInfo().getCity()+",    "+ order.getBillToInfo().getState()+",    "
				+order.getBillToInfo().getZipCode()+",    "+ order.getBillToInfo().getCountry()).replace("\n\n", "\n");
		sold_shipTo.setText(tempSoldShipTo);			
		bill_shipTo.setText(tempBillingShip);		
		textView =		(TextView)findViewById(R.id.so_so); 
		textView.setText(order.getOrderNo());
		textView =		(TextView)findViewById(R.id.so_type); 
		textView.setText(order.getOrderTypeDesc());
		textView =		(TextView)findViewById(R.id.so_po_no);
		textView.setText(order.getExtRef());
		textView =		(TextView)findViewById(R.id.so_po);
		textView.setText(order.getSoldToInfo().euPoNo);
		textView =		(TextView)findViewById(R.id.so_status);
		textView.setText(order.getOrderStatus());
		textView =		(TextView)findViewById(R.id.so_Terms);
		textView.setText(order.getTermDesc());
		textView =		(TextView)findViewById(R.id.so_shipmethod);
		textView.setText(order.getShipMethodDesc());
		
		textView =		(TextView)findViewById(R.id.so_dropmethod);
		textView.setText(order.getDropShip());
		
		textView =		(TextView)findViewById(R.id.so_shipfrom);
		textView.setText(order.getShipFromDesc());
		
		/* show currency. */
		textView = (TextView) findViewById(R.id.so_currency);
		textView.setText(currency);
		
		textView =		(TextView)findViewById(R.id.so_createdate);
		textView.setText(order.getEntryDatetime());
		textView =		(TextView)findViewById(R.id.so_invoicedate);
		textView.setText(order.getInvoiceDate());
		textView =		(TextView)findViewById(R.id.so_shipdate);
		textView.setText(order.getShipDate());
		textView =		(TextView)findViewById(R.id.so_posource);
		textView.setText(order.getPoSource());
		
		textView =		(TextView)findViewById(R.id.so_attn);
		textView.setText(order.getShipToContactName()+" "+order.getShipToPhone());
		textView =		(TextView)findViewById(R.id.so_shipTo);
		// Ship-to block: name, address, then "city,state zip" on a third line.
		textView.setText(order.getShipToName()+"\n"+order.getShipToAddr()+"\n"+order.getShipToCity()+","+order.getShipToState()+" "+order.getShipToZip());
		orderTotal = order.getTotalOrder();
		showVpoETA = (LinearLayout)findViewById(R.id.showVpoETA);
		vpoETAArrow = (ImageView)findViewById(R.id.vpoETAArrow);
		TextView vpoETA = (TextView)findViewById(R.id.poEtasText);
		// The VPO ETA row gets its click handler only when the order marks it visible, so a hidden
		// row does nothing on tap.
		if(order.getIsVPOETAVisiable()){
			vpoETAArrow.setVisibility(View.VISIBLE);
			vpoETA.setVisibility(View.VISIBLE);
		showVpoETA.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SoDetailActivity.this, VpoETAActivity.class);
				intent.putExtra("orderNo", order.getOrderNo());
				SoDetailActivity.this.startActivity(intent);
			}
		});}else{
			vpoETAArrow.setVisibility(View.GONE);
			vpoETA.setVisibility(View.GONE);
		}
		updateBaseLayout();
	}
	/**
	 * Rebuilds the dynamic section from scratch in a fixed order: cartons, lines, subtotal,
	 * expenses, total and email button.
	 */
	private void updateBaseLayout(){
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		// Clearing first keeps a reload after cancel from stacking a second copy of every section.
		baseLayout.removeAllViews();
		/**set padding around base layout */
		baseLayout.setPadding(0, 10,  0, 10);
		showCarton();
		showOrderLine();
		showSubTotal();
		showOrderExpense();
		showTotal();
		showEmailButton();
	}
	
	/**
	 * Adds a tracking-number table with one row per carton; with no cartons nothing, not even the
	 * heading, is added.
	 */
	private void showCarton(){
		CartonVo[] cartons = order.getCartons();
		if(cartons==null || cartons.length==0)return;
		TextView textView = null;
		/**clue text*/
		textView = new TextView(this);	
		textView.setText("Carrier's Tracking No");
		textView.setTextColor(getResources().getColor(R.color.black));
		Typeface typeface= Typeface.create("", Typeface.BOLD);	
		textView.setTextSize(14*scale);
		textView.setTypeface(typeface);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(FP, WC);
		textLayoutParams.topMargin = 10*scale;
		baseLayout.addView(textView,textLayoutParams);
		/**tracking no table*/
		textLayoutParams = new LinearLayout.LayoutParams(FP, WC);
		textLayoutParams.topMargin = 10*scale;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.table);
		linearLayout.setOrientation(LinearLayout.VERTICAL); 
		/**add padding around the list */
		linearLayout.setPadding(10, 10, 15, 10);
		baseLayout.addView(linearLayout,textLayoutParams);
		boolean isLastCarton = false; 		
		for (int i =0;i<cartons.length;i++) {
			// Tracks the last carton so the divider line is drawn only between rows; three cartons
			// get two dividers.
			if(i==cartons.length-1)isLastCarton=true;
			final CartonVo carton = cartons[i];
			final String no = carton.getTrackNo();
			final String link = carton.getTrackLink();
			final boolean detailEnable = carton.isDetailEnable();
			RelativeLayout layout = new RelativeLayout(this);    		  
			LayoutParams params0 = new RelativeLayout.LayoutParams(FP, WC);       		  
			LayoutParams params1 = new RelativeLayout.LayoutParams(WC, WC);       		  
			layout.setPadding(10*scale, 10*scale, 10*scale, 10*scale);       		  
			linearLayout.addView(layout, params1); 
			textView = new TextView(this);  
			params1 = new RelativeLayout.LayoutParams(WC, WC);
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			textView.setText(carton.getTrackNo());
			typeface= Typeface.create("", Typeface.BOLD);	
			textView.setTextSize(14*scale);
			textView.setTypeface(typeface);
			textView.setTextColor(getResources().getColor(R.color.black));
			layout.addView(textView, params1);
			ImageView im = new ImageView(this);
			params1 = new RelativeLayout.LayoutParams( WC, WC);
			params1.topMargin = 5*scale;
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			im.setImageResource(R.drawable.detail);
			layout.addView(im, params1);
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// detail is enabled.
			if(detailEnable)
				im.setVisibility(View.VISIBLE);
			else{
				im.setVisibility(View.INVISIBLE);
			}
			if(!isLastCarton){
				ImageView lineImageView = new ImageView(this); 
				lineImageView.setBackgroundResource(R.drawable.listline);
				linearLayout.addView(lineImageView);           	  
			} 
			layout.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only cartons with detail enabled open the tracking link in a web view,
					// titled with the tracking number.
					if(detailEnable){
						Intent tent = new Intent();
						tent.setClass(SoDetailActivity.this, WebViewActivity.class);	
						tent.putExtra("pageName", no);
						tent.putExtra("webUrl", link);
						startActivity(tent);
					}
				}
			});
		}
	}
	
	/**
	 * Adds a "Line# n" heading and an inflated line card for each order line, numbering from 1.
	 */
	private void showOrderLine(){
		
		OrderLinesVo orderLines[] = order.getOrderLines(); 
    	if(orderLines==null) return;
       	TextView textView = null;
       	 
		LinearLayout.LayoutParams linearLayoutParams ;
    	for(int i=0;i<orderLines.length;i++){
   		 	textView = new TextView(this);		
   		 	textView.setText("Line# "+(i+1));
   		 	textView.setTextColor(getResources().getColor(R.color.black));
   		 	Typeface typeface= Typeface.create("", Typeface.BOLD);	
   		 	textView.setTextSize(14*scale);
   			textView.setTypeface(typeface);
   			// The same params object is reused for the heading and the card below it, so both get
   			// a 10 top margin.
   			linearLayoutParams = new LinearLayout.LayoutParams(FP, WC);
   			linearLayoutParams.topMargin = 10*scale;
   			baseLayout.addView(textView,linearLayoutParams);
       		View view = (View) getLayoutInflater().inflate(R.layout.order_line, null);
       		((TextView)view.findViewById(R.id.order_line_tittle)).setText(orderLines[i].getMfgName());
       		((TextView)view.findViewById(R.id.order_line_des)).setText(orderLines[i].getShortDesc());
       		((TextView)view.findViewById(R.id.order_line_mfg)).setText("MFG#:  "+orderLines[i].getMfgPartNo());
       		((TextView)view.findViewById(R.id.order_line_sku)).setText("SKU#:  "+orderLines[i].getSkuNo());
       		view.findViewById(R.id.order_line_wh).setVisibility(View.GONE);
       		((TextView)view.findViewById(R.id.order_line_qty)).setText("Qty:  "+orderLines[i].getOrderQty());
       		((TextView)view.findViewById(R.id.order_line_price)).setText("Price:  "+orderLines[i].getNetPrice());
       		
       		LinearLayout showETA = (LinearLayout)view.findViewById(R.id.showETA);
       		TextView ETA =  (TextView)view.findViewById(R.id.order_ETA);
       		
       		// Scans every SKU ETA for one matching this line's SKU; if several match, the last
       		// one's ETA is shown.
       		SkuETAsEntity[] skuETAsEntityArr = order.getSkuETAs();
       		if(skuETAsEntityArr!=null){
	       		for (int j = 0; j < skuETAsEntityArr.length; j++) {
					SkuETAsEntity skuETAsEntity = skuETAsEntityArr[j];
					if(skuETAsEntity.getSkuNo().equals(orderLines[i].getSkuNo()))
					{
						showETA.setVisibility(View.VISIBLE);
						ETA.setText(skuETAsEntity.getETA());
					}
				}	
       		}else{
       			showETA.setVisibility(View.GONE);
       		}
       		
       		baseLayout.addView(view,linearLayoutParams);
    	}
	}   	
	/**
	 * Draws one row per expense from the parallel name and value lists; with no expenses the table
	 * is skipped.
	 */
	private void showOrderExpense(){
		if(orderExpenseNameKey.size()<1) return;
		/** top space*/
    	LinearLayout.LayoutParams linearLayoutParams ;
		linearLayoutParams = new LinearLayout.LayoutParams(FP, WC);
		linearLayoutParams.topMargin = 10*scale;
		/** credit table */
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.credittable);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(linearLayout,linearLayoutParams);
		LayoutParams params1;
		LayoutParams params2;
		boolean isLastMemo = false;		
		for(int i=0;i<orderExpenseNameKey.size();i++){
 			// Flags the final row so no divider is drawn after it.
 			if(i==orderExpenseNameKey.size()-1)isLastMemo=true;
 			RelativeLayout layout = new RelativeLayout(this);    		  
			LayoutParams params0 = new RelativeLayout.LayoutParams(FP, WC);
			params1 = new RelativeLayout.LayoutParams(FP, WC);       		  
			layout.setPadding(20*scale, 20*scale, 20*scale, 20*scale);       		  
			linearLayout.addView(layout, params1); 		
    		  	
            TextView textView = new TextView(this); 
            params2 = new RelativeLayout.LayoutParams(WC, WC);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
            textView.setText(orderExpenseNameKey.get(i));
            Typeface typeface= Typeface.create("", Typeface.BOLD);	
            textView.setTextSize(14*scale);
            textView.setTypeface(typeface);
            textView.setTextColor(getResources().getColor(R.color.black));
            layout.addView(textView, params2);
            
            textView = new TextView( this); 
            params2 = new RelativeLayout.LayoutParams(WC, WC);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            textView.setText(orderExpenseNameValue.get(i));
            typeface 		= Typeface.create("", R.style.text1);	          
            textView.setTextSize(14*scale);
            textView.setTypeface(typeface);
            textView.setTextColor(getResources().getColor(R.color.text_color));
        	layout.addView(textView, params2);
        	if(!isLastMemo){
	              ImageView lineImageView = new ImageView(this); 
	              lineImageView.setBackgroundResource(R.drawable.listline);
	              linearLayout.addView(lineImageView);           	  
            } 
        }
	}
	
	/**
	 * One-row table labelled SubTotal showing the "total" value from the detail response.
	 */
	private void showSubTotal(){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FP, WC);
		layoutParams.topMargin = 10*scale;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.credittable);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(linearLayout,layoutParams);
		RelativeLayout layout = new RelativeLayout(this);    		  
		LayoutParams params0 = new RelativeLayout.LayoutParams(FP, WC);       		   
		LayoutParams params1 = new RelativeLayout.LayoutParams(FP, WC);       		  
		layout.setPadding(20*scale, 20*scale, 20*scale, 20*scale);       		  
		linearLayout.addView(layout, params1); 		
		  	
        TextView textView = new TextView(this); 
        params0 = new RelativeLayout.LayoutParams(WC, WC);
        params0.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        textView.setText("SubTotal");
        Typeface typeface= Typeface.create("", Typeface.BOLD);	
        textView.setTextSize(14*scale);
        textView.setTypeface(typeface);
        textView.setTextColor(getResources().getColor(R.color.black));
       	layout.addView(textView, params0);
          
        textView = new TextView(this); 
        params0 = new RelativeLayout.LayoutParams(WC, WC);
        params0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        textView.setText(subTotal);
        typeface 		= Typeface.create("", R.style.text1);	          
        textView.setTextSize(14*scale);
        textView.setTypeface(typeface);
        textView.setTextColor(getResources().getColor(R.color.text_color));
        layout.addView(textView, params0);
	}  
	/**
	 * One-row table labelled Order Total showing the order's own total.
	 */
	private void showTotal(){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FP, WC);
		layoutParams.topMargin = 10*scale;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.credittable);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(linearLayout,layoutParams);
		RelativeLayout layout = new RelativeLayout(this);    		  
		LayoutParams params0 = new RelativeLayout.LayoutParams(FP, WC);       		   
		LayoutParams params1 = new RelativeLayout.LayoutParams(FP, WC);       		  
		layout.setPadding(20*scale, 20*scale, 20*scale, 20*scale);       		  
		linearLayout.addView(layout, params1); 	   
        TextView textView = new TextView(this); 
        params0 = new RelativeLayout.LayoutParams(WC, WC);
        params0.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        textView.setText("Order Total");
        Typeface typeface= Typeface.create("", Typeface.BOLD);	
        textView.setTextSize(14*scale);
        textView.setTypeface(typeface);
        textView.setTextColor(getResources().getColor(R.color.black));
       	layout.addView(textView, params0);
          
        textView = new TextView(this); 
        params0 = new RelativeLayout.LayoutParams(WC, WC);
        params0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        textView.setText(orderTotal);
        typeface 		= Typeface.create("", R.style.text1);	          
        textView.setTextSize(14*scale);
        textView.setTypeface(typeface);
        textView.setTextColor(getResources().getColor(R.color.text_color));
        layout.addView(textView, params0);
	}  
	
	/**
	 * Adds a full-width button, 40dp high, that opens the email screen for this order.
	 */
	private void showEmailButton() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, Utilities.dip2px(this, 40));
		params.topMargin = 10 * scale;
		params.gravity = Gravity.CENTER;
		// setMargins replaces the topMargin set above and adds a 20 bottom margin.
		params.setMargins(0, 10, 0, 20);
		Typeface typeface = Typeface.create("", Typeface.BOLD);
		Button tmpBtn = new Button(this);
		tmpBtn.setBackgroundResource(R.drawable.diy_button_onclick);
		tmpBtn.setTypeface(typeface);
		tmpBtn.setText("Email Sales about this order");
		tmpBtn.setTextColor(getResources().getColor(R.color.white));
		tmpBtn.setTextSize(14 * scale);
		tmpBtn.setLayoutParams(params);
		baseLayout.addView(tmpBtn, params);
		tmpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SoDetailActivity.this, OrderEmailActivity.class);
				// The order number goes under the key "orderNO", with whereFrom 1 and the order
				// type.
				intent.putExtra("whereFrom", 1);
				intent.putExtra("orderNO", orderNo);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Opens the cancel screen for a result under request code 19, which onActivityResult checks.
	 */
	public void createPoPWindom(){
		Intent tent = new Intent(SoDetailActivity.this,CancelPopWindowActivity.class);
		startActivityForResult(tent, 19);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancel is sent only for request 19 with RESULT_OK and both reason and comments
		// present; any other result is ignored.
		if(requestCode==19&&resultCode==RESULT_OK&&intent.hasExtra("reason")&&intent.hasExtra("comments")){
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("orderNo", orderNo));
			pairs.add(new BasicNameValuePair("orderType", orderType));
			pairs.add(new BasicNameValuePair("reason", intent.getStringExtra("reason")));
			pairs.add(new BasicNameValuePair("comments", intent.getStringExtra("comments")));
			// Task id 407 sends the reply to the cancel case in updateUI, which reloads the order
			// on success.
			Callback.Cancelable call = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(407, Config.httpsUrls+"/ec-mobile-new/mobile/order.do?method=cancelOrder", pairs, SoDetailActivity.this);
			startProgress(call);
		}
	}
}
