/*
 * A filter panel for the news screen. It lists categories copied from TempData.tempCategoryData
 * and adds a favorites toggle, keeping at most one category row checked. Every change to the
 * selection or the toggle calls toFilter. toFilter packs the current category id, name and
 * favorite flag into a map and passes a new NewsListFragment to the host activity, which must be a
 * NewsMainActivity.
 */
package com.garrobex.ece.us.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.FilterCatAdapter;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.vo.CategoryItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFilterFragment extends Fragment implements AdapterView.OnItemClickListener {
	private LinearLayout myFavorite;
	private ListView categoryList;
	private FilterCatAdapter adapter;
	/**
	 * The adapter is given this same list, so changing a row's checked flag and then calling
	 * notifyDataSetChanged is enough to redraw the list.
	 */
	private List<CategoryItemEntity> listData =new ArrayList<>();
	private ImageView favoriteImage;
	private TextView favoriteLable;
	/**
	 * An empty id means no single category is chosen. The name is then "All" when the first row is
	 * selected, or "" while favorites mode is on.
	 */
	private String categetroyId = "", categetroyName = "";
	private Boolean isSelectFav = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View noDataProductsLayout = inflater.inflate(R.layout.news_filter, null);
		listData.addAll(TempData.tempCategoryData);
		
		myFavorite=(LinearLayout)noDataProductsLayout.findViewById(R.id.myFavorite);
		categoryList=(ListView)noDataProductsLayout.findViewById(R.id.categoryList);
		
		adapter=new FilterCatAdapter(getActivity(), listData);
		categoryList.setAdapter(adapter);
		categoryList.setOnItemClickListener(this);
		
		favoriteImage = (ImageView) noDataProductsLayout.findViewById(R.id.favoriteImage);
		favoriteLable = (TextView) noDataProductsLayout.findViewById(R.id.favoriteLable);
		
		myFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears any category chosen earlier before the toggle flips. The loop stops at
				// the first checked row because the other handlers leave at most one row checked.
				if(!"".equals(categetroyId)){
					for(int i=0;i<listData.size();i++){
						if(listData.get(i).getIsChecked()){
							listData.get(i).setIsChecked(false);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					categetroyId = "";
					categetroyName = "";
				}
					
				// Turning favorites off falls back to the first row under the name "All", and
				// turning it on unchecks that row. Both branches read index 0, so the category
				// list must not be empty.
				if(isSelectFav){
					categetroyId = "";
					categetroyName = "All";
				    listData.get(0).setIsChecked(true);
				    adapter.notifyDataSetChanged();
				    isSelectFav=false;
				    favoriteImage.setImageResource(R.drawable.newsfavorite);
					favoriteLable.setTextColor(getResources().getColor(R.color.light_black));
				}else{
					categetroyId = "";
					categetroyName = "";
					listData.get(0).setIsChecked(false);
				    adapter.notifyDataSetChanged();
				    isSelectFav=true;
				    favoriteImage.setImageResource(R.drawable.newsfavorite_focus);
					favoriteLable.setTextColor(getResources().getColor(R.color.mazarine));
				}
				
				toFilter();
			}
		});
		return noDataProductsLayout;
	}

	/**
	 * Called after every selection change. The map keys are read by NewsListFragment and
	 * switchContent, so they must keep these exact spellings.
	 */
	public void toFilter(){
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("categetroyId", categetroyId);
		mapData.put("categetroyName", categetroyName);
		mapData.put("isSelectFav", isSelectFav);
		NewsMainActivity mainActivity = (NewsMainActivity) getActivity();
		NewsListFragment myFragment = NewsListFragment.newInstance(mapData);
		if (myFragment != null) {
			mainActivity.switchContent(myFragment, mapData);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unchecks the row that is currently checked and remembers its id, so a second tap on the
		// same row can be detected.
		String thisCategoryId="";
		for(int i=0;i<listData.size();i++){
			if(listData.get(i).getIsChecked()){
				listData.get(i).setIsChecked(false);
				thisCategoryId = listData.get(i).getCategoryId();
				break;
			}
		}
		// If row 2 is checked and row 5 is tapped, row 5 becomes the filter. If row 2 is tapped
		// again, the ids match, so row 2 is cleared and the first row is checked with id "" and
		// name "All".
		if(!thisCategoryId.equals(listData.get(position).getCategoryId())){
			categetroyId=listData.get(position).getCategoryId();
			categetroyName=listData.get(position).getCategoryName();
			listData.get(position).setIsChecked(true);
		}else{
			listData.get(position).setIsChecked(false);
			categetroyId = "";
			categetroyName = "All";
			listData.get(0).setIsChecked(true);
		}
		adapter.notifyDataSetChanged();
		// Any tap on the list turns favorites mode off and returns its icon and label to the
		// unselected look.
		isSelectFav=false;
	    favoriteImage.setImageResource(R.drawable.newsfavorite);
		favoriteLable.setTextColor(getResources().getColor(R.color.light_black));
		toFilter();
	}
}
