/*
 * Crawls a trade site's sell listings for the search text from MainFrame, on its own thread. It
 * reads the first result page for a pager-derived query code and the result count, then walks the
 * pages and splits each into entries. For each entry it fetches one detail page that holds both
 * the product and the contact data. The record goes to the task table and the shared product
 * table, and records older than 30 days are fetched again. Progress goes to the searchTask row
 * and, through the Swing event thread, to the embedded browser. The static startIndex and
 * isRunning give the resume point and the stop flag.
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
public class ShiPinShangWu_ShiPinCanYin extends Thread{
	private String charset = "gb2312";
	/**
	 * One client is shared by all requests of this thread.
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * Entries handled so far. It sets the page a rerun starts from and the progress shown, and it
	 * is not reset here.
	 */
	public static int startIndex = 0;
	
	/**
	 * Read only after each entry and page, and never set in this class. It must be true before
	 * start for more than one entry to be handled.
	 */
	public static boolean isRunning = false;
	
	@Override
	public void run() {
		doSearch();
	}
	public void doSearch(){
		String searchStr = MainFrame.searchText;
    	
    	try {
			searchStr = URLEncoder.encode(searchStr,"GBK");//网站采用gb2312编码
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		// Browser calls go through invokeLater so that they run on the Swing event thread.
		SwingUtilities.invokeLater(  
            	new Runnable(){  
        			@Override
        			public void run() {
        				MainFrame.jwb.executeJavascript("canclemsg()");
        				MainFrame.jwb.executeJavascript("msg('"+"正在加载搜索数据，请稍后。。。"+"')");
        			}  
            	});  
		
		// The type parameter is a fixed, already encoded value; only keys carries the search text.
		String searchUrl = "http://www.21food.cn/trade/search.jsp?type=%C2%F4%B7%BD&keys="+searchStr;
		
		String content1 = getHttpContent(searchUrl);
		
		// The search code is read from a pager link, so it is found only when the first result
		// page has a pager. Without one, all results are on this first page.
		String searchCodeContent = subString("上一页", "下一页", content1);
		// The code is nested in the pager text between the previous and next buttons.
		String searchCode = subString("/trade/search_type-", "_vt-com_p-", searchCodeContent);//此搜索条件对应的搜索代码
		
		// A missing count leaves totalResultNum at 0 after the parse fails.
		String totalResultStr = subString("找到 <strong class=\"red\">", "</strong> 条", content1);
		int totalResultNum = 0;
		try{
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		int totalPageNum = 1;
		// 35 results give 4 as the first bound, and 0 still gives one page. Each page read
		// replaces it with the printed count.
		if(totalResultNum!=0) totalPageNum = totalResultNum/10 + 1;//一页显示10条结果
		
		int startPageNo = 1;
		// Ten entries a page, so startIndex 25 resumes at page 25/10 + 1 = 3.
		if(startIndex!=0) startPageNo = startIndex/10 + 1;//续跑
		
		for(int pageNo=startPageNo;pageNo<=totalPageNum;pageNo++){
			// When searchCode is null, this URL is built and printed but never fetched.
			String firstPageUrl = "http://www.21food.cn/trade/search_type-"+searchCode+"_vt-com_p-"+pageNo+".html";
			System.out.println("firstPageUrl = "+firstPageUrl);
					
			// With no pager, page 1 reuses content1 and any later page gets null, which ends the
			// loop at the check below.
			String content2 = searchCode!=null ? getHttpContent(firstPageUrl) : pageNo==1 ? content1 : null;//无分页时结果都在首页
			String allInfoStr = subString("<!--start-->", "name=\"postBuyForm\"", content2);//所有需要提取的信息
			if(allInfoStr==null) break;//页面取不到则结束
			String totalPageStrContent = subString("class=\"page page-btop\"", "</div>", content2);
			// The page count is the number between the two characters in the pager block.
			String totalPageStr = subString("共", "页", totalPageStrContent);
			// The loop bound is replaced by the page count printed on each page. If that text is
			// missing, the count already known stays.
			try{
				totalPageNum = Integer.parseInt(totalPageStr.trim());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(totalResultNum/10 > totalPageNum)
				totalResultNum = totalPageNum*10 - 10;
			
			// Element 0 is the markup before the first entry, so it is skipped.
			String[] infos = allInfoStr.split("class=\"supp-text\"");
			for(int i=1;i<infos.length;i++){
				String cpid = subString("href=\"/offerdetail/",".html",infos[i]);
				
				ProductModel pm;
				// An empty list means the product id was never stored.
				List cms = Dao.queryProductByName(cpid.trim());//判断数据是否存在
				if(cms.size()==0){//该任务中不存在,爬取数据
					pm = getDetailPage(cpid.trim());
					if(pm!=null){//详细页取不到则不保存
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {//数据已经存在，直接存入
					pm = (ProductModel) cms.get(0);
					
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());//最后更新时间
					long ageMillis = new Date().getTime() - lastUpdate.getTime();//最后更新时间与当前时间差
					// 86400000L * 30 = 2,592,000,000 ms; the long suffix keeps this past the int
					// range.
					if(ageMillis > 86400000L*30){//30天重新更新数据
						// The stale row is deleted so that the insert below replaces it.
						Dao.delete("delete from product where id="+pm.getId());
						ProductModel fresh = getDetailPage(cpid.trim());//重新抓取，抓取失败时写回旧记录
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Entries whose detail page failed are counted too.
				startIndex++;
				
				//更新最新任务信息,方便续跑
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' "
						+ "where tableName='"+MainFrame.taskTableName+"'");
				
                // One entry is sent per update; a null pm is sent as {"d":[]}.
                List list = new ArrayList<>();
                if(pm!=null) list.add(pm);
                JSONArray jsonArray2 = JSONArray.fromObject(list);
                // This final copy feeds the anonymous class. The static startIndex is read only
                // when the task runs.
                final int totalNum = totalResultNum;
	            SwingUtilities.invokeLater(  
	                	new Runnable(){  
							@Override
							public void run() {
								MainFrame.jwb.executeJavascript("canclemsg()");
								System.out.println(jsonArray2.toString());
								MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
								// Escaped because the JSON is placed inside a single-quoted
								// JavaScript literal.
								MainFrame.jwb.executeJavascript("addData('"+escapeJsString("{\"d\":"+jsonArray2.toString()+"}")+"')");
							}  
	                	});  
				if(!isRunning) break;
			}
			
			if(!isRunning) break;
		}
		
		// Runs on every exit: the last page, a stop request, or a page that could not be read.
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
    	// null when the source or either marker is missing.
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
			// I/O errors are printed and leave entity null, so null is returned.
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				// The body is buffered and then decoded with charset when the response names none;
				// abort always runs afterwards.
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
	public ProductModel getDetailPage(String cpid){
		// The product and contact fields all come from the one page. A field not found stays
		// unset, and any exception gives null.
		ProductModel pm = new ProductModel();
		try{
			String productUrl = "http://www.21food.cn/offerdetail/"+cpid+".html";//产品信息
			String productContent = getHttpContent(productUrl);
			String content = subString("id=\"pagebar_banner\"", "id=\"rinfos\"", productContent);
			if(content==null) return null;//详细页取不到则不保存
			String productTitle = subString("<h2 class=\"bbom\">", "/h2>",content);//产品名称
			// The name follows an inline tag inside the h2. For '<h2 class="bbom"><img src=x
			// />Steel Pot</h2>', productTitle is '<img src=x />Steel Pot<' and this gives "Steel
			// Pot".
			String productTitle2 = subString("/>", "<",productTitle);
			if(productTitle2!=null) pm.setProductName(removeTagString(productTitle2));
			String validity = subString("有效期限：", "<br />", content);//有效期至
			if(validity!=null) pm.setValidity(removeTagString(validity));//有效期至
			// The category is set to a fixed value whatever the page says.
			pm.setProductCategory("食品机械");//所属分类
			
			String fabuDate = subString("发布时间：", "<br />", content);//日期
			if(fabuDate!=null) pm.setPublishDate(removeTagString(fabuDate));
			
			String productDetail = subString("详细信息", "</TABLE>", content);
			// The detail text is narrowed twice: first the section up to the table end, then the
			// body block up to the table start.
			String productDetail2 = subString("class=\"gury-bd pend-10\"", "<TABLE", productDetail);//详细信息
			if(productDetail2!=null) pm.setProductDetail(removeTagString(productDetail2));

			String companyName = subString("class=\"f14 yellow\">", "</strong>", content);//公司名称
			if(companyName!=null) pm.setCompanyName(removeTagString(companyName));
			String contactName = subString("联系人：<span class=\"yellow\">", "</span>", content);//联系人
			if(contactName!=null) pm.setContactName(removeTagString(contactName));
			String businessMode = subString("经营模式：", "<br />", content);//经营模式
			if(businessMode!=null) pm.setBusinessMode(removeTagString(businessMode));
			String telNumber = subString("电话：", "<br />", content);//电话
			if(telNumber!=null) pm.setTelNumber(removeTagString(telNumber));
			String mobileNumber = subString("手机：", "<br />", content);//手机
			if(mobileNumber!=null) pm.setMobileNumber(removeTagString(mobileNumber));
			String faxNumber = subString("传真：", "<br />", content);//传真
			if(faxNumber!=null) pm.setFaxNumber(removeTagString(faxNumber));
			String address = subString("地址：", "<br />", content);//地址
			if(address!=null) pm.setAddress(removeTagString(address));
			String webSite1 = subString("网址：", "</div>", content);//公司网址
			// The stored website is the href of the first link after the label, not its shown
			// text.
			String webSite2 = subString("href=\"", "\"", webSite1);
			if(webSite2!=null) pm.setWebSite1(webSite2);
			
			// This is the timestamp the 30-day refresh in doSearch compares against.
			pm.setLastUpdateTime(DateUtil.formatDateTime());//最后更新时间
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("食品商务网");//信息来源
			pm.setStatus("未联系");//联系状态
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return pm;
	}
	
	public static String replaceBlank(String str) {  
        // Strips every whitespace character, including inner spaces: "A B" becomes "AB".
        String after = str.replaceAll("\n|\r|\t|\\s*", "");  
        return after;  
    }
	 public String replaceQ(String str){
	    	str = str.replace("\"", "“");
	    	return str;
	    }
	 /**
	  * Escapes backslash, single quote, CR, LF, U+2028 and U+2029, the characters that would break
	  * a single-quoted JavaScript literal.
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
		// Removes entities, tags, any leftover ( / > ) < characters, quotes and whitespace, in
		// that order. "10/pcs (box)" becomes "10pcsbox".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
