/*
 * Lets the user pick a shipping method from a list supplied by the caller and returns the chosen
 * method name as the activity result. The caller must send the extras "ShipMethod", a serialized
 * list of FreightVo, and "SelectedShipMethod", the current choice. The adapter gets both so it can
 * mark the current method.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.ShipMethodAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.vo.FreightVo;

import java.util.ArrayList;
import java.util.List;

public class ShipMethodActivity extends MyActivity {

	private ListView list;
	public List<FreightVo> shipMethods = new ArrayList<FreightVo>();
	private ShipMethodAdapter adapter;
	public String selectedShipMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.shipmethod);
		LinearLayout leftInHeaderView = (LinearLayout) this
				.findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShipMethodActivity.this.finish();
			}
		});
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("Select Ship Method");
		// The initial empty list is replaced by the caller's list, so the adapter and the click
		// handler index the passed data.
		this.shipMethods = (List) getIntent().getExtras().getSerializable(
				"ShipMethod");
		this.selectedShipMethod = getIntent().getExtras().getString(
				"SelectedShipMethod");
		this.list = (ListView) this.findViewById(R.id.shipMethod_list);
		this.adapter = new ShipMethodAdapter(this, this.shipMethods, this.selectedShipMethod);
		this.list.setAdapter(this.adapter);
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FreightVo vo = ShipMethodActivity.this.shipMethods
						.get(position);
				// picking the already selected method closes without a result
				if (!StringUtil.isEmpty(ShipMethodActivity.this.selectedShipMethod)&&
						!StringUtil.isEmpty(vo.getShipMethod())&& 
						ShipMethodActivity.this.selectedShipMethod.equalsIgnoreCase(vo.getShipMethod())) {
					ShipMethodActivity.this.finish();
				} else {
					// When no method was selected before, every tap returns a result, even if the
					// tapped method has an empty name.
					Intent intent = new Intent();
					intent.putExtra("SelectedShipMethod", vo.getShipMethod());
					ShipMethodActivity.this.setResult(RESULT_OK, intent);
					ShipMethodActivity.this.finish();
				}
			}
		});
	}
}
