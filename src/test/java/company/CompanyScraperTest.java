package company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import dao.CompanyModel;

/** The older company scrapers, fed given pages in place of the network. */
public class CompanyScraperTest {

	@Test
	public void aSearchWhosePagesFailToLoadEndsNormally() {
		new ShangHu() { public String getHttpContent(String url) { return null; } }.doSearch();
		new SouQi() { public String getHttpContent(String url) { return null; } }.doSearch();
		new YiBiDuo() { public String getHttpContent(String url) { return null; } }.doSearch();
		new ZhongGuoFuWu() { public String getHttpContent(String url) { return null; } }.doSearch();
		new ZhongGuoGongYingShang() { public String getHttpContent(String url) { return null; } }.doSearch();
	}

	@Test
	public void aMissingFieldOnADetailPageKeepsTheOtherFields() {
		CompanyModel shangHu = new ShangHu() {
			public String getHttpContent(String url) {
				return url.contains("/link-") ? "<title>宁波恒达轴承有限公司-商虎中国</title><div class=\"right_title\">"
						+ "<li>网址：<a href=\"http://www.hdzc.com/\">www.hdzc.com</a></li><li class=\"t\">电话：0574-88880000</li>"
						+ "<li>联系人 <font color=\"black\">王明</font></li><li>地址：宁波市江北区</li><div id=\"main0\">" : null;
			}
		}.getDetailPage("hdzc", "1");
		assertEquals("王明", shangHu.getContactName());
		assertNull(shangHu.getFaxNumber());
		assertEquals("http://www.hdzc.com/", shangHu.getWebSite1());

		CompanyModel souQi = new SouQi() {
			public String getHttpContent(String url) {
				return "<div class=\"dtl_main_box\"><table><tr><th>联系人:</th><td>李强</td></tr>"
						+ "<tr><th>电话:</th><td>0574-63000000</td></tr></table><div class=\"dtl_rgt_ads\">";
			}
		}.getDetailPage("7", "慈溪恒通轴承有限公司");
		assertEquals("李强", souQi.getContactName());
		assertEquals("慈溪恒通轴承有限公司", souQi.getCompanyName());
		assertNotNull(souQi.getLastUpdateTime());
	}
}
