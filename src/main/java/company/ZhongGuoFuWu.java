/*
 * Runs as a background thread that pages through a keyword search on a Chinese
 * service-organization directory site, scrapes each listed organization's display and contact
 * pages, and builds CompanyModel records from them. Each hit is first looked up in
 * companyInfo_Ali. A missing record, or one older than thirty days, is scraped fresh, and the
 * result is written to that table and to the current task table. The static startIndex counts
 * processed records and picks the page a restarted search begins on. The static isRunning flag
 * stops the loop after the current record, and both browser updates are queued with
 * SwingUtilities.invokeLater.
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

/**
 * 中国服务网
 *
 */
public class ZhongGuoFuWu extends Thread{
	/**
	 * Decodes every response body in getHttpContent, while the search keyword is separately
	 * URL-encoded as GBK.
	 */
	private String charset = "gb2312";
	/**
	 * One client per thread instance, reused for every page fetched during this search.
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static, so the processed count survives across thread instances and can be used to resume a
	 * search.
	 */
	public static int startIndex = 0;
	/**
	 * Read after each record: if it is false at that point, both loops break. Nothing in this
	 * class sets it to true.
	 */
	public static boolean isRunning = false;
	@Override
	public void run() {
		doSearch();
	}
	
	public void doSearch(){
		String searchStr = MainFrame.searchText;
		try {
			// If encoding fails, the raw text goes into the URL unencoded.
			searchStr = URLEncoder.encode(searchStr, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = "http://csn.mofcom.gov.cn/gbhy/gb_search.php?CurrentPageNum=1&type=1&keyword=" + searchStr;
		
		// The first page is read only for the site's own keyword code and the total hit count.
		String content1 = getHttpContent(searchUrl);
		// The keyword as the site echoes it in its result links; later page URLs reuse this form
		// rather than the local encoding.
		String searchCode = subString("type=1&keyword=", "& class", content1);
		String totalResultStr = subString("rowspan=\"2\">共", "家机构", content1);
		int totalResultNum = 0;
		try {
			// A missing or non-numeric count throws and is caught here, leaving totalResultNum at
			// 0 and a single page.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		int totalPageNum = 1;
		if(totalResultNum != 0){
			// Ten results per page, always adding one: 35 results give 4 pages, and 30 results
			// also give 4.
			totalPageNum = totalResultNum / 10 + 1;
		}
		
		
		int startPageNo = 1;
		if(startIndex != 0){
			// Resumes on the page holding the next unprocessed record: startIndex 25 gives page 3.
			startPageNo = startIndex / 10 + 1;
		}
		for(int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++){
			String firstPageUrl = "http://csn.mofcom.gov.cn/gbhy/gb_search.php?CurrentPageNum="+pageNo+"&type=1&keyword="+searchCode;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("推荐机构", "上一页", content2);
			// Each result page reports its page count as "/N页" after ",第". A parsed value replaces
			// totalPageNum and so moves the loop bound.
			String totalPageCon = subString(",第", "</td>", content2);
			String totalPageStr = subString("/", "页", totalPageCon);
			try {
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Shrinks the reported total when the site now has fewer pages: with 80 results and 5
			// pages, the total becomes 40.
			if(totalResultNum / 10 > totalPageNum){
				totalResultNum = totalPageNum * 10 - 10;
			}
			// A page without the listing block is skipped, but the loop still advances past it.
			if(allInfoStr == null){
				continue;
			}
			// Splitting on the label leaves the text before the first entry in element 0, so the
			// inner loop starts at 1.
			String[] infos = allInfoStr.split("机构名称");
			
 			for(int i = 1; i < infos.length; i++){
				// The value held here is the e_id taken from the detail link. getDetailPage builds
				// both of its URLs from it.
				String companyName = subString("fwhy/display.php?e_id=", "'", infos[i]);
				List cms = Dao.queryCompany_AliByName(companyName);
				CompanyModel cm = null;
				if(cms.size() == 0){
					cm = getDetailPage(companyName);
					if(cm != null){
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				} else{
					cm = (CompanyModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// Thirty days in milliseconds: 1000L*60*60*24*30 = 2,592,000,000, which needs
					// long arithmetic because it exceeds the int range.
					if(new Date().getTime()-lastUpdate.getTime() > 1000L * 60 * 60 * 24 * 30){
						CompanyModel fresh = getDetailPage(companyName);
						if(fresh != null){
							// The old row is deleted only after a fresh scrape succeeds, so a
							// failed fetch keeps the stale record.
							Dao.delete("delete from companyInfo_Ali where id="+cm.getId());
							cm = fresh;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					// The task table receives the record whether it was refreshed or not.
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				// Counts every entry, including those whose scrape returned null.
				startIndex += 1;
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");
				List list = new ArrayList();
				list.add(cm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Copied into a final local for the anonymous class. startIndex, by contrast, is
				// read when the Runnable runs, so it may already be larger.
				final int totalNum = totalResultNum;
				if(cm != null) SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
						// escape for embedding inside a single-quoted JavaScript string
						String jsSafeJson = jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'");
						MainFrame.jwb.executeJavascript("addData('{\"d\":" + jsSafeJson + "}')");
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
		// Shown both when pages run out and when isRunning stops the search.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}
	
	/**
	 * Returns the text strictly between the first occurrence of left and the next occurrence of
	 * right after it, or null when the source is null or either marker is missing. For example,
	 * subString("/", "页", "1/12页") gives "12". Because null passes straight through, chained calls
	 * need only one null check at the end.
	 */
	public  String subString(String left,String right,String sourceStr){
		if(sourceStr == null){
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if(indexOfLeft < 0){
			return  null;
		}
		int indexOfRight = sourceStr.indexOf(right,indexOfLeft+left.length());
		if(indexOfRight < 0){
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft+left.length(), indexOfRight);
		return subString;
	}
	
	public String getHttpContent(String url){
		HttpGet getMethod = new HttpGet(url);
		HttpResponse response = null;
		HttpEntity entity = null;
		String content = null;
		try {
			// On a failed request the entity stays null, so null content is returned.
			response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			if(entity != null){
				// Buffering reads the whole body into memory before it is decoded with charset.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			}else{
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Aborting releases the connection so the shared client can serve the next request.
		getMethod.abort();
		return content;
	}
	
	/**
	 * Fetches the display page and the contact page for the given e_id. Any exception during
	 * parsing makes the whole record null.
	 */
	public CompanyModel getDetailPage(String companyName){
		CompanyModel cm = new CompanyModel();
		String companyShow = null;
		String contentShow2 = null;
		String contactUsUrl = null;
		String content = null;
		try {
			companyShow = "http://csn.mofcom.gov.cn/fwhy/display.php?e_id=" + companyName;
			String contentShow = getHttpContent(companyShow);
			contentShow2 = subString("class=\"f14 style4\"", "<strong>服务项目", contentShow);
			
			contactUsUrl = "http://csn.mofcom.gov.cn/fwhy/jcxx.php?e_id="+companyName;
			String contactUs = getHttpContent(contactUsUrl);
			content = subString("class=\"bt\"", "</body>", contactUs);
			
			cm.setMemberType("未验证");
			
			// The name comes from the contact page; all other fields except the established date
			// come from the display page.
			String companyName2 = subString("机构名称", "通讯地址", content);
			companyName2 = subString("<td>", "</td>", companyName2);
			if(companyName2 != null){
				cm.setCompanyName(removeTagString(companyName2));
			}
			
			String contactName = subString("机构负责人", "负责人职务", contentShow2);
			contactName = subString("<td>", "</td>", contactName);
			if(contactName != null){
				cm.setContactName(contactName);
			}
			
			String contactPosition = subString("负责人职务", "通讯地址", contentShow2);
			contactPosition = subString("<td>", "</td>", contactPosition);
			if(contactPosition != null){
				cm.setContactPosition(contactPosition);
			}
			
			String faxNumber = subString("机构传真", "机构电子邮箱", contentShow2);
			faxNumber = subString("<td>", "</td>", faxNumber);
			if(faxNumber != null){
				cm.setFaxNumber(faxNumber);
			}
			
			String address = subString("通讯地址", "邮政编码", contentShow2);
			address = subString("<td>", "</td>", address);
			if(address != null){
				cm.setAddress(address);
			}
			
			String postCode = subString("邮政编码", "</table>", contentShow2);
			postCode = subString("<td>", "</td>", postCode);
			if(postCode != null){
				cm.setPostCode(postCode);
			}
			
			String telNumber = subString("机构电话", "机构传真", contentShow2);
			telNumber = subString("<td>", "</td>", telNumber);
			if(telNumber != null){
				cm.setTelNumber(telNumber);
			}
			
			String webSite1 = subString("机构网址", "机构负责人", contentShow2);
			webSite1 = subString("<a href=\"", "\"", webSite1);
			if(webSite1 != null){
				cm.setWebSite1(webSite1);
			}
			
			
			// The first table cell of the display-page section is taken as the description body.
			String infoBody = subString("<td>", "</td>", contentShow2);
			if(infoBody != null){
				cm.setInfoBody(removeTagString(infoBody));
			}
			
			// A null content throws here and is caught below, discarding the record. A match at
			// position 0 is also skipped.
			if(content.indexOf("成立时间") > 0){
				String establishedDate = subString("成立时间", "机构网址", content);
				establishedDate = subString("<td>", "</td>", establishedDate);
				if(establishedDate != null){
					cm.setEstablishedDate(removeTagString(establishedDate));
				}
			}
			
			
			
			// This timestamp is what doSearch later compares against the thirty-day limit.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("中国服务网");
			cm.setStatus("未联系");
			return cm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	  /**
     * 将字符串之中的换行,回车,制表符,空格符 替换成""
     * @param str
     * @return str
     */
    public static String replaceBlank(String str){
    	// Removes every whitespace character, including spaces between words, so "a b" becomes
    	// "ab".
    	String after = str.replaceAll("\n|\r|\t|\\s*", "");  
        return after;
    }
    
    /**
     * 将字符串之中的双引号 替换成"“
     * @param str
     * @return str
     */
    public String replaceQ(String str){
    	str = str.replace("\"", "“");
    	return str;
    }
    
    public String removeTagString(String str){
    	/**
    	 * &nbsp&nbsp等"&xxx;"格式 &[a-zA-Z]{1,10};
    	 * <div align="left">XXX</div> 这样的html标签: <[^>]*>
    	 * <  >这样的特殊字符  [(/>)<]
    	 */
		String regex = "\\&[a-zA-Z]{1,10};";
		str = str.replaceAll(regex, "").replaceAll("<[^>]*>", "");
		// Each of the characters (, /, >, ) and < is removed individually, so "2001/05" becomes
		// "200105".
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
    }
	
}
