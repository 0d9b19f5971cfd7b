// Stands in for the company's server: the customer's orders (seed key "orders": per customer number, its POs with
// their sales orders), searched, shown, approved, cancelled and e-mailed about, their invoice PDFs and vendor PO ETAs.
// Dates are kept as days before today ("daysAgo"), so the seed's orders stay recent. The e-mails sent to the sales
// rep are kept in the state's "orderMails".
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

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Orders {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/** The search flag of each status; a status without one is found whatever the status flags. */
	private static final Map<String, String> STATUS_FLAGS = Map.of("QUOTATION", "quotation", "ACCEPTED", "accepted",
			"BACKORDER", "backorder", "CANCELLED", "cancelled", "CREDIT RELEASED", "creditReleased", "ALLOCATED", "allocated",
			"PICKING", "picking", "SHIPPED", "shipped", "INVOICED", "invoiced");
	private static final Map<String, String> REASONS = Map.of("I", "Inventory Unavailable", "P", "Price Not Acceptable",
			"R", "Customer Cancelled Order", "C", "No Available Finance Options", "O", "Other Reason");
	private static final int PAGE = 20;
	private final StandInServer server;

	Orders(StandInServer server) {
		this.server = server;
		String order = MOBILE + "order.do?method=";
		server.endpoints.put(order + "searchOrdersByCriteria", signedIn(this::search));
		server.endpoints.put(order + "getPoDetails", signedIn(call -> withPo(call, po -> ok(poDetail(call, po)))));
		server.endpoints.put(order + "approveEuOrder", signedIn(call -> withPo(call, po -> approve(po))));
		server.endpoints.put(order + "cancelPO", signedIn(call -> withPo(call, po -> cancelPo(call, po))));
		server.endpoints.put(order + "emailPo", signedIn(call -> withPo(call, po -> mail(call, "PO " + str(po, "cpoNo")))));
		server.endpoints.put(order + "getSoDetails", signedIn(call -> withSo(call, (po, so) -> ok(soDetail(call, po, so)))));
		server.endpoints.put(order + "cancelOrder", signedIn(call -> withSo(call, (po, so) -> cancelSo(call, so))));
		server.endpoints.put(order + "emailSo", signedIn(call -> withSo(call, (po, so) -> mail(call, "order " + str(so, "orderNo")))));
		server.endpoints.put(order + "getVpoETA", signedIn(call -> withSo(call, (po, so) -> ok(object("vpoETAList", vpoEtas(so))))));
		server.endpoints.put(order + "getInvoice", signedIn(call -> withSo(call, (po, so) -> invoice(call, po, so))));
		server.endpoints.put(order + "searchOrderByDate", signedIn(call -> byDate(call, true)));
		server.endpoints.put(order + "searchPOByDate", signedIn(call -> byDate(call, false)));
	}

	/** The POs of a customer, as kept in the state. */
	private List<Object> pos(String custNo) {
		return list(map(server.state.computeIfAbsent("orders", k -> new LinkedHashMap<>())).computeIfAbsent(custNo, k -> new ArrayList<>()));
	}

	/** A customer's PO by its cpoId, or null. */
	private Map<String, Object> po(String custNo, String cpoId) {
		for (Object po : pos(custNo)) {
			if (str(po, "cpoId").equals(cpoId)) {
				return map(po);
			}
		}
		return null;
	}

	private interface SoAnswer {
		Object answer(Map<String, Object> po, Map<String, Object> so);
	}

	private Object withPo(Call call, Function<Map<String, Object>, Object> answer) {
		Map<String, Object> po = po(custNo(call), call.get("cpoID"));
		return po == null ? fail("There is no PO #" + call.get("cpoID") + " for your account.") : answer.apply(po);
	}

	private Object withSo(Call call, SoAnswer answer) {
		for (Object po : pos(custNo(call))) {
			for (Object so : list(map(po).get("orders"))) {
				if (str(so, "orderNo").equals(call.get("orderNo"))) {
					return answer.answer(map(po), map(so));
				}
			}
		}
		return fail("There is no order #" + call.get("orderNo") + " for your account.");
	}

	private static String custNo(Call call) {
		return str(call.session.account, "custNo");
	}

	private static LocalDate day(Object daysAgo) {
		return LocalDate.now().minusDays(Long.parseLong(daysAgo.toString()));
	}

	private static String date(Map<String, Object> row, String key) {
		return str(row, key).isEmpty() ? "" : day(str(row, key)).format(DAY);
	}

	private static LocalDateTime entered(Object po) {
		return day(str(po, "daysAgo")).atTime(LocalTime.parse(str(po, "time")));
	}

	private List<Object> newestFirst(Call call) {
		List<Object> pos = new ArrayList<>(pos(custNo(call)));
		pos.sort(Comparator.comparing(Orders::entered).reversed());
		return pos;
	}

	private static boolean flag(Call call, String name) {
		return !"false".equalsIgnoreCase(call.get(name));
	}

	// searchOrdersByCriteria: quick (searchNoType, orderNo) or advanced (date range, date type, status flags), newest first.
	private Object search(Call call) {
		List<Object> found = new ArrayList<>();
		for (Object po : newestFirst(call)) {
			Map<String, Object> row = object("poNo", str(po, "cpoNo"), "poID", str(po, "cpoId"), "poStatus", str(po, "cpoStatus"),
					"submitDate", date(map(po), "daysAgo"), "detailEnable", "true");
			List<Object> orders = new ArrayList<>();
			boolean quick = call.form.containsKey("searchNoType");
			boolean match = quick ? quickMatch(call, map(po)) : list(map(po).get("orders")).isEmpty() && advancedMatch(call, map(po), null);
			for (Object so : list(map(po).get("orders"))) {
				if (quick ? match : advancedMatch(call, map(po), map(so))) {
					orders.add(object("orderNo", str(so, "orderNo"), "orderType", str(so, "orderType"),
							"orderStatus", str(so, "orderStatus"), "soEnable", "true"));
				}
			}
			if (match || !orders.isEmpty()) {
				row.put("orders", orders);
				found.add(row);
			}
		}
		int begin = Math.min(Carts.number(call.get("begin")), found.size());
		int offset = call.get("offset").isEmpty() ? PAGE : Carts.number(call.get("offset"));
		String key = call.get("resultKey").isEmpty() ? UUID.randomUUID().toString() : call.get("resultKey");
		return ok(object("resultKey", key, "results", object("POSize", String.valueOf(found.size()),
				"POs", found.subList(begin, Math.min(found.size(), begin + offset)))));
	}

	private static boolean quickMatch(Call call, Map<String, Object> po) {
		String no = call.get("orderNo");
		switch (call.get("searchNoType")) {
			case "SO":
				for (Object so : list(po.get("orders"))) {
					if (str(so, "orderNo").equalsIgnoreCase(no) || str(so, "invoiceNo").equalsIgnoreCase(no)) {
						return true;
					}
				}
				return false;
			case "EU":
				return str(po, "euPoNo").equalsIgnoreCase(no);
			case "ID":
				return str(po, "cpoId").equals(no);
			default:
				return str(po, "cpoNo").equalsIgnoreCase(no);
		}
	}

	/** A PO without sales orders (so null), else the sales order, by its date, its kind (quotation or order) and status. */
	private static boolean advancedMatch(Call call, Map<String, Object> po, Map<String, Object> so) {
		String type = call.get("searchDateType");
		String key = type.equals("ship") ? "shipDaysAgo" : type.equals("invoice") ? "invoiceDaysAgo" : null;
		String daysAgo = key == null ? str(po, "daysAgo") : so == null ? "" : str(so, key);
		if (daysAgo.isEmpty() || !call.get("searchDateStart").isEmpty() && day(daysAgo).isBefore(LocalDate.parse(call.get("searchDateStart"), DAY))
				|| !call.get("searchDateEnd").isEmpty() && day(daysAgo).isAfter(LocalDate.parse(call.get("searchDateEnd"), DAY))) {
			return false;
		}
		String status = str(so == null ? po : so, so == null ? "cpoStatus" : "orderStatus");
		return flag(call, status.equals("QUOTATION") ? "quotation" : "salesOrder")
				&& (!STATUS_FLAGS.containsKey(status) || flag(call, STATUS_FLAGS.get(status)));
	}

	private static String strOr(Object row, String key, String otherwise) {
		return map(row).containsKey(key) ? str(row, key) : otherwise;
	}

	private Map<String, Object> product(Object line) {
		return map(map(server.state.get("products")).get(str(line, "skuNo")));
	}

	private String warehouse(String locNo) {
		for (Object warehouse : list(server.state.get("warehouses"))) {
			if (str(warehouse, "locNo").equals(locNo)) {
				return str(warehouse, "shortName");
			}
		}
		return "Any";
	}

	private BigDecimal subTotal(Map<String, Object> po) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Object line : list(po.get("lines"))) {
			sum = sum.add(new BigDecimal(str(product(line), "price")).multiply(new BigDecimal(str(line, "qty"))));
		}
		return sum.setScale(2);
	}

	private String total(Map<String, Object> po, Map<String, Object> so) {
		return subTotal(po).add(new BigDecimal(strOr(so, "freight", "0"))).setScale(2).toPlainString();
	}

	// getPoDetails: the PO's order heading, addresses, lines, sales orders and end user (PODetailVo). The ship-to,
	// contact, ship method and terms are the PO's own; a PO that has none (the seed's) shows the bill-to's.
	private Map<String, Object> poDetail(Call call, Map<String, Object> po) {
		Map<String, Object> info = server.accounts.userInfo(call.session);
		Map<String, Object> billTo = new LinkedHashMap<>(map(info.get("billToInfo")));
		for (String field : new String[] {"locName1", "address1", "address2", "city", "state", "zipCode", "country"}) {
			billTo.putIfAbsent(field, "");
		}
		Map<String, Object> contact = map(list(info.get("billingContacts")).stream().findFirst().orElse(null));
		Map<String, Object> head = new LinkedHashMap<>(po);
		head.remove("orders");
		head.remove("lines");
		List<Object> lines = new ArrayList<>();
		for (Object line : list(po.get("lines"))) {
			Map<String, Object> product = product(line);
			lines.add(object("cpoLineNo", String.valueOf(lines.size() + 1), "cpoSkuNo", str(line, "skuNo"), "cpoLineQty", str(line, "qty"),
					"fromLocNo", str(line, "locNo"), "fromLoc", warehouse(str(line, "locNo")), "mfgName", str(product, "mfgName"),
					"shortDesc", str(product, "shortDescription"), "mfgPartNo", str(product, "mfgPartNo"), "cpoUnitPrice", str(product, "price")));
		}
		object("cpoEntryDate", date(po, "daysAgo"), "termsDesc", str(list(info.get("terms")).get(0), "description"),
				"shipMethodDesc", str(info.get("prefference"), "shipMethod"), "dropShip", po.containsKey("endUser") ? "Yes" : "No",
				"shipFrom", lines.isEmpty() ? "" : str(lines.get(0), "fromLoc"), "poSource", "Mobile", "wcEmail", "",
				"shipContact", str(contact, "contactName"), "shipPhone", str(contact, "phone"), "shipName1", str(billTo, "locName1"),
				"shipAddr1", str(billTo, "address1"), "shipAddr2", str(billTo, "address2"), "shipCity", str(billTo, "city"),
				"shipState", str(billTo, "state"), "shipZipCode", str(billTo, "zipCode"), "soldToInfo", billTo, "billToInfo", billTo,
				"poLines", lines).forEach(head::putIfAbsent);
		List<Object> orders = new ArrayList<>();
		for (Object so : list(po.get("orders"))) {
			orders.add(object("orderNo", str(so, "orderNo"), "orderType", str(so, "orderType"), "orderStatus", str(so, "orderStatus"),
					"totalOrder", total(po, map(so))));
		}
		Map<String, Object> detail = object("subTotal", subTotal(po).toPlainString(), "currency", "USD", "orders", orders, "po", head);
		if (po.containsKey("endUser")) {
			detail.put("endUser", po.get("endUser"));
		}
		return detail;
	}

	// getSoDetails: {currency, total, order} with the order's lines, cartons, ETAs and status history (OrderDetailVo).
	private Map<String, Object> soDetail(Call call, Map<String, Object> po, Map<String, Object> so) {
		Map<String, Object> head = poDetail(call, po);
		Map<String, Object> poHead = map(head.get("po"));
		Map<String, Object> order = new LinkedHashMap<>(so);
		List<Object> lines = new ArrayList<>();
		for (Object line : list(poHead.get("poLines"))) {
			lines.add(object("orderLineNo", str(line, "cpoLineNo"), "skuNo", str(line, "cpoSkuNo"), "orderQty", str(line, "cpoLineQty"),
					"netPrice", str(line, "cpoUnitPrice"), "mfgName", str(line, "mfgName"), "shortDesc", str(line, "shortDesc"),
					"mfgPartNo", str(line, "mfgPartNo")));
		}
		List<Object> cartons = new ArrayList<>();
		for (Object carton : list(so.get("cartons"))) {
			cartons.add(object("trackNo", str(carton, "trackNo"), "trackLink", str(carton, "trackLink"), "detailEnable", true));
		}
		List<Object> etas = new ArrayList<>();
		for (Object eta : vpoEtas(so)) {
			etas.add(object("skuNo", str(eta, "skuNo"), "ETA", str(eta, "expectedETA")));
		}
		List<Object> history = new ArrayList<>();
		for (Object step : list(so.get("history"))) {
			history.add(object("message", str(step, "message"), "date", date(map(step), "daysAgo")));
		}
		Map<String, Object> soldTo = new LinkedHashMap<>(map(poHead.get("soldToInfo")));
		soldTo.put("euPoNo", str(po, "euPoNo"));
		order.putAll(object("extRef", str(po, "cpoNo"), "termDesc", poHead.get("termsDesc"), "shipMethodDesc", poHead.get("shipMethodDesc"),
				"dropShip", poHead.get("dropShip"), "shipFromDesc", poHead.get("shipFrom"), "poSource", "Mobile",
				"entryDatetime", date(po, "daysAgo") + " " + str(po, "time"), "shipDate", date(so, "shipDaysAgo"),
				"invoiceDate", date(so, "invoiceDaysAgo"), "shipToContactName", poHead.get("shipContact"), "shipToPhone", poHead.get("shipPhone"),
				"shipToName", poHead.get("shipName1"), "shipToAddr", poHead.get("shipAddr1"), "shipToCity", poHead.get("shipCity"),
				"shipToState", poHead.get("shipState"), "shipToZip", poHead.get("shipZipCode"), "cpoId", str(po, "cpoId"),
				"totalOrder", total(po, so), "isVPOETAVisiable", !etas.isEmpty(),
				"orderExpense", List.of(object("name", "Freight", "value", strOr(so, "freight", "0.00"))), "orderLines", lines,
				"cartons", cartons, "ssoOrders", new ArrayList<>(), "skuETAs", etas, "statusHistory", history,
				"soldToInfo", soldTo, "billToInfo", poHead.get("billToInfo")));
		return object("currency", "USD", "total", head.get("subTotal"), "order", order);
	}

	private List<Object> vpoEtas(Map<String, Object> so) {
		List<Object> etas = new ArrayList<>();
		for (Object vpo : list(so.get("vpoETAs"))) {
			Map<String, Object> product = product(vpo);
			etas.add(object("partNo", str(product, "mfgPartNo"), "skuNo", str(vpo, "skuNo"), "upcCode", str(vpo, "upcCode"),
					"mfgPartNo", str(product, "mfgPartNo"), "shipDate", date(map(vpo), "shipDaysAgo"), "mfgSalesOrder", str(vpo, "mfgSalesOrder"),
					"expectedETA", date(map(vpo), "etaDaysAgo"), "requestedETA", date(map(vpo), "requestedDaysAgo"),
					"ssoStatus", str(vpo, "ssoStatus"), "desc", str(product, "shortDescription"), "ssoOrderNo", str(vpo, "ssoOrderNo")));
		}
		return etas;
	}

	private static void changed(Map<String, Object> po) {
		po.put("poVersion", String.valueOf(Carts.number(str(po, "poVersion")) + 1));
	}

	// approveEuOrder: an end-user order awaiting approval is submitted.
	private Object approve(Map<String, Object> po) {
		if (!Boolean.TRUE.equals(po.get("isEuOrder"))) {
			return fail("PO " + str(po, "cpoNo") + " is not an end-user order awaiting approval.");
		}
		po.put("isEuOrder", false);
		po.put("cpoStatus", "SUBMITTED");
		changed(po);
		return ok(object("result", "PO " + str(po, "cpoNo") + " has been approved and submitted."));
	}

	private boolean mayCancel(Call call) {
		return Boolean.TRUE.equals(map(server.accounts.userInfo(call.session).get("rights")).get("canCancelOrder"));
	}

	// cancelPO: needs the cancel right, a cancelable PO, a reason and the version that the app showed.
	private Object cancelPo(Call call, Map<String, Object> po) {
		if (!mayCancel(call) || !Boolean.TRUE.equals(po.get("cancelable"))) {
			return fail("PO " + str(po, "cpoNo") + " can not be cancelled.");
		}
		if (call.get("reason").isEmpty()) {
			return fail("Cancel reason required");
		}
		if (!call.get("poVersion").equals(str(po, "poVersion"))) {
			return fail("PO " + str(po, "cpoNo") + " has been changed since you opened it. Please review it again.");
		}
		po.putAll(object("cpoStatus", "CANCELLED", "cancelable", false, "cancelReason", call.get("reason")));
		changed(po);
		return ok("PO " + str(po, "cpoNo") + " has been cancelled.");
	}

	// cancelOrder: needs the cancel right, a cancelable order, a known reason code and comments.
	private Object cancelSo(Call call, Map<String, Object> so) {
		if (!mayCancel(call) || !Boolean.TRUE.equals(so.get("isCancelable"))) {
			return fail("Order " + str(so, "orderNo") + " can not be cancelled.");
		}
		if (!REASONS.containsKey(call.get("reason")) || call.get("comments").isEmpty()) {
			return fail("A reason and comments are required.");
		}
		so.putAll(object("orderStatus", "CANCELLED", "isCancelable", false, "cancelComments", call.get("comments")));
		List<Object> history = new ArrayList<>(list(so.get("history")));
		history.add(0, object("message", "Cancelled: " + REASONS.get(call.get("reason")), "daysAgo", "0"));
		so.put("history", history);
		return ok("Order " + str(so, "orderNo") + " has been cancelled.");
	}

	// emailSo / emailPo: comments go to the customer's sales rep, with an optional cc.
	private Object mail(Call call, String about) {
		if (call.get("comments").isEmpty()) {
			return fail("Comments field is required");
		}
		Map<String, Object> info = server.accounts.userInfo(call.session);
		list(server.state.computeIfAbsent("orderMails", k -> new ArrayList<>())).add(object("from", str(info, "email"), "to", str(info, "salesRepEmail"), "cc", call.get("cc"),
				"subject", "About " + about, "comments", call.get("comments")));
		return ok(object("sendOK", "Your e-mail about " + about + " has been sent to " + str(info, "salesRepName") + "."));
	}

	// getInvoice: the invoice of an invoiced order, as a one-page PDF.
	private Object invoice(Call call, Map<String, Object> po, Map<String, Object> so) {
		if (!call.get("custNo").equals(custNo(call)) || str(so, "invoiceNo").isEmpty()) {
			return fail("There is no invoice for order #" + str(so, "orderNo") + ".");
		}
		Map<String, Object> detail = map(soDetail(call, po, so).get("order"));
		List<String> text = new ArrayList<>(List.of("INVOICE " + str(so, "invoiceNo"), "Invoice date: " + detail.get("invoiceDate"),
				"Order: " + str(so, "orderNo") + "   PO: " + str(po, "cpoNo"),
				"Bill to: " + custNo(call) + " " + str(detail.get("billToInfo"), "locName1"), ""));
		for (Object line : list(detail.get("orderLines"))) {
			text.add(str(line, "orderQty") + " x " + str(line, "mfgPartNo") + " " + str(line, "shortDesc") + "  @ " + str(line, "netPrice"));
		}
		text.add("Freight: " + strOr(so, "freight", "0.00"));
		text.add("Total: USD " + detail.get("totalOrder"));
		return pdf(text);
	}

	/** A one-page PDF with the lines of text in Helvetica. */
	static byte[] pdf(List<String> lines) {
		StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 740 Td 16 TL");
		for (String line : lines) {
			content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		}
		content.append(" ET");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	// searchOrderByDate (sales orders) and searchPOByDate (POs and quotes): entered from startDate to endDate
	// ("MM/dd/yyyy HH:mm:ss:SSS"; without a start date, the last "day" days), newest first, a page at a time.
	private Object byDate(Call call, boolean salesOrders) {
		LocalDateTime start = moment(call.get("startDate"));
		LocalDateTime end = moment(call.get("endDate"));
		if (start == null && !call.get("day").isEmpty()) {
			start = LocalDate.now().minusDays(Carts.number(call.get("day")) - 1).atStartOfDay();
		}
		List<Object> found = new ArrayList<>();
		for (Object po : newestFirst(call)) {
			LocalDateTime entered = entered(po);
			if (start != null && entered.isBefore(start) || end != null && entered.isAfter(end)) {
				continue;
			}
			String day = entered.toLocalDate().format(DAY), time = str(po, "time");
			if (!salesOrders) {
				found.add(object("cpoId", str(po, "cpoId"), "cpoNo", str(po, "cpoNo"), "cpoDate", day, "cpoTime", time,
						"cpoStatus", str(po, "cpoStatus")));
			}
			for (Object so : salesOrders ? list(map(po).get("orders")) : List.of()) {
				if (call.get("type").isEmpty() || call.get("type").equals(str(so, "orderType"))) {
					found.add(object("orderNo", str(so, "orderNo"), "orderType", str(so, "orderType"), "orderDate", day,
							"orderTime", time, "orderStatus", str(so, "orderStatus")));
				}
			}
		}
		return ok(object("hasMoreResult", found.size() > PAGE, "resultList", found.subList(0, Math.min(PAGE, found.size()))));
	}

	/** "MM/dd/yyyy[ H:m[:s[:ms]]]", or null without a date. */
	private static LocalDateTime moment(String text) {
		String[] parts = text.trim().split("\\s+");
		if (!parts[0].contains("/")) {
			return null;
		}
		int[] t = new int[4];
		String[] fields = parts.length > 1 ? parts[1].split(":") : new String[0];
		for (int i = 0; i < Math.min(4, fields.length); i++) {
			t[i] = Carts.number(fields[i]);
		}
		return LocalDate.parse(parts[0], DAY).atTime(t[0], t[1], t[2], t[3] * 1_000_000);
	}
}
