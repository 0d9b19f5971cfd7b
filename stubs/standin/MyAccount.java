// Stands in for the company's server: the my-account endpoints (saved credit cards, address lookup and
// states, the ship-to address book, password, contact profile, credit summary and details, change of
// customer number), computed from the seed's creditCards, zipCodes, states, addressBook and credit keys.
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
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MyAccount {
	private static final String[] CARD_FIELDS = {"cardExpirMonth", "cardExpirYear", "billFirstName", "billLastName", "billPhone",
			"emailAddress", "billAddress1", "billAddress2", "billCity", "billState", "billZipCode", "billCountry"};
	private static final String[] CARD_REQUIRED = {"billFirstName", "billLastName", "emailAddress", "billAddress1", "billCity",
			"billState", "billZipCode", "billCountry"};
	/** Address-book fields as the app sends them (add/update) and as it reads them (the list). */
	private static final String[][] LOCATION_FIELDS = {{"companyName", "locName1"}, {"address1", "address1"},
			{"address2", "address2"}, {"city", "city"}, {"state", "state"}, {"zip", "zipCode"}, {"country", "country"},
			{"name", "contactName"}, {"email", "email"}, {"phoneNo", "phone"}};
	private final StandInServer server;

	MyAccount(StandInServer server) {
		this.server = server;
		put("cart.do?method=getCustCreditCardList", call -> ok(object("creditCardList", cards(call))));
		put("cart.do?method=addCustCreditCard", this::addCard);
		put("cart.do?method=updateCustCreditCard", this::updateCard);
		put("cart.do?method=deleteCustCreditCard", this::deleteCard);
		put("address.do?method=lookupAddress", this::lookupAddress);
		put("cart.do?method=getStatesByCountry", call -> ok(object("states", list(map(server.state.get("states")).get(call.get("country").toUpperCase())))));
		// one book of end-user ship-to addresses: listed by getEndUserAddressBook, edited by the *ShiptoAddress calls
		put("newCart.do?method=getEndUserAddressBook", call -> ok(Carts.page(call, perCustomer("addressBook", custNo(call)), "locName", "locations")));
		put("cart.do?method=addShiptoAddress", call -> saveLocation(call, false));
		put("cart.do?method=updateShiptoAddress", call -> saveLocation(call, true));
		put("cart.do?method=deleteShiptoAddress", this::deleteLocation);
		put("account.do?method=changePassword", this::changePassword);
		put("account.do?method=updateResellerContact", this::updateContact);
		put("account.do?method=getCreditInfo", this::creditInfo);
		put("account.do?method=getCreditDetailInfo", this::creditDetail);
		put("account.do?method=changeCustNo", this::changeCustNo);
	}

	private void put(String path, StandInServer.Endpoint endpoint) {
		server.endpoints.put(MOBILE + path, signedIn(endpoint));
	}

	private static String custNo(Call call) {
		return str(call.session.account, "custNo");
	}

	/** A list of the state kept per customer number under key (creditCards, addressBook). */
	private List<Object> perCustomer(String key, String custNo) {
		return list(map(server.state.computeIfAbsent(key, k -> new LinkedHashMap<>())).computeIfAbsent(custNo, k -> new ArrayList<>()));
	}

	private static Map<String, Object> find(List<Object> items, String key, String value) {
		for (Object item : items) {
			if (!value.isEmpty() && str(item, key).equals(value)) {
				return map(item);
			}
		}
		return null;
	}

	private static String missing(Call call, String... names) {
		for (String name : names) {
			if (call.get(name).isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private List<Object> cards(Call call) {
		return perCustomer("creditCards", custNo(call));
	}

	/** The app's own rule (StringUtil.getCardType): MC 51-55, VS 4, DV other 5, AE 34/37. */
	private static String cardType(String cardNo) {
		return cardNo.matches("5[1-5]\\d*") ? "MC" : cardNo.matches("4\\d*") ? "VS" : cardNo.matches("5\\d*") ? "DV"
				: cardNo.matches("3[47]\\d*") ? "AE" : "";
	}

	/** Why the card's fields can't be kept, or null. */
	private static String cardRefusal(Call call) {
		String name = missing(call, CARD_REQUIRED);
		if (name != null) {
			return "The field " + name + " is required.";
		}
		try {
			YearMonth expiry = YearMonth.of(Integer.parseInt(call.get("cardExpirYear")), Integer.parseInt(call.get("cardExpirMonth")));
			return expiry.isBefore(YearMonth.now()) ? "The credit card has expired." : null;
		} catch (RuntimeException e) {
			return "The expiration date is not valid.";
		}
	}

	private Object addCard(Call call) {
		String cardNo = call.get("fullCardNo");
		if (!cardNo.matches("\\d{13,19}") || cardType(cardNo).isEmpty()) {
			return fail("The credit card number is not valid.");
		}
		String refusal = cardRefusal(call);
		if (refusal != null) {
			return fail(refusal);
		}
		List<Object> cards = cards(call);
		int seqNo = 1;
		for (Object card : cards) {
			seqNo = Math.max(seqNo, Integer.parseInt(str(card, "ccSeqNo")) + 1);
		}
		String last4 = cardNo.substring(cardNo.length() - 4);
		Map<String, Object> card = object("ccSeqNo", String.valueOf(seqNo), "tokenId", UUID.randomUUID().toString(),
				"cardNo", last4, "cardType", cardType(cardNo));
		copyCard(call, card);
		cards.add(card);
		return ok("The credit card ending in " + last4 + " was added.");
	}

	private static void copyCard(Call call, Map<String, Object> card) {
		for (String field : CARD_FIELDS) {
			card.put(field, call.get(field));
		}
	}

	private Object updateCard(Call call) {
		Map<String, Object> card = find(cards(call), "ccSeqNo", call.get("seqNo"));
		if (card == null || !str(card, "tokenId").equals(call.get("tokenId"))) {
			return fail("This credit card is no longer on file.");
		}
		String refusal = cardRefusal(call);
		if (refusal != null) {
			return fail(refusal);
		}
		copyCard(call, card);
		return ok("The credit card ending in " + str(card, "cardNo") + " was updated.");
	}

	private Object deleteCard(Call call) {
		Map<String, Object> card = find(cards(call), "ccSeqNo", call.get("seqNo"));
		if (card == null) {
			return fail("This credit card is no longer on file.");
		}
		cards(call).remove(card);
		return ok("The credit card ending in " + str(card, "cardNo") + " was deleted.");
	}

	/**
	 * The seed's zip codes that match; a zip with "*" matches by its leading digits. With a state
	 * alone, one row a city, its zips narrowed to their common start followed by "*".
	 */
	private Object lookupAddress(Call call) {
		String city = call.get("city").toLowerCase();
		String zip = call.get("zip");
		String prefix = zip.contains("*") ? zip.substring(0, zip.indexOf('*')) : zip;
		Map<String, List<String>> cities = new TreeMap<>();
		for (Object entry : list(server.state.get("zipCodes"))) {
			if ((call.get("country").isEmpty() || str(entry, "country").equalsIgnoreCase(call.get("country")))
					&& (call.get("state").isEmpty() || str(entry, "state").equalsIgnoreCase(call.get("state")))
					&& str(entry, "city").toLowerCase().startsWith(city) && str(entry, "zipCode").startsWith(prefix)) {
				cities.computeIfAbsent(str(entry, "state") + "|" + str(entry, "city"), k -> new ArrayList<>()).add(str(entry, "zipCode"));
			}
		}
		List<Object> rows = new ArrayList<>();
		boolean byCity = city.isEmpty() && zip.isEmpty();
		for (Map.Entry<String, List<String>> entry : cities.entrySet()) {
			String[] stateCity = entry.getKey().split("\\|", 2);
			List<String> zips = entry.getValue();
			if (byCity && zips.size() > 1) {
				zips = List.of(narrowed(zips));
			}
			for (String zipCode : zips) {
				rows.add(object("city", stateCity[1], "state", stateCity[0], "zipCode", zipCode));
			}
		}
		return ok(object("resultData", rows));
	}

	private static String narrowed(List<String> zips) {
		String first = zips.get(0);
		int common = first.length();
		for (String zip : zips) {
			int i = 0;
			while (i < Math.min(common, zip.length()) && zip.charAt(i) == first.charAt(i)) {
				i++;
			}
			common = i;
		}
		return first.substring(0, common) + "*".repeat(first.length() - common);
	}

	private Map<String, Object> location(Call call) {
		return find(perCustomer("addressBook", custNo(call)), "locNo", call.get("locNo"));
	}

	/** Adds a location, numbered after the highest locNo of all books, or updates the one of locNo. */
	private Object saveLocation(Call call, boolean update) {
		Map<String, Object> location = update ? location(call) : null;
		if (update && location == null) {
			return fail("This ship-to address is no longer in the address book.");
		}
		String name = missing(call, "companyName", "address1", "city", "state", "zip", "country", "name");
		if (name != null) {
			return fail("The field " + name + " is required.");
		}
		if (location == null) {
			int locNo = 3000;
			for (Object book : map(server.state.get("addressBook")).values()) {
				for (Object entry : list(book)) {
					locNo = Math.max(locNo, Integer.parseInt(str(entry, "locNo")));
				}
			}
			location = object("locNo", String.valueOf(locNo + 1), "locName2", "", "firstName", "", "lastName", "", "title", "", "fax", "");
			perCustomer("addressBook", custNo(call)).add(location);
		}
		for (String[] field : LOCATION_FIELDS) {
			location.put(field[1], call.get(field[0]));
		}
		return ok("The ship-to address " + call.get("companyName") + (update ? " was updated." : " was added."));
	}

	private Object deleteLocation(Call call) {
		Map<String, Object> location = location(call);
		if (location == null) {
			return fail("This ship-to address is no longer in the address book.");
		}
		perCustomer("addressBook", custNo(call)).remove(location);
		return ok("The ship-to address " + str(location, "locName1") + " was deleted.");
	}

	private Object changePassword(Call call) {
		Map<String, Object> user = call.session.user;
		String password = call.get("newPassword");
		if (!str(user, "type").equals("reseller")) {
			return fail("Sales rep passwords are changed in the company's directory.");
		}
		if (!str(user, "password").equals(call.get("oldPassword"))) {
			return fail("The old password is not correct.");
		}
		if (password.length() < 6 || password.equals(call.get("oldPassword"))) {
			return fail("The new password must have at least 6 characters and differ from the old one.");
		}
		user.put("password", password);
		return ok("Your password has been changed.");
	}

	private Object updateContact(Call call) {
		String name = missing(call, "contactName", "email", "phone");
		if (name != null) {
			return fail("The field " + name + " is required.");
		}
		Map<String, Object> customer = map(map(server.state.get("customers")).computeIfAbsent(custNo(call), k -> new LinkedHashMap<>()));
		List<Object> contacts = list(customer.computeIfAbsent("billingContacts", k -> new ArrayList<>()));
		Map<String, Object> contact = object("contactName", call.get("contactName"), "email", call.get("email"),
				"phone", call.get("phone"), "title", call.get("contactTitle"), "fax", call.get("fax"));
		if (contacts.isEmpty()) {
			contacts.add(contact);
		} else {
			contacts.set(0, contact);
		}
		return ok("Your contact information has been updated.");
	}

	/** The customer numbers that the signed-in user may use: a reseller's accounts or a sales rep's customers. */
	private static List<String> custNos(Call call) {
		List<String> custNos = new ArrayList<>();
		for (Object account : list(call.session.user.get("accounts"))) {
			custNos.add(str(account, "custNo"));
		}
		for (Object custNo : list(call.session.user.get("custNos"))) {
			custNos.add(custNo.toString());
		}
		return custNos;
	}

	private static BigDecimal amount(Object map, String key) {
		return new BigDecimal(str(map, key).isEmpty() ? "0" : str(map, key));
	}

	private static String money(BigDecimal value) {
		return new DecimalFormat("#,##0.00").format(value);
	}

	/**
	 * An account's credit, from the seed's limit, pending amount, last payment and open invoices: the
	 * balance is what is open, past due what is open after its due date (MM/dd/yyyy). Amounts as "1,234.00".
	 */
	Map<String, Object> credit(String custNo) {
		Map<String, Object> seed = map(map(server.state.get("credit")).get(custNo));
		BigDecimal balance = BigDecimal.ZERO;
		BigDecimal pastDue = BigDecimal.ZERO;
		BigDecimal total = BigDecimal.ZERO;
		String pastDueDate = "";
		List<Object> orders = new ArrayList<>();
		for (Object invoice : list(seed.get("invoices"))) {
			String[] due = str(invoice, "dueDate").split("/");
			boolean isDue = LocalDate.of(Integer.parseInt(due[2]), Integer.parseInt(due[0]), Integer.parseInt(due[1])).isBefore(LocalDate.now());
			BigDecimal open = amount(invoice, "openAmount");
			balance = balance.add(open);
			total = total.add(amount(invoice, "orderTotal"));
			if (isDue) {
				pastDue = pastDue.add(open);
				pastDueDate = pastDueDate.isEmpty() ? str(invoice, "dueDate") : pastDueDate;
			}
			Map<String, Object> order = new LinkedHashMap<>(map(invoice));
			order.put("dueAmount", money(isDue ? open : BigDecimal.ZERO));
			order.put("viewDetail", String.valueOf(known(custNo, str(invoice, "orderNo"))));
			orders.add(order);
		}
		BigDecimal limit = amount(seed, "creditLimit");
		Map<String, Object> customer = map(map(server.state.get("customers")).get(custNo));
		return object("custNo", custNo, "custName", str(customer, "custName"), "terms", str(seed, "terms"),
				"creditLimit", money(limit), "balance", money(balance), "current", money(balance.subtract(pastDue)),
				"pending", money(amount(seed, "pending")), "availCredit", money(limit.subtract(balance).subtract(amount(seed, "pending"))),
				"lastPayment", money(amount(seed, "lastPayment")), "lastPayDate", str(seed, "lastPayDate"),
				"pastDueAmt", money(pastDue), "pastDueDate", pastDueDate, "openOrders", orders, "allOrderTotal", money(total),
				"billTo", map(customer.get("billToInfo")), "creditRep", seed.get("creditRep"), "creditAnalyst", seed.get("creditAnalyst"));
	}

	/** Whether the sales order is among the customer's orders, whose details can be shown. */
	private boolean known(String custNo, String orderNo) {
		for (Object po : list(map(server.state.get("orders")).get(custNo))) {
			if (Carts.find(list(map(po).get("orders")), "orderNo", orderNo) != null) {
				return true;
			}
		}
		return false;
	}

	/** The credit of each account of the user that has credit on file; amounts as "$1,234.00". */
	private Object creditInfo(Call call) {
		List<Object> rows = new ArrayList<>();
		for (String custNo : custNos(call)) {
			if (map(server.state.get("credit")).containsKey(custNo)) {
				Map<String, Object> credit = credit(custNo);
				Object billTo = credit.get("billTo");
				rows.add(object("custNo", custNo, "billtoAddress", String.join(", ", str(credit, "custName"), str(billTo, "address1"),
						str(billTo, "city"), str(billTo, "state") + " " + str(billTo, "zipCode")).replaceAll("(, *)+$", ""),
						"term", str(credit, "terms"), "creditLimit", "$" + str(credit, "creditLimit"), "totalBalance", "$" + str(credit, "balance"),
						"currentBalance", "$" + str(credit, "current"), "currentPending", "$" + str(credit, "pending"),
						"availCredit", "$" + str(credit, "availCredit"), "lastPayment", "$" + str(credit, "lastPayment"),
						"lastPayDate", str(credit, "lastPayDate"), "totalPastDue", "$" + str(credit, "pastDueAmt"), "pastDueDate", str(credit, "pastDueDate")));
			}
		}
		return ok(rows);
	}

	/** One account's credit (custNo, else the session's account): status, contacts, open invoices and their totals. */
	private Object creditDetail(Call call) {
		String custNo = call.get("custNo").isEmpty() ? custNo(call) : call.get("custNo");
		if (!custNos(call).contains(custNo) || !map(server.state.get("credit")).containsKey(custNo)) {
			return fail("There is no credit information for account #" + custNo + ".");
		}
		Map<String, Object> credit = credit(custNo);
		Map<String, Object> custCredit = new LinkedHashMap<>();
		for (String key : new String[] {"creditLimit", "custNo", "custName", "terms", "balance", "pending", "availCredit",
				"lastPayment", "lastPayDate", "pastDueAmt", "pastDueDate"}) {
			custCredit.put(key, credit.get(key));
		}
		Object billTo = credit.get("billTo");
		return ok(object("custCredit", custCredit,
				"defaultBillTo", object("custName", str(credit, "custName"), "address1", str(billTo, "address1"),
						"address2", str(billTo, "address2"), "city", str(billTo, "city"), "state", str(billTo, "state"),
						"zipcode", str(billTo, "zipCode"), "country", str(billTo, "country")),
				"creditRep", credit.get("creditRep"), "creditAnalyst", credit.get("creditAnalyst"), "openOrders", credit.get("openOrders"),
				"openOrdersAll", object("allOrderTotal", credit.get("allOrderTotal"), "allTotalOpen", credit.get("balance"),
						"allTotalDue", credit.get("pastDueAmt"))));
	}

	/** Moves the session to another customer number of the user; answers the login result for it. */
	private Object changeCustNo(Call call) {
		String custNo = call.get("custNo");
		if (!custNos(call).contains(custNo)) {
			return fail("You can not act for customer #" + custNo + ".");
		}
		Map<String, Object> account = null;
		for (Object each : list(call.session.user.get("accounts"))) {
			account = str(each, "custNo").equals(custNo) ? map(each) : account;
		}
		call.session.account = account != null ? account
				: object("oldUserID", str(call.session.user, "loginName"), "userID", str(call.session.user, "loginName"), "custNo", custNo);
		return ok(object("newDeviceLogin", false, "userList", new ArrayList<>(), "imageUrl", server.baseUrl + "/img/",
				"imageUrlBig", server.baseUrl + "/img/big/", "userInfo", server.accounts.userInfo(call.session)));
	}
}
