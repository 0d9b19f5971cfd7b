/*
 * Binds warehouse availability items (RegularAvails) into list rows, each showing location,
 * available, back-order and on-order quantities plus a nested list of ETA lines. The last row is
 * styled apart, in bold on gray with the cart button hidden. Row colour then marks the user's
 * preferred warehouse or a virtual one, and an availability of "0" greys the text. whereFrom
 * selects the row action: 1 wires the cart button to the hosting WarehouseActivity's addToCart,
 * and 2 only marks the warehouse that activity reports as chosen, so in both cases the context
 * must be a WarehouseActivity.
 */
package com.garrobex.ece.us.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.product.WarehouseActivity;
import com.garrobex.ece.us.vo.RegularAvails;

import java.util.List;
import java.util.Map;

public class WareHouseAdapter extends ArrayAdapter<RegularAvails>implements View.OnClickListener {
	private static final String TAG = "WareHouseAdapter";
	private List<RegularAvails> list;
	private Context context;
	private Resources resource;
	private LinearLayout.LayoutParams diyW;
	private LinearLayout.LayoutParams nameDiyW;
	/**
	 * 1 shows add-to-cart buttons, 2 marks the chosen warehouse; any other value leaves the button
	 * as the last-row rule set it.
	 */
	private int whereFrom = 1;
	public WareHouseAdapter(Context context,
			List<RegularAvails> regualrAvailsItem,int whereFrom,LinearLayout.LayoutParams linearL,LinearLayout.LayoutParams nameDiyW) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, regualrAvailsItem);
		this.context = context;
		this.resource = this.context.getResources();
		this.list = regualrAvailsItem;
		this.whereFrom=whereFrom;
		this.diyW=linearL;
		this.nameDiyW=nameDiyW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.d(TAG, "==position = "+position);
		RegularAvails availItem = getItem(position);
		// Rows are recycled, so every visual property below is set in both branches of each test;
		// otherwise a reused row would keep the previous item's look.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.avail_detail_item, null);
		}
		ImageButton shoppingCartBt = (ImageButton) convertView
				.findViewById(R.id.avail_button);
		TextView locname_item = (TextView) convertView.findViewById(R.id.item1);
		TextView avi_item = (TextView) convertView.findViewById(R.id.item2);
		TextView bo_item = (TextView) convertView.findViewById(R.id.item3);
		TextView order_item = (TextView) convertView.findViewById(R.id.item4);
		
		locname_item.setLayoutParams(nameDiyW);
		avi_item.setLayoutParams(diyW);
		bo_item.setLayoutParams(diyW);
		convertView.findViewById(R.id.showOnOrder).setLayoutParams(diyW);
		
		
		
		LinearLayout detail2_wrap = (LinearLayout) convertView.findViewById(R.id.etaList);
		TextView isETA = (TextView) convertView.findViewById(R.id.isETA);
		
		//SHOW ETA BY ISETA FLAG
		if(availItem.getETA() == null || availItem.getETA().size()==0){
			isETA.setVisibility(View.INVISIBLE);
		}else{
			isETA.setVisibility(View.VISIBLE);
		}
		
		// Clears ETA lines left from a recycled row, then adds one line per ETA map using its
		// "etaDate" and "qty" entries.
		detail2_wrap.removeAllViews();
		if (availItem.getETA() != null) {
			for (int i = 0; i < availItem.getETA().size(); i++) {
				View detail2_wrap_item = LayoutInflater.from(context).inflate(R.layout.warehouse_eta, null);
				TextView detailText3 = (TextView) detail2_wrap_item.findViewById(R.id.etaData);
				TextView detailText4 = (TextView) detail2_wrap_item.findViewById(R.id.etaQTY);
				detailText3.setText("ETA:  "+availItem.getETA().get(i).get("etaDate"));
				detailText4.setText("QTY:  "+availItem.getETA().get(i).get("qty"));
				detail2_wrap.addView(detail2_wrap_item);
			}
		}
		// On the last position the cart button stays invisible even when whereFrom is 1, because
		// that branch sets no visibility.
		if (position == list.size() - 1) {
			convertView.setBackgroundColor(resource.getColor(R.color.gray));
			shoppingCartBt.setVisibility(View.INVISIBLE);
			Typeface face = Typeface.create("", Typeface.BOLD);
			locname_item.setTypeface(face);
			avi_item.setTypeface(face);
			bo_item.setTypeface(face);
			order_item.setTypeface(face);
		} else {
			convertView.setBackgroundDrawable(resource.getDrawable(R.drawable.table));
			shoppingCartBt.setVisibility(View.VISIBLE);
			Typeface face = Typeface.create("", Typeface.NORMAL);
			locname_item.setTypeface(face);
			avi_item.setTypeface(face);
			bo_item.setTypeface(face);
			order_item.setTypeface(face);
		}
		
		
		// Checked after the last-row styling, so a preferred or virtual warehouse colour overrides
		// the gray or table background even on the last row; preferred takes priority over
		// virtual.
		if (availItem.getLocNo().equals(
				UserData.userInfo.getPrefferenceVo().getPrefferenceWarehouseLocNo())) {
			// 颜色区别
			convertView.setBackgroundColor(resource.getColor(R.color.yellow));
		}else if(availItem.isVirtual()){
			
			convertView.setBackgroundColor(resource.getColor(R.color.lightgreen));
		}
		
		// Quantity is compared as text, so only exactly "0" greys out the row.
		if (availItem.getAvailQty().equals("0")) {
			locname_item.setTextColor(resource.getColor(R.color.lightgray));
			avi_item.setTextColor(resource.getColor(R.color.lightgray));
			bo_item.setTextColor(resource.getColor(R.color.lightgray));
			order_item.setTextColor(resource.getColor(R.color.lightgray));
		} else {
			locname_item.setTextColor(resource.getColor(R.color.black));
			avi_item.setTextColor(resource.getColor(R.color.black));
			bo_item.setTextColor(resource.getColor(R.color.black));
			order_item.setTextColor(resource.getColor(R.color.black));
		}
		StringBuffer location=new StringBuffer();
		
		// City "Dallas", state "TX" and warehouse "Main" give "Dallas, TX (Main)"; with no city
		// the result is ", TX (Main)".
		if(availItem.getCity()!=null&&!"".equals(availItem.getCity())){
			location.append(availItem.getCity());
		}
		if(availItem.getState()!=null&&!"".equals(availItem.getState())){
			location.append(", ");
			location.append(availItem.getState());
		}
		location.append(" ("+availItem.getWarehouseName()+")");
		
		locname_item.setText(location.toString());
		avi_item.setText(availItem.getAvailQty());
		bo_item.setText(availItem.getBoQty());
		order_item.setText(availItem.getOnOrderQty());
			if(whereFrom==1){
				// Location number and warehouse name are carried on view tags so the single shared
				// onClick knows which row was tapped.
				shoppingCartBt.setTag(R.id.locNo,availItem.getLocNo());
				shoppingCartBt.setTag(R.id.wareHouseName,    availItem.getWarehouseName());
				shoppingCartBt.setOnClickListener(this);
			}else if(whereFrom==2){//get warehous in order edit
				// The button stays hidden unless this row's locNo equals the one the activity
				// reports.
				shoppingCartBt.setVisibility(View.INVISIBLE);
				// mark the currently chosen warehouse when editing an order
				if(availItem.getLocNo().equals(((WarehouseActivity)context).getLocNo())){
					shoppingCartBt.setVisibility(View.VISIBLE);
					shoppingCartBt.setBackgroundResource(R.drawable.line_selected);
				}
			}
		return convertView;
	}
	/**
	 * Reads back the two tags set in getView; only buttons bound while whereFrom is 1 get this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		((WarehouseActivity) context).addToCart(
				v.getTag(R.id.locNo).toString(),
				v.getTag(R.id.wareHouseName).toString());
	}
}
