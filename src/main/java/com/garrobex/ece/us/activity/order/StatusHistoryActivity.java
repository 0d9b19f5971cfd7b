/*
 * Shows an order's status history as a vertical list built from the OrderDetailVo passed in the
 * "orderDetail" extra. Each history entry is a map whose "message" and "date" values fill one
 * inflated row. The first entry is highlighted with the title color and the current-status dot.
 */
package com.garrobex.ece.us.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.vo.OrderDetailVo;

import java.util.List;
import java.util.Map;

public class StatusHistoryActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vpo_eta);
		LinearLayout backContent = (LinearLayout) findViewById(R.id.leftInHeaderView);
		backContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatusHistoryActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Status History");
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.listView);
		Bundle bundle = getIntent().getExtras();
		OrderDetailVo orderDetailVo = (OrderDetailVo) bundle.getSerializable("orderDetail");
		List<Map<String, String>> list = orderDetailVo.getStatusHistory();
		// A null or empty history leaves the container blank.
		if(list!=null&&list.size()>0){
			for(int i=0; i<list.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.status_history_item, null);
				ImageView showPoint = (ImageView)view.findViewById(R.id.showPoint);
				TextView messageTextView = (TextView) view.findViewById(R.id.message);
				TextView dateTextView = (TextView) view.findViewById(R.id.date);
				messageTextView.setText(list.get(i).get("message"));
				dateTextView.setText(list.get(i).get("date"));
				linearLayout.addView(view);
				// Only the first row, the most recent status in the order given, gets the
				// highlight colors and the current-status marker.
				if(i==0){
					messageTextView.setTextColor(getResources().getColor(R.color.title_color));
					dateTextView.setTextColor(getResources().getColor(R.color.title_color));
					showPoint.setImageResource(R.drawable.status_now_date_point);
				}
			}
		}
	}
}
