/*
 * Runs a keyword search against a business directory site on a background thread, pages through
 * the result listings, and for each listed company either reuses a stored record or scrapes the
 * company's home and contact pages into a CompanyModel. Each record is written to the current task
 * table, and new or refreshed ones also go to the shared companyInfo_Ali table; a stored record
 * older than 30 days is scraped again and replaced. The static startIndex both sets the resume
 * page and counts finished companies for the searchTask row, and the static isRunning flag is
 * checked after each company. UI updates run on the Swing event thread as JavaScript calls on the
 * browser component.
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

public class BaFangZiYuan extends Thread{
	/**
	 * Decoding charset for every page body read in getHttpContent; the search term is URL-encoded
	 * separately as GBK.
	 */
	private String charset="gb2312";
	public HttpClient httpClient=new DefaultHttpClient();
	/**
	 * Static, so it outlives one thread: each processed company adds one, and a later search
	 * resumes at page startIndex/10+1, e.g. 25 gives page 3.
	 */
	public static int startIndex=0;
	/**
	 * Only read here; if it is false when the first company finishes, the search stops after that
	 * company.
	 */
	public static boolean isRunning=false;
	public void run(){
		doSearch();
	}
	public void doSearch(){
		String searchStr=MainFrame.searchText;
		try {
			// If encoding fails, the unencoded text is used in the URL.
			searchStr=URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl="http://company.b2b168.com/ComSearch.aspx?q="+searchStr+"&t=0&s=0&selsrch=2&Submit=&c=g";
		String content1=getHttpContent(searchUrl);
		// The site's search code is cut out of the first result link after "共显示", then reduced to
		// the part between "t0" and ".htm" and spliced into every page URL below.
		String searchCodeContent=subString("共显示","八方资源搜索",content1);
		String searchCode=subString("<a href=",	"\" target",searchCodeContent);
		String searchCode2=subString("t0",".htm",searchCode);
//		判断一共搜索了多少页内容
		String totalResultStr=subString("共找到 <b>","</b>",content1);
		int totalResultNum=0;
		try{
			totalResultNum=Integer.parseInt(totalResultStr);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Zero or unparseable results give one page; 25 results give 25/10+1 = 3 pages, and 30
		// give 4, the extra page being ended by the null check below.
		int totalPageNum=1;
		if(totalResultNum!=0){
			totalPageNum=(totalResultNum/10)+1;
		}
		int startPageNo=1;
		if(startIndex!=0){
			startPageNo=startIndex/10+1;
		}
		for(int pageNo=startPageNo;pageNo<=totalPageNum;pageNo++){
			// 页面地址
			String firstPageUrl="http://company.b2b168.com/com"+"0p"+pageNo+"t0"+searchCode2+".html";
			System.out.println("firstPageUrl = "+firstPageUrl);
			String content2=getHttpContent(firstPageUrl);//当前页的所有信息
			String allInfoStr=subString("id=\"divGoogle01\"","id=\"divGoogle02\"",content2);
			// A page lacking the divGoogle01 block, including a failed fetch, ends the whole
			// search.
			if(allInfoStr==null){
				break;
			}
			String totalPageStr=subString("共显示","页",content2);
			try{
				// The loop bound is replaced by the page count the site itself reports.
				totalPageNum=Integer.parseInt(totalPageStr);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Caps the reported total when the site shows fewer pages than results imply, e.g. 500
			// results over 20 pages gives 190.
			if((totalResultNum/10)>totalPageNum){
				totalResultNum=totalPageNum*10-10;
			}
			// Element 0 is the text before the first entry, so the loop starts at 1.
			String[] infos=allInfoStr.split("class=\"tittle\">");
			for(int i=1;i<infos.length;i++){
				// The value is the company's subdomain, which getDetailPage uses to build its
				// URLs.
				String companyName=subString("href=\"http://",".cn.b2b168.com\"",infos[i]);
				
				CompanyModel cm=null;
				List cms = Dao.queryCompany_AliByName(companyName);
				if(cms.size()==0){
					cm= getDetailPage(companyName);
					if(cm!=null){
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				}else{
					cm = (CompanyModel) cms.get(0);
//					判断数据时间是否超过了30天
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// 30 days in milliseconds; the long literal keeps 2,592,000,000 from
					// overflowing int.
					if((new Date().getTime()-lastUpdate.getTime())>(30L*24*60*60*1000)){//超过30天，重新解析
						CompanyModel freshCm=getDetailPage(companyName);
						if(freshCm!=null){
							// The cached row is replaced only when the rescrape succeeds;
							// otherwise the stale record still goes to the task table below.
							Dao.delete("delete from companyInfo_Ali where id="+cm.getId());
							cm=freshCm;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				
				// Counted even when no record was obtained.
				startIndex++;
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");
				//执行javascript
				List list = new ArrayList();
				list.add(cm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Copied into finals for the inner class; startIndex itself is read later on the
				// event thread and may already be higher.
				final int totalNum=totalResultNum;
				final boolean hasData=cm!=null;
				SwingUtilities.invokeLater(new  Runnable(){
					public void run(){
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
						if(hasData){
							// 转义反斜杠和单引号，避免破坏JavaScript字符串
							String jsonText=jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'");
							MainFrame.jwb.executeJavascript("addData('{\"d\":"+jsonText+"}')");
						}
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
		// Queued whether the loop stopped early or ran out of pages.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}
	
	/**
	 * Takes the first occurrence of left, then the first right after it, e.g.
	 * ("<b>","</b>","a<b>12</b>") gives "12"; a null source or a missing marker gives null, which
	 * passes harmlessly through chained calls.
	 */
	public String subString(String left,String right,String sourceStr){
		if(sourceStr==null){
			return null;
		}
		int indexOfLeft=sourceStr.indexOf(left);
		if(indexOfLeft<0){
			return null;
		}
		int indexOfRight=sourceStr.indexOf(right,indexOfLeft+left.length());
		if(indexOfRight<0){
			return null;
		}
		String subString=sourceStr.substring(indexOfLeft+left.length(),indexOfRight);
		return subString;
	}
	
	/**
	 * Returns null on any request or read failure; the body is buffered before being decoded with
	 * charset.
	 */
	public String getHttpContent(String url){
		
		HttpGet getMethod=new HttpGet(url);
		
		HttpResponse response=null;
		HttpEntity entity=null;
		String content =null;
		try{
			response=this.httpClient.execute(getMethod);
			entity=response.getEntity();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
			if(entity!=null)
			{
				entity =new BufferedHttpEntity(entity);
				content=EntityUtils.toString(entity,charset);
			}else{
				System.out.println("HttpEntity is null.");
				content=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Ends the request after its body has been read, before the shared client is used again.
		getMethod.abort();
		
		return content;
		
		
	}
	
	/**
	 * Returns null when the contact block is missing or any step throws; fields whose markers are
	 * absent stay unset.
	 */
	public CompanyModel getDetailPage(String companyName){
		CompanyModel cm = new CompanyModel();
		try{
			//公司的主页
			String companyShow="http://"+companyName+".cn.b2b168.com/home.aspx";
			String contentShow=getHttpContent(companyShow);
			String contentShow2=subString("class=\"boxR\"","class=\"bottom filter Top-m\"",contentShow);
			
			String contactUsUrl="http://"+companyName+".cn.b2b168.com/contact.aspx";
			String contactUs=getHttpContent(contactUsUrl);
			String content=subString("<Li class=\"contact\">","</Li>",contactUs);
			if(content==null){
				return null;
			}
			cm.setMemberType("未验证");
			cm.setCompanyName(removeTagString(subString("<title>", "</title>", contactUs)));
			// Unlike the other contact fields, the mobile number is stored without tag stripping.
			String mobileNumber = subString("手　　机","<br />",content);
			if(mobileNumber!=null){
				cm.setMobileNumber(mobileNumber);
				
			}
			cm.setContactName(removeTagString(subString("姓　　名：","<br />",content)));
			cm.setFaxNumber(removeTagString(subString("传　　真：","<br />",content)));
			cm.setAddress(removeTagString(subString("地　　址：","<br />",content)));
			cm.setPostCode(removeTagString(subString("邮　　编：","<br />",content)));
			cm.setTelNumber(removeTagString(subString("电　　话：","<br />",content)));
			cm.setWebSite1("http://"+companyName+".cn.b2b168.com");
			
			String infoBody=subString("<pre>","</pre>",contentShow2);
			if(infoBody!=null){
				infoBody=removeTagString(infoBody);
				cm.setInfoBody(infoBody);
			}
			
			// Each profile field is found by taking the text between its label and the next label,
			// then the first table1 cell inside it.
			String mainProduct = subString("主营产品或服务","</ul>",contentShow2);
			mainProduct=subString("class=table1>","</td>",mainProduct);
			if(mainProduct!=null){
				cm.setMainProduct(mainProduct);
			}
			
			String businessType = subString("性质","法人代表或负责人",contentShow2);
			businessType=subString("class=table1>","</td>",businessType);
			if(businessType!=null){
				cm.setBusinessType(businessType);
			}
			
			String businessMode = subString("类型","注册地",contentShow2);
			businessMode = subString("class=table1>","</td>",businessMode);
			if(businessMode!=null){
				cm.setBusinessMode(businessMode);
			}
			
			String representative = subString("法人代表或负责人","类型",contentShow2);
			representative = subString("class=table1>","</td>",representative);
			if(representative!=null){
				cm.setRepresentative(representative);
			}
			
			String registeredCapital = subString("注册资金","成立时间",contentShow2);
			registeredCapital = subString("class=table1>","</td>",registeredCapital);
			if(registeredCapital!=null){
				cm.setRegisteredCapital(registeredCapital);
			}
			
			String employeesNum = subString("员工人数","月产量",contentShow2);
			employeesNum = subString("class=table1>","</td>",employeesNum);
			if(employeesNum!=null){
				cm.setEmployeesNum(employeesNum);
			}
			
			String annualTurnover = subString("年营业额","年出口额",contentShow2);
			annualTurnover = subString("class=table1>","</td>",annualTurnover);
			if(annualTurnover!=null){
				cm.setAnnualTurnover(annualTurnover);
			}
			
			String customerGroups = subString("主要客户","厂房面积",contentShow2);
			customerGroups = subString("class=table1>","</td>",customerGroups);
			if(customerGroups!=null){
				cm.setCustomerGroups(customerGroups);
			}
			
			String establishedAddress = subString("注册地","注册资金",contentShow2);
			establishedAddress = subString("class=table1>","</td>",establishedAddress);
			if(establishedAddress!=null){
				cm.setEstablishedAddress(establishedAddress);
			}
			
			String establishedDate = subString("成立时间","员工人数",contentShow2);
			establishedDate = subString("class=table1>","</td>",establishedDate);
			if(establishedDate!=null){
				cm.setEstablishedDate(establishedDate);
			}
			
			// Stamped in the format that doSearch later parses for the 30-day check.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("八方资源网");
			cm.setStatus("未联系");
			return cm;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 去除空白字符
	 */
	 
	public static String replaceBlank(String str) {
		// Removes all whitespace, including spaces inside text, so "Room 5" becomes "Room5".
		String after= str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}
	
	/**
	 * 将双引号替换为中文双引号
	 */
	 
	public String replaceQ(String str) {
		// Swaps each ASCII double quote for a Chinese opening quote.
		str=str.replace("\"", "“");
		return str;
	}
	
	/**
	 * 去除HTML标签
	 */
	public String removeTagString(String str){
		if(str==null){
			return null;
		}
		// Entities are dropped before tags, then stray ( / > ) < characters, so
		// "A&nbsp;<b>(B)</b>" becomes "AB".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", ""); 
		str = str.replaceAll("[(/>)<]", "");
		str=replaceQ(str);
		str=replaceBlank(str);
		return str.trim();	
	}
}
