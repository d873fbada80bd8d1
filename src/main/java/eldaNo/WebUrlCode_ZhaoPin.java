/*
 * Scrapes job listings from two job search sites for the SearchEngine_ZhaoPin search strings and
 * stores them in the companyInfo_ZhaoPin table and the current task table. init must run first. It
 * fetches the first result page of each site and caches the HTML, the first site's search code and
 * each site's total-count text in static fields. get51job and getZhiLian each fetch one result
 * page, split it into rows, and reuse stored rows or fetch details through WebModel_ZhaoPin. Rows
 * older than 30 days are refreshed. They update searchTask progress and send each row to the
 * embedded browser on the Swing event thread.
 */
package eldaNo;

import dao.Dao;
import dao.ZhaoPinModel;

import priretra.SearchEngine_ZhaoPin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

import util.DateUtil;
import util.SearchBaseCode;

public class WebUrlCode_ZhaoPin 
{
	// 国内招聘
	public static String searchUrl_51job=null;
	/**
	 * Filled by init; get51job builds its page URLs from searchCode_51job.
	 */
	public static String content_51job=null;
	public static String searchCode_51job=null;
	/**
	 * The total count is cut in two steps: first the cell after the pager image, then the text
	 * after "/" inside it.
	 */
	public static String totalResultContent_51job=null;
	public static String totalResultStr_51job=null;
	
	
	public static String searchUrl_zhilian=null;
	/**
	 * The second site's fields are only counts for the caller; getZhiLian builds its URL from its
	 * searchStr argument instead.
	 */
	public static String content_zhilian=null;
	public static String totalResultContent_zhilian=null;
	public static String totalResultStr_zhilian=null;
	
	/**
	 * Same escaping as in the product scraper: the JSON text is placed in a single-quoted
	 * JavaScript literal, so quotes, backslashes and line terminators are escaped.
	 */
	private static String escapeJsString(String s)
	{
		StringBuilder sb=new StringBuilder(s.length()+16);
		for (int i=0; i<s.length(); i++)
		{
			char c=s.charAt(i);
			if (c=='\\')
				sb.append("\\\\");
			else if (c=='\'')
				sb.append("\\'");
			else if (c=='\n')
				sb.append("\\n");
			else if (c=='\r')
				sb.append("\\r");
			else if (c<0x20 || c==0x2028 || c==0x2029)
				sb.append(String.format("\\u%04x", (int)c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	

	
	public static void init()
	{
		// 国内招聘
		searchUrl_51job="http://search.51job.com/jobsearch/search_result.php?fromJs=1&jobarea=000000%2C00&district=000000&funtype=0000"
				+"&industrytype=00&issuedate=9&providesalary=99&keyword="
				+SearchEngine_ZhaoPin.searchStr+"&keywordtype=2&curr_page=1&lang=c&stype=1&postchannel=0000&workyear=99"
				+"&cotype=99&degreefrom=99&jobterm=01&lonlat=0%2C0&radius=-1&ord_field=0&list_type=0&fromType=14";

		// The first site's request and page URLs differ only in the keyword and curr_page
		// parameters.
		content_51job=SearchBaseCode.getHttpContent(searchUrl_51job);
		
        // The search code is taken from the site's list links, so later pages reuse the keyword as
        // the site encoded it.
        searchCode_51job=SearchBaseCode.subString("http://search.51job.com/list/000000%252C00,000000,0000,00,9,99,", 
        		",2,1.html", content_51job);
        
        totalResultContent_51job=SearchBaseCode.subString("pageloff.gif\" border=\"0\" /></td>",
        		"<td><a", content_51job);
        
        totalResultStr_51job=SearchBaseCode.subString("/", "</td>",
        		totalResultContent_51job);
        
        
        // 智联招聘
		searchUrl_zhilian="http://sou.zhaopin.com/Jobs/searchresult.ashx?jl=%E5%8C%97%E4%BA%AC&kw="
				+SearchEngine_ZhaoPin.searchStr2+"&sm=0&p=1&sf=0";

		content_zhilian=SearchBaseCode.getHttpContent(searchUrl_zhilian);
		
		// The second site's total is the text inside the first em element of the current-search
		// block.
		totalResultContent_zhilian=SearchBaseCode.subString(
        		"class=\"currentsearch\"", "</span>", content_zhilian);
        
        totalResultStr_zhilian=SearchBaseCode.subString(
        		"<em>", "</em>", totalResultContent_zhilian);
	}
	
	
	
	/**
	 * totalPageNum and searchStr are not read; the page number goes into curr_page.
	 */
	public static void get51job(int pageNo, final int totalPageNum,
			int totalResultNum, String searchStr)
	{
        String firstPageUrl="http://search.51job.com/jobsearch/search_result.php?fromJs=1&jobarea=000000%2C00&district=000000&funtype=0000"
        			+"&industrytype=00&issuedate=9&providesalary=99&keyword="
        			+searchCode_51job+"&keywordtype=2&curr_page="+(pageNo)
        			+"&lang=c&stype=1&postchannel=0000&workyear=99"
        			+"&cotype=99&degreefrom=99&jobterm=01&lonlat=0%2C0&radius=-1&ord_field=0&list_type=0&fromType=14";
        System.out.println("firstPageUrl = "+firstPageUrl);
        
    	String content2=SearchBaseCode.getHttpContent(firstPageUrl);
    	
        String allInfoStr=SearchBaseCode.subString("id=\"resultList\"",
        		"id=\"quanxuan_bottom\"", content2);
        
        // Thirty rows per page, rounded up: 61 results give (61+29)/30 = 3 pages.
        SearchEngine_ZhaoPin.totalPageNum51job=(totalResultNum+29)/30;
        
        // Cap to ten per page less one: 61/10 = 6 > 3, so the count becomes 20.
        if (totalResultNum/10>SearchEngine_ZhaoPin.totalPageNum51job)
        	totalResultNum=SearchEngine_ZhaoPin.totalPageNum51job*10-10;
        
		// Rows start at each tr0 marker; element 0 is the header before the first row.
		String[] infos=allInfoStr.split("tr class=\"tr0\"");

		for (int i=1; i<infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
				break;
			
			// The job id is the text after the selectJobid name up to the next quote, and it is
			// used as the key in queryCompanyByName.
			String jobId=SearchBaseCode.subString(
					"name=\"selectJobid", "\"", infos[i]);
	          
			ZhaoPinModel cm;
			
			// 若表中不存在，则抓取网站内容
			List cms=Dao.queryCompanyByName(jobId);
			// A failed detail fetch leaves cm null. The row is then not stored or shown, but
			// startIndex still advances.
			if (cms.size()==0)
			{
    				cm=WebModel_ZhaoPin.getDetailPage_51job(jobId);
				
				if (cm != null) {
					Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
					Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
				}
			}
			else
			{
				cm=(ZhaoPinModel)cms.get(0);
				
				Date lastUpdate=DateUtil.parseDateTime(cm.getLastUpdateTime());
				Date curDate=new Date();
				
				// 是否超过一个月才更新
				if (curDate.getTime()-lastUpdate.getTime()>1000L*3600*24*30)
				{
		    		//  更新 - 删除再添加
					Dao.delete("delete from companyInfo_ZhaoPin where id="+cm.getId());
					ZhaoPinModel fresh = WebModel_ZhaoPin.getDetailPage_51job(jobId);
					if (fresh != null) cm = fresh;
					Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
				}
				// Every stored row is linked to the current task table, whether refreshed or not.
				Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
    		}
			
			// startIndex is shared by both sites and counts every processed row; it becomes
			// finishedNum.
			SearchEngine_ZhaoPin.startIndex++;
			Dao.update("update searchTask set totalNum='"+SearchEngine_ZhaoPin.totalResultNum_all
					+"',finishedNum='"+SearchEngine_ZhaoPin.startIndex+"' where tableName='"
					+MainFrame.taskTableName+"'");
      		
			List list=new ArrayList();
			list.add(cm);
			
			final JSONArray jsonArray=JSONArray.fromObject(list);
			
			final int totalNum=SearchEngine_ZhaoPin.totalResultNum_all;
			
			// Only non-null rows reach the browser, through invokeLater, because the browser is
			// driven from the Swing event thread.
			if (cm != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+SearchEngine_ZhaoPin.startIndex+")");
					MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray.toString()+"}")+"')");
				}
			});
			
			// A stop request is seen only between rows.
			if (SearchEngine_ZhaoPin.isRunning==false)
				break;
		}
	}
	
	
	/**
	 * Uses the searchStr argument as the keyword and pageNo as the p parameter.
	 */
	public static void getZhiLian(int pageNo, final int totalPageNum,
			int totalResultNum, String searchStr)
	{
        String firstPageUrl="http://sou.zhaopin.com/Jobs/searchresult.ashx?jl=%E5%8C%97%E4%BA%AC&kw="
        			+searchStr+"&sm=0&p="+	(pageNo)+"&sf=0";
        System.out.println("firstPageUrl = "+firstPageUrl);
        
    	String content2=SearchBaseCode.getHttpContent(firstPageUrl);
    	
        String allInfoStr=SearchBaseCode.subString("class=\"search-result-cont\"",
        		"class=\"applay-All\"", content2);
        
        String totalPageContent=SearchBaseCode.subString("class=\"pagesDown\"",
                "class=\"nextpagego-btn\"", content2);
        
        // The last page number is the list item after the ellipsis link in the pager; a pager
        // without that pattern leaves no integer to parse, and parseInt throws.
        String totalPageContent2=SearchBaseCode.subString(
        		"...</a></li><li>", "</li>", totalPageContent);
        
        SearchEngine_ZhaoPin.totalPageNumzhilian=Integer.parseInt(SearchBaseCode.subString(
        		">", "</a>", totalPageContent2));
        
        if (totalResultNum/10>SearchEngine_ZhaoPin.totalPageNumzhilian)
        	totalResultNum=SearchEngine_ZhaoPin.totalPageNumzhilian*10-10;
        
		String[] infos=allInfoStr.split("class=\"showTR\"");

		for (int i=1; i<infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
				break;
			
			// The job id is the path after the job host up to .htm.
			String jobId=SearchBaseCode.subString(
					"href=\"http://jobs.zhaopin.com/", ".htm", infos[i]);
	          
    	          // 发布时间
    	          String publishDate=SearchBaseCode.subString("class=\"releasetime\">",
    	        		"</td>", infos[i]);
    	          
			ZhaoPinModel cm;
			
			// 若表中不存在，则抓取网站内容
			List cms=Dao.queryCompanyByName(jobId);
			if (cms.size()==0)
			{
    	               		cm=WebModel_ZhaoPin.getDetailPage_zhilian(
    	        				jobId, publishDate);
				
				if (cm != null) {
					Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
					Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
				}
			}
			else
			{
				cm=(ZhaoPinModel)cms.get(0);
				
				Date lastUpdate=DateUtil.parseDateTime(cm.getLastUpdateTime());
				Date curDate=new Date();
				
				// 是否超过一个月才更新
				if (curDate.getTime()-lastUpdate.getTime()>1000L*3600*24*30)
				{
		    		//  更新 - 删除再添加
					Dao.delete("delete from companyInfo_ZhaoPin where id="+cm.getId());
					ZhaoPinModel fresh = WebModel_ZhaoPin.getDetailPage_zhilian(jobId, publishDate);
					if (fresh != null) cm = fresh;
					Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
				}
				Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
    		}
			
			SearchEngine_ZhaoPin.startIndex++;
			Dao.update("update searchTask set totalNum='"+SearchEngine_ZhaoPin.totalResultNum_all
					+"',finishedNum='"+SearchEngine_ZhaoPin.startIndex+"' where tableName='"
					+MainFrame.taskTableName+"'");
      		
			List list=new ArrayList();
			list.add(cm);
			
			final JSONArray jsonArray=JSONArray.fromObject(list);
			
			final int totalNum=SearchEngine_ZhaoPin.totalResultNum_all;
			
			// As with the first site, startIndex is read when the task runs on the event thread.
			if (cm != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+SearchEngine_ZhaoPin.startIndex+")");
					MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray.toString()+"}")+"')");
				}
			});
			
			if (SearchEngine_ZhaoPin.isRunning==false)
				break;
		}
	}

}
