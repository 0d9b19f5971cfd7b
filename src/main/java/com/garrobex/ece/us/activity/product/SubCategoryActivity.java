/*
 * Lists the sub-categories of one category family, which arrives as a serializable extra, under a
 * header titled with the family description. Tapping a row opens SearchSlidingActivity with that
 * sub-category's id and description plus the family id and description. The back area in the
 * header just closes this screen.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.vo.CategoriesVo;
import com.garrobex.ece.us.vo.SubCatsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubCategoryActivity extends MyActivity {
	private CategoriesVo categoriesVo;
	private SubCatsVo [] subCats;
	
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		
		this.setContentView(R.layout.sub_cat_activity);
		// The activity requires the categories extra; the header title and the row list are both
		// built from it.
		categoriesVo=(CategoriesVo)getIntent().getExtras().getSerializable("categories");
		LinearLayout backLayout=(LinearLayout)this.findViewById(R.id.leftInHeaderView);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title=(TextView)this.findViewById(R.id.title);
		title.setText(categoriesVo.getFamilyDesc());
		
		subCats=categoriesVo.getSubCats();
		
		listView=(ListView)findViewById(R.id.list_template_list);
		// Each row is a one-entry map whose name key SimpleAdapter binds to the row's title view,
		// so list index i matches subCats[i].
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < subCats.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", subCats[i].getCatDesc());
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,
				list, R.layout.list_item_template, new String[] { "name" }, new int[] {
						 R.id.title});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes subCats directly, relying on the row order built
				// above.
				Intent intent = new Intent(SubCategoryActivity.this,
						SearchSlidingActivity.class);
				
				intent.putExtra("catId", subCats[position]
						.getCatId());
				intent.putExtra("catDesc", subCats[position]
						.getCatDesc());
				intent.putExtra("familyId", categoriesVo
						.getFamilyId());
				intent.putExtra("familyDesc", categoriesVo
						.getFamilyDesc());
				// fromWay is passed as a fixed marker string naming this entry route into the
				// search screen.
				intent.putExtra("fromWay", "productCategrories");
				
				startActivity(intent);
				
			}
		});
	
	}

	
	
}
