/*
 * Scrapes product offers from one site's search pages. init must run first: it fetches page 1 for
 * SearchEngine_Product.searchStr and keeps the site's own encoding of the term, read from a link
 * on that page. getGuoJiDianQi then uses that encoding to request any page. For each offer, the
 * product is taken from the product table when cached and recent, otherwise fetched; it is then
 * stored in the task table, counted in searchTask and posted to the browser page.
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

public class WebUrlCode_Product_DianQi {
	public static String searchUrl_GuoJiDianQi;
	public static String content1_GuoJiDianQi;
	public static String searchCode_GuoJiDianQi;
	public static String totalResultStr_GuoJiDianQi;
	
	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static void init(){
		searchUrl_GuoJiDianQi="http://china.em51.com/offer/offersearch.asp?skey="+SearchEngine_Product.searchStr+"&postdate=&infoType=&Pagno=1";
		content1_GuoJiDianQi=SearchBaseCode.getHttpContent(searchUrl_GuoJiDianQi);
		searchCode_GuoJiDianQi=SearchBaseCode.subString("offersearch.asp?skey=","&postdate",content1_GuoJiDianQi);
		totalResultStr_GuoJiDianQi=SearchBaseCode.subString("共 <b>","</b> 条",content1_GuoJiDianQi);
	}
	public static void getGuoJiDianQi(int pageNo,int totalPageNum,int totalResultNum,String searchStr){
		
		String firstPageUrl="http://china.em51.com/offer/offersearch.asp?skey="+searchCode_GuoJiDianQi+"&postdate=&infoType=&Pagno="+pageNo;
		System.out.println("firstPageUrl = "+firstPageUrl);
		String content2=SearchBaseCode.getHttpContent(firstPageUrl);
		String allInfoStr=SearchBaseCode.subString("class=font14b","name=jumpForm", content2);
	
		String totalPageStr=SearchBaseCode.subString("条 共 <b>","</b> 页",content2);
		// The page count comes from each fetched page, replacing the totalPageNum argument, and is
		// published as SearchEngine_Product.totalPageNumGuoJiDianQi.
		totalPageNum=Integer.parseInt(totalPageStr.trim());
		SearchEngine_Product.totalPageNumGuoJiDianQi=totalPageNum;
		if(totalResultNum/10>totalPageNum) {
			totalResultNum=totalPageNum*10-10;
		}
		
		// Index 0 holds the markup before the first offer, so the loop starts at 1.
		String[] infos=allInfoStr.split("class=line1801");
		for(int i=1;i<infos.length;i++)
		{
			if (SearchBaseCode.trialCustomer()){
					 break;
			}
			
			String cpid = SearchBaseCode.subString("href=showoffer.asp?id=",
					"class", infos[i]);
			
			ProductModel pm;
			// The offer id is the lookup key, and an empty list sends the offer to a fresh fetch.
			List cms = Dao.queryProductByName(cpid.trim());
			if (cms.size() == 0) {
				pm = WebModel_Product_DianQi.getDetailPage(cpid.trim());
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			} else {
				// Only the first match is used.
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				Date dateNow = new Date();
				// cached product older than 30 days is fetched afresh and re-inserted
				if(dateNow.getTime()-lastUpdate.getTime()>30L*24*60*60*1000){
					Dao.delete("delete from product where id="+pm.getId());
					ProductModel fresh = WebModel_Product_DianQi.getDetailPage(cpid.trim());
					// If the refetch returns null, the cached record is inserted again in place of
					// the deleted row.
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				// Both cached branches add the product to the task table.
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			
			
			// The counter goes up for every offer, including one whose fetch returned null.
			SearchEngine_Product.startIndex++;
			
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultNum_all
					+ "',finishedNum='" + SearchEngine_Product.startIndex
					+ "' where tableName='" + MainFrame.taskTableName+
					"'");
			List list = new ArrayList();
			list.add(pm);
			final JSONArray jsonArray = JSONArray.fromObject(list);
			// totalNum is fixed now, while startIndex is read only when the task runs.
			final  int totalNum=SearchEngine_Product.totalResultNum_all;
			
			// A null product gets no browser update.
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {	
					MainFrame.jwb
							.executeJavascript("updateNum(" + totalNum + "," + SearchEngine_Product.startIndex + ")");
					MainFrame.jwb
							.executeJavascript("addData('" + jsString("{\"d\":" + jsonArray.toString()
									+ "}") + "')");
				}
			});
			
			
			// Checked after each offer, so a stop takes effect before the next detail fetch.
			if (SearchEngine_Product.isRunning == false) {
				 break;
			}
		}
	}
	
}
