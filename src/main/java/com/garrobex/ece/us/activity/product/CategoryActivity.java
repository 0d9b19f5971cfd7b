/*
 * Shows the product catalog as an expandable list of families and their sub-categories loaded from
 * the server. onCreate posts a request tagged 105 and shows progress. updateUI turns each element
 * of the reply's "data" array into a CategoriesVo, appends it to categoriesVos and then calls
 * initUI to bind the adapter and click listeners. Tapping a sub-category opens
 * SearchMainFragmentActivity with the sub-category and family ids and descriptions. Cancelling the
 * load closes the screen.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.CategoryExpandableListAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CategoriesVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CategoryActivity extends MyActivity implements OnChildClickListener,OnGroupClickListener{
	private ExpandableListView expandable;
	private CategoryExpandableListAdapter listAdapter;
	/**
	 * Group positions index this list in onChildClick; it is filled only by updateUI before initUI
	 * builds the adapter over it.
	 */
	private List<CategoriesVo> categoriesVos = new ArrayList<CategoriesVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.category);
		((TextView) findViewById(R.id.title)).setText("Product Catalog");
		findViewById(R.id.leftInHeaderView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		expandable = (ExpandableListView) findViewById(R.id.expandable);
		// The request carries no form parameters.
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
				105,  Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getCategories", postParams,
				CategoryActivity.this);
		startProgress(cancelable);
	}

	/**
	 * A cancelled load closes the screen instead of leaving an empty catalog.
	 */
	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		finish();
	}
	/**
	 * Only replies tagged 105 are handled. An OK status whose JSON "status" is "success" has its
	 * "data" array parsed. A different status shows "errorMessage", or "The server error." when
	 * that is empty. CANCELLED shows the result text as a toast, and any other status shows it as
	 * an error.
	 */
	@Override
	public void updateUI(Integer tag, Map<String, ?> result) {
		super.updateUI(tag,result);
		final Object data = result.get("result");
		final String jsonRult = result.get("result").toString();
		try {
			if(tag == 105){
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(jsonRult);
					String status = jsonObject.getString("status");
					if(status.equalsIgnoreCase("success")){
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Each array element is turned back into text and parsed by Gson on its
						// own; an array of four families yields four CategoriesVo in the same
						// order, which becomes the group order.
						for (int n = 0; n < jsonArray.length(); n++) {
							String json = jsonArray.get(n).toString();
							CategoriesVo categoriesVo = gson.fromJson(json, CategoriesVo.class);
							categoriesVos.add(categoriesVo);
						}
						// initUI runs only after every element has parsed; an exception part way
						// jumps to the catch, so the list is never bound.
						initUI();
					}else{
						String errorMessage = jsonObject.getString("errorMessage");
						if(StringUtil.isEmpty(errorMessage)){
							errorMessage = "The server error.";
						}
						Utilities.showErr(CategoryActivity.this, errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status")))
					Toast.makeText(CategoryActivity.this, data.toString(),Toast.LENGTH_SHORT).show();
				else
					Utilities.showErr(CategoryActivity.this, data.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUI(){
		// A null indicator removes the default expand arrow drawn beside each group.
		expandable.setGroupIndicator(null);
		listAdapter = new CategoryExpandableListAdapter(CategoryActivity.this,categoriesVos);
		expandable.setAdapter(listAdapter);
		expandable.setOnChildClickListener(this);
		expandable.setOnGroupClickListener(this);
		expandable.setAdapter(listAdapter);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(CategoryActivity.this,SearchMainFragmentActivity.class);
		// groupPosition picks the family in categoriesVos and childPosition picks the entry in
		// that family's getSubCats array.
		intent.putExtra("catId",categoriesVos.get(groupPosition).getSubCats()[childPosition].getCatId());
		intent.putExtra("catDesc",categoriesVos.get(groupPosition).getSubCats()[childPosition].getCatDesc());
		intent.putExtra("familyId",categoriesVos.get(groupPosition).getFamilyId());
		intent.putExtra("familyDesc",categoriesVos.get(groupPosition).getFamilyDesc());
		intent.putExtra("fromWay","productCategrories");
		startActivity(intent);
		// Returning false reports the child click as not handled by this listener.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,int groupPosition, long id) {
		// Returning false lets the list expand or collapse the tapped group as usual.
		return false;
	}

}
