/*
 * Lists the products saved in one favorite list, loaded from the server when the screen opens, and
 * lets the user open a product, add it to the cart, move it to another favorite list or delete it.
 * Each request is posted through XUtilsHttpRequestTool with a request code: 201 loads the list,
 * 202 deletes, 321 adds to the cart and 100 adds to another list. The results return through
 * updateUI, which switches on that code. A move takes two requests: the product is added to the
 * target list (100), and only on success is it deleted from this list (202). A long-press stores
 * selectProduct, deleteIndex and operation, and the later callbacks rely on these values.
 */
package com.garrobex.ece.us.activity.favorite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.adapter.FavoriteProductAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Passes itself as the callback to every HTTP request, so all server replies reach the overridden
 * updateUI below.
 */
public class FavoriteProductsActivity extends MyActivity {
    private ListView listView;
    /**
     * Holds the last parsed getFavoriteProducts reply; only its product list is read.
     */
    private SearchResultVo searchResult;
    /**
     * Stays null until the first successful load; its positions match the ListView rows that the
     * click handlers index into.
     */
    private ArrayList<ProductVo> beans;
    private SharedPreferences preference;
    /**
     * Identifies the list shown here; it is sent with the load request and with every delete
     * request.
     */
    private String favoriteId;
    private String favoriteName;
    /**
     * Display names of all favorite lists from the "names" extra; position i in the move picker is
     * paired with fVos[i], so both must share the same order.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private FavoriteVo[] fVos;
    /**
     * Row position captured on long-press; that row is removed from beans when a 202 reply
     * succeeds.
     */
    private int deleteIndex;
    private boolean isAdding = false;
    private Animation goodsAnimation;
    /**
     * Product from the latest long-press, used by all three dialog actions and by the success path
     * of ADD_FAVORITE.
     */
    private ProductVo selectProduct;

    /**
     * Same value as the literal 100 posted in showFavoriteCategory, so that reply lands in this
     * case of updateUI.
     */
    private static final int ADD_FAVORITE = 100;

    /**
     * Position of the current list within names, read from the extras in onCreate; the move picker
     * preselects it and ignores a choice equal to it.
     */
    private int selectIndex = -1;
    private List<Bitmap> slideGoodsList = new ArrayList<>();

    private FavoriteProductAdapter adapter;
    private LinearLayout showLoading;
    /**
     * Compared with TempData.countryType to choose the preferences file that holds the sort
     * settings.
     */
    private String packCountryUS = "PackageUS";
    private String packCountryCA = "PackageCA";
    /**
     * Set to "addToCart", "move" or "delete" before each dialog action; only "move" is tested, in
     * the 202 branch, to choose the success message.
     */
    private String operation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.list_template);
        showLoading = (LinearLayout) this.findViewById(R.id.showLoading);

        LinearLayout leftInHeaderView = (LinearLayout) this.findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteProductsActivity.this.finish();
            }
        });

        // A US package reads sort settings from "setting" and a CA package reads them from
        // "settingCA".
        if(TempData.countryType.equals(packCountryUS)){
            preference = getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
        }else if(TempData.countryType.equals(packCountryCA)){
            preference = getSharedPreferences("settingCA",
                    Context.MODE_PRIVATE);
        }

        TextView title = (TextView) findViewById(R.id.title);

        String titleValue = getIntent().getStringExtra("titleValue");
        // A missing, empty or whitespace-only title falls back to "Favorite List".
        if (titleValue != null && titleValue.trim().length() > 0) {
            title.setText(titleValue);
        } else {
            title.setText("Favorite List");
        }

        favoriteId = getIntent().getStringExtra("favoriteId");
        favoriteName = getIntent().getStringExtra("favoriteName");
        // Snapshot of the favorite lists held in TempData, indexed by the move picker together
        // with names.
        fVos = TempData.tempFVos;
        String[] list = getIntent().getExtras().getStringArray("names");
        for (String name : list) {
            names.add(name);
        }
        selectIndex = getIntent().getExtras().getInt("selectIndex");
        listView = (ListView) findViewById(R.id.list_template_list);
        // A tap opens the product detail screen for that row's SKU, after setting the shared
        // UserData.path to "favorite".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String skuNo = beans.get(position).getSkuNo();
                Intent intent = new Intent(FavoriteProductsActivity.this,
                        ProductDetailActivity.class);
                UserData.path = "favorite";
                intent.putExtra("skuno", skuNo);
                startActivity(intent);
            }
        });

        // A long-press remembers the product and its row, then opens an action dialog whose
        // buttons each set operation before they send a request.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int index, long id) {
                selectProduct = beans.get(index);
                deleteIndex = index;
                final Dialog dlg = new Dialog(FavoriteProductsActivity.this, R.style.Dialog);
                LayoutInflater inflater = (LayoutInflater) FavoriteProductsActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(
                        R.layout.favorite_products_item_pop, null);
                final int screenWidth = Utilities.getScreenwidth(FavoriteProductsActivity.this);
                // Stretches the dialog content to the full screen width.
                layout.setMinimumWidth(screenWidth);
                // The user cannot dismiss the dialog by touching outside or pressing back, so only
                // its four buttons close it.
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                dlg.setContentView(layout);
                dlg.show();

                TextView title = (TextView) layout.findViewById(R.id.title);
                title.setText("MFG#: " + selectProduct.getMfgPartNo());
                Button toAdd = (Button) layout.findViewById(R.id.toAdd);
                toAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        operation = "addToCart";
                        // Posts request 321; the cart reply is handled in updateUI.
                        addToCart(selectProduct);
                    }
                });
                Button toMove = (Button) layout.findViewById(R.id.toMove);
                toMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        operation = "move";
                        // Only opens the list picker; no request is sent until the user picks a
                        // different list and confirms.
                        showFavoriteCategory();
                    }
                });
                Button toDelete = (Button) layout.findViewById(R.id.toDelete);
                toDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        operation = "delete";
                        // Deletes with a visible progress indicator; the 202 reply removes row
                        // deleteIndex.
                        deleteItem(true, selectProduct);
                    }
                });
                ((Button) layout.findViewById(R.id.cancelSearch))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });
                // Returning true consumes the long-press, so the tap listener does not also open
                // the detail screen.
                return true;
            }

        });

        // When the animation ends, its listener hides the animation_goods image.
        this.goodsAnimation = AnimationUtils.loadAnimation(this, R.anim.goodsmove);
        goodsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAdding = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView alphaImageView = (ImageView) findViewById(R.id.animation_goods);
                alphaImageView.setVisibility(View.GONE);
            }
        });

        // Builds the load request: the list id, the user's spaType and spaRefNo when present, and
        // the stored sort settings.
        showLoading.setVisibility(View.VISIBLE);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", favoriteId));

        SpaType spaType = UserData.userInfo.getSpaType();
        if (spaType != null) {
            pairs.add(new BasicNameValuePair("spaType", spaType.getValue()));
        }

        String spaRefNo = UserData.userInfo.getSpaRefNo();
        if (spaRefNo != null) {
            pairs.add(new BasicNameValuePair("spaRefNo", spaRefNo));
        }

        // sort settings
        String sortField = preference.getString("sortby", "bestMatch");
        // When no sort field is stored, the request uses "bestMatch".
        pairs.add(new BasicNameValuePair("sortField", sortField));
        String sortDirection = preference.getString("sortDirection","High To Low");
        // The stored direction maps to "1" for "High To Low", which is also the default when
        // nothing is stored, and to "2" for any other value.
        if (sortDirection.equals("High To Low"))
            pairs.add(new BasicNameValuePair("sortDirection", "1"));
        else
            pairs.add(new BasicNameValuePair("sortDirection", "2"));

        XUtilsHttpRequestTool httpTool = XUtilsHttpRequestTool.getInstance(getApplicationContext());

        // Request code 201 routes the reply to the loading branch of updateUI.
        httpTool.httpPostRequst(201, Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getFavoriteProducts", pairs, this);
    }
    @Override
    public void updateUI(Integer requestCode,
                         Map<String, ?> response){
        super.updateUI(requestCode,response);



        // The "result" text serves as the JSON body when the status is OK and as the message shown
        // to the user otherwise.
        String content = response.get("result").toString();
        try {
            // Codes not listed here are ignored; any JSON or parsing exception inside the cases is
            // caught below and only printed.
            switch (requestCode) {
                // This is the second half of a move: the product now sits in the target list, so
                // it is deleted from this list with no new progress indicator, because the one
                // started in showFavoriteCategory is still showing.
                case ADD_FAVORITE:
                    Object status = response.get("status");
                    if (TaskResult.OK.equals(status)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String message = jsonObject.getString("status");
                        if (message.equalsIgnoreCase("success")) {
                            deleteItem(false, selectProduct);
                        } else {
                            stopProgress();
                            String errorMessage = jsonObject.getString("errorMessage");
                            if (StringUtil.isEmpty(errorMessage)) {
                                errorMessage = "The server error.";
                            }
                            com.garrobex.ece.us.tool.Utilities.showErr(this, errorMessage);
                        }
                    } else {
                        stopProgress();
                        // A cancelled request shows its text as a short toast, and any other
                        // failure opens an error dialog.
                        if (TaskResult.CANCELLED.equals(status)) {
                            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                        } else {
                            com.garrobex.ece.us.tool.Utilities.showErr(this, content);
                        }
                    }
                    break;
                // Hides the loading view whatever the outcome, then on success parses "data" with
                // Gson and refills beans.
                case 201:
                    showLoading.setVisibility(View.GONE);
                    Object status0 = response.get("status");
                    if (TaskResult.OK.equals(status0)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String message = jsonObject.getString("status");
                        if (message.equalsIgnoreCase("success")) {
                            String data = jsonObject.getString("data");
                            searchResult = new GsonBuilder().create().fromJson(data, SearchResultVo.class);
                            // beans is created on the first load and cleared after that, so it
                            // never holds rows from an earlier reply; a null product list leaves
                            // it empty, and updateList then shows the no-data message.
                            if (beans == null) {
                                beans = new ArrayList<ProductVo>();
                            }
                            beans.clear();
                            ProductVo[] proVos = searchResult.getProductList();
                            if (proVos != null) {
                                for (int i = 0; i < proVos.length; i++) {
                                    beans.add(proVos[i]);
                                }
                            }
                            // For example, three returned products leave beans at size 3, and
                            // updateList builds an adapter over them.
                            updateList();
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            if (StringUtil.isEmpty(errorMessage)) {
                                errorMessage = "The server error.";
                            }
                            com.garrobex.ece.us.tool.Utilities.showErr(this, errorMessage);
                        }
                    } else {
                        com.garrobex.ece.us.tool.Utilities.showErr(this, content);
                    }
                    break;
                // Stops the progress first for every outcome, which also ends the progress left
                // running by a move.
                case 202:
                    stopProgress();
                    Object delStatus = response.get("status");
                    if (TaskResult.OK.equals(delStatus)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String message = jsonObject.getString("status");
                        if (message.equalsIgnoreCase("success")) {
                            // A move shows a local success string, while a plain delete shows the
                            // server's "data" text; both remove row deleteIndex, so with rows 0 to
                            // 2 and deleteIndex 1 the former row 2 becomes row 1.
                            if(operation.equals("move")){
                                beans.remove(deleteIndex);
                                // When the last row is removed, the no-data message is shown
                                // as well as refreshing the adapter.
                                if (beans.size() == 0) {
                                    findViewById(R.id.noDataMsg).setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                com.garrobex.ece.us.tool.Utilities.showSuccess(this,getResources().getString(R.string.moveFavoriteSuccess));
                            }else{
                                com.garrobex.ece.us.tool.Utilities.showSuccess(this, jsonObject.getString("data"));
                                beans.remove(deleteIndex);
                                if (beans.size() == 0) {
                                    findViewById(R.id.noDataMsg).setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            if (StringUtil.isEmpty(errorMessage)) {
                                errorMessage = "The server error.";
                            }
                            com.garrobex.ece.us.tool.Utilities.showErr(this, errorMessage);
                        }
                    } else {
                        if (TaskResult.CANCELLED.equals(delStatus)) {
                            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                        } else {
                            com.garrobex.ece.us.tool.Utilities.showErr(this, content);
                        }
                    }
                    break;
                // The cart reply is parsed from "cartData" into TempData, and
                // updateCartDataStrategy is set to 2.
                case 321:
                    Object status1 = response.get("status");
                    stopProgress();
                    if (TaskResult.OK.equals(status1)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String message = jsonObject.getString("status");
                        if (message.equalsIgnoreCase("success")) {
                            JSONObject dataJsonArray = jsonObject.getJSONObject("data");
                            TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(dataJsonArray, "cartData");
                            TempData.updateCartDataStrategy = 2;
                            String tipMsg = dataJsonArray.getString("message");
                            // A non-empty "message" from the server is shown as an error dialog in
                            // place of the success prompt.
                            if (!StringUtil.isEmpty(tipMsg)) {
                                com.garrobex.ece.us.tool.Utilities.showErr(this, tipMsg);
                            } else {
                                alertAddSuccess();
                            }
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            if (StringUtil.isEmpty(errorMessage)) {
                                errorMessage = "The server error.";
                            }
                            com.garrobex.ece.us.tool.Utilities.showErr(this, errorMessage);
                        }
                    } else {
                        com.garrobex.ece.us.tool.Utilities.showErr(this, content);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers "Buy More" and "View Cart"; the listener given here sets the cart strategy to 2,
     * opens MainActivity with index 2 and finishes this screen.
     */
    public void alertAddSuccess() {
        com.garrobex.ece.us.tool.Utilities.dialog(this, "Add product to shopping cart successfully", "Buy More", "View Cart", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                TempData.updateCartDataStrategy = 2;
                Intent intent = new Intent();
                intent.setClass(FavoriteProductsActivity.this, MainActivity.class);
                intent.putExtra("index", 2);
                // CLEAR_TOP makes Android close the activities above an existing MainActivity
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FavoriteProductsActivity.this.startActivity(intent);
                FavoriteProductsActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }



    /**
     * Public because updateUI calls it both for a plain delete (progress shown) and after a
     * successful move (progress already shown, so isShowProgress is false).
     */
    public void deleteItem(boolean isShowProgress, ProductVo bean) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Always removes the product from this screen's list (favoriteId and favoriteName), not
        // from the target of a move.
        pairs.add(new BasicNameValuePair("skuNo", bean.getSkuNo()));
        pairs.add(new BasicNameValuePair("favoriteId", favoriteId));
        pairs.add(new BasicNameValuePair("favoriteName", favoriteName));
        XUtilsHttpRequestTool httpTool = XUtilsHttpRequestTool.getInstance(getApplicationContext());

        httpTool.httpPostRequst(202, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=deleteFavoriteProducts", pairs, this);
        if (isShowProgress) {
            startProgress();
        }
    }

    /**
     * Adds exactly one unit of the product to the cart, taken from the user's preferred warehouse
     * location.
     */
    private void addToCart(ProductVo product) {
        CartProductVo bean = new CartProductVo();
        bean.setProduct(product);
        bean.setQty("1");
        bean.setWareHouseName(UserData.userInfo.getPrefference().getWarehouseName());
        bean.setLocNo(UserData.userInfo.getPrefference().getWarehouseLocNo());

        // Joins SKU, quantity and location with underscores; for example, SKU "A1" at location
        // "05" gives "A1_1_05".
        String str = bean.getProduct().getSkuNo() + "_"
                + bean.getQty() + "_" + bean.getLocNo();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("quickAdd", str));
        XUtilsHttpRequestTool httpTool = XUtilsHttpRequestTool.getInstance(getApplicationContext());

        httpTool.httpPostRequst(321, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", pairs, this);
        startProgress();
    }

    /**
     * An empty list shows the no-data message and returns without building an adapter; otherwise
     * it builds a new adapter that uses the image base path from TempData.
     */
    private void updateList() {
        if (beans.size() == 0) {
            findViewById(R.id.noDataMsg).setVisibility(View.VISIBLE);
            return;
        }
        adapter = new FavoriteProductAdapter(this, beans, listView);
        adapter.setBaseUrl(TempData.getImagePath(this));
        listView.setAdapter(adapter);
    }

    /**
     * Shows all list names with the current one preselected; choosing the current list does
     * nothing, and any other choice asks for confirmation first.
     */
    private void showFavoriteCategory() {
        com.garrobex.ece.us.tool.Utilities.showListDialog(this, "Choose Category", names, selectIndex, false, new com.garrobex.ece.us.tool.Utilities.OnSelectInListDialogListener() {
            @Override
            public void onSelect(final int pos) {
                if (selectIndex != pos) {
                    com.garrobex.ece.us.tool.Utilities.dialog(FavoriteProductsActivity.this, getString(R.string.alertMoveFavirite), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                            pairs.add(new BasicNameValuePair("skuNo", selectProduct.getSkuNo()));
                            // With names ["Default","Office"] and selectIndex 0, picking 1 adds
                            // the product to fVos[1]; the ADD_FAVORITE reply then deletes it from
                            // this list.
                            pairs.add(new BasicNameValuePair("favoriteId", fVos[pos].getId()));
                            pairs.add(new BasicNameValuePair("favoriteName", fVos[pos].getName()));
                            XUtilsHttpRequestTool httpTool = XUtilsHttpRequestTool.getInstance(getApplicationContext());
                            // Posted with code 100, equal to ADD_FAVORITE, so the reply takes the
                            // move path in updateUI.
                            httpTool.httpPostRequst(100, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=addToFavorite", pairs, FavoriteProductsActivity.this);
                            startProgress();
                        }
                    }, null);
                }
            }
        });
    }

}
