/*
 * Reads one cart object out of a JSON response and turns it into a flat list of display rows.
 * parseCartData deserializes the sub-object under the given key with Gson, then rebuilds each of
 * four optional line groups (regGroup, appleGroup, swlGroup, hpeGroup) through parseCartLines,
 * which attaches warehouse availability from partAvails to each line. parseCartListItems then
 * walks the filled CartDataEntity in a fixed group order, emitting a group bar and its rows,
 * pairing sub-lines with main lines in the apple and hpe groups and attaching service SKUs found
 * by the two lookup methods. parseCartData, or an equivalent fill of the entity, therefore has to
 * run before parseCartListItems.
 */
package com.garrobex.ece.us.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.vo.AvailableServiceInCartData;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CartItemEntity;
import com.garrobex.ece.us.vo.CartListItemEntity;
import com.garrobex.ece.us.vo.RegularAvails;
import com.garrobex.ece.us.vo.WareHouseDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; every parsing call builds its own Gson instance, so no parser state is
 * shared between calls.
 */
public class JSONParserUtil {

    // get the sku of AppleCare+ from the list
    public static String parseAppleCareSkuNo(List<AvailableServiceInCartData> availableList, String skuNo) {
        // Stays null when the list is null, nothing matches, or no matching entry has service
        // SKUs; otherwise it holds only the first service SKU of the first matching entry that has
        // one.
        String appleCareSku = null;

        if (availableList == null) {
            return appleCareSku;
        }

        for (AvailableServiceInCartData obj : availableList) {

            // Entries with an empty device SKU are skipped; an empty skuNo argument skips every
            // entry, so the result is null.
            if (StringUtil.isEmpty(obj.deviceSkuNo) || StringUtil.isEmpty(skuNo)) {
                continue;
            }

            // Both sides are trimmed and compared ignoring case, so a device SKU " ab1 " matches a
            // skuNo "AB1".
            if (obj.deviceSkuNo.trim().equalsIgnoreCase(skuNo.trim())) {

                // A match with a null or empty service list does not end the loop, so a later
                // entry with the same device SKU can still supply the SKU.
                if (obj.serviceSkuList != null && obj.serviceSkuList.size() > 0) {
                    appleCareSku = obj.serviceSkuList.get(0);
                    break;
                }
            }
        }

        return appleCareSku;
    }

    // get the service skus.
    public static List<String> parseServiceSkuNoList(List<AvailableServiceInCartData> availableList, String skuNo) {
        // Uses the same matching as parseAppleCareSkuNo but returns the whole service list, and
        // returns null rather than an empty list when nothing is found.
        List<String> serviceSkuList = null;
        if (availableList == null) {
            return serviceSkuList;
        }

        for (AvailableServiceInCartData obj : availableList) {

            if (StringUtil.isEmpty(obj.deviceSkuNo) || StringUtil.isEmpty(skuNo)) {
                continue;
            }

            if (obj.deviceSkuNo.trim().equalsIgnoreCase(skuNo.trim())) {
                if (obj.serviceSkuList != null && obj.serviceSkuList.size() > 0) {
                    // Elements go into a new list, so adding to or removing from the returned list
                    // leaves the entry's own list unchanged.
                    serviceSkuList = new ArrayList<String>();
                    serviceSkuList.addAll(obj.serviceSkuList);
                    break;
                }
            }

        }
        return serviceSkuList;
    }

    // parse the lines list
    public static List<CartItemEntity> parseCartLines(JSONArray linesArray, List<WareHouseDetail> avails, String groupName) throws JSONException {
        // avails must be non-null because size() is called on it up front; an empty linesArray
        // gives an empty list.
        List<CartItemEntity> lineList = new ArrayList<CartItemEntity>();
        int lineSize = linesArray.length();
        int partAvailsSize = avails.size();

        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            for (int i = 0; i < lineSize; i++) {

                // Each line is deserialized on its own and tagged with the group key it came from,
                // which is how later code knows a line's origin.
                CartItemEntity sigleLine = gson.fromJson(linesArray.getJSONObject(i).toString(), CartItemEntity.class);
                sigleLine.type = groupName;
                // Takes the first availability whose skuNo equals the line's skuNo after trimming;
                // unlike the service lookups this comparison is case-sensitive. A line with no
                // match keeps availQty and wareHouseDetailLists as Gson produced them.
                for (int j = 0; j < partAvailsSize; j++) {
                    WareHouseDetail singleAvail = avails.get(j);

                    if (!StringUtil.isEmpty(singleAvail.skuNo) && !StringUtil.isEmpty(sigleLine.skuNo)) {

                        if (singleAvail.skuNo.trim().equals(sigleLine.skuNo.trim())) {
                            // The add calls below require wareHouseDetailLists to be non-null
                            // after deserialization.
                            sigleLine.availQty = singleAvail.getAvailQty();
                            // A summary entry with location "0" and name "ANY" carries the total
                            // quantity and goes first, so each matched line's list reads: summary,
                            // then regular warehouses, then virtual ones.
                            RegularAvails regularAvail = new RegularAvails();
                            regularAvail.setLocNo("0");
                            regularAvail.setWarehouseName("ANY");
                            regularAvail.setAvailQty(sigleLine.availQty);
                            sigleLine.wareHouseDetailLists.add(regularAvail);
                            // Both arrays are iterated without a null check, so a matched
                            // availability must supply non-null arrays; the virtual flag is what
                            // lets later code tell the two kinds apart.
                            RegularAvails[] regularAvails = singleAvail.getRegularAvails();
                            for (int k = 0; k < regularAvails.length; k++) {
                                regularAvails[k].setVirtual(false);
                                sigleLine.wareHouseDetailLists.add(regularAvails[k]);
                            }
                            RegularAvails[] virtualAvails = singleAvail.getVirtualAvails();
                            for (int k = 0; k < virtualAvails.length; k++) {
                                virtualAvails[k].setVirtual(true);
                                sigleLine.wareHouseDetailLists.add(virtualAvails[k]);
                            }
                            // Only the first matching availability is used, even if partAvails
                            // lists the same SKU twice.
                            break;
                        }

                    } else {
                        continue;
                    }
                }
                lineList.add(sigleLine);
            }
        } catch (Exception e) {
            // The stack trace is printed and the same exception rethrown, so callers still see the
            // failure and get no partial list.
            e.printStackTrace();
            throw e;
        }
        return lineList;
    }

    // parse shopping cart list. 
    public static List<CartListItemEntity> parseCartListItems(CartDataEntity cart) {
        // Output order is products, apple, hpe, then licenses; each group appears only if
        // non-empty, as one groupBar row followed by its rows. All four lists must be non-null
        // since size() is called on each directly.
        List<CartListItemEntity> listItems = new ArrayList<CartListItemEntity>();
        Integer productsQty = 0;
        if (cart.products.size() > 0) { //if there are products here
            List<CartListItemEntity> regularItems = new ArrayList<CartListItemEntity>();
            for (CartItemEntity item : cart.products) {
                CartListItemEntity cartListItem = new CartListItemEntity();
                cartListItem.itemType = "item";
                cartListItem.item = item;
                regularItems.add(cartListItem);
                // Integer.parseInt throws NumberFormatException for a null or non-numeric qty; qty
                // values "2" and "3" give a bar count of "5".
                productsQty = productsQty.intValue() + Integer.parseInt(item.qty);
            }
            CartListItemEntity group = new CartListItemEntity();
            group.itemType = "groupBar";
            group.barText = cart.productsGroupName;
            group.barCount = String.valueOf(productsQty);

            listItems.add(group);
            int i = 0;
            int itemsCount = regularItems.size();
            // Only the final row in a group is flagged: with three rows, indices 0 and 1 get false
            // and index 2 gets true.
            for (i = 0; i < itemsCount; i++) {
                CartListItemEntity aItem = regularItems.get(i);
                if (i == itemsCount - 1) {
                    aItem.isLastInGroup = true;
                } else {
                    aItem.isLastInGroup = false;
                }
                listItems.add(aItem);
            }
        }
        // A line whose trimmed baseLineNo is "0" is a main line; any other value names the lineNo
        // of the main line it belongs to. baseLineNo must be non-null.
        if (cart.apple.size() > 0) {
            List<CartListItemEntity> appleItems = new ArrayList<CartListItemEntity>();
            List<CartItemEntity> mainLines = new ArrayList<CartItemEntity>();
            List<CartItemEntity> subLines = new ArrayList<CartItemEntity>();
            CartItemEntity mainLine;
            CartItemEntity subLine;
            int appleQty = 0;
            for (CartItemEntity item1 : cart.apple) {

                // appleCareSkuNo is only overwritten when a SKU is found; otherwise whatever value
                // it already had is kept.
                String appleCareSku = parseAppleCareSkuNo(cart.allAvailableService, item1.skuNo);

                if (!StringUtil.isEmpty(appleCareSku)) {
                    item1.appleCareSkuNo = appleCareSku;
                }
                if (item1.baseLineNo.trim().equals("0")) {
                    mainLines.add(item1);
                } else {
                    subLines.add(item1);
                }
                // The group count sums quantities over main and sub-lines alike.
                appleQty = appleQty + Integer.parseInt(item1.qty);
            }

            // For each main line in order, every sub-line whose trimmed baseLineNo equals its
            // trimmed lineNo is gathered; for main lineNo "3", sub-lines with baseLineNo "3" join
            // it in one combinedItem, and a main line with none becomes a plain item.
            Iterator<CartItemEntity> itrMainLine = mainLines.iterator();
            while (itrMainLine.hasNext()) {
                mainLine = itrMainLine.next();
                String mainPartNo = mainLine.lineNo;
                List<CartItemEntity> mainLineWithSubLines = new ArrayList<CartItemEntity>();

                Iterator<CartItemEntity> itrSubLine = subLines.iterator();
                while (itrSubLine.hasNext()) {
                    subLine = itrSubLine.next();
                    String subPartToMainNo = subLine.baseLineNo;
                    if (mainPartNo.trim().equals(subPartToMainNo.trim())) {
                        // The flag marks the sub-line as placed so the pass below does not emit it
                        // again; two main lines sharing a lineNo would each collect the same
                        // sub-line.
                        subLine.isAttached = true;
                        mainLineWithSubLines.add(subLine);
                    }
                }

                if (mainLineWithSubLines.size() == 0) {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "item";
                    cartListItem.item = mainLine;
                    appleItems.add(cartListItem);
                } else {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "combinedItem";
                    // Inserting at index 0 keeps the main line first in combinedItems, ahead of
                    // its sub-lines.
                    mainLineWithSubLines.add(0, mainLine);
                    cartListItem.combinedItems = mainLineWithSubLines;
                    appleItems.add(cartListItem);
                }

            }

            // Sub-lines whose baseLineNo matches no main line are added after all main entries as
            // plain items, so none is dropped.
            Iterator<CartItemEntity> itrSubLine1 = subLines.iterator();
            while (itrSubLine1.hasNext()) {
                subLine = itrSubLine1.next();
                if (!subLine.isAttached) {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "item";
                    cartListItem.item = subLine;
                    appleItems.add(cartListItem);
                }
            }

            CartListItemEntity group = new CartListItemEntity();
            group.itemType = "groupBar";
            group.barText = cart.appleGroupName;
            // The count is by quantity, not by row: a main line of qty 1 with a sub-line of qty 2
            // shows "3" over a single combinedItem.
            group.barCount = String.valueOf(appleQty);

            listItems.add(group);
            int i = 0;
            int itemsCount = appleItems.size();
            for (i = 0; i < itemsCount; i++) {
                CartListItemEntity aItem = appleItems.get(i);
                if (i == itemsCount - 1) {
                    aItem.isLastInGroup = true;
                } else {
                    aItem.isLastInGroup = false;
                }
                listItems.add(aItem);
            }
        }

        // Built the same way as the apple group, except each line receives the full list of
        // service SKUs instead of just the first one.
        if (cart.hpe.size() > 0) {
            List<CartListItemEntity> hpeItems = new ArrayList<CartListItemEntity>();
            List<CartItemEntity> hpemainLines = new ArrayList<CartItemEntity>();
            List<CartItemEntity> hpesubLines = new ArrayList<CartItemEntity>();
            CartItemEntity hpemainLine;
            CartItemEntity hpesubLine;
            int hpeQty = 0;
            for (CartItemEntity item1 : cart.hpe) {
                List<String> serviceSkuNoList = parseServiceSkuNoList(cart.allAvailableService, item1.skuNo);
                // Only a non-empty list replaces serviceSkuNoList; otherwise the line keeps its
                // existing value.
                if (serviceSkuNoList != null && serviceSkuNoList.size() > 0)
                    item1.serviceSkuNoList = serviceSkuNoList;
                if (item1.baseLineNo.trim().equals("0")) {
                    hpemainLines.add(item1);
                } else {
                    hpesubLines.add(item1);
                }
                hpeQty = hpeQty + Integer.parseInt(item1.qty);
            }

            // Same pairing as the apple group: sub-lines are matched to a main line by trimmed
            // baseLineNo against lineNo.
            Iterator<CartItemEntity> itrMainLine1 = hpemainLines.iterator();
            while (itrMainLine1.hasNext()) {
                hpemainLine = itrMainLine1.next();
                String mainPartNo = hpemainLine.lineNo;
                List<CartItemEntity> mainLineWithSubLines = new ArrayList<CartItemEntity>();

                Iterator<CartItemEntity> itrSubLine = hpesubLines.iterator();
                while (itrSubLine.hasNext()) {
                    hpesubLine = itrSubLine.next();
                    String subPartToMainNo = hpesubLine.baseLineNo;
                    if (mainPartNo.trim().equals(subPartToMainNo.trim())) {
                        hpesubLine.isAttached = true;
                        mainLineWithSubLines.add(hpesubLine);
                    }
                }

                if (mainLineWithSubLines.size() == 0) {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "item";
                    cartListItem.item = hpemainLine;
                    hpeItems.add(cartListItem);
                } else {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "combinedItem";
                    mainLineWithSubLines.add(0, hpemainLine);
                    cartListItem.combinedItems = mainLineWithSubLines;
                    hpeItems.add(cartListItem);
                }
            }

            // Unmatched hpe sub-lines are appended last, after every main entry.
            Iterator<CartItemEntity> itrSubLine1 = hpesubLines.iterator();
            while (itrSubLine1.hasNext()) {
                hpesubLine = itrSubLine1.next();
                if (!hpesubLine.isAttached) {
                    CartListItemEntity cartListItem = new CartListItemEntity();
                    cartListItem.itemType = "item";
                    cartListItem.item = hpesubLine;
                    hpeItems.add(cartListItem);
                }
            }

            CartListItemEntity group = new CartListItemEntity();
            group.itemType = "groupBar";
            group.barText = cart.hpeGroupName;
            group.barCount = String.valueOf(hpeQty);

            listItems.add(group);
            int i = 0;
            int itemsCount = hpeItems.size();
            for (i = 0; i < itemsCount; i++) {
                CartListItemEntity aItem = hpeItems.get(i);
                if (i == itemsCount - 1) {
                    aItem.isLastInGroup = true;
                } else {
                    aItem.isLastInGroup = false;
                }
                listItems.add(aItem);
            }
        }

        // Licenses are listed flat like products, with no main/sub pairing and no service lookup.
        int itemQty = 0;
        if (cart.licenses.size() > 0) {
            List<CartListItemEntity> licensesItems = new ArrayList<CartListItemEntity>();
            for (CartItemEntity item : cart.licenses) {
                CartListItemEntity cartListItem = new CartListItemEntity();
                cartListItem.itemType = "item";
                cartListItem.item = item;
                licensesItems.add(cartListItem);
                itemQty = itemQty + Integer.parseInt(item.qty);
            }

            CartListItemEntity group = new CartListItemEntity();
            group.itemType = "groupBar";
            group.barText = cart.licensesGroupName;
            group.barCount = String.valueOf(itemQty);

            listItems.add(group);
            int i = 0;
            int itemsCount = licensesItems.size();
            for (i = 0; i < itemsCount; i++) {
                CartListItemEntity aItem = licensesItems.get(i);
                if (i == itemsCount - 1) {
                    aItem.isLastInGroup = true;
                } else {
                    aItem.isLastInGroup = false;
                }
                listItems.add(aItem);
            }
        }
        // Empty when all four groups are empty.
        return listItems;
    }

    // get the shopping cart data
    public static CartDataEntity parseCartData(JSONObject json, String key) throws JSONException {
        // getJSONObject throws JSONException when the key is missing or not an object. Gson first
        // fills the whole entity, including partAvails; each group's line list is then replaced
        // below.
        CartDataEntity cartData = null;
        JSONObject subJSON;
        JSONObject regularLines;
        try {
            subJSON = json.getJSONObject(key);

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            cartData = gson.fromJson(subJSON.toString(), CartDataEntity.class);

            // partAvails comes from the Gson pass and must be non-null whenever a group has
            // "lines", because parseCartLines calls size() on it.
            if (subJSON.has("regGroup")) {
                regularLines = subJSON.getJSONObject("regGroup");

                if (regularLines.has("groupName")) {
                    String productsGroupName = regularLines.getString("groupName");
                    // A missing or empty groupName leaves the value already in the entity
                    // untouched.
                    if (!StringUtil.isEmpty(productsGroupName)) {
                        cartData.productsGroupName = productsGroupName;
                    }
                }

                if (regularLines.has("lines")) {
                    JSONArray linesArray = regularLines.getJSONArray("lines");
                    // Replaces whatever Gson put in products with lines carrying the group tag and
                    // availability details.
                    cartData.products = (parseCartLines(linesArray, cartData.partAvails, "regGroup"));
                }
            }

            // Handled exactly like regGroup; an absent group leaves the apple field as Gson set
            // it.
            if (subJSON.has("appleGroup")) {

                regularLines = subJSON.getJSONObject("appleGroup");

                if (regularLines.has("groupName")) {
                    String appleGroupName = regularLines.getString("groupName");
                    if (!StringUtil.isEmpty(appleGroupName)) {
                        cartData.appleGroupName = appleGroupName;
                    }
                }

                if (regularLines.has("lines")) {
                    JSONArray linesArray = regularLines.getJSONArray("lines");
                    cartData.apple = (parseCartLines(linesArray, cartData.partAvails, "appleGroup"));
                }
            }

            // swlGroup lines go into licenses, which parseCartListItems shows last.
            if (subJSON.has("swlGroup")) {

                regularLines = subJSON.getJSONObject("swlGroup");

                if (regularLines.has("groupName")) {
                    String licensesGroupName = regularLines.getString("groupName");
                    if (!StringUtil.isEmpty(licensesGroupName)) {
                        cartData.licensesGroupName = licensesGroupName;
                    }
                }

                if (regularLines.has("lines")) {
                    JSONArray linesArray = regularLines.getJSONArray("lines");
                    cartData.licenses = parseCartLines(linesArray, cartData.partAvails, "swlGroup");

                }
            }

            // The hpe lines are read last here, yet parseCartListItems shows them before licenses.
            if (subJSON.has("hpeGroup")) {

                regularLines = subJSON.getJSONObject("hpeGroup");

                if (regularLines.has("groupName")) {
                    String hpeGroupName = regularLines.getString("groupName");
                    if (!StringUtil.isEmpty(hpeGroupName)) {
                        cartData.hpeGroupName = hpeGroupName;
                    }
                }

                if (regularLines.has("lines")) {
                    JSONArray linesArray = regularLines.getJSONArray("lines");
                    cartData.hpe = (parseCartLines(linesArray, cartData.partAvails, "hpeGroup"));
                }
            }
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged, so the caller never receives a partly
            // built cart.
            e.printStackTrace();
            throw e;
        }

        return cartData;
    }

}
