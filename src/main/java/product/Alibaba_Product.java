/*
 * Runs a keyword search on a marketplace site in a background thread and walks the result pages
 * ten offers at a time. For each offer it reuses a stored product when one matches by name, or
 * builds one from the product page, a description request and a seller card request, then saves it
 * through Dao. Progress and each product are pushed to an embedded browser on the Swing thread.
 * The static startIndex and isRunning are shared with other code: the first is the resume point
 * and progress counter, the second stops the loops.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class Alibaba_Product extends Thread {

	/**
	 * Used to decode every response body.
	 */
	private String charset = "gb2312";
	/**
	 * One client for all requests of this thread, so cookies from earlier pages are sent with
	 * later ones.
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Also picks the page to resume from, and is read again on the Swing thread when queued
	 * updates run.
	 */
	public static int startIndex = 0;
	/**
	 * The loops stop as soon as they read false.
	 */
	public static boolean isRunning=false;
	
	public void run(){
		
		doSearch();
		
	}
	
	public void doSearch(){
		
		String searchStr = MainFrame.searchText;
		try {
			// If encoding fails, the raw search text goes into the URL unchanged.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = "http://search.china.alibaba.com/selloffer/offer_search.htm?keywords=" + searchStr + "&n=y";
		String content1 = getHttpContent(searchUrl);
		// This code is needed to build every page URL; if it is not found, the literal text "null"
		// ends up in those URLs.
		String searchCode = subString("http://search.china.alibaba.com/selloffer/-", ".html",content1);
		
		String totalResultStr = subString("共找到相关产品<em>", "</em>", content1);
		int totalResultNum = 0;
		try {
			// A missing count leaves totalResultNum at 0, which keeps the search to one page.
			totalResultNum = Integer.parseInt(totalResultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Ten offers per page: 25 results give 3 pages, and 30 give 4, where the last page has
			// no offer block.
			totalPageNum = totalResultNum / 10 + 1      ;
		}
		int startPageNo = 1;
		if(startIndex !=0){
			// For example, startIndex 23 resumes at page 3, so offers already done on that page
			// are handled again.
			startPageNo = startIndex / 10 + 1
					;
		}
		System.out.println("总页数："+totalPageNum +"总条数："+totalResultNum);
		// 利用循环生成每一页需要获取的链接
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// 生成每一页的链接

			String firstPageUrl = "http://search.china.alibaba.com/selloffer/-"
					+ searchCode
					+ ".html?showStyle=img&offset=3&from=marketSearch&cleanCookie=false&beginPage="
					+ pageNo;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("sw-mod-popOfferImgs",
					"sw-mod-moreInfo", content2);
			// A page without the offer block ends the whole search.
			if (allInfoStr == null) {
				break;
			}

			String totalPageStr = subString("total-page\">共", "页", content2);
			try {
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Caps the total to what the pages can hold: 500 results across 20 pages becomes 190.
			if(totalResultNum/10>totalPageNum){
				totalResultNum = totalPageNum*10 - 10;
			}
			// Text before the first marker holds no offer, which is why the loop starts at 1.
			String[] infos = allInfoStr.split("sw-ui-font-title14");
			for (int i = 1; i < infos.length; i++) {

				String productUrl = subString("href=\"", "\"", infos[i]);
				String productName = subString("title=\"", "\"", infos[i]);
				String loginId =subString("'id':'", "'", infos[i]);

				List cms = Dao.queryProductByName(productName);
				ProductModel pm = null;
				if (cms.size() == 0) {
					// If the detail fetch fails, nothing is stored and pm stays null.
					pm = getDetailPage(productUrl, productName,loginId);
					if (pm != null) {
						Dao.insertProduct(pm,MainFrame.taskTableName);
						Dao.insertProduct(pm,"product");
					}
				} else {
					pm = (ProductModel) cms.get(0);
					// 判断是否更新
					java.util.Date lastUpdate = DateUtil
							.parseDateTime(pm.getLastUpdateTime());
					// Thirty days is 2,592,000,000 ms, which is past the int range, so the long
					// literal keeps the product exact.
					if (new java.util.Date().getTime() - lastUpdate.getTime() > 30L * 24 * 60 * 60 * 1000) {
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(productUrl, productName,loginId);
						// If fetching again fails, the old record goes back in.
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm,"product");
					}
					Dao.insertProduct(pm,MainFrame.taskTableName);
					
				}
				// The counter grows for every offer, even when no product was built.
				startIndex++;
				// 更新任务表状态
				Dao.update("update searchTask set totalNum='" + totalResultNum
						+ "',finishedNum='" + startIndex + "' where tableName='"
						+ MainFrame.taskTableName + "'");
				final int totalNum = totalResultNum;
				
				List list = new ArrayList();
				if (pm != null) {
					list.add(pm);
				}

		        // The list holds at most one product, so the browser always gets {"d":[...]} with
		        // zero or one item.
		        JSONArray jsonArray2 = JSONArray.fromObject(list);              
				// Browser calls must run on the Swing event thread. startIndex is read when this
				// runs, so it may be ahead of this offer.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						 System.out.println(jsonArray2.toString());
						 MainFrame.jwb.executeJavascript("updateNum("+totalNum+","+startIndex+")");
						 // The JSON sits inside a single-quoted JavaScript literal, so it is
						 // escaped first.
						 MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":"+ jsonArray2.toString()+"}") + "')");
					}
				});
				if(isRunning == false){
					break;
				}
				
			}
			if(isRunning == false){
				break;
			}
		}
		
		// Runs however the loops ended, including a stop request.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	/**
	 * Returns the text between the first left marker and the next right marker after it, e.g.
	 * "a<em>12</em>" with "<em>" and "</em>" gives "12". A null source or a missing marker gives
	 * null, which lets calls be chained on earlier results.
	 */
	public String subString(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right,
				indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring((indexOfLeft + left.length()),
				indexOfRight);
		return subString;
	}

	/**
	 * Returns the decoded body, or null when the request fails or there is no entity.
	 */
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpEntity entity = null;
		String content = null;
		try {
			HttpResponse res1 = httpClient.execute(getMethod);
			entity = res1.getEntity();
			
			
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

		// Releases the request's connection so the shared client can issue the next request.
		getMethod.abort();
		return content;
	}

	/**
	 * Returns null when the product page cannot be fetched or when any step throws. A failed
	 * secondary request only leaves its fields unset.
	 */
	public ProductModel getDetailPage(String productUrl, String productName,String loginId) {
		ProductModel pm = new ProductModel();
		try {

			// 进入商品详细页
			String content = getHttpContent(productUrl);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}
			// A null offerId still produces a URL, and the later extraction from a null response
			// just yields null.
			String offerId = subString("'offerid':'", "'",content);
			String detailUrl = "http://laputa.china.alibaba.com/offer/ajax/OfferDesc.do?offerId="+offerId+"&callback=jQuery";
			String detailcontent = getHttpContent(detailUrl);
			
			if (productName != null)
				pm.setProductName(removeTagString(productName));

			String unitPrice = subString("class=\"de-pnum-ep\">", "</td>",
					content);
			if (unitPrice != null) {
				pm.setUnitPrice(removeTagString(unitPrice));
			}

			// First isolates the price row, then takes the span text inside it.
			String minOrderCount = subString("<th>价格</th>", "</td>", content);
			if (minOrderCount != null) {
				String minOrderCount2 = subString("\">", "</span>",
						minOrderCount);
				if (minOrderCount2 != null) {
					pm.setMinOrderCount(removeTagString(minOrderCount2));
				}
			}

			String productTotalSupply = subString("de-line-r\">", "</div>",
					content);
			if (productTotalSupply != null) {
				pm.setProductTotalSupply(removeTagString(productTotalSupply));
			}

			String productDetail = subString("offerDesc\":\"", "\",\"success\"",
					detailcontent);
			if (productDetail != null) {
				pm.setProductDetail(removeTagString(productDetail));
			}

			// ---------------------------------------------------------------
			// 公司信息
			String companyName = subString("class=\"info\">", "</span>",
					content);
			if (companyName != null) {
				pm.setCompanyName(removeTagString(companyName));
			}
			String businessType = subString("企业类型：</strong>", "</DIV>",
					content);
			if (businessType != null) {
				pm.setBusinessType(removeTagString(businessType));
			}
			String businessMode = subString("class=\"biz-type-model\">", "<",
					content);
			if (businessMode != null) {
				pm.setBusinessMode(removeTagString(businessMode));
			}

			// ---------------------------------------------------------------
			// 联系我们信息
						
			String contactUsUrl = "http://china.alibaba.com/member/ajax/memberCardJson.htm?callback=jQuery&loginId="+loginId+"&checkLogin=y&tracelog=member_card_open_detail";
			String contactUs = getHttpContent(contactUsUrl);
			
			// Narrowing to the slice between these keys first keeps a "name" key elsewhere in the
			// response from matching.
			String contactName = subString("department\":\"", "\"memberId",
					contactUs);
			contactName = subString("name\":\"", "\"",
					contactName);
			// The honorific is the default unless the card's sex field is "f", and is appended to
			// the name.
			String sex = "先生";
			if("f".equals(subString("sex\":\"", "\"",
					contactUs))){
				sex = "女士";
			}
			
			
			if(contactName != null){
				pm.setContactName(removeTagString(contactName + sex));
			}
			
			String telNumber = subString("telephone\":\"", "\"",
					contactUs);
			
			if(telNumber != null){
				pm.setTelNumber(removeTagString(telNumber));
			}
			
			
			
			String mobileNumber = subString("mobilePhone\":\"", "\"",
					contactUs);
			if(mobileNumber != null){
				pm.setMobileNumber(removeTagString(mobileNumber));
			}
			
			String faxNumber = subString("fax\":\"", "\"",
					contactUs);
			if(faxNumber != null){
				pm.setFaxNumber(removeTagString(faxNumber));
			}
	
			String address = subString("address\":\"", "\"",
					contactUs);
			if(address != null){
				pm.setAddress(removeTagString(address));
			}
	
			String postCode = subString("zipCode\":\"", "\"",
					contactUs);
			if(postCode != null){
				pm.setPostCode(removeTagString(postCode));
			}
			
			// Everything from ":80" on is dropped, and this value skips tag removal.
			String webSite1 = subString("companyLink\":\"", ":80",
					contactUs);
			
			if(webSite1 != null){
				pm.setWebSite1(webSite1);
			}
			
			// --------------------------
			String productSpecifications = "请见详细说明";
			pm.setProductSpecifications(productSpecifications);

			String productCategory = "请见详细说明";
			pm.setProductCategory(productCategory);

			String productModel = "请见详细说明";
			pm.setProductModel(productModel);

			// 设置其它信息
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("阿里巴巴");
			pm.setStatus("未联系");

			return pm;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Strips all whitespace, not only line breaks: "a b\n c" becomes "abc".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		dest = str.replaceAll("\n|\r|\t|\\s*", "");
		return dest;
	}

	/**
	 * Escapes text for a single-quoted JavaScript string. U+2028 and U+2029 would end the literal,
	 * and an escaped '<' stops "</script>" from closing a script block.
	 */
	private static String escapeJsString(String str) {
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				case '<': sb.append("\\u003c"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String replaceQ(String str) {
		// Turns ASCII double quotes into full-width quotes.
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Keeps only ASCII digits: "Tel: 0571-88" becomes "057188".
	 */
	public static String filterUnNumber(String str) {
		// 只允数字
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Steps run in order: entities, tags, stray characters, quotes, whitespace. For example,
	 * "<b>Price&nbsp;(10)</b>" becomes "<b>Price(10)</b>", then "Price(10)", then "Price10".
	 */
	public static String removeTagString(String inputString) {
		String str = inputString;
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll(
				"<[^>]*>", ""); // 去掉各种实体和标签

		str = str.replaceAll("[(/>)<]", ""); // 仅用本函数直接取出来的数据没有标签但常常有(/>)<的符号，在此全部替换为空
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
