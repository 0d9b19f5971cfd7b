/*
 * Lists credit cards in credit_card_item rows with a star-padded card number, its type and the
 * holder's name, and passes user actions to an OnItemClickListener. Whether rows are editable is
 * fixed at construction: editable rows show the edit area and report edit or delete with the
 * item's position, while read-only rows hide it and report a tap on the whole row. The listener
 * can be set at any time; clicks made while it is null do nothing.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.HashCode;
import com.garrobex.ece.us.vo.CreditCardEntity;

import java.util.ArrayList;
import java.util.List;

public class CreditCardListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is replaced by the constructor's argument, which is kept by reference.
	 */
	private List<CreditCardEntity> mdatas = new ArrayList<>();

	private ViewCache viewCache = null;

	private OnItemClickListener mClickListener;
	
	/**
	 * Fixed per adapter, so every row, recycled or new, takes the same branch in getView.
	 */
	private boolean mEdit = true; // Whether to support editing

	public CreditCardListAdapter(Context context, List<CreditCardEntity> mdatas,  boolean canEdit) {
		this.mContext = context;
		this.mdatas = mdatas;
		this.mEdit = canEdit;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.mClickListener = listener;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CreditCardEntity creditCardEntity = mdatas.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.credit_card_item, null);
			viewCache = new ViewCache();

			viewCache.cardNo = (TextView) convertView
					.findViewById(R.id.cardNo);
			viewCache.name = (TextView) convertView.findViewById(R.id.name);
			viewCache.cardType = (TextView) convertView.findViewById(R.id.cardType);
			viewCache.editView = convertView.findViewById(R.id.editView);
			viewCache.edit = (TextView) convertView.findViewById(R.id.edit);
			viewCache.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(viewCache);
		}

		// pad the masked card number with '*' up to the length of its card type
		String cardNo = creditCardEntity.getCardNo();
		String cardType  = creditCardEntity.getCardType();
		// Target length comes from HashCode for the card type; if it is not greater than the
		// stored number's length, the number is shown unchanged.
		int len = HashCode.getCardLengthFromType(cardType);
		int len1 = cardNo.length();
		if(len > len1){

			// e.g. target 16 with stored "1234" gives 12 stars, shown as "************1234".
			int count = len - len1;
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<count;i++){
				sb.append("*");
			}
			cardNo = sb.toString()+cardNo;
		}
		viewCache.cardNo.setText(cardNo);
		viewCache.cardType.setText("Type: " + creditCardEntity.getCardType());
		// A null first or last name is appended as the text "null" by StringBuffer.
		StringBuffer nameStrb = new StringBuffer();
		nameStrb.append("Holder: ");
		nameStrb.append(creditCardEntity.getBillFirstName());
		nameStrb.append(" ").append(creditCardEntity.getBillLastName());
		viewCache.name.setText(nameStrb.toString());

		if(mEdit){
			viewCache.editView.setVisibility(View.VISIBLE);
			// New listeners are attached on every bind so a recycled row reports its current
			// position and entity, not those of the item it showed before.
			viewCache.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.editItem(position, creditCardEntity);
					}
				}
			});
			viewCache.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.deleteItem(position, creditCardEntity);
					}
				}
			});
		}else {
			viewCache.editView.setVisibility(View.GONE);
			// The whole row reacts only in read-only mode; in edit mode just the edit and delete
			// views do.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onItemClick(creditCardEntity);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewCache {
		TextView cardNo;
		TextView name;
		TextView cardType;
		View editView;
		TextView edit, delete;
	}

	/**
	 * editItem and deleteItem come only from editable adapters, onItemClick only from read-only
	 * ones.
	 */
	public interface OnItemClickListener {
		void editItem(int position, CreditCardEntity data);
		void deleteItem(int position, CreditCardEntity data);
		void onItemClick(CreditCardEntity data);
	}

}
