/*
 * Collects company records from five sites through Baidu searches, each limited with site: to one
 * site. init adds up capped result counts across the chosen sites. getCompanyByPage reads one
 * Baidu results page, opens each hit with the matching WebModel_Company parser, stores the
 * company, updates the searchTask row and posts the row to the browser page. The static pageNo,
 * SearchEngine_Company.startIndex and engIndex link the scraping loop to the delayed UI update.
 */
package eldaNo;

import dao.CompanyModel;
import dao.Dao;

import priretra.SearchEngine_Company;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;

import net.sf.json.JSONArray;

import util.SearchBaseCode;

public class WebUrlCode_Company {
	
	/**
	 * Entries at the same index in engs, urls and assist_keywords describe one engine.
	 * getCompanyByPage also matches on the exact engs strings, so renaming an entry here requires
	 * the same change there.
	 */
	public static String[] engs={"搜企","阿里巴巴","慧聪网","商虎中国","八方资源网"};
	public static String[] urls={"soqi.cn","www.1688.com","b2b.hc360.com","cn.sonhoo.com","b2b168.com"};
	public static String[] assist_keywords={" 有限公司 "," 有限公司 company/detail/intro -gongsi"," 有限公司  "," 有限公司  "," 有限公司  "};
	/**
	 * estimateNum is written only by init. pageNo is overwritten on each getCompanyByPage call,
	 * before the fetch, and is read later by the UI task that call posts.
	 */
	public static int estimateNum=0;
	public static int pageNo=0;
	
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
	
	/**
	 * Whether engs[engIndex] is ticked in the company engine settings: entry engIndex of
	 * companyWebEN names its setting.
	 */
	public static boolean isChosen(int engIndex){
		// companyWebEN must hold at least engIndex+1 comma-separated keys; any value other than
		// exactly "true" counts as not chosen.
		return PropertiesReader.getProperty(PropertiesReader.getProperty("companyWebEN").split(",")[engIndex]).equals("true");
	}
	
	/**
	 * Adds up Baidu's reported result count for each chosen site into estimateNum. Each site is capped at
	 * 760, so five sites give at most 3800.
	 */
	public static void init(){
		estimateNum=0;
		for(int i=0;i<engs.length;i++){
			if(!isChosen(i)){
				continue;
			}
			String assist_keyword="";
			 try {
				// If encoding fails, the keyword stays empty and the search runs on the term and
				// the site alone.
				assist_keyword=URLEncoder.encode(assist_keywords[i], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String searchUrl="http://www.baidu.com/s?wd="+SearchEngine_Company.searchStr2+"+"+assist_keyword+"%20site%3A"+urls[i]+"&pn=0&tn=baiduhome_pg&ie=utf-8";
			System.out.println(searchUrl);
			String content=SearchBaseCode.getHttpContent(searchUrl);
			String totalResult=SearchBaseCode.subString("百度为您找到相关结果约","个",content);
			int total=0;
			if(totalResult!=null){
				 // Thousands separators are removed before parsing, so "12,345" becomes 12345,
				 // which the cap then cuts to 760; a missing marker leaves total at 0.
				 totalResult=totalResult.replaceAll(",","");	 
				 total=Integer.parseInt(totalResult);		
			}
			if(total>760){
				total=760;
			}
			estimateNum+=total;
		}
	}
	
	public static int getCompanyByPage(int engIndex,int pageNo) {
		WebUrlCode_Company.pageNo=pageNo;
		String assist_keyword="";
		try {
			assist_keyword=URLEncoder.encode(assist_keywords[engIndex], "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// pn is a result offset of 10 per page; pageNo 3 gives pn=20.
		String url="http://www.baidu.com/s?wd="+SearchEngine_Company.searchStr2+"+"+assist_keyword+"%20site%3A"+urls[engIndex]+"&pn="+10*(pageNo-1)+"&tn=baiduhome_pg&ie=utf-8";
		System.out.println(engs[engIndex]+" = "+url);
		String content2=SearchBaseCode.getHttpContent(url);
		// If the results block is not found, the method returns 0 at once and skips the
		// currentLocate update at the end.
		String allInfoStr=SearchBaseCode.subString("id=\"content_left\"", "id=\"page\"",content2);
		if(allInfoStr==null){
			return 0;
		}
		String[] infos=allInfoStr.split("class=\"result c-container \"");
		
		for(int i=1;i<infos.length;i++){
			// Breaking here ends only this page's loop; the next-page check below still runs.
			if(SearchBaseCode.trialCustomer()){
				 break;
			}
			String baiduurl=SearchBaseCode.subString("href = \"","\"",infos[i]);
			baiduurl="http:"+baiduurl;
			CompanyModel cm=null;
			System.out.println(engIndex+"--"+pageNo+":"+baiduurl);
			// The parser is chosen by engine name; a name that matches none of these leaves cm
			// null, and the hit is skipped.
			if(engs[engIndex].equals("阿里巴巴")){
				cm=WebModel_Company.getDetailPageAliBaBa(baiduurl);
			}else if(engs[engIndex].equals("搜企")){
				cm=WebModel_Company.getDetailPageSouQi(baiduurl);
			}else if(engs[engIndex].equals("慧聪网")){
				cm=WebModel_Company.getDetailPageHuiCong(baiduurl);
			}else if(engs[engIndex].equals("商虎中国")){
				cm=WebModel_Company.getDetailPageShangHu(baiduurl);
			}else if(engs[engIndex].equals("八方资源网")){
				cm=WebModel_Company.getDetailPageBaFangZiYuan(baiduurl);
			}
		
            if (cm == null || cm.getCompanyName() == null
                    || cm.getCompanyName().equals("")) {
                continue;
            }
            // Each company is stored twice, in the task's own table and in companyInfo_Ali,
            // whatever the engine.
            Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
            
            Dao.insertCompanyInfo(cm, "companyInfo_Ali");
            
            // startIndex counts stored companies and is saved as finishedNum; currentLocate is
            // saved as "engIndex-pageNo", e.g. "2-3".
            SearchEngine_Company.startIndex++;
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Company.totalResultNum_all
					+ "',finishedNum='" + SearchEngine_Company.startIndex
					+ "',currentLocate='" + engIndex + "-" + pageNo
					+ "' where tableName='" + MainFrame.taskTableName + "'");
			
			List list = new ArrayList();
			list.add(cm);
			final JSONArray jsonArray = JSONArray.fromObject(list);
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// progress: share of finished engines plus up to 20 for the current page
					int percent = WebUrlCode_Company.pageNo / 2;
					if (percent > 20) {
						percent = 20;
					}
					MainFrame.jwb
							.executeJavascript("updateNum(" + (SearchEngine_Company.engIndex * 100 / WebUrlCode_Company.engs.length + percent) + "," + SearchEngine_Company.startIndex + ")");
					MainFrame.jwb
							.executeJavascript("addData('" + jsString("{\"d\":" + jsonArray.toString()
									+ "}") + "')");
				}
			});
			
			
			// This check is reached only after a stored company; skipped hits never reach it.
			if (!SearchEngine_Company.isRunning) {
				 break;
			}
		}
		// Returns the next page number when the page shows a next-page link, otherwise 0.
		if (content2.contains("class=\"n\">下一页&gt;")) {
			pageNo++;
			return pageNo;
		} else {
			if(engIndex==engs.length-1){
				// When the last engine runs out of pages, currentLocate becomes "5-0", one past
				// the final engine index.
				Dao.update("update searchTask set currentLocate='"+engs.length+"-0' where tableName='"+MainFrame.taskTableName+"'");
			}
			return 0;
		}
	}
	
}
