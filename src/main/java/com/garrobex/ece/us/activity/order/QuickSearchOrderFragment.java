/*
 * Lets the user choose which kind of number to search by and type a keyword, and stores both in
 * the host OrderActivity's quickSearch before asking it to save. types holds the labels shown in
 * the list dialog and params the codes stored for the same index, so the two arrays must keep the
 * same length and order. onCreateView builds the controls with initControls and then fills them
 * from quickSearch through resetControls. That order is needed because resetControls writes to the
 * views that initControls finds. Nothing is stored when the host is not an OrderActivity.
 */
package com.garrobex.ece.us.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.SearchBar;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;

public class QuickSearchOrderFragment extends MyFragment {
    private SearchBar mSearchBar;
    private TextView searchByValue;
    private TextView quickSearchCommentsForPO;
    private String keyWord = "";
    /**
     * -1 means no type chosen yet; it is passed to the list dialog as the current selection.
     */
    private int selectedSearchNoIndex = -1;
    private ArrayList<String> searchNoTypeList = new ArrayList<>();
    /**
     * Parallel to params: picking index 1 shows types[1] and stores params[1], "SO".
     */
    final static String[] types = {"Your Purchase Order #", "Acme Order or Invoice #", "End Customer Purchase Order #", "Acme Confirmation #"};
    final static String[] params = {"PO", "SO", "EU", "ID"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quick_search_sub_fragment, container,
                false);
        initControls(v);
        resetControls();
        return v;
    }

    private void initControls(View rootView) {
        searchNoTypeList.clear();
        for (int i = 0; i < types.length; i++) {
            searchNoTypeList.add(types[i]);
        }
        rootView.findViewById(R.id.searchBy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.showListDialog(getActivity(), getResources().getString(R.string.searchBy), searchNoTypeList,
                        selectedSearchNoIndex, false, new Utilities.OnSelectInListDialogListener() {
                            @Override
                            public void onSelect(int selectedIndex) {
                                // Picking the entry already selected does nothing; only a valid
                                // index with an OrderActivity host updates the index, the stored
                                // code and the label.
                                if (selectedIndex != selectedSearchNoIndex) {
                                    if (selectedIndex < params.length) {
                                        if (getActivity() instanceof OrderActivity) {
                                            selectedSearchNoIndex = selectedIndex;
                                            ((OrderActivity) (getActivity())).quickSearch.searchNoType = params[selectedIndex];
                                            searchByValue.setText(types[selectedIndex]);
                                            // The PO note shows only for index 0, "PO"; every
                                            // other type hides it.
                                            if (selectedSearchNoIndex == 0) {
                                                quickSearchCommentsForPO.setVisibility(View.VISIBLE);
                                            } else {
                                                quickSearchCommentsForPO.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        });
        searchByValue = (TextView) rootView.findViewById(R.id.searchByValue);
        mSearchBar = (SearchBar) rootView.findViewById(R.id.searchBar);
        mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
        mSearchBar.setSearchBarListener(100, new SearchBar.SearchBarListener() {

            // Submitting from the search bar saves at once, without the empty check that the save
            // button makes.
            @Override
            public void onQueryTextSubmit(String query) {
                keyWord = query;
                saveSearchCriteria();
            }

            @Override
            public void onQueryTextSearch(String keyword) {
            }

            @Override
            public void onClear() {
                // Clearing empties only the local keyword; quickSearch keeps its old orderNo until
                // the next save.
                keyWord = "";
            }
        });
        quickSearchCommentsForPO = (TextView) rootView.findViewById(R.id.quickSearchCommentsForPO);
        quickSearchCommentsForPO.setVisibility(View.GONE);
        rootView.findViewById(R.id.saveSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the keyword from the bar rather than from keyWord, so text that was typed
                // but never submitted is saved too.
                keyWord = mSearchBar.getKeyword();
                if (StringUtil.isEmpty(keyWord)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_search_words),
                            Toast.LENGTH_SHORT).show();
                } else {
                    saveSearchCriteria();
                }
            }
        });
    }

    /**
     * Writes the keyword into quickSearch.orderNo and then calls saveQuickSearchCriteria on the
     * activity; the type code was already written when it was selected.
     */
    private void saveSearchCriteria() {
        if (getActivity() instanceof OrderActivity) {
            OrderActivity activity = (OrderActivity) getActivity();
            activity.quickSearch.orderNo = keyWord;
            activity.saveQuickSearchCriteria();
        }
    }

    /**
     * Restores the type and keyword from the activity's quickSearch. The stored code is matched
     * case-insensitively, so "po" selects index 0. A code not in params leaves the selection and
     * label unchanged, and an empty orderNo leaves the search bar as it is.
     */
    public void resetControls() {
        if (getActivity() instanceof OrderActivity) {
            OrderActivity activity = (OrderActivity) getActivity();
            if (activity.quickSearch != null) {
                if (!StringUtil.isEmpty(activity.quickSearch.searchNoType)) {
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].equalsIgnoreCase(activity.quickSearch.searchNoType)) {
                            selectedSearchNoIndex = i;
                            searchByValue.setText(types[i]);
                            if (selectedSearchNoIndex == 0) {
                                quickSearchCommentsForPO.setVisibility(View.VISIBLE);
                            } else {
                                quickSearchCommentsForPO.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                if (!StringUtil.isEmpty(activity.quickSearch.orderNo)) {
                    keyWord = activity.quickSearch.orderNo;
                    mSearchBar.setKeyword(keyWord);
                }
            }
        }
    }
}
