/*
 * Runs as a background thread that searches a job site for the keyword in MainFrame.searchText,
 * walks the result pages, and for each listing either scrapes its detail page or reuses a stored
 * record. doSearch drives the flow: getHttpContent fetches pages through one shared HttpClient,
 * subString cuts text between marker strings, and getDetailPage fills a ZhaoPinModel. Records go
 * through Dao to the task table and to companyInfo_ZhaoPin, progress goes to the searchTask row,
 * and each record is pushed to the embedded browser on the Swing event thread. The static
 * startIndex and isRunning are shared with the caller, and the loop stops after the first listing
 * unless isRunning is true.
 */
package zhaopin;

import dao.Dao;
import dao.ZhaoPinModel;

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
import util.SearchBaseCode;

//智联招聘搜索
public class ZhaoPin_ZhiLian extends Thread{
	/**
	 * Used to decode every response body in getHttpContent; the search keyword is URL-encoded as
	 * GBK separately.
	 */
	private String charset="gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static, so it keeps its value between runs: a non-zero value makes the next search resume at
	 * page startIndex/10+1 (25 gives page 3), and it grows by one per processed listing.
	 */
	public static int startIndex=0;
	public static boolean isRunning=false;	//是否运行标志
	public void run(){
		doSearch();
	}
	public void doSearch() {
		String searchStr = MainFrame.searchText;	//搜索关键字
		try {
			// If encoding fails, the raw keyword is kept and goes into the URL as is.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String searchUrl = "http://sou.zhaopin.com/Jobs/searchresult.ashx?jl=%E5%8C%97%E4%BA%AC&kw="+searchStr+"&sm=0&p=1&sf=0";		
		// This first fetch only reads the total result count; page 1 is fetched again inside the
		// loop.
		String content1 = getHttpContent(searchUrl);
		String totalResultContent = subString("class=\"currentsearch\"","</span>",content1);
		String totalResultStr = subString("<em>","</em>",totalResultContent);
		int totalResultNum=0;
		try {
			// When the markers are missing totalResultStr is null, parsing throws, and the count
			// stays 0, which leaves a single page.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int totalPageNum =1;
		if(totalResultNum!=0){
			// Assumes ten results per page and always adds one, so 25 results give 3 pages and 30
			// give 4.
			totalPageNum = totalResultNum/10+1;
		}
		int startPageNo = 1;
		if(startIndex!=0)
			startPageNo = startIndex/10+1;
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://sou.zhaopin.com/Jobs/searchresult.ashx?jl=%E5%8C%97%E4%BA%AC&kw="+searchStr+"&sm=0&p="+pageNo+"&sf=0";	//页面地址		
			System.out.println("firstPageUrl = "+firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);			
			String allInfoStr = subString("class=\"search-result-cont\"","class=\"applay-All\"",content2);
			String totalPageContent = subString("class=\"pagesDown\"","class=\"nextpagego-btn\"",content2);
			// Takes the pager entry that follows an ellipsis link, which holds the last page
			// number.
			String totalPageContent2 = subString("...</a></li><li>","</li>",totalPageContent);
			try {
				// On success the pager's count replaces the estimate and becomes the loop bound
				// from then on; with no pager, parsing throws and the estimate stays.
				totalPageNum = Integer.parseInt(subString(">","</a>",totalPageContent2));
			} catch (Exception e1) {
				e1.printStackTrace();	//只有一页时没有页码
			}
			if(totalResultNum/10>totalPageNum)
				totalResultNum = totalPageNum*10-10;
			if(allInfoStr==null)
				continue;
			// Text before the first row marker lands in infos[0], which is why the loop starts at
			// 1.
			String[] infos=allInfoStr.split("class=\"showTR\"");
			for (int i = 1; i < infos.length; i++) {				
				String jobId = subString("href=\"http://jobs.zhaopin.com/",".htm", infos[i]);	
				String publishDate = subString("class=\"releasetime\">","</td>", infos[i]);
                //查询本数据库中存在不存在此数据，如不存在就新增，存在并且30天没有更新过也更新数据
				List cms = Dao.queryCompanyByName(jobId);
				ZhaoPinModel cm ;
				if(cms.size()==0){ //在本数据库中不存在此数据，获取数据并存储到本数据表
					cm = getDetailPage(jobId,publishDate);
					Dao.insertCompanyInfo_ZhaoPin(cm,MainFrame.taskTableName);
					// A new record is stored both in this task's table and in the shared table
					// that later runs check.
					Dao.insertCompanyInfo_ZhaoPin(cm,"companyInfo_ZhaoPin");
				}else{
					//在本数据库中存在此数据，查看最后更新时间,如果超过30天，就删除并重新插入原有信息
					cm = (ZhaoPinModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());		
					//如果现在时间对最后更新的时间的差值大于30天（30*24*60*60*1000），则重新插入数据					
					if((new Date().getTime() - lastUpdate.getTime())>2592000000L){
						// A stale record is deleted and re-inserted with the fields already
						// stored; the detail page is not scraped again.
						Dao.delete("delete from companyInfo_ZhaoPin where id="+cm.getId());
						Dao.insertCompanyInfo_ZhaoPin(cm,"companyInfo_ZhaoPin");
					}
					// Both branches add the record to the current task table.
					Dao.insertCompanyInfo_ZhaoPin(cm,MainFrame.taskTableName);
				}
				// Incremented before the progress update, so finishedNum includes this listing.
				startIndex++;
				//更新以完成数量
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");
				List list = new ArrayList();
				list.add(cm);
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Wraps the single record as {"d":[...]} and escapes it so it can sit inside a
				// single-quoted JavaScript literal.
				String jsData = escapeJsString("{\"d\":"+jsonArray2.toString()+"}");
				// Local copy so the anonymous Runnable can capture it; startIndex is read only
				// when the Runnable runs, so the page may show a later count.
				int totalNum = totalResultNum;
				//在Swing事件线程中调用js更新前端页面数据
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {    
						System.out.println(jsonArray2.toString());					
						MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");	//调用js更新页面									
						MainFrame.jwb.executeJavascript("addData('"+jsData+"')");
					}
				});
				// Checked after each listing; this break leaves the row loop and the check below
				// leaves the page loop.
				if(!isRunning)
					break;
			}
			if(!isRunning)
				break;
		}
		// Shown whether the pages ran out or isRunning was cleared.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {    								
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");	//调用js提示搜索停止	
			}
		});
	}
	//转义字符串以放入js单引号字符串中
	private static String escapeJsString(String str) {
		// Backslashes are doubled first so the backslashes added by later replacements are not
		// doubled again; U+2028 and U+2029 end lines inside JavaScript string literals, so they
		// are escaped too.
		return str.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	//根据字符串开始和结束来获取中间字符串
	public String subString(String left, String right, String sourceStr) {
		// Finds the first left marker, then the first right marker after its end, and returns the
		// text between; for example left "<em>", right "</em>" and source "a<em>12</em>" give
		// "12". A missing marker returns null, and a null source throws inside the try and also
		// returns null, so calls can be chained.
		try {
			int indexOfLeft = sourceStr.indexOf(left);
			if (indexOfLeft < 0) {
				return null;
			}

			int indexOfRight = sourceStr.indexOf(right, indexOfLeft
					+ left.length());
			if (indexOfRight < 0) {
				return null;
			}

			return sourceStr.substring(indexOfLeft + left.length(),
					indexOfRight);
		} catch (Exception e) {
			return null;
		}
	}
	//根据url从网上取相应的页面信息
	public String getHttpContent(String url) {
		
		HttpGet getMethod = new HttpGet(url); // 创建 HttpGet

		HttpEntity entity = null;
		String content = null;
		try {
			// On a protocol or IO failure entity stays null and the method returns null.
			HttpResponse response = httpClient.execute(getMethod); // 执行 get 方式
			entity = response.getEntity(); // 从 response 取得 HttpEntity
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				// Buffering reads the whole body into memory before it is decoded with charset.
				entity = new BufferedHttpEntity(entity); // 用BufferedHttpEntity封装一次
				content = EntityUtils.toString(entity, charset); // 取出响应内容
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Releases the request's connection before the shared client is used again.
		getMethod.abort(); // 关闭
		
		return content;
	}
	//根据职位编号和发布日期获取公司详细页面
	public ZhaoPinModel getDetailPage(String jobId,String publishDate){
		// Most fields are cut in two steps, from the label to the next marker and then between
		// <dd> and </dd>; a missing label chains null through both steps, so that field is left
		// unset. Any exception makes the method return null.
		ZhaoPinModel cm = new ZhaoPinModel();
		try {
			String contactUsUrl = "http://jobs.zhaopin.com/"+jobId+".htm";
			String contactUs = getHttpContent(contactUsUrl);			
			// If the page could not be fetched, content is null and only the last-update time,
			// source and status get set below.
			String content = subString("class=\"main3\"","name=\"PositionForm\"", contactUs);
			
			String companyName2 = subString("公司名称","<dt>",content);
			String companyName3 = subString("<dd>","</dd>", companyName2);
			
			if(companyName3!=null)
				cm.setCompanyName(SearchBaseCode.removeTagString(companyName3));
			
			String businessType = subString("公司性质","<dt>",content);
			String businessType2 = subString("<dd>","</dd>", businessType);
			if(businessType2!=null)
				cm.setBusinessType(SearchBaseCode.removeTagString(businessType2));
			
			String businessMode = subString("公司行业","class=\"clearfix\"",content);
			String businessMode2 = subString("<dd>","</dd>", businessMode);
			if(businessMode2!=null)
				cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode2));
			
			String jobexperience = subString("工作经验","<dt>",content);
			String jobexperience2 = subString("<dd>","</dd>", jobexperience);
			if(jobexperience2!=null)
				cm.setJobexperience(SearchBaseCode.removeTagString(jobexperience2));
			
			String minDegree = subString("最低学历","<dt>",content);
			String minDegree2 = subString("<dd>","</dd>", minDegree);
			
			if(minDegree2!=null)
				cm.setMinDegree(SearchBaseCode.removeTagString(minDegree2));
			
			String manageExperience = subString("管理经验","<dt>",content);
			String manageExperience2 = subString("<dd>","</dd>", manageExperience);
			if(manageExperience2!=null)
				cm.setManageExperience(SearchBaseCode.removeTagString(manageExperience2));
			
			String jobMode = subString("工作性质","<dt>",content);
			String jobMode2 = subString("<dd>","</dd>", jobMode);
			if(jobMode2!=null)
				cm.setJobMode(SearchBaseCode.removeTagString(jobMode2));
			
			String recruitmentNumber = subString("招聘人数","<dt>",content);
			String recruitmentNumber2 = subString("<dd>","</dd>", recruitmentNumber);
			if(recruitmentNumber2!=null)
				cm.setRecruitmentNumber(SearchBaseCode.removeTagString(recruitmentNumber2));
			String positionCategory = subString("职位类别","<dt",content);
			String positionCategory2 = subString("<dd>","</dd>", positionCategory);
			if(positionCategory2!=null)
				cm.setPositionCategory(SearchBaseCode.removeTagString(positionCategory2));
			
			String workLocation = subString("工作地点","</dd>",content);
			String workLocation2 = subString("id=\"positionCityCon\">","</span>", workLocation);
			if(workLocation2!=null)
				cm.setWorkLocation(SearchBaseCode.removeTagString(workLocation2));
			String positionDetail = subString("SWSStringCutStart","SWSStringCutEnd ",content);
			String positionDetail2 = subString("<DIV","</DIV>", positionDetail);
			if(positionDetail2!=null)
				cm.setPositionDetail(SearchBaseCode.removeTagString(positionDetail2).replace("style=“FONT-SIZE:12px“",""));
			
			String employeesNum = subString("公司规模：<span>","</span>",content);
			if(employeesNum!=null)
				cm.setEmployeesNum(SearchBaseCode.removeTagString(employeesNum));
			if(publishDate !=null)
				cm.setPublishDate(SearchBaseCode.removeTagString(publishDate));
			String infoBody = subString("<!--公司介绍-->","</table>",content);
			String infoBody2 = subString("<br /><","</td>", infoBody);
			if(infoBody2!=null)
				cm.setInfoBody(SearchBaseCode.removeTagString(infoBody2).replace("style=“FONT-SIZE:12px“",""));
			String webSite1 = subString("公司主页：","</DIV>",content);
			if(webSite1!=null)
				cm.setWebSite1(SearchBaseCode.removeTagString(webSite1));
			String contactName = subString("人：","</p>",content);
			if(contactName!=null)
				cm.setContactName(SearchBaseCode.removeTagString(contactName));
			String address = subString("公司地址：","</DIV>",content);
			if(address!=null)
				cm.setAddress(SearchBaseCode.removeTagString(address));
			String postCode = subString("邮政编码：","</p>",content);
			if(postCode!=null)
				cm.setPostCode(SearchBaseCode.removeTagString(postCode));
			String faxNumber = subString("真：","</DIV>",content);
			if(faxNumber!=null)
				cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			String telNumber = subString("联系电话：","</DIV>",content);
			if(telNumber!=null)
				cm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			// This timestamp is what the 30-day age check in doSearch reads.
			cm.setLastUpdateTime(DateUtil.formatDateTime());//更新数据的时间
			cm.setInfoSource("智联招聘");
			cm.setStatus("未联系");	//公司状态
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cm;
	}
	//去掉字符串中的空格回车换行符
	public static String replaceBlank(String str) {
		// Because \s* also matches the empty string, every whitespace run is removed: "a b\n"
		// becomes "ab".
		return str.replaceAll("\n|\r|\t|\\s*", "");
	}
	public String replaceQ(String str){
		// Replaces each straight double quote with the curly “ character.
		str = str.replace("\"", "“");
		return str;
	}
	// 去除字符串中的Html标签
	public String removeTagString(String str) {
		// Strips entities such as &nbsp; and then tags, next removes any leftover ( ) / > <
		// characters, swaps quotes and drops all whitespace: "<b>A &amp; B</b>" becomes "AB".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
	
}
