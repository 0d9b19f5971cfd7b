/*
 * Shows the user's favorite folders in a pull-to-refresh list and lets the user open, add, rename
 * or delete a folder through server requests. Each request is posted with a numeric task id (200
 * for the list, 907 add, 908 delete, 909 update), and its reply is handled by id in updateUI. That
 * handler either rebuilds the parallel fVos and names arrays and the list rows, or shows a result
 * dialog whose OK reloads the list. A long press stores the chosen row in index and highlights it
 * in tempView, and the rename and delete paths read index, so a long press must come before them.
 * One input panel serves both adding and renaming, switched by isAdd.
 */
package com.garrobex.ece.us.activity.favorite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FavoriteActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
    private FrameLayout.LayoutParams diyMargin1;
    private FrameLayout.LayoutParams diyMargin2;
    private android.widget.LinearLayout.LayoutParams diyW;
    private LinearLayout showLoading;

    private PullToRefreshListView mPullToRefresh;
	private ListView mList;
    /**
     * Set true when the list request is sent and false when task 200 returns; onRefresh reads it
     * so a pull does not start a second list request.
     */
    private boolean mIsLoading = false;
    /**
     * The adapter is built over this exact list object, so it is cleared and refilled in place
     * rather than replaced. Each row map holds one key, "name".
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter simperAdapter;
    /**
     * True while the long-press dialog is open, so the ordinary item click is ignored until one of
     * the dialog's buttons resets it.
     */
    private boolean isLongOnclick = false;
    /**
     * Zero-based index into fVos, names and listData of the long-pressed row; -1 means no row is
     * chosen.
     */
    private  int index=-1;
    /**
     * The row view currently highlighted by a long press, kept so its background can be reset to
     * transparent later.
     */
    private  View tempView=null;

private LinearLayout addFolderView;
    private Button add;
    private Button cancel;
    private EditText favoriteName;
    /**
     * Picks what the panel's button does: true sends an add request, false sends a rename request
     * for the row at index.
     */
    private Boolean isAdd;
    /**
     * fVos and names are filled together from the same reply, so position i in one matches
     * position i in the other and in listData.
     */
    FavoriteVo[] fVos;
    String[] names;
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        MyApplication.getInstance().addActivity(this);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.favoritefolder_list);
       ((TextView)findViewById(R.id.title)).setText("Favorites");
       showLoading = (LinearLayout)findViewById(R.id.showLoading);
        findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                FavoriteActivity.this.onBackPressed();
            }
        });
        // This local ImageView hides the Button field of the same name, which is why the lines
        // below use this.add for the panel's button.
        ImageView add = (ImageView)findViewById(R.id.rightBtn);
        add.setBackgroundResource(R.drawable.addbuttononclick);
        add.setOnClickListener(showAddfolder);

        diyMargin1 = new FrameLayout.LayoutParams(-1, -1);
        diyMargin2 = new FrameLayout.LayoutParams(-1, -1);
        int i = Utilities.dip2px(this, 10.0F * 1.0F);
        int j = Utilities.dip2px(this, 10.0F * 7.0F);
        diyMargin1.setMargins(i, i, i, i);
        diyMargin2.setMargins(i, i, i, j);
        diyW = new LinearLayout.LayoutParams(dm.widthPixels / 3, -2, 1.0F);


        addFolderView=(LinearLayout)findViewById(R.id.addFolderView);
        favoriteName=(EditText)findViewById(R.id.favoriteName);
        this.add = ((Button)findViewById(R.id.add));
        this.cancel=(Button)findViewById(R.id.cancel);
        this.add.setOnClickListener(addfolder);
        this.cancel.setOnClickListener(cancelfolder);


   mPullToRefresh = ((PullToRefreshListView)findViewById(R.id.list_template_list));
	mPullToRefresh.setOnRefreshListener(this);
	// 1 is View.OVER_SCROLL_IF_CONTENT_SCROLLS.
	mPullToRefresh.setOverScrollMode(1);
	mList = ((ListView)mPullToRefresh.getRefreshableView());
    simperAdapter = new SimpleAdapter(this, listData, R.layout.list_item_template, new String[] { "name" }, new int[] { R.id.title });
	mList.setAdapter(simperAdapter);
	mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	        {
               // Skipped while a long press is being handled, so a long press does not also open
               // the folder.
               if(!isLongOnclick){
                // The list position is offset by one from the arrays: position 1 maps to fVos[0]
                // and names[0].
                int index=pos-1;
                // The whole folder array goes through a static holder, and the names array and
                // selected index go as extras, so the next screen has the full folder set.
                TempData.tempFVos=fVos;
            Intent intent = new Intent(FavoriteActivity.this, FavoriteProductsActivity.class);
                intent.putExtra("favoriteId",fVos[index].getId());
                intent.putExtra("favoriteName",fVos[index].getName());
                intent.putExtra("titleValue",names[index]);
                intent.putExtra("names",names);
                intent.putExtra("selectIndex",index);
            startActivity(intent);
               }
	        }
	}
    );

		//long event
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only one row stays highlighted: the previous long-pressed row is cleared before
                // the new one is marked.
                if(tempView!=null){
                    tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                tempView=view;
                addFolderView.setVisibility(View.GONE);
                view.setBackgroundColor(getResources().getColor(R.color.listSelectedColor));
                index=position-1;
                isLongOnclick=true;
                final Dialog dlg = new Dialog(FavoriteActivity.this, R.style.Dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.favorite_item_pop, null);
                layout.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(FavoriteActivity.this));
                // The dialog can only be closed by one of its three buttons, and each of them
                // resets isLongOnclick and the highlight.
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                dlg.setContentView(layout);
                dlg.show();

                ((TextView)layout.findViewById(R.id.title)).setText(""+listData.get(index).get("name"));
                layout.findViewById(R.id.toUpdate).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(tempView!=null){
                            tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        isLongOnclick=false;
                        dlg.dismiss();
                        editDialog();
                    }
                });
                layout.findViewById(R.id.toDelete).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if(tempView!=null){
                            tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        isLongOnclick=false;
                        dlg.dismiss();
                        deleteDialog();

                    }
                });

                layout.findViewById(R.id.cancelSearch).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(tempView!=null){
                            tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        isLongOnclick=false;
                        dlg.dismiss();
                    }
                });
                // Returning true consumes the long press, so Android does not follow it with a
                // normal click.
                return true;
            }
        });

    mList.setLongClickable(true);
		// The first load shows the full-screen loading view, because the argument is false.
		getFolderList(false);
}



    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden first, while the focused view's window token is still
        // available, because the add panel's text field may have focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        super.onBackPressed();
    }

    /**
     * hidden is true only for a pull-to-refresh, where the pull header already shows progress, so
     * the full-screen loading view stays hidden. The request carries no parameters, and its reply
     * arrives in updateUI under id 200.
     */
    public void getFolderList(Boolean hidden){
        if(hidden){
            showLoading.setVisibility(View.GONE);
        }else{
            showLoading.setVisibility(View.VISIBLE);
        }
        ArrayList<BasicNameValuePair> nameValuePairArrayList = new ArrayList<BasicNameValuePair>();
        XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(200, Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getFavoriteCategories", nameValuePairArrayList, this);
        mIsLoading = true;

    }

    /**
     * Reuses the add panel for renaming: isAdd is set to false, the button reads "Update", and the
     * field is pre-filled with the name at index.
     */
    public void editDialog(){
        isAdd = false;
        this.add.setText("Update");
        addFolderView.setVisibility(View.VISIBLE);
        favoriteName.setText(""+listData.get(index).get("name"));
    }

    /**
     * Asks for confirmation; only the confirm button sends the delete request for the row at
     * index.
     */
    public void deleteDialog() {
        String warnMsg = getResources().getString(R.string.deletefolder);
        Utilities.dialog(FavoriteActivity.this, warnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                deleteFolerHttp();
                dlg.dismiss();
            }
        }, null);
    }





    /**
     * Sends the trimmed name typed in the panel. The reply arrives as task 907, and the returned
     * cancelable handle is given to the progress display.
     */
    public void addFolerHttp(){
        isLongOnclick = false;
        ArrayList<BasicNameValuePair> nameValuePairArrayList = new ArrayList<BasicNameValuePair>();
        nameValuePairArrayList.add(new BasicNameValuePair("favoriteName", favoriteName.getText().toString().trim()));
        Callback.Cancelable taskId = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(907, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=addFavoriteCategory", nameValuePairArrayList, this);
        startProgress(taskId);

    }

    /**
     * Opens the panel in add mode with an empty field, and also hides the panel's earlier rename
     * state.
     */
    public View.OnClickListener showAddfolder = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                favoriteName.setText("");
                addFolderView.setVisibility(View.VISIBLE);
                add.setText("Add");
                isAdd = true;
        }
    };


    public View.OnClickListener addfolder = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Whitespace-only input trims to "" and is treated as empty, so "   " shows the
            // warning and no request is sent.
            if ("".equals(favoriteName.getText().toString().trim())) {
                String warnMsg = getResources().getString(R.string.favoriteFolderIsRequest);
                Utilities.showWarn(FavoriteActivity.this, warnMsg);
            } else {
                if (isAdd) {
                    addFolerHttp();
                } else {
                  updateFolerHttp();
                }
            }
        }
    };

    /**
     * Closing the panel also forgets the chosen row by setting index to -1 and clears its
     * highlight.
     */
    public View.OnClickListener cancelfolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(tempView!=null) {
                    tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            index=-1;
            isLongOnclick=false;
            addFolderView.setVisibility(View.GONE);
        }
    };



    /**
     * Clears the highlight and the long-press flag, but leaves index and the panel as they are.
     */
    public View.OnClickListener cancelEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(tempView!=null) {
                tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            isLongOnclick=false;
        }
    };

    public  View.OnClickListener editFolder =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editDialog();
        }
    };

    public  View.OnClickListener deleteFolder =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteDialog();
        }
    };




    /**
     * Deletes the folder at index by its id. tempView is dropped so no later step repaints the
     * removed row, and the reply arrives as task 908.
     */
    public void deleteFolerHttp(){
        isLongOnclick = false;
        tempView=null;
        ArrayList<BasicNameValuePair> nameValuePairArrayList = new ArrayList<BasicNameValuePair>();
        nameValuePairArrayList.add(new BasicNameValuePair("favoriteId",fVos[index].getId()));
        Callback.Cancelable taskId = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(908, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=deleteFavoriteCategory", nameValuePairArrayList, this);
         startProgress(taskId);
    }

    /**
     * Sends both the id of the folder at index and the new trimmed name; the reply arrives as task
     * 909.
     */
    public void updateFolerHttp(){
        isLongOnclick = false;
        if(tempView!=null) {
            tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        ArrayList<BasicNameValuePair> nameValuePairArrayList = new ArrayList<BasicNameValuePair>();
        nameValuePairArrayList.add(new BasicNameValuePair("favoriteId", fVos[index].getId()));
        nameValuePairArrayList.add(new BasicNameValuePair("favoriteName", favoriteName.getText().toString().trim()));
        Callback.Cancelable taskId = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(909, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=updateFavoriteCategory", nameValuePairArrayList, this);
        startProgress(taskId);
    }

    @Override
    public void updateUI(Integer taskId, Map<String, ?> data) {
        super.updateUI(taskId, data);

        // The "result" entry is read before the switch, so every task id needs it present in data.
        String result = data.get("result").toString();
        try {
            switch (taskId) {
                // List reply: the loading state, the spinner and the pull header are all finished
                // first, whether the request worked or failed.
                case 200:
                    mIsLoading = false;
                    showLoading.setVisibility(View.GONE);
                    mPullToRefresh.onRefreshComplete();
                    if (TaskResult.OK.equals(data.get("status"))) {
                        JSONObject json = new JSONObject(result);
                        // The comparison ignores case, so "SUCCESS" also counts as success.
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            JSONArray array = json.getJSONArray("data");
                            int length = array.length();
                            // Both arrays are reallocated to the reply's length, so any folders
                            // deleted on the server drop out. An empty data array gives two empty
                            // arrays and an empty list.
                            fVos = new FavoriteVo[length];
                            names = new String[length];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_sub = array.getJSONObject(i);
                                // For example, {"name":"Tools","id":"12"} at i = 0 gives fVos[0] =
                                // FavoriteVo("Tools", "12") and names[0] = "Tools"; the
                                // constructor takes the name first and the id second.
                                fVos[i] = new FavoriteVo(obj_sub.getString("name").toString(), obj_sub.getString("id").toString());
                                names[i] = obj_sub.getString("name").toString();

                            }
                            updateUI();

                        } else {
                            // If the server's errorMessage is empty, the fixed text "The server
                            // error." is shown in its place.
                            String temString = json.getString("errorMessage");
                            Utilities.showErr(this, StringUtil.isEmpty(temString) ? "The server error." : temString);
                        }
                    } else {
                        Utilities.showErr(this, result);
                    }
                    break;
                // Add, delete and rename share one handler. The progress display ends and the
                // highlight reference is dropped before the reply is parsed.
                case 907:
                case 908:
                case 909:

                    stopProgress();
                    tempView=null;
                    if (TaskResult.OK.equals(data.get("status"))) {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            String dataString = json.getString("data");
                            favoriteName.setText("");
                            addFolderView.setVisibility(View.GONE);
                            // On success the panel is cleared and hidden, and the list is reloaded
                            // only after the user dismisses the success dialog.
                            Utilities.showSuccess(FavoriteActivity.this, dataString, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    getFolderList(false);
                                }
                            });
                        } else {
                            String temString = json.getString("errorMessage");
                            Utilities.showErr(this, StringUtil.isEmpty(temString) ? "The server error." : temString);
                        }
                    } else if (TaskResult.CANCELLED.equals(data.get("status"))) {
                        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                    } else {
                        Utilities.showErr(this, result);
                    }



                    break;

            }
        } catch (Exception e) {
            // Any JSON error, such as a missing "status" key, lands here; the screen is left as it
            // was and no message is shown.
            e.printStackTrace();
        }
    }



  /**
   * Rebuilds the adapter rows from names, so it must run after names has been filled from a
   * successful list reply.
   */
  private void updateUI(){
      listData.clear();
      for (int i = 0; i < names.length; i++) {
          HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("name", names[i]);
          listData.add(map);
      }
      // The adapter is told about the change after the whole list has been rebuilt, so the rows
      // redraw once.
      simperAdapter.notifyDataSetChanged();
  }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// This guards against sending a second list request while one is still in flight. The list
		// is emptied first, and the adapter is notified at once so the rows disappear on screen
		// straight away.
		if(!mIsLoading){
            listData.clear();
            simperAdapter.notifyDataSetChanged();
			getFolderList(true);
		}else{
			new FinishRefresh().execute();
		}

	}

	/**
	 * The background step does nothing, so the only effect is that onRefreshComplete runs later in
	 * onPostExecute on the UI thread, after the current refresh callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        	mPullToRefresh.onRefreshComplete();
        }
    }
}
