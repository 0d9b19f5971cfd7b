/*
 * Shows one report subscription from the ReportVO passed in the intent and lets the user choose a
 * frequency and start and end dates, then posts an add, edit or delete request to the server.
 * onCreate reads the "reportVO" and "type" extras, wires the views in initControls, then fills
 * them in updateUI(). The type decides which buttons appear and which operation the done button
 * sends, and with NORIGHT the click handlers return early, so nothing can be changed. The date
 * dialogs write startCalendar, endCalendar and the date text; sendTask reads that text plus
 * currentFrequencyPos, and the server reply comes back through updateUI(Integer, Map) under task
 * id 503.
 */
package com.garrobex.ece.us.activity.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.AlternativeDateSlider;
import com.garrobex.ece.us.tool.DateSlider;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.FrequencyVO;
import com.garrobex.ece.us.vo.ReportVO;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReportDetailActivity extends MyActivity {

	/**
	 * Parses the VO's date strings as month/day/year; shown dates come from String.format with
	 * %tm/%te/%tY instead, so the day has no leading zero (month 3, day 5 shows as 03/5 then the
	 * year).
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
	
	private ReportVO detailVo;
	private String url;
	private TextView reportTitle;
	private TextView shotDesc;
	private TextView delivertyType;
	private TextView formatType;
	private TextView frequencyText;
	private ImageView frequencyArrow;
	private LinearLayout frequencyRow;
	private ArrayList<String> frequencyStr=new ArrayList<String>();
	/**
	 * -1 means no frequency is chosen; updateUI sets it when the VO's frequency matches an entry,
	 * and the list dialog changes it.
	 */
	private int currentFrequencyPos=-1;
	/**
	 * Parallel to frequencyStr: index i in both is the same frequency, so the UI shows names while
	 * sendTask sends vos[i].getValue().
	 */
	private FrequencyVO[] vos;
	private TextView startDate;
	private Calendar startCalendar;
	private LinearLayout showStartDate;
	private TextView endDate;
	private Calendar endCalendar;
	private LinearLayout showEndDate;
	private Button done;
	private Button cancel;
	
	/**
	 * Values of the "type" intent extra, which defaults to SUBSCRIBED; updateUI and
	 * updateDateControls compare against the literal 2, which equals NORIGHT.
	 */
	private final static int SUBSCRIBED=0;
	private final static int AVAILABLETOSUBSCRIBE=1;
	private final static int NORIGHT=2;
	
	private int type=0;
	/**
	 * initControls sets "edit" for SUBSCRIBED and "add" for AVAILABLETOSUBSCRIBE; the cancel
	 * button overwrites it with "delete" just before sendTask.
	 */
	private String operation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏  
		setContentView(R.layout.report_detail);
		// updateUI and updateDateControls dereference detailVo and its date strings without null
		// checks, so callers must pass a ReportVO extra.
		detailVo = (ReportVO)getIntent().getSerializableExtra("reportVO");
		type=getIntent().getIntExtra("type", SUBSCRIBED);
		url= Config.baseUrls+"/ec-mobile-new/mobile/report.do?method=editReport";
		initTitleBar();
		// initControls must run before updateUI because updateUI writes into the views looked up
		// there.
		initControls();
		updateUI();
		
	}
	private void initControls() {
		
		reportTitle=(TextView) findViewById(R.id.reportTitle);
		shotDesc=(TextView) findViewById(R.id.shotDesc);
		delivertyType=(TextView) findViewById(R.id.delivertyType);
		formatType=(TextView) findViewById(R.id.formatType);
		frequencyText=(TextView) findViewById(R.id.frequencyText);
		frequencyArrow=(ImageView) findViewById(R.id.frequencyArrow);
		frequencyRow=(LinearLayout) findViewById(R.id.frequencyRow);
		frequencyRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type==NORIGHT)
					return;
				// With no frequency choices there is nothing to pick, so no dialog opens.
				if(frequencyStr.size()==0) 
					return;
				Utilities.showListDialog(ReportDetailActivity.this, "Frequency",frequencyStr,currentFrequencyPos,false, new Utilities.OnSelectInListDialogListener() {
					
					@Override
					public void onSelect(int position) {
						// Picking the entry already selected leaves the state and text unchanged.
						if(currentFrequencyPos!=position){
							currentFrequencyPos=position;
							frequencyText.setText(frequencyStr.get(currentFrequencyPos));
						}
					}
				});
				
			}
		});
		startDate=(TextView) findViewById(R.id.startDate);
		showStartDate=(LinearLayout) findViewById(R.id.showStartDate);
		showStartDate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(type==NORIGHT)
					return;
				// The framework builds a dialog through onCreateDialog only the first time an id
				// is shown and reuses it later.
				showDialog(ALTERNATIVEDATESELECTOR_ID_START);
			}
			
		});
		endDate=(TextView) findViewById(R.id.endDate);
		showEndDate=(LinearLayout) findViewById(R.id.showEndDate);
		showEndDate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(type==NORIGHT)
					return;
				showDialog(ALTERNATIVEDATESELECTOR_ID_END);
			}
			
		});
		
		cancel=(Button) findViewById(R.id.cancelReport);
		done=(Button) findViewById(R.id.done);

		// Only a subscribed report can be cancelled, so the cancel button is hidden in the other
		// two modes.
		if(type==AVAILABLETOSUBSCRIBE||type==NORIGHT){//available or no right
			cancel.setVisibility(View.GONE);
		}else{//subscribed
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					operation="delete";
					sendTask();
				}
			});	
		}
		
		
		if(type==NORIGHT){
			done.setVisibility(View.GONE);
		}else{
			if(type==SUBSCRIBED){//subscribed
				done.setText("Done");
				operation="edit";
			}else{//available
				done.setText("Subscribe Report");	
				operation="add";
			}
				
			done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String startTime = startDate.getText().toString();
					String endTime=endDate.getText().toString();
					// validation of startTime, endTime and frequency
					if(operation.equalsIgnoreCase("add")){
						if(startTime.equals("None")){
							Utilities.showWarn(ReportDetailActivity.this, "Start date is required");
							return;
						}else if(endTime.equals("None")){
							Utilities.showWarn(ReportDetailActivity.this, "End Date is required");
							return;
						}else if(currentFrequencyPos==-1&&frequencyStr.size()>0){
							Utilities.showWarn(ReportDetailActivity.this, "Frequency is required");
							return;
						}
					}
					Calendar todayDate=Calendar.getInstance();
					
					// If the VO had an empty start date, startCalendar is still today, so this
					// check passes; with an empty end date too, endCalendar is also today and the
					// next check fails with the end-date warning.
					if(startBeforeToday(startCalendar,todayDate)){
						Utilities.showWarn(ReportDetailActivity.this, "Start date is not later than current date");
						return;
					}
					// A same-day start and end counts as invalid, so the end must be at least one
					// calendar day after the start.
					if(!startDateBeforeEndDate(startCalendar,endCalendar)){
						Utilities.showWarn(ReportDetailActivity.this, "End date is not later than start date");
						return;
					}
					
					sendTask();
					
					
				}
			});
				
		}
		
		
		
		
		
	}
	
	/**
	 * Both calendars start at the current time; on an empty string the text shows "None" but the
	 * calendar stays at now, and on a parse failure the calendar also stays at now and that
	 * formatted date is shown.
	 */
	private void updateDateControls() {
		startCalendar=Calendar.getInstance();
		endCalendar=Calendar.getInstance();
		String stime = detailVo.getStartDate();
		if (stime.trim().length() > 0) {
			try {
				Date date = (Date) sdf.parse(stime);
				startCalendar.setTime(date);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			startDate.setText(String.format("%1$tm/%1$te/%1$tY", startCalendar, startCalendar,
					startCalendar));

		} else {
			startDate.setText("None");
		}
		// Removes the underline when rights are missing, so the date no longer looks tappable.
		if(type==2){//no right
			startDate.setBackgroundDrawable(null);
		}else{
			startDate.setBackgroundResource(R.drawable.bottomline);
		}
		
		
		String etime = detailVo.getEndDate();
		if (etime.trim().length() > 0) {
			try {
				Date date = (Date) sdf.parse(etime);
				endCalendar.setTime(date);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			endDate.setText(String.format("%1$tm/%1$te/%1$tY", endCalendar, endCalendar,
					endCalendar));

		} else {
			endDate.setText("None");
		}
		if(type==2){//no right
			endDate.setBackgroundDrawable(null);
		}else{
			endDate.setBackgroundResource(R.drawable.bottomline);
		}
		
		  

	}
	private void initTitleBar() {
		LinearLayout leftInHeaderView = (LinearLayout) this
				.findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) this.findViewById(R.id.title);

		title.setText("Report Details");
	}
	
	/**
	 * Compares calendar days, not times: year first, then DAY_OF_YEAR (held in the *Month locals).
	 * Start in year Y day 40 with today Y day 41 returns true; the same day returns false.
	 */
	private boolean startBeforeToday(Calendar startDate,Calendar todayDate) {
		int startYear = startDate.get(Calendar.YEAR);
		int startMonth = startDate.get(Calendar.DAY_OF_YEAR);

		int nowYear = todayDate.get(Calendar.YEAR);
		int nowMonth = todayDate.get(Calendar.DAY_OF_YEAR);
		if (startYear == nowYear) {
			if (startMonth == nowMonth)
				return false;
			else if (startMonth < nowMonth)
				return true;
		} else if (startYear < nowYear) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the start day is strictly earlier. Y day 100 against Y+1 day 1
	 * returns true because the year decides first; equal days return false.
	 */
	private boolean startDateBeforeEndDate(Calendar startDate,
			Calendar toDate) {
		int startYear = startDate.get(Calendar.YEAR);
		int startMonth = startDate.get(Calendar.DAY_OF_YEAR);

		int toYear = toDate.get(Calendar.YEAR);
		int toMonth = toDate.get(Calendar.DAY_OF_YEAR);
		if (startYear == toYear) {
			if (startMonth == toMonth)
				return false;
			else if (startMonth < toMonth)
				return true;
		} else if (startYear < toYear) {
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces startCalendar with the slider's Calendar and updates the text; sendTask sends this
	 * text, not the calendar.
	 */
	private DateSlider.OnDateSetListener mDateSetListener1 = new DateSlider.OnDateSetListener() {
		
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			startCalendar = selectedDate;
			startDate
					.setText(String.format("%1$tm/%1$te/%1$tY", selectedDate, selectedDate,
							selectedDate));

		}
	};
	private DateSlider.OnDateSetListener mDateSetListener2 = new DateSlider.OnDateSetListener() {
		
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			endCalendar = selectedDate;
			endDate.setText(String.format("%1$tm/%1$te/%1$tY", selectedDate, selectedDate,
					selectedDate));

		}
	};
	/**
	 * Dialog ids handled in onCreateDialog; any other id returns null.
	 */
	private static final int ALTERNATIVEDATESELECTOR_ID_END= 0;
	private static final int ALTERNATIVEDATESELECTOR_ID_START =1;
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {


		case ALTERNATIVEDATESELECTOR_ID_END:
			return new AlternativeDateSlider(this, mDateSetListener2, endCalendar);
		case ALTERNATIVEDATESELECTOR_ID_START:
			return new AlternativeDateSlider(this, mDateSetListener1, startCalendar);
		}
		return null;

	}


	
	/**
	 * Sends the date text exactly as shown, which can be "None" for edit or delete, together with
	 * the VO's unchanged frequencyExpression.
	 */
	private void sendTask() {
		String startTime = startDate.getText().toString();
		String endTime=endDate.getText().toString();
		
		ArrayList<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
	
		parms.add(new BasicNameValuePair("reportDelNo", detailVo.getReportDelNo()));
		parms.add(new BasicNameValuePair("subNo", detailVo.getSubNo()));
		parms.add(new BasicNameValuePair("frequencyExpression", detailVo.getFrequencyExpression()));
		parms.add(new BasicNameValuePair("operation", operation));
	
		parms.add(new BasicNameValuePair("startDate",startTime));
		parms.add(new BasicNameValuePair("endDate",endTime));

	  //frequency
		if(currentFrequencyPos>=0&&currentFrequencyPos<vos.length)
			parms.add(new BasicNameValuePair("frequency",vos[currentFrequencyPos].getValue()));
			
		// The reply handler acts only on this id, so both places must use the same number.
		int taskId = 503;

		// Passing this makes the reply arrive in updateUI(Integer, Map); startProgress wraps the
		// returned request handle.
		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(taskId, url, parms,this));
	}
	@Override
	public void updateUI(Integer taskId, Map<String, ?> result) {
		super.updateUI(taskId, result);
		// "result" holds the response body or the error text, and "status" holds the request
		// outcome.
		String jsonStr = result.get("result").toString();
		try {
			if (taskId == 503) {
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					
					JSONObject jsonObject = new JSONObject(jsonStr);
					JSONObject userInfo = jsonObject;
					String flag = userInfo.getString("status");
					
					// On success the server's "data" text is shown, and confirming it sets
					// RESULT_OK and finishes. A JSON body missing "status", "data" or
					// "errorMessage" throws, and the catch below only prints the trace.
					if (flag.equalsIgnoreCase("success")) {

						Utilities.showSuccess(this,userInfo.getString("data"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setResult(Activity.RESULT_OK);

								ReportDetailActivity.this.finish();
							
							}
						});
						
						
						
					} else {
						
						String node = userInfo.getString("errorMessage");
						// Falls back to a generic text when the server sends an empty error
						// message.
						if(StringUtil.isEmpty(node)) node="The server error.";
						Utilities.showErr(ReportDetailActivity.this, node);

					}
					
				}else if (TaskResult.CANCELLED.equals(result.get("status"))) {

					// A cancelled request shows its text as a short toast instead of an error
					// dialog.
					Toast.makeText(this, jsonStr, Toast.LENGTH_SHORT).show();
				}else{

					Utilities.showErr(ReportDetailActivity.this, jsonStr);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Fills the views from detailVo, rebuilds frequencyStr from vos, then sets the dates through
	 * updateDateControls.
	 */
	private void updateUI() {
		
		final String title=detailVo.getTitle();
		// Shows the report number and title, as in "#" + number + "--" + title.
		reportTitle.setText("#"+detailVo.getReportNo()+"--"+title);
		
		String sDesc=detailVo.getShortDesc();
		shotDesc.setText(sDesc);
		
		String delivertyTypeStr=detailVo.getDeliverType();
		delivertyType.setText(delivertyTypeStr);
		String formatTypeStr=detailVo.getFormatType();
		formatType.setText(formatTypeStr);
		String frequencyStr=detailVo.getFrequency();
		vos = detailVo.getFrequencies();
		this.frequencyStr.clear();
	
		for (int index = 0; index < vos.length; index++) {
			this.frequencyStr.add(vos[index].getName());
			// The VO's frequency is matched against each value without regard to case; if several
			// match, the last index wins.
			if(!StringUtil.isEmpty(frequencyStr)&&vos[index].getValue().equalsIgnoreCase(frequencyStr)){
				currentFrequencyPos=index;
				
			}
		}
		if(currentFrequencyPos>=0&&currentFrequencyPos<this.frequencyStr.size()){
			frequencyText.setText(this.frequencyStr.get(currentFrequencyPos));
		}else{
			frequencyText.setText("None");	
		}
		
		// The arrow shows only when the user has rights and there are frequencies to choose from.
		if(type!=2&&this.frequencyStr.size()!=0){
			frequencyArrow.setVisibility(View.VISIBLE);
		}else{
			frequencyArrow.setVisibility(View.GONE);
		}
		
		updateDateControls();
	}
}
