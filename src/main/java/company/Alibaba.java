/*
 * Searches a company directory site for the keyword in MainFrame.searchText, walks every result
 * page, and saves one CompanyModel per listed company to the current task table and to a shared
 * cache table, reusing cached rows for up to 30 days. A thread's run calls doSearch, which fetches
 * search pages via getHttpContent, cuts fields out of raw HTML with subString, and builds records
 * with getDetailPage. getDetailPage picks between two page layouts and cleans values with
 * removeTagString. The static startIndex and isRunning are shared with the UI: startIndex lets a
 * new search resume where the last one stopped, and isRunning lets the search be stopped. Progress
 * is written to the searchTask table and pushed to the embedded browser on the Swing thread.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import util.DateUtil;

public class Alibaba extends Thread{
  	/**
  	 * Used to decode every response body in getHttpContent, while the search keyword is
  	 * URL-encoded as GBK.
  	 */
  	private String charset = "gb2312";
	/**
	 * One client instance serves every request made by this thread.
	 */
	public HttpClient httpClient=new DefaultHttpClient();
	/**
	 * Count of companies handled so far; it sets the first page fetched and is read by the UI
	 * update for the finished count.
	 */
	public static int startIndex = 0;
	/**
	 * The result loops continue only while this is true; it is checked after each company and
	 * after each page.
	 */
	public static boolean isRunning=false;
	

	@Override
	public void run() {
		doSearch();
	}
	
	/**
	 * If the total cannot be parsed it stays 0 and a single page is assumed.
	 */
	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			searchStr = URLEncoder.encode(searchStr,"GBK");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		String searchUrl = "http://search.china.alibaba.com/company/company_search.htm?keywords="+searchStr+"&n=y";
		String content1 = getHttpContent(searchUrl);
		String searchCode = subString("http://search.china.alibaba.com/company/-", ".html", content1);
		String pageId = subString("dmtrack_pageid='", "';", content1);
		String totalResultStr = subString("<em id=\"route_total\">", "</em>", content1);
		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int totalPageNum = 1;
		if(totalResultNum!=0){
			// Ten results per page here, so 45 results give 45/10+1 = 5 pages.
			totalPageNum = totalResultNum/10+1;
		}
		
		int startPageNo = 1;
		if (startIndex != 0) {
			// Resume uses 20 results per page, matching pageSize=20 in the page URL; startIndex 45
			// gives 45/20+1 = page 3.
			startPageNo = startIndex / 20 + 1;
		}
		
		System.out.println("总页数："+ totalPageNum + "总条数：" + totalResultNum);

		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://search.china.alibaba.com/company/-" + searchCode
					+ ".html?pageId=" + pageId
					+ "&pageModule=smallMapResultList&pageSize=20&biztype=0&beginPage=" + pageNo;
			System.out.println("firstPageUrl = "+firstPageUrl);

			String content2 = getHttpContent(firstPageUrl);
			// The company records sit between these two markers; a page without them ends the
			// search.
			String allInfoStr = subString("company_smallmap_result.push", "maptraceParam", content2);
			if (allInfoStr == null) {
				break;
			}
			// The page's own page-count label replaces the earlier estimate, so the loop bound can
			// shrink or grow while paging.
			String totalPageStr = subString("Page-total\">共", "页", content2);
			try {
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Clamps the total when it exceeds what the pages hold: total 200 with 8 pages gives
			// 20 > 8, so the total becomes 8*10-10 = 70.
			if((totalResultNum/10) > totalPageNum){
				totalResultNum = totalPageNum*10 - 10;
			}

			// Each record starts with this key, so element 0 is the text before the first record
			// and is skipped.
			String[] infos = allInfoStr.split("englishIndex");
			for (int i = 1; i < infos.length; i++) {
				String companyName = subString("name:\"", "\",", infos[i]);
				String memberId = subString("memberId:\"", "\",", infos[i]);
				String loginId = subString("loginId:\"", "\",", infos[i]);

				// A company is treated as the YES layout unless the page links to a detail page
				// for its memberId.
				String isAthena = "YES";
				if (content2.contains("http://china.alibaba.com/company/detail/intro/" + memberId)) {
					isAthena = "NO";
				}
				if (content2.contains("http://china.alibaba.com/company/detail/" + memberId)) {
					isAthena = "NO";
				}
				System.out.println(companyName + "   " + memberId + "   " + loginId + "    " + isAthena);
				
				List cms = Dao.queryCompany_AliByName(companyName);
				
				CompanyModel cm;
				
				// No cached row: scrape the detail pages and, on success, store the record in both
				// the task table and the cache table.
				if(cms.size()==0){
					cm = getDetailPage(companyName, memberId, loginId,isAthena);	

					if(cm!=null){
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				}else{
					cm = (CompanyModel)cms.get(0);
					//主表计算是否到期，到期则重新解析
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// The long literal keeps the product out of int range: 30 days is
					// 2,592,000,000 ms, more than Integer.MAX_VALUE.
					if(new Date().getTime()-lastUpdate.getTime()>30L*24*60*60*1000){
						CompanyModel freshCm = getDetailPage(companyName, memberId, loginId,isAthena);
						if(freshCm!=null){
							// The stale cache row is only replaced when the new scrape succeeds;
							// otherwise the old record is still used.
							Dao.delete("delete from companyInfo_Ali where id="+cm.getId());
							cm = freshCm;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				
				
				// Counts every company, including those whose scrape failed and saved nothing.
				startIndex = startIndex+1;
				
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex	+ "' where tableName='" + MainFrame.taskTableName + "'");
				//更新html里边的总数总页数
				
				List list = new ArrayList();
				list.add(cm);
				// The values captured here are final copies, because the Runnable runs later on
				// the Swing thread.
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				final int totalNum = totalResultNum;
				final boolean hasData = cm != null;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum
								+ "," + Alibaba.startIndex + ")");
						if (hasData) {
							// 转义后放入单引号括起的JS字符串
							MainFrame.jwb.executeJavascript("addData('{\"d\":"
									+ jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'") + "}')");
						}
					}
				});
				if(!isRunning)break;
			}
			if(!isRunning)break;
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}
	
	/**
	 * Returns the text between the first occurrence of left and the next right after it, or null
	 * if either is missing or sourceStr is null; subString("<em>","</em>","a<em>12</em>") gives
	 * "12".
	 */
	public String subString(String left,String right,String sourceStr){
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(),indexOfRight);	
		return subString;
	}
	
	
	/**
	 * Returns the body as a string, or null when the request or the read fails; the entity is
	 * buffered before it is read.
	 */
	public String getHttpContent(String url){
		
		HttpGet getMethod = new HttpGet(url);

		HttpResponse response;
		HttpEntity entity = null;
		String content = null;
		try {
			response = httpClient.execute(getMethod);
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
		// Aborting the request releases its connection so the shared client can reuse it.
		getMethod.abort();
		return content;
	}
	
	/**
	 * Returns null when a contact or profile page cannot be fetched, or when any step throws, for
	 * example when a missing marker leaves a null that is then dereferenced.
	 */
	public CompanyModel getDetailPage(String companyName , String memberId, String loginId, String isAthena){
		CompanyModel cm = new CompanyModel();		
		try {
			String content,contactUrl = "",companyprofileUrl = "",bizreflistUrl="";
			if(isAthena.equals("YES")){
				contactUrl = "http://" + memberId + ".cn.alibaba.com/athena/contact/" + memberId + ".html";// 联系信息
				companyprofileUrl = "http://" + memberId + ".cn.alibaba.com/athena/companyprofile/" + memberId + ".html";// 公司信息
				bizreflistUrl = "http://" + memberId + ".cn.alibaba.com/athena/bizreflist/" + memberId + ".html";// 商业伙伴

				cm.setMemberType("已验证");
				
				//联系信息
				content=getHttpContent(contactUrl);
				if(content==null){
					return null;
				}
				// The text up to the first "<" is the name; the sex sits between ">" and "(" and
				// the position sits inside the parentheses.
				String membername = subString("class=\"membername\" target=\"_blank\">", "<a", content);
				cm.setContactName(membername.substring(0, membername.indexOf("<")));
				
				String contactSex = subString(">", "(", membername);
				if (contactSex != null) {
					cm.setContactSex(contactSex.trim());
				}
				String contactPosition = subString("(", ")", membername);
				if (contactPosition != null) {
					cm.setContactPosition(contactPosition.trim());
				}
				
				String telNumber = subString("话：</dt>", "</dd>", content);
				// Keeps only what follows the "<dd>" tag.
				cm.setTelNumber(telNumber.substring(telNumber.indexOf("<dd>") + 4));

				String mobileNumber = subString("<title>", "</title>", content);
				if (mobileNumber != null) {
					String[] titleSplits = mobileNumber.split(" ");
					// The mobile number is taken from the third space-separated word of the title,
					// but only when the title has more than three words.
					if (titleSplits.length > 3) {
						mobileNumber = titleSplits[2];
						cm.setMobileNumber(mobileNumber);
					}
				}

				String faxNumber = subString("真：</dt>", "</dd>", content);
				if (faxNumber != null) {
					cm.setFaxNumber(removeTagString(faxNumber));
				}

				String address = subString("址：</dt>", "</dd>", content);
				if (address != null) {
					cm.setAddress(removeTagString(address));
				}

				String postCode = subString("编：</dt>", "</dd>", content);
				if (postCode != null) {
					cm.setPostCode(removeTagString(postCode));
				}
				
				String webSite1 = subString("class=\"outsite\" target=\"_blank\">", "</a>", content);
				if (webSite1 != null) {
					cm.setWebSite1(removeTagString(webSite1));
				}
								
				String webSite2 = subString("class=\"subdomain\" target=\"_blank\">", "</a>", content);	
				if (webSite2 != null) {
					cm.setWebSite2(webSite2);
				}
				
				//公司信息
				content=getHttpContent(companyprofileUrl);

				if(content==null){
					return null;
				}
				
				String mainProduct = subString("主营产品或服务：</a></td>", "</td>", content);
				if (mainProduct != null) {
					cm.setMainProduct(removeTagString(mainProduct));
				}

				String mainIndustry = subString("主营行业：</a></td>", "</td>", content);
				if (mainIndustry != null) {
					cm.setMainIndustry(removeTagString(mainIndustry));
				}

				String businessMode = subString("经营模式：</td>", "</td>", content);
				if (businessMode != null) {
					cm.setBusinessMode(removeTagString(businessMode));
				}

				String registeredCapital = subString("注册资本：</td>", "</td>",content);

				String establishedDate = subString("公司成立时间：</td>", "</td>",content);
				if (establishedDate != null) {
					cm.setEstablishedDate(removeTagString(establishedDate));
				}

				String establishedAddress = subString("公司注册地： </td>", "</td>",content);
				if (establishedAddress != null) {
					cm.setEstablishedAddress(removeTagString(establishedAddress));
				}

				String businessType = subString("企业类型：</td>", "</td>", content);
				if (businessType != null) {
					cm.setBusinessType(removeTagString(businessType));
				}

				String representative = subString("<td>法定代表人： </td>", "</td>",content);
				if(representative!=null){
					cm.setRepresentative(removeTagString(representative));
				}
				
				String employeesNum = subString("员工人数：</td>", "</td>", content);
				if (employeesNum != null) {
					cm.setEmployeesNum(removeTagString(employeesNum));
				}

				String annualTurnover = subString("年营业额：</td>", "</td>", content);
				if (annualTurnover != null) {
					cm.setAnnualTurnover(removeTagString(annualTurnover));
				}

				String brandName = subString("品牌名称：</td>", "</td>", content);
				if (brandName != null) {
					cm.setBrandName(removeTagString(brandName));
				}

				String customerGroups = subString("主要客户群体：</td>", "</td>", content);
				if (customerGroups != null) {
					cm.setCustomerGroups(removeTagString(customerGroups));
				}
				
				//公司简介
				String infoBody = subString("<div class=\"info-body\"", "</p>", content);
				if (infoBody != null) {
					// The left marker is put back so the opening div tag is whole and
					// removeTagString strips it.
					cm.setInfoBody(removeTagString("<div class=\"info-body\""+infoBody));
				}			
			}else{
				contactUrl = "http://china.alibaba.com/company/detail/contact/" + memberId + ".html";// 联系信息
				String contactUrl1 = "http://china.alibaba.com/member/ajax/memberCardJson.htm?callback=jQuery1640854023241217776_1329356956531&loginId="	+ loginId; // 联系信息
				companyprofileUrl = "http://china.alibaba.com/company/detail/intro/" + memberId + ".html";// 公司信息
				cm.setMemberType("未验证");
				
				//联系信息
				content=getHttpContent(contactUrl);
				String mobileNumber = subString("移动电话:", "传真", content);
				if (mobileNumber != null) {
					cm.setMobileNumber(removeTagString(mobileNumber));
				}
				
				// The response is a JSONP call, so the JSON is the text from just after the first
				// "(" up to, but not including, the last character.
				String content1=getHttpContent(contactUrl1).trim();
				content1 = content1.substring(content1.indexOf("(")+1, content1.length()-1);	    	 
				JSONObject jsonObj1 = JSONObject.fromObject(content1);
				JSONObject jsonObj = jsonObj1.getJSONObject("data");
				JSONObject contactInfo = jsonObj.getJSONObject("contactInfo");
				JSONObject personInfo = jsonObj.getJSONObject("personInfo");
				
				cm.setContactName(personInfo.getString("name"));
				// Only "f" maps to the female form; any other value, including an empty one, maps
				// to the male form.
				if("f".equals(personInfo.getString("sex"))){
					cm.setContactSex("女士");
				}else{
					cm.setContactSex("先生");
				}
				cm.setContactPosition(personInfo.getString("title"));
				cm.setContactName(personInfo.getString("name"));	  
				cm.setFaxNumber(removeTagString(contactInfo.getString("fax")));
				cm.setAddress(contactInfo.getString("address"));
				cm.setPostCode(removeTagString(contactInfo.getString("zipCode")));
				cm.setTelNumber(removeTagString(contactInfo.getString("telephone")));
				cm.setWebSite1(contactInfo.getString("homePage"));

				//公司信息
				content=getHttpContent(companyprofileUrl);
				String infoBody = subString("<div class=\"intro-data\">", "</p>",content);
				if (infoBody != null) {
					cm.setInfoBody(removeTagString(infoBody));
				}
			}
						
			cm.setCompanyName(companyName);
			cm.setMemberId(memberId);
			cm.setLoginId(loginId);
			// doSearch later compares this timestamp with the current time to decide whether the
			// cached record is stale.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoUrl(contactUrl);
			cm.setInfoSource("阿里巴巴");
			cm.setStatus("未联系");
			return cm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	
	public static String replaceBlank(String str) {
		// Since \s* matches any whitespace, every space is removed too: "a b\n" becomes "ab".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	/**
	 * After this, the stored text contains no ASCII double quotes.
	 */
	public static String replaceQ(String str) {
		str=str.replace("\"", "“");
		return str;
	}
	
	/**
	 * Keeps only the digits: "0571-123" gives "0571123".
	 */
	public static String filterUnNumber(String str){
		String regEx = "[^0-9]";  //清除掉所有非数字字符
	    Pattern p = Pattern.compile(regEx); 
	    Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}


	/**
	 * Steps run in order: entities, then tags, then the stray characters ( / > ) <, then quotes,
	 * then whitespace. "<b>Tel&nbsp;(0571)</b>" becomes "Tel(0571)" and then "Tel0571".
	 */
	public static String removeTagString(String str) {		
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
	
	public static void main(String[] args) {
		Alibaba ali = new Alibaba();
		ali.start();
	}
}
