/*
 * Shows a paged, sortable list of news items fetched from a server, and loads the category list
 * for the filter panel. A search map stored in the fragment arguments holds the keywords, category
 * and favourites-only flag. getNews combines that map with the current page, sort column and
 * direction into a POST request, and updateUI appends each reply page to listNews and refreshes
 * the adapter. Scrolling near the end asks for the next page while mIsLoading is false and mData
 * is true. Tapping a sort tab resets paging and clears the list. In favourites-only mode a long
 * press offers removal, and a success reply removes the remembered row.
 */
package com.garrobex.ece.us.activity.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.adapter.NewsAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CategoryItemEntity;
import com.garrobex.ece.us.vo.NewsEntity;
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

public class NewsListFragment extends MyFragment implements AbsListView.OnScrollListener, View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private ListView listNewsView;
	private TextView popularityLable;
	private TextView newLable;
	private TextView favoritesLable;
	private View loadingView;
	private LinearLayout popularitySB;
	private LinearLayout newSB;
	private LinearLayout favoritesSB;
	
	/**
	 * Categories parsed from reply 1002, with a synthetic "All" entry first; the whole list is
	 * handed to the activity's filter panel.
	 */
	private List<CategoryItemEntity> listCategroy = new ArrayList<CategoryItemEntity>();
	/**
	 * Backing list shared with NewsAdapter; pages are appended to it in place and the adapter is
	 * notified, so other code must change this same list object.
	 */
	private List<NewsEntity> listNews = new ArrayList<NewsEntity>();
	private NewsAdapter adapter;

	private ImageView popularityD, newsD, favoritesD;

	private TextView resultTag;

	/**
	 * Sent as the orderBy parameter. Each sort tab sets its own value in onClick, and tapping the
	 * tab that is already active flips orderDirection instead.
	 */
	private String orderBy = "0";// 0=news,1=ponularity,2=favorites
	private int pageSize = 30;
	/**
	 * 1-based page number sent with each request. It is incremented only after a successful reply
	 * and reset to 1 on a sort change, so the third successful load sends pageNo=3.
	 */
	private int pageNo = 1;
	/**
	 * True from getNews until a non-stale 1003 reply arrives; onScroll checks it so page requests
	 * don't overlap.
	 */
	private boolean mIsLoading = false;
	/**
	 * Number of page replies still in flight from before the last sort tab tap; they are dropped.
	 */
	private int mStaleReplies = 0;
	/**
	 * Cleared once all totalCount items are loaded or a request fails, which stops
	 * scroll-triggered loads until a sort tab sets it again.
	 */
	private boolean mData = true;
	/**
	 * Parsed from the reply's totalCount text and left unchanged when that text is empty.
	 */
	private int totalCount = 0;//总条数

	private String orderDirection = "0";// 0=desc,1=asc

	private static NewsListFragment instance;
	/**
	 * Set in onCreateView; receives the category list and the count for the title.
	 */
	private NewsMainActivity mainActivity;

	/**
	 * 
	 * @param map
	 *            search parameters
	 * @return
	 */
	public static NewsListFragment newInstance(HashMap<String, Object> map) {
		// The newest instance is kept in a static field. getNews and onItemLongClick read the
		// search map from this fragment's own arguments.
		instance = new NewsListFragment();
		// The map is stored as a Serializable under "mMap", and getNews and onItemLongClick read
		// it back from the arguments on each call.
		Bundle args = new Bundle();
		args.putSerializable("mMap", map);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.news, null);

		loadingView = getActivity().getLayoutInflater().inflate(R.layout.g_loading, null);
		
		mainActivity = ((NewsMainActivity) getActivity());

		popularitySB = ((LinearLayout) contentView
				.findViewById(R.id.popularitySB));
		newSB = ((LinearLayout) contentView.findViewById(R.id.newSB));
		favoritesSB = ((LinearLayout) contentView
				.findViewById(R.id.favoritesSB));
		resultTag = (TextView) contentView.findViewById(R.id.resultTag);
		

		// Each sort tab is a third of dm.widthPixels wide and 45dp high; for example, a
		// 1080px-wide screen gives 360px per tab.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(dm.widthPixels / 3), Utilities.dip2px(getActivity(), 45));
		popularitySB.setLayoutParams(lp);
		newSB.setLayoutParams(lp);
		favoritesSB.setLayoutParams(lp);
		
		popularitySB.setOnClickListener(this);
		newSB.setOnClickListener(this);
		favoritesSB.setOnClickListener(this);

		popularityLable = (TextView) contentView
				.findViewById(R.id.popularityLable);
		newLable = (TextView) contentView.findViewById(R.id.newLable);
		favoritesLable = (TextView) contentView
				.findViewById(R.id.favoritesLable);

		popularityD = ((ImageView) contentView.findViewById(R.id.popularityD));
		newsD = ((ImageView) contentView.findViewById(R.id.newsD));
		favoritesD = ((ImageView) contentView.findViewById(R.id.favoritesD));

		listNewsView = (ListView) contentView.findViewById(R.id.listNewsView);
		adapter = new NewsAdapter(getActivity(), listNews);
		// The footer is added before setAdapter and removed right after it, so the list can add
		// and remove the loading footer later on older ListView versions.
		listNewsView.addFooterView(loadingView);
		listNewsView.setAdapter(adapter);
		listNewsView.removeFooterView(loadingView);

		listNewsView.setScrollbarFadingEnabled(true);
		listNewsView.setOnScrollListener(this);
		listNewsView.setOnItemClickListener(this);
		listNewsView.setOnItemLongClickListener(this);
		
		// Styles the newest tab with the current direction; no fetch starts here. The first page
		// comes from onScroll, whose check passes for an empty list because totalItemCount 0 gives
		// lastItem -1 and both comparisons are false.
		labelSwitching(1);
		// Categories are requested only when the shared TempData cache is null or empty.
		if(TempData.tempCategoryData==null || TempData.tempCategoryData.size()==0){
			getCategroy();	
		}

		return contentView;
	}
	
	/**
	 * Request code for the detail screen; onActivityResult matches on it.
	 */
	private int NEWSDATAIL = 1001;
	public void getNews() {
		// Set before sending so that onScroll cannot start a second request while this one is
		// pending.
		mIsLoading = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Map values are turned into text with +"", so a missing key is sent as the text "null".
		HashMap<String,Object> map = (HashMap<String, Object>)getArguments().getSerializable("mMap");
		params.add(new BasicNameValuePair("keywords", map.get("keywords")+""));
		// The "all" category id is sent as an empty catId.
		if("all".equals(map.get("categetroyId")+"")){
			params.add(new BasicNameValuePair("catId", ""));	
		}else{
			params.add(new BasicNameValuePair("catId", map.get("categetroyId")+""));	
		}
		params.add(new BasicNameValuePair("pageSize", pageSize+""));
		params.add(new BasicNameValuePair("pageNo", pageNo+""));
		params.add(new BasicNameValuePair("orderBy", orderBy));
		params.add(new BasicNameValuePair("orderDirection", orderDirection));
		params.add(new BasicNameValuePair("onlyFavorite", map.get("isSelectFav")+""));// true: only favorite, false: all
		// Request id 1003 routes the reply to the news-search case of updateUI, and this fragment
		// is the callback.
		XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(1003,
				Config.baseUrls + "/ec-mobile-new/mobile/newsletter.do?method=doSearch", params, this);
	}
	
	public void getCategroy(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Request id 1002 with no parameters; the reply is handled in the category case of
		// updateUI.
		XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
				1002, Config.baseUrls+"/ec-mobile-new/mobile/newsletter.do?method=getAllCategory" , params, this);
	}
	
	
	@Override
	public void updateUI(Integer requestId, Map<String, ?> result) {
		super.updateUI(requestId, result);
		// The "result" text is the reply body when the status is OK, and the message to show
		// otherwise.
		String data = result.get("result").toString();
		// Any parse failure, such as a missing JSON key, is caught below and only printed, so the
		// screen keeps its current state.
		try {
			switch (requestId) {
			case 1002:// category list
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject_ = new JSONObject(data);
					if(jsonObject_.getString("status").equalsIgnoreCase("success")){
						// Cleared first so that a repeated reply rebuilds the list instead of
						// adding duplicates.
						listCategroy.clear();
						
						// Synthetic entry that is checked by default; its id "all" is mapped by
						// getNews to an empty catId.
						CategoryItemEntity ciAll = new CategoryItemEntity();
						ciAll.setCategoryName("All");
						ciAll.setCategoryId("all");
						ciAll.setSeqNo("");
						ciAll.setIsChecked(true);
						listCategroy.add(ciAll);
						
						data = jsonObject_.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						Gson gson = new GsonBuilder().create();
						CategoryItemEntity ci;
						for(int i=0; i<jsonArray.length(); i++){
							ci= gson.fromJson(jsonArray.getString(i), CategoryItemEntity.class);
							listCategroy.add(ci);
						}
						
						// Passes the list to the activity, which copies it into TempData and
						// rebuilds the filter panel.
						mainActivity.showRightView(listCategroy);
					} else{
						String message = jsonObject_.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(getActivity(), message);
					}
					
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(getActivity(), data, Toast.LENGTH_LONG).show();
				} else {
					Utilities.showErr(getActivity(), data);
				}
				break;
			case 1003:// news search
				// Replies to requests sent before the last sort-tab tap are dropped, one per
				// count, so an old page cannot land in the newly cleared list. For example, a tab
				// tapped while page 2 is pending sets the counter to 1; the next reply is skipped
				// and the one after it is handled.
				if (mStaleReplies > 0) {
					mStaleReplies--;
					break;
				}
				mIsLoading = false;
				// The footer is removed for every reply that is handled, whether it succeeds or
				// fails.
				listNewsView.removeFooterView(loadingView);
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject = new JSONObject(data);
					if(jsonObject.getString("status").equalsIgnoreCase("success")){
						JSONObject jsonObject_ = jsonObject.getJSONObject("data");
						
						data = jsonObject_.getString("newsletters");
						JSONArray jsonArray = new JSONArray(data);
						Gson gson = new GsonBuilder().create();
						NewsEntity news;
						String imageUrl = jsonObject_.getString("imageURL");
						for(int i=0; i<jsonArray.length(); i++){
							news= gson.fromJson(jsonArray.getString(i), NewsEntity.class);
							// Each image URL is the reply's imageURL base plus the item id, for
							// example base/42.png.
							news.setImageUrl(imageUrl+"/"+news.getId()+".png");
							listNews.add(news);
						}	

						if (listNews.size() == 0) { // 显示搜索结果为空
							resultTag.setVisibility(View.VISIBLE);
							resultTag.setText("No search results.");
						} else {
							resultTag.setVisibility(View.GONE);
							resultTag.setText("");
						}
						adapter.notifyDataSetChanged();
						
						data = jsonObject_.getString("totalCount");
						// The raw totalCount text goes into the activity's title note.
						mainActivity.setTitle(data);
						if (data != null && !"".equals(data))
							totalCount = Integer.parseInt(data);
						// Paging stops once the loaded count reaches the total. With 65 items and
						// pageSize 30, the sizes go 30, 60, then 65, and 65 >= 65 clears mData
						// after the third page.
						if (listNews.size() >= totalCount) {
							mData = false;
						}
						// Advanced only on success; any failure clears mData instead.
						pageNo++;
					}else{
						String message = jsonObject.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(getActivity(), message);	
						mData = false;
					}
					
					
				} else {

					if (TaskResult.CANCELLED.equals(result.get("status"))) {
						Toast.makeText(getActivity(), data, Toast.LENGTH_LONG)
								.show();
					} else {
						Utilities.showErr(getActivity(), data);
					}

					// A failed or cancelled request also stops scroll-triggered loads until a tab
					// tap resets mData.
					mData = false;
				}
				break;
			case 1006:// remove from favorite
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonObject_2 = new JSONObject(data);
					if(jsonObject_2.getString("status").equalsIgnoreCase("success")){
						// Removes the row that the last long press recorded in tempIndex.
						listNews.remove(tempIndex);
						adapter.notifyDataSetChanged();
					} else{
						String message = jsonObject_2.getString("errorMessage");
						message = StringUtil.isEmpty(message) ? "The server error." : message;
						Utilities.showErr(getActivity(), message);
					}
					
					
				} else {
					if (TaskResult.CANCELLED.equals(result.get("status"))) {
						Toast.makeText(getActivity(), data, Toast.LENGTH_LONG)
								.show();
					} else {
						Utilities.showErr(getActivity(), data);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param sbIndex
	 * 1:new
	 * 2:pop
	 * 3:favorites
	 */
	public void labelSwitching(int sbIndex) {
		// Each of the three tabs is styled on its own: the chosen tab gets the current background,
		// the highlight colour and an arrow for orderDirection, and the others are reset. Any
		// other index resets all three. Call it after orderDirection changes, as onClick does.
		if (sbIndex == 1) {
			newSB.setBackgroundResource(R.drawable.sortbar_current);
			newLable.setTextColor(getResources().getColor(R.color.mazarine));
			newsD.setVisibility(View.VISIBLE);
			if ("0".equals(orderDirection)) {// 0=desc,1=asc
				newsD.setImageResource(R.drawable.sort_down);
			} else {
				newsD.setImageResource(R.drawable.sort_up);
			}
		} else {
			newSB.setBackgroundResource(R.drawable.sortbar);
			newLable.setTextColor(getResources().getColor(R.color.black));
			newsD.setVisibility(View.GONE);
		}

		if (sbIndex == 2) {
			popularitySB.setBackgroundResource(R.drawable.sortbar_current);
			popularityLable.setTextColor(getResources()
					.getColor(R.color.mazarine));
			popularityD.setVisibility(View.VISIBLE);
			if ("0".equals(orderDirection)) {// 0=desc,1=asc
				popularityD.setImageResource(R.drawable.sort_down);
			} else {
				popularityD.setImageResource(R.drawable.sort_up);
			}

		} else {
			popularitySB.setBackgroundResource(R.drawable.sortbar);
			popularityLable
					.setTextColor(getResources().getColor(R.color.black));
			popularityD.setVisibility(View.GONE);
		}

		if (sbIndex == 3) {
			favoritesSB.setBackgroundResource(R.drawable.sortbar_current);
			favoritesLable.setTextColor(getResources()
					.getColor(R.color.mazarine));
			favoritesD.setVisibility(View.VISIBLE);
			if ("0".equals(orderDirection)) {// 0=desc,1=asc
				favoritesD.setImageResource(R.drawable.sort_down);
			} else {
				favoritesD.setImageResource(R.drawable.sort_up);
			}
		} else {
			favoritesSB.setBackgroundResource(R.drawable.sortbar);
			favoritesLable.setTextColor(getResources()
					.getColor(R.color.black));
			favoritesD.setVisibility(View.GONE);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Returns early unless the visible window reaches lastItem. With 30 rows and no footer,
		// lastItem is 29: first 20 plus 9 visible reaches 29 and loads, while first 15 plus 9
		// visible returns.
		int lastItem = totalItemCount - 1; // 减去一个底部itme项
		// 滑动到底部时firstVisibleItem + visibleItemCount = totalItemCount
		if ((firstVisibleItem <= 0 && visibleItemCount < lastItem)
				|| firstVisibleItem + visibleItemCount < lastItem)
			return;
		// A load also needs no request in flight and more data; the footer added here is removed
		// in updateUI.
		if (!mIsLoading && mData) {
			listNewsView.addFooterView(loadingView, listNews,
					false);
			getNews();
		}

	}

	@Override
	public void onClick(View v) {
		// On a tab tap, tapping the active tab flips orderDirection, and any other tab resets it
		// to "0". Then a pending reply is marked stale, paging restarts at page 1, the list is
		// cleared, and a new request goes out.
		switch (v.getId()) {
		case R.id.popularitySB:
			if (orderBy.equals("1")) {
				if (orderDirection.equals("0")) {
					orderDirection = "1";
				} else {
					orderDirection = "0";
				}
			} else {
				orderDirection = "0";
			}

			// A request still pending belongs to the old sort; counting it lets updateUI skip its
			// reply.
			if (mIsLoading) mStaleReplies++;
			mIsLoading = false;
			mData = true;
			labelSwitching(2);
			orderBy = "1";
			pageNo = 1;
			listNews.clear();
			listNewsView.addFooterView(loadingView, listNews,
					false);
			getNews();
			break;
			
		case R.id.newSB:
			if (orderBy.equals("0")) {
				if (orderDirection.equals("0")) {
					orderDirection = "1";
				} else {
					orderDirection = "0";
				}
			} else {
				orderDirection = "0";
			}

			if (mIsLoading) mStaleReplies++;
			mIsLoading = false;
			mData = true;
			labelSwitching(1);
			orderBy = "0";
			pageNo = 1;
			listNews.clear();
			listNewsView.addFooterView(loadingView, listNews,
					false);
			getNews();
			break;
			
		case R.id.favoritesSB:
			if (orderBy.equals("2")) {
				if (orderDirection.equals("0")) {
					orderDirection = "1";
				} else {
					orderDirection = "0";
				}
			} else {
				orderDirection = "0";
			}

			if (mIsLoading) mStaleReplies++;
			mIsLoading = false;
			mData = true;
			labelSwitching(3);
			orderBy = "2";
			pageNo = 1;
			listNews.clear();
			listNewsView.addFooterView(loadingView, listNews,
					false);
			getNews();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewsDetailActivty.class);
		// position indexes listNews directly. It is also sent as "index" so the detail screen can
		// return it to onActivityResult.
		intent.putExtra("newsEntity", listNews.get(position));
		intent.putExtra("index",position);
		startActivityForResult(intent, NEWSDATAIL);
	}
	
	/**
	 * Position of the last long-pressed row; the dialog callback and the 1006 reply both read it.
	 */
	private int tempIndex;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		tempIndex = position;
		HashMap<String,Object> map = (HashMap<String, Object>)getArguments().getSerializable("mMap");
		String isSelectFav = map.get("isSelectFav")+"";
		// Only when isSelectFav's text is "true" does a long press open the removal dialog and
		// consume the event. Returning false lets normal click handling go on.
		if("true".equals(isSelectFav)){
			Utilities.dialog(getActivity(), "Do you want to remove this news from your favorites?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							removeFavorite(listNews.get(tempIndex).getId());
						}
					}, null);
			return true;
		}else{
			return false;
		}
	}
	
	public void removeFavorite(String id){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		// Request id 1006. The returned handle goes to startProgress, and the 1006 case in
		// updateUI calls stopProgress.
		startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
				1006, Config.baseUrls+"/ec-mobile-new/mobile/newsletter.do?method=removeFromFavorite", params, this));
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. When isUpdateFav is set, the returned entity replaces
		// the one at the same index.
		if (requestCode == NEWSDATAIL && data != null) {
			Boolean isUpdateFav = data.getExtras().getBoolean("isUpdateFav");
			NewsEntity news = (NewsEntity) data.getExtras().getSerializable("newsEntity");
			int index = data.getExtras().getInt("index");
			if(isUpdateFav){
				listNews.remove(index);
				listNews.add(index, news);
			}
		}
	}
	
}
