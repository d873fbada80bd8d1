/*
 * Collects product offers for a keyword from one site into the database and the embedded page.
 * init fetches the first search page and keeps two things in shared static fields: the search code
 * between the fixed query tail and "&page", and the total-count text. getZhongGuoLaoBao reads a
 * numbered page, takes its page count from that page and walks each offer cell. A new offer is
 * fetched and stored, an old one is reused or refreshed after 30 days, and the shared counter, the
 * searchTask row and the Swing page are updated for every offer, so init must be called first.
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
 * 存放生活家居行业的基本网页代码的类
 */
public class WebUrlCode_Product_ShengHuoJiaJu {
	/**
	 * 中国劳保网相关信息
	 */
	public static String searchUrl_ZhongGuoLaoBao;
	public static String content1_ZhongGuoLaoBao;
	public static String searchCode_ZhongGuoLaoBao;
	public static String totalResultStr_ZhongGuoLaoBao;//搜索到的信息总数
	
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
		searchUrl_ZhongGuoLaoBao = "http://www.chinalaobao.com/search_cp.asp?word=" + SearchEngine_Product.searchStr +"&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id=";
		content1_ZhongGuoLaoBao = SearchBaseCode.getHttpContent(searchUrl_ZhongGuoLaoBao);
		
		// The code sits in a paging link after the fixed query tail; getZhongGuoLaoBao puts it
		// back between the same tail and "&page=".
		searchCode_ZhongGuoLaoBao = SearchBaseCode.subString("&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id=", "&page", content1_ZhongGuoLaoBao) ;
		totalResultStr_ZhongGuoLaoBao = SearchBaseCode.subString("<font color=FF6C00>", "</font>", content1_ZhongGuoLaoBao);
	}
	
	/**
	 * 中国劳保网
	 * @param pageNo 要查询的页码
	 */
	public static void getZhongGuoLaoBao(int pageNo,int totalPageNum,int totalResultNum,String searchStr) {
		// The keyword comes from the argument here, while init used the static searchStr; both
		// should match for the code to fit.
		String firstPageUrl = "http://www.chinalaobao.com/search_cp.asp?word=" + searchStr +"&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id="+ searchCode_ZhongGuoLaoBao + "&page="+ pageNo;
		System.out.println("firstPageUrl = "+firstPageUrl);	
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);
		
		//代表所有公司的字符串信息
		String allInfoStr = SearchBaseCode.subString("image/search_line.gif", "name=\"form1\"", content2);
		String totalPageStr = SearchBaseCode.subString("共<strong><font color=FF6C00>", "</font>", content2);
		// The page count is parsed from the requested page itself; text that is not a number after
		// trimming throws NumberFormatException and ends the call.
		totalPageNum = Integer.parseInt(totalPageStr.trim());
		SearchEngine_Product.totalPageNumZhongGuoLaoBao = totalPageNum;
		// For 120 results and 8 pages, 12 > 8, so the local becomes 8*10-10 = 70; for 60 results
		// it stays unchanged.
		if((totalResultNum/10) > totalPageNum){
			totalResultNum = totalPageNum * 10 - 10;
		}
		
		// Each offer row begins with a 108-wide cell; piece 0 precedes the first row and is
		// skipped.
		String[] infos = allInfoStr.split("<td width=\"108\">");
		ArrayList<ProductModel> list = null;
		for (int i = 1; i < infos.length; ++i) {	
			if(SearchBaseCode.trialCustomer())
				break;
			
			// The id is the path between the site's /Html/ prefix and ".html" and serves as the
			// lookup key in queryProductByName.
			String cpid = SearchBaseCode.subString("href=http://www.chinalaobao.com/Html/", ".html",infos[i]);
			
			ProductModel pm = null;
			List cms = Dao.queryProductByName(cpid.trim());
			if (cms.size() == 0) {
				// A null detail page leaves nothing stored or shown for this offer, although the
				// counter still advances.
				pm = WebModel_Product_ShengHuoJiaJu.getDetailPage(cpid.trim());
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// A stored row older than 30 days is deleted and the offer fetched afresh is inserted
				// into product (the stored object when that fetch fails).
				if(new Date().getTime() - lastUpdate.getTime() > 30 * 24 * 3600000L)
				{
					Dao.delete("delete from product where id=" + pm.getId() );
					ProductModel fresh = WebModel_Product_ShengHuoJiaJu.getDetailPage(cpid.trim());
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Whether refreshed or not, a stored offer is always added to the current task's
				// table.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			
			list = new ArrayList<ProductModel>();
			list.add(pm);
			JSONArray jsonArray = JSONArray.fromObject(list);
			// Fixed now, while the Runnable reads startIndex only when it runs on the event
			// thread.
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('" + toJsString("{\"d\":" + jsonArray.toString() + "}") + "')");
				}
			});
			// Clearing isRunning stops the walk after the current offer.
			if(!SearchEngine_Product.isRunning)  break;
		}
	}

}
