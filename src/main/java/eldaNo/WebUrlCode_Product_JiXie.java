/*
 * Scrapes product listings from two trade sites into the local product store and the current task
 * table, and reports each one through MainFrame.jwb. init() fetches the first results page of both
 * sites for SearchEngine_Product.searchStr and stores the result-count text and one site's search
 * code in public static fields. getZhongGuoJiChuang uses its searchStr argument for URLs and reads
 * the page count from the page. getZhongGuoSheBei uses the search code from init(), so init() must
 * run first, and computes the page count from totalResultNum. Both methods share the same
 * per-listing cycle and the SearchEngine_Product progress counter.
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

public class WebUrlCode_Product_JiXie
{

	public static String searchUrl_ZhongGuoJiChuang;
	public static String content1_ZhongGuoJiChuang;
	public static String totalResultStr_ZhongGuoJiChuang;
	public static String searchUrl_ZhongGuoSheBei;
	public static String content1_ZhongGuoSheBei;
	public static String searchCode_ZhongGuoSheBei;
	public static String totalResultContent_ZhongGuoSheBei;
	public static String totalResultStr_ZhongGuoSheBei;
	

	public static void init()
	{
		// ------------中国机床网产品——搜索编码开始------------
		searchUrl_ZhongGuoJiChuang = "http://www.c-cnc.com/gq/search.asp?CurPage=1&stype=gy&search="
				+ SearchEngine_Product.searchStr;
		content1_ZhongGuoJiChuang = SearchBaseCode
				.getHttpContent(searchUrl_ZhongGuoJiChuang);
		// Raw result-count text for the first site, cut between the two HTML markers.
		totalResultStr_ZhongGuoJiChuang = SearchBaseCode.subString(
				"个 共<font color=\"red\">", "</font>条记录",
				content1_ZhongGuoJiChuang);
		// ------------中国机床网产品——搜索编码结束------------
		// ------------中国设备网产品——搜索编码开始------------
		searchUrl_ZhongGuoSheBei = "http://www.cnsb.cn/so/SearchInfo.aspx?keyword="
				+ SearchEngine_Product.searchStr + "&info_type=0&page=1";
		content1_ZhongGuoSheBei = SearchBaseCode
				.getHttpContent(searchUrl_ZhongGuoSheBei);
		// The search term as the second site echoes it in its links; getZhongGuoSheBei builds
		// every page URL from it.
		searchCode_ZhongGuoSheBei = SearchBaseCode.subString("?keyword=",
				"&info_type", content1_ZhongGuoSheBei);
		// Two-step extraction: first the block ending at the count label, then the text between
		// its first > and </span>.
		totalResultContent_ZhongGuoSheBei = SearchBaseCode.subString(
				"class=\"xiax\">", "条信息符合此类目", content1_ZhongGuoSheBei);
		totalResultStr_ZhongGuoSheBei = SearchBaseCode.subString(">", "</span>",
				totalResultContent_ZhongGuoSheBei);
		// ------------中国设备网产品——搜索编码结束------------
	}

	/**
	 * Escapes backslashes before single quotes so the added escapes are not doubled, and escapes
	 * U+2028/U+2029, keeping the JSON valid inside a single-quoted JavaScript literal. Example:
	 * a'b\c becomes a\'b\\c.
	 */
	private static String toJsStringContent(String s)
	{
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	// 中国机床网
	public static void getZhongGuoJiChuang(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
		String firstPageUrl = "http://www.c-cnc.com/gq/search.asp?CurPage="
				+ pageNo + "&stype=gy&search=" + searchStr;
		System.out.println("firstPageUrl = " + firstPageUrl);
		String content = SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr = SearchBaseCode.subString("class=\"table\">",
				"</style>", content);
		// The page count comes from this page's pager text and goes only to the shared
		// SearchEngine_Product field. It is parsed without trim, so surrounding spaces make
		// parseInt throw NumberFormatException.
		String totalPageStr = SearchBaseCode.subString("页 共<font color=\"red\">",
				"</font>页", content);
		SearchEngine_Product.totalPageNumZhongGuoJiChuang = Integer
				.parseInt(totalPageStr);
		// 结果数超出总页数时按总页数修正结果数
		if (totalResultNum / 10 > SearchEngine_Product.totalPageNumZhongGuoJiChuang)
		{
			// Example: 300 results over 12 pages gives 30 > 12, so the count becomes 12 * 10 - 10
			// = 110.
			totalResultNum = SearchEngine_Product.totalPageNumZhongGuoJiChuang
					* 10 - 10;
		}
		// Splitting on the detail script name makes each chunk after the first begin just after a
		// detail link, so the id runs from ?id= to the next quote.
		String[] infos = allInfoStr.split("gycx.asp");
		for (int i = 1; i < infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
			{
				return;
			}
			String cpid = SearchBaseCode.subString("?id=", "\"", infos[i]);
			List cms = Dao.queryProductByName(cpid);
			ProductModel pm;
			if (cms.size() == 0)
			{
				// This site's detail fetch takes only the id; no listing date is read from the
				// results page.
				pm = WebModel_Product_JiXie
						.getDetailPage_ZhongGuoJiChuang(cpid);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else
			{
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				if (new Date().getTime() - lastUpdate.getTime() > (30L * 24L * 60L * 60L * 1000L))
				{
					// 删除数据
					Dao.delete("delete from product where id=" + pm.getId());
					ProductModel fresh = WebModel_Product_JiXie.getDetailPage_ZhongGuoJiChuang(cpid);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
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
			// Checked after each listing, so stopping leaves no listing half written.
			if (!SearchEngine_Product.isRunning)
			{
				return;
			}
		}
	}

	// 中国设备网
	public static void getZhongGuoSheBei(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
		// Uses searchCode_ZhongGuoSheBei from init(); if init() has not run, the keyword part is
		// null.
		String firstPageUrl = "http://www.cnsb.cn/so/SearchInfo.aspx?keyword="
				+ searchCode_ZhongGuoSheBei + "&info_type=0&page=" + pageNo;
		System.out.println("firstPageUrl = " + firstPageUrl);
		String content = SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr = SearchBaseCode.subString(
				"id=\"pagebody4\"", "class=\"con_a6\"", content);
		// Assumes twenty listings per page here, rounded up: 410 results give 21 pages.
		SearchEngine_Product.totalPageNumZhongGuoSheBei = (totalResultNum + 19) / 20;
		// 结果数超出总页数时按总页数修正结果数
		if (totalResultNum / 10 > SearchEngine_Product.totalPageNumZhongGuoSheBei)
		{
			// Here the page count uses 20 per page but the check uses 10. Example: 410 results
			// give 21 pages, 410 / 10 = 41 > 21, so the count becomes 21 * 10 - 10 = 200.
			totalResultNum = SearchEngine_Product.totalPageNumZhongGuoSheBei
					* 10 - 10;
		}
		// Each chunk after the first starts just past a product path, and the id is the text from
		// its first / up to .htm.
		String[] infos = allInfoStr.split("html/products");
		for (int i = 1; i < infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
			{
				return;
			}
			String cpid = SearchBaseCode.subString("/",
					".htm", infos[i]);
			List cms = Dao.queryProductByName(cpid);
			ProductModel pm;
			if (cms.size() == 0)
			{
				pm = WebModel_Product_JiXie
						.getDetailPage_ZhongGuoSheBei(cpid);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else
			{
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				if (new Date().getTime() - lastUpdate.getTime() > (30L * 24L * 60L * 60L * 1000L))
				{
					// 删除数据
					Dao.delete("delete from product where id=" + pm.getId());
					ProductModel fresh = WebModel_Product_JiXie.getDetailPage_ZhongGuoSheBei(cpid);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			SearchEngine_Product.startIndex++;
			// This method records the corrected local totalResultNum, for example 200 for 410
			// results, rather than SearchEngine_Product.totalResultNum_all.
			Dao.update("update searchTask set totalNum='"
					+ totalResultNum + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			List list = new ArrayList();
			list.add(pm);
			final JSONArray jsonArray = JSONArray.fromObject(list);
			final int totalNum = totalResultNum;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// startIndex is read when the Runnable runs on the event thread, so it may
					// already include later listings.
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + ","
							+ SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('{\"d\":"
							+ toJsStringContent(jsonArray.toString()) + "}')");
				}
			});
			if (!SearchEngine_Product.isRunning)
			{
				return;
			}
		}
	}
}
