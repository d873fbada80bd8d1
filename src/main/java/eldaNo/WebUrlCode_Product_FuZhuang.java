/*
 * Scrapes product listings from one trade site's search results into the local product store and
 * the current task table, and pushes each listing to the page shown through MainFrame.jwb. init()
 * fetches the first results page for SearchEngine_Product.searchStr. It keeps the site's own form
 * of the search term and the raw result-count text in public static fields. getZhongGuoFangZhi
 * builds its page URLs from that stored search code, so init() must run first. Per listing it
 * checks for an existing record, fetches details, writes rows, bumps the shared progress counter
 * and queues a UI update.
 */
package eldaNo;

import dao.Dao;
import dao.ProductModel;

import priretra.SearchEngine_Product;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

import util.DateUtil;
import util.SearchBaseCode;

public class WebUrlCode_Product_FuZhuang
{
	public static String searchUrl_ZhongGuoFangZhi;
	public static String content1_ZhongGuoFangZhi;
	public static String searchCode_ZhongGuoFangZhi;
	public static String totalResultStr_ZhongGuoFangZhi;

	/**
	 * Escapes text for a single-quoted JavaScript string literal. Backslashes go first, so the
	 * backslashes added before quotes are not doubled. U+2028 and U+2029 are escaped because older
	 * JavaScript engines reject them raw inside string literals. Example: a'b\c becomes a\'b\\c.
	 */
	private static String toJsStringContent(String s)
	{
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	public static void init()
	{
		// ------------中国纺织网产品——搜索编码开始------------
		searchUrl_ZhongGuoFangZhi = "http://www.texnet.com.cn/trade/sell/?f=trade_list&terms="
				+ SearchEngine_Product.searchStr + "&p=1";
		content1_ZhongGuoFangZhi = SearchBaseCode
				.getHttpContent(searchUrl_ZhongGuoFangZhi);
		// The search term as the site writes it in its own list links; the page URLs below use
		// this value, not searchStr.
		searchCode_ZhongGuoFangZhi = SearchBaseCode.subString(
				"trade/sell?f=trade_list&terms=", "&p", content1_ZhongGuoFangZhi);
		totalResultStr_ZhongGuoFangZhi = SearchBaseCode.subString(
				"相关记录 <b class=\"orange\">", "</b> 条", content1_ZhongGuoFangZhi);
		// ------------中国纺织网产品——搜索编码结束------------
	}

	public static void getZhongGuoFangZhi(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
		String firstPageUrl = "http://www.texnet.com.cn/trade/sell/?f=trade_list&terms="
				+ searchCode_ZhongGuoFangZhi + "&p=" + pageNo;
		System.out.println("firstPageUrl = " + firstPageUrl);
		String content = SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr = SearchBaseCode.subString("id=\"list_commend\"",
				"class=\"inc-page\"", content);
		String totalPageStr = SearchBaseCode.subString("共 <b>", "</b> 页", content);
		// The totalPageNum argument is overwritten by the pager text of this page; parseInt throws
		// NumberFormatException if that text is not a number.
		totalPageNum = Integer.parseInt(totalPageStr.trim());
		SearchEngine_Product.totalPageNumZhongGuoFangZhi = totalPageNum;
		// 结果数超出总页数时按总页数修正结果数
		if (totalResultNum / 10 > totalPageNum)
		{
			// Example: 500 results over 30 pages gives 500 / 10 = 50 > 30, so the count becomes 30
			// * 10 - 10 = 290.
			totalResultNum = totalPageNum * 10 - 10;
		}
		// Chunk 0 is the text before the first listing marker, so the loop starts at 1.
		String[] infos = allInfoStr.split("class=\"biankuang\"");
		for (int i = 1; i < infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
			{
				return;
			}
			String cpid = SearchBaseCode.subString("href=\"", ".html",
					infos[i]);
			String fabuDate = SearchBaseCode.subString("class=\"font12\">",
					"</span>", infos[i]);
			List cms = Dao.queryProductByName(cpid);
			ProductModel pm;
			if (cms.size() == 0)
			{
				pm = WebModel_Product_FuZhuang.getDetailPage(cpid, fabuDate);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else
			{
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// A cached record older than 30 days has its product row deleted and re-inserted
				// from a fresh fetch, falling back to the cached model if that fetch returns null.
				if (new Date().getTime() - lastUpdate.getTime() > (30L * 24L * 60L * 60L * 1000L))
				{
					// 删除数据
					Dao.delete("delete from product where id=" + pm.getId());
					ProductModel fresh = WebModel_Product_FuZhuang.getDetailPage(cpid, fabuDate);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			// Counts every listing handled, including one whose detail fetch returned null.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			List list = new ArrayList();
			list.add(pm);
			final JSONArray jsonArray = JSONArray.fromObject(list);
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + ","
							+ SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('{\"d\":"
							+ toJsStringContent(jsonArray.toString()) + "}')");
				}
			});
			// Checked after each listing, so a stop request takes effect only once the current
			// listing has been written and queued.
			if (!SearchEngine_Product.isRunning)
			{
				return;
			}
		}
	}
}
