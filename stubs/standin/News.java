// Stands in for the company's server: the newsletters ("newsletters", "newsCategories"), each user's
// favorite newsletters ("newsFavorites": userID -> [ids]), the newsletter pages with their links and the
// attachments (a small PDF beside this class, served as each newsletter's attachment) and each newsletter's picture
// (Products' placeholder).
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class News {
	private final StandInServer server;

	News(StandInServer server) {
		this.server = server;
		server.endpoints.put(MOBILE + "newsletter.do?method=doSearch", signedIn(this::search));
		server.endpoints.put(MOBILE + "newsletter.do?method=getAllCategory", signedIn(call -> ok(server.state.get("newsCategories"))));
		server.endpoints.put(MOBILE + "newsletter.do?method=addClickCount", signedIn(this::addClickCount));
		server.endpoints.put(MOBILE + "newsletter.do?method=addToFavorite", signedIn(call -> favorite(call, true)));
		server.endpoints.put(MOBILE + "newsletter.do?method=removeFromFavorite", signedIn(call -> favorite(call, false)));
		server.endpoints.put("/news/view.jsp", this::page);
		for (Object news : list(server.state.get("newsletters"))) {
			server.endpoints.put("/news/img/" + str(news, "id") + ".png", Products::picture);
			if (!str(news, "attachment").isEmpty()) {
				server.endpoints.put("/news/files/" + str(news, "attachment"), call -> attachment());
			}
		}
	}

	private Map<String, Object> newsletter(String id) {
		for (Object news : list(server.state.get("newsletters"))) {
			if (str(news, "id").equals(id)) {
				return map(news);
			}
		}
		return null;
	}

	/** The ids of the signed-in user's favorite newsletters, changed in place. */
	private List<Object> favorites(Call call) {
		return list(map(server.state.computeIfAbsent("newsFavorites", k -> new LinkedHashMap<>()))
				.computeIfAbsent(str(call.session.account, "userID"), k -> new ArrayList<>()));
	}

	/** How many users keep a newsletter among their favorites. */
	private int favoriteCount(String id) {
		int count = 0;
		for (Object ids : map(server.state.get("newsFavorites")).values()) {
			count += list(ids).contains(id) ? 1 : 0;
		}
		return count;
	}

	/**
	 * One page of the newsletters that have every keyword in their subject or text, in the category
	 * (catId, "" for all) and, with onlyFavorite "true", among the user's favorites; orderBy 0 date,
	 * 1 views, 2 favorites, orderDirection 0 descending, 1 ascending.
	 */
	private Object search(Call call) {
		int pageSize, pageNo;
		try {
			pageSize = Integer.parseInt(call.get("pageSize"));
			pageNo = Integer.parseInt(call.get("pageNo"));
		} catch (NumberFormatException e) {
			return fail("The page " + call.get("pageNo") + " of " + call.get("pageSize") + " newsletters can not be shown.");
		}
		List<Object> favorites = favorites(call);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Object news : list(server.state.get("newsletters"))) {
			String text = (str(news, "subject") + " " + str(news, "text")).toLowerCase();
			boolean match = (call.get("catId").isEmpty() || call.get("catId").equals(str(news, "catId")))
					&& (!call.get("onlyFavorite").equals("true") || favorites.contains(str(news, "id")));
			for (String word : call.get("keywords").toLowerCase().split("\\s+")) {
				match &= text.contains(word);
			}
			if (match) {
				found.add(map(news));
			}
		}
		Comparator<Map<String, Object>> order = call.get("orderBy").equals("1")
				? Comparator.comparing(news -> Integer.parseInt(str(news, "clicks")))
				: call.get("orderBy").equals("2") ? Comparator.comparing(news -> favoriteCount(str(news, "id")))
				: Comparator.comparing(news -> str(news, "startTime"));
		found.sort(call.get("orderDirection").equals("1") ? order : order.reversed());
		List<Object> page = new ArrayList<>();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(found.size(), pageNo * pageSize); i++) {
			String id = str(found.get(i), "id");
			page.add(object("id", id, "subject", str(found.get(i), "subject"), "startTime", str(found.get(i), "startTime"),
					"url", server.baseUrl + "/news/view.jsp?id=" + id, "inFavorite", favorites.contains(id)));
		}
		return ok(object("newsletters", page, "imageURL", server.baseUrl + "/news/img", "totalCount", String.valueOf(found.size())));
	}

	/** Counts a view of a newsletter; a page opened from a link inside one has no id and counts nothing. */
	private Object addClickCount(Call call) {
		Map<String, Object> news = newsletter(call.get("id"));
		if (news == null) {
			return call.get("id").isEmpty() ? ok("") : fail("This newsletter is no longer available.");
		}
		news.put("clicks", String.valueOf(Integer.parseInt(str(news, "clicks")) + 1));
		return ok(str(news, "clicks"));
	}

	private Object favorite(Call call, boolean add) {
		String id = call.get("id");
		if (newsletter(id) == null) {
			return fail("This newsletter is no longer available.");
		}
		List<Object> favorites = favorites(call);
		if (add) {
			if (!favorites.contains(id)) {
				favorites.add(id);
			}
			return ok("The newsletter was added to your favorites.");
		}
		return favorites.remove(id) ? ok("The newsletter was removed from your favorites.")
				: fail("This newsletter is not among your favorites.");
	}

	/** The newsletter's page: its text and its links to a product, a search, a mail address and its attachment. */
	private Object page(Call call) {
		Map<String, Object> news = newsletter(call.get("id"));
		if (news == null) {
			return "<html><body><p>This newsletter is no longer available.</p></body></html>";
		}
		StringBuilder page = new StringBuilder("<html><head><title>").append(html(str(news, "subject"))).append("</title></head><body><h2>")
				.append(html(str(news, "subject"))).append("</h2><p>").append(html(str(news, "startTime"))).append("</p><p>")
				.append(html(str(news, "text"))).append("</p>");
		String web = server.baseUrl + "/web/";
		if (!str(news, "skuNo").isEmpty()) {
			link(page, web + "partTechnotes.do?method=view&skuNo=" + str(news, "skuNo"), "See the product");
		}
		if (!str(news, "keyword").isEmpty()) {
			link(page, web + "parametricSearch.do?method=search&keyword=" + str(news, "keyword") + "&vendorNos=" + str(news, "vendorNos"),
					"Find more " + str(news, "keyword"));
		}
		if (!str(news, "mail").isEmpty()) {
			link(page, "mailto:" + str(news, "mail"), "Write to " + str(news, "mail"));
		}
		if (!str(news, "attachment").isEmpty()) {
			link(page, server.baseUrl + "/news/files/" + str(news, "attachment"), str(news, "attachment"));
		}
		return page.append("</body></html>").toString();
	}

	private static void link(StringBuilder page, String href, String text) {
		page.append("<p><a href=\"").append(html(href)).append("\">").append(html(text)).append("</a></p>");
	}

	private static byte[] attachment() throws Exception {
		try (InputStream in = News.class.getResourceAsStream("news-attachment.pdf")) {
			return in.readAllBytes();
		}
	}
}
