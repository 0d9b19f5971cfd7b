// Stands in for the company's server: the product catalogue (search and its facets, the suggestion
// servlet, categories, vendor configurator categories, details, images, price details, stock per
// warehouse, promotions, recommended and related products, products by SKU) and the home page's
// advert links, all computed from the seed's products and the caller's price type; one placeholder picture
// under each product picture and vendor icon name.
package standin;

import static standin.StandInServer.MOBILE;
import static standin.StandInServer.fail;
import static standin.StandInServer.html;
import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.object;
import static standin.StandInServer.ok;
import static standin.StandInServer.signedIn;
import static standin.StandInServer.str;

import standin.StandInServer.Call;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Products {
	private final StandInServer server;

	Products(StandInServer server) {
		this.server = server;
		String product = MOBILE + "product.do?method=";
		server.endpoints.put(product + "search", signedIn(this::search));
		server.endpoints.put("/suggestion/CatServlet", this::suggest);
		server.endpoints.put(product + "getCategories", signedIn(call -> ok(server.state.get("productFamilies"))));
		server.endpoints.put(product + "getVendConfigCats", signedIn(call -> ok(vendConfigCats())));
		server.endpoints.put(product + "getDetails", signedIn(this::details));
		server.endpoints.put(product + "getImages", signedIn(this::images));
		server.endpoints.put(product + "getPriceDetails", signedIn(this::priceDetails));
		server.endpoints.put(product + "getWarehouseDetails", signedIn(this::warehouseDetails));
		server.endpoints.put(product + "getProductsBySkuNos", signedIn(call -> ok(result(call, known(call.all("skuNo")), 0, 0))));
		server.endpoints.put(product + "getWeeklyPromotions", signedIn(call -> ok(result(call, skus(p -> p.containsKey("originalPrice")), 0, 0))));
		server.endpoints.put(product + "getRecommondProducts", signedIn(call -> ok(result(call, skus(p -> p.containsKey("recommended")), 0, 0))));
		server.endpoints.put(product + "getRelatedProducts", signedIn(call -> ok(result(call,
				known(strings(map(map(product(call.get("skuNo"))).get("related")).get(call.get("type")))), 0, 0))));
		server.endpoints.put(MOBILE + "account.do?method=getAdvUrls", signedIn(call -> ok(advUrls())));
		server.endpoints.put("/web/solutions.jsp", call -> "<html><head><title>Solutions</title></head><body><p>"
				+ html(str(server.state.get("solutions"), call.get("name"))) + "</p></body></html>");
		for (Object p : products().values()) {
			server.endpoints.put("/img/" + str(p, "imageName"), Products::picture);
			for (Object name : map(p).containsKey("images") ? list(map(p).get("images")) : List.of(str(p, "imageName"))) {
				server.endpoints.put("/img/big/" + name, Products::picture);
			}
		}
		for (Object vendor : list(server.state.get("vendConfigCats"))) {
			server.endpoints.put(str(vendor, "iconUrl"), Products::picture);
		}
	}

	/** The one placeholder picture (picture.png beside this class) served under each picture name that the answers give. */
	static byte[] picture(Call call) throws IOException {
		try (InputStream in = Products.class.getResourceAsStream("picture.png")) {
			return in.readAllBytes();
		}
	}

	private Map<String, Object> products() {
		return map(server.state.get("products"));
	}

	/** The seed's product, null when there is none with this SKU. */
	public Map<String, Object> product(String skuNo) {
		Object product = products().get(skuNo);
		return product == null ? null : map(product);
	}

	private List<String> skus(Predicate<Map<String, Object>> test) {
		List<String> skus = new ArrayList<>();
		for (String skuNo : products().keySet()) {
			if (test.test(product(skuNo))) {
				skus.add(skuNo);
			}
		}
		return skus;
	}

	private List<String> known(List<String> skuNos) {
		List<String> skus = new ArrayList<>();
		for (String skuNo : skuNos) {
			if (product(skuNo.trim()) != null && !skus.contains(skuNo.trim())) {
				skus.add(skuNo.trim());
			}
		}
		return skus;
	}

	private static List<String> strings(Object value) {
		List<String> strings = new ArrayList<>();
		for (Object item : list(value)) {
			strings.add(String.valueOf(item));
		}
		return strings;
	}

	private static boolean flag(Map<String, Object> product, String key) {
		return Boolean.TRUE.equals(product.get(key));
	}

	/** Stock of a product in one warehouse, or in all of them when locNo is null. */
	private int stock(Map<String, Object> product, String locNo) {
		int sum = 0;
		for (Map.Entry<String, Object> avail : map(product.get("avail")).entrySet()) {
			if (locNo == null || locNo.equals(avail.getKey())) {
				sum += Integer.parseInt(String.valueOf(avail.getValue()));
			}
		}
		return sum;
	}

	/** The price type of the call, else the signed-in user's own. */
	private String spaType(Call call) {
		return call.get("spaType").isEmpty() ? str(server.accounts.userInfo(call.session).get("spaType"), "value") : call.get("spaType");
	}

	/** A seed price (its "price" or "originalPrice") for a price type: less that type's discount. */
	private BigDecimal price(Map<String, Object> product, String key, String spaType) {
		BigDecimal discount = new BigDecimal(str(map(server.state.get("priceTypes")).get(spaType), "discount").isEmpty() ? "0"
				: str(map(server.state.get("priceTypes")).get(spaType), "discount"));
		return new BigDecimal(str(product, key)).multiply(BigDecimal.valueOf(100).subtract(discount))
				.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}

	private static String money(BigDecimal amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	/** PriceVo: a product with an "originalPrice" is on promotion until its promotionExpireDate. */
	private Map<String, Object> priceVo(Map<String, Object> product, String spaType) {
		BigDecimal price = price(product, "price", spaType);
		boolean promotion = product.containsKey("originalPrice");
		BigDecimal original = promotion ? price(product, "originalPrice", spaType) : price;
		return object("priceDisplay", money(price), "originalPrice", money(original), "savedPrice", money(original.subtract(price)),
				"promotionExpireDate", str(product, "promotionExpireDate"), "isPromotion", promotion, "isCallPrice", false,
				"isValidPrice", "true");
	}

	/** ProductVo; preferredAvailQty is the stock in the warehouse searched, else in the user's preferred one. */
	private Map<String, Object> productVo(Call call, String skuNo) {
		Map<String, Object> p = product(skuNo);
		String locNo = call.get("locNo").isEmpty()
				? str(server.accounts.userInfo(call.session).get("prefference"), "warehouseLocNo") : call.get("locNo");
		int stock = stock(p, null);
		String availDisplay = flag(p, "swl") ? "Electronic delivery" : stock > 0 ? "In stock: " + stock : "Out of stock";
		return object("skuNo", skuNo, "mfgPartNo", str(p, "mfgPartNo"), "mfgName", str(p, "mfgName"),
				"shortDescription", str(p, "shortDescription"), "longDescription", str(p, "longDescription"),
				"marketComments", str(p, "marketComments"), "imageName", str(p, "imageName"), "UPC", str(p, "UPC"),
				"MSRP", money(new BigDecimal(str(p, "MSRP"))), "greenPart", flag(p, "greenPart"), "isGsaPart", flag(p, "isGsaPart"),
				"gsaNte", str(p, "gsaNte"), "isKit", p.containsKey("kit"), "isNeedEndUser", flag(p, "isNeedEndUser"),
				"preferredAvailQty", String.valueOf(stock(p, locNo)), "validPrice", "true",
				"avail", object("availDisplay", availDisplay, "isDDS", false, "isSWL", flag(p, "swl")),
				"price", priceVo(p, spaType(call)));
	}

	/** Every word of the keyword is in the product's SKU, part numbers, maker, description or UPC. */
	private boolean hasWords(String keyword, String skuNo, Map<String, Object> p) {
		String text = (skuNo + " " + str(p, "mfgPartNo") + " " + str(p, "mfgName") + " " + str(p, "shortDescription") + " "
				+ str(p, "UPC")).toLowerCase();
		for (String word : keyword.toLowerCase().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static boolean oneOf(List<String> values, String value) {
		List<String> wanted = new ArrayList<>(values);
		wanted.removeIf(String::isEmpty);
		return wanted.isEmpty() || wanted.contains(value);
	}

	/** The search's filters: keyword, family, category, vendors, configurator lines, stock, price, GSA, attributes. */
	private boolean matches(Call call, String skuNo, Map<String, Object> p) {
		String locNo = call.get("locNo").isEmpty() || call.get("locNo").equals("0") ? null : call.get("locNo");
		String spaType = spaType(call);
		if (!hasWords(call.get("keyword"), skuNo, p) || !oneOf(call.all("familyId"), str(p, "familyId"))
				|| !oneOf(call.all("catId"), str(p, "catId")) || !oneOf(call.all("vendorNos"), str(p, "vendNo"))
				|| !oneOf(call.all("vplNos"), str(p, "vplNo")) || !oneOf(call.all("pmCodes"), str(p, "pmCode"))
				|| call.get("available").equals("true") && stock(p, locNo) <= 0
				|| call.get("isGsaOnly").equals("true") && !flag(p, "isGsaPart")
				|| !call.get("priceFrom").isEmpty() && price(p, "price", spaType).compareTo(new BigDecimal(call.get("priceFrom"))) < 0
				|| !call.get("priceTo").isEmpty() && price(p, "price", spaType).compareTo(new BigDecimal(call.get("priceTo"))) > 0) {
			return false;
		}
		// the values chosen of one attribute are alternatives, different attributes must all hold
		Map<String, List<String>> chosen = new LinkedHashMap<>();
		for (String pair : call.all("attributeValuePair")) {
			String[] ids = pair.split(",");
			if (ids.length == 2) {
				chosen.computeIfAbsent(ids[0], k -> new ArrayList<>()).add(ids[1]);
			}
		}
		for (Map.Entry<String, List<String>> attribute : chosen.entrySet()) {
			if (!attribute.getValue().contains(str(p.get("attributes"), attribute.getKey()))) {
				return false;
			}
		}
		return true;
	}

	private Object search(Call call) {
		List<String> skus = new ArrayList<>();
		for (String skuNo : products().keySet()) {
			if (matches(call, skuNo, product(skuNo))) {
				skus.add(skuNo);
			}
		}
		Comparator<String> order = null;
		switch (call.get("sortField")) {
			case "sku_no":
			case "part_no":
				order = Comparator.naturalOrder();
				break;
			case "mfg_partno":
				order = Comparator.comparing(skuNo -> str(product(skuNo), "mfgPartNo"));
				break;
			case "vend_name":
				order = Comparator.comparing(skuNo -> str(product(skuNo), "mfgName"));
				break;
			case "avail_qty_compare":
				order = Comparator.comparing(skuNo -> stock(product(skuNo), null));
				break;
			case "reference_price":
				order = Comparator.comparing(skuNo -> new BigDecimal(str(product(skuNo), "price")));
				break;
			default:
				break;
		}
		if (order != null) {
			skus.sort(call.get("sortDirection").equals("1") ? order.reversed() : order);
		}
		int offset = Carts.number(call.get("offset"));
		int pageSize = Carts.number(str(server.state, "searchPageSize"));
		Map<String, Object> result = result(call, skus, Math.max(0, Carts.number(call.get("begin"))),
				offset <= 0 ? pageSize : Math.min(offset, pageSize));
		facets(result, skus);
		return ok(result);
	}

	/** SearchResultVo of one page of the SKUs; a size of 0 is a single page of all of them. */
	private Map<String, Object> result(Call call, List<String> skus, int begin, int size) {
		size = size > 0 ? size : Math.max(1, skus.size());
		List<Object> page = new ArrayList<>();
		for (String skuNo : skus.subList(Math.min(begin, skus.size()), Math.min(begin + size, skus.size()))) {
			page.add(productVo(call, skuNo));
		}
		return object("resultSize", String.valueOf(skus.size()), "totalPage", String.valueOf(Math.max(1, (skus.size() + size - 1) / size)),
				"currentPage", String.valueOf(begin / size + 1), "begin", String.valueOf(begin), "offset", String.valueOf(size),
				"keywords", call.get("keyword"), "productList", page);
	}

	/** The makers, families, categories and attribute values of all the SKUs found, with their counts. */
	private void facets(Map<String, Object> result, List<String> skus) {
		Map<String, Map<String, Object>> vendors = new LinkedHashMap<>();
		Map<String, Map<String, Object>> families = new LinkedHashMap<>();
		Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
		for (String skuNo : skus) {
			Map<String, Object> p = product(skuNo);
			count(vendors, str(p, "vendNo"), "vendNo", "vendName", str(p, "mfgName"));
			for (Object family : list(server.state.get("productFamilies"))) {
				if (str(family, "familyId").equals(str(p, "familyId"))) {
					count(families, str(p, "familyId"), "familyId", "familyDesc", str(family, "familyDesc"));
					for (Object cat : list(map(family).get("subCats"))) {
						if (str(cat, "catId").equals(str(p, "catId"))) {
							count(cats, str(p, "catId"), "catId", "catDesc", str(cat, "catDesc"));
						}
					}
				}
			}
		}
		List<Object> attributes = new ArrayList<>();
		for (Object attribute : list(server.state.get("productAttributes"))) {
			Map<String, Map<String, Object>> values = new LinkedHashMap<>();
			for (Object value : list(map(attribute).get("values"))) {
				for (String skuNo : skus) {
					if (str(value, "valueID").equals(str(product(skuNo).get("attributes"), str(attribute, "attrID")))) {
						count(values, str(value, "valueID"), "valueID", "attrValue", str(value, "attrValue"));
					}
				}
			}
			if (!values.isEmpty()) {
				attributes.add(object("attrID", str(attribute, "attrID"), "attrName", str(attribute, "attrName"),
						"values", new ArrayList<>(values.values())));
			}
		}
		result.put("vendFacet", new ArrayList<>(vendors.values()));
		result.put("familyFacet", new ArrayList<>(families.values()));
		result.put("catFacet", new ArrayList<>(cats.values()));
		result.put("attributes", attributes);
	}

	private static void count(Map<String, Map<String, Object>> facet, String id, String idName, String descName, String desc) {
		if (id.isEmpty()) {
			return;
		}
		facet.computeIfAbsent(id, k -> object(idName, id, descName, desc, "skuCount", "0"))
				.put("skuCount", String.valueOf(Integer.parseInt(str(facet.get(id), "skuCount")) + 1));
	}

	/**
	 * The suggestion servlet's script: s holds the key, then "key in category" for each category with
	 * products that match it, then their descriptions; c holds those categories' ids.
	 */
	private Object suggest(Call call) {
		String key = call.get("key").replace("\"", "").replace("\\", "");
		List<String> names = new ArrayList<>();
		List<String> cats = new ArrayList<>();
		List<String> found = new ArrayList<>();
		for (String skuNo : products().keySet()) {
			if (!key.isEmpty() && hasWords(key, skuNo, product(skuNo))) {
				found.add(skuNo);
				if (!cats.contains(str(product(skuNo), "catId"))) {
					cats.add(str(product(skuNo), "catId"));
				}
			}
		}
		if (!found.isEmpty()) {
			names.add(key);
			for (String catId : cats) {
				for (Object family : list(server.state.get("productFamilies"))) {
					for (Object cat : list(map(family).get("subCats"))) {
						if (str(cat, "catId").equals(catId)) {
							names.add(key + " in " + str(cat, "catDesc"));
						}
					}
				}
			}
			for (String skuNo : found.subList(0, Math.min(5, found.size()))) {
				names.add(str(product(skuNo), "shortDescription"));
			}
		}
		return "s=\"[" + quoted(names) + "]\";c=\"[" + quoted(cats) + "]\";";
	}

	private static String quoted(List<String> items) {
		StringBuilder text = new StringBuilder();
		for (String item : items) {
			text.append(text.length() == 0 ? "" : ",").append("\\\"").append(item.replace("\"", "")).append("\\\"");
		}
		return text.toString();
	}

	private List<Object> vendConfigCats() {
		List<Object> vendors = new ArrayList<>();
		for (Object vendor : list(server.state.get("vendConfigCats"))) {
			Map<String, Object> copy = new LinkedHashMap<>(map(vendor));
			copy.put("iconUrl", server.baseUrl + str(vendor, "iconUrl"));
			vendors.add(copy);
		}
		return vendors;
	}

	private Map<String, Object> advUrls() {
		Map<String, Object> urls = new LinkedHashMap<>();
		for (String name : map(server.state.get("solutions")).keySet()) {
			urls.put(name, server.baseUrl + "/web/solutions.jsp?name=" + name);
		}
		return urls;
	}

	private Object notFound(Call call) {
		return fail("Product #" + call.get("skuNo") + " was not found.");
	}

	/** ProductDetailVo: the product, its attributes as a technote, related types, price types, GSA facts, kit parts. */
	private Object details(Call call) {
		Map<String, Object> p = product(call.get("skuNo"));
		if (p == null) {
			return notFound(call);
		}
		List<Object> specifications = new ArrayList<>();
		for (Object attribute : list(server.state.get("productAttributes"))) {
			for (Object value : list(map(attribute).get("values"))) {
				if (str(value, "valueID").equals(str(p.get("attributes"), str(attribute, "attrID")))) {
					specifications.add(object("attrName", str(attribute, "attrName"), "attrValue", str(value, "attrValue")));
				}
			}
		}
		List<Object> relatedTypes = new ArrayList<>();
		for (String type : map(p.get("related")).keySet()) {
			relatedTypes.add(object("name", type, "value", str(server.state.get("relatedTypes"), type)));
		}
		List<Object> kit = new ArrayList<>();
		for (String skuNo : known(strings(p.get("kit")))) {
			kit.add(productVo(call, skuNo));
		}
		Map<String, Object> userInfo = server.accounts.userInfo(call.session);
		return ok(object("product", productVo(call, call.get("skuNo")),
				"technotes", specifications.isEmpty() ? new ArrayList<>() : List.of(object("title", "Specifications", "attrList", specifications)),
				"relatedTypes", relatedTypes, "spaTypes", userInfo.get("spaTypes"),
				"spaType", object("name", str(map(server.state.get("priceTypes")).get(spaType(call)), "name"), "value", spaType(call)),
				"gsaInfo", map(p.get("gsaInfo")), "kitProducts", kit));
	}

	private Object images(Call call) {
		Map<String, Object> p = product(call.get("skuNo"));
		if (p == null) {
			return notFound(call);
		}
		return ok(object("imagePrefix", server.baseUrl + "/img/big/",
				"images", p.containsKey("images") ? p.get("images") : List.of(str(p, "imageName"))));
	}

	/** PriceDetailVo for a quantity (1 when none is given) and price type, with the rebates that apply to it. */
	private Object priceDetails(Call call) {
		Map<String, Object> p = product(call.get("skuNo"));
		if (p == null) {
			return notFound(call);
		}
		int qty = call.get("qty").isEmpty() ? 1 : Carts.number(call.get("qty"));
		if (qty <= 0) {
			return fail("Please enter a valid quantity.");
		}
		String spaType = spaType(call);
		List<Object> rebates = new ArrayList<>();
		for (Object rebate : list(p.get("rebates"))) {
			int max = Carts.number(str(rebate, "maxSPAQty"));
			if (str(rebate, "spaType").equals(spaType) && qty >= Carts.number(str(rebate, "minSPAQty")) && (max == 0 || qty <= max)) {
				rebates.add(rebate);
			}
		}
		String custNo = str(call.session.account, "custNo");
		return ok(object("soldToAccount", custNo + " " + str(server.accounts.userInfo(call.session), "custName"), "skuNo", call.get("skuNo"),
				"spaType", str(map(server.state.get("priceTypes")).get(spaType), "name"),
				"runDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), "qty", String.valueOf(qty),
				"price", priceVo(p, spaType), "rebates", rebates,
				"comments", "Extended price for " + qty + ": " + money(price(p, "price", spaType).multiply(BigDecimal.valueOf(qty)))));
	}

	/** WareHouseDetail: the stock per warehouse (as in the cart) with what is on order there and when it arrives. */
	private Object warehouseDetails(Call call) {
		Map<String, Object> p = product(call.get("skuNo"));
		if (p == null) {
			return notFound(call);
		}
		Map<String, Object> detail = server.carts.avails(call.get("skuNo"), p);
		int onOrder = 0;
		for (Object avail : list(detail.get("regularAvails"))) {
			List<Object> eta = list(map(p.get("eta")).get(str(avail, "locNo")));
			int qty = 0;
			for (Object arrival : eta) {
				qty += Carts.number(str(arrival, "qty"));
			}
			map(avail).put("ETA", eta);
			map(avail).put("onOrderQty", String.valueOf(qty));
			onOrder += qty;
		}
		detail.put("onOrderQty", String.valueOf(onOrder));
		return ok(detail);
	}
}
