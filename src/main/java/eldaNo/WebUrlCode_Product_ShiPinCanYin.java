/*
 * Gathers one food site's sell offers for a keyword into the database and the embedded page. init
 * fetches the first search page and cuts a search code from the links between the previous-page
 * and next-page labels, falling back to the keyword, and reads the total-count text.
 * getShiPinShangWu requests a numbered page, reads the page count from its top pager and splits
 * the list into offers. New offers are fetched and stored, stored ones are reused or refreshed
 * after 30 days, and each processed offer advances the shared counter, updates searchTask and is
 * queued for display, so init must run first.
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

public class WebUrlCode_Product_ShiPinCanYin {
	/**
	 * 食品商务（21food.cn）相关信息
	 */
	public static String searchUrl_ShiPinShangWu;
	public static String content1_ShiPinShangWu;
	public static String searchCodeContent_ShiPinShangWu;
	public static String searchCode_ShiPinShangWu;
	public static String totalResultStr_ShiPinShangWu;//搜索到的信息总数
	
	private static String toJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static void init(){
		// The query pairs a fixed type value with the search keyword from SearchEngine_Product.
		searchUrl_ShiPinShangWu = "http://www.21food.cn/trade/search.jsp?type=%C2%F4%B7%BD&keys=" + SearchEngine_Product.searchStr;
		content1_ShiPinShangWu = SearchBaseCode.getHttpContent(searchUrl_ShiPinShangWu);
		
		// The code is read from the links between the previous and next page labels. A result with
		// a single page may lack them; the keyword of the search URL then serves as the code.
		searchCodeContent_ShiPinShangWu = SearchBaseCode.subString("上一页", "下一页", content1_ShiPinShangWu);
		// The code is what lies between "/trade/search_type-" and "_vt-com_p-" in a pager link.
		searchCode_ShiPinShangWu = SearchBaseCode.subString("/trade/search_type-", "_vt-com_p-", searchCodeContent_ShiPinShangWu) ;
		if(searchCode_ShiPinShangWu == null) searchCode_ShiPinShangWu = SearchEngine_Product.searchStr;
		totalResultStr_ShiPinShangWu = SearchBaseCode.subString("找到 <strong class=\"red\">", "</strong> 条", content1_ShiPinShangWu);
	}
	
	/**
	 * 食品商务（21food.cn）
	 * @param pageNo 要查询的页码
	 */
	public static void getShiPinShangWu(int pageNo,int totalPageNum,int totalResultNum,String searchStr) {
		// Page URLs take the form search_type-code_vt-com_p-N.html, with N the requested page.
		String firstPageUrl = "http://www.21food.cn/trade/search_type-" + searchCode_ShiPinShangWu + "_vt-com_p-" + pageNo + ".html";
		System.out.println("firstPageUrl = "+firstPageUrl);	
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);
		
		//代表所有公司的字符串信息
		ArrayList<ProductModel> list = null;
		String allInfoStr = SearchBaseCode.subString("<!--start-->", "name=\"postBuyForm\"", content2);
		String totalPageStrContent = SearchBaseCode.subString("class=\"page page-btop\"", "</div>", content2);
		// The count is the text between the labels for "total" and "page" in the top pager; " 12 "
		// trims to 12, while non-numeric text throws NumberFormatException.
		String totalPageStr = SearchBaseCode.subString("共", "页", totalPageStrContent);
		totalPageNum = Integer.parseInt(totalPageStr.trim()); 
		SearchEngine_Product.totalPageNumShiPinShangWu = totalPageNum;
		// With 200 results and 15 pages, 20 > 15, so the local is set to 15*10-10 = 140.
		if((totalResultNum/10) > totalPageNum){
			totalResultNum = totalPageNum * 10 - 10;
		}
		
		// Each "supp-text" marker starts one offer; piece 0 comes before the first and is skipped.
		String[] infos = allInfoStr.split("class=\"supp-text\"");
		for (int i = 1; i < infos.length; ++i) {	
			if(SearchBaseCode.trialCustomer())
				break;
			
			// The id between "/offerdetail/" and ".html" is trimmed before lookup and detail
			// fetch.
			String cpid = SearchBaseCode.subString("href=\"/offerdetail/", ".html",infos[i]);
			
			ProductModel pm = null;
			List cms = Dao.queryProductByName(cpid.trim());
			if (cms.size() == 0) {
				// A null detail result stores and shows nothing for this offer, but the counter
				// below still moves on.
				pm = WebModel_Product_ShiPinCanYin.getDetailPage(cpid.trim());
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// Rows older than thirty days (2,592,000,000 ms) are deleted and reinserted into
				// product from the offer fetched afresh (the stored object when that fetch fails).
				if(new Date().getTime() - lastUpdate.getTime() > 30 * 24 * 3600000L)
				{
					Dao.delete("delete from product where id=" + pm.getId() );
					ProductModel fresh = WebModel_Product_ShiPinCanYin.getDetailPage(cpid.trim());
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Stored offers reach the task's table in every case, refreshed or not.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			// The shared counter is persisted as finishedNum together with totalResultNum_all for
			// the task's row.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			
			list = new ArrayList<ProductModel>();
			list.add(pm);
			JSONArray jsonArray = JSONArray.fromObject(list);
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			// A null product is counted but not sent to the page.
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('" + toJsString("{\"d\":" + jsonArray.toString() + "}") + "')");
				}
			});
			// When isRunning is false the loop stops after the current offer.
			if(!SearchEngine_Product.isRunning)  break;
		}
	}

}
