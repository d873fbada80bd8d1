/*
 * Crawls a supplier directory site for a search term and stores each company it finds. The run
 * starts from the search page, then walks the result pages. For each listed company it either
 * reuses a cached record or scrapes the company's info and contact pages into a CompanyModel. It
 * writes the record through Dao, records progress in the searchTask row, and pushes the record to
 * the embedded browser on the Swing event thread. The static startIndex and isRunning fields hold
 * the position and stop flag across threads, and all HTML parsing is done by cutting text between
 * marker strings with subString.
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
 * Each thread owns its own HttpClient, which getHttpContent reuses for every request of one crawl.
 */
public class ZhongGuoGongYingShang extends Thread {
	/**
	 * Every response body is decoded with this charset, whatever encoding the server declares.
	 */
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Counts processed entries across runs; doSearch resumes from the page that holds this index
	 * and reports it as finishedNum.
	 */
	public static int startIndex = 0; // 开始位置
	/**
	 * Read after every entry; when false the loops break, so it must already be true before
	 * start() for more than one entry to be processed.
	 */
	public static boolean isRunning = false;// 是否继续爬取

	@Override
	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			// If encoding fails the raw search text is used in the URL unchanged.
			searchStr = URLEncoder.encode(searchStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uri = "http://product.cn.china.cn/suppliers/";
		String searchUrl = uri + searchStr + "/?ics=utf8";
		String content = getHttpContent(searchUrl);
		// The search code is read from the selected pagination link, which sits between the base
		// URI and the next slash.
		String searchCodeContent = subString("class=\"searchDataPagesSelected\"", "ics=utf8", content);
		String searchCode = subString(uri, "/", searchCodeContent);
		String totalResultStr = subString("共找到<span>", "</span>", content);
		int totalResultNum = 0;
		try {
			// A missing or non-numeric count leaves totalResultNum at 0, so the crawl covers just
			// one page.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Assumes ten results per page, for example 25 results give 3 pages and 30 results
			// give 4.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			// Resuming at startIndex 23 starts on page 3, fetching that page again from its first
			// entry.
			startPageNo = startIndex / 10 + 1;
		}
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String eCode;
			if (pageNo == 1) {
				eCode = "0";
			} else {
				// Page codes after the first are read from the pagination links of the initial
				// search page, between the page's href prefix and a link whose text is the page
				// number.
				eCode = subString("href=\"" + uri + searchCode, "//?ics=utf8'>" + pageNo + "</a>", content);
			}
			String firstPageUrl = uri + searchCode + "/" + eCode + "//?ics=utf8";
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("<form", "</form>", content2);
			String totalPageStr = subString("共 <i>", "</i> 页", content2);
			try {
				// The page's own page count replaces the estimate and becomes the loop bound from
				// here on.
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (totalResultNum / 10 > totalPageNum) {
				// Keeps the reported total in step with the page count, for example 80 results
				// with only 5 pages becomes 40.
				totalResultNum = totalPageNum * 10 - 10;
			}
			if (allInfoStr == null) {
				continue;
			}
			// Splitting on the list marker leaves the text before the first company at index 0,
			// which the loop skips.
			String[] infos = allInfoStr.split("gongsi_list");
			for (int i = 1; i < infos.length; i++) {
				// The value taken is the company's subdomain, which getDetailPage uses to build
				// its page URLs.
				String companyName = subString("<a href=\"http://", ".cn.china.cn\" target=\"_blank\"", infos[i]);
				List<CompanyModel> cms = Dao.queryCompany_AliByName(companyName);
				CompanyModel cm;
				if (cms.size() == 0) {
					cm = getDetailPage(companyName);
					if (cm != null) {
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				} else {
					cm = cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// The 30-day limit is 2,592,000,000 ms; the 1000L literal keeps the product in
					// long, since it exceeds the int range.
					if (new Date().getTime() - lastUpdate.getTime() > 1000L * 60 * 60 * 24 * 30) {
						CompanyModel fresh = getDetailPage(companyName);
						if (fresh != null) {
							// The stale cached row is removed only once a fresh scrape succeeded,
							// so a failed fetch keeps the old record.
							Dao.delete("delete from companyInfo_Ali where id=" + cm.getId());
							cm = fresh;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					// Cached or refreshed, the record is always added to the current task's table.
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				startIndex++;
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex
						+ "' where tableName='" + MainFrame.taskTableName + "'");
				List<CompanyModel> list = new ArrayList<>();
				list.add(cm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Copied into a final local so the anonymous Runnable can read it.
				final int totalNum = totalResultNum;
				// The browser calls run on the event thread; a null record from a failed scrape
				// updates neither the count nor the table.
				if (cm != null) SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						// The JSON is wrapped as {"d":[...]} and escaped so it can sit inside the
						// single-quoted JavaScript argument.
						MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":" + jsonArray2.toString() + "}") + "')");
					}
				});
				if (!isRunning)
					break;
			}
			if (!isRunning)
				break;
		}
		// The alert is queued both when the pages run out and when isRunning stopped the crawl.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	// 转义字符串，使其可放入JavaScript单引号字符串中
	private static String escapeJsString(String str) {
		// For example it's becomes it\'s; U+2028 and U+2029 are escaped because they end a
		// JavaScript string literal.
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// 截取字符串，截取的开始与结束不含开始与结束标记字符串
	public String subString(String left, String right, String sourceStr) {
		// Returns the text strictly between the first left marker and the next right marker, for
		// example "<td>" and "</td>" in "a<td>x</td>" give "x". A null source returns null, so
		// calls can be chained and any missing marker ends the chain as null.
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// The search for right starts after left, so a right marker inside or before left is never
		// matched.
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	// 获取网页的Html内容
	public String getHttpContent(String url) {
		// Returns null when the request fails or has no body; errors are printed, not thrown.
		HttpGet getMethod = new HttpGet(url);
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
				// Buffering reads the whole body into memory before it is decoded as text.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Aborting releases the connection so the shared client can run the next request.
		getMethod.abort();
		return content;
	}

	/**
	 * Fetches the company-information and contact-information pages for the subdomain. It returns
	 * null when the contact block is missing or any step throws, and otherwise a model in which
	 * fields whose markers are absent stay unset.
	 */
	public CompanyModel getDetailPage(String companyName) {
		CompanyModel cm = new CompanyModel();
		try {
			String companyShow = "http://" + companyName + ".cn.china.cn/company-information/";
			String contentShow = getHttpContent(companyShow);
			String contactUsUrl = "http://" + companyName + ".cn.china.cn/contact-information/";
			String contactUs = getHttpContent(contactUsUrl);
			// The contact fields are all parsed from this block, so without it there is nothing to
			// store.
			String content = subString("id='rpart'", "class=\"mianze\"", contactUs);
			if (content == null) {
				return null;
			}

			cm.setMemberType("未验证");
			// 获取联系人手机号
			String mobileNumber = subString("手机", "地址", content);
			// Each field is cut twice, first between its label and the next label, then out of the
			// first table cell in that span.
			String mobileNumber2 = subString("<td>", "</td>", mobileNumber);
			if (mobileNumber2 != null) {
				cm.setMobileNumber(mobileNumber2);
			}
			// 获取联系人名称
			String contactName = subString("联系人", "职位", content);
			String contactName2 = subString("<td>", "</td>", contactName);
			if (contactName2 != null) {
				cm.setContactName(contactName2);
			}
			// 获取联系人职位
			String contactPosition = subString("职位", "电话", content);
			String contactPosition2 = subString("<td>", "</td>", contactPosition);
			if (contactPosition2 != null) {
				cm.setContactPosition(contactPosition2);
			}
			// 获取联系人传真
			String faxNumber = subString("传真", "手机", content);
			String faxNumber2 = subString("<td>", "</td>", faxNumber);
			if (faxNumber2 != null) {
				cm.setFaxNumber(faxNumber2);
			}
			// 获取联系人地址
			String address = subString("地址", "邮编", content);
			String address2 = subString("<td>", "</td>", address);
			if (address2 != null) {
				cm.setAddress(address2);
			}
			// 获取邮编
			String postCode = subString("邮编", "公司主页", content);
			String postCode2 = subString("<td>", "</td>", postCode);
			if (postCode2 != null) {
				cm.setPostCode(postCode2);
			}
			// 获取电话
			String telNumber = subString("电话", "传真", content);
			String telNumber2 = subString("<td>", "</td>", telNumber);
			if (telNumber2 != null) {
				cm.setTelNumber(telNumber2);
			}
			// 获取公司主页
			String webSite1 = subString("公司主页", "</table>", content);
			String webSite2 = subString("<td>", "</td>", webSite1);
			if (webSite2 != null) {
				cm.setWebSite1(webSite2);
			}

			// 截取公司简介信息
			String infoBody = subString("class=\"company-info\"", "company-intro end", contentShow);
			String infoBodyContent = subString("<p>", "</p>", infoBody);
			if (infoBodyContent != null) {
				cm.setInfoBody(removeTagString(infoBodyContent));
			}

			// 获取公司主营产品或服务信息
			String mainProduct = subString("主营产品或服务", "主营行业", contentShow);
			// Some cells carry width or valign attributes, so their opening marker must match the
			// attribute exactly.
			String mainProduct2 = subString("<td width=\"224\">", "</td>", mainProduct);
			if (mainProduct2 != null) {
				cm.setMainProduct(removeTagString(mainProduct2));
			}

			// 获取公司主营行业信息
			String mainIndustry = subString("主营行业", "品牌名称", contentShow);
			String mainIndustry2 = subString("<td valign=\"top\">", "</td>", mainIndustry);
			if (mainIndustry2 != null) {
				cm.setMainIndustry(removeTagString(mainIndustry2));
			}

			// 获取公司企业类型信息
			String businessType = subString("企业类型", "注册资本", contentShow);
			String businessType2 = subString("<td width=\"224\">", "</td>", businessType);
			if (businessType2 != null) {
				cm.setBusinessType(businessType2);
			}

			// 获取公司经营模式信息
			String businessMode = subString("经营模式", "主要客户群", contentShow);
			String businessMode2 = subString("<td>", "</td>", businessMode);
			if (businessMode2 != null) {
				cm.setBusinessMode(removeTagString(businessMode2));
			}

			// 获取公司负责人信息
			String representative = subString("负责人", "公司成立时间", contentShow);
			String representative2 = subString("<td>", "</td>", representative);
			if (representative2 != null) {
				cm.setRepresentative(removeTagString(representative2));
			}

			// 获取公司注册资本信息
			String registeredCapital = subString("注册资本", "公司注册地", contentShow);
			String registeredCapital2 = subString("<td width=\"224\">", "</td>", registeredCapital);
			if (registeredCapital2 != null) {
				cm.setRegisteredCapital(removeTagString(registeredCapital2));
			}

			// 获取公司员工人数信息
			String employeesNum = subString("员工人数", "厂房面积", contentShow);
			String employeesNum2 = subString("<td>", "</td>", employeesNum);
			if (employeesNum2 != null) {
				cm.setEmployeesNum(removeTagString(employeesNum2));
			}

			// 获取公司年营业额
			String annualTurnover = subString("年营业额", "年出口额", contentShow);
			String annualTurnover2 = subString("<td>", "</td>", annualTurnover);
			if (annualTurnover2 != null) {
				cm.setAnnualTurnover(removeTagString(annualTurnover2));
			}

			// 获取公司主要客户群
			String customerGroups = subString("主要客户群", "主要市场", contentShow);
			String customerGroups2 = subString("<td>", "</td>", customerGroups);
			if (customerGroups2 != null) {
				cm.setCustomerGroups(customerGroups2);
			}

			// 获取公司注册地址信息
			String establishedAddress = subString("公司注册地", "公司注册号", contentShow);
			String establishedAddress2 = subString("<td>", "</td>", establishedAddress);
			if (establishedAddress2 != null) {
				cm.setEstablishedAddress(removeTagString(establishedAddress2));
			}

			// 获取公司成立时间信息
			String establishedDate = subString("公司成立时间", "主营产品或服务", contentShow);
			String establishedDate2 = subString("<td>", "</td>", establishedDate);
			if (establishedDate2 != null) {
				cm.setEstablishedDate(removeTagString(establishedDate2));
			}

			// 获取公司品牌名称信息
			String brandName = subString("品牌名称", "经营模式", contentShow);
			String brandName2 = subString("<td>", "</td>", brandName);
			if (brandName2 != null) {
				cm.setBrandName(removeTagString(brandName2));
			}
			// 获取公司名称
			String companyName2 = subString("公司名称", "联系人", content);
			String companyName3 = subString("<td width=\"524\">", "</td>", companyName2);
			if (companyName3 != null) {
				cm.setCompanyName(removeTagString(companyName3));
			}
			// This timestamp is what doSearch compares against its 30-day limit.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("中国供应商");
			cm.setStatus("未联系");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cm;
	}

	// 替换空格、回车、Tab
	public static String replaceBlank(String str) {
		// The pattern deletes every whitespace character, including spaces inside words.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	// 替换"
	public String replaceQ(String str) {
		// Double quotes become a typographic quote so they cannot end a quoted string when the
		// record is serialized.
		str = str.replace("\"", "“");
		return str;
	}

	// 去掉字符串里带的所有Html标签
	public String removeTagString(String str) {
		// Entities are dropped first, then tags, then any leftover angle brackets, slashes or
		// parentheses; quotes are replaced, whitespace is removed, and the result is trimmed.
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
