/*
 * Builds a two-level category menu for one vendor, passed in the launching intent as the
 * serialized "vendConfigCats" extra. init inflates one section per category family, titled with
 * its family description, and fills it with one clickable line per sub-category. Tapping a line
 * opens ConfigMainFragmentActivity with that sub-category's ids and codes and the vendor number.
 * Nothing is fetched over the network; the views are built once during onCreate.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.vo.CategorieEntity;
import com.garrobex.ece.us.vo.SubCatsEntity;
import com.garrobex.ece.us.vo.VendConfigCatsEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesActivity extends MyActivity{
	private LinearLayout showFamilyAndCat;
	private VendConfigCatsEntity vendConfigCats;

	ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.categories_list);
		// The extras must carry "vendConfigCats"; both the title and init read from it.
		vendConfigCats = (VendConfigCatsEntity) getIntent().getExtras().getSerializable("vendConfigCats");
		((TextView) findViewById(R.id.title)).setText(vendConfigCats.getVendName());
		findViewById(R.id.leftInHeaderView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showFamilyAndCat= (LinearLayout)findViewById(R.id.showFamilyAndCat);
		init();
	}
	
	public void init(){
		for(final CategorieEntity categorie : vendConfigCats.getCategories()){
			View view = getLayoutInflater().inflate(R.layout.expandable_view, null);
			((TextView)view.findViewById(R.id.showTitle)).setText(categorie.getFamilyDesc());
			LinearLayout showExpandableChild = (LinearLayout) view.findViewById(R.id.showExpandableChild);
			for(final SubCatsEntity subCat : categorie.getSubCats()){
				View childView = getLayoutInflater().inflate(R.layout.categories_item_line, null);
				((TextView)childView.findViewById(R.id.childName)).setText(subCat.getCatDesc());
				// Each listener captures its own final subCat and categorie, so every line opens
				// its own sub-category and family.
				childView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CategoriesActivity.this, ConfigMainFragmentActivity.class);
						// An empty keyword is sent; the selection travels in the ids and codes
						// that follow.
						intent.putExtra("keyword","");
						intent.putExtra("catId",subCat.getCatId());
						intent.putExtra("familyId",categorie.getFamilyId());
						intent.putExtra("vendorNo", vendConfigCats.getVendNo());
						intent.putExtra("familDesc",subCat.getCatDesc());
						intent.putExtra("vplNos", subCat.getVplNos());
						intent.putExtra("pmCodes", subCat.getPmCodes());
						startActivity(intent);
					}
				});
				showExpandableChild.addView(childView);
			}
			// Each family section spans the container width and wraps its children's height, and
			// sections are appended in the order getCategories returns them.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			showFamilyAndCat.addView(view,params);
		}
	}
}
