/*
 * Shows a paged, searchable, sortable list of end-user ship-to locations and reports a tapped row
 * to ShipToActivity. refreshData empties the list and restarts at the first page. requestData
 * builds the query from keyWord, sortDirection, resultKey and the current row count, and cancels
 * any request still open. updateUI appends each returned page, marks the previously chosen
 * location and tracks whether more pages remain. Pull-down reloads and pull-up fetches the next
 * page. The search bar, the sort button and an OK result from the Manage screen all clear
 * resultKey and reload. The endpoint depends on the host activity's hasEndCustomer flag.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.myec.ShipLocationActivity;
import com.garrobex.ece.us.adapter.ShipToAdapter;
import com.garrobex.ece.us.adapter.ShipToAdapter.OnItemClickListener;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn.AscDescSortBtnClickListener;
import com.garrobex.ece.us.tool.myui.SearchBar;
import com.garrobex.ece.us.tool.myui.SearchBar.SearchBarListener;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

public class ShipToEUSubFragment extends MyFragment implements OnRefreshListener2<ListView>
{
	/**
	 * Sent as "offset", so each request asks for up to 30 rows starting at the number already
	 * loaded.
	 */
	private static final int pageSize=30;

	private SearchBar mSearchBar;
	
	private String keyWord="";
	/**
	 * Key taken from each response and sent back with the next request. It is cleared whenever the
	 * keyword, sort or managed data change, so an old key is not sent with a new query.
	 */
	private String resultKey="";
	private String sortDirection="ASC";

	private PullToRefreshListView pullToRefreshListView;

	private ListView mList;

	private ShipToAdapter mAdapter;

	private LinearLayout noFoundLayout;
	private TextView noResult;

	private TextView total;
	private AscDescSortBtn sort;

	private List<ContactInPoDataEntity> mDatas = new ArrayList<ContactInPoDataEntity>();
	
	private ContactInPoDataEntity mClicked=null;

	/**
	 * A value of 1 makes the next response replace the list and scroll to the top. It is
	 * incremented after each page that leaves more to load. The request offset comes from
	 * mDatas.size(), not from this value.
	 */
	private int pageNo = 1;
	/**
	 * True from requestData until updateUI handles a 333 or 334 response. Pull gestures check it
	 * so they do not start overlapping loads.
	 */
	private boolean mIsLoading = false;
	private boolean hasMore=false;

	/**
	 * Handle of the open request, kept so the next request can cancel it first.
	 */
	private Cancelable request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ship_to_sub_fragment, container, false);

		initSearchBar(view);

		initList(view);

		// Loads the first page at once with progress shown. refreshData calls
		// notifyDataSetChanged, so initList must create mAdapter before this line.
		refreshData(true);
		
        return view;
	}

	private void initSearchBar(View view)
	{
		mSearchBar = (SearchBar) view.findViewById(R.id.searchBar);
		
		mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
		
		mSearchBar.setSearchBarListener(100, new SearchBarListener()
		{
			@Override
			public void onQueryTextSubmit(String query)
			{
				// A submitted query replaces the keyword and reloads from the first row with an
				// empty resultKey.
				keyWord=query;
				
				resultKey="";
				
				refreshData(true);
			}

			@Override
			public void onClear()
			{
				keyWord="";
				resultKey="";
				
				refreshData(true);
			}

			@Override
			public void onQueryTextSearch(String query)
			{
			}

			
		});
	}

	private void initList(View view)
	{
		total=(TextView)view.findViewById(R.id.total);
		
		sort=(AscDescSortBtn)view.findViewById(R.id.sort);
		sort.setSortDirection(sortDirection);
		sort.setAscDescSortBtnClickListener(new AscDescSortBtnClickListener()
		{
			@Override
			public void onSort(String direction)
			{
				sortDirection=direction;
				resultKey="";
				refreshData(true);
			}
		});
		
		noFoundLayout=(LinearLayout)view.findViewById(R.id.noFoundLayout);
		noResult=(TextView)view.findViewById(R.id.noResult);
		noResult.setText(getResources().getString(R.string.noEndCustomers));
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);

		mList = pullToRefreshListView.getRefreshableView();
		
		mAdapter = new ShipToAdapter(getActivity(), mDatas);
		mAdapter.setItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(ContactInPoDataEntity item) 
			{
				// Rows are matched by identity, so only the tapped instance is marked and every
				// other row is unmarked. mClicked keeps the tapped row.
				for (ContactInPoDataEntity contactInPoDataEntity : mDatas)
				{
					if(contactInPoDataEntity==item)
					{
						contactInPoDataEntity.isSelected=true;
						mClicked=contactInPoDataEntity;
					}
					else
					{
						contactInPoDataEntity.isSelected=false;
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
				// Under ShipToActivity the tap also hands the row back, which may finish the
				// activity. In any other host only the selection changes.
				if(getActivity() instanceof ShipToActivity)
				{
					((ShipToActivity)getActivity()).prepareGoBack(item,"EU");
				}
			}
		});
		mList.setAdapter(mAdapter);
	}


	/**
	 * Passes the current keyword, sort and resultKey to the manage screen. Request code 15 routes
	 * its result back to onActivityResult here.
	 */
	public void goToManage()
	{
		Intent intent = new Intent(getActivity(),ShipLocationActivity.class);

		intent.putExtra("naviBarTitle", getResources().getString(R.string.manageShipTo));
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("sortDirection", sortDirection);
		intent.putExtra("resultKey", resultKey);
		
		startActivityForResult(intent, 15);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 15 triggers a reload. A returned keyword or sort replaces
		// the current one when present, and resultKey is always cleared.
		if(requestCode==15 && resultCode==Activity.RESULT_OK)
		{
			resultKey="";
			
	        if(data.hasExtra("keyWord"))
	        {
	        	keyWord=data.getStringExtra("keyWord");
	        	
	        	// An empty returned keyword still clears keyWord, but the search bar text is left
	        	// as it was.
	        	if(!StringUtil.isEmpty(keyWord))
	        	{
	        		mSearchBar.setKeyword(keyWord);
	        	}
	        }
	        
	        if(data.hasExtra("sortDirection"))
	        {
	        	sortDirection=data.getStringExtra("sortDirection");
	        }
	        
	        refreshData(true);
		}
	}
	
	public void refreshData(boolean showProgress)
	{
		// Clearing first makes the next "begin" 0, because begin is taken from mDatas.size().
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		requestData(showProgress);
	}
	
	private void requestData(boolean showProgress)
	{

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("locName",keyWord));
		params.add(new BasicNameValuePair("sortDirection",sortDirection));
		params.add(new BasicNameValuePair("resultKey",resultKey));
		// begin is the number of rows already shown, not a page number. With 30 rows loaded, the
		// next request sends begin=30 and offset=30.
		params.add(new BasicNameValuePair("begin", ""+mDatas.size()));
		params.add(new BasicNameValuePair("offset", pageSize+""));

		// A request that is still open is cancelled so its late response cannot mix into the new
		// one.
		if (request != null && !request.isCancelled())
		{
			request.cancel();
			request = null;
		}
		
		// With an end customer, request 334 fetches end-user locations. Otherwise request 333
		// fetches the end-user address book. updateUI handles both the same way.
		if(getActivity() instanceof ShipToActivity&&((ShipToActivity) getActivity()).hasEndCustomer)
		{
			request=XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(334, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUserLocations", params, this);
		}
		else
		{
			request=XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(333, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUserAddressBook", params, this);
		}
		
		mIsLoading = true;

		if (showProgress)
		{
			startProgress(request);
		}
	}

	@Override
	public void updateUI(Integer requestId, Map<String, ?> resultMap)
	{
		super.updateUI(requestId, resultMap);

		// resultMap must contain "result". If it is missing, toString throws here, outside the try
		// block.
		String result = resultMap.get("result").toString();

		try
		{
			
			if (requestId == 333 || requestId == 334)
			{
				// The loading flag, the progress display and the pull indicator are reset for
				// every outcome, before the status is checked.
				mIsLoading = false;
				stopProgress();
				pullToRefreshListView.onRefreshComplete();
				if (TaskResult.OK.equals(resultMap.get("status")))
				{
					JSONObject jsonObject = new JSONObject(result);
					
					if (jsonObject.getString("status").equalsIgnoreCase("success"))
					{
						JSONObject data=jsonObject.getJSONObject("data");

						if(data.has("resultKey"))
						{
							resultKey=data.getString("resultKey");
						}
						else
						{
							resultKey="";
						}
						
						int totalSize=0;
						
						// Without totalSize the value stays 0 and the "Total" text keeps its old
						// value. In that case any non-empty page counts as having more.
						if(data.has("totalSize"))
						{
							totalSize=Integer.parseInt(data.getString("totalSize"));
							
							total.setText("Total: "+totalSize+" items");
						}
						
						List<ContactInPoDataEntity> datas=new ArrayList<ContactInPoDataEntity>();
						
						if(data.has("locations"))
						{
							JSONArray itemsArray=data.getJSONArray("locations");
							
							Gson gson=new GsonBuilder().create();
							
							int size=itemsArray.length();
							
							for(int i=0;i<size;i++)
							{
								ContactInPoDataEntity info=gson.fromJson(itemsArray.get(i).toString(),ContactInPoDataEntity.class);
								
								// When the activity's chosen type is EU, the row whose trimmed
								// locNo matches the chosen one, ignoring case, is marked selected
								// and kept in mClicked.
								if(this.getActivity() instanceof ShipToActivity)
								{
									String shipLocType=((ShipToActivity)this.getActivity()).selectedShipLocType;
									
									if(!StringUtil.isEmpty(shipLocType) && shipLocType.equalsIgnoreCase("EU"))
									{
										ContactInPoDataEntity shipToAddress=((ShipToActivity)this.getActivity()).selectedShipToLocation;
										
										if(shipToAddress!=null && !StringUtil.isEmpty(shipToAddress.locNo) && shipToAddress.locNo.trim().equalsIgnoreCase(info.locNo.trim()))
										{
											info.isSelected=true;
											mClicked=info;
										}
									}
								}
								
								datas.add(info);
							}
						}
						
						// The first page replaces whatever the list holds; later pages append.
						if(pageNo==1)
						{
							mDatas.clear();
						}
						
						if(datas.size()>0)
						{
							mDatas.addAll(datas);
							mAdapter.notifyDataSetChanged();
							
							if(pageNo==1)
					        {
								mList.setSelection(0);
					        }
							
							// Example: with totalSize 65, pages of 30, 30 and 5 arrive. After the
							// third, mDatas.size() is 65 and hasMore becomes false. If a page
							// comes back short of the reported total, hasMore stays true until an
							// empty page arrives.
							if(totalSize>0&&totalSize==mDatas.size())
							{
								hasMore=false;
							}
							else
							{
								pageNo++;
								hasMore=true;
							}
						}
						else
						{
							hasMore=false;
						}
						
						// Shows the "no end customers" view in place of the list whenever nothing
						// is loaded, including after an empty first page.
						if(mDatas.size()==0)
				        {
				        	noFoundLayout.setVisibility(View.VISIBLE);
				        	pullToRefreshListView.setVisibility(View.GONE);
				        }
				        else
				        {
				        	noFoundLayout.setVisibility(View.GONE);
				        	pullToRefreshListView.setVisibility(View.VISIBLE);
				        }
					}
					else
					{
						String errorMessage = jsonObject.getString("errorMessage");
						
						if(StringUtil.isEmpty(errorMessage))
						{
							errorMessage="The server error.";
						}
						Utilities.showErr(getActivity(), errorMessage);
					}
					
				}
				else if (TaskResult.CANCELLED.equals(resultMap.get("status")))
				{
					// Canceled
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Utilities.showErr(getActivity(), result);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A pull-down while a load is running only dismisses the indicator. FinishRefresh does
		// this later on the main thread rather than inside this callback.
		if (mIsLoading)
		{
			new FinishRefresh().execute();
		}
		else
		{
			refreshData(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A pull-up fetches the next page only when more remain and nothing is loading. Otherwise
		// it ends the indicator, and it shows the "no more" toast only when hasMore is false.
		if (hasMore&&!mIsLoading)
		{
			requestData(false);
		}
		else
		{
			new FinishRefresh().execute();
			
			if(!hasMore)
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does no background work. It only runs onRefreshComplete on the main thread after the pull
	 * callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			pullToRefreshListView.onRefreshComplete();
		}
	}
}
