/*
 * Shows a paged list of orders and quotes between two dates the user picks, and opens a detail
 * screen for a tapped row. onCreate fills the date fields, wires the list and the search button,
 * then calls getOrders for the first page. The reply comes back in updateUI under request code
 * 402, is appended to dataList, and refresh redraws the list and decides whether the load-more
 * footer stays. Tapping the footer asks for the next page, bounded by the last row already shown.
 * dataList is shared by the adapter and both click handlers, so it is cleared before each fresh
 * search and only appended to after that.
 */
package com.garrobex.ece.us.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.POArrayAdapter;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.QuotesResult;
import com.garrobex.ece.us.vo.QuotesVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PoQuotesActivity extends MyActivity {
    private static final String TAG = "POQuotesActivity";
    private TextView noResult;
    /**
     * Backs the adapter directly: updateUI appends to this list and refresh notifies the adapter,
     * so list positions index straight into it.
     */
    private ArrayList<QuotesVo> dataList = new ArrayList<>();
    private POArrayAdapter adapter;
    private ListView listView;
    /**
     * First visible row, saved in onPause and restored in onResume so the scroll spot survives
     * leaving the screen.
     */
    private int position = 0;
    private EditText startDate;
    private EditText endDate;
    /**
     * Shared by the date picker listener, which overwrites only year, month and day before
     * updateDate formats it into whichever field tempView holds.
     */
    private Calendar cal = Calendar.getInstance();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private LinearLayout showLoading;
    /**
     * The date field whose picker is open; set by show and read by updateDate.
     */
    private View tempView;
    private String days;
    private View moreView;
    private Button searchBut;
    /**
     * Set from each reply; while true the load-more footer stays and a tap on it fetches the next
     * page.
     */
    private Boolean hasMoreResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.po_and_quotes);
        LinearLayout leftView = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoQuotesActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("Recent Order/Quotes");
        showLoading = (LinearLayout) findViewById(R.id.showLoading);
        // Optional day count from the launching intent; it sets the initial start date and is also
        // sent with every request.
        days = getIntent().getStringExtra("days");
        listView = (ListView) findViewById(R.id.list_template_list);
        moreView = getLayoutInflater().inflate(R.layout.addmore, null);
        // The footer is added before setAdapter; on older platform versions a footer could only be
        // added before an adapter was set.
        listView.addFooterView(moreView);
        adapter = new POArrayAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hasMoreResult) {
                    // The footer sits right after the last data row, so its position equals
                    // dataList.size(); with 20 rows, position 20 is the footer.
                    if (position == dataList.size()) {
                        // The next page runs from the chosen start date up to the date and time of
                        // the last row shown. hasMoreResult is cleared and the footer removed, so
                        // a second tap cannot send a duplicate request before the reply sets the
                        // flag again.
                        QuotesVo vo = dataList.get(dataList.size() - 1);
                        hasMoreResult = false;
                        getOrders(startDate.getText().toString() + " 00:00:00:00", vo.getCpoDate() + "  " + vo.getCpoTime());
                        listView.removeFooterView(moreView);
                    } else {
                        Intent intent = new Intent(PoQuotesActivity.this, PoDetailActivity.class);
                        intent.putExtra("poID", dataList.get(position).getCpoId());
                        startActivity(intent);
                    }
                } else {
                    // With no more results the footer is taken off the list; a tap that still lands on
                    // it opens nothing.
                    listView.removeFooterView(moreView);
                    if (position >= dataList.size()) {
                        return;
                    }
                    Intent intent = new Intent(PoQuotesActivity.this, PoDetailActivity.class);
                    intent.putExtra("poID", dataList.get(position).getCpoId());
                    startActivity(intent);
                }
            }
        });
        noResult = (TextView) findViewById(R.id.noResult);
        startDate = (EditText) findViewById(R.id.startDate);
        endDate = (EditText) findViewById(R.id.endDate);
        // Each date field gets half of what is left of dm.widthPixels after 100dp is taken off, so
        // the two fields sit side by side, 40dp high.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((dm.widthPixels - Utilities.dip2px(this, 100)) / 2, Utilities.dip2px(this, 40));
        startDate.setLayoutParams(param);
        endDate.setLayoutParams(param);
        // The end date always starts as today.
        endDate.setText(simpleDateFormat.format(new Date()));
        Calendar c = Calendar.getInstance();
        if (days != null && !"".equals(days)) {
            // With days "7" the offset passed is -6, so today counts as one of the seven days.
            // Without days the start field stays empty.
            int day = Integer.parseInt(days) - 1;
            Date date = Utilities.getBeforDate(c, -day).getTime();
            startDate.setText(simpleDateFormat.format(date));
        }
        searchBut = (Button) findViewById(R.id.searchBut);
        searchBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check below parses its field; if parsing throws, the exception is only
                // printed and that check is skipped, so the search still goes ahead.
                if (!"".equals(startDate.getText().toString())) {
                    try {
                        Date date = simpleDateFormat.parse(startDate.getText().toString());
                        // A start date later than now is refused with a warning, and no request is
                        // sent.
                        if (date.getTime() > new Date().getTime()) {
                            Utilities.showWarn(PoQuotesActivity.this, getResources().getString(R.string.startDateLessThan));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!"".equals(endDate.getText().toString())) {
                    try {
                        Date date = simpleDateFormat.parse(endDate.getText().toString());
                        if (date.getTime() > new Date().getTime()) {
                            Utilities.showWarn(PoQuotesActivity.this, getResources().getString(R.string.endDateLessThan));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!"".equals(endDate.getText().toString()) && !"".equals(startDate.getText().toString())) {
                    try {
                        Date date = simpleDateFormat.parse(endDate.getText().toString());
                        // Both dates parse to midnight of their day, so a start and end on the
                        // same day pass this check.
                        if (date.getTime() < simpleDateFormat.parse(startDate.getText().toString()).getTime()) {
                            Utilities.showWarn(PoQuotesActivity.this, getResources().getString(R.string.endDateLessStartDate));
                            return;
                        } else if (date.getTime() - simpleDateFormat.parse(startDate.getText().toString()).getTime() > 604800000) {
                            // range may span at most seven days
                            Utilities.showWarn(PoQuotesActivity.this, getResources().getString(R.string.maxRangeDate));
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new search replaces the list, so old rows are dropped and the footer is put
                // back if an earlier reply removed it.
                dataList.clear();
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(moreView);
                }
                // The added times stretch the range to cover the whole of the start and end days.
                getOrders(startDate.getText().toString() + " 00:00:00:00", endDate.getText().toString() + " 23:59:59:999");
            }
        });
        // Loads the first page for the initial dates as soon as the screen opens.
        dataList.clear();
        getOrders(startDate.getText().toString() + " 00:00:00:00", endDate.getText().toString() + " 23:59:59:999");
    }

    /**
     * Posts the range and the day count; request code 402 routes the reply back to updateUI on
     * this activity. The loading bar stays visible until that reply arrives.
     */
    public void getOrders(String startDate, String endDate) {
        showLoading.setVisibility(View.VISIBLE);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("day", days));
        nameValuePairs.add(new BasicNameValuePair("startDate", startDate));
        nameValuePairs.add(new BasicNameValuePair("endDate", endDate));
        XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(402, Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=searchPOByDate", nameValuePairs, this);
    }

    /**
     * Opens a date picker seeded with the tapped field's current date. If the field's text does
     * not parse, for example an empty start date, the ParseException is printed and no picker
     * appears.
     */
    public void show(View v) {
        tempView = v;
        switch (v.getId()) {
            case R.id.startDate:
                try {
                    Date date = simpleDateFormat.parse(startDate.getText().toString().trim());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.endDate:
                try {
                    Date date = simpleDateFormat.parse(endDate.getText().toString().trim());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the picked date into cal and writes it to the field held in tempView.
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate();
        }

    };

    private void updateDate() {
        ((EditText) tempView).setText(simpleDateFormat.format(cal.getTime()));
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Restores the row saved in onPause; on the first resume position is 0, the top of the
        // list.
        listView.setSelectionFromTop(position, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        position = listView.getFirstVisiblePosition();
        super.onPause();
    }

    /**
     * Redraws the list after a reply, and swaps the list for the no-result text when dataList is
     * empty.
     */
    private void refresh() {
        // Once the server reports no further pages the footer is removed, and it is put back when
        // more pages exist, so the load-more row is shown only while hasMoreResult is true.
        if (!hasMoreResult) {
            listView.removeFooterView(moreView);
        } else if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(moreView);
        }
        adapter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noResult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI(Integer requestCode, Map<String, ?> dataMap) {
        super.updateUI(requestCode, dataMap);
        // The reply body is read before the request code is checked; for code 402 it is expected
        // to be JSON with a status field.
        String content = dataMap.get("result").toString();
        try {
            if (requestCode == 402) {
                showLoading.setVisibility(View.GONE);
                // A failed transport shows the raw result text as the error.
                if (TaskResult.OK.equals(dataMap.get("status"))) {
                    JSONObject obj = new JSONObject(content);
                    if (obj.getString("status").equalsIgnoreCase("success")) {
                        // The data field is read as text and parsed by Gson into QuotesResult,
                        // which carries this page's rows and the more-results flag.
                        String data = obj.getString("data");
                        Gson gson = new GsonBuilder().create();
                        QuotesResult model = gson.fromJson(data, QuotesResult.class);
                        QuotesVo[] contents = model.getResultList();
                        // The flag is set before refresh so the footer matches this page. Rows are
                        // appended, not replaced, because a new search clears dataList before it
                        // asks.
                        hasMoreResult = model.getHasMoreResult();
                        for (int i = 0; i < contents.length; i++) {
                            dataList.add(contents[i]);
                        }
                        refresh();
                    } else {
                        String errorMessage = obj.getString("errorMessage");
                        // A failed status shows the server's errorMessage, or a fixed text when
                        // that message is empty.
                        Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "Get RecentQuotes Failed!" : errorMessage);
                    }
                } else {
                    Utilities.showErr(this, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
