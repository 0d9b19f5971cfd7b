// Stands in for the company's server: each user's favorite lists (folders of products) and the
// products in them, kept in the state under "favorites" (userID -> [{id, name, skuNos}]).
package standin;

import static standin.StandInServer.MOBILE;
import static standin.StandInServer.fail;
import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.object;
import static standin.StandInServer.ok;
import static standin.StandInServer.signedIn;
import static standin.StandInServer.str;

import standin.StandInServer.Call;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Favorites {
	private final StandInServer server;

	Favorites(StandInServer server) {
		this.server = server;
		server.endpoints.put(MOBILE + "product.do?method=getFavoriteCategories", signedIn(this::folders));
		server.endpoints.put(MOBILE + "account.do?method=addFavoriteCategory", signedIn(this::addFolder));
		server.endpoints.put(MOBILE + "account.do?method=updateFavoriteCategory", signedIn(this::renameFolder));
		server.endpoints.put(MOBILE + "account.do?method=deleteFavoriteCategory", signedIn(this::deleteFolder));
		server.endpoints.put(MOBILE + "product.do?method=getFavoriteProducts", signedIn(this::products));
		server.endpoints.put(MOBILE + "account.do?method=addToFavorite", signedIn(this::addProducts));
		server.endpoints.put(MOBILE + "account.do?method=deleteFavoriteProducts", signedIn(this::deleteProduct));
	}

	/** The favorite lists of the signed-in user ({id, name, skuNos}), changed in place. */
	private List<Object> userFolders(Call call) {
		return list(map(server.state.computeIfAbsent("favorites", k -> new LinkedHashMap<>()))
				.computeIfAbsent(str(call.session.account, "userID"), k -> new ArrayList<>()));
	}

	private Map<String, Object> folder(Call call, String id) {
		for (Object folder : userFolders(call)) {
			if (str(folder, "id").equals(id)) {
				return map(folder);
			}
		}
		return null;
	}

	private Object folders(Call call) {
		List<Object> answer = new ArrayList<>();
		for (Object folder : userFolders(call)) {
			answer.add(object("id", str(folder, "id"), "name", str(folder, "name")));
		}
		return ok(answer);
	}

	/** Null when the name may be used (not empty, no other list of the user has it), else the failure. */
	private Object nameRefusal(Call call, String name, String id) {
		if (name.isEmpty()) {
			return fail("Please enter a name for the favorite list.");
		}
		for (Object folder : userFolders(call)) {
			if (str(folder, "name").equalsIgnoreCase(name) && !str(folder, "id").equals(id)) {
				return fail("You already have a favorite list named " + name + ".");
			}
		}
		return null;
	}

	private Object addFolder(Call call) {
		String name = call.get("favoriteName");
		Object refusal = nameRefusal(call, name, null);
		if (refusal != null) {
			return refusal;
		}
		int id = 0;
		for (Object folders : map(server.state.get("favorites")).values()) {
			for (Object folder : list(folders)) {
				id = Math.max(id, Integer.parseInt(str(folder, "id")));
			}
		}
		userFolders(call).add(object("id", String.valueOf(id + 1), "name", name, "skuNos", new ArrayList<>()));
		return ok("The favorite list " + name + " was added.");
	}

	private Object renameFolder(Call call) {
		Map<String, Object> folder = folder(call, call.get("favoriteId"));
		String name = call.get("favoriteName");
		Object refusal = folder == null ? fail("This favorite list no longer exists.") : nameRefusal(call, name, str(folder, "id"));
		if (refusal != null) {
			return refusal;
		}
		folder.put("name", name);
		return ok("The favorite list was renamed to " + name + ".");
	}

	private Object deleteFolder(Call call) {
		Map<String, Object> folder = folder(call, call.get("favoriteId"));
		if (folder == null) {
			return fail("This favorite list no longer exists.");
		}
		userFolders(call).remove(folder);
		return ok("The favorite list " + str(folder, "name") + " was deleted.");
	}

	/**
	 * The products of a list as the search shows them (the products by SKU of Products), sorted by the
	 * sortField and sortDirection ("1" high to low).
	 */
	private Object products(Call call) throws Exception {
		Map<String, Object> folder = folder(call, call.get("id"));
		if (folder == null) {
			return fail("This favorite list no longer exists.");
		}
		List<String> skuNos = new ArrayList<>();
		for (Object skuNo : list(folder.get("skuNos"))) {
			skuNos.add(skuNo.toString());
		}
		Comparator<String> order = sort(call.get("sortField"));
		if (order != null) {
			skuNos.sort(call.get("sortDirection").equals("1") ? order.reversed() : order);
		}
		Call lookup = new Call();
		lookup.session = call.session;
		lookup.form.putAll(call.form);
		lookup.values.put("skuNo", skuNos);
		return server.endpoints.get(MOBILE + "product.do?method=getProductsBySkuNos").answer(lookup);
	}

	/** The order of a sortField of the app's settings (UserData.sortField); null for bestMatch: as added. */
	private Comparator<String> sort(String field) {
		Map<String, Object> products = map(server.state.get("products"));
		switch (field) {
		case "sku_no":
		case "part_no":
			return Comparator.naturalOrder();
		case "mfg_partno":
		case "vend_name":
			String key = field.equals("vend_name") ? "mfgName" : "mfgPartNo";
			return Comparator.comparing(skuNo -> str(products.get(skuNo), key));
		case "avail_qty_compare":
			return Comparator.comparing(skuNo -> {
				int avail = 0;
				for (Object qty : map(map(products.get(skuNo)).get("avail")).values()) {
					avail += Integer.parseInt(qty.toString());
				}
				return avail;
			});
		case "reference_price":
			return Comparator.comparing(skuNo -> new BigDecimal(str(products.get(skuNo), "price")));
		default:
			return null;
		}
	}

	/** Adds one or more products (a repeated skuNo) to a list; one already in it stays once. */
	private Object addProducts(Call call) {
		Map<String, Object> folder = folder(call, call.get("favoriteId"));
		if (folder == null) {
			return fail("This favorite list no longer exists.");
		}
		if (call.all("skuNo").isEmpty()) {
			return fail("Please choose a product.");
		}
		for (String skuNo : call.all("skuNo")) {
			if (!map(server.state.get("products")).containsKey(skuNo.trim())) {
				return fail("There is no product SKU# " + skuNo + ".");
			}
		}
		List<Object> skuNos = list(folder.get("skuNos"));
		for (String skuNo : call.all("skuNo")) {
			if (!skuNos.contains(skuNo.trim())) {
				skuNos.add(skuNo.trim());
			}
		}
		return ok("The product was added to your favorite list " + str(folder, "name") + ".");
	}

	private Object deleteProduct(Call call) {
		Map<String, Object> folder = folder(call, call.get("favoriteId"));
		if (folder == null || !list(folder.get("skuNos")).remove(call.get("skuNo"))) {
			return fail("This product is not in the favorite list " + call.get("favoriteName") + ".");
		}
		return ok("The product was removed from your favorite list " + str(folder, "name") + ".");
	}
}
