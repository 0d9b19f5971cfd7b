// Stands in for the company's server: the cart of the signed-in customer, its saved-for-later list, its end
// customer and the services added to its lines, computed from the state (seed keys carts, savedForLater, services,
// endUsers) and the products and warehouses of the seed. Every cart request may carry the page's unsent edits as
// repeated lineQtyLoc=lineNo_qty_locNo, applied first.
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Carts {
	private static final String[][] GROUPS = {{"regGroup", "Products"}, {"appleGroup", "Apple"}, {"swlGroup", "Licenses"},
			{"hpeGroup", "Hewlett Packard Enterprise"}};
	private final StandInServer server;

	Carts(StandInServer server) {
		this.server = server;
		put("getCartData", call -> cart(call, () -> { }));
		put("addToCart", this::addToCart);
		put("updateCart", call -> cart(call, () -> { }));
		put("deleteLines", call -> cart(call, () -> removeLines(custNo(call), call.all("lineNo"))));
		put("addSavedForLater", call -> cart(call, () -> saved(custNo(call)).addAll(removeLines(custNo(call), call.all("lineNo")))));
		put("getSavedForLater", call -> ok(object("savedItems", savedItems(custNo(call)))));
		put("moveToCart", call -> moveToCart(call, true));
		put("removeSavedForLater", call -> moveToCart(call, false));
		put("getEndUsers", call -> ok(page(call, endUsers(custNo(call)), "euName", "endUsers")));
		put("selectEndUser", call -> endUser(call.get("euNo"), custNo(call)) == null ? fail("There is no end customer #" + call.get("euNo") + ".")
				: cart(call, () -> info(custNo(call)).put("euNo", call.get("euNo"))));
		put("clearEndUser", call -> cart(call, () -> info(custNo(call)).remove("euNo")));
		put("addService", call -> addServices(call, Arrays.asList(call.get("skuNos").split(","))));
		put("addAppleCare", call -> addServices(call, List.of(call.get("skuNo"))));
	}

	private void put(String method, StandInServer.Endpoint endpoint) {
		server.endpoints.put(MOBILE + "newCart.do?method=" + method, signedIn(endpoint));
	}

	static String custNo(Call call) {
		return str(call.session.account, "custNo");
	}

	/** Applies the page's edits, then the request's own change, and answers the cart. */
	private Object cart(Call call, Runnable change) {
		edits(call);
		change.run();
		return ok(object("cartData", cartData(custNo(call))));
	}

	void edits(Call call) {
		for (String edit : call.all("lineQtyLoc")) {
			String[] parts = edit.split("_");
			Object line = parts.length == 3 ? find(lines(custNo(call)), "lineNo", parts[0]) : null;
			if (line != null && number(parts[1]) > 0) {
				map(line).put("qty", parts[1]);
				map(line).put("fromLocNo", parts[2]);
			}
		}
	}

	/** Each quickAdd is skuNo_qty_locNo; a known product is added (to its line from that warehouse, if any). */
	private Object addToCart(Call call) {
		String custNo = custNo(call);
		List<String> refused = new ArrayList<>();
		for (String quickAdd : call.all("quickAdd")) {
			String[] parts = quickAdd.split("_");
			int qty = parts.length < 3 ? 0 : number(parts[parts.length - 2]);
			String skuNo = parts.length < 3 ? quickAdd : quickAdd.substring(0, quickAdd.length() - parts[parts.length - 1].length() - parts[parts.length - 2].length() - 2);
			if (qty <= 0 || !map(server.state.get("products")).containsKey(skuNo)) {
				refused.add(skuNo);
			} else {
				addLine(custNo, skuNo, qty, parts[parts.length - 1].isEmpty() ? "0" : parts[parts.length - 1], "0");
			}
		}
		String message = refused.isEmpty() ? "" : "These items could not be added to your cart: " + String.join(", ", refused) + ".";
		return ok(object("cartData", cartData(custNo), "message", message));
	}

	/** Adds qty to the cart's line of this product from this warehouse under this base line, or a new line numbered above the cart's and saved lines. */
	public void addLine(String custNo, String skuNo, int qty, String locNo, String baseLineNo) {
		int last = 0;
		for (Object line : lines(custNo)) {
			if (str(line, "skuNo").equals(skuNo) && fromLocNo(line).equals(locNo) && baseLineNo(line).equals(baseLineNo)) {
				map(line).put("qty", String.valueOf(number(str(line, "qty")) + qty));
				return;
			}
			last = Math.max(last, number(str(line, "lineNo")));
		}
		for (Object line : saved(custNo)) {
			last = Math.max(last, number(str(line, "lineNo")));
		}
		lines(custNo).add(object("lineNo", String.valueOf(last + 1), "skuNo", skuNo, "qty", String.valueOf(qty), "fromLocNo", locNo,
				"baseLineNo", baseLineNo));
	}

	/** Takes the lines out of the cart, with the services attached to them. */
	private List<Object> removeLines(String custNo, List<String> lineNos) {
		List<Object> removed = new ArrayList<>();
		lines(custNo).removeIf(line -> (lineNos.contains(str(line, "lineNo")) || lineNos.contains(baseLineNo(line))) && removed.add(line));
		return removed;
	}

	/** Moves a saved line back into the cart (or just drops it); answers the saved list. */
	private Object moveToCart(Call call, boolean toCart) {
		Object line = find(saved(custNo(call)), "lineNo", call.get("lineNo"));
		if (line == null) {
			return fail("This item is no longer in your saved list.");
		}
		saved(custNo(call)).remove(line);
		if (toCart) {
			addLine(custNo(call), str(line, "skuNo"), number(str(line, "qty")), fromLocNo(line), "0");
		}
		return ok(object("savedItems", savedItems(custNo(call))));
	}

	/** The services (AppleCare+, support packs) of the base line's product, each added once a unit of it. */
	private Object addServices(Call call, List<String> skuNos) {
		String custNo = custNo(call);
		edits(call);
		Object base = find(lines(custNo), "lineNo", call.get("baseLineNo"));
		if (base == null) {
			return fail("This line is no longer in your cart.");
		}
		List<Object> offered = list(map(server.state.get("services")).get(str(base, "skuNo")));
		for (String skuNo : skuNos) {
			if (!offered.contains(skuNo.trim())) {
				return fail("Item " + skuNo + " is not a service of item " + str(base, "skuNo") + ".");
			}
		}
		for (String skuNo : skuNos) {
			addLine(custNo, skuNo.trim(), number(str(base, "qty")), fromLocNo(base), str(base, "lineNo"));
		}
		return ok(object("cartData", cartData(custNo)));
	}

	/** The lines of a customer's cart, as kept in the state ({lineNo, skuNo, qty, fromLocNo?, baseLineNo?}). */
	public List<Object> lines(String custNo) {
		return perCustomer("carts", custNo, new ArrayList<>());
	}

	/** The lines saved for later, kept like the cart's. */
	public List<Object> saved(String custNo) {
		return perCustomer("savedForLater", custNo, new ArrayList<>());
	}

	/** What the server keeps about the cart besides its lines: euNo, collectedEu, po. */
	public Map<String, Object> info(String custNo) {
		return perCustomer("cartInfo", custNo, new LinkedHashMap<>());
	}

	@SuppressWarnings("unchecked")
	private <T> T perCustomer(String key, String custNo, T empty) {
		return (T) map(server.state.computeIfAbsent(key, k -> new LinkedHashMap<>())).computeIfAbsent(custNo, k -> empty);
	}

	public List<Object> endUsers(String custNo) {
		return list(map(server.state.get("endUsers")).get(custNo));
	}

	public Map<String, Object> endUser(String euNo, String custNo) {
		Object endUser = find(endUsers(custNo), "euNo", euNo);
		return endUser == null ? null : map(endUser);
	}

	public Map<String, Object> product(Object line) {
		return map(map(server.state.get("products")).get(str(line, "skuNo")));
	}

	/** The cart asks for the end customer when a product needs one and none is chosen nor given. */
	public boolean needsEndUser(String custNo) {
		return lines(custNo).stream().anyMatch(line -> Boolean.TRUE.equals(product(line).get("isNeedEndUser")));
	}

	/** cartData as the app's JSONParserUtil.parseCartData reads it: groups of lines, partAvails, totals, end customer. */
	public Map<String, Object> cartData(String custNo) {
		Map<String, Object> cart = new LinkedHashMap<>();
		List<Object> partAvails = new ArrayList<>();
		List<Object> services = new ArrayList<>();
		for (String[] group : GROUPS) {
			List<Object> groupLines = new ArrayList<>();
			for (Object line : lines(custNo)) {
				Map<String, Object> product = product(line);
				if ((str(product, "group").isEmpty() ? "regGroup" : str(product, "group")).equals(group[0])) {
					groupLines.add(cartLine(line));
					partAvails.add(avails(str(line, "skuNo"), product));
					List<Object> offered = list(map(server.state.get("services")).get(str(line, "skuNo")));
					if (!offered.isEmpty()) {
						services.add(object("deviceSkuNo", str(line, "skuNo"), "serviceSkuList", offered));
					}
				}
			}
			if (!groupLines.isEmpty()) {
				cart.put(group[0], object("groupName", group[1], "lines", groupLines));
			}
		}
		String sum = total(lines(custNo)).toPlainString();
		Map<String, Object> info = info(custNo);
		Map<String, Object> endUser = endUser(str(info, "euNo"), custNo);
		boolean needsEndUser = needsEndUser(custNo);
		cart.put("partAvails", partAvails);
		cart.put("summaryInfo", object("totalItems", String.valueOf(lines(custNo).stream().mapToInt(line -> number(str(line, "qty"))).sum()),
				"rsTotal", sum, "euTotal", sum));
		cart.put("checkoutInfo", object("euRequired", needsEndUser && endUser == null && !info.containsKey("collectedEu") ? "Y" : "N",
				"checkoutMsg", ""));
		cart.put("shoppingInfo", object("endUser", endUser, "billTo", custNo));
		if (info.containsKey("collectedEu")) {
			cart.put("collectEuInfo", object("location", info.get("collectedEu")));
		}
		if (needsEndUser) {
			cart.put("collectEuInfoTips", "Some items in your cart need the end customer's name and address.");
			cart.put("collectEuInfoOptOut", "N");
		}
		cart.put("showEuPrice", "Y");
		cart.put("allAvailableService", services);
		return cart;
	}

	private Map<String, Object> cartLine(Object line) {
		Map<String, Object> product = product(line);
		int qty = number(str(line, "qty"));
		String price = str(product, "price");
		String extended = new BigDecimal(price).multiply(BigDecimal.valueOf(qty)).setScale(2).toPlainString();
		return object("lineNo", str(line, "lineNo"), "skuNo", str(line, "skuNo"), "fromLocNo", fromLocNo(line),
				"imageName", str(product, "imageName"), "mfgName", str(product, "mfgName"), "mfgPartNo", str(product, "mfgPartNo"),
				"shortDescription", str(product, "shortDescription"), "gridPrice", price, "netPrice", price, "euMarkup", "0",
				"euNetPrice", price, "qty", String.valueOf(qty), "extendedPrice", extended, "euExtendedPrice", extended,
				"MSRP", str(product, "MSRP"), "showAvail", "true", "spaExpireDate", "", "promotion", "", "baseLineNo", baseLineNo(line));
	}

	/** savedItems: {lines, partAvails}, the lines shaped as the cart's. */
	private Map<String, Object> savedItems(String custNo) {
		List<Object> lines = new ArrayList<>();
		List<Object> partAvails = new ArrayList<>();
		for (Object line : saved(custNo)) {
			lines.add(cartLine(line));
			partAvails.add(avails(str(line, "skuNo"), product(line)));
		}
		return object("lines", lines, "partAvails", partAvails);
	}

	public BigDecimal total(List<Object> lines) {
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (Object line : lines) {
			total = total.add(new BigDecimal(str(product(line), "price")).multiply(BigDecimal.valueOf(number(str(line, "qty")))));
		}
		return total;
	}

	/** A product's stock in each warehouse of the seed (WareHouseDetail). */
	public Map<String, Object> avails(String skuNo, Map<String, Object> product) {
		List<Object> regular = new ArrayList<>();
		int sum = 0;
		for (Object warehouse : list(server.state.get("warehouses"))) {
			String qty = str(product.get("avail"), str(warehouse, "locNo"));
			qty = qty.isEmpty() ? "0" : qty;
			sum += Integer.parseInt(qty);
			regular.add(object("locNo", str(warehouse, "locNo"), "warehouseName", str(warehouse, "shortName"), "availQty", qty,
					"boQty", "0", "onOrderQty", "0", "city", str(warehouse, "city"), "state", str(warehouse, "state"), "skuNo", skuNo));
		}
		return object("skuNo", skuNo, "availQty", String.valueOf(sum), "onOrderQty", "0", "boQty", "0",
				"regularAvails", regular, "virtualAvails", new ArrayList<>());
	}

	/** A page of a list searched by the field filter in name, sorted by name: {resultKey, totalSize, listKey}. */
	public static Map<String, Object> page(Call call, List<Object> all, String filter, String listKey) {
		String name = filter.equals("euName") ? "euName" : "locName1";
		List<Object> found = new ArrayList<>();
		for (Object item : all) {
			if ((str(item, name) + " " + str(item, "locName2")).toLowerCase().contains(call.get(filter).toLowerCase())) {
				found.add(item);
			}
		}
		Comparator<Object> byName = Comparator.comparing(item -> str(item, name).toLowerCase());
		found.sort(call.get("sortDirection").equalsIgnoreCase("DESC") ? byName.reversed() : byName);
		int begin = Math.min(number(call.get("begin")), found.size());
		int offset = call.get("offset").isEmpty() ? 30 : number(call.get("offset"));
		return object("resultKey", listKey + found.size(), "totalSize", String.valueOf(found.size()),
				listKey, found.subList(begin, Math.min(begin + offset, found.size())));
	}

	public static Object find(List<Object> items, String key, String value) {
		for (Object item : items) {
			if (str(item, key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String fromLocNo(Object line) {
		return str(line, "fromLocNo").isEmpty() ? "0" : str(line, "fromLocNo");
	}

	static String baseLineNo(Object line) {
		return str(line, "baseLineNo").isEmpty() ? "0" : str(line, "baseLineNo");
	}
}
