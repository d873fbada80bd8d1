/*
 * Stand-in, not part of the program: the websites the company search reads (eldaNo.WebUrlCode_Company,
 * eldaNo.WebModel_Company) and the contact page byx.czvv reads. Baidu's "site:" searches list the
 * records of stubs/data/companies.tsv for that site whose name or main product holds the keyword,
 * 10 a page, each linked through Baidu's /link redirect to the company's pages on soqi.cn, 1688.com,
 * b2b.hc360.com (and <id>.b2b.hc360.com), cn.sonhoo.com or <id>.cn.b2b168.com; those render the
 * record in the markup the parsers cut. <id>.czvv.com renders a record of stubs/data/czvv.tsv.
 * The shared helpers (pages, fill, matching) also serve ZhaoPinSites.
 */
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

public class CompanySites {
	/** Where Baidu's result link for a record of each site leads. */
	static final Map<String, String> LANDING = Map.of("soqi.cn", "http://www.soqi.cn/detail/id_%s.html",
			"www.1688.com", "http://www.1688.com/company/detail/intro/%s.html",
			"b2b.hc360.com", "http://b2b.hc360.com/supplyself/%s.html",
			"cn.sonhoo.com", "http://cn.sonhoo.com/company_web/index-%s.html",
			"b2b168.com", "http://%s.cn.b2b168.com/");

	static final String HEAD = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=";

	/** Each page: host and address (id in group 1), the site column of its records, charset, markup. */
	static final String[][] PAGES = {
			{ "www\\.soqi\\.cn/detail/id_(\\w+)\\.html", "soqi.cn", "UTF-8", "<title>{name}</title>"
					+ "<script>var companyName = \"{name}\";</script></head><body><input type=\"hidden\" id=\"nid2\" value=\"{id}\">"
					+ "<div class=\"dtl_main_box\"><p>联系人：<span>{contact}</span><br>职位：<span>{position}</span><br>"
					+ "座机：<span>{tel}</span><br>手机：<span>{mobile}</span><br>传真：<span>{fax}</span></br></p>"
					+ "<table><tr><th>经营地址：</th><td>{address} <a href=\"#map\">地图</a></td></tr>"
					+ "<tr><th>法人代表：</th><td>{boss}</td></tr><tr><th>注册资本：</th><td>{capital}</td></tr>"
					+ "<tr><th>公司成立日期：</th><td>{founded}</td></tr><tr><th>公司注册地址：</th><td>{regaddr}</td></tr></table>"
					+ "<div><span>产品服务：</span>{product}</div><div class=\"pro_service mar_t20\"><br>{intro}</div>"
					+ "<div><p>相关链接：</p><a href='http://{web}'>{web}</a></div></div><div id=\"fg_div\"></div>" },
			{ "www\\.1688\\.com/company/detail/intro/([\\w-]+)\\.html", "www.1688.com", "GBK", "<title>{name} 公司介绍</title></head>"
					+ "<body>{badge}<a class=\"companyWeb_contact_url\" url=\"http://www.1688.com/company/detail/contact.html?memberId={id}\">联系方式</a>"
					+ "<div id=\"content\"><span class=\"company-content\" >{intro}</span>"
					+ "<p>联系人：{contact}，联系电话：{tel}，移动电话：{mobile}。</p><div>主营产品或服务:{product}</div>"
					+ "<table><tr><td><p>主营行业:</p><p>{industry}</p></td></tr><tr><td>经营模式:</td><td><p>{mode}</p></td></tr>"
					+ "<tr><td>注册资本:</td><td><p>{capital}</p></td></tr><tr><td>公司成立时间:</td><td><p>{founded}</p></td></tr>"
					+ "<tr><td>公司注册地:</td><td><p>{regaddr}</p></td></tr><tr><td>企业类型:</td><td><p>{type}</p></td></tr>"
					+ "<tr><td>法定代表人:</td><td><p>{boss}</p></td></tr><tr><td>员工人数:</td><td><p>{staff}</p></td></tr>"
					+ "<tr><td>年营业额:</td><td><p>{turnover}</p></td></tr><tr><td>品牌名称:</td><td><p>{brand}</p></td></tr>"
					+ "<tr><td>主要客户群体:</td><td><p>{customers}</p></td></tr></table></div><div id=\"company-infos\"></div>" },
			{ "www\\.1688\\.com/company/detail/contact\\.html\\?memberId=([\\w-]+)", "www.1688.com", "GBK",
					"<title>{name} 联系方式</title></head><body><div class=\"head-title\">联系方式</div><table>"
					+ "<tr><td>传真：</td><td><p>{fax}</p></td></tr><tr><td>邮编：</td><td><p>{postcode}</p></td></tr>"
					+ "<tr><td>地址：</td><td><p>{address}</p></td></tr></table><div id=\"taobaoCount\"></div>" },
			{ "b2b\\.hc360\\.com/supplyself/(\\w+)\\.html", "b2b.hc360.com", "GBK", "<title>{product}-{name}</title>"
					+ "<script>var pageInfo = {\"userName\":\"{id}\",\"pageType\":\"supply\"};</script></head><body><h1>{product}</h1>" },
			{ "(\\w+)\\.b2b\\.hc360\\.com/shop/show\\.html", "b2b.hc360.com", "GBK", "<title>公司简介-{name}-慧聪网</title></head><body>"
					+ "<ul id=\"nextContact\"><li title=\"{contact}\">{contact}</li></ul><span class=\"bluezz font14\" title=\"{position}\">{position}</span>"
					+ "<ul><li title=\"电话：{tel}\">{tel}</li><li title=\"手机：{mobile}\">{mobile}</li><li title=\"传真：{fax}\">{fax}</li>"
					+ "<li>邮政编码：{postcode}</li></ul><h6>地址：{address}</h6><div class=\"cLink\"><a href=\"http://{web}\">{web}</a></div>"
					+ "<!--公司介绍columnbox Begin--><!--txtb Begin--><div id=\"companyIntroduce\">{intro}</div><div id=\"creditRecord\"></div>"
					+ "<!--txtb End--><!--公司介绍columnbox End--><table>"
					+ "<tr><th>主营产品或服务</th><td width=\"25%\">{product}</td><th>主营行业</th><td width=\"32%\">{industry}</td></tr>"
					+ "<tr><th>企业类型</th><td align=\"left\">{type}</td><th>经营模式</th><td align=\"left\">{mode}</td></tr>"
					+ "<tr><th>注册地址</th><td align=\"left\">{regaddr}</td><th>经营地址</th><td>{address}</td></tr>"
					+ "<tr><th>公司成立时间</th><td align=\"left\">{founded}</td><th>法定代表人/负责人</th><td align=\"left\">{boss}</td></tr>"
					+ "<tr><th>员工人数</th><td>{staff}</td><th>年营业额</th><td>{turnover}</td></tr>"
					+ "<tr><th>经营品牌</th><td>{brand}</td><th>注册资本</th><td>{capital}</td></tr>"
					+ "<tr><th>主要客户群</th><td align=\"left\">{customers}</td><th>主要市场</th><td></td></tr></table>" },
			{ "cn\\.sonhoo\\.com/company_web/index-(\\w+)\\.html", "cn.sonhoo.com", "GBK", "<title>{name}</title></head><body>"
					+ "<h1>{name}</h1><a href=\"http://cn.sonhoo.com/company_web/message.php?gsid={id}\">留言</a>" },
			{ "cn\\.sonhoo\\.com/company_web/corporation-(\\w+)\\.html", "cn.sonhoo.com", "GBK", "<title>{name}-公司介绍</title></head>"
					+ "<body><div id=\"right\"><div class=\"intro01s\"><img src=\"logo.jpg\" />{intro}</div><div class=\"intro02\"><ul>"
					+ "<li>主营产品或服务：{product}</li><li>主营行业：{industry}</li><li>经营模式：{mode}</li><li>负责人：{boss}</li>"
					+ "<li>注册资金：{capital}</li><li>员工人数：{staff}</li><li>公司注册地址：{regaddr}</li><li>注册时间：{founded}</li>"
					+ "</ul></div></div><div id=\"main0\"></div>" },
			{ "cn\\.sonhoo\\.com/company_web/link-(\\w+)\\.html", "cn.sonhoo.com", "GBK", "<title>{name}-商虎中国</title></head>"
					+ "<body><div class=\"right_title\">联系方式</div><ul><li>联系人 <font color=\"black\">{contact}</font></li>"
					+ "<li class=\"tel\">电话：{tel}</li><li>手机：{mobile}</li><li>传真：{fax}</li><li>地址：{address}</li>"
					+ "<li>邮编： {postcode}</li><li>网址：<a href=\"http://{web}\">{web}</a></li></ul><div id=\"main0\"></div>" },
			{ "(\\w+)\\.cn\\.b2b168\\.com/", "b2b168.com", "GBK", "<title>{name}</title></head><body>"
					+ "<a href=\"http://www.b2b168.org/card/{id}\">{name}</a>" },
			{ "(\\w+)\\.cn\\.b2b168\\.com/home\\.aspx", "b2b168.com", "GBK", "<title>关于我们 - {name}</title></head><body>"
					+ "<div>您现在的位置：首页 &gt; 关于我们</div><pre>{intro}</pre><table>"
					+ "<tr><td>主营产品或服务</td><td class=\"table1\">{product}</td></tr><tr><td>企业性质</td><td class=\"table1\">{type}</td></tr>"
					+ "<tr><td>法人代表或负责人</td><td class=\"table1\">{boss}</td></tr><tr><td>经营类型</td><td class=\"table1\">{mode}</td></tr>"
					+ "<tr><td>注册地</td><td class=\"table1\">{regaddr}</td></tr><tr><td>注册资金</td><td class=\"table1\">{capital}</td></tr>"
					+ "<tr><td>成立时间</td><td class=\"table1\">{founded}</td></tr><tr><td>员工人数</td><td class=\"table1\">{staff}</td></tr>"
					+ "<tr><td>月产量</td><td></td></tr><tr><td>年营业额</td><td class=\"table1\">{turnover}</td></tr>"
					+ "<tr><td>年出口额</td><td></td></tr><tr><td>主要客户</td><td class=\"table1\">{customers}</td></tr>"
					+ "<tr><td>厂房面积</td><td></td></tr></table><div>技术支持：八方资源网</div>" },
			{ "(\\w+)\\.cn\\.b2b168\\.com/contact\\.aspx", "b2b168.com", "GBK", "<title>联系方式 - {name}</title></head><body>"
					+ "<div class=\"top-container\"><p>联 系 人： {contact}<br />电　　话：{tel}<br />移动电话： {mobile}<br />"
					+ "传　　真：{fax}<br />地　　址：{address}<br />邮　　编：{postcode}<br /></p></div><!--技术支持-->" },
			{ "(\\d+)\\.czvv\\.com/contact", "czvv", "UTF-8", "<title>{name}</title></head><body>\n<table>"
					+ "<tr><td height=\"30\" class=\"row_1\"><b>{name}</b></td></tr><tr><td height=\"30\" class=\"row_1\">联系人:{contact}</b></td></tr>"
					+ "<tr><td height=\"30\" class=\"row_1\">电话:{tel}</b></td></tr><tr><td height=\"30\" class=\"row_1\">手机:{mobile}</b></td></tr>"
					+ "<tr><td height=\"30\" class=\"row_1\">地址:{address}</b></td></tr><tr><td height=\"30\" class=\"row_1\">邮编:{postcode}</b></td></tr>"
					+ "<tr><td height=\"30\" class=\"row_1\"><a href=\"http://{id}.czvv.com/about\n\">公司主页</a></td></tr></table>\n" },
			{ "(\\d+)\\.czvv\\.com/about", "czvv", "UTF-8", "<title>{name}</title></head><body>\n<ul><li>邮箱：<a href=\"mailto:{email}\">{email}</a></li>"
					+ "<li>QQ：{qq}</li><li>网址：{web}</li></ul>\n" } };

	static List<Map<String, String>> companies;

	static void register() throws IOException {
		companies = StubServer.records("companies.tsv");
		List<Map<String, String>> czvv = StubServer.records("czvv.tsv");
		for (Map<String, String> c : czvv) {
			c.put("site", "czvv");
			StubServer.site(ex -> pages(ex, PAGES, czvv), c.get("id") + ".czvv.com");
		}
		StubServer.site(CompanySites::baidu, "www.baidu.com");
		StubServer.site(ex -> pages(ex, PAGES, companies), "www.soqi.cn", "www.1688.com", "b2b.hc360.com", "cn.sonhoo.com");
		for (Map<String, String> c : companies) {
			c.put("badge", "yes".equals(c.get("verified")) ? "<img src=\"http://i03.c.aliimg.com/cms/upload/industrial/new4/qymcrz.png\">" : "");
			if (c.get("site").equals("b2b.hc360.com")) {
				StubServer.site(ex -> pages(ex, PAGES, companies), c.get("id") + ".b2b.hc360.com");
			} else if (c.get("site").equals("b2b168.com")) {
				StubServer.site(ex -> pages(ex, PAGES, companies), c.get("id") + ".cn.b2b168.com");
			}
		}
	}

	/**
	 * Baidu: /s?wd=<keyword> ... site:<domain>&pn=<offset> lists the matching records, 10 from the
	 * offset; /link?url=<token> redirects to the address the token holds.
	 */
	static void baidu(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		if (ex.getRequestURI().getPath().equals("/link")) {
			StubServer.redirect(ex, new String(Base64.getUrlDecoder().decode(q.get("url")), StandardCharsets.UTF_8));
			return;
		}
		String wd = q.getOrDefault("wd", "").trim();
		String site = wd.contains("site:") ? wd.substring(wd.indexOf("site:") + 5).split("\\s")[0] : "";
		// A hit is a record whose name or product column holds the query's first word as a plain
		// case-insensitive substring. Real Baidu ranks pages by their whole text, so a keyword
		// found only elsewhere on a company's pages gives no result here.
		List<Map<String, String>> hits = matching(companies, site, wd.split("\\s")[0], "name", "product");
		int pn = Integer.parseInt(q.getOrDefault("pn", "0"));
		StringBuilder page = new StringBuilder(HEAD + "utf-8\"><title>百度搜索</title></head><body>");
		// A site: domain outside LANDING gives the no-results page even when records exist,
		// whereas real Baidu accepts any domain after site:. czvv records are therefore never
		// listed.
		if (pn < hits.size() && LANDING.containsKey(site)) {
			// The result count is the exact number of hits, unlike the estimate real Baidu prints.
			page.append("<div class=\"nums\">百度为您找到相关结果约" + hits.size() + "个</div><div id=\"content_left\">");
			for (Map<String, String> c : hits.subList(pn, Math.min(pn + 10, hits.size()))) {
				String to = String.format(LANDING.get(site), c.get("id"));
				page.append("<div class=\"result c-container \"><h3><a href = \"//www.baidu.com/link?url="
						+ Base64.getUrlEncoder().withoutPadding().encodeToString(to.getBytes(StandardCharsets.UTF_8))
						+ "\" target=\"_blank\">" + c.get("name") + "</a></h3></div>");
			}
			page.append("</div><div id=\"page\">");
			if (pn + 10 < hits.size()) {
				page.append("<a href=\"/s?wd=" + URLEncoder.encode(wd, "UTF-8") + "&pn=" + (pn + 10) + "\" class=\"n\">下一页&gt;</a>");
			}
			page.append("</div>");
		} else {
			page.append("<p>抱歉没有找到相关的网页。</p>");
		}
		StubServer.send(ex, 200, page + "</body></html>", "UTF-8");
	}

	/** The records of the site whose given fields hold the keyword; none for a blank keyword. */
	static List<Map<String, String>> matching(List<Map<String, String>> records, String site, String keyword, String... fields) {
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			for (String field : fields) {
				if (!keyword.isEmpty() && r.get("site").equals(site) && r.get(field).toLowerCase().contains(keyword.toLowerCase())) {
					hits.add(r);
					break;
				}
			}
		}
		return hits;
	}

	/**
	 * Serves the first of the pages whose pattern matches host and address, filled from the record
	 * of its site with the id the pattern reads; 404 when none matches.
	 */
	static void pages(HttpExchange ex, String[][] pages, List<Map<String, String>> records) throws IOException {
		String address = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase() + ex.getRequestURI();
		for (String[] p : pages) {
			Matcher m = Pattern.compile(p[0]).matcher(address);
			if (!m.matches()) {
				continue;
			}
			for (Map<String, String> r : records) {
				if (r.get("site").equals(p[1]) && r.get("id").equalsIgnoreCase(m.group(1))) {
					StubServer.send(ex, 200, fill(HEAD + p[2] + "\">" + p[3] + "</body></html>", r), p[2]);
					return;
				}
			}
		}
		StubServer.send(ex, 404, "not found", "UTF-8");
	}

	/** The markup with each {column} replaced by the record's value. */
	static String fill(String markup, Map<String, String> record) {
		Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(markup);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = record.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
