/*
 * Crawls a company directory site for the keyword in MainFrame.searchText and copies every listed
 * company into the current task table and a shared cache table, then shows it in the main frame's
 * embedded browser. run calls doSearch on this thread. doSearch reads the hit count, walks the
 * result pages starting from the page that holds startIndex, and for each entry either builds a
 * new record with getDetailPage or reuses the cached row, refetching it when it is older than 30
 * days. Every page and field is fetched with getHttpContent and cut out with subString, and
 * removeTagString cleans the scraped text.
 */
package company;

import dao.CompanyModel;
import dao.Dao;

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

public class ShangHu extends Thread{
	/**
	 * Used by EntityUtils.toString only when a response does not declare its own charset.
	 */
	private String charset = "gb2312";
	/**
	 * A single client carries every request this thread makes, so each request must release its
	 * connection before the next one starts.
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static, so it keeps its value across runs: it counts processed entries, picks the page to
	 * resume from and is stored as finishedNum.
	 */
	public static int startIndex = 0;
	/**
	 * Static stop flag, checked after each entry; it must be true before start, or doSearch stops
	 * after the first entry.
	 */
	public static boolean isRunning = false;
	
	public void run() {
		doSearch();
	}
	
	//搜索
	public void doSearch(){
		// 初始化搜索关键字
		String searchStr = MainFrame.searchText;
		try {
			// The site expects the keyword as GBK bytes; if encoding fails, the raw text is sent.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		// 构建查询URL
		String searchUrl = "http://cn.sonhoo.com/search/searchcor.aspx?keywords=" + searchStr;
		
		// 获取请求
		String content1 = getHttpContent(searchUrl);
		// Null when the markers are missing; parseInt then throws, the catch leaves totalResultNum
		// at 0, and exactly one page is read.
		final String totalResultStr = subString("有<b>", "</b>相关记录", content1);
		
		// 计算结果页数=总条目数/页面大小
		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int totalPageNum=1;
		// For example, 25 hits give 25/10+1 = 3 pages and 30 hits give 4.
		if(totalResultNum!=0){
			// 每页10条，多算一页
			totalPageNum = totalResultNum / 10 + 1;
		}
		
		// 初始化分页首页号
		int startPageNo = 1;
		// For example, startIndex 23 resumes at page 3; that page is processed again from its
		// first entry.
		if (startIndex != 0) {
			// 计算分页首页号
			startPageNo = startIndex / 10 + 1;
		}
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// Any failure inside a page, such as a missing marker, is printed and the loop moves
			// on to the next page.
			try{
				// 开始按关键字搜索
				String firstPageUrl = "http://cn.sonhoo.com/search/searchcor.aspx?keywords=" + searchStr+"&page="+pageNo;//分页跳转url
				System.out.println("firstPageUrl = " + firstPageUrl);
				String content2 = getHttpContent(firstPageUrl);
				
				//获取数据列表
				String allInfoStr = subString("id=\"yemian1nl\"", "<!--end-->", content2);
				
				final String totalPageStr = subString("条信息 共", "页</td>", content2);
				// The page count printed on each result page replaces the estimate, so the loop
				// ends at the site's own last page.
				totalPageNum = Integer.parseInt(totalPageStr.trim());
				// Caps the reported total to what the pages can hold: 500 hits with 20 pages
				// becomes 20*10-10 = 190.
				if(totalResultNum/10>totalPageNum){
					totalResultNum = totalPageNum*10-10;
				}
				
				// Element 0 is the text before the first entry, so the loop starts at 1.
				String[] infos=allInfoStr.split("class=s");
				for(int i=1;i<infos.length;i++){
					// 获取公司名称首页url
					String companyName = subString("href='http://", ".co.sonhoo.com/company_web", infos[i]);
					String CompanyId = subString("company_web/shtda-", ".html'", infos[i]);
					List cms;			
					CompanyModel cm;
					cms = Dao.queryCompany_AliByName(companyName);				
					// An empty result means the company has never been scraped, so it is fetched
					// and written to both tables.
					if (cms.size() == 0) {
						cm = getDetailPage(companyName, CompanyId);
						if (cm != null) {
							Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					} else {
						cm = (CompanyModel) cms.get(0);
						Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
						// 30 days in milliseconds is 2,592,000,000. The 1000L keeps the product
						// long, because it would overflow int.
						if (new Date().getTime() - lastUpdate.getTime() > 1000L * 60 * 60 * 24 * 30) {
							CompanyModel fresh = getDetailPage(companyName, CompanyId);
							if (fresh != null) {
								// The cached row is replaced only when the refetch succeeds;
								// otherwise the stale record is kept and reused.
								Dao.delete("delete from companyInfo_Ali where id=" + cm.getId());
								cm = fresh;
								Dao.insertCompanyInfo(cm, "companyInfo_Ali");
							}
						}
						// The task table receives a record whether it is cached, refreshed or
						// stale.
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
					}
					
					// Counts every entry, including those whose detail fetch returned null.
					startIndex++;
					Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");
					
					List list = new ArrayList();
					list.add(cm);
					// Wraps the single record in a list so the page script receives an array.
					final JSONArray jsonArray = JSONArray.fromObject(list);
					// A final copy is captured for the UI task; startIndex is read later on the
					// event thread and may have advanced by then.
					final int totalNum = totalResultNum;
					if (cm != null) SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							System.out.println(jsonArray.toString());
							MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
							// 转义后放入单引号字符串
							MainFrame.jwb.executeJavascript("addData('{\"d\":"+jsonArray.toString().replace("\\", "\\\\").replace("'", "\\'")+"}')");
						}
					});
					if(!isRunning){
						break;
					}
				}
				// Passes the stop request from the inner loop out to the page loop.
				if(!isRunning){
					break;
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Runs however the loop ended, whether by a stop or after the last page.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}
	
	/**
	 * Returns the text between the first left marker and the next right marker after it, or null
	 * if the source or either marker is missing; for example, "<b>" and "</b>" on "x<b>12</b>"
	 * give "12".
	 */
	public String subString(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// Searching from the end of left ignores any right marker that appears before it.
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}
	
	//获取页面内容
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		// execute the method
		HttpEntity entity = null;
		String content = null;
		try {
			// On a network error the exception is printed, entity stays null and null is returned.
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (entity != null) {						
				// Reads the whole body into memory before decoding.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connection held by this request so the shared client can run the next one.
		getMethod.abort();
		return content;
	}
	
	/**
	 * Fetches the profile page and the contact page and fills a new model; fields whose markers
	 * are absent stay unset, and any exception, such as a missing contact block, gives null.
	 */
	public CompanyModel getDetailPage(String companyName, String CompanyId){
		CompanyModel cm = new CompanyModel();
		try{
			// 商虎url
			String companyShow = "http://"+companyName+".co.sonhoo.com/company_web/corporation-"+ CompanyId+".html";
			String contentShow = getHttpContent(companyShow);
			String contentShow2 = subString("id=\"right\"", "id=\"main0\"", contentShow);
			// 公司联系方式页url			
				String contactUsUrl ="http://"+companyName+".co.sonhoo.com/company_web/link-"+ CompanyId+".html";
				String contactUs = getHttpContent(contactUsUrl);
				// If this block is missing, content is null, the indexOf below throws and the
				// method returns null.
				String content = subString("class=\"right_title\"", "id=\"main0\"", contactUs);
				//会员类型
				cm.setMemberType("未验证");			
				// 公司名称
				String
				companyName3 = subString("href=\"http://"+ companyName +".co.sonhoo.com\" title=\"", "\"", contactUs);																		
				// The name is the page title with the last "-" and everything after it removed; a
				// title with no "-" makes substring throw, which returns null.
				companyName3 = subString("<title>", "</title>", contactUs);
				if(companyName3 != null){
					cm.setCompanyName(removeTagString(companyName3.substring(0, companyName3
							.lastIndexOf("-"))));
				}
				// Contact fields are parsed only when the block contains a phone label.
				if (content.indexOf("\">电话") > 0) {
					String mobileNumber = subString("手机：", "</li>", content);
					if (mobileNumber != null) {					
						cm.setMobileNumber(mobileNumber);
					}
					// Two layouts exist: a labelled contact name, or text that ends at a script
					// tag.
					if (content.indexOf("联系人") > 0) {
						cm.setContactName(removeTagString(subString("联系人 <font color=\"black\">", "</font>",content)));
					}else{
						cm.setContactName(removeTagString(subString("width:380px\">", "<script", content)));
					}					
					cm.setFaxNumber(removeTagString(subString("传真：", "</li>", content)));			
					cm.setAddress(removeTagString(subString("地址：", "</li>", content)));				
					if (content.indexOf("邮编") > 0) {
						cm.setPostCode(removeTagString(subString("邮编： ", "</li>", content)));
					}				
					cm.setTelNumber(removeTagString(subString("电话：", "</li>", content)));			
					if (content.indexOf("网址") > 0) {
						// Takes the first href in the contact block as the website.
						cm.setWebSite1(subString("<a href=\"", "\"", content));
					}
				}
				
			
			// 获取公司简述
			String infoBody = subString("class=\"intro01s\">", "class=\"intro02\">", contentShow2);
			// Takes the intro text from the first "/>" up to the closing div, then strips its
			// markup.
			String infoBodyContent = subString("/>", "</div>", infoBody);
			if(infoBodyContent!=null)cm.setInfoBody(removeTagString(infoBodyContent));
			//获取公司主营产品或服务
			String mainProduct = subString("主营产品或服务：", "</li>", contentShow2);
			if (mainProduct != null)
				cm.setMainProduct(mainProduct);
			//获取主营行业
			String mainIndustry = subString("主营行业：", "</li>", contentShow2);
			if (mainIndustry != null)
				cm.setMainIndustry(mainIndustry);
			//获取经营模式
			String businessMode= subString("经营模式：", "</li>", contentShow2);
			if (businessMode!= null)
				cm.setBusinessMode(businessMode);
			//获取负责人
			String representative= subString("负责人：", "</li>", contentShow2);
			if (representative!= null)
				cm.setRepresentative(representative);
			//注册资金
			String registeredCapital= subString("注册资金：", "</li>", contentShow2);
			if (registeredCapital!= null)
				cm.setRegisteredCapital(registeredCapital);
			//获取员工人数
			String employeesNum= subString("员工人数：", "</li>", contentShow2);
			if (employeesNum!= null)
				cm.setEmployeesNum(employeesNum);
			//获取公司注册地址
			String establishedAddress= subString("公司注册地址：", "</li>", contentShow2);
			if (establishedAddress!= null)
				cm.setEstablishedAddress(establishedAddress);
			//获取注册时间
			String establishedDate= subString("注册时间：", "</li>", contentShow2);
			if (establishedDate!= null)
				cm.setEstablishedDate(establishedDate);
			//补充
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("商虎中国");
			cm.setStatus("未联系");
			return cm;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public static String replaceBlank(String str) {
		// Removes all whitespace, including spaces inside the text; a null argument throws.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}
	
	public String replaceQ(String str) {
		//将英文双引号替换为中文引号
		str = str.replace("\"", "“");
		return str;
	}
	
	/**
	 * Drops entities and tags, then any leftover "(", ")", "/", "<" or ">", so
	 * "<b>Foo&nbsp;(Ltd)</b>" becomes "FooLtd". Straight double quotes are then replaced and
	 * whitespace removed.
	 */
	public String removeTagString(String str) {
		if (str == null) {
			return null;
		}
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");		
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
	
}
