/*
 * Checks how the per-site scrapers of the product package handle a page that is missing. subString
 * given a null page, and getDetailPage when getHttpContent yields null, must each return null. The
 * last test runs the 医药商务网 scraper's own doSearch against StubServer for a keyword with a single
 * list page and expects both offers stored.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import dao.Dao;
import mainpanel.frame.MainFrame;
import support.TestEnv;

/** The older category-site scrapers, where a fetch that failed hands their subString a null page. */
public class ZhongGuoScrapersTest {
	@Test
	public void aPageThatWasNotFetchedHoldsNoSection() {
		// Each call passes the start and end markers that scraper cuts its pages with. A
		// NullPointerException would fail the test as surely as a non-null section.
		assertNull(new ZhongGuoFangZhi_FuZhuang().subString("共 <b>", "</b> 页", null));
		assertNull(new ZhongGuoHuaGong_HuaXueHuaGong().subString("id=\"form1\"", "</form>", null));
		assertNull(new ZhongGuoJiChuang_JiXie().subString("class=\"table\">", "</style>", null));
		assertNull(new ZhongGuoJianCai_JianZhu().subString("show_ads.js", "相关搜索", null));
		assertNull(new ZhongGuoLaoBao_ShengHuoJiaJu().subString("<font color=FF6C00>", "</font>", null));
		assertNull(new ZhongGuoNongYe_NongLinXuMu().subString("共<strong>", "</strong>条", null));
		assertNull(new ZhongGuoSheBei_JiXie().subString("class=\"xiax\">", "条信息符合此类目", null));
	}

	@Test
	public void anOfferWhosePageFailedToLoadGivesNoProduct() {
		// Each anonymous subclass overrides getHttpContent to return null, as a failed fetch does,
		// so no request is made; the other argument strings are arbitrary.
		assertNull(new Alibaba_Product() { public String getHttpContent(String url) { return null; } }.getDetailPage("u", "涤纶", "l"));
		assertNull(new GuoJiDianQi_DianQi() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new QuanQiuSuJiao_SuLiaoSuJiao() { public String getHttpContent(String url) { return null; } }.getDetailPage("1", ""));
		assertNull(new QuanQiuWuJin_WuJin() { public String getHttpContent(String url) { return null; } }.getDetailPage("1", "1", ""));
		assertNull(new ShiPinShangWu_ShiPinCanYin() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new WuJinShangJi_WuJin() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new YiLiaoShangWu_ShengWuYiLiao() { public String getHttpContent(String url) { return null; } }.getDetailPage("1", ""));
		assertNull(new ZhongGuoFangZhi_FuZhuang() { public String getHttpContent(String url) { return null; } }.getDetailPage("1", ""));
		assertNull(new ZhongGuoHuaGong_HuaXueHuaGong() { public String getHttpContent(String url) { return null; } }.getDetailPage("1", ""));
		assertNull(new ZhongGuoJiChuang_JiXie() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new ZhongGuoJianCai_JianZhu() { public String getHttpContent(String url) { return null; } }.getDetailPage("u", ""));
		assertNull(new ZhongGuoLaoBao_ShengHuoJiaJu() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new ZhongGuoNongYe_NongLinXuMu() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
		assertNull(new ZhongGuoSheBei_JiXie() { public String getHttpContent(String url) { return null; } }.getDetailPage("1"));
	}

	@Test
	public void aKeywordWithOnePageOfOffersIsReadOn医药商务网() throws Exception {
		TestEnv.start();
		MainFrame.searchText = "口罩";
		MainFrame.taskTableName = Dao.insertTaskInfo("口罩", "product", "生物医疗");
		Dao.createTempTable_Product(MainFrame.taskTableName);
		// startIndex and isRunning are static on the scraper, so they are set before the search
		// and isRunning is cleared after it for later tests.
		YiLiaoShangWu_ShengWuYiLiao.startIndex = 0;
		YiLiaoShangWu_ShengWuYiLiao.isRunning = true;
		// doSearch is called on this thread rather than started as a thread, so the count is read
		// after it returns.
		new YiLiaoShangWu_ShengWuYiLiao().doSearch();
		YiLiaoShangWu_ShengWuYiLiao.isRunning = false;
		// Two offers on one list page without paging links give 2 rows.
		assertEquals(2, Dao.getProduct(MainFrame.taskTableName, "", 0, 100).size());
	}
}
