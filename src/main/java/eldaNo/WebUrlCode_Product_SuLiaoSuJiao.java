/*
 * Scrapes one plastics site's search results into the database and the embedded page. init fetches
 * the first search page, keeps its pager block, and cuts two codes from it: the text after "=/s/"
 * up to "-", then the text after that code and "-" up to the next "-". getQuanQiuSuJiao joins them
 * with the page number into a /s/code2-code3-N.htm URL and reads the page count from the pager. It
 * then splits the list into offers and stores, reuses or refreshes each one. Every processed offer
 * also advances the shared counter, updates searchTask and is queued to the page.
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
 * 存放塑料塑胶行业的基本网页代码的类
 */
public class WebUrlCode_Product_SuLiaoSuJiao {
	/**
	 * 全球塑胶网相关信息
	 */
	public static String searchUrl_QuanQiuSuJiao;
	public static String content1_QuanQiuSuJiao;
	public static String searchCode_QuanQiuSuJiao;
	/**
	 * Holds the first code cut from the pager links; searchCode3 is searched for right after this
	 * code and a hyphen.
	 */
	public static String searchCode2_QuanQiuSuJiao;
	public static String searchCode3_QuanQiuSuJiao;
	public static String totalResultStr_QuanQiuSuJiao;//搜索到的信息总数
	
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
		searchUrl_QuanQiuSuJiao = "http://www.51pla.com/search.asp?SearchKey=" + SearchEngine_Product.searchStr;
		content1_QuanQiuSuJiao = SearchBaseCode.getHttpContent(searchUrl_QuanQiuSuJiao);
		
		searchCode_QuanQiuSuJiao = SearchBaseCode.subString("class=\"pagenum\">", "</div>", content1_QuanQiuSuJiao) ;
		searchCode2_QuanQiuSuJiao = SearchBaseCode.subString("=/s/", "-", searchCode_QuanQiuSuJiao);
		// For a pager link "=/s/ab-cd-2.htm", code2 is "ab" and code3 is "cd", so page 3 becomes
		// "/s/ab-cd-3.htm".
		searchCode3_QuanQiuSuJiao = SearchBaseCode.subString(searchCode2_QuanQiuSuJiao + "-", "-", searchCode_QuanQiuSuJiao);
		totalResultStr_QuanQiuSuJiao = SearchBaseCode.subString("找到相关信息约<font color=red>", "</font>条", content1_QuanQiuSuJiao);
	}
	
	/**
	 * 全球塑胶网
	 * @param pageNo 要查询的页码
	 */
	public static void getQuanQiuSuJiao(int pageNo,int totalPageNum,int totalResultNum,String searchStr) {
		String firstPageUrl = "http://www.51pla.com/s/" + searchCode2_QuanQiuSuJiao + "-" + searchCode3_QuanQiuSuJiao + "-"+ pageNo + ".htm";
		System.out.println("firstPageUrl = "+firstPageUrl);	
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);
		
		//代表所有公司的字符串信息
		String allInfoStr = SearchBaseCode.subString("class=\"ss_item clear\">", "class=\"ss_about clear\"", content2);
		String totalPageNumCon = SearchBaseCode.subString("<a style='font-family:宋体'", "下一页", content2);
		// The page count is read from the title of the link before the next-page label, between "
		// [第" and "页]".
		String totalPageNumStr = SearchBaseCode.subString("title=\" [第", "页]", totalPageNumCon);
		// Not trimmed, so any space around the number throws NumberFormatException.
		totalPageNum = Integer.parseInt(totalPageNumStr);
		SearchEngine_Product.totalPageNumQuanQiuSuJiao = totalPageNum;
		// Clamps the local result count: 90 results over 5 pages give 9 > 5, so it becomes 40.
		if((totalResultNum/10) > totalPageNum){
			totalResultNum = totalPageNum * 10 - 10;
		}
		
		// Each "cpinfo1" marker begins one offer; piece 0 is the text before it.
		String[] infos = allInfoStr.split("class=\"cpinfo1\">");
		ArrayList<ProductModel> list = null;
		for (int i = 1; i < infos.length; ++i) {	
			if(SearchBaseCode.trialCustomer())
				break;
			
			// The id between "/html/" and ".htm" is used untrimmed for the lookup and the detail
			// fetch.
			String cpid = SearchBaseCode.subString("href=\"/html/", ".htm", infos[i]);
			
			ProductModel pm = null;
			List cms = Dao.queryProductByName(cpid);
			if (cms.size() == 0) {
				//获取详细页数据
				pm = WebModel_Product_SuLiaoSuJiao.getDetailPage(cpid,content2);
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// An entry older than thirty days is deleted by id and reinserted into product, as
				// the fresh fetch or, if that returns null, as the stored object.
				if(new Date().getTime() - lastUpdate.getTime() > 30 * 24 * 3600000L)
				{
					Dao.delete("delete from product where id=" + pm.getId() );
					ProductModel fresh = WebModel_Product_SuLiaoSuJiao.getDetailPage(cpid,content2);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Every stored offer, refreshed or not, is added to the current task's table.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			// The shared counter and total are written to the task's searchTask row after each
			// offer.
			SearchEngine_Product.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");
			
			list = new ArrayList<ProductModel>();
			list.add(pm);
			JSONArray jsonArray = JSONArray.fromObject(list);
			final int totalNum = SearchEngine_Product.totalResultNum_all;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					// totalNum was captured when the task was queued; startIndex is read when the task
					// runs, so the two can belong to different moments.
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb.executeJavascript("addData('" + toJsString("{\"d\":" + jsonArray.toString() + "}") + "')");
				}
			});
			// Clearing isRunning stops the loop once the current offer has been handled.
			if(!SearchEngine_Product.isRunning)  break;
		}
	}
}
