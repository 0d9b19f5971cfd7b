/*
 * Lets the user choose a special-handling option from a list and returns it to the calling screen.
 * The rows come from a JSON array passed in the intent extra specialHandle. When that extra is
 * null, empty or fails to parse, they come from the server through request 904, which updateUI
 * parses into listData. Tapping a row returns that SpecialHandlesEntity with result code 11 and
 * closes the screen. The header back area and cancelling the progress dialog both just finish the
 * activity.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.SpecialHandlesListAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.SpecialHandlesEntity;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SpecialHandlesActivity extends MyActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private TextView warningMessage;
    private List<SpecialHandlesEntity> listData = new ArrayList<SpecialHandlesEntity>();
    private SpecialHandlesListAdapter adapter;
    /**
     * Raw JSON array text from the intent; it decides whether rows are built locally or fetched
     * from the server.
     */
    private String specialHandle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.specialhandles);
        Bundle bundle = this.getIntent().getExtras();
        // This code is passed to the adapter together with the rows.
        String thisSelectedCode = bundle.getString("handlesCode");
        specialHandle = this.getIntent().getExtras().getString("specialHandle");

        LinearLayout leftInHeaderView = (LinearLayout) this.findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialHandlesActivity.this.finish();
            }
        });
        TextView tv = (TextView)this.findViewById(R.id.title);
        tv.setText("Special Handles");

        listView = (ListView)this.findViewById(R.id.listView);
        adapter = new SpecialHandlesListAdapter(this,listData,thisSelectedCode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        warningMessage = (TextView)this.findViewById(R.id.warningMessage);

        // A null extra and an empty extra both lead to the server fetch.
        if(specialHandle==null){
            getSpecialHandles();
        }else if("".equals(specialHandle)){
            getSpecialHandles();
        }else{
            try {
                // If an element fails to parse, the rows read before it stay in listData and the
                // server rows are appended after them.
                JSONArray specialHandlesJson = new JSONArray(this.specialHandle);
                Gson gson = new GsonBuilder().create();
                for(int i = 0;i<specialHandlesJson.length();i++){
                    SpecialHandlesEntity info =(SpecialHandlesEntity)gson.fromJson(specialHandlesJson.getString(i), SpecialHandlesEntity.class);
                    listData.add(info);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                getSpecialHandles();
            }
        }

    }
    /**
     * Posts with no parameters; the reply reaches updateUI with request code 904, and the progress
     * shown here can be cancelled through cancelTaskByUser.
     */
    public void getSpecialHandles(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Callback.Cancelable request = XUtilsHttpRequestTool
                .getInstance(getApplicationContext())
                .httpPostRequst(904,
                        Config.baseUrls + "/ec-mobile-new/mobile/cart.do?method=getSpecialHandles", params, this);
        startProgress(request);
    }

    @Override
    public void cancelTaskByUser(Callback.Cancelable requestHandle) {
        // Cancelling the progress closes the screen instead of leaving an empty list.
        finish();
    }
    @Override
    public void updateUI(Integer requestCode, Map<String, ?> params) {
        super.updateUI(requestCode, params);
        String result = params.get("result").toString();
        try {
            switch (requestCode) {
                case 904:
                    stopProgress();
                    if(TaskResult.OK.equals(params.get("status"))){
                        JSONObject json = new JSONObject(result);
                        if(json.getString("status").equalsIgnoreCase("success")){
                            Gson gson = new GsonBuilder().create();
                            // data and specialHandles are read as strings and parsed again, which
                            // works whether the server nests them as JSON values or as encoded
                            // JSON strings.
                            JSONObject dataArray = new JSONObject(json.getString("data"));
                            String spech = dataArray.getString("specialHandles");
                            JSONArray jsonArray = new JSONArray(spech);
                            int arrayLength = jsonArray.length();
                            for (int i=0; i<arrayLength; i++){
                                SpecialHandlesEntity info =(SpecialHandlesEntity)gson.fromJson(jsonArray.getString(i), SpecialHandlesEntity.class);
                                listData.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // Reading the message still fails when the response has no errorMessage
                            StringUtil.isEmpty(json.getString("errorMessage"));
                            // The same warning view is shown whatever the server's message says.
                            warningMessage.setVisibility(View.VISIBLE);
                        }
                    }else if(TaskResult.CANCELLED.equals(params.get("status"))){
                        // On cancel, the result text is shown as a short toast.
                        Toast.makeText(SpecialHandlesActivity.this, result ,Toast.LENGTH_SHORT).show();
                    }else{
                        Utilities.showErr(this, result);
                    }
                    break;
            }
        } catch (Exception e) {
            // Parse errors are printed and swallowed; the progress was already stopped at the
            // start of this case.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // position indexes listData, the same list that backs the adapter.
        SpecialHandlesEntity info = listData.get(position);
        Intent data = new Intent();
        data.putExtra("specialHandlesEntity", info);
        // The entity is returned under the key specialHandlesEntity with result code 11; putExtra
        // only accepts it because SpecialHandlesEntity is Serializable or Parcelable.
        setResult(11, data);
        finish();
    }
}
