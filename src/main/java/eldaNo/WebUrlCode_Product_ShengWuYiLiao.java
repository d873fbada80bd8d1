/*
 * Pulls one site's sell offers for a keyword into the database and the embedded page. init fetches
 * the first result page and stores a search code cut from its paging block, or the keyword itself
 * when none is found, together with the total-count text. getYiLiaoShangWu requests a numbered
 * page, derives the page count from the result total at fifteen per page, and splits the list into
 * offers. Each offer's id and listed date feed the detail fetch for new or stale entries, and
 * every processed offer advances the shared counter, updates searchTask and is queued to the page.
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

public class WebUrlCode_Product_ShengWuYiLiao {
	/**
	 * 医疗商务（ylsw.net）相关信息
	 */
	public static String searchUrl_YiLiaoShangWu;
	public static String content1_YiLiaoShangWu;
	public static String searchCodeContent_YiLiaoShangWu;
	/**
	 * Holds the paging block of the first page, from which searchCode is cut.
	 */
	public static String searchCode_YiLiaoShangWu;
	public static String totalResultStr_YiLiaoShangWu;//搜索到的信息总数
	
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
		searchUrl_YiLiaoShangWu = "http://so.ylsw.net/selllist/k-" + SearchEngine_Product.searchStr + "_n-y.html";
		content1_YiLiaoShangWu = SearchBaseCode.getHttpContent(searchUrl_YiLiaoShangWu);
		
		// The code is cut from the paging block, between "k-" and "_p". A single page of results
		// has no paging links, so the keyword of the search URL serves as the code.
		searchCodeContent_YiLiaoShangWu = SearchBaseCode.subString("id=\"SearchListPage\"", "</div>", content1_YiLiaoShangWu);
		searchCode_YiLiaoShangWu = SearchBaseCode.subString("http://so.ylsw.net/selllist/k-", "_p", searchCodeContent_YiLiaoShangWu) ;
		if(searchCode_YiLiaoShangWu == null) searchCode_YiLiaoShangWu = SearchEngine_Product.searchStr;
		totalResultStr_YiLiaoShangWu = SearchBaseCode.subString("共找到", "条符合", content1_YiLiaoShangWu);
	}
	
	/**
	 * 医疗商务（ylsw.net）
	 * @param pageNo 要查询的页码
	 */
	public static void getYiLiaoShangWu(int pageNo,int totalPageNum,int totalResultNum,String searchStr) {
		// The code, or the keyword fallback, and the page number form the page URL; page 2 ends in
		// "_p-2_n-y.html".
		String firstPageUrl = "http://so.ylsw.net/selllist/k-" + searchCode_YiLiaoShangWu + "_p-" + pageNo + "_n-y.html";
		System.out.println("firstPageUrl = "+firstPageUrl);	
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);
		
		//代表所有公司的字符串信息
		String allInfoStr = SearchBaseCode.subString("id=\"SearchList\"", "id=\"Div2\"", content2);
		// Fifteen items per page, rounded up, so 100 results give 7 pages.
		totalPageNum = (totalResultNum + 14)/15; 
		SearchEngine_Product.totalPageNumYiLiaoShangWu = totalPageNum;
		// Clamps the local result count when it exceeds ten per page: 100 results and 7 pages give
		// 10 > 7, so it becomes 60.
		if((totalResultNum/10) > totalPageNum){
			totalResultNum = totalPageNum * 10 - 10;
		}
		
		// Splitting on the offer class gives one piece per offer after piece 0, which holds only
		// the list header.
		String[] infos = allInfoStr.split("class=\"offer\"");
		ArrayList<ProductModel> list = null;
		for (int i = 1; i < infos.length; ++i) {	
			if(SearchBaseCode.trialCustomer())
				break;
			
			String cpid = SearchBaseCode.subString("href=\"http://www.ylsw.net/selldetail-", ".html",infos[i]);
			// The listed date is passed on with slashes turned into hyphens, both for a new fetch
			// and for a refresh.
			String fabuDate = SearchBaseCode.subString("class=\"nobr int_gray\">", "</span>", infos[i]);
			
			ProductModel pm = null;
			List cms = Dao.queryProductByName(cpid.trim());
			// No stored row under this id: fetch the detail page and, when it returns a product,
			// store it in both tables.
			if (cms.size() == 0) {
				pm = WebModel_Product_ShengWuYiLiao.getDetailPage(cpid.trim(),fabuDate.replaceAll("/", "-"));
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// A stored row older than 2,592,000,000 ms is deleted by id and replaced by the
				// fresh fetch, or by the stored object when that fetch returns null.
				if(new Date().getTime() - lastUpdate.getTime() > 30 * 24 * 3600000L)
				{
					Dao.delete("delete from product where id=" + pm.getId() );
					ProductModel fresh = WebModel_Product_ShengWuYiLiao.getDetailPage(cpid.trim(),fabuDate.replaceAll("/", "-"));
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// The task's table receives the stored or refreshed product in every branch of
				// this else.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			// One shared counter for all sites; it is stored as finishedNum in the task's
			// searchTask row.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			
			list = new ArrayList<ProductModel>();
			list.add(pm);
			JSONArray jsonArray = JSONArray.fromObject(list);
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			// Only a non-null product is sent; the two script calls run later on the Swing event
			// dispatch thread.
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('" + toJsString("{\"d\":" + jsonArray.toString() + "}") + "')");
				}
			});
			// A cleared isRunning flag ends the loop after the current offer.
			if(!SearchEngine_Product.isRunning)  break;
		}
	}

}
