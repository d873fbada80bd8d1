/*
 * Crawls a second company directory for the fixed keyword 网络公司 and stores each result the same way
 * ShangHu does, with the same cache lookup and 30-day refresh. Records are only printed on the
 * event thread and are not sent to the browser view. doSearch reads the hit count and the search
 * code from the first results page and then walks the result pages. getDetailPage parses the
 * company's detail page. main starts one crawl thread.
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

public class SouQi extends Thread{
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	public static int startIndex = 0;
	public static boolean isRunning = false;
	
	public void run() {
		doSearch();
	}
	
	//搜索
	public void doSearch(){
		// 初始化搜索关键字
		String searchStr = "网络公司";
		try {
			// This site expects the keyword as UTF-8 bytes.
			searchStr = URLEncoder.encode(searchStr, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		// 构建查询URL
		String searchUrl = "http://www.soqi.cn/search?keywords=" + searchStr+"&search_type=3&city=100000";
		
		// 获取请求
		String content1 = getHttpContent(searchUrl);
		
		// Page URLs use the keyword form that the site writes into its own result links, not
		// searchStr.
		final String searchCode = subString("<a  href=\"http://www.soqi.cn/search?keywords=", "&search_type=", content1);
		
		final String totalResultStr = subString("搜索到<b class=\"orange\">", "</b>项结果", content1);
		
		// 计算结果页数=总条目数/页面大小
		int totalResultNum = 0;
		try {
			// No trim here, so a count with surrounding spaces fails to parse and stays 0.
			totalResultNum = Integer.parseInt(totalResultStr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// 每页10条，多算一页
			totalPageNum = totalResultNum / 10 + 1;
		}
		
		// 初始化分页首页号
		int startPageNo = 1;
		if (startIndex != 0) {
			// 计算分页首页号
			startPageNo = startIndex / 10 + 1;
		}
		// This loop has no catch, so an exception, such as an unparsable page number, ends the
		// whole run.
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// 开始按关键字搜索
			String firstPageUrl = "http://www.soqi.cn/search?keywords=" + searchCode + "&search_type=3&city=100000&page=" + pageNo;//分页跳转url
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			//获取数据列表
			String allInfoStr = subString("class=\"list_lft_cont\"", "class=\"page\"", content2);
			
			// The last page number is read from the link after the "..." in the pager.
			String totalPageStrBe = subString("...<a", "</a>", content2);
			if (totalPageStrBe != null) {
				final String totalPageStr = subString("&page=", "\"", totalPageStrBe);
				if (totalPageStr == null) {
					// Rounds up when the pager has no page number: 25 hits give (25+9)/10 = 3
					// pages.
					totalPageNum = (totalResultNum + 9) / 10;
				} else {
					totalPageNum = Integer.parseInt(totalPageStr);
				}
			} else {
				totalPageNum = (totalResultNum + 9) / 10;
			}
			if (totalResultNum / 10 > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}
			// A page with no result list is skipped, but its page count has already been applied.
			if (allInfoStr == null) {
				continue;
			}
			// Element 0 is the text before the first entry, so the loop starts at 1.
			String[] infos=allInfoStr.split("class=\"itemblocks\"");
			for(int i=1;i<infos.length;i++){
				// 获取公司名称首页url
				String companyName = subString("target=\"_blank\">", "</a>", infos[i]);
				String companyId = subString("http://www.soqi.cn/detail/id_", ".html", infos[i]);
				List cms;			
				CompanyModel cm;
				cms = Dao.queryCompany_AliByName(companyName);				
				if (cms.size() == 0) {
					cm = getDetailPage(companyId,companyName);
					if (cm != null) {
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				} else {
					cm = (CompanyModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// 2,592,000,000 ms is 30 days; the long literal keeps the product from
					// overflowing int.
					if (new Date().getTime() - lastUpdate.getTime() > 1000L * 60 * 60 * 24 * 30) {
						CompanyModel fresh = getDetailPage(companyId,companyName);
						if (fresh != null) {
							// The old cache row is deleted only when a fresh record was built.
							Dao.delete("delete from companyInfo_Ali where id=" + cm.getId());
							cm = fresh;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				
				// Counts every entry, including those with no record, and saves the progress to
				// searchTask.
				startIndex++;
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");
				
				List list = new ArrayList();
				list.add(cm);
				final JSONArray jsonArray = JSONArray.fromObject(list);
				// The record is only printed on the event thread; nothing is shown in the UI.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						System.out.println(jsonArray.toString());
					}
				});
				if(!isRunning){
					break;
				}
			}
			if(!isRunning){
				break;
			}
		}
		// An empty task, so nothing is shown when the search ends.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	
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
	
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);

		// execute the method
		HttpEntity entity = null;
		String content = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (entity != null) {						
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connection held by this request before the shared client is used again.
		getMethod.abort();
		return content;
	}
	
	/**
	 * Returns null when the detail block is missing. Each field is read in two steps: the table
	 * row from its label to "</tr>", then the cell inside it. A missing row gives a null field,
	 * because subString returns null for a null source.
	 */
	public CompanyModel getDetailPage(String companyId, String companyName){
		CompanyModel cm = new CompanyModel();
		try{
			// 搜企url
			String companyUrl = "http://www.soqi.cn/detail/id_" + companyId + ".html";
			String companyUrlContent=getHttpContent(companyUrl);
			String content = subString("class=\"dtl_main_box", "class=\"dtl_rgt_ads\"", companyUrlContent);
			if (content == null) {
				return null;
			}
			//联系人信息
			cm.setMemberType("未验证");					
			String contactName = subString("联系人:</th>", "</tr>", content);
			String contactName2 = subString("<td>", "</td>", contactName);
			cm.setContactName(contactName2);
			String contactPosition = subString("职位:</th>", "</tr>", content);
			String contactPosition2 = subString("<td>", "</td>", contactPosition);
			cm.setContactPosition(contactPosition2);
			// Only the label ending is matched, so any row label ending in "话:" is read as the
			// phone number.
			String telNumber = subString("话:</th>", "</tr>", content);
			String telNumber2 = subString("<td>", "</td>", telNumber);
			cm.setTelNumber(telNumber2);
			String mobileNumber = subString("机:</th>", "</tr>", content);
			String mobileNumber2 = subString("<td>", "</td>", mobileNumber);
			cm.setMobileNumber(mobileNumber2);
			String faxNumber = subString("真:</th>", "</tr>", content);
			String faxNumber2 = subString("<td>", "</td>", faxNumber);
			cm.setFaxNumber(faxNumber2);
			String address = subString("址:</th>", "</tr>", content);
			String address2 = subString("<td>", "</td>", address);
			cm.setAddress(removeTagString(address2));
			String mainProduct = subString("产品服务：</span>", "</div>", content);
			if(mainProduct!=null){
				cm.setMainProduct(mainProduct.trim());
			}
			String infoBody = subString("class=\"pro_service mar_t20\"><br>", "</div>", content);
			cm.setInfoBody(removeTagString(infoBody));
			String webSite1 = subString("相关链接：</p>", "</a>", content);
			// The link on this page uses single quotes around its href.
			String webSite12 = subString("href='", "'", webSite1);
			if(webSite12!=null){					
				cm.setWebSite1(webSite12);
			}				
			String representative = subString("法定代表人：</th>", "</tr>", content);
			String representative2 = subString("<td>", "</td>", representative);
			cm.setRepresentative(representative2);
			String registeredCapital = subString("注册资本：</th>", "</tr>", content);
			String registeredCapital2 = subString("<td>", "</td>", registeredCapital);
			cm.setRegisteredCapital(registeredCapital2);
			String establishedDate = subString("公司成立日期：</th>", "</tr>", content);
			String establishedDate2 = subString("<td>", "</td>", establishedDate);
			cm.setEstablishedDate(establishedDate2);
			String establishedAddress = subString("公司注册地址：</th>", "</tr>", content);
			String establishedAddress2 = subString("<td>", "</td>", establishedAddress);
			cm.setEstablishedAddress(establishedAddress2);
			//补充
			cm.setCompanyName(companyName);
			// Keeps the detail page address with the record.
			cm.setInfoUrl(companyUrl);
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("搜企");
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
	
	public String removeTagString(String str) {
		if (str == null) {
			return null;
		}
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		// Also removes any "(" and ")" left in the text, together with "/", "<" and ">".
		str = str.replaceAll("[(/>)<]", "");		
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
	
	
	/**
	 * Starts a crawl while isRunning is still false, so the run stops after its first entry.
	 */
	public static void main(String[] args) {
		SouQi sq = new SouQi();
		sq.start();
	}
}
