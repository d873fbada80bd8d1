/*
 * Scrapes one offer site's search results into the local database and the embedded web page. init
 * fetches the first result page for SearchEngine_Product.searchStr and keeps, in shared static
 * fields, a code cut from a listing link and the total-count text. getZhongGuoNongYe builds a page
 * URL from that code and splits the listing into offers. For each offer it reuses the stored
 * product, refreshes it when it is over 30 days old, or fetches it new. It then advances the
 * shared progress counter, updates the searchTask row and queues the product for the page on the
 * Swing event thread, so init must run first.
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

/**
 * 存放农林行业的基本网页代码的类
 */
public class WebUrlCode_Product_NongLinXuMu {
	/**
	 * 中国农业网相关信息
	 */
	public static String searchUrl_ZhongGuoNongYe;
	public static String content1_ZhongGuoNongYe;
	public static String searchCode_ZhongGuoNongYe;
	public static String totalResultStr_ZhongGuoNongYe;//搜索到的信息总数
	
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
		searchUrl_ZhongGuoNongYe = "http://www.agronet.com.cn/Sell/List_c0_" + SearchEngine_Product.searchStr + ".html";
		content1_ZhongGuoNongYe = SearchBaseCode.getHttpContent(searchUrl_ZhongGuoNongYe);
		
		// Keeps the text of the first listing link between 'href="Sell/List_' and '.html';
		// getZhongGuoNongYe cuts it further before use.
		searchCode_ZhongGuoNongYe = SearchBaseCode.subString("href=\"Sell/List_", ".html", content1_ZhongGuoNongYe) ;
		totalResultStr_ZhongGuoNongYe = SearchBaseCode.subString("共<strong>", "</strong>条", content1_ZhongGuoNongYe);
	}
	
	/**
	 * 中国农业网销售供应列表
	 * @param totalResultNum 查询到的结果总数
	 * @param pageNo 要查询的页码
	 */
	public static void getZhongGuoNongYe(int pageNo,int totalPageNum,int totalResultNum,String searchStr) {
		// Stores back into the shared field everything after the first underscore of the current
		// code, and that rest goes into the page URL next to the page number.
		searchCode_ZhongGuoNongYe = searchCode_ZhongGuoNongYe.substring(searchCode_ZhongGuoNongYe.indexOf("_") + 1);
		String firstPageUrl = "http://www.agronet.com.cn/Sell/List_p" + pageNo + "_" + searchCode_ZhongGuoNongYe + ".html";
		System.out.println("firstPageUrl = "+firstPageUrl);	
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);
		
		//代表所有公司的字符串信息
		String allInfoStr = SearchBaseCode.subString("id=\"selectModiyTime\"", "class=\"search_bottom\"", content2);
		// Twelve items per page, rounded up, so 30 results give 3 pages. The passed
		// totalPageNum is not used.
		totalPageNum = (totalResultNum + 11)/12; 
		SearchEngine_Product.totalPageNumZhongGuoNongYe = totalPageNum;
		// With 30 results and 3 pages, 30/10 = 3 is not above 3, so nothing changes; with 50
		// results and 3 pages, 5 > 3 sets it to 3*10-10 = 20.
		if((totalResultNum/10) > totalPageNum){
			totalResultNum = totalPageNum * 10 - 10;
		}
		
		// Piece 0 is the text before the first offer link, which is why the loop starts at 1.
		String[] infos = allInfoStr.split("<a href=\"/Sell/");
		ArrayList<ProductModel> list = null;
		for (int i = 1; i < infos.length; ++i) {	
			// When trialCustomer() is true the page stops before any database work for the current
			// offer.
			if(SearchBaseCode.trialCustomer())
				break;
			
			String cpid = SearchBaseCode.subString("href=\"/Sell/", ".html",infos[i]);
			
			ProductModel pm = null;
			// The product id cut from the link is the lookup key; an empty result means the offer
			// is new.
			List cms = Dao.queryProductByName(cpid.trim());
			if (cms.size() == 0) {
				pm = WebModel_Product_NongLinXuMu.getDetailPage(cpid.trim());
				// A null detail result stores nothing and shows nothing, yet the counter below
				// still advances.
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				pm = (ProductModel) cms.get(0);
				
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// Thirty days is 720*3600000 = 2,592,000,000 ms, above the int maximum, so the L
				// suffix keeps the product in long arithmetic.
				if(new Date().getTime() - lastUpdate.getTime() > 30 * 24 * 3600000L)
				{
					Dao.delete("delete from product where id=" + pm.getId() );
					ProductModel fresh = WebModel_Product_NongLinXuMu.getDetailPage(cpid.trim());
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// A stored offer goes into the current task's table whether or not it was
				// refreshed.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			// startIndex is one counter shared by all sites and pages; it is written to the task's
			// row as finishedNum.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			
			// A one-element list makes JSONArray produce an array, which is wrapped as {"d":[...]}
			// for addData.
			list = new ArrayList<ProductModel>();
			list.add(pm);
			JSONArray jsonArray = JSONArray.fromObject(list);
			// totalNum is fixed here, but startIndex is read only when the Runnable runs, so the page
			// may show a later count.
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('" + toJsString("{\"d\":" + jsonArray.toString() + "}") + "')");
				}
			});
			// Checked after each offer, so clearing isRunning ends the loop once the current offer
			// is done.
			if(!SearchEngine_Product.isRunning)  break;
		}
	}

}
