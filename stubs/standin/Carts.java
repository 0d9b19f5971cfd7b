// Stands in for the company's server: the cart of the signed-in customer (getCartData), computed from
// the cart lines in the state and the products and warehouses of the seed.
package standin;

import static standin.StandInServer.MOBILE;
import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.object;
import static standin.StandInServer.ok;
import static standin.StandInServer.signedIn;
import static standin.StandInServer.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Carts {
	private static final String[][] GROUPS = {{"regGroup", "Products"}, {"appleGroup", "Apple"}, {"swlGroup", "Licenses"},
			{"hpeGroup", "Hewlett Packard Enterprise"}};
	private final StandInServer server;

	Carts(StandInServer server) {
		this.server = server;
		server.endpoints.put(MOBILE + "newCart.do?method=getCartData",
				signedIn(call -> ok(object("cartData", cartData(str(call.session.account, "custNo"))))));
	}

	/** The lines of a customer's cart, as kept in the state ({lineNo, skuNo, qty, baseLineNo?}). */
	public List<Object> lines(String custNo) {
		return list(map(server.state.computeIfAbsent("carts", k -> new LinkedHashMap<>())).computeIfAbsent(custNo, k -> new ArrayList<>()));
	}

	/** cartData as the app's JSONParserUtil.parseCartData reads it: groups of lines, partAvails, totals. */
	public Map<String, Object> cartData(String custNo) {
		Map<String, Object> cart = new LinkedHashMap<>();
		List<Object> partAvails = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		int items = 0;
		for (String[] group : GROUPS) {
			List<Object> groupLines = new ArrayList<>();
			for (Object line : lines(custNo)) {
				String skuNo = str(line, "skuNo");
				Map<String, Object> product = map(map(server.state.get("products")).get(skuNo));
				if (!(str(product, "group").isEmpty() ? "regGroup" : str(product, "group")).equals(group[0])) {
					continue;
				}
				int qty = Integer.parseInt(str(line, "qty"));
				String price = str(product, "price");
				String extended = new BigDecimal(price).multiply(BigDecimal.valueOf(qty)).setScale(2).toPlainString();
				groupLines.add(object("lineNo", str(line, "lineNo"), "skuNo", skuNo, "fromLocNo", "0",
						"imageName", str(product, "imageName"), "mfgName", str(product, "mfgName"), "mfgPartNo", str(product, "mfgPartNo"),
						"shortDescription", str(product, "shortDescription"), "gridPrice", price, "netPrice", price, "euMarkup", "0",
						"euNetPrice", price, "qty", String.valueOf(qty), "extendedPrice", extended, "euExtendedPrice", extended,
						"MSRP", str(product, "MSRP"), "showAvail", "true", "spaExpireDate", "", "promotion", "",
						"baseLineNo", str(line, "baseLineNo").isEmpty() ? "0" : str(line, "baseLineNo")));
				partAvails.add(avails(skuNo, product));
				total = total.add(new BigDecimal(extended));
				items += qty;
			}
			if (!groupLines.isEmpty()) {
				cart.put(group[0], object("groupName", group[1], "lines", groupLines));
			}
		}
		String sum = total.setScale(2).toPlainString();
		cart.put("partAvails", partAvails);
		cart.put("summaryInfo", object("totalItems", String.valueOf(items), "rsTotal", sum, "euTotal", sum));
		cart.put("checkoutInfo", object("euRequired", "false", "checkoutMsg", ""));
		cart.put("allAvailableService", new ArrayList<>());
		return cart;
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
}
