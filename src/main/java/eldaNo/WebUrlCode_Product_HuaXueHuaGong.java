/*
 * Scrapes product listings from one trade site's search results into the local product store and
 * the current task table, and reports each listing through MainFrame.jwb. init() fetches the first
 * results page for SearchEngine_Product.searchStr. It stores the extracted search code and
 * result-count text in public static fields. getZhongGuoHuaGong instead builds its page URLs from
 * its own searchStr argument and derives the page count from the totalResultNum argument. For each
 * listing it checks for an existing record, fetches details when needed, writes database rows,
 * advances SearchEngine_Product.startIndex and queues a UI update on the Swing event thread.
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

public class WebUrlCode_Product_HuaXueHuaGong
{

	public static String searchUrl_ZhongGuoHuaGong;
	public static String content1_ZhongGuoHuaGong;
	public static String searchCode_ZhongGuoHuaGong;
	public static String totalResultStr_ZhongGuoHuaGong;

	/**
	 * Escapes backslashes first, then single quotes and U+2028/U+2029, so the JSON can sit inside
	 * the single-quoted addData argument; example: it's becomes it\'s.
	 */
	private static String toJsStringContent(String s)
	{
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	public static void init()
	{
		// ------------中国化工网产品——搜索编码开始------------
		searchUrl_ZhongGuoHuaGong = "http://china.chemnet.com/trade/search.cgi?p=1&f=search&t=trade&terms="
				+ SearchEngine_Product.searchStr;
		content1_ZhongGuoHuaGong = SearchBaseCode
				.getHttpContent(searchUrl_ZhongGuoHuaGong);
		searchCode_ZhongGuoHuaGong = SearchBaseCode.subString(
				"&f=search&t=trade&terms=", "'", content1_ZhongGuoHuaGong);
		totalResultStr_ZhongGuoHuaGong = SearchBaseCode.subString(
				"相关记录 <b class=\"red\">", "</b> 条", content1_ZhongGuoHuaGong);
		// ------------中国化工网产品——搜索编码结束------------
	}
	/**
	 * Fetches result page pageNo, extracts the form1 block that holds the listings, and processes
	 * them in page order.
	 */
	public static void getZhongGuoHuaGong(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
		String firstPageUrl = "http://china.chemnet.com/trade/search.cgi?p="
				+ pageNo + "&f=search&t=trade&terms=" + searchStr;
		System.out.println("firstPageUrl = " + firstPageUrl);
		String content = SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr = SearchBaseCode.subString("id=\"form1\"", "</form>",
				content);
		// Assumes ten listings per page, rounded up: 95 results give 10 pages.
		totalPageNum = (totalResultNum + 9) / 10;
		SearchEngine_Product.totalPageNumZhongGuoHuaGong = totalPageNum;
		// 结果数超出总页数时按总页数修正结果数
		if (totalResultNum / 10 > totalPageNum)
		{
			totalResultNum = totalPageNum * 10 - 10;
		}
		// Chunk 0 precedes the first listing marker and is skipped by starting the loop at 1.
		String[] infos = allInfoStr.split("class=\"w\"");
		for (int i = 1; i < infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
			{
				return;
			}
			// The id is trimmed both for the lookup and for the detail fetch, so both use the same
			// key.
			String cpid = SearchBaseCode.subString(
					"href=\"/trade/detail--", ".html", infos[i]);
			// The text between the label marker and the next closing parenthesis is passed to the
			// detail fetch as the listing's date.
			String fabuDate = SearchBaseCode.subString("发布日期：", ")", infos[i]);
			List cms = Dao.queryProductByName(cpid.trim());
			ProductModel pm;
			if (cms.size() == 0)
			{
				pm = WebModel_Product_HuaXueHuaGong.getDetailPage(cpid.trim(), fabuDate);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else
			{
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// If a record is older than 30 days (2,592,000,000 ms, computed in long), its
				// product row is replaced by the listing fetched afresh (or kept when that fails).
				if (new Date().getTime() - lastUpdate.getTime() > (30L * 24L * 60L * 60L * 1000L))
				{
					// 删除数据
					Dao.delete("delete from product where id=" + pm.getId());
					ProductModel fresh = WebModel_Product_HuaXueHuaGong.getDetailPage(cpid.trim(), fabuDate);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Every listing goes into the current task's table, whether new or cached, unless its
				// fetch failed.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			// Counts each handled listing, even one whose fetch returned null. The value is then
			// written with totalResultNum_all to this task's searchTask row.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			List list = new ArrayList();
			list.add(pm);
			final JSONArray jsonArray = JSONArray.fromObject(list);
			// totalNum is fixed now, but startIndex is read only when the Runnable runs, so the UI
			// may show a later count.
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
			// A stop request is honoured between listings, never in the middle of one.
			if (!SearchEngine_Product.isRunning)
			{
				return;
			}
		}
	}
}
