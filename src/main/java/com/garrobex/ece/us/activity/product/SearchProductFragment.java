/*
 * Shows a paged list of products matching a keyword, category, family, vendor or attribute search,
 * and lets the user open a product or add one unit of it to the cart. onCreateView reads the
 * search criteria from the argument map and the filter settings, then sendTask posts a request
 * with action 100. updateUI routes each response by action id: 100 rebuilds the list through
 * updateList, 101 appends the next page when scrolling reaches the bottom, and 321 handles
 * add-to-cart. The paging fields begin, offset, currentPage, totalPage and isRefresh are
 * overwritten by each response and decide whether another page may load. Facets from a non-empty
 * new search are published through TempData to the left filter fragment of SearchSlidingActivity.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchProductFragment extends MyFragment{

    private ListView listView; //the listView showing all search result
    private int currentPage; // the showing page of the listView
    private int totalPage = 0; // the total page of the list view
    /**
     * The next page request starts at begin + offset from the last response; with begin 0 and
     * offset 20 it asks for begin 20.
     */
    private int begin = 0; // the begin index in backend service
    /**
     * Replaced by the server's offset whenever a response carries one, so later page sizes follow
     * the server.
     */
    private int offset = 20; // the offset count in backend service

    private TextView titleTextView;
    /**
     * Rows backing the adapter; updateList refills it on each new search and case 101 appends to
     * it.
     */
    private ArrayList<ProductVo> beans;

    /**
     * Each value is sent as a repeated attributeValuePair parameter; the keys are never sent.
     */
    private Map<String, String> attmap;

    private String fromWay;
    /**
     * Cleared while a page request is in flight and when the last page is shown, so the scroll
     * listener sends at most one page request at a time.
     */
    private boolean isRefresh = false; // check the list whether need to refresh
    private String catDesc;
    private String catId; // catID for getting the search result
    private String vendorNo; // vendorNo for getting the search result
    private String familyId; // familyId for getting the search result
    private String familyDesc;
    private String keyword; // keyword for getting the search result
    private String source = ""; // source of the search request

    private LinearLayout showLoading;// the loading indicator
    private LinearLayout noFoundLayout; // shown when no product is found
    private ImageView filterBut; // filter button for open the left menu side

    private SearchProductArrayAdapter adapter;

    /**
     * Filter settings sent by sendTask; getSettingData fills them from TempData and falls back to
     * stored preferences.
     */
    public Boolean tempIsGSAPart;
    public String tempPriceFrom;
    public String tempPriceTo;
    public Boolean tempIsInstockOnly;
    public String tempSortby;
    public String tempSortdirection;

    private FragmentManager fragmentManager;
    /**
     * Search criteria from the arguments; the same map is handed to the left filter fragment, and
     * its isFirstSearch flag is set to false after the first result.
     */
    private HashMap<String, Object> tempMap;
    private SearchResultVo searchResult; // the search result for this search request

    /**
     * Stays empty unless the argument map names a warehouse; the location is sent as locNo and the
     * name is passed to the adapter.
     */
    private String selectWarehouseLoc = "";
    private String selectWarehouseName = "";

    /**
     * Chosen per TempData.countryType in onCreateView, so US and CA settings live in separate
     * preference files.
     */
    private SharedPreferences preference;

    /**
     * Holds the last created fragment.
     */
    private static SearchProductFragment instance = null;
    private KeywordDao dao;

    private String packCountryUS = "PackageUS";
    private String packCountryCA = "PackageCA";

    /**
     * Create new instance with the search parameters stored in its arguments
     *
     * @param sourceMap
     * @return
     */
    public static SearchProductFragment newInstance(HashMap<String, Object> sourceMap) {

        instance = new SearchProductFragment();

        Bundle bundle;
        bundle = new Bundle();
        // The criteria map travels in the arguments under "mMap", where onCreateView reads it
        // back.
        bundle.putSerializable("mMap", sourceMap);

        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_center_product_list, null);
        fragmentManager = getFragmentManager();
        dao = new KeywordDao(getActivity());

        MyApplication.getInstance().addActivity(getActivity());

        LinearLayout backView = (LinearLayout) view.findViewById(R.id.leftInHeaderView);
        // init filter button
        filterBut = (ImageView) view.findViewById(R.id.rightBtn);


        filterBut.setImageResource(R.drawable.filter_btn_onlick);
        // Opens the left filter panel through the host, so this fragment only works inside
        // SearchSlidingActivity.
        filterBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((SearchSlidingActivity)getActivity()).showLeft();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The preferences must be chosen before getSettingData, which reads them whenever TempData
        // holds no override.
        if(TempData.countryType.equals(packCountryUS)){
            preference = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        else if(TempData.countryType.equals(packCountryCA)){
            preference = getActivity().getSharedPreferences("settingCA", Context.MODE_PRIVATE);
        }
        getSettingData();

        titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText("Product List");

        noFoundLayout = (LinearLayout) view.findViewById(R.id.noFoundLayout);

        // Reads this fragment's own arguments.
        tempMap = (HashMap<String, Object>) getArguments().getSerializable("mMap");

        // A failing read or cast is printed and skipped; fields after the failing key keep their
        // defaults.
        try {

            // get the keyword parameter from last activity
            if (tempMap.get("keyword") != null)
                keyword = tempMap.get("keyword").toString();

            // get the vendorNo parameter from last activity
            if (tempMap.get("vendorNo") != null)
                vendorNo = tempMap.get("vendorNo").toString();

            // get the familyId parameter from last activity
            if (tempMap.get("familyId") != null)
                familyId = tempMap.get("familyId").toString();

            // get the catId parameter from last activity
            if (tempMap.get("catId") != null)
                catId = tempMap.get("catId").toString();

            if (tempMap.get("familyDesc") != null)
                familyDesc = tempMap.get("familyDesc").toString();

            if (tempMap.get("catDesc") != null)
                catDesc = tempMap.get("catDesc").toString();

            if (tempMap.get("attributeValuePair") != null)
                attmap = (Map<String, String>) tempMap.get("attributeValuePair");

            // get the fromWay parameter from last activity
            if (tempMap.get("fromWay") != null)
                fromWay = tempMap.get("fromWay").toString();

            //get the source parameter from last activity
            if (tempMap.get("source") != null)
                source = tempMap.get("source").toString();

            // The warehouse name is read only together with its location.
            if (tempMap.get("selectWarehouseLoc") != null){
                selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
                selectWarehouseName = tempMap.get("selectWarehouseName").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoading = (LinearLayout) view.findViewById(R.id.showLoading);
        listView = (ListView) view.findViewById(R.id.list_template_list);

        /*
         * add listView scroll event for finishing incremental collection
		 */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; clearing isRefresh first stops further
                // scroll events from sending duplicate page requests until a response sets it
                // again.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isRefresh == true
                        && currentPage <= totalPage) {
                    isRefresh = false;
                    sendTask(false);
                }
            }
        });

        // The first request is a new search starting at 0, answered under action 100.
        sendTask(true);

        //disable dragging of the sliding menu until results are loaded
        ((SearchSlidingActivity)getActivity()).setTouchInvalid(true);
        return view;
    }

    /**
     * Values set in TempData take precedence over stored preferences. A null boolean or an empty
     * sort string falls back to the preference, for example an empty tempSortby gives the stored
     * "sortby" or else "bestMatch". Prices are always taken from TempData.
     */
    public void getSettingData(){
        //init the price from, price to, is instock only, sortby, sortDirection from the preferences
        tempPriceFrom = TempData.tempPriceFrom;
        tempPriceTo = TempData.tempPriceTo;

        if(TempData.tempIsGSAPart == null)
            tempIsGSAPart = preference.getBoolean("searchGsaOnly", false);
        else
            tempIsGSAPart = TempData.tempIsGSAPart;

        if(TempData.tempIsInstockOnly == null)
            tempIsInstockOnly = preference.getBoolean("isInstockOnly", false);
        else
            tempIsInstockOnly = TempData.tempIsInstockOnly;

        if("".equals(TempData.tempSortby))
            tempSortby = preference.getString("sortby", "bestMatch");
        else
            tempSortby = TempData.tempSortby;

        if("".equals(TempData.tempSortdirection))
            tempSortdirection = preference.getString("sortDirection", "High To Low");
        else
            tempSortdirection = TempData.tempSortdirection;
    }

    /**
     * get the resume event, update whether more results can be loaded
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-derives whether more pages may load, since isRefresh may have been left false by a
        // request still in flight.
        if(currentPage == totalPage)
            isRefresh = false;
        else
            isRefresh = true;
    }

    @Override
    public void updateUI(Integer actionId, Map<String, ?> ret) {
        super.updateUI(actionId, ret);
        // Each response map is read for "result", and the whole dispatch is wrapped so JSON or
        // number parsing errors are printed rather than thrown.
        String result = ret.get("result").toString();
        try {
            switch (actionId) {

                case 101: {/*
							 * get more search result and update the list adapter
							 * to refresh the list
							 */
                    showLoading.setVisibility(View.GONE);

                    // The filter button is shown again once a page loads successfully.
                    if (TaskResult.OK.equals(ret.get("status"))) {
                        filterBut.setVisibility(View.VISIBLE);
                        JSONObject json = new JSONObject(result);

                        // Data is parsed only on a "success" status; otherwise the server's
                        // errorMessage is shown, or a generic text when it is empty.
                        if (json.getString("status").equalsIgnoreCase("success")) {

                            String infoJson = json.getString("data");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            searchResult = gson.fromJson(infoJson, SearchResultVo.class);

                            // Paging values arrive as strings; an absent value keeps the previous
                            // one.
                            if (searchResult.getBegin() != null)
                                begin = Integer.parseInt(searchResult.getBegin());
                            if (searchResult.getOffset() != null)
                                offset = Integer.parseInt(searchResult.getOffset());
                            if (searchResult.getTotalPage() != null)
                                totalPage = Integer.parseInt(searchResult.getTotalPage());
                            if (searchResult.getCurrentPage() != null)
                                currentPage = Integer.parseInt(searchResult.getCurrentPage());

                            ProductVo[] productList = searchResult.getProductList();

                            // Check states are keyed by list position, so new rows continue after
                            // the existing ones: with 20 rows shown and 20 new ones, positions 20
                            // to 39 are added.
                            int index = beans.size();
                            for (int i = 0; i < productList.length; i++) {
                                beans.add(productList[i]);
                                adapter.addCheckItem(index + i, false);
                            }

                            // Loading stops once the current page equals the total page count.
                            if (currentPage == totalPage)
                                isRefresh = false;
                            else
                                isRefresh = true;

                            setListTitle();

                            adapter.notifyDataSetChanged();// refresh list

                        } else {
                            String errorMsg = json.getString("errorMessage");

                            if (StringUtil.isEmpty(errorMsg))
                                errorMsg = "The server error.";
                            Utilities.showErr(getActivity(), errorMsg);
                        }

                    } else if (TaskResult.CANCELLED.equals(ret.get("status"))) { // the request was cancelled
                        // A cancelled request re-enables loading, so the next scroll to the bottom
                        // retries it.
                        isRefresh = true;
                    } else {
                        Utilities.showErr(getActivity(), result);
                    }
                }
                break;
                case 100: {// get new search result, and update the filter fragment and the list

                    showLoading.setVisibility(View.GONE);
                    if (TaskResult.OK.equals(ret.get("status"))) {
                        JSONObject json = new JSONObject(result);

                        if (json.getString("status").equalsIgnoreCase("success")) {
                            String infoJson = json.getString("data");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            searchResult = gson.fromJson(infoJson, SearchResultVo.class);

                            if (searchResult.getBegin() != null)
                                begin = Integer.parseInt(searchResult.getBegin());
                            if (searchResult.getOffset() != null)
                                offset = Integer.parseInt(searchResult.getOffset());
                            if (searchResult.getTotalPage() != null)
                                totalPage = Integer.parseInt(searchResult.getTotalPage());
                            if (searchResult.getCurrentPage() != null)
                                currentPage = Integer.parseInt(searchResult.getCurrentPage());

                            if (currentPage == totalPage)
                                isRefresh = false;
                            else
                                isRefresh = true;

                            // Unlike case 101, this replaces the rows and builds a fresh adapter.
                            updateList();
                        } else {
                            String errorMsg = json.getString("errorMessage");

                            if (StringUtil.isEmpty(errorMsg))
                                errorMsg = "The server error.";
                            Utilities.showErr(getActivity(), errorMsg);
                        }
                    } else if (TaskResult.CANCELLED.equals(ret.get("status"))) { // the request was cancelled
                        isRefresh = true;
                    } else {
                        Utilities.showErr(getActivity(), result);
                    }
                }
                break;
                case 321: {// the response from add prodcut to cart

                    stopProgress();
                    if (TaskResult.OK.equals(ret.get("status"))) {
                        JSONObject json = new JSONObject(result);

                        if (json.getString("status").equalsIgnoreCase("success")) {

                            JSONObject jsonDataObject = json.getJSONObject("data");
                            // The cart returned by the server is parsed from the "cartData" key of
                            // the data object and kept in TempData.
                            TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(jsonDataObject, "cartData");
                            TempData.updateCartDataStrategy = 2;

                            // A non-empty server message is shown through showErr even on success;
                            // only an empty message gives the confirmation toast.
                            String message = jsonDataObject.getString("message");
                            if (!StringUtil.isEmpty(message)) {
                                Utilities.showErr(getActivity(), message);
                            } else {
                                Toast.makeText(getActivity(), "Add product to shopping cart successfully", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } else {
                            String errorMsg = json.getString("errorMessage");
                            if (StringUtil.isEmpty(errorMsg))
                                errorMsg = "The server error.";
                            Utilities.showErr(getActivity(), errorMsg);
                        }

                    } else {
                        Utilities.showErr(getActivity(), result);
                    }

                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send the facets and attributes to the left filter fragment for the first time search
     *
     * @param attributeList
     */
    public void sendMessToLeft(AttributeListEntity attributeList) {
        // The facets are placed in TempData before the left fragment is replaced.
        TempData.tempSearchAttributeListEntity = attributeList;
        TempData.tempSearchVendFacet = searchResult.getVendFacet();
        TempData.tempSearchFamilyFacet = searchResult.getFamilyFacet();
        TempData.tempSearchCatFacet = searchResult.getCatFacet();

        // Any visible left fragment is removed in its own transaction, then a fresh one built from
        // tempMap replaces the left frame.
        FragmentTransaction leftTransaction = fragmentManager.beginTransaction();
        Fragment left = getFragmentManager().findFragmentById(R.id.left_frame);
        if (left != null && left.isVisible()) {
            leftTransaction.remove(left);
            leftTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            leftTransaction.commit();
        }
        leftTransaction = fragmentManager.beginTransaction();
        SearchLeftSearchFragment leftFragment = new SearchLeftSearchFragment();
        leftTransaction.replace(R.id.left_frame, SearchLeftSearchFragment.newInstance(tempMap));
        leftTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        leftTransaction.commit();
    }

    public void checkSelectedAtt(AttributeListEntity tempSearchAttributeListEntity) {
    }

    /**
     * send the request to server for search
     *
     * @param isNewTask
     */
    private void sendTask(boolean isNewTask) {
        showLoading.setVisibility(View.VISIBLE);

        // source and keyword are always sent; familyId and catId are sent only when non-empty.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", source));

        if (familyId != null && !"".equals(familyId)) {
            params.add(new BasicNameValuePair("familyId", familyId));
        }
        if (catId != null && !"".equals(catId)) {
            params.add(new BasicNameValuePair("catId", catId));
        }
        params.add(new BasicNameValuePair("keyword", keyword));

        // SPA type and reference come from the logged-in user and are added only when present.
        SpaType spaType = UserData.userInfo.getSpaType();
        if (spaType != null) {
            params.add(new BasicNameValuePair("spaType", spaType.getValue()));
        }
        String spaNo = UserData.userInfo.getSpaRefNo();
        if (spaNo != null) {
            params.add(new BasicNameValuePair("spaRefNo", spaNo));
        }
        params.add(new BasicNameValuePair("sortField", tempSortby));

        // The display label maps to a code: "High To Low" sends 1, any other value sends 2.
        if (tempSortdirection.equals("High To Low")) {
            params.add(new BasicNameValuePair("sortDirection", "1"));
        } else {
            params.add(new BasicNameValuePair("sortDirection", "2"));
        }
        params.add(new BasicNameValuePair("locNo", selectWarehouseLoc));
        params.add(new BasicNameValuePair("available", tempIsInstockOnly + ""));
        params.add(new BasicNameValuePair("priceFrom", tempPriceFrom));
        params.add(new BasicNameValuePair("priceTo", tempPriceTo));


        // Only GSA users can restrict results to GSA parts; every other user sends false.
        if (UserData.userInfo.getRights().isGsaUser()) {
            params.add(new BasicNameValuePair("isGsaOnly", tempIsGSAPart + ""));
        } else {
            params.add(new BasicNameValuePair("isGsaOnly", "false"));
        }

        if (attmap != null) {
            for (String key : attmap.keySet()) {
                params.add(new BasicNameValuePair("attributeValuePair", attmap.get(key)));
            }
        }
        // Several vendors arrive joined by semicolons, so "V1;V2" yields two vendorNos parameters.
        if (vendorNo != null && !"".equals(vendorNo)) {
            String[] vendorNoArray = vendorNo.split(";");
            for (int i = 0; i < vendorNoArray.length; i++) {
                params.add(new BasicNameValuePair("vendorNos", vendorNoArray[i]));
            }
        }

        // A new search always starts at 0 and is answered under action 100. A page load starts at
        // begin + offset from the last response and is answered under action 101.
        if (isNewTask) {
			/*
			 * set the page to 0
			 */
            params.add(new BasicNameValuePair("begin", "0"));
            params.add(new BasicNameValuePair("offset", offset + ""));
            XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(100,
                    Config.baseUrls + "/ec-mobile-new/mobile/product.do?method=search", params, this);
        } else {
			/*
			 * set the page to next page
			 */
            params.add(new BasicNameValuePair("begin", (begin + offset) + ""));
            params.add(new BasicNameValuePair("offset", offset + ""));

            XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(101,
                    Config.baseUrls + "/ec-mobile-new/mobile/product.do?method=search", params, this);
        }
    }

    private void updateList() {

        // beans is created on the first result and cleared on each new search, so case 101 later
        // appends to this same list.
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.clear();
        ProductVo[] productList = searchResult.getProductList();
        if (productList == null)
            productList = new ProductVo[0];

        AttributeListEntity attributeList = new AttributeListEntity();
        attributeList.setAttributes(searchResult.getAttributes());

        // The left filter is rebuilt only when the search returned products.
        if (productList != null && productList.length > 0) {
            sendMessToLeft(attributeList);
        }

        // The flag comes from the map the activity built and is set to false after this call. On a
        // first search with zero or one product the filter button is hidden and dragging stays
        // disabled. Any other result shows the button and enables dragging.
        boolean isFirstSearch = (Boolean) tempMap.get("isFirstSearch");

        // A null product list is handled as an empty one.
        if (productList.length <= 1 && isFirstSearch) {
			/*
			 * hide the filter button if there is no result or only one result
			 */
            filterBut.setVisibility(View.GONE);
			/*
			 * add the search suggestion if there is only one result when first
			 * search
			 */
            if (productList.length == 1) {
                // With one result on a first search, the keyword's stored remark becomes the part
                // number and short description separated by four spaces; "AB-12" and "Cable" give
                // "AB-12    Cable". A failure here is printed and ignored.
                try {
                    ProductVo product = productList[0];

                    String remark = product.getMfgPartNo() + "    " + product.getShortDescription();

                    dao.updateRemark(keyword, TempData.countryType, UserData.userInfo.getUserId(), remark);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {

			/*
			 * show the filter button if there are result more than one
			 */
            filterBut.setVisibility(View.VISIBLE);
            ((SearchSlidingActivity)getActivity()).setTouchInvalid(false);
        }
        // Later responses handled here are not treated as a first search, so they never hide the
        // filter button or write a remark.
        tempMap.put("isFirstSearch", false);
        for (int i = 0; i < productList.length; i++) {
            beans.add(productList[i]);
        }
        setListTitle();

        // The adapter wraps the same beans list that case 101 extends, which is why that case can
        // append rows and call addCheckItem on it.
        adapter = new SearchProductArrayAdapter(getActivity(), beans, listView, selectWarehouseName);

        adapter.setBaseUrl(TempData.getImagePath(getActivity()));

        listView.setAdapter(adapter);

        /*
         * event for entering product detail activity by passing the skuNo
         */
        adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                // UserData.path records whether the list came from a category browse (no keyword)
                // or a keyword search.
                String skuNo = beans.get(position).getSkuNo();
                Intent productIntent = new Intent(getActivity(), ProductDetailActivity.class);

                if (keyword == null) {
                    UserData.path = "category";
                } else {
                    UserData.path = "search result";
                }

                productIntent.putExtra("skuno", skuNo);
                startActivity(productIntent);
                showLoading.setVisibility(View.GONE);
            }

            @Override
            public void addToCart(int position) {
                showLoading.setVisibility(View.GONE);
                // One unit is added at the user's preferred warehouse location, not at
                // selectWarehouseLoc.
                ProductVo product = beans.get(position);

                CartProductVo cart = new CartProductVo();

                cart.setProduct(product);

                cart.setQty("1");
                cart.setWareHouseName(UserData.userInfo.getPrefference().getWarehouseName());
                cart.setLocNo(UserData.userInfo.getPrefference().getWarehouseLocNo());

                // quickAdd joins SKU, quantity and location with underscores; "X100", "1" and "05"
                // give "X100_1_05".
                String quickAdd = cart.getProduct().getSkuNo() + "_" + cart.getQty() + "_" + cart.getLocNo();
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("quickAdd", quickAdd));
                XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(321,
                        Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", params, SearchProductFragment.this);
                // The progress indicator is stopped when the action 321 response reaches updateUI.
                startProgress();
            }

        });
    }

    private void setListTitle() {

        // Without a result size, the title and the empty view stay as they were.
        if (searchResult.getResultSize() == null || "".equals(searchResult.getResultSize()))
            return;

        StringBuffer buffer = new StringBuffer();

        // Zero results show the empty view and leave the count out of the title; "1" gives "1 item
        // found" and "5" gives "5 items found".
        if (Integer.parseInt(searchResult.getResultSize()) == 0) {
            noFoundLayout.setVisibility(View.VISIBLE);
        } else {
            noFoundLayout.setVisibility(View.GONE);
            buffer.append(searchResult.getResultSize());

            if (Integer.parseInt(searchResult.getResultSize()) > 1) {
                buffer.append(" items found");
            } else {
                buffer.append(" item found");
            }
        }

        // A category browse titles the list with catDesc and a keyword search with the quoted
        // keyword; the count goes on a second line in parentheses.
        if (keyword == null) {
            if (Integer.parseInt(searchResult.getResultSize()) == 0) {
                titleTextView.setText(catDesc);
            } else {
                titleTextView.setText(catDesc + "\n(" + buffer.toString() + ")");
            }
        } else {
            if (Integer.parseInt(searchResult.getResultSize()) == 0) {
                titleTextView.setText("\"" + keyword + "\"");
            } else {
                titleTextView.setText("\"" + keyword + "\"" + "\n" + "(" + buffer.toString() + ")");
            }
        }
    }

}
