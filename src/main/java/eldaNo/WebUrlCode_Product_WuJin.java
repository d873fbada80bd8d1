/*
 * Scrapes product listings from two product search sites for SearchEngine_Product.searchStr and
 * stores each one. init must run first. It fetches each site's first result page and caches that
 * page's HTML, a search code cut from its links and a total-count string in static fields that the
 * page methods read. Each page method fetches one result page and splits it into listing blocks.
 * For each listing it reuses the database row or fetches the detail page through
 * WebModel_Product_WuJin, writes the row to the product table and the current task table, records
 * progress in searchTask, and pushes the row to the embedded browser on the Swing event thread.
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

public class WebUrlCode_Product_WuJin
{
	/**
	 * State for the first site, all filled by init; getQuanQiuWuJin reads content1 and searchCode,
	 * so calling it before init leaves them null.
	 */
	public static String searchUrl_QuanQiuWUJin=null;
	public static String content1_QuanQiuWUJin=null;
	public static String searchCode_QuanQiuWUJin=null;
	public static String totalResultStr_QuanQiuWUJin=null;
	
	/**
	 * State for the second site; searchContent holds only the pager block, and searchCode is cut
	 * from it.
	 */
	public static String searchUrl_WuJinShangJi=null;
	public static String content1_WuJinShangJi=null;
	public static String searchContent_WuJinShangJi=null;
	public static String searchCode_WuJinShangJi=null;
	public static String totalResultStr_WuJinShangJi=null;
	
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
	
	
	
	/**
	 * Each subString call finds the text between a start and an end marker, so every cached value
	 * depends on the markup of the fetched page.
	 */
	public static void init()
	{
		// 全球五金
		searchUrl_QuanQiuWUJin="http://sou.wjw.cn/gongying/_"+SearchEngine_Product.searchStr
				+"___________20_0.xhtml";

		content1_QuanQiuWUJin=SearchBaseCode.getHttpContent(searchUrl_QuanQiuWUJin);
		
        // The search code is the keyword as the site writes it in its own result links; later page
        // URLs are built from it instead of the raw search string.
        searchCode_QuanQiuWUJin=SearchBaseCode.subString("href=\"/gongying/_",
        		"___________", content1_QuanQiuWUJin);
        
        totalResultStr_QuanQiuWUJin=SearchBaseCode.subString("信息<font class=\"orange\">",
        		"</font>条", content1_QuanQiuWUJin);
        
		// 五金商机
		searchUrl_WuJinShangJi="http://so.chinawj.com.cn/info.php?wd="+SearchEngine_Product.searchStr;

		content1_WuJinShangJi=SearchBaseCode.getHttpContent(searchUrl_WuJinShangJi);
		
    	searchContent_WuJinShangJi=SearchBaseCode.subString("<div class=\"pagediv\">",
    			"</div>", content1_WuJinShangJi);

    	// Taken from the pager links only, as the text between "?wd=" and "&page_id", so
    	// getWuJinShangJi can rebuild page URLs in the site's own encoding.
    	searchCode_WuJinShangJi=SearchBaseCode.subString("href=\"?wd=",
				"&page_id", searchContent_WuJinShangJi);

		totalResultStr_WuJinShangJi=SearchBaseCode.subString("<span class=\"nums\">共",
				"篇", content1_WuJinShangJi);
    	
	}
	
	
	
	
	/**
	 * Processes result page pageNo of the first site; totalPageNum and searchStr are not read
	 * here.
	 */
	public static void getQuanQiuWuJin(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr)
	{
			String eCode;
			
	        // Page 1 has a fixed suffix; later pages take their suffix from the pager links cached
	        // by init, found after the link whose text is pageNo-1.
	        if (pageNo==1)
	        	eCode="20_0";
	        else
	        {
	        	String eCodeContent=SearchBaseCode.subString(
		        		(pageNo-1)+"</a>", "</a>", content1_QuanQiuWUJin);
	        	
	        	// If no link labelled pageNo-1 exists, it falls back to the anchor after the
	        	// current-page marker.
	        	if (eCodeContent==null)
	        		eCodeContent=SearchBaseCode.subString(
	        				"<span class=\"currentNum\">", "</a>",
	        				content1_QuanQiuWUJin);

	        	eCode=SearchBaseCode.subString("href=\"/gongying/_"
	        			+searchCode_QuanQiuWUJin+"___________", ".xhtml", eCodeContent);	           
	        }
	        
        	String firstPageUrl="http://sou.wjw.cn/gongying/_"+searchCode_QuanQiuWUJin
        			+"___________"+eCode+".xhtml";
        	System.out.println("firstPageUrl = "+firstPageUrl);
        	
        	String content2=SearchBaseCode.getHttpContent(firstPageUrl);
        	
            String allInfoStr=SearchBaseCode.subString("class=\"biaoti\"",
            		"class=\"paging\"", content2);
            
            // Pages hold 20 items, rounded up: 45 results give (45+19)/20 = 3 pages.
            SearchEngine_Product.totalPageNumQuanQiuWuJin=(totalResultNum+19)/20;
            
            // Caps the count at ten per page less one page: 45 results over 3 pages gives 45/10 =
            // 4 > 3, so the count becomes 3*10-10 = 20.
            if (totalResultNum/10>SearchEngine_Product.totalPageNumQuanQiuWuJin)
            	totalResultNum=SearchEngine_Product.totalPageNumQuanQiuWuJin*10-10;
            
    		// Element 0 is the markup before the first listing, so the loop starts at 1.
    		String[] infos=allInfoStr.split("class=\"jieguo\"");

    		for (int i=1; i<infos.length; i++)
    		{
    			if (SearchBaseCode.trialCustomer())
    				break;
    			
    			String cpid=SearchBaseCode.subString(
    					"class=\"jieguo1\"><a target=\"_blank\" href=\"http://www.wjw.cn/product/", ".xhtml",
    					infos[i]);
    	          
    			String contactid=SearchBaseCode.subString(
    					"href=\"http://www.wjw.cn/member/", "/index.xhtml", infos[i]);

    			String fabuDate=SearchBaseCode.subString("<li><strong>", "</li>",
    					infos[i]);
    			
    			String fabuDate2=SearchBaseCode.subString("<span>", "</span>",
    					fabuDate);
    			
    			ProductModel pm;
    			
    			// 若表中不存在，则抓取网站内容
    			List cms=Dao.queryProductByName(cpid);
    			// No stored row means the detail page is fetched; a null result is stored nowhere
    			// and is not shown, but progress still advances.
    			if (cms.size()==0)
    			{
		    			pm=WebModel_Product_WuJin.getDetailPage_QuanQiuWuJin(
		    					cpid, contactid, fabuDate2);
    				
    				if (pm != null) {
    					Dao.insertProduct(pm, MainFrame.taskTableName);
    					Dao.insertProduct(pm, "product");
    				}
    			}
    			else
    			{
    				pm=(ProductModel)cms.get(0);
    				
    				// A stored row older than 30 days (2,592,000,000 ms, with the L suffix so the
    				// product does not overflow int) is deleted and fetched again.
    				Date lastUpdate=DateUtil.parseDateTime(pm.getLastUpdateTime());
    				Date curDate=new Date();
    				
    				// whether update is ok past one month
    				if (curDate.getTime()-lastUpdate.getTime()>1000L*3600*24*30)
    				{
		  	    		//  更新 - 删除再添加
    					Dao.delete("delete from product where id="+pm.getId());
    					ProductModel fresh = WebModel_Product_WuJin.getDetailPage_QuanQiuWuJin(cpid, contactid, fabuDate2);
    					// If the refetch fails, the old row is inserted again, so the listing is
    					// not lost from the product table.
    					if (fresh != null) pm = fresh;
    					Dao.insertProduct(pm, "product");
    				}
    				// Stored rows are always linked to the current task, fresh or not.
    				Dao.insertProduct(pm, MainFrame.taskTableName);
        		}
    			
    			// startIndex counts processed listings across all pages and sites; the searchTask
    			// row is rewritten after each one.
    			SearchEngine_Product.startIndex++;
    			Dao.update("update searchTask set totalNum='"+SearchEngine_Product.totalResultNum_all
    					+"',finishedNum='"+SearchEngine_Product.startIndex+"' where tableName='"
    					+MainFrame.taskTableName+"'");
    
    		      		
    			List list=new ArrayList();
    			list.add(pm);
    			
    			final JSONArray jsonArray=JSONArray.fromObject(list);
    			
    			final int totalNum=SearchEngine_Product.totalResultNum_all;
    			
    			// Browser calls must run on the Swing event thread; startIndex is read when the
    			// task runs, so the displayed count can be ahead of this item.
    			if (pm != null)
    			SwingUtilities.invokeLater(new Runnable()
    			{
    				public void run()
    				{
    					MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+SearchEngine_Product.startIndex+")");
    					MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray.toString()+"}")+"')");
    				}
    			});
    			
    			// isRunning is checked only after an item finishes, so a stop request takes effect
    			// between listings.
    			if (SearchEngine_Product.isRunning==false)
    				break;
			}

	}
	
	
	
	
	
	
	/**
	 * Processes result page pageNo of the second site; the page number goes straight into the
	 * URL's page_id parameter.
	 */
	public static void getWuJinShangJi(int pageNo, int totalPageNum,
		int totalResultNum, String searchStr)
	{
        String firstPageUrl="http://so.chinawj.com.cn/info.php?wd="
        			+searchCode_WuJinShangJi+"&page_id="+pageNo;
        System.out.println("firstPageUrl = "+firstPageUrl);
        
    	String content2=SearchBaseCode.getHttpContent(firstPageUrl);
    	
        String allInfoStr=SearchBaseCode.subString("id='adcontainer1'",
        		"id='adcontainer2'", content2);
        
        String totalPageStr=SearchBaseCode.subString("篇，", "页</span>",
        		content2);
        
        // The page count is read from the page text; a missing or non-numeric value makes parseInt
        // throw, and no listing is processed.
        SearchEngine_Product.totalPageNumWuJinShangJi=Integer.parseInt(totalPageStr
        		.trim()); 
        
        // Same cap as the first site, but here the capped local count is what gets written to
        // searchTask and shown: 80 results over 5 pages becomes 40.
        if (totalResultNum/10>SearchEngine_Product.totalPageNumWuJinShangJi)
        	totalResultNum=SearchEngine_Product.totalPageNumWuJinShangJi*10-10;
        
		String[] infos=allInfoStr.split("class=\"box\"");

		for (int i=1; i<infos.length; i++)
		{
			if (SearchBaseCode.trialCustomer())
				break;
			
			// The listing id is the path segment after the supply path and before .html, and it
			// serves as the lookup key.
			String cpid=SearchBaseCode.subString(
					"http://www.chinawj.com.cn/gongying/", ".html",
					infos[i]);
	          
			ProductModel pm;
			
			// 若表中不存在，则抓取网站内容
			List cms=Dao.queryProductByName(cpid);
			if (cms.size()==0)
			{	
    				pm=WebModel_Product_WuJin.getDetailPage_WuJinShangJi(
    					cpid);
				
				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}
			}
			else
			{
				pm=(ProductModel)cms.get(0);
				
				Date lastUpdate=DateUtil.parseDateTime(pm.getLastUpdateTime());
				Date curDate=new Date();
				
				// whether update is ok past one month
				if (curDate.getTime()-lastUpdate.getTime()>1000L*3600*24*30)
				{
		    		//  更新 - 删除再添加
					Dao.delete("delete from product where id="+pm.getId());
					// A null refetch keeps the old row, as with the first site.
					ProductModel fresh = WebModel_Product_WuJin.getDetailPage_WuJinShangJi(cpid);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				Dao.insertProduct(pm, MainFrame.taskTableName);
    		}
			
			SearchEngine_Product.startIndex++;
			// Unlike the first site, this reports the capped count for this site, not
			// totalResultNum_all.
			Dao.update("update searchTask set totalNum='"+totalResultNum
					+"',finishedNum='"+SearchEngine_Product.startIndex+"' where tableName='"
					+MainFrame.taskTableName+"'");
      		
			List list=new ArrayList();
			list.add(pm);
			
			final JSONArray jsonArray=JSONArray.fromObject(list);
			
			final int totalNum=totalResultNum;
			
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+SearchEngine_Product.startIndex+")");
					MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray.toString()+"}")+"')");
				}
			});
			
			if (SearchEngine_Product.isRunning==false)
				break;
		}

	}

}
