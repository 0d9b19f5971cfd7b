/*
 * Shows the cart fetched from the server as adapter rows and turns each row action into either a
 * local edit or a cart request. Quantity and warehouse edits change the line objects in place and
 * are recorded in mChangedLines. These edits reach the server in one of two ways: through
 * MainActivity.updateCartData when the page is left or another screen opens, or as the leading
 * parameters of a delete, save-for-later, add or checkout request. Every successful non-checkout
 * response replaces TempData.tempCartDataFromServer and redraws through updateUI. That redraw also
 * drops the recorded edits, so calling it with a cart that lacks them loses those edits.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.adapter.SelectWareHouseAdapter;
import com.garrobex.ece.us.adapter.ShoppingCartAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.CustomDialog;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CartItemEntity;
import com.garrobex.ece.us.vo.CartListItemEntity;
import com.garrobex.ece.us.vo.RegularAvails;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The shopping cart page of the cart tab. Quantity and warehouse edits are kept on the lines and
 * in TempData.tempUpdateCartParameter (one "lineQtyLoc" = lineNo_qty_locNo pair per edited line)
 * until the page is left; every other cart request of this page carries them too.
 */
public class ShoppingCartFragment extends MyFragment implements ShoppingCartAdapter.OnItemContentClickListener {
    /**
     * Shown instead of cartContent when the cart has no rows; updateUI makes exactly one of the
     * two visible.
     */
    private LinearLayout noContent;
    private LinearLayout cartContent;
    private TextView endCustomerName;
    private TextView totalItems;
    private TextView rsTotal;
    private TextView euTotal;
    private ListView list;

    /**
     * The cart last drawn. onShowFragment compares TempData's cart to it by reference, and
     * checkOut, removeAll and lineChanged read it.
     */
    private CartDataEntity mCartData;
    /**
     * Rows backing mAdapter; they are cleared and refilled in place so the adapter keeps the same
     * list object.
     */
    private List<CartListItemEntity> mDatas = new ArrayList<CartListItemEntity>();
    private ShoppingCartAdapter mAdapter;

    // edited lines by lineNo, not yet sent to the server
    private Map<String, CartItemEntity> mChangedLines = new LinkedHashMap<String, CartItemEntity>();

    /**
     * Request codes handed to the HTTP tool and matched in updateUI(Integer, Map) to tell which
     * response arrived; all four share one handling branch.
     */
    private final int TASK_CODE_DELETE_LINES = 324;
    private final int TASK_CODE_SAVE_FOR_LATER = 325;
    private final int TASK_CODE_ADD_APPLE_CARE = 328;
    private final int TASK_CODE_CHECK_OUT = 330;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_shopping_cart, container, false);
        initUI(view);

        // A cart already fetched is drawn at once; otherwise the main activity fetches it and
        // hands it back through CartTabFragment.refreshCartIfVisible.
        if (TempData.tempCartDataFromServer != null) {
            updateUI(TempData.tempCartDataFromServer);
        } else {
            // A null cart clears the rows and shows the empty view until the main activity's fetch
            // comes back.
            updateUI((CartDataEntity) null);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).getCartData();
            }
        }
        return view;
    }

    @Override
    public void onShowFragment() {
        // Compared by reference: a redraw clears mChangedLines, so the page is redrawn only when a
        // different cart object has arrived, which keeps edits made on the cart already shown.
        if (TempData.tempCartDataFromServer != null && TempData.tempCartDataFromServer != mCartData) {
            updateUI(TempData.tempCartDataFromServer);
        }
    }

    @Override
    public void onHideFragment() {
        updateCartDataBeforeLeaveFragment();
    }

    private void initUI(View view) {
        noContent = (LinearLayout) view.findViewById(R.id.cartNoContent);
        cartContent = (LinearLayout) view.findViewById(R.id.cartContent);
        endCustomerName = (TextView) view.findViewById(R.id.endCustomerName);
        totalItems = (TextView) view.findViewById(R.id.cartTotalItems);
        rsTotal = (TextView) view.findViewById(R.id.cartRsTotal);
        euTotal = (TextView) view.findViewById(R.id.cartEuTotal);

        view.findViewById(R.id.endCustomerView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current edits are written to TempData.tempUpdateCartParameter before the
                // end-user list opens; its result comes back through onActivityResult.
                updateTempParameter();
                startActivityForResult(new Intent(getActivity(), EndUserListActivity.class), UserData.REQUEST_CODE_SELECT_END_USER);
            }
        });

        Button checkout = (Button) view.findViewById(R.id.checkout);
        // Only users allowed to build orders get the checkout button.
        if (UserData.userInfo != null && UserData.userInfo.getRights() != null && !UserData.userInfo.getRights().isCanBuildOrder()) {
            // With no user info or no rights loaded the button stays visible, and the listener
            // below is attached either way.
            checkout.setVisibility(View.GONE);
        }
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOut();
            }
        });

        list = (ListView) view.findViewById(R.id.cartList);
        // The adapter holds mDatas itself, so later changes must go through mDatas followed by
        // notifyDataSetChanged.
        mAdapter = new ShoppingCartAdapter(getActivity(), mDatas);
        mAdapter.setOnItemContentClickListener(this);
        list.setAdapter(mAdapter);
    }

    /**
     * Redraws the page from cart data fetched by anyone; edits not yet sent are dropped, as the
     * server's cart is now the one shown.
     */
    public void updateUI(CartDataEntity data) {
        // The cart and the cleared edits are stored before the view check, so a call made before
        // onCreateView still updates the state while touching no views.
        mCartData = data;
        mChangedLines.clear();
        // noContent is set only by initUI, so null here means the view has not been created yet.
        if (noContent == null) {
            return;
        }

        mDatas.clear();
        if (data != null) {
            // With a null cart nothing is added, and the empty view is shown below.
            mDatas.addAll(JSONParserUtil.parseCartListItems(data));
        }
        if (mDatas.size() == 0) {
            noContent.setVisibility(View.VISIBLE);
            cartContent.setVisibility(View.GONE);
            return;
        }
        noContent.setVisibility(View.GONE);
        cartContent.setVisibility(View.VISIBLE);

        // data is non-null here, since rows can only come from a non-null cart.
        mAdapter.setShowEuPrice(data.showEuPrice);
        mAdapter.notifyDataSetChanged();

        String euName = "";
        // A missing shopping info, end user or name all leave the field blank.
        if (data.shoppingInfo != null && data.shoppingInfo.endUser != null && !StringUtil.isEmpty(data.shoppingInfo.endUser.getEuName())) {
            euName = data.shoppingInfo.endUser.getEuName();
        }
        endCustomerName.setText(euName);

        // Without summaryInfo the totals keep whatever text they had before.
        if (data.summaryInfo != null) {
            totalItems.setText(data.summaryInfo.totalItems == null ? "" : data.summaryInfo.totalItems);
            rsTotal.setText(data.summaryInfo.rsTotal == null ? "" : data.summaryInfo.rsTotal);
            euTotal.setText(data.summaryInfo.euTotal == null ? "" : data.summaryInfo.euTotal);
        }
        // Only an explicit N (trimmed, any case) hides the row holding the EU total; null or empty
        // shows it.
        if (!StringUtil.isEmpty(data.showEuPrice) && data.showEuPrice.trim().equalsIgnoreCase("N")) {
            ((View) euTotal.getParent()).setVisibility(View.GONE);
        } else {
            ((View) euTotal.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the edited lines through MainActivity.updateCartData; called by CartTabFragment when
     * the tab is hidden or paused, and when this page is hidden.
     */
    public void updateCartDataBeforeLeaveFragment() {
        // With no edits nothing is sent, so hiding an untouched page costs no request.
        if (mChangedLines.size() == 0) {
            return;
        }
        updateTempParameter();
        // The parameter list is rebuilt first so it holds the current edits when
        // MainActivity.updateCartData runs. The edits are forgotten only when that call is made,
        // so outside MainActivity they stay pending.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateCartData();
            mChangedLines.clear();
        }
    }

    // A new list each time: a request already sent may replay the old one after a re-login.
    private void updateTempParameter() {
        // Example: lineNo 3, qty 5 and an empty fromLocNo give lineQtyLoc = 3_5_0. Iteration
        // follows the map's insertion order, so lines appear in the order they were first edited.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        for (CartItemEntity item : mChangedLines.values()) {
            // An empty warehouse is sent as 0; a set one is trimmed.
            String locNo = StringUtil.isEmpty(item.fromLocNo) ? "0" : item.fromLocNo.trim();
            params.add(new BasicNameValuePair("lineQtyLoc", item.lineNo + "_" + item.qty + "_" + locNo));
        }
        TempData.tempUpdateCartParameter = params;
    }

    // the edits not yet sent, followed by the request's own fields
    private List<BasicNameValuePair> buildParams() {
        updateTempParameter();
        // Copied so the request fields the caller appends do not end up in TempData's list or in
        // later requests.
        return new ArrayList<BasicNameValuePair>(TempData.tempUpdateCartParameter);
    }

    private void lineChanged(CartItemEntity entity) {
        // Keyed by lineNo, so editing the same line twice keeps one entry holding the latest
        // values.
        mChangedLines.put(entity.lineNo, entity);
        mDatas.clear();
        // Rows are rebuilt from mCartData rather than patched, so the adapter redraws every row
        // from the current cart.
        mDatas.addAll(JSONParserUtil.parseCartListItems(mCartData));
        mAdapter.notifyDataSetChanged();
    }

    private void checkOut() {
        // Nothing can be checked out before a cart has been drawn.
        if (mCartData == null) {
            return;
        }
        // An end customer must be collected first when the cart asks for one and has none.
        boolean hasEndUser = mCartData.shoppingInfo != null && mCartData.shoppingInfo.endUser != null
                && !StringUtil.isEmpty(mCartData.shoppingInfo.endUser.getEuNo());
        if (mCartData.checkoutInfo != null && "Y".equalsIgnoreCase(mCartData.checkoutInfo.euRequired) && !hasEndUser) {
            // Pending edits are flushed before leaving, and no checkout request is sent in this
            // branch.
            updateCartDataBeforeLeaveFragment();
            TempData.updateCartDataStrategy = 1;
            Intent intent = new Intent(getActivity(), CollectedEndCustomerActivity.class);
            intent.putExtra("collectEuInfoTips", mCartData.collectEuInfoTips);
            startActivity(intent);
            return;
        }
        // Otherwise the checkout request carries the pending edits, and its response is handled
        // under TASK_CODE_CHECK_OUT.
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_CHECK_OUT,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=checkOutCart", buildParams(), this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens leave the cart they got back in TempData.
        if ((requestCode == UserData.REQUEST_CODE_SELECT_END_USER || requestCode == UserData.REQUEST_CODE_SELECT_SUPPORT_SERVICES)
                && resultCode == Activity.RESULT_OK && TempData.tempCartDataFromServer != null) {
            updateUI(TempData.tempCartDataFromServer);
        }
    }

    @Override
    public void updateUI(Integer requestCode, Map<String, ?> result) {
        super.updateUI(requestCode, result);
        // The raw text is read before the switch; for cancelled or failed tasks it is the message
        // shown to the user.
        String content = result.get("result").toString();
        try {
            switch (requestCode) {
                case TASK_CODE_DELETE_LINES:
                case TASK_CODE_SAVE_FOR_LATER:
                case TASK_CODE_ADD_APPLE_CARE:
                case TASK_CODE_CHECK_OUT:
                    // The progress started with the request is stopped for every outcome of these
                    // four codes.
                    stopProgress();
                    if (TaskResult.OK.equals(result.get("status"))) {
                        JSONObject json = new JSONObject(content);
                        // Any JSON error, such as a missing status or data field, goes to the
                        // catch below and leaves the page as it was.
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            if (requestCode == TASK_CODE_CHECK_OUT) {
                                // The edits were carried by the checkout request, so they are
                                // forgotten here. The break leaves the switch without a redraw
                                // while the order screen opens with the response's data string.
                                mChangedLines.clear();
                                TempData.updateCartDataStrategy = 1;
                                Intent intent = new Intent(getActivity(), SubmitPoActivity.class);
                                intent.putExtra("data", json.getString("data"));
                                startActivity(intent);
                                break;
                            }
                            // Delete, save-for-later and add responses carry the new cart under
                            // data. It becomes the shared cart, used both for the tab count and
                            // for the redraw below.
                            TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(json.getJSONObject("data"), "cartData");
                            TempData.updateCartDataStrategy = 2;
                            // Only save-for-later also sets the saved-for-later flag in TempData.
                            if (requestCode == TASK_CODE_SAVE_FOR_LATER) {
                                TempData.updateViewSavedForLaterStrategy = 1;
                            }
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).updateCartTabNumber(TempData.tempCartDataFromServer);
                            }
                            // The redraw also clears mChangedLines, as those edits went out with
                            // this request.
                            updateUI(TempData.tempCartDataFromServer);
                        } else {
                            String errMsg = json.getString("errorMessage");
                            // An empty errorMessage falls back to a generic text.
                            Utilities.showErr(getActivity(), StringUtil.isEmpty(errMsg) ? "The server error." : errMsg);
                        }
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        // A cancelled task only shows a short toast; other failures get an error
                        // dialog.
                        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(getActivity(), content);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteLines(List<CartItemEntity> items) {
        // Pending edits come first, then one lineNo pair for each line to delete.
        List<BasicNameValuePair> params = buildParams();
        for (CartItemEntity item : items) {
            params.add(new BasicNameValuePair("lineNo", item.lineNo));
        }
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_DELETE_LINES,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=deleteLines", params, this));
    }

    @Override
    public void removeAll(String payloadText) {
        if (mCartData == null) {
            return;
        }
        // Final so the dialog's listener can delete these same lines after confirmation.
        final List<CartItemEntity> items = new ArrayList<CartItemEntity>();
        // payloadText is matched against the cart's four group names. A text matching none of
        // them, or a matching group with no lines, returns without a dialog.
        if (payloadText.equals(mCartData.productsGroupName)) {
            items.addAll(mCartData.products);
        } else if (payloadText.equals(mCartData.appleGroupName)) {
            items.addAll(mCartData.apple);
        } else if (payloadText.equals(mCartData.licensesGroupName)) {
            items.addAll(mCartData.licenses);
        } else if (payloadText.equals(mCartData.hpeGroupName)) {
            items.addAll(mCartData.hpe);
        }
        if (items.size() == 0) {
            return;
        }
        Utilities.dialog(getActivity(), "Do you want to remove all " + payloadText + " items?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteLines(items);
            }
        }, null);
    }

    @Override
    public void qtyClick(final CartItemEntity entity) {
        showQtyDialog(entity, null);
    }

    @Override
    public void changeQty(CartItemEntity entity, Integer qty) {
        // The line object is edited in place; lineChanged records it and redraws.
        entity.qty = String.valueOf(qty);
        lineChanged(entity);
    }

    @Override
    public void qtyClickInCombined(CartItemEntity entity, List<CartItemEntity> combinedItems) {
        showQtyDialog(entity, combinedItems);
    }

    /**
     * The first line of a combination is the device; the services attached to it follow its
     * quantity.
     */
    @Override
    public void changeQtyInCombined(CartItemEntity entity, List<CartItemEntity> combinedItems, Integer qty) {
        // Example: a device followed by two service lines, set to 4 from the device row, gives all
        // three lines qty 4 and records each one. Set from a service row, only that line changes.
        if (combinedItems.size() > 0 && combinedItems.get(0) == entity) {
            for (CartItemEntity item : combinedItems) {
                item.qty = String.valueOf(qty);
                mChangedLines.put(item.lineNo, item);
            }
        } else {
            entity.qty = String.valueOf(qty);
        }
        // In the device case this puts the device again under the same key; in both cases the rows
        // are redrawn.
        lineChanged(entity);
    }

    private void showQtyDialog(final CartItemEntity entity, final List<CartItemEntity> combinedItems) {
        final EditText qtyText = new EditText(getActivity());
        qtyText.setInputType(InputType.TYPE_CLASS_NUMBER);
        qtyText.setText(entity.qty);
        qtyText.setSelection(qtyText.getText().length());
        new CustomDialog.Builder(getActivity()).setTitle("Qty").setContentView(qtyText)
                .setPositiveButton(getString(R.string.ascertain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int qty;
                        try {
                            // Empty or non-numeric input becomes 0 and is then judged by the range
                            // check like any other value.
                            qty = Integer.parseInt(qtyText.getText().toString().trim());
                        } catch (Exception e) {
                            qty = 0;
                        }
                        // dismiss is called only once the value lies within the adapter's limits;
                        // an out-of-range value returns here with a warning and changes nothing.
                        if (qty < ShoppingCartAdapter.QTY_MIN_LIMIT || qty > ShoppingCartAdapter.QTY_MAX_LIMIT) {
                            Utilities.showWarn(getActivity(), "Qty must be between " + ShoppingCartAdapter.QTY_MIN_LIMIT
                                    + " and " + ShoppingCartAdapter.QTY_MAX_LIMIT + ".");
                            return;
                        }
                        dialog.dismiss();
                        // A null list means a single line; otherwise the combined rule applies.
                        if (combinedItems == null) {
                            changeQty(entity, qty);
                        } else {
                            changeQtyInCombined(entity, combinedItems, qty);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).create().show();
    }

    @Override
    public void addSupportServices(CartItemEntity entity) {
        // Pending edits are flushed before the services screen opens; its OK result redraws from
        // TempData in onActivityResult.
        updateCartDataBeforeLeaveFragment();
        Intent intent = new Intent(getActivity(), SupportServicesActivity.class);
        intent.putExtra("LineNo", entity.lineNo);
        // The service list is copied into an ArrayList, the type this extra requires.
        intent.putStringArrayListExtra("ServiceSkuNoList", new ArrayList<String>(entity.serviceSkuNoList));
        startActivityForResult(intent, UserData.REQUEST_CODE_SELECT_SUPPORT_SERVICES);
    }

    @Override
    public void warehouseClick(final CartItemEntity entity) {
        // A line with no warehouse choices opens no dialog.
        if (entity.wareHouseDetailLists.size() == 0) {
            return;
        }
        ListView whList = new ListView(getActivity());
        whList.setAdapter(new SelectWareHouseAdapter(getActivity(), entity.wareHouseDetailLists));
        final Dialog dialog = new CustomDialog.Builder(getActivity()).setTitle("Warehouse").setContentView(whList)
                .setNegativeButton(getString(R.string.cancel), null).create();
        // Picking a row sets the line's warehouse, which updateTempParameter sends as the last
        // part of lineQtyLoc; Cancel leaves the line unchanged.
        whList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                RegularAvails avails = entity.wareHouseDetailLists.get(position);
                entity.fromLocNo = avails.getLocNo();
                lineChanged(entity);
            }
        });
        dialog.show();
    }

    @Override
    public void saveForLater(CartItemEntity entity) {
        // Pending edits first, then the one line to move out of the cart.
        List<BasicNameValuePair> params = buildParams();
        params.add(new BasicNameValuePair("lineNo", entity.lineNo));
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_SAVE_FOR_LATER,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addSavedForLater", params, this));
    }

    @Override
    public void delete(CartItemEntity entity) {
        // A single delete reuses the batch path with a one-line list.
        List<CartItemEntity> items = new ArrayList<CartItemEntity>();
        items.add(entity);
        deleteLines(items);
    }

    @Override
    public void euPriceClick(CartItemEntity entity) {
        // Missing prices show as empty text after their labels.
        Utilities.showMessageDialog(getActivity(), "End User Price", "EU Price: " + (entity.euNetPrice == null ? "" : entity.euNetPrice)
                + "\nEU Markup: " + (entity.euMarkup == null ? "" : entity.euMarkup)
                + "\nEU Extended Price: " + (entity.euExtendedPrice == null ? "" : entity.euExtendedPrice), null);
    }

    @Override
    public void addAppleCare(CartItemEntity entity) {
        List<BasicNameValuePair> params = buildParams();
        // The add request names the base line and the SKU to attach to it.
        params.add(new BasicNameValuePair("baseLineNo", entity.lineNo));
        params.add(new BasicNameValuePair("skuNo", entity.appleCareSkuNo));
        startProgress(XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(TASK_CODE_ADD_APPLE_CARE,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addAppleCare", params, this));
    }

    @Override
    public void onItemClick(CartItemEntity entity) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("skuno", entity.skuNo);
        // The product screen is told through UserData.path that it was opened from the cart.
        UserData.path = "shopping cart";
        startActivity(intent);
    }
}
