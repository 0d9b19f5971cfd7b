/*
 * Lists a product's GSA information as label/value rows. onCreate reads the ProductDetailVo from
 * the "product" intent extra and turns each entry of its GSA map into a row map with keys "name"
 * and "value". A SimpleAdapter binds those rows to the item layout, and the header's left area
 * closes the screen.
 */
package com.garrobex.ece.us.activity.product;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.vo.ProductDetailVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GSAInfoActivity extends MyActivity{

	private ListView listViewData;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> adapterDatas = new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Android requires window features to be requested before setContentView, or it throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    MyApplication.getInstance().addActivity(this);
	    setContentView(R.layout.gsainfo);
	    // 获取传递消息
	    Bundle bundle = GSAInfoActivity.this.getIntent().getExtras();
	    ProductDetailVo product = (ProductDetailVo) bundle.getSerializable("product");
	    
	    LinearLayout leftlLayout = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GSAInfoActivity.this.finish();
			}
		});
	    
	    TextView title=(TextView)findViewById(R.id.title);
	    title.setText("GSA");
	    
	    // GSA信息列表
		listViewData = (ListView) findViewById(R.id.showGSAInfo);
		Map<?, ?> data = product.getGsaInfo();
		Map<String, Object> tempMap ;
		// Rows appear in the map's iteration order; an empty map gives an empty list.
		for (Object key : data.keySet()) {
			tempMap = new HashMap<String, Object>();
			tempMap.put("name", key); 
			tempMap.put("value", data.get(key));
			adapterDatas.add(tempMap);
		}
		// The keys "name" and "value" match, by position, the gsaLable and gsaValue views in each
		// row.
		adapter = new SimpleAdapter(this, 
									adapterDatas,
								    R.layout.gsa_info_item,
								    new String[] { "name", "value"},
								    new int[] {R.id.gsaLable, R.id.gsaValue});
		listViewData.setAdapter(adapter);
	}
	
	
	
}
