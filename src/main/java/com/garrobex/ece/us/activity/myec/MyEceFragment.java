/*
 * Builds the account menu screen and hides its entries according to the session's rights and the
 * stored re-login "retpey" value. onClick routes each entry to its own activity. The credit card
 * entry is decided in setViewVisible, which compares the cached ccTerms with the term codes on
 * UserData.userInfo. When ccTerms is absent it calls getTerms, which posts request 800. updateUI
 * handles that reply: it parses ccTerms and terms, sets the card's visibility and writes both back
 * to UserData.userInfo, the static session object that every method here reads.
 */
package com.garrobex.ece.us.activity.myec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.favorite.FavoriteActivity;
import com.garrobex.ece.us.activity.more.CreditDetailActivity;
import com.garrobex.ece.us.activity.more.NewReportsListActivity;
import com.garrobex.ece.us.activity.more.UserInfoActivity;
import com.garrobex.ece.us.activity.order.SearchOrderActivity;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.SysUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.TermsVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyEceFragment extends MyFragment implements View.OnClickListener {

	private RelativeLayout creditLayout;
	private ImageView showCreditLine;
	private LinearLayout shipToLayout;
	
	Button button;
	GridView gridView;
	View view;
	//  确定是否显示信用卡
	private TermsVo[] listData;
	/**
	 * Credit card term codes, taken from the session in onCreateView or replaced by the request
	 * 800 reply.
	 */
	private String[] ccTerms;
	/**
	 * Credit card entry; setViewVisible and updateUI both set its visibility.
	 */
	private View cardView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// This local view shadows the field of the same name; the field is only used further down
		// as a scratch reference.
		View view = inflater.inflate(R.layout.myece, container, false);
		creditLayout =  (RelativeLayout) view.findViewById(R.id.more_credit_infor);
		showCreditLine = (ImageView) view.findViewById(R.id.showCreditLine);
		shipToLayout = (LinearLayout) view.findViewById(R.id.shipToLayout);
		View  myorder = view.findViewById(R.id.myOrder);
		myorder.setOnClickListener(this);
		// With no session the app restarts and the view is returned without further setup,
		// since the code below calls UserData.userInfo.getCcTerms().
		if (UserData.userInfo == null) {
			SysUtil.restartApp(getActivity());
			return view;
		}else{
			//权限控制
			if(!UserData.userInfo.getRights().isCanViewCredit()){
				creditLayout.setVisibility(View.GONE);
				showCreditLine.setVisibility(View.GONE);
			}
			if(!UserData.userInfo.getRights().isCanShiptoEndUser()){
				shipToLayout.setVisibility(View.GONE);
			}
			if(UserData.userInfo.getRights().isCanReviewOrder()){
				myorder.setVisibility(View.VISIBLE);
			}else{
				myorder.setVisibility(View.GONE);
			}
		}
		creditLayout.setOnClickListener(this);
		shipToLayout.setOnClickListener(this);
		
		// Each assignment replaces the previous reference, so after this block the field holds the
		// shipTo view.
		this.view = view.findViewById(R.id.more_accountinfo);
		this.view.setOnClickListener(this);
		this.view = view.findViewById(R.id.more_reports);
		this.view.setOnClickListener(this);
		
		RelativeLayout myFavorite = (RelativeLayout)view.findViewById(R.id.myFavorite);
		myFavorite.setOnClickListener(this);
		ImageView line = (ImageView)view.findViewById(R.id.passwordLine);
		
		this.view = view.findViewById(R.id.changePSW);
		this.view.setOnClickListener(this);
		// Concatenating with "" turns a missing value into the text "null", so equals cannot
		// throw; any value other than the two reseller strings hides password change, its divider
		// line and favorites.
		String retpey = ""+UserData.getReLoginData(getActivity()).get("retpey");
		if(!retpey.equals("reseller") && !retpey.equals("resellerMultiple")){
			this.view.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			myFavorite.setVisibility(View.GONE);
		}
		this.view = view.findViewById(R.id.shipTo);
        this.view.setOnClickListener(this);
        cardView = view.findViewById(R.id.creditCard);
        cardView.setOnClickListener(this);
		// ccTerms and cardView must both be set before setViewVisible runs, because it reads both.
		ccTerms = UserData.userInfo.getCcTerms();
		setViewVisible();
		return view;
	}
	
	/**
	 * 请求支付条款数据
	 */
	@SuppressWarnings("WeakerAccess")
    public void getTerms(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String httpUrls = Config.baseUrls + "/ec-mobile-new/mobile/cart.do?method=getPaymentList";
		XUtilsHttpRequestTool httpRequestTool = XUtilsHttpRequestTool
				.getInstance(getActivity().getApplicationContext());
		// 800 is the request code passed back to updateUI, which stops the progress indicator when
		// that code arrives.
		startProgress(httpRequestTool.httpPostRequst(800, httpUrls, params, this));
	}
	/**
	 * The card is hidden first and shown once any ccTerms code equals a term code from the
	 * session. For example, ccTerms ["CC"] against term codes ["NET30","CC"] matches at the second
	 * term. break only leaves the inner loop, and once shown the card stays shown. If the session
	 * is gone, the app restarts instead.
	 */
	public void setViewVisible(){	
		if (UserData.userInfo != null) {
			TermsVo[] terms = UserData.userInfo.getTerms();
			//信用卡
			cardView.setVisibility(View.GONE);
			if(ccTerms!=null){
				if(!"".equals(ccTerms)){
					for(int k = 0;k<ccTerms.length;k++){
						for(int i = 0; i<terms.length;i++){
							if(ccTerms[k].equals(terms[i].getTermCode())){
								cardView.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}else{
					getTerms();
				}
			}else{
				getTerms();
			}
		} else {
			SysUtil.restartApp(getActivity());
		}
	}
	@Override
	public void updateUI(Integer what, Map<String, ?> body) {
		super.updateUI(what, body);
		// The result text is read before the request code is checked, so it is needed for every
		// code.
		String rult = body.get("result").toString();
		try{
			if((Integer)what==800){
				// Progress is stopped before any parsing, so it ends even if the parsing below
				// throws.
				stopProgress();
				if(TaskResult.OK.equals(body.get("status"))){
					// Expected reply: a status field, and a data field holding a JSON string whose
					// "terms" and "ccTerms" fields are themselves JSON array strings.
					JSONObject json = new JSONObject(rult);
					if(json.getString("status").equalsIgnoreCase("success")){
						String data = json.getString("data");
						Gson gson = new GsonBuilder().create();
						json = new JSONObject(data);
						String terms = json.getString("terms");
						String ccTerm = json.getString("ccTerms");
						// With an empty ccTerms string, the previously held ccTerms stay in place.
						if(!"".equals(ccTerm)){
							if(ccTerm!= null){
								JSONArray array_ccTerms = new JSONArray(ccTerm);
								ccTerms = new String[array_ccTerms.length()];
								for (int j = 0; j < array_ccTerms.length(); j++) {
									ccTerms[j]=  array_ccTerms.getString(j);
								}
							}
						}
						if(ccTerms!=null){
							if(!"".equals(ccTerms)){
								// Here any non-empty ccTerms array shows the card, without the
								// term matching that setViewVisible does.
								if(ccTerms.length != 0){
									cardView.setVisibility(View.VISIBLE);
								}else{
									cardView.setVisibility(View.GONE);
								}
							}else{
								cardView.setVisibility(View.GONE);
							}
						}else{
							cardView.setVisibility(View.GONE);
						}
						if(!"".equals(terms)){
							if(terms!= null){
								JSONArray array_terms = new JSONArray(terms);
								listData = new TermsVo[array_terms.length()];
								for (int i = 0; i < array_terms.length(); i++) {
									TermsVo terms_ = gson.fromJson(array_terms.getString(i),
											TermsVo.class);
									listData[i] = terms_;
								}
							}
						}
						// Storing both on the session lets a later onCreateView read ccTerms
						// directly instead of sending this request again.
						UserData.userInfo.setCcTerms(ccTerms);
						UserData.userInfo.setTerms(listData);
						
					}else{
						// A blank errorMessage is replaced with a generic text before it is shown.
						String message = json.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(getActivity(), message);
					}
				}else if(TaskResult.CANCELLED.equals(body.get("status"))){
					Toast.makeText(getActivity(), rult, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(getActivity(), rult);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View Button) {
		Intent intent;
		switch (Button.getId()) {
		case R.id.creditCard:
			intent =new Intent(getActivity(),CreditCardActivity.class);
			intent.putExtra("naviBarTitle", getResources().getString(R.string.creditCard));
			startActivity(intent);
			break;
		case R.id.changePSW:
			startActivity(new Intent(getActivity(),ChangePasswordActivity.class));
			break;
		case R.id.shipToLayout:
		case R.id.shipTo:
			intent = new Intent(getActivity(), ShipLocationActivity.class);
			intent.putExtra("naviBarTitle", getResources().getString(R.string.shipToLoaction));
			startActivity(intent);
			break;
		case R.id.myFavorite:
			startActivity(new Intent(getActivity(), FavoriteActivity.class));
			break;
		case R.id.more_credit_infor:
			startActivity(new Intent(getActivity(), CreditDetailActivity.class));
			break;
		case R.id.more_accountinfo:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.more_reports:
		    	  startActivity(new Intent(getActivity(), NewReportsListActivity.class));
			break;
		case R.id.myOrder:
			startActivity(new Intent(getActivity(), SearchOrderActivity.class));
			break;
		default:
			break;
		}
	}

}
