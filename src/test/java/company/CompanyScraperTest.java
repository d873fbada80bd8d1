/*
 * Runs the older company scrapers with getHttpContent overridden in each test, so every page they
 * would fetch is a fixed string or null. The tests check that null pages end a search without
 * error, that a detail page lacking a field still yields the fields it has, and that a row already
 * in companyInfo_Ali is kept while its lastUpdateTime is recent but fetched again once it is old.
 * The static isRunning and startIndex of YiBiDuo and Alibaba_Company are set by the tests that
 * need them and reset at the end.
 */
package company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import dao.CompanyModel;
import dao.Dao;
import mainpanel.frame.MainFrame;
import util.DateUtil;

/** The older company scrapers, fed given pages in place of the network. */
public class CompanyScraperTest {

	@Test
	public void aSearchWhosePagesFailToLoadEndsNormally() {
		// Every fetch returns null, as a failed load would, and the test passes as long as none of
		// the five doSearch calls throws.
		new ShangHu() { public String getHttpContent(String url) { return null; } }.doSearch();
		new SouQi() { public String getHttpContent(String url) { return null; } }.doSearch();
		new YiBiDuo() { public String getHttpContent(String url) { return null; } }.doSearch();
		new ZhongGuoFuWu() { public String getHttpContent(String url) { return null; } }.doSearch();
		new ZhongGuoGongYingShang() { public String getHttpContent(String url) { return null; } }.doSearch();
	}

	@Test
	public void aMissingFieldOnADetailPageKeepsTheOtherFields() {
		// Only URLs containing /link- get a page, so the model below can come only from that
		// detail request; the page has website, phone, contact and address but no fax.
		CompanyModel shangHu = new ShangHu() {
			public String getHttpContent(String url) {
				return url.contains("/link-") ? "<title>宁波恒达轴承有限公司-商虎中国</title><div class=\"right_title\">"
						+ "<li>网址：<a href=\"http://www.hdzc.com/\">www.hdzc.com</a></li><li class=\"t\">电话：0574-88880000</li>"
						+ "<li>联系人 <font color=\"black\">王明</font></li><li>地址：宁波市江北区</li><div id=\"main0\">" : null;
			}
		}.getDetailPage("hdzc", "1");
		assertEquals("王明", shangHu.getContactName());
		assertNull(shangHu.getFaxNumber());
		// The website comes from the href, with scheme and trailing slash, not from the link text.
		assertEquals("http://www.hdzc.com/", shangHu.getWebSite1());

		CompanyModel souQi = new SouQi() {
			public String getHttpContent(String url) {
				return "<div class=\"dtl_main_box\"><table><tr><th>联系人:</th><td>李强</td></tr>"
						+ "<tr><th>电话:</th><td>0574-63000000</td></tr></table><div class=\"dtl_rgt_ads\">";
			}
		}.getDetailPage("7", "慈溪恒通轴承有限公司");
		assertEquals("李强", souQi.getContactName());
		// This page carries no company name, so the name must be the second argument passed in.
		assertEquals("慈溪恒通轴承有限公司", souQi.getCompanyName());
		assertNotNull(souQi.getLastUpdateTime());
	}

	/**
	 * Inserts one company with phone "old" and the given stamp, then reads it back by name so the
	 * caller gets the stored row with its id.
	 */
	private static CompanyModel stored(String name, String lastUpdateTime) {
		CompanyModel cm = new CompanyModel();
		cm.setCompanyName(name);
		cm.setTelNumber("old");
		cm.setLastUpdateTime(lastUpdateTime);
		Dao.insertCompanyInfo(cm, "companyInfo_Ali");
		return Dao.queryCompany_AliByName(name).get(0);
	}

	@Test
	public void aStoredCompanyIsFetchedAfreshOnlyAfterThirtyDays() {
		// The scraper's results are checked in the task table below, so a task and its table are
		// made first and named in MainFrame.taskTableName.
		MainFrame.taskTableName = Dao.insertTaskInfo("yibiduo", "company", "");
		Dao.createTempTable(MainFrame.taskTableName);
		// Clears rows from earlier runs, so each name query below finds only what this test made.
		Dao.delete("delete from companyInfo_Ali where companyName like 'ybd-%'");
		String recentId = stored("ybd-recent", DateUtil.formatDateTime()).getId();
		stored("ybd-stale", "2000-01-01 00:00:00");
		YiBiDuo.isRunning = true;
		YiBiDuo.startIndex = 0;
		new YiBiDuo() {
			public String getHttpContent(String url) {
				if (url.contains("companycard.aspx")) {
					// Cuts the shop name out of the card URL, e.g. a path ending
					// /Shops/ybd-stale/companycard.aspx gives ybd-stale, so each card names its
					// own shop.
					String shop = url.replaceAll(".*/Shops/([^/]*)/.*", "$1");
					return "sup-info begin 公司名称<td width=\"524\">" + shop + "</td>联系人 电话<td>0574-1</td>传真 contact-way end";
				}
				// A list page links both shops and reports a single page in all.
				return url.contains("ipage=") ? "id=\"sMain\" ListMain href=\"http://Shop.ebdoor.com/Shops/ybd-recent/\""
						+ " ListMain href=\"http://Shop.ebdoor.com/Shops/ybd-stale/\" 返回顶部 PageBreak_2 共1页</div>" : null;
			}
		}.doSearch();
		YiBiDuo.isRunning = false;
		YiBiDuo.startIndex = 0;
		List<CompanyModel> recent = Dao.queryCompany_AliByName("ybd-recent");
		assertEquals(1, recent.size());
		// The same id means the recent row was kept, not replaced.
		assertEquals(recentId, recent.get(0).getId());
		List<CompanyModel> stale = Dao.queryCompany_AliByName("ybd-stale");
		assertEquals(1, stale.size());
		// The stale row now carries the card's phone in place of "old".
		assertEquals("0574-1", stale.get(0).getTelNumber());
		// Both companies reach the task table, the reused one as well as the fetched one.
		assertEquals(2, Dao.getCompanyInfo(MainFrame.taskTableName, 0, 10).size());
	}

	@Test
	public void alibabaKeepsOneRowPerCompanyAndRefreshesItAfterThirtyDays() {
		Dao.delete("delete from companyInfo_Ali where companyName like 'ali-%'");
		stored("ali-stale", "2000-01-01 00:00:00");
		Alibaba_Company alibaba = new Alibaba_Company() {
			public String getHttpContent(String url) {
				if (url.contains("company_search.htm")) {
					return "http://search.china.alibaba.com/company/-c1.html dmtrack_pageid='p1'; <em id=\"route_total\">2</em>";
				}
				if (url.contains("beginPage=")) {
					return "company_smallmap_result.push englishIndex name:\"ali-new\", memberId:\"m1\", loginId:\"l1\","
							+ " englishIndex name:\"ali-stale\", memberId:\"m2\", loginId:\"l2\","
							+ " http://china.alibaba.com/company/detail/m1 http://china.alibaba.com/company/detail/m2 maptraceParam";
				}
				return url.contains("memberCardJson") ? "jQuery({\"data\":{\"contactInfo\":{\"fax\":\"\",\"address\":\"杭州\","
						+ "\"zipCode\":\"\",\"telephone\":\"0571-1\"},\"personInfo\":{\"name\":\"张明\",\"sex\":\"m\",\"title\":\"经理\"}}})" : null;
			}
		};
		// A second pass must add no duplicate row; isRunning is set again before each pass.
		for (int run = 1; run <= 2; run++) {
			Alibaba_Company.isRunning = true;
			alibaba.doSearch();
		}
		Alibaba_Company.isRunning = false;
		Alibaba_Company.startIndex = 0;
		for (String name : new String[] { "ali-new", "ali-stale" }) {
			List<CompanyModel> rows = Dao.queryCompany_AliByName(name);
			assertEquals(name, 1, rows.size());
			// Both rows end with the card's phone: the new one from its first fetch, the stale one
			// refreshed from "old".
			assertEquals("0571-1", rows.get(0).getTelNumber());
		}
	}
}
