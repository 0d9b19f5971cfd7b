/*
 * Holds mutable state in static fields that any code in the process can read or write: sort, price
 * and facet choices, a parallel tempSearch set, cart and request parameter data, and flags. Image
 * base paths live instead in the "login" SharedPreferences file, so they outlast the process.
 * clearData resets only the cart-related fields; every other field keeps its value until assigned.
 */
package com.garrobex.ece.us.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CatFacetEntity;
import com.garrobex.ece.us.vo.CategoryItemEntity;
import com.garrobex.ece.us.vo.FamilyFacetEntity;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.LocationVO;
import com.garrobex.ece.us.vo.VendFacetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class TempData {

    public static int fragmentNo = 0;
    public static String headerValue = null;
    /**
     * These Boolean wrappers start as null rather than false, so readers must handle an unset
     * value.
     */
    public static Boolean tempIsInstockOnly;
    public static Boolean tempIsGSAPart;
    public static String tempSortby = "";
    public static String tempSortdirection = "";
    public static String tempVendConfigCats;
    public static String tempPriceFrom = "";
    public static String tempPriceTo = "";
    public static List<CatFacetEntity> tempCatFacet;
    public static List<VendFacetEntity> tempVendFacet;
    public static List<FamilyFacetEntity> tempFamilyFacet;
    public static Map<String, String> tempCheckMap;
    public static Map<String, String> tempSelectedItem;

    /**
     * These hold the same kinds of values as the fields above but are kept separately, so one set
     * can change without touching the other.
     */
    public static List<CatFacetEntity> tempSearchCatFacet;
    public static List<VendFacetEntity> tempSearchVendFacet;
    public static List<FamilyFacetEntity> tempSearchFamilyFacet;
    public static AttributeListEntity tempSearchAttributeListEntity;
    public static Map<String, String> tempSearchCheckMap;
    public static Map<String, String> tempSearchSelectedItem;

    public static List<CategoryItemEntity> tempCategoryData = new ArrayList<>();
    public static CartDataEntity tempCartDataFromServer;
    public static AttributeListEntity tempAttributeListEntity;
    /**
     * Both strategies start at 1; clearData sets the cart one back to 1 but the saved-for-later
     * one to 2.
     */
    public static int updateCartDataStrategy = 1;
    public static int updateViewSavedForLaterStrategy = 1;
    public static ArrayList<LocationVO> tempListReseller = new ArrayList<>();
    public static ArrayList<BasicNameValuePair> tempUpdateCartParameter = new ArrayList<>();
    public static ArrayList<BasicNameValuePair> tempUpdatePoInfoParameter = new ArrayList<>();
    public static boolean refreshUserDataInIndexFragment = false;
    public static String countryType = "";
    public static FavoriteVo[] tempFVos;

    /**
     * This stays 0 until some code assigns it.
     */
    public static int tempScreenWith;

    /**
     * This writes to whichever preferences object is passed, while the getters read the "login"
     * file, so callers must pass that file. An empty large path is stored as the text "null",
     * which matches the getter's default and which StringUtil.isEmpty treats as empty.
     */
    public static void setImagePath(SharedPreferences preferences, String artImage, String artImageLarge) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("baseImagePath", artImage);
        if (StringUtil.isEmpty(artImageLarge)) {
            editor.putString("baseImagePathBig", "null");
        } else {
            editor.putString("baseImagePathBig", artImageLarge);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static String getImagePath(Context context) {
        SharedPreferences pref = context.getSharedPreferences("login",
                context.MODE_PRIVATE);
        // Returns "" when no path was ever saved.
        return pref.getString("baseImagePath", "");

    }

    public static String getImagePathBig(Context context) {
        SharedPreferences pref = context.getSharedPreferences("login",
                context.MODE_PRIVATE);
        return pref.getString("baseImagePathBig", "null");

    }

    public static void clearData() {
        updateCartDataStrategy = 1;
        tempCartDataFromServer = null;
        // The lists are cleared in place rather than replaced, so any code holding them sees them
        // empty.
        tempUpdateCartParameter.clear();
        tempUpdatePoInfoParameter.clear();
        updateViewSavedForLaterStrategy = 2;
    }
}
