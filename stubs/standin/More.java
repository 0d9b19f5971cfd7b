// Stands in for the company's server: the signed-in customer's report subscriptions (getReports,
// editReport) and the messages that the app uploads as multipart forms, with an optional photo, to
// the sales rep (emailToSNX) and as feedback; both are kept in the state ("salesRepMails", "feedback").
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

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class More {
	private static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("M/d/uuuu");
	private static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("MM/dd/uuuu");
	private final StandInServer server;

	More(StandInServer server) {
		this.server = server;
		server.endpoints.put(MOBILE + "report.do?method=getReports", signedIn(this::getReports));
		server.endpoints.put(MOBILE + "report.do?method=editReport", signedIn(this::editReport));
		server.endpoints.put(MOBILE + "account.do?method=emailToSNX", signedIn(call -> message(call, "salesRepMails")));
		server.endpoints.put(MOBILE + "account.do?method=feedback", signedIn(call -> message(call, "feedback")));
	}

	/** The subscriptions of a customer ({subNo, reportNo, frequency, startDate, endDate}). */
	public List<Object> subscriptions(String custNo) {
		return list(map(server.state.computeIfAbsent("reportSubscriptions", k -> new LinkedHashMap<>()))
				.computeIfAbsent(custNo, k -> new ArrayList<>()));
	}

	private boolean hasRight(Call call, Object report) {
		String right = str(report, "right");
		return right.isEmpty() || Boolean.TRUE.equals(map(server.accounts.userInfo(call.session).get("rights")).get(right));
	}

	private Map<String, Object> subscription(String custNo, String field, String value) {
		for (Object sub : subscriptions(custNo)) {
			if (!value.isEmpty() && str(sub, field).equals(value)) {
				return map(sub);
			}
		}
		return null;
	}

	/** The reports in three groups: subscribed, available to subscribe, and those the customer has no right to. */
	private Object getReports(Call call) {
		String custNo = str(call.session.account, "custNo");
		List<Object> checked = new ArrayList<>(), unChecked = new ArrayList<>(), noRights = new ArrayList<>();
		for (Object report : list(server.state.get("reports"))) {
			Map<String, Object> sub = subscription(custNo, "reportNo", str(report, "reportNo"));
			boolean right = hasRight(call, report);
			Map<String, Object> vo = new LinkedHashMap<>(map(report));
			vo.remove("right");
			vo.put("checked", String.valueOf(sub != null));
			vo.put("hasRight", String.valueOf(right));
			vo.put("subNo", str(sub, "subNo"));
			vo.put("frequency", str(sub, "frequency"));
			vo.put("frequencyExpression", expression(report, str(sub, "frequency")));
			vo.put("startDate", str(sub, "startDate"));
			vo.put("endDate", str(sub, "endDate"));
			(!right ? noRights : sub != null ? checked : unChecked).add(vo);
		}
		return ok(object("checkedReports", checked, "unCheckedReports", unChecked, "noRightsReports", noRights));
	}

	private static String expression(Object report, String frequency) {
		for (Object item : list(map(report).get("frequencies"))) {
			if (str(item, "value").equals(frequency)) {
				return str(item, "expression");
			}
		}
		return "";
	}

	/** operation add, edit or delete of the customer's subscription to the report of reportDelNo. */
	private Object editReport(Call call) {
		String custNo = str(call.session.account, "custNo");
		Map<String, Object> report = null;
		for (Object item : list(server.state.get("reports"))) {
			if (str(item, "reportDelNo").equals(call.get("reportDelNo"))) {
				report = map(item);
			}
		}
		if (report == null) {
			return fail("There is no report " + call.get("reportDelNo") + ".");
		}
		String name = "#" + str(report, "reportNo") + " " + str(report, "title");
		if (!hasRight(call, report)) {
			return fail("You have no right to the report " + name + ".");
		}
		String operation = call.get("operation");
		Map<String, Object> sub = subscription(custNo, "subNo", call.get("subNo"));
		if (operation.equals("add")) {
			if (subscription(custNo, "reportNo", str(report, "reportNo")) != null) {
				return fail("You already subscribe to the report " + name + ".");
			}
		} else if (sub == null || !str(sub, "reportNo").equals(str(report, "reportNo"))) {
			return fail("There is no subscription " + call.get("subNo") + " to the report " + name + ".");
		}
		if (operation.equals("delete")) {
			subscriptions(custNo).remove(sub);
			return ok("You no longer receive the report " + name + ".");
		}
		if (!operation.equals("add") && !operation.equals("edit")) {
			return fail("Unknown operation: " + operation);
		}
		LocalDate start, end;
		try {
			start = LocalDate.parse(call.get("startDate"), DAY_IN);
			end = LocalDate.parse(call.get("endDate"), DAY_IN);
		} catch (DateTimeParseException e) {
			return fail("Start and end dates are required (MM/dd/yyyy).");
		}
		if (!end.isAfter(start)) {
			return fail("The end date must be after the start date.");
		}
		String frequency = call.form.containsKey("frequency") ? call.get("frequency") : str(sub, "frequency");
		if (!list(report.get("frequencies")).isEmpty() && expression(report, frequency).isEmpty()) {
			return fail("Please choose how often to receive the report " + name + ".");
		}
		if (sub == null) {
			int subNo = 5500;
			for (Object subs : map(server.state.get("reportSubscriptions")).values()) {
				for (Object item : list(subs)) {
					subNo = Math.max(subNo, Integer.parseInt(str(item, "subNo")));
				}
			}
			sub = object("subNo", String.valueOf(subNo + 1), "reportNo", str(report, "reportNo"));
			subscriptions(custNo).add(sub);
		}
		sub.put("frequency", frequency);
		sub.put("startDate", start.format(DAY_OUT));
		sub.put("endDate", end.format(DAY_OUT));
		return ok("You receive the report " + name + " from " + start.format(DAY_OUT) + " to " + end.format(DAY_OUT)
				+ (frequency.isEmpty() ? "." : ": " + expression(report, frequency) + "."));
	}

	/** A message (subject, body, optional cc and photo) from the signed-in user, kept under the state key. */
	private Object message(Call call, String key) {
		if (call.get("subject").isEmpty() || call.get("body").isEmpty()) {
			return fail("Subject and comments are required.");
		}
		if (call.form.containsKey("file")) {
			return fail("The photo was not sent as a file.");
		}
		if (!call.get("cc").isEmpty() && !call.get("cc").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return fail("The cc address " + call.get("cc") + " is not valid.");
		}
		Map<String, Object> info = server.accounts.userInfo(call.session);
		boolean toRep = key.equals("salesRepMails");
		list(server.state.computeIfAbsent(key, k -> new ArrayList<>())).add(object("custNo", str(info, "custNo"),
				"from", str(info, "email"), "to", toRep ? str(info, "salesRepEmail") : "", "cc", call.get("cc"),
				"subject", call.get("subject"), "body", call.get("body"), "photo", call.files.get("file")));
		return ok(object("sendOK", toRep ? "Your e-mail was sent to " + str(info, "salesRepName") + "."
				: "Thank you for your feedback."));
	}

	/** Reads a multipart/form-data body: text parts into the form, parts with a file name into the files. */
	static void parseMultipart(String type, byte[] body, Call call) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!boundary.find()) {
			return;
		}
		// ISO-8859-1 keeps one char a byte, so a photo's bytes come back unchanged
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("\r\n--" + boundary.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String headers = part.substring(0, end);
			byte[] content = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			if (headers.contains("filename=")) {
				call.files.put(name.group(1), content);
			} else {
				String value = new String(content, StandardCharsets.UTF_8);
				call.form.put(name.group(1), value);
				call.values.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(value);
			}
		}
	}
}
