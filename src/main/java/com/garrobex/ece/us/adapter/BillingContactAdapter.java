/*
 * Lists billing contacts from an array, one billcontact_item row each with name, phone and email,
 * and marks any row whose three values equal the email, name and phone passed to the constructor.
 * getView fills the text, asks checkSelect whether a comparison can be made, then compares
 * exactly; rows alternate between two background drawables by position. No method here changes the
 * selection values after construction.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.BillingContactsEntity;

public class BillingContactAdapter extends BaseAdapter {

	private Context mContext;
	private BillingContactsEntity[] mdatas;

	private ViewCache viewCache = null;
	/**
	 * Values of the selected contact; read only in getView to decide which rows show the marker.
	 */
	private String email;
	private String name;
	private String phone;

	public BillingContactAdapter(Context context,
			BillingContactsEntity[] array, String email1, String name1,
			String phone1) {
		this.mContext = context;
		this.mdatas = array;
		this.email = email1;
		this.name = name1;
		this.phone = phone1;
	}

	@Override
	public int getCount() {
		return mdatas.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns true only when all three arguments and all three of the entity's email, contact name
	 * and phone are non-null and non-empty; it does not compare them. The parameters shadow the
	 * fields of the same names, so the result depends only on what is passed in.
	 */
	public Boolean checkSelect(BillingContactsEntity billingContactsEntity,
			String email, String name, String phone) {
		Boolean b = false;
		if (email != null && name != null & phone != null
				&& !"".equals(email) && !"".equals(name) && !"".equals(phone)) {
			if (billingContactsEntity.getEmail() != null && billingContactsEntity.getContactName() != null &
					billingContactsEntity.getPhone() != null
					&& !"".equals(billingContactsEntity.getEmail()) && !"".equals(billingContactsEntity.getContactName()) && !"".equals(billingContactsEntity.getPhone())) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillingContactsEntity billingContactsEntity = mdatas[position];
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.billcontact_item, null);
			viewCache = new ViewCache();
			viewCache.name = (TextView) convertView.findViewById(R.id.name);
			viewCache.phone = (TextView) convertView.findViewById(R.id.phone);
			viewCache.email = (TextView) convertView.findViewById(R.id.email);
			viewCache.showSelected = (ImageView) convertView.findViewById(R.id.showSelected);
		}
		// set contact values
		viewCache.name.setText(billingContactsEntity.getContactName());
		viewCache.phone.setText(billingContactsEntity.getPhone());
		viewCache.email.setText(billingContactsEntity.getEmail());

		// mark the contact that matches the current selection
		if (checkSelect(billingContactsEntity, email, name, phone)) {
			// Exact, case-sensitive matches; if several entities hold the same three values, each
			// of their rows is marked.
			if (billingContactsEntity.getEmail().equals(email)
					&& billingContactsEntity.getContactName().equals(name)
					&& phone.equals(billingContactsEntity.getPhone())) {
				viewCache.showSelected.setVisibility(View.VISIBLE);
			} else {
				viewCache.showSelected.setVisibility(View.GONE);
			}
		} else {
			viewCache.showSelected.setVisibility(View.GONE);
		}
		// Even positions get one drawable and odd positions the other, e.g. position 3 gets
		// shipto_list_onclick_1.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.shipto_list_onclick);
		} else {
			convertView.setBackgroundResource(R.drawable.shipto_list_onclick_1);
		}
		convertView.setTag(viewCache);
		return convertView;
	}

	class ViewCache {
		ImageView showSelected;
		TextView name;
		TextView phone;
		TextView email;
	}

}
