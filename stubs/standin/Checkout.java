// Stands in for the company's server: the checkout of the signed-in customer's cart. The end customer's details
// collected for it, the purchase order being filled (kept with the cart until it is submitted or saved as a quote),
// its ship-to lists and contacts (seed keys shipTos, endUsers, addressBook), special handlings (specialHandles), ship
// methods and payment terms, and the POs and quotes it makes, kept with the customer's orders (seed key orders, as
// Orders reads them). The quote e-mails sent are kept in the state's quoteMails: {cpoId, receiver, ccToSender, isEuQuote}.
package standin;

import static standin.Carts.custNo;
import static standin.Carts.find;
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
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Checkout {
	/** The payment terms paid by credit card (the app's HashCode.getCardType). */
	private static final List<String> CARD_TERMS = List.of("MV", "AE", "DVR");
	/** Request fields kept on the PO as they come: {field, poInfo key}. */
	private static final String[][] FIELDS = {{"poNo", "poNo"}, {"euPoNo", "euPoNo"}, {"euExpense", "euExpense"},
			{"pickUpOrderContactEmail", "pickUpOrderContactEmail"}, {"packingSlipComment", "packingSlipComment"},
			{"shippingLabelComment", "shippingLabelComment"}, {"salesRepComment", "salesComments"}, {"freightAcct", "frtAccount"},
			{"shipToLocType", "shipLocType"}, {"cvvNo", "cvvNo"}, {"isGSA", "isGSA"}};
	private static final String[][] SHIP_TO = {{"shipToLocName1", "locName1"}, {"shipToLocName2", "locName2"},
			{"shipToAddress1", "address1"}, {"shipToAddress2", "address2"}, {"shipToCity", "city"}, {"shipToState", "state"},
			{"shipToZip", "zipCode"}, {"shipToCountry", "country"}};
	private static final String[][] COLLECTED = {{"companyName", "locName1", "cltEuLocName"}, {"address1", "address1", "cltEuAddr1"},
			{"address2", "address2", "cltEuAddr2"}, {"city", "city", "cltEuCity"}, {"state", "state", "cltEuState"},
			{"zip", "zipCode", "cltEuZipCode"}, {"country", "country", "cltEuCountry"}, {"name", "contactName", "cltEuContactName"},
			{"phoneNo", "phone", "cltEuContactPhone"}, {"email", "email", "cltEuContactMail"}};
	private final StandInServer server;
	private final Carts carts;

	Checkout(StandInServer server) {
		this.server = server;
		this.carts = server.carts;
		put("newCart.do?method=saveCollectedEUInfo", this::saveCollectedEUInfo);
		put("newCart.do?method=checkOutCart", this::checkOutCart);
		put("newCart.do?method=updatePoInfo", call -> withPo(call, po -> ok(poData(call, po))));
		put("newCart.do?method=submitPO", call -> withPo(call, po -> place(call, po, false)));
		put("newCart.do?method=saveQuote", call -> withPo(call, po -> place(call, po, true)));
		put("newCart.do?method=editQuote", this::editQuote);
		put("newCart.do?method=getResellersShipTo", call -> ok(Carts.page(call, shipTos(custNo(call)), "locName", "locations")));
		put("newCart.do?method=getEndUserLocations", call -> ok(Carts.page(call, list(map(carts.endUser(str(carts.info(custNo(call)), "euNo"),
				custNo(call))).get("locations")), "locName", "locations")));
		put("cart.do?method=getResellersShipto", call -> ok(object("locations", legacy(shipTos(custNo(call)), ""))));
		put("cart.do?method=getEndUsersShipto", call -> {
			Map<String, Object> endUser = carts.endUser(call.get("euNo"), custNo(call));
			return endUser == null ? fail("There is no end customer #" + call.get("euNo") + ".")
					: ok(object("locations", legacy(list(endUser.get("locations")), str(endUser, "euName"))));
		});
		put("cart.do?method=getShiptoAddressBook", call -> ok(object("locations", legacy(addressBook(custNo(call)), ""))));
		put("cart.do?method=searchEndUserLocations", this::searchEndUserLocations);
		put("cart.do?method=getResellerContacts", call -> ok(object("shipToContacts",
				list(map(find(shipTos(custNo(call)), "locNo", call.get("shipToLocNo"))).get("contactList")))));
		put("cart.do?method=getEndUserContacts", call -> ok(object("shipToContacts", endUserContacts(call, call.get("shipToLocNo"), ""))));
		put("cart.do?method=searchEndUserContacts", call -> ok(endUserContacts(call, call.get("locNo"), call.get("keyword"))));
		put("cart.do?method=getSpecialHandles", call -> ok(object("specialHandles", server.state.get("specialHandles"))));
		put("cart.do?method=getPaymentList", call -> ok(object("terms", terms(call), "ccTerms", terms(call).stream()
				.map(term -> str(term, "termCode")).filter(CARD_TERMS::contains).toArray())));
	}

	private void put(String path, StandInServer.Endpoint endpoint) {
		server.endpoints.put(MOBILE + path, signedIn(endpoint));
	}

	private interface PoAnswer {
		Object answer(Map<String, Object> po);
	}

	private List<Object> shipTos(String custNo) {
		return list(map(server.state.get("shipTos")).get(custNo));
	}

	private List<Object> addressBook(String custNo) {
		return list(map(server.state.get("addressBook")).get(custNo));
	}

	/** Locations as the older pickers read them (LocationVO): name, street and second line, company and end customer. */
	private static List<Object> legacy(List<Object> locations, String euName) {
		List<Object> shaped = new ArrayList<>();
		for (Object location : locations) {
			Map<String, Object> vo = new LinkedHashMap<>(map(location));
			vo.putAll(object("locName", (str(location, "locName1") + " " + str(location, "locName2")).trim(), "streetAddress",
					str(location, "address1"), "poBox", str(location, "address2"), "companyName", str(location, "locName1"), "euName", euName));
			shaped.add(vo);
		}
		return shaped;
	}

	/** The end customers' locations that match every filter given: locName (in the names), city, state, zipcode (its start). */
	private Object searchEndUserLocations(Call call) {
		List<Object> found = new ArrayList<>();
		for (Object endUser : carts.endUsers(custNo(call))) {
			for (Object location : legacy(list(map(endUser).get("locations")), str(endUser, "euName"))) {
				if ((str(location, "locName") + " " + str(location, "euName")).toLowerCase().contains(call.get("locName").toLowerCase())
						&& (call.get("city").isEmpty() || str(location, "city").equalsIgnoreCase(call.get("city")))
						&& (call.get("state").isEmpty() || str(location, "state").equals(call.get("state")))
						&& str(location, "zipCode").startsWith(call.get("zipcode"))) {
					found.add(location);
				}
			}
		}
		return ok(found);
	}

	/** The contacts of the end customer's location whose name, e-mail or phone has the keyword. */
	private List<Object> endUserContacts(Call call, String locNo, String keyword) {
		Object location = find(list(map(carts.endUser(call.get("euNo"), custNo(call))).get("locations")), "locNo", locNo);
		List<Object> found = new ArrayList<>(list(map(location).get("contactList")));
		found.removeIf(contact -> !(str(contact, "contactName") + " " + str(contact, "email") + " " + str(contact, "phone"))
				.toLowerCase().contains(keyword.toLowerCase()));
		return found;
	}

	private List<Object> terms(Call call) {
		return list(server.accounts.userInfo(call.session).get("terms"));
	}

	/** Keeps the end customer's address given for a cart that needs one. */
	private Object saveCollectedEUInfo(Call call) {
		Map<String, Object> location = new LinkedHashMap<>();
		for (String[] field : COLLECTED) {
			if (call.get(field[0]).isEmpty() && !field[0].matches("companyName|address2|country")) {
				return fail("The end customer's " + field[1] + " is required.");
			}
			location.put(field[1], call.get(field[0]));
		}
		location.put("zipcode", location.get("zipCode"));
		carts.info(custNo(call)).put("collectedEu", location);
		return ok(object("message", "The end customer's information was saved."));
	}

	/** Starts (or goes back to) the PO of the cart: poInfo, estimateTotalInfo and cartInfo. */
	private Object checkOutCart(Call call) {
		String custNo = custNo(call);
		carts.edits(call);
		if (carts.lines(custNo).isEmpty()) {
			return fail("Your cart is empty.");
		}
		if (str(map(carts.cartData(custNo).get("checkoutInfo")), "euRequired").equals("Y")) {
			return fail("Please give the end customer's information before checking out.");
		}
		Map<String, Object> po = map(carts.info(custNo).computeIfAbsent("po", k -> newPo(call)));
		return ok(poData(call, po));
	}

	/** A new PO: shipped to the reseller's first ship-to location, billed to the account, on its default terms. */
	private Map<String, Object> newPo(Call call) {
		Map<String, Object> user = server.accounts.userInfo(call.session);
		List<Object> shipTos = shipTos(custNo(call));
		Map<String, Object> shipTo = new LinkedHashMap<>(map(shipTos.isEmpty() ? user.get("billToInfo") : shipTos.get(0)));
		List<Object> contacts = list(shipTo.get("contactList"));
		Map<String, Object> terms = map(find(terms(call), "termCode", str(user, "defaultTerms")));
		return object("poNo", "", "euPoNo", "", "euExpense", "", "shipToEmailRequired", "N", "pickUpOrderContactEmail", "",
				"packingSlipComment", "", "shippingLabelComment", "", "shipLocType", "RS", "billToCustNo", custNo(call),
				"shipToContact", contacts.isEmpty() ? null : contacts.get(0), "shipToLocation", shipTo,
				"billToContact", list(user.get("billingContacts")).stream().findFirst().orElse(null), "billToLocation", user.get("billToInfo"),
				"showGSAOrder", Boolean.TRUE.equals(map(user.get("rights")).get("isGsaUser")) ? "Y" : "N",
				"showCreditCard", CARD_TERMS.contains(str(terms, "termCode")) ? "Y" : "N", "cardNo", "", "tokenId", "", "cvvNo", "",
				"selectedShipMethod", str(user.get("prefference"), "shipMethod"), "salesComments", "", "terms", terms, "frtAccount", "",
				"additionalOrderInfo", user.getOrDefault("additionalOrderInfo", new ArrayList<>()), "shipMethods", server.state.get("shipMethods"));
	}

	/** Applies the form's fields (as updatePoInfo, submitPO and saveQuote send them) to the cart's PO, then answers. */
	private Object withPo(Call call, PoAnswer answer) {
		String custNo = custNo(call);
		Map<String, Object> po = map(carts.info(custNo).get("po"));
		if (po.isEmpty()) {
			return fail("Please check out your cart first.");
		}
		for (String[] field : FIELDS) {
			if (call.form.containsKey(field[0])) {
				po.put(field[1], call.get(field[0]));
			}
		}
		if (call.form.containsKey("shipToLocNo")) {
			Object known = find(shipTos(custNo), "locNo", call.get("shipToLocNo"));
			known = known != null ? known : find(list(map(server.state.get("addressBook")).get(custNo)), "locNo", call.get("shipToLocNo"));
			known = known != null ? known : find(list(map(carts.endUser(str(carts.info(custNo), "euNo"), custNo)).get("locations")),
					"locNo", call.get("shipToLocNo"));
			Map<String, Object> shipTo = new LinkedHashMap<>(map(known));
			shipTo.put("locNo", call.get("shipToLocNo"));
			for (String[] field : SHIP_TO) {
				shipTo.put(field[1], call.get(field[0]));
			}
			po.put("shipToLocation", shipTo);
		}
		if (call.form.containsKey("shipToContactName")) {
			po.put("shipToContact", object("contactName", call.get("shipToContactName"), "phone", call.get("shipToContactPhone"),
					"email", call.get("shipToContactEmail")));
		}
		if (!call.get("shipMethod").isEmpty()) {
			if (find(list(server.state.get("shipMethods")), "shipMethod", call.get("shipMethod")) == null) {
				return fail("Ship method " + call.get("shipMethod") + " is not offered.");
			}
			po.put("selectedShipMethod", call.get("shipMethod"));
		}
		if (!call.get("payMethod").isEmpty()) {
			Object terms = find(terms(call), "termCode", call.get("payMethod"));
			if (terms == null) {
				return fail("Payment method " + call.get("payMethod") + " is not offered to your account.");
			}
			po.put("terms", terms);
			po.put("showCreditCard", CARD_TERMS.contains(call.get("payMethod")) ? "Y" : "N");
		}
		if (call.form.containsKey("tokenId")) {
			Object card = find(list(map(server.state.get("creditCards")).get(custNo)), "tokenId", call.get("tokenId"));
			po.put("tokenId", card == null ? "" : call.get("tokenId"));
			po.put("cardNo", str(card, "cardNo"));
		}
		if (!po.get("showCreditCard").equals("Y")) {
			po.putAll(object("tokenId", "", "cardNo", "", "cvvNo", ""));
		}
		if (call.get("cltEuOptOut").equals("N")) {
			Map<String, Object> location = new LinkedHashMap<>();
			for (String[] field : COLLECTED) {
				location.put(field[1], call.get(field[2]));
			}
			location.put("zipcode", location.get("zipCode"));
			carts.info(custNo).put("collectedEu", location);
		}
		return answer.answer(po);
	}

	private Map<String, Object> poData(Call call, Map<String, Object> po) {
		String custNo = custNo(call);
		BigDecimal subTotal = carts.total(carts.lines(custNo));
		BigDecimal freight = new BigDecimal(freight(po));
		Map<String, Object> estimate = object("rsSubTotal", subTotal.toPlainString(),
				"estimatedRsOrderTotal", subTotal.add(freight).toPlainString(),
				"rsInfo", List.of(object("name", "Freight", "value", freight.toPlainString())), "euInfo", new ArrayList<>());
		if (carts.info(custNo).containsKey("euNo")) {
			BigDecimal expense = new BigDecimal(str(po, "euExpense").matches("\\d+(\\.\\d+)?") ? str(po, "euExpense") : "0.00");
			estimate.putAll(object("euSubTotal", subTotal.toPlainString(), "estimatedEuOrderTotal", subTotal.add(expense).toPlainString(),
					"euInfo", List.of(object("name", "Shipping Expense", "value", expense.toPlainString()))));
		}
		return object("poInfo", po, "estimateTotalInfo", estimate, "cartInfo", carts.cartData(custNo));
	}

	private String freight(Map<String, Object> po) {
		Object shipMethod = find(list(server.state.get("shipMethods")), "shipMethod", str(po, "selectedShipMethod"));
		return shipMethod == null ? "0.00" : str(shipMethod, "freight");
	}

	/**
	 * Submits the PO (a new sales order, numbered above every sales order number in use) or saves it as a quote, with its
	 * ship-to, contact, ship method and terms; the cart starts over.
	 */
	private Object place(Call call, Map<String, Object> po, boolean quote) {
		String custNo = custNo(call);
		Map<String, Object> endUser = carts.endUser(str(carts.info(custNo), "euNo"), custNo);
		String refusal = str(po, "poNo").isEmpty() ? "PO# is required."
				: carts.lines(custNo).isEmpty() ? "Your cart is empty."
				: quote && call.get("isSendMail").equals("Y") && !call.get("receiver").contains("@") ? "Please give the receiver's e-mail address."
				: quote ? null
				: endUser != null && str(po, "euPoNo").isEmpty() ? "End Customer PO# is required."
				: po.get("shipToContact") == null ? "Ship-to contact is required."
				: po.get("showCreditCard").equals("Y") && (str(po, "tokenId").isEmpty() || str(po, "cvvNo").isEmpty())
						? "Please choose a credit card and give its CVV#." : null;
		if (refusal != null) {
			return fail(refusal);
		}
		List<Object> orders = map(server.state.computeIfAbsent("orders", k -> new LinkedHashMap<>())).values().stream()
				.flatMap(pos -> list(pos).stream()).toList();
		String cpoId = String.valueOf(orders.stream().mapToInt(o -> Carts.number(str(o, "cpoId"))).max().orElse(7000) + 1);
		List<Object> salesOrders = new ArrayList<>();
		if (!quote) {
			List<String> salesOrderNos = new ArrayList<>();
			orders.stream().flatMap(o -> list(map(o).get("orders")).stream()).forEach(so -> {
				salesOrderNos.add(str(so, "orderNo"));
				list(map(so).get("vpoETAs")).forEach(eta -> salesOrderNos.add(str(eta, "ssoOrderNo")));
			});
			map(server.state.get("credit")).values().forEach(credit -> list(map(credit).get("invoices")).forEach(i -> salesOrderNos.add(str(i, "orderNo"))));
			int orderNo = salesOrderNos.stream().mapToInt(Carts::number).max().orElse(40012000) + 1;
			salesOrders.add(object("orderNo", String.valueOf(orderNo), "orderType", "1", "orderTypeDesc", "Sales Order",
					"orderStatus", "OPEN", "freight", freight(po), "isCancelable", true, "canBuyAgain", true,
					"history", List.of(object("message", "Accepted", "daysAgo", "0"))));
		}
		List<Object> lines = new ArrayList<>();
		for (Object line : carts.lines(custNo)) {
			lines.add(object("lineNo", str(line, "lineNo"), "skuNo", str(line, "skuNo"), "qty", str(line, "qty"),
					"locNo", Carts.fromLocNo(line), "baseLineNo", Carts.baseLineNo(line)));
		}
		Map<String, Object> record = object("cpoId", cpoId, "cpoNo", str(po, "poNo"), "cpoStatus", quote ? "QUOTATION" : "SUBMITTED",
				"daysAgo", "0", "time", LocalTime.now().withNano(0).toString(), "euPoNo", str(po, "euPoNo"),
				"comments", str(po, "packingSlipComment"), "salesComments", str(po, "salesComments"), "isEuOrder", false,
				"cancelable", !quote, "canBuyAgain", !quote, "poVersion", "1", "lines", lines, "orders", salesOrders);
		Object shipTo = po.get("shipToLocation");
		record.putAll(object("shipName1", str(shipTo, "locName1"), "shipAddr1", str(shipTo, "address1"), "shipAddr2", str(shipTo, "address2"),
				"shipCity", str(shipTo, "city"), "shipState", str(shipTo, "state"), "shipZipCode", str(shipTo, "zipCode"),
				"shipContact", str(po.get("shipToContact"), "contactName"), "shipPhone", str(po.get("shipToContact"), "phone"),
				"shipMethodDesc", str(find(list(server.state.get("shipMethods")), "shipMethod", str(po, "selectedShipMethod")), "shipMethodDesc"),
				"termsDesc", str(po.get("terms"), "description")));
		if (endUser != null) {
			record.put("endUser", object("euNo", str(endUser, "euNo"), "euName", str(endUser, "euName"), "location", endUser.get("location")));
		}
		list(map(server.state.get("orders")).computeIfAbsent(custNo, k -> new ArrayList<>())).add(record);
		if (call.get("isSendMail").equals("Y")) {
			list(server.state.computeIfAbsent("quoteMails", k -> new ArrayList<>())).add(object("cpoId", cpoId, "receiver", call.get("receiver"), "ccToSender", call.get("ccToSender"),
					"isEuQuote", call.get("isEuQuote")));
		}
		carts.lines(custNo).clear();
		carts.info(custNo).clear();
		Map<String, Object> answer = object("poNo", str(po, "poNo"), "cpoId", cpoId, "euNo", endUser == null ? "" : str(endUser, "euNo"));
		if (!quote) {
			answer.put("orders", List.of(object("orderNo", str(salesOrders.get(0), "orderNo"))));
		}
		return ok(answer);
	}

	/** Puts a quote's lines (and end customer) back in the cart, in place of what is there. */
	private Object editQuote(Call call) {
		String custNo = custNo(call);
		Object quote = find(list(map(server.state.get("orders")).get(custNo)), "cpoId", call.get("cpoId"));
		if (quote == null || !str(quote, "cpoStatus").equals("QUOTATION")) {
			return fail("There is no quote #" + call.get("cpoId") + " for your account.");
		}
		carts.lines(custNo).clear();
		carts.info(custNo).clear();
		for (Object line : list(map(quote).get("lines"))) {
			carts.lines(custNo).add(object("lineNo", str(line, "lineNo").isEmpty() ? String.valueOf(carts.lines(custNo).size() + 1)
					: str(line, "lineNo"), "skuNo", str(line, "skuNo"), "qty", str(line, "qty"), "fromLocNo", str(line, "locNo"),
					"baseLineNo", Carts.baseLineNo(line)));
		}
		String euNo = str(map(quote).get("endUser"), "euNo");
		if (carts.endUser(euNo, custNo) != null) {
			carts.info(custNo).put("euNo", euNo);
		}
		return ok(object("cartData", carts.cartData(custNo)));
	}
}
