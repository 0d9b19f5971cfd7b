/*
 * Requests a password reset by email. Send posts the trimmed email with an empty oldUserID as task
 * 1000. If the reply lists accounts, they fill the list, and tapping one posts the same email
 * again with that account's oldUserID. updateUI shows the server message on success and an error
 * otherwise.
 */
package com.garrobex.ece.us.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPasswordActivity extends MyActivity{
	private ListView userList;
	private EditText email;
	private Button send;
	/**
	 * This list backs the adapter directly, so it must be changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private String oldUserID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.forget_password);
		LinearLayout back = (LinearLayout)findViewById(R.id.leftInHeaderView);  
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Forget Password");
		userList  = (ListView)findViewById(R.id.userList);
		email = (EditText)findViewById(R.id.email);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(sendOnclick);
		adapter = new SimpleAdapter(this, listData,
    			R.layout.forget_customer_item,
                new String[]{"oldUserID","name"},
                new int[]{R.id.title,R.id.content});
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The email field is read again at tap time, so editing it after the list appears
				// changes which address is sent.
				sendReset(listData.get(position).get("oldUserID"));
			}
			
		});
	}
	
	public View.OnClickListener sendOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A blank or whitespace-only email sends nothing and shows no message.
			if(!"".equals(email.getText().toString().trim())){
				sendReset("");
			}
		}
	};
	
	/**
	 * Called with "" from the button and with a listed oldUserID from a row tap; both calls use
	 * task 1000.
	 */
	public void sendReset(String oldUserID){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email",email.getText().toString().trim()));
		params.add(new BasicNameValuePair("oldUserID",oldUserID));
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext())
                .httpPostRequst(1000,Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resetPassword",
				params, this));
	}

	
	@Override
    public void updateUI(Integer task, Map<String, ?> map) {
        super.updateUI(task, map);
        String result = map.get("result").toString();
        try {
        	// Progress is stopped before parsing, so the dialog is gone even if the reply is
        	// malformed.
        	if(task == 1000){
        		stopProgress();
                if (TaskResult.OK.equals(map.get("status"))) {
            		JSONObject jsonObject = new JSONObject(result);
    				if(jsonObject.getString("status").equalsIgnoreCase("success")){
    					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
    					String message = dataJsonObject.getString("message");
    					// userList arrives as a JSON string and is parsed again into an array.
    					String userList = dataJsonObject.getString("userList");
    					JSONArray userVos = new JSONArray(userList);
    					// An empty array keeps whatever rows were shown before, while a non-empty
    					// one replaces them all.
    					if(userVos.length()>0){
    						listData.clear();
    						for(int i = 0;i<userVos.length();i++){
    							jsonObject = new JSONObject(userVos.getString(i));
    							Map<String, String> map1 = new HashMap<String, String>();
    							// The row content reads like "(Account# 1001)", shown under the
    							// oldUserID title.
    							map1.put("name", "(Account# "+jsonObject.getString("custNo")+")");
    							map1.put("oldUserID", jsonObject.getString("oldUserID"));
    							listData.add(map1);
    						}
    						adapter.notifyDataSetChanged();
    					}
    					// The server message is shown whether or not any accounts were listed.
    					Utilities.showSuccess(ForgetPasswordActivity.this, message);
    				}else{
    					String errorMessage = (String)jsonObject.getString("errorMessage");
		            	if(StringUtil.isEmpty(errorMessage)){
		            		errorMessage = "The server error.";
		            	}
		            	Utilities.showErr(this, errorMessage);
    				}
                } else if (TaskResult.CANCELLED.equals(map.get("status"))) {
                	Toast.makeText(this, result,Toast.LENGTH_SHORT).show();
                } else {
                	Utilities.showErr(ForgetPasswordActivity.this, result);
                }
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
}
