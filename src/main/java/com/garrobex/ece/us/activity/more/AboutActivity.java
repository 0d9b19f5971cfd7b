/*
 * Shows a fixed About screen: a header whose left area closes the activity, the title "About", and
 * a version label. Nothing is loaded from the network, and all text is set once in onCreate.
 */
package com.garrobex.ece.us.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;

public class AboutActivity extends MyActivity{

	private TextView versionText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("About");
		
		versionText=(TextView)findViewById(R.id.versionID);
		// The label is joined from fixed literals, so it changes only when these strings are
		// edited here.
		versionText.setText("Version "+"4.14"+"  "+"20211207");

	}
}
