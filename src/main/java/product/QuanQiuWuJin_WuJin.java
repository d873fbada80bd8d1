/*
 * Crawls a trade site's supply listings for the search text from MainFrame, on its own thread. It
 * reads the first result page for the site's query code and result count, then walks the result
 * pages and splits each into entries. For each entry it fetches the product and contact-card pages
 * and writes the record to the task table and the shared product table; stored records older than
 * 30 days are fetched again. Progress goes to the searchTask row and, through the Swing event
 * thread, to the embedded browser. The static startIndex and isRunning are shared between
 * instances: they hold the resume point and the stop flag.
 */
package product;

import dao.Dao;
import dao.ProductModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import util.DateUtil;

@SuppressWarnings("deprecation")
public class QuanQiuWuJin_WuJin extends Thread{
	/**
	 * Fallback charset for decoding response bodies in getHttpContent when a response names none.
	 */
	private String charset = "gb2312";
	/**
	 * One client serves every request of this thread, so the search page, the result pages and the
	 * detail pages all go through the same connection manager.
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * Counts entries handled so far and picks the page to resume from. Nothing here resets it, so
	 * a fresh search needs it set to 0 before start.
	 */
	public static int startIndex = 0;
	
	/**
	 * Checked only after each entry and after each page. Nothing in this class sets it, so it must
	 * be true before start or the crawl stops after the first entry.
	 */
	public static boolean isRunning = false;
	
	@Override
	public void run() {
		doSearch();
	}
	public void doSearch(){
		String searchStr = MainFrame.searchText;
    	
    	try {
			// If encoding fails, the raw search text is used as it is.
			searchStr = URLEncoder.encode(searchStr,"GBK");//网站采用gb2312编码
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Browser calls have to run on the Swing event thread, hence invokeLater. Any earlier
		// message is cleared before the loading notice is shown.
		SwingUtilities.invokeLater(  
            	new Runnable(){  
        			@Override
        			public void run() {
        				MainFrame.jwb.executeJavascript("canclemsg()");
        				MainFrame.jwb.executeJavascript("msg('"+"正在加载搜索数据，请稍后。。。"+"')");
        			}  
            	});  
		
		String searchUrl = "http://sou.wjw.cn/gongying/_"+searchStr+"___________20_0.xhtml";
		
		String content1 = getHttpContent(searchUrl);
		
		// The site's own code for this query is cut from the first result link: the text between
		// the link prefix and the run of underscores. Every later page URL is built from it.
		String searchCode = subString("href=\"/gongying/_","___________",content1);//此搜索条件对应的搜索代码
		
		// If the count text is missing, parseInt fails on null and the count stays 0.
		String totalResultStr = subString("信息<font class=\"orange\">", "</font>条", content1);
		int totalResultNum = 0;
		try{
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		int totalPageNum = 1;
		// This is only the first bound: 35 results give 35/10 + 1 = 4. With no count, one page is
		// still tried. The loop replaces the bound once a page has been read.
		if(totalResultNum!=0)  totalPageNum = totalResultNum/10 + 1;//一页显示10条结果
		
		int startPageNo = 1;
		// Resuming works at page level, 20 items a page: startIndex 25 restarts at page 2.
		if(startIndex!=0) startPageNo = startIndex/20 + 1;//续跑
		
		for(int pageNo=startPageNo;pageNo<=totalPageNum;pageNo++){
			String eCode;//第一页是20_0
			if(pageNo==1){
				eCode = "20_0";
			}else{
				// Later page codes always come from the first result page's pager. For pageNo 3
				// the text between "2</a>" and the next "</a>" holds the page-3 link, and the code
				// is cut between searchCode plus underscores and ".xhtml".
				String eCodeContent = subString(pageNo-1+"</a>", "</a>", content1);
				if(eCodeContent==null) eCodeContent = subString("<span class=\"currentNum\">", "</a>", content1);//如果下一页按钮没有就拿本页的code
				eCode = subString("href=\"/gongying/_"+searchCode+"___________", ".xhtml", eCodeContent);
			}
			String firstPageUrl = "http://sou.wjw.cn/gongying/_"+searchCode+"___________"+eCode+".xhtml";
			System.out.println("firstPageUrl = "+firstPageUrl);
					
			String content2 = getHttpContent(firstPageUrl);
			// Entries lie between the title marker and the pager marker. A missing block, for
			// example after a failed fetch, ends the whole crawl.
			String allInfoStr = subString("class=\"biaoti\"", "class=\"paging\"", content2);//所有需要提取的信息
			if(allInfoStr == null) break;//页面取不到则结束
			
			// 20 results a page, the last page partly filled: 35 results give 2 pages.
			totalPageNum = (totalResultNum + 19)/20;
			if(totalResultNum/20 > totalPageNum)
				totalResultNum = totalPageNum*20 - 20;
			
			// infos[0] is the markup before the first entry, so the loop starts at 1.
			String[] infos = allInfoStr.split("class=\"jieguo\"");
			for(int i=1;i<infos.length;i++){
				String cpid = subString("class=\"jieguo1\"><a target=\"_blank\" href=\"http://www.wjw.cn/product/",".xhtml",infos[i]);
				String contactid = subString("href=\"http://www.wjw.cn/member/","/index.xhtml",infos[i]);
				// The publish date is the span inside the first strong list item of the entry.
				String fabuDate = subString("<li><strong>", "</li>", infos[i]);
				String fabuDate2 = subString("<span>","</span>",fabuDate);
				
				ProductModel pm;
				// Lookup by product id; an empty list means the product was never stored.
				List cms = Dao.queryProductByName(cpid);//判断数据是否存在
				if(cms.size()==0){//该任务中不存在,爬取数据
					// If the detail page fails, nothing is stored, but the entry is still counted
					// below.
					pm = getDetailPage(cpid,contactid,fabuDate2);
					if(pm!=null){//详细页取不到则不保存
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {//数据已经存在，直接存入
					pm = (ProductModel) cms.get(0);
					
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());//最后更新时间
					long ageMillis = new Date().getTime() - lastUpdate.getTime();//最后更新时间与当前时间差
					// The L suffix keeps the product in long: 86400000 * 30 = 2,592,000,000, which
					// is past the int range.
					if(ageMillis > 86400000L*30){//30天重新更新数据
						// The old row is deleted first, so the insert below replaces it and does
						// not add a second one.
						Dao.delete("delete from product where id="+pm.getId());
						ProductModel fresh = getDetailPage(cpid,contactid,fabuDate2);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					// An existing product is still recorded in this task's table, whether or not
					// it was stale; a stale one is fetched afresh, or kept if that fetch fails.
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Counted even when nothing was stored, so finishedNum counts entries seen, not
				// rows saved.
				startIndex++;
				
				//更新最新任务信息,方便续跑
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' "
						+ "where tableName='"+MainFrame.taskTableName+"'");
				
                // Entries go to the page one at a time. A null pm gives an empty array, {"d":[]}.
                List list = new ArrayList<>();
                if(pm!=null) list.add(pm);
                JSONArray jsonArray2 = JSONArray.fromObject(list);
                // The anonymous class needs a final copy. startIndex is static and is read when
                // the task runs, so the shown count can be ahead of this entry.
                final int totalNum = totalResultNum;
	            SwingUtilities.invokeLater(  
	                	new Runnable(){  
							@Override
							public void run() {
								MainFrame.jwb.executeJavascript("canclemsg()");
								System.out.println(jsonArray2.toString());
								MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
								// The JSON sits inside a single-quoted JavaScript literal, so it
								// is escaped for that context.
								MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray2.toString()+"}")+"')");
							}  
	                	});  
				if(!isRunning) break;
			}
			
			if(!isRunning) break;
		}
		
		// Shown on every exit: all pages done, a stop request, or a page that could not be read.
		SwingUtilities.invokeLater(  
            	new Runnable(){  
        			@Override
        			public void run() {
        				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
        			}  
            	});  
	}
	/* 取两个字符中间的字符串*/
    public String subString(String left,String right,String sourceStr){
    	// Returns the text between the first left marker and the next right marker after it, or
    	// null if the source or either marker is missing. With "<b>", "</b>" and "x<b>5</b>", the
    	// result is "5".
    	if(sourceStr==null) return null;
    	int indexOfLeft = sourceStr.indexOf(left);
    	if(indexOfLeft<0) return null;
    	int indexOfRight = sourceStr.indexOf(right,indexOfLeft+left.length());
    	if(indexOfRight<0) return null;
    	String subString = sourceStr.substring(indexOfLeft+left.length(), indexOfRight);
    	return subString;
    }
    /* 获取URL的内容*/
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpEntity entity = null;
		String content = null;
		try {
			// Network errors are printed and leave entity null, so the method returns null.
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				// The body is buffered before it is decoded; abort below then releases the
				// connection whatever happened.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getMethod.abort();
		return content;
	}
	
	/* 第二请求，获取详细信息*/
	public ProductModel getDetailPage(String cpid,String contactid,String fabuDate){
		// Fields not found stay unset. Any exception gives null, the same as a missing product
		// block.
		ProductModel pm = new ProductModel();
		try{
			String productUrl = "http://www.wjw.cn/product/"+cpid+".xhtml";//产品信息
			String productContent = getHttpContent(productUrl);
			String content = subString("class=\"MainRightBox1\"", "class=\"SearchDiv\"", productContent);
			// Only a missing product block makes the result null. A missing contact card just
			// leaves the contact fields empty.
			if(content==null) return null;//详细页取不到则不保存
			
			String contactUsUrl = "http://www.wjw.cn/cardview/"+contactid+"/card.xhtml";//联系信息
			String contactUsContent = getHttpContent(contactUsUrl);
			String contactUs = subString("class=\"MainRightBox1\"", "class=\"SearchDiv\"", contactUsContent);
			
			String productTitle = subString("产品名称：", "</h2>",content);//产品名称
			if(productTitle!=null) pm.setProductName(removeTagString(productTitle));
			String validity = subString("有效期至：", "<br />", content);//有效期至
			if(validity!=null) pm.setValidity(validity);//有效期至
			String supplyAbility = subString("供货能力： ", "<br />", content);//供货能力
			if(supplyAbility!=null) pm.setSupplyAbility(supplyAbility);
			String minOrderCount = subString("起订数量： ", "<br />", content);//起订数量
			if(minOrderCount!=null) pm.setMinOrderCount(minOrderCount);
			String unitPrice = subString("产品价格：<span>", "</span>", content);//产品价格
			if(unitPrice!=null) pm.setUnitPrice(unitPrice);
			String productDetail = subString("<div class=\"ProInfoC\">", "</div>", content);//详细信息
			if(productDetail!=null) pm.setProductDetail(removeTagString(productDetail));
			
			String companyName = subString("<h1>", "</h1>", contactUs);//公司名称
			if(companyName!=null) pm.setCompanyName(removeTagString(companyName));
			String contactName = subString("<p class=\"P17\">", "</p>", contactUs);//联系人
			if(contactName!=null) pm.setContactName(removeTagString(contactName));
			String telNumber = subString("电话：", "<br />", contactUs);//电话
			if(telNumber!=null) pm.setTelNumber(removeTagString(telNumber));
			String mobileNumber = subString("手机：", "<br />", contactUs);//手机
			if(mobileNumber!=null) pm.setMobileNumber(removeTagString(mobileNumber));
			String faxNumber = subString("传真：", "<br />", contactUs);//传真
			if(faxNumber!=null) pm.setFaxNumber(removeTagString(faxNumber));
			String address = subString("地址：", "<br />", contactUs);//地址
			if(address!=null) pm.setAddress(removeTagString(address));
			String webSite1 = subString("公司网址：", "<br />", contactUs);//公司网址
			if(webSite1!=null) pm.setWebSite1((webSite1));
			String mainProduct = subString("主营产品：","</p>", contactUs);//主营产品
			if(mainProduct!=null) pm.setMainProduct(removeTagString(mainProduct));
			
			pm.setPublishDate(fabuDate);//日期
			
			// doSearch's 30-day refresh check reads this timestamp.
			pm.setLastUpdateTime(DateUtil.formatDateTime());//最后更新时间
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("全球五金网");//信息来源
			pm.setStatus("未联系");//联系状态
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return pm;
	}
	
	public static String replaceBlank(String str) {  
        // Removes all whitespace, including spaces inside text: "Foo Bar\n" becomes "FooBar".
        String after = str.replaceAll("\n|\r|\t|\\s*", "");  
        return after;  
    }
	 public String replaceQ(String str){
	    	str = str.replace("\"", "“");
	    	return str;
	    }
	 /**
	  * Makes text safe inside a single-quoted JavaScript literal. U+2028 and U+2029 end lines in
	  * JavaScript source, so they are escaped too. Double quotes need no escape here.
	  */
	 private static String escapeJsString(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray()){
			switch(c){
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	 public String removeTagString(String str){
		// Steps in order: entities, then tags, then any leftover ( / > ) < characters, then
		// quotes, then whitespace. "<b>A &amp; B</b> (x/y)" becomes "A  B (x/y)", then "A  B xy",
		// and finally "ABxy".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
