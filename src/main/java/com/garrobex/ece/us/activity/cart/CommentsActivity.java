/*
 * Lets the user edit a comment passed in under the "comments" extra. Submit returns the trimmed
 * text under the same key with result code 7. Cancel and the header back button just finish, so no
 * result is set.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;

public class CommentsActivity extends MyActivity {
	private EditText comments;
	private Button btn_submit;
	private Button btn_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editcomments);
		
		LinearLayout left = (LinearLayout) findViewById(R.id.leftInHeaderView);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentsActivity.this.finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Comments");
		
		
		// The starting intent must carry extras, or getExtras() returns null and this line throws.
		String comment = this.getIntent().getExtras().getString("comments");
		comments = (EditText) this.findViewById(R.id.comments);
		comments.setText(comment);
		// Puts the cursor after the existing text so the user can keep typing at the end.
		comments.setSelection(comments.length());
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		
		btn_submit.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.putExtra("comments", comments.getText().toString().trim());
				// The result code is the custom value 7, not RESULT_OK, so a caller must check for
				// 7 to pick up the edited text.
				CommentsActivity.this.setResult(7, intent);
				CommentsActivity.this.finish();
				
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				CommentsActivity.this.finish();
				
			}
		});
		
	}
}
