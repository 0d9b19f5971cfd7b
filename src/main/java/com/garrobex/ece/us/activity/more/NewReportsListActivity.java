/*
 * Loads the user's reports with task id 502 and lays them out in three sections built at runtime.
 * The reply is parsed with Gson into ReportsResult, whose checked, unchecked and no-rights arrays
 * each fill one layout. Every report becomes a clickable row that opens ReportDetailActivity with
 * the report and a type of 0, 1 or 2. When that screen returns RESULT_OK for request 10, the lists
 * are cleared and fetched again.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ReportVO;
import com.garrobex.ece.us.vo.ReportsResult;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NewReportsListActivity extends MyActivity {

	private String url;

	private LinearLayout checkedLayout;

	private LinearLayout uncheckedLayout;
	
	private LinearLayout noRightsLayout;

	private ReportsResult resultVO;

	private ReportVO[] checkedReports;

	private ReportVO[] unCheckedReports;
	
	private ReportVO[] noRightsReports;

	/**
	 * Multiplier for margins and text sizes; onCreate ends up setting it to 1.
	 */
	private int scale;

	/**
	 * Handle of the first load only; reloads started from onActivityResult are not stored here.
	 */
	private Callback.Cancelable requestDataCallback;

	/**
	 * These equal LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2).
	 */
	private final int FP = -1;

	private final int WC = -2;

	private int ANDROID_WIDTH = 0;

	private int textWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamic_report_list);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("Reports");
		uncheckedLayout = (LinearLayout) this.findViewById(R.id.uncheckedLayout);
		checkedLayout = (LinearLayout) this.findViewById(R.id.checkedLayout);
		noRightsLayout = (LinearLayout) this.findViewById(R.id.noRightsLayout);
		this.scale = (int) this.getResources().getDisplayMetrics().density;
		scale = 1;
		url = Config.baseUrls + "/ec-mobile-new/mobile/report.do?method=getReports";
		ANDROID_WIDTH = this.getWindowManager().getDefaultDisplay().getWidth();
		textWidth = ANDROID_WIDTH * 4 / 5;
		// Empties the arrays and the three layouts before the first request.
		clearData();
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		requestDataCallback =
				XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
						502, url, data, this);
		startProgress(requestDataCallback);
	}

	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		// Cancelling the initial load closes the screen; cancelling a reload leaves it open.
		if (requestDataCallback == cancelable) {
			this.finish();
		}
	}

	private void clearData() {
		unCheckedReports = null;
		noRightsReports = null;
		checkedReports = null;
		uncheckedLayout.removeAllViews();
		checkedLayout.removeAllViews();
		noRightsLayout.removeAllViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen reports RESULT_OK on request 10; clearData first
		// keeps rows from being appended twice.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			clearData();
			ArrayList<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			Callback.Cancelable cancelable =
					XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
							502, url, dataList, this);
			startProgress(cancelable);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateUI(Integer taskId, Map<String, ?> result1) {
		super.updateUI(taskId, result1);
		String result = result1.get("result").toString();
		try {
			if (taskId.intValue() == 502) {
				stopProgress();
				if (TaskResult.OK.equals(result1.get("status"))) {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("status").equalsIgnoreCase("success")) {
						// The data field is a JSON string that Gson maps onto ReportsResult; its
						// three arrays are copied into fields before rendering.
						String dataJsonStr = jo.getString("data");
						Gson gson = new GsonBuilder().create();
						resultVO = gson.fromJson(dataJsonStr, ReportsResult.class);
						unCheckedReports = resultVO.getUnCheckedReports();
						noRightsReports = resultVO.getNoRightsReports();
						checkedReports = resultVO.getCheckedReports();
						updateUI();
					} else {
						String msg = jo.getString("errorMessage");
						if (StringUtil.isEmpty(msg)) {
							msg = "The server error.";
						}
						Utilities.showErr(this, msg);
					}
				} else if (TaskResult.CANCELLED.equals(result1.get("status"))) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUI() {
		// Each section shows a bold message when its array is empty, otherwise rows labelled "#"
		// plus number, "--" and title, with a divider between neighbours: three reports give row,
		// line, row, line, row. Checked reports fill uncheckedLayout with type 0 and unchecked
		// ones fill checkedLayout with type 1.
		if (checkedReports.length == 0) {
			buildNoDataMsg(uncheckedLayout, "No Subscribed Reports!");
		} else {
			for (int i = 0; i < checkedReports.length; i++) {
				View view = buildLine("#" + checkedReports[i].getReportNo() + "--"
								+ checkedReports[i].getTitle(), checkedReports[i], 0);
				uncheckedLayout.addView(view);
				if (i != checkedReports.length - 1) {
					buildListLine(uncheckedLayout);
				}
			}
		}
		if (unCheckedReports.length == 0) {
			buildNoDataMsg(checkedLayout, "No Available to Subscribe Reports!");
		} else {
			for (int i = 0; i < unCheckedReports.length; i++) {
				View view = buildLine("#" + unCheckedReports[i].getReportNo() + "--"
						+ unCheckedReports[i].getTitle(), unCheckedReports[i], 1);
				checkedLayout.addView(view);
				if (i != unCheckedReports.length - 1) {
					buildListLine(checkedLayout);
				}
			}
		}
		if (noRightsReports.length == 0) {
			buildNoDataMsg(noRightsLayout, "No Unauthenticated Reports!");
		} else {
			for (int i = 0; i < noRightsReports.length; i++) {
				View view = buildLine("#" + noRightsReports[i].getReportNo() + "--"
						+ noRightsReports[i].getTitle(), noRightsReports[i], 2);
				noRightsLayout.addView(view);
				if (i != noRightsReports.length - 1) {
					buildListLine(noRightsLayout);
				}
			}
		}
	}

	private void buildListLine(LinearLayout layout) {
		ImageView textView1 = new ImageView(this);
		textView1.setBackgroundResource(R.drawable.listline);
		LayoutParams params1 = new LayoutParams(FP, WC);
		// Full-width divider drawn from the listline drawable, 5 times scale below the previous
		// row.
		params1.topMargin = 5 * scale;
		layout.addView(textView1, params1);
	}

	private void buildNoDataMsg(LinearLayout layout, String msg) {
		TextView textView1 = new TextView(this);
		textView1.setText(msg);
		textView1.setTextColor(this.getResources().getColor(R.color.black));
		Typeface ft1 = Typeface.create("", Typeface.BOLD);
		textView1.setTextSize(14 * scale);
		textView1.setTypeface(ft1);
		LayoutParams params1 = new LayoutParams(FP, WC);
		params1.leftMargin = 20 * scale;
		params1.rightMargin = 20 * scale;
		layout.addView(textView1, params1);
	}

	/**
	 * Builds a row whose label takes the full width; the detail icon follows with a negative left
	 * margin of 30 times scale, pulling it back over the row's right end.
	 */
	private View buildLine(String str, final ReportVO reportVO, final int type) {
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams params = new LayoutParams(FP, WC);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView textView = new TextView(this);
		textView.setText(str);
		textView.setTextColor(this.getResources().getColor(R.color.black));
		textView.setTextSize(14 * scale);
		params.topMargin = 20 * scale;
		params.leftMargin = 10 * scale;
		params.bottomMargin = 20 * scale;
		linearLayout.addView(textView, params);
		LayoutParams params2 = new LayoutParams(WC, WC);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.detail);
		params2.leftMargin = -30 * scale;
		params2.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.addView(imageView, params2);

		// The click passes the report and its section type to ReportDetailActivity under request
		// 10, which onActivityResult watches for a reload.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(NewReportsListActivity.this,
				 ReportDetailActivity.class);
				 // ReportVO goes through putExtra, so it has to be Serializable or Parcelable.
				 intent.putExtra("reportVO", reportVO);
				 intent.putExtra("type",type);
				 startActivityForResult(intent, 10);
			}
		});
		return linearLayout;
	}
}
