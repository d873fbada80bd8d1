/*
 * Stand-in, not part of the program: the product-search websites that priretra.SearchEngine_Product
 * scrapes (eldaNo.AliBaBa_Product, eldaNo.WebUrlCode_Product_* and eldaNo.WebModel_Product_*):
 * Alibaba and the 13 category sites. Each request is matched against ROUTES; list pages show the
 * records of stubs/data/products.tsv for that site whose name holds the keyword (sent GBK-encoded),
 * one page of them at a time, and detail and contact pages show one record by its id. The markup
 * comes from the templates in stubs/data/product-pages.txt. Pages are served in GBK.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class ProductSites {
	/**
	 * Template (site.page) and the pattern of host, path and query it answers; the groups are k
	 * (keyword), p (page number), o (offset of the page's first record) and id (record).
	 */
	static final String[][] ROUTES = {
			{ "ali.list", "search\\.china\\.alibaba\\.com/selloffer/offer_search\\.htm\\?keywords=(?<k>[^&]*).*" },
			{ "ali.list", "search\\.china\\.alibaba\\.com/selloffer/-(?<k>[^.]*)\\.html\\?.*beginPage=(?<p>\\d+)" },
			{ "ali.detail", "detail\\.china\\.alibaba\\.com/offer/(?<id>\\w+)\\.html" },
			{ "ali.desc", "laputa\\.china\\.alibaba\\.com/offer/ajax/OfferDesc\\.do\\?offerId=(?<id>\\w+)&.*" },
			{ "ali.contact", "china\\.alibaba\\.com/company/detail/(?<id>\\w+)\\.html\\?.*tab=companyWeb_contact" },
			{ "ali.company", "china\\.alibaba\\.com/company/detail/(?<id>\\w+)\\.html.*" },
			{ "ccnc.list", "www\\.c-cnc\\.com/gq/search\\.asp\\?CurPage=(?<p>\\d+)&stype=gy&search=(?<k>[^&]*)" },
			{ "ccnc.detail", "www\\.c-cnc\\.com/gq/gycx\\.asp\\?id=(?<id>\\w+)" },
			{ "cnsb.list", "www\\.cnsb\\.cn/so/SearchInfo\\.aspx\\?keyword=(?<k>[^&]*)&info_type=0&page=(?<p>\\d+)" },
			{ "cnsb.detail", "www\\.cnsb\\.cn/html/products/(?<id>\\w+)\\.html" },
			{ "wjw.list", "sou\\.wjw\\.cn/gongying/_(?<k>[^_]*)___________20_(?<o>\\d+)\\.xhtml" },
			{ "wjw.detail", "www\\.wjw\\.cn/product/(?<id>\\w+)\\.xhtml" },
			{ "wjw.contact", "www\\.wjw\\.cn/cardview/(?<id>\\w+)/card\\.xhtml" },
			{ "cwj.list", "so\\.chinawj\\.com\\.cn/info\\.php\\?wd=(?<k>[^&]*)(&page_id=(?<p>\\d+))?" },
			{ "cwj.detail", "www\\.chinawj\\.com\\.cn/gongying/(?<id>\\w+)\\.html" },
			{ "cbm.list", "search\\.c-bm\\.com/trade\\.asp\\?(page=(?<p>\\d+)&)?keyword=(?<k>[^&]*)&sKind=1" },
			{ "cbm.detail", "www\\.c-bm\\.com/sell/(?<id>\\w+)\\.html" },
			{ "pla.list", "www\\.51pla\\.com/search\\.asp\\?SearchKey=(?<k>[^&]*)" },
			{ "pla.list", "www\\.51pla\\.com/s/(?<k>[^-]*)-0-(?<p>\\d+)\\.htm" },
			{ "pla.detail", "www\\.51pla\\.com/html/(?<id>\\w+)\\.htm" },
			{ "pla.contact", "www\\.51pla\\.com/company/(?<id>\\w+)/contract\\.htm" },
			{ "tex.list", "www\\.texnet\\.com\\.cn/trade/sell/?\\?f=trade_list&terms=(?<k>[^&]*)&p=(?<p>\\d+)" },
			{ "tex.detail", "www\\.texnet\\.com\\.cn/trade/sell/(?<id>\\w+)\\.html" },
			{ "tex.contact", "www\\.texnet\\.com\\.cn/company/(?<id>\\w+)\\.html" },
			{ "em51.list", "china\\.em51\\.com/offer/offersearch\\.asp\\?skey=(?<k>[^&]*)&postdate=&infoType=&Pagno=(?<p>\\d+)" },
			{ "em51.detail", "china\\.em51\\.com/offer/showoffer\\.asp\\?id=(?<id>\\w+)" },
			{ "food.list", "www\\.21food\\.cn/trade/search\\.jsp\\?.*keys=(?<k>[^&]*)" },
			{ "food.list", "www\\.21food\\.cn/trade/search_type-(?<k>[^_]*)_vt-com_p-(?<p>\\d+)\\.html" },
			{ "food.detail", "www\\.21food\\.cn/offerdetail/(?<id>\\w+)\\.html" },
			{ "laobao.list", "www\\.chinalaobao\\.com/search_cp\\.asp\\?word=(?<k>[^&]*)&.*?(&page=(?<p>\\d+))?" },
			{ "laobao.detail", "www\\.chinalaobao\\.com/Html/(?<id>\\w+)\\.html" },
			{ "agro.list", "www\\.agronet\\.com\\.cn/Sell/List_(c0|p(?<p>\\d+))_(?<k>[^.]*)\\.html" },
			{ "agro.detail", "www\\.agronet\\.com\\.cn/Sell/(?<id>\\w+)\\.html" },
			{ "ylsw.list", "so\\.ylsw\\.net/selllist/k-(?<k>[^_]*)(_p-(?<p>\\d+))?_n-y\\.html" },
			{ "ylsw.detail", "www\\.ylsw\\.net/selldetail-(?<id>\\w+)\\.html" },
			{ "chem.list", "china\\.chemnet\\.com/trade/search\\.cgi\\?p=(?<p>\\d+)&f=search&t=trade&terms=(?<k>[^&]*)" },
			{ "chem.detail", "china\\.chemnet\\.com/trade/detail--(?<id>\\w+)\\.html" } };

	static void register() {
		Set<String> hosts = new LinkedHashSet<String>();
		for (String[] route : ROUTES) {
			hosts.add(route[1].substring(0, route[1].indexOf('/')).replace("\\", ""));
		}
		StubServer.site(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
				String query = ex.getRequestURI().getRawQuery();
				String url = host + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
				for (String[] route : ROUTES) {
					Matcher m = Pattern.compile(route[1]).matcher(url);
					if (m.matches()) {
						String page = page(route[0], m);
						StubServer.send(ex, page == null ? 404 : 200, page == null ? "not found" : page, "GBK");
						return;
					}
				}
				// Any address on these hosts that no route matches, the sites' front pages
				// included, gets a 404 here, whereas the real sites serve such pages.
				StubServer.send(ex, 404, "not found", "GBK");
			}
		}, hosts.toArray(new String[0]));
	}

	/** The page the template names, or null for an unknown record. */
	static String page(String name, Matcher m) throws IOException {
		Map<String, String> templates = templates();
		String site = name.substring(0, name.indexOf('.'));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (!name.endsWith(".list")) {
			for (Map<String, String> row : StubServer.records("products.tsv")) {
				if (row.get("site").equals(site) && row.get("id").equals(group(m, "id"))) {
					return fill(templates.get(name), row);
				}
			}
			return null;
		}
		String keyword = URLDecoder.decode(group(m, "k"), "GBK");
		for (Map<String, String> row : StubServer.records("products.tsv")) {
			if (row.get("site").equals(site) && row.get("name").contains(keyword)) {
				rows.add(row);
			}
		}
		int size = Integer.parseInt(templates.get(name + ".size"));
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		String p = group(m, "p"), o = group(m, "o");
		int pageNo = p != null ? Integer.parseInt(p) : o != null ? Integer.parseInt(o) / size + 1 : 1;
		StringBuilder items = new StringBuilder(), links = new StringBuilder();
		for (int i = Math.max(0, (pageNo - 1) * size); i < Math.min(rows.size(), pageNo * size); i++) {
			items.append(fill(templates.get(site + ".item"), rows.get(i)));
		}
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("kw", keyword);
		vars.put("code", URLEncoder.encode(keyword, "GBK"));
		for (int n = 1; templates.containsKey(site + ".link") && n <= pages; n++) {
			vars.put("n", String.valueOf(n));
			vars.put("off", String.valueOf((n - 1) * size));
			links.append(fill(templates.get(site + ".link"), vars));
		}
		vars.put("total", String.valueOf(rows.size()));
		vars.put("pages", String.valueOf(pages));
		vars.put("page", String.valueOf(pageNo));
		vars.put("items", items.toString());
		vars.put("links", links.toString());
		vars.put("paging", pages > 1 && templates.containsKey(site + ".paging") ? fill(templates.get(site + ".paging"), vars) : "");
		return fill(templates.get(name), vars);
	}

	/** The named group, or null where the pattern has none or it took no part in the match. */
	static String group(Matcher m, String name) {
		try {
			return m.group(name);
		} catch (IllegalArgumentException noSuchGroup) {
			return null;
		}
	}

	/** Sections of product-pages.txt by name ("#### name [page size]"), page sizes under name.size. */
	static Map<String, String> templates() throws IOException {
		Map<String, String> templates = new HashMap<String, String>();
		String name = null;
		for (String line : Files.readAllLines(new File("stubs/data", "product-pages.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#### ")) {
				String[] head = line.substring(5).split(" ");
				name = head[0];
				templates.put(name, "");
				if (head.length > 1) {
					templates.put(name + ".size", head[1]);
				}
			} else if (name != null) {
				templates.put(name, templates.get(name) + line + "\n");
			}
		}
		return templates;
	}

	/** The template with each {field} replaced by its value (empty when there is none). */
	static String fill(String template, Map<String, String> values) {
		Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = values.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
