/*
 * Scrapes product listings from one trade site's search results into the local product store and
 * the current task table, and reports each listing through MainFrame.jwb. init() fetches the first
 * results page for SearchEngine_Product.searchStr and keeps the page-total and result-count text
 * in public static fields. getZhongGuoJianCai uses its own searchStr argument for page URLs and
 * derives the page count from totalResultNum. Per listing it checks for an existing record,
 * fetches details when new or older than 30 days, writes rows, advances the shared progress
 * counter and queues a UI update on the Swing event thread.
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

public class WebUrlCode_Product_JianZhu
{

	public static String searchUrl_ZhongGuoJianCai;
	public static String content1_ZhongGuoJianCai;
	public static String pageTotal_ZhongGuoJianCai;
	public static String totalResultStr_ZhongGuoJianCai;

	/**
	 * Escapes backslashes first, then single quotes and U+2028/U+2029, so the JSON passed to
	 * addData stays a valid single-quoted JavaScript literal.
	 */
	private static String toJsStringContent(String s)
	{
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	public static void init()
	{
		// ------------中国建材网产品——搜索编码开始------------
		searchUrl_ZhongGuoJianCai = "http://search.c-bm.com/trade.asp?keyword="
				+ SearchEngine_Product.searchStr + "&sKind=1";
		content1_ZhongGuoJianCai = SearchBaseCode
				.getHttpContent(searchUrl_ZhongGuoJianCai);
		// A null extraction is replaced by "1", so after init() this field holds either the
		// extracted text or "1".
		pageTotal_ZhongGuoJianCai = SearchBaseCode.subString("sKind=1&TotalRs=",
				"\"", content1_ZhongGuoJianCai);
		if (pageTotal_ZhongGuoJianCai == null)
		{
			pageTotal_ZhongGuoJianCai = "1";
		}
		totalResultStr_ZhongGuoJianCai = SearchBaseCode.subString("找到相关信息",
				"篇", content1_ZhongGuoJianCai);
		// ------------中国建材网产品——搜索编码结束------------
	}
	public static void getZhongGuoJianCai(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
		String firstPageUrl = "http://search.c-bm.com/trade.asp?page="
				+ pageNo + "&keyword=" + searchStr + "&sKind=1";
		System.out.println("firstPageUrl = " + firstPageUrl);
		String content = SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr = SearchBaseCode.subString("show_ads.js",
				"相关搜索", content);
		// Assumes ten listings per page, rounded up: 57 results give 6 pages.
		totalPageNum = (totalResultNum + 9) / 10;
		SearchEngine_Product.totalPageNumZhongGuoJianCai = totalPageNum;
		// 结果数超出总页数时按总页数修正结果数
		if (totalResultNum / 10 > totalPageNum)
		{
			totalResultNum = totalPageNum * 10 - 10;
		}
		// Chunk 0 lies before the first listing marker and is skipped.
		String[] infos = allInfoStr.split("class=f>");
		for (int i = 1; i < infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
			{
				return;
			}
			// The id is the whole href value of the listing link, used as is for both the lookup
			// and the detail fetch.
			String cpid = SearchBaseCode.subString(
					"size=\"3\"><a  href=\"", "\"", infos[i]);
			// The listing date is the text after the two non-breaking spaces that follow the link,
			// up to </FONT>.
			String fabuDate = SearchBaseCode.subString("</a>&nbsp;&nbsp;",
					"</FONT>", infos[i]);
			List cms = Dao.queryProductByName(cpid);
			ProductModel pm;
			if (cms.size() == 0)
			{
				pm = WebModel_Product_JianZhu.getDetailPage(cpid, fabuDate);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else
			{
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// Older than 30 days: the product row is deleted and re-inserted from a fresh
				// fetch, or from the cached model when that fetch returns null.
				if (new Date().getTime() - lastUpdate.getTime() > (30L * 24L * 60L * 60L * 1000L))
				{
					// 删除数据
					Dao.delete("delete from product where id=" + pm.getId());
					ProductModel fresh = WebModel_Product_JianZhu.getDetailPage(cpid, fabuDate);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Written to the task table on every pass, whether new or cached, unless its fetch
				// failed.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			// Progress counts every handled listing, including a failed fetch, and is written with
			// totalResultNum_all to this task's searchTask row.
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
			// A stop request is honoured only between listings.
			if (!SearchEngine_Product.isRunning)
			{
				return;
			}
		}
	}
}
