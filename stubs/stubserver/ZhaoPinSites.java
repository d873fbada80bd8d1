/*
 * Stand-in, not part of the program: the recruitment sites the recruitment search reads
 * (eldaNo.WebUrlCode_ZhaoPin, eldaNo.WebModel_ZhaoPin). 51job's search_result.php (30 a page) and
 * zhaopin.com's searchresult.ashx (10 a page) list the job posts of stubs/data/jobs.tsv for that
 * site whose title, company or category holds the keyword (GBK in 51job's address, UTF-8 in
 * zhaopin.com's); each post's page
 * (search.51job.com/job/<id>,c.html, jobs.zhaopin.com/<id>.htm) renders the post and its company.
 */
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class ZhaoPinSites {
	static final String[][] PAGES = {
			{ "search\\.51job\\.com/job/(\\d+),c\\.html", "51job", "GBK", "<title>{title}-{company}</title></head><body>"
					+ "<div class=\"s_txt_jobs\"><table><tr><td><a href=\"http://search.51job.com/list/co,c,{id},000000,10,1.html\">{company}</a></td></tr>"
					+ "<tr><td><strong>公司行业：</strong>{industry}<br><strong>公司性质：</strong>{ctype}<br><strong>公司规模：</strong>{size}</td></tr>"
					+ "<tr><td>发布日期：</td><td class=\"txt_2\">{date}</td><td>工作地点：</td><td class=\"txt_2\">{city}</td>"
					+ "<td>招聘人数：</td><td class=\"txt_2\">{num}</td></tr><tr><td>工作年限：</td><td class=\"txt_2\">{exp}</td>"
					+ "<td>学　　历：</td><td class=\"txt_2\">{degree}</td></tr><tr><td><strong>职位职能:</strong>{category}</td></tr>"
					+ "<tr><td><strong>职位描述:</strong>{detail}</td></tr></table><p class=\"txt_font\">{intro}</p>"
					+ "<p>公司网站：<a href=\"http://{web}\">{web}</a></p><p>联系人：{contact}</p><p>地　　址：{address}<br>邮政编码：{postcode}</p>"
					+ "</div><div id=\"announcementbody\"></div>" },
			{ "jobs\\.zhaopin\\.com/(\\w+)\\.htm", "zhilian", "GBK", "<title>{title}-{company}</title></head><body><div class=\"main3\">"
					+ "<dl><dt>工作地点：</dt><dd><span id=\"positionCityCon\">{city}</span></dd><dt>工作经验：</dt><dd>{exp}</dd>"
					+ "<dt>最低学历：</dt><dd>{degree}</dd><dt>招聘人数：</dt><dd>{num}</dd><dt>职位类别：</dt><dd>{category}</dd></dl>"
					+ "<!-- SWSStringCutStart --><DIV style=\"FONT-SIZE:12px\">{detail}</DIV><!-- SWSStringCutEnd -->"
					+ "<dl><dt>公司名称：</dt><dd>{company}</dd><dt>公司性质：</dt><dd>{ctype}</dd><dt>公司规模：<span>{size}</span></dt>"
					+ "<dt>公司行业：</dt><dd>{industry}</dd></dl><div class=\"clearfix\"></div>"
					+ "<!--公司介绍--><table><tr><td>公司介绍<br /><>{intro}</td></tr></table>"
					+ "<DIV>公司主页：<a href=\"http://{web}\">{web}</a></DIV><DIV>公司地址：{address}</DIV><p>联系人：{contact}</p>"
					+ "<p>邮政编码：{postcode}</p><DIV>传真：{fax}</DIV><DIV>联系电话：{tel}</DIV><form name=\"PositionForm\"></form></div>" } };

	static List<Map<String, String>> jobs;

	static void register() throws IOException {
		jobs = StubServer.records("jobs.tsv");
		StubServer.site(ZhaoPinSites::list51job, "search.51job.com");
		StubServer.site(ZhaoPinSites::listZhiLian, "sou.zhaopin.com");
		StubServer.site(ex -> CompanySites.pages(ex, PAGES, jobs), "jobs.zhaopin.com");
	}

	/** search_result.php?keyword=...&curr_page=n, with the list link that holds the keyword's search code. */
	static void list51job(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/jobsearch/search_result.php")) {
			CompanySites.pages(ex, PAGES, jobs);
			return;
		}
		Map<String, String> q = StubServer.query(ex, "GBK");
		String keyword = q.getOrDefault("keyword", "").trim();
		List<Map<String, String>> hits = CompanySites.matching(jobs, "51job", keyword, "title", "company", "category");
		int from = 30 * (Integer.parseInt(q.getOrDefault("curr_page", "1")) - 1), to = Math.min(from + 30, hits.size());
		StringBuilder page = new StringBuilder(CompanySites.HEAD + "GBK\"><title>招聘</title></head><body>"
				+ "<a href=\"http://search.51job.com/list/000000%252C00,000000,0000,00,9,99," + URLEncoder.encode(keyword, "GBK")
				+ ",2,1.html\">全部职位</a>");
		if (from < to) {
			// The next-page link here only points at #next, unlike 51job's, which leads to the
			// following page of results.
			page.append("<table><tr><td><img src=\"http://img.51job.com/im/pageloff.gif\" border=\"0\" /></td><td>" + (from + 1)
					+ "-" + to + " / " + hits.size() + "</td><td><a href=\"#next\">下一页</a></td></tr></table><table id=\"resultList\">");
			for (Map<String, String> j : hits.subList(from, to)) {
				page.append(CompanySites.fill("<tr class=\"tr0\"><td><input type=\"checkbox\" name=\"selectJobid{id}\" value=\"{id}\"></td>"
						+ "<td><a href=\"http://search.51job.com/job/{id},c.html\">{title}</a></td><td>{company}</td><td>{city}</td><td>{date}</td></tr>", j));
			}
			page.append("</table><div id=\"quanxuan_bottom\"></div>");
		}
		StubServer.send(ex, 200, page + "</body></html>", "GBK");
	}

	/** searchresult.ashx?kw=...&p=n: the count, the posts of page n and the pager with the last page. */
	static void listZhiLian(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		String keyword = q.getOrDefault("kw", "").trim();
		List<Map<String, String>> hits = CompanySites.matching(jobs, "zhilian", keyword, "title", "company", "category");
		int from = 10 * (Integer.parseInt(q.getOrDefault("p", "1")) - 1), to = Math.min(from + 10, hits.size());
		StringBuilder page = new StringBuilder(CompanySites.HEAD + "GBK\"><title>招聘</title></head><body>");
		if (from < to) {
			page.append("<span class=\"currentsearch\">共<em>" + hits.size() + "</em>个职位满足条件</span><div class=\"search-result-cont\">");
			for (Map<String, String> j : hits.subList(from, to)) {
				page.append(CompanySites.fill("<table class=\"showTR\"><tr><td><a href=\"http://jobs.zhaopin.com/{id}.htm\">{title}</a></td>"
						+ "<td>{company}</td><td>{city}</td><td class=\"releasetime\">{date}</td></tr></table>", j));
			}
			String link = "<a href=\"/Jobs/searchresult.ashx?kw=" + URLEncoder.encode(keyword, "UTF-8") + "&p=";
			int last = (hits.size() + 9) / 10;
			page.append("</div><div class=\"applay-All\"></div><div class=\"pagesDown\"><ul><li>" + link + "1\">1</a></li>"
					+ "<li><a>...</a></li><li>" + link + last + "\">" + last + "</a></li></ul></div><a class=\"nextpagego-btn\">下一页</a>");
		}
		StubServer.send(ex, 200, page + "</body></html>", "GBK");
	}
}
