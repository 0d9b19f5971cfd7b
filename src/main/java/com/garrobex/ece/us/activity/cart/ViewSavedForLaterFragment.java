/*
 * Shows the customer's saved-for-later items in a list and keeps them in step with the server.
 * onResume and onShowFragment read a shared strategy flag to decide whether to reload.
 * getSavedForLaterDatas, delete and moveToChat each post a request with its own task code. Every
 * response comes back through the updateUI(Integer, Map) callback. For all three codes a
 * successful reply carries the current saved list, which replaces mDatas and redraws the list.
 * Item taps open the product detail screen.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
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
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.adapter.ViewSavedForLaterListAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartItemEntity;
import com.garrobex.ece.us.vo.WareHouseDetail;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewSavedForLaterFragment extends MyFragment implements ViewSavedForLaterListAdapter.OnItemContentClickListener {
    private LinearLayout noContent;
    private ListView list;
    private TextView title;

    /**
     * The adapter is built on this same list instance, so it is only cleared and refilled, never
     * replaced; notifyDataSetChanged then shows the new contents.
     */
    private List<CartItemEntity> mDatas = new ArrayList<CartItemEntity>();
    private ViewSavedForLaterListAdapter mAdapter;

    /**
     * These codes go out with each request and come back to the callback, which uses them to tell
     * the three replies apart and to pick how errors are shown.
     */
    private final int TASK_CODE_GET_SAVEDFORLATER = 319;
    private final int TASK_CODE_MOVE_TO_CART = 318;
    private final int TASK_CODE_DELETE_FROM_SAVEDFORLATER = 317;

    /**
     * Lets only one fetch of the saved list be in flight at a time. getSavedForLaterDatas sets it,
     * and the callback clears it as soon as the fetch's reply arrives.
     */
    private boolean isLoadingData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_saved_for_later, container, false);
        initUI(view);
        updateUI();

        // A newly created view starts with no fetch marked as pending.
        isLoadingData = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A strategy of 1 reloads and keeps the current rows on screen until the reply arrives. A
        // strategy of 2 empties the list first. Any other value, such as the 0 set after a
        // successful fetch, does nothing.
        if (TempData.updateViewSavedForLaterStrategy == 1) {
            getSavedForLaterDatas(false);
        } else if (TempData.updateViewSavedForLaterStrategy == 2) {
            getSavedForLaterDatas(true);
        }
    }

    @Override
    public void onShowFragment() {
        // Applies the same reload rule as onResume when the fragment is shown again.
        if (TempData.updateViewSavedForLaterStrategy == 1) {
            getSavedForLaterDatas(false);
        } else if (TempData.updateViewSavedForLaterStrategy == 2) {
            getSavedForLaterDatas(true);
        }
    }

    private void initUI(View view) {
        noContent = (LinearLayout) view.findViewById(R.id.noContent);

        list = (ListView) view.findViewById(R.id.list);
        View headerView = View.inflate(getActivity(), R.layout.view_saved_for_later_header, null);
        title = (TextView) headerView.findViewById(R.id.title);

        // The header holds the count title. Passing false makes it unselectable, but it still
        // takes list position 0 ahead of the items.
        list.addHeaderView(headerView, null, false);
        mAdapter = new ViewSavedForLaterListAdapter(getActivity(), mDatas);
        mAdapter.setOnItemContentClickListener(this);
        list.setAdapter(mAdapter);
    }

    private void updateUI() {
        // With zero items the list, including its header, is hidden and the empty view is shown.
        // With 3 items the title reads "Saved For Later(3)".
        if (mDatas.size() == 0) {
            noContent.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            noContent.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            title.setText("Saved For Later(" + mDatas.size() + ")");
            mAdapter.notifyDataSetChanged();
        }
    }

    public void getSavedForLaterDatas(boolean refreshCart) {
        // The list is cleared before the busy check, so a refresh request empties the screen even
        // when an earlier fetch is still running and this call then returns early.
        if (refreshCart) {
            mDatas.clear();
            updateUI();
        }
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // The fetch sends no parameters and shows no progress dialog. The fragment is passed as
        // the listener, so the reply reaches updateUI(Integer, Map) with the GET code.
        XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_GET_SAVEDFORLATER,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getSavedForLater", params, this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateUI(Integer requestCode, Map<String, ?> result) {
        super.updateUI(requestCode, result);
        String content = result.get("result").toString();
        try {
            JSONObject data;
            boolean success;
            // All three codes fall through to one handler, because each endpoint answers with the
            // same saved-list payload.
            switch (requestCode) {
                case TASK_CODE_DELETE_FROM_SAVEDFORLATER:
                case TASK_CODE_GET_SAVEDFORLATER:
                case TASK_CODE_MOVE_TO_CART:
                    // The busy flag is cleared before any parsing, so a malformed reply cannot
                    // block later fetches. The other two requests instead close the progress
                    // started when they were sent.
                    if (requestCode == TASK_CODE_GET_SAVEDFORLATER) {
                        isLoadingData = false;
                    }else {
                        stopProgress();
                    }
                    if (TaskResult.OK.equals(result.get("status"))) {
                        data = new JSONObject(content);
                        success = data.getString("status").equalsIgnoreCase("success");
                        if (success) {
                            // A successful reply is expected to hold data.savedItems with a
                            // "lines" array and a "partAvails" array.
                            JSONObject savedItems = data.getJSONObject("data").getJSONObject("savedItems");
                            JSONArray lines = savedItems.getJSONArray("lines");
                            JSONArray wareHouses = savedItems.getJSONArray("partAvails");

                            Gson gson = new GsonBuilder().create();
                            List<WareHouseDetail> partAvailList = new ArrayList<WareHouseDetail>();
                            for (int i = 0; i < wareHouses.length(); i++) {
                                // Each availability entry is read with Gson as a WareHouseDetail.
                                // The whole list is handed to JSONParserUtil.parseCartLines, which
                                // builds the item rows from the lines.
                                partAvailList.add(gson.fromJson(wareHouses.getString(i), WareHouseDetail.class));
                            }
                            mDatas.clear();
                            List<CartItemEntity> cartDatas = JSONParserUtil.parseCartLines(lines, partAvailList, null);
                            mDatas.addAll(cartDatas);
                            updateUI();

                            // Moving an item changes the cart too, so the hosting MainActivity is
                            // asked to reload its cart data.
                            if (requestCode == TASK_CODE_MOVE_TO_CART) {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).getCartData();
                                }
                            }else if(requestCode == TASK_CODE_GET_SAVEDFORLATER) {
                                // The strategy is reset to 0 only after a successful fetch. After
                                // a failure it keeps its value, so the next resume or show tries
                                // again.
                                TempData.updateViewSavedForLaterStrategy = 0;
                            }
                        } else {
                            // An empty error message from the server is replaced with a generic
                            // one. A failed fetch shows a short toast, while a failed delete or
                            // move shows it through Utilities.showErr.
                            String errMsg = data.getString("errorMessage");
                            if (StringUtil.isEmpty(errMsg)) {
                                errMsg = "The server error.";
                            }
                            if (requestCode == TASK_CODE_GET_SAVEDFORLATER) {
                                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                            }else {
                                Utilities.showErr(getActivity(), errMsg);
                            }
                        }
                    } else if (requestCode == TASK_CODE_GET_SAVEDFORLATER) {
                        // When the HTTP status is not OK, the raw result text is shown: as a toast
                        // for a fetch or a cancelled request, otherwise through Utilities.showErr.
                        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(getActivity(), content);
                    }
                    break;
            }
        } catch (Exception e) {
            // JSON parsing errors are only logged, and the screen keeps whatever it last drew.
            e.printStackTrace();
        }
    }

    @Override
    public void delete(CartItemEntity item) {
        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
        parames.add(new BasicNameValuePair("lineNo",item.lineNo));
        // The handle returned by httpPostRequst goes to startProgress, and stopProgress in the
        // callback closes it. Only the item's lineNo identifies what to remove.
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_DELETE_FROM_SAVEDFORLATER,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=removeSavedForLater", parames, this));
    }

    @Override
    public void moveToChat(CartItemEntity item) {
        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
        parames.add(new BasicNameValuePair("lineNo",item.lineNo));
        // Posts the item's lineNo to the moveToCart endpoint, with the same progress handling as
        // delete.
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_MOVE_TO_CART,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=moveToCart", parames, this));
    }

    @Override
    public void onItemClick(CartItemEntity item) {
        // The SKU is passed under the "skuno" extra. UserData.path is set before the activity
        // starts.
        String num = item.skuNo;

        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("skuno", num);
        UserData.path = "shopping cart";
        startActivity(intent);
    }

}
