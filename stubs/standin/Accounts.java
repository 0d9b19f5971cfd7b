// Stands in for the company's server: the start and sign-in endpoints (version check, internal user,
// reseller / sales rep / several-account sign-in, new-device code, password reset, logout) and the
// web pages that go with them.
package standin;

import static standin.StandInServer.MOBILE;
import static standin.StandInServer.fail;
import static standin.StandInServer.html;
import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.object;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import standin.StandInServer.Call;
import standin.StandInServer.Session;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	/** The device code e-mailed to each user on each new device, by deviceKey(loginName, device). */
	public final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
	/** The password-reset e-mails sent, as "e-mail oldUserID". */
	public final List<String> resetMails = new ArrayList<>();

	Accounts(StandInServer server) {
		this.server = server;
		server.endpoints.put(MOBILE + "system.do?method=checkVersion", this::checkVersion);
		server.endpoints.put(MOBILE + "account.do?method=isInternalUser", call -> ok(object("isInternal",
				String.valueOf(list(server.state.get("internalAddresses")).contains(call.remoteAddress)))));
		server.endpoints.put(MOBILE + "account.do?method=resellerLogin", this::resellerLogin);
		server.endpoints.put(MOBILE + "account.do?method=salesRepLogin", this::salesRepLogin);
		server.endpoints.put(MOBILE + "account.do?method=resellerMultipleLogin", this::resellerMultipleLogin);
		server.endpoints.put(MOBILE + "account.do?method=deviceRandomCodeCheck", this::deviceRandomCodeCheck);
		server.endpoints.put(MOBILE + "account.do?method=reGenerateDeviceRandomCode", this::reGenerateDeviceRandomCode);
		server.endpoints.put(MOBILE + "account.do?method=resetPassword", call -> resetPassword(call.get("email"), call.get("oldUserID")));
		server.endpoints.put(MOBILE + "account.do?method=logout", this::logout);
		server.endpoints.put("/passport/forgotPassword.jsp", this::forgotPasswordPage);
		server.endpoints.put("/web/session.jsp", this::sessionPage);
	}

	/** The code that the user must type on this device, or null when none is due. */
	public String deviceCode(String loginName, String device) {
		return deviceCodes.get(deviceKey(loginName, device));
	}

	private static String deviceKey(String loginName, String device) {
		return loginName.toLowerCase() + "|" + device;
	}

	/** 0 up to date, 1 an update is offered, 2 an update is needed: ver_id against the seed's versions. */
	private Object checkVersion(Call call) {
		Map<String, Object> versions = map(server.state.get("versions"));
		int version;
		try {
			version = Integer.parseInt(call.get("ver_id"));
		} catch (NumberFormatException e) {
			return fail("Unknown app version: " + call.get("ver_id"));
		}
		String status = version < Integer.parseInt(str(versions, "minimum")) ? "2"
				: version < Integer.parseInt(str(versions, "current")) ? "1" : "0";
		String message = status.equals("2") ? str(versions, "forcedMessage") : status.equals("1") ? str(versions, "updateMessage") : "";
		return ok(object("status", status, "message", message, "url", str(versions, "url")));
	}

	private Map<String, Object> user(String loginName, String type) {
		for (Object user : list(server.state.get("users"))) {
			if (str(user, "loginName").equalsIgnoreCase(loginName) && str(user, "type").equals(type)) {
				return map(user);
			}
		}
		return null;
	}

	/** Checks what every sign-in sends; null when it may go on, else the failure to answer. */
	private Object refusal(Call call, Map<String, Object> user) {
		if (user == null || !str(user, "password").equals(call.form.get("password"))) {
			return fail("The user name or password is not correct.");
		}
		String device = String.valueOf(call.form.get("mobile_device"));
		if (!call.get("code").equals(securityCode(call.get("date"), call.get("loginName"), device))) {
			return fail("The sign-in request could not be verified.");
		}
		String version = call.get("ver_id");
		if (!version.isEmpty() && Integer.parseInt(version) < Integer.parseInt(str(server.state.get("versions"), "minimum"))) {
			return fail(str(server.state.get("versions"), "forcedMessage"));
		}
		return null;
	}

	/** The app's EncryptTool.checkSecurityCode: date, login and device, bytes rotated, Base64. */
	static String securityCode(String date, String loginName, String device) {
		byte[] b = (date + "_" + loginName + "_" + device).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			int rem = i % 7;
			if (rem != 0) {
				int low = (1 << rem) - 1;
				int high = 127 - low;
				b[i] = (byte) (((b[i] | high) - high << (7 - rem)) + ((b[i] | low) - low >> rem));
			}
		}
		return Base64.getEncoder().encodeToString(b);
	}

	private Object resellerLogin(Call call) {
		Map<String, Object> user = user(call.get("loginName"), "reseller");
		Object refusal = refusal(call, user);
		if (refusal != null) {
			return refusal;
		}
		List<Object> accounts = list(user.get("accounts"));
		return signIn(call, user, accounts.size() == 1 ? map(accounts.get(0)) : null);
	}

	private Object resellerMultipleLogin(Call call) {
		Map<String, Object> user = user(call.get("loginName"), "reseller");
		Object refusal = refusal(call, user);
		if (refusal != null) {
			return refusal;
		}
		for (Object account : list(user.get("accounts"))) {
			if (str(account, "custNo").equals(call.get("custNo")) && str(account, "oldUserID").equals(call.get("oldUserID"))) {
				return signIn(call, user, map(account));
			}
		}
		return fail("There is no account " + call.get("oldUserID") + " (" + call.get("custNo") + ") for this sign-in.");
	}

	private Object salesRepLogin(Call call) {
		Map<String, Object> user = user(call.get("loginName"), "salesRep");
		Object refusal = refusal(call, user);
		if (refusal != null) {
			return refusal;
		}
		String custNo = call.get("custNo");
		if (!list(user.get("custNos")).contains(custNo)) {
			return fail("You can not act for customer #" + custNo + ".");
		}
		return signIn(call, user, object("oldUserID", str(user, "loginName"), "userID", str(user, "loginName"), "custNo", custNo));
	}

	/**
	 * Opens the session; a user with a list of known devices signing in on another device gets a code
	 * e-mailed and is signed in only after deviceRandomCodeCheck. A null account: several to choose from.
	 */
	private Object signIn(Call call, Map<String, Object> user, Map<String, Object> account) {
		Session session = server.openSession(call);
		session.user = user;
		session.account = account;
		session.device = String.valueOf(call.form.get("mobile_device"));
		session.needsCode = user.containsKey("devices") && !list(user.get("devices")).contains(session.device);
		if (session.needsCode) {
			// the code e-mailed for this device stays due until it is used or a new one is asked for
			if (deviceCode(str(user, "loginName"), session.device) == null) {
				newDeviceCode(session);
			}
			return ok(object("newDeviceLogin", true));
		}
		return ok(loginResult(session));
	}

	private void newDeviceCode(Session session) {
		deviceCodes.put(deviceKey(str(session.user, "loginName"), session.device), String.format("%06d", random.nextInt(1000000)));
	}

	/** The login answer: userInfo of the account in use, or the list of accounts to choose from. */
	private Map<String, Object> loginResult(Session session) {
		List<Object> userList = new ArrayList<>();
		Map<String, Object> result = object("newDeviceLogin", false, "userList", userList,
				"imageUrl", server.baseUrl + "/img/", "imageUrlBig", server.baseUrl + "/img/big/");
		if (session.account == null) {
			for (Object account : list(session.user.get("accounts"))) {
				userList.add(object("oldUserID", str(account, "oldUserID"), "userID", str(account, "userID"), "custNo", str(account, "custNo")));
			}
		} else {
			result.put("userInfo", userInfo(session));
		}
		return result;
	}

	/** userInfo: the seed's defaults, then the customer's own fields and available credit, then who is signed in. */
	public Map<String, Object> userInfo(Session session) {
		String custNo = str(session.account, "custNo");
		boolean salesRep = str(session.user, "type").equals("salesRep");
		Map<String, Object> info = new LinkedHashMap<>(map(server.state.get("userInfoDefaults")));
		info.putAll(map(map(server.state.get("customers")).get(custNo)));
		if (map(server.state.get("credit")).containsKey(custNo)) {
			info.put("availCredit", server.myAccount.credit(custNo).get("availCredit"));
		}
		info.put("custNo", custNo);
		info.put("userId", str(session.account, "userID"));
		info.put("userName", str(session.user, "userName"));
		info.put("email", salesRep ? str(session.user, "email") : str(session.user, "loginName"));
		info.put("isSalesRep", String.valueOf(salesRep));
		info.put("warehouse", server.state.get("warehouses"));
		return info;
	}

	private Object deviceRandomCodeCheck(Call call) {
		Session session = call.session;
		if (session == null || !session.needsCode) {
			return fail("Please sign in again to get a verification code.");
		}
		String key = deviceKey(str(session.user, "loginName"), session.device);
		if (!call.get("deviceRandomCode").equals(deviceCodes.get(key))) {
			return fail("The verification code is not correct.");
		}
		deviceCodes.remove(key);
		list(session.user.get("devices")).add(session.device);
		session.needsCode = false;
		return ok(loginResult(session));
	}

	private Object reGenerateDeviceRandomCode(Call call) {
		if (call.session == null || !call.session.needsCode) {
			return fail("Please sign in again to get a verification code.");
		}
		newDeviceCode(call.session);
		String mail = str(call.session.user, "email").isEmpty() ? str(call.session.user, "loginName") : str(call.session.user, "email");
		return ok(object("message", "A new verification code was sent to " + mail + "."));
	}

	/** Finds the accounts of the e-mail; with several and none chosen, answers the list to choose from. */
	private Map<String, Object> resetPassword(String email, String oldUserID) {
		List<Object> matches = new ArrayList<>();
		for (Object user : list(server.state.get("users"))) {
			if (!email.isEmpty() && (str(user, "loginName").equalsIgnoreCase(email) || str(user, "email").equalsIgnoreCase(email))) {
				for (Object account : list(map(user).get("accounts"))) {
					if (oldUserID.isEmpty() || str(account, "oldUserID").equals(oldUserID)) {
						matches.add(object("custNo", str(account, "custNo"), "oldUserID", str(account, "oldUserID")));
					}
				}
				if (str(user, "type").equals("salesRep") && (oldUserID.isEmpty() || oldUserID.equals(str(user, "loginName")))) {
					matches.add(object("custNo", "", "oldUserID", str(user, "loginName")));
				}
			}
		}
		if (matches.isEmpty()) {
			return fail("No account uses the e-mail " + email + (oldUserID.isEmpty() ? "." : " with the user id " + oldUserID + "."));
		}
		if (matches.size() > 1) {
			return ok(object("message", "Several accounts use this e-mail. Please choose one.", "userList", matches));
		}
		resetMails.add(email + " " + str(matches.get(0), "oldUserID"));
		return ok(object("message", "An e-mail to reset the password was sent to " + email + ".", "userList", new ArrayList<>(),
				"custNo", str(matches.get(0), "custNo"), "oldUserID", str(matches.get(0), "oldUserID")));
	}

	private Object logout(Call call) {
		if (call.session != null) {
			server.sessions.remove(call.session.id);
		}
		return ok("You have signed out.");
	}

	/** The reset page that WebViewActivity opens; a link to /passport/login.jsp closes it in the app. */
	private Object forgotPasswordPage(Call call) {
		String email = call.form.containsKey("email") ? call.get("email") : call.get("loginId");
		StringBuilder page = new StringBuilder("<html><head><title>Forgot password</title></head><body><h2>Forgot password</h2>");
		if (call.form.containsKey("email")) {
			Map<String, Object> answer = resetPassword(email, call.get("oldUserID"));
			Map<String, Object> data = map(answer.get("data"));
			page.append("<p>").append(html(data.isEmpty() ? str(answer, "errorMessage") : str(data, "message"))).append("</p>");
			for (Object account : list(data.get("userList"))) {
				page.append("<p><a href=\"/passport/forgotPassword.jsp?email=").append(html(email)).append("&amp;oldUserID=")
						.append(html(str(account, "oldUserID"))).append("\">").append(html(str(account, "oldUserID")))
						.append(" (Account# ").append(html(str(account, "custNo"))).append(")</a></p>");
			}
		}
		page.append("<form method=\"get\" action=\"/passport/forgotPassword.jsp\">E-mail: <input name=\"email\" value=\"")
				.append(html(email)).append("\"> <input type=\"submit\" value=\"Send\"></form>")
				.append("<p><a href=\"/passport/login.jsp\">Back to sign in</a></p></body></html>");
		return page.toString();
	}

	/** A web page that says who is signed in, by the session cookie it is sent with. */
	private Object sessionPage(Call call) {
		String text = call.session == null || !call.session.signedIn() ? "Not signed in."
				: "Signed in as " + str(call.session.user, "userName") + " for " + str(userInfo(call.session), "custName")
						+ " (" + str(call.session.account, "custNo") + ").";
		return "<html><head><title>Account</title></head><body><p>" + html(text) + "</p></body></html>";
	}
}
