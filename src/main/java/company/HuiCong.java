/*
 * Crawls a company search site for the keyword in MainFrame.searchText, walking the result pages
 * and opening each listed company's shop pages to build CompanyModel records. doSearch drives the
 * loop: getHttpContent fetches HTML, subString cuts values out between marker strings, and
 * getDetailPage assembles one record, with removeTagString cleaning text fields. Records go
 * through Dao into the task table and companyInfo_Ali, and progress is written to searchTask. The
 * static startIndex and isRunning are shared across runs, so a later search resumes where the last
 * stopped and a cleared isRunning ends the loop.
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

public class HuiCong extends Thread {

	private String charset;
	public HttpClient httpClient;
	/**
	 * Counts companies handled so far; doSearch converts it back to a page, so 25 resumes at page
	 * 25 / 10 + 1 = 3.
	 */
	public static int startIndex = 0; // 本次搜索中全局变量
	/**
	 * doSearch never sets this; it only reads it after each company and stops the loop when it is
	 * false.
	 */
	public static boolean isRunning = false; // 全局变量，标记时候在运行中

	/**
	 * Responses are decoded as gb2312, while the search keyword is URL-encoded as GBK in doSearch.
	 */
	public HuiCong() {
		this.charset = "gb2312";
		this.httpClient = new DefaultHttpClient();
	}

	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		int totalPageNum = 0;
		int totalResultNum = 0;
		try {
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String searchUrl = "http://s.hc360.com/company/" + searchStr + ".html?L=7&v=4";

		String content1 = getHttpContent(searchUrl);
		// The search code comes from the first results page and is reused to build the URL of
		// every later page.
		String searchCode = subString("action=\"http://s.hc360.com/company/", ".html?L=7&v=4", content1);
		String totalResultStr = subString("共找到 <b>", "</b>", content1);
		try {
			// If the count is missing, totalResultNum stays 0 and the next line still allows one
			// page.
			totalResultNum = Integer.parseInt(totalResultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ten results per page, so 23 results give 23 / 10 + 1 = 3 pages, and 0 gives 1.
		totalPageNum = totalResultNum != 0 ? totalResultNum / 10 + 1 : 1;

		int startPageNo = 1; // 起始搜索页面
		if (startIndex != 0) { // 如果startIndex不是0，说明上次搜索这个关键字的时候没有搜索完，本次应该接着上次继续搜索
			startPageNo = startIndex / 10 + 1;
		}

		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String eCode;
			// Page 1 uses e=1; other pages take their e value from the page links in the first
			// results page, so a page not linked there yields a null eCode.
			if (pageNo == 1) {
				eCode = "1";
			} else {
				eCode = subString("href=\"http://s.hc360.com/company/" + searchCode + ".html?L=7&e=",
						"&v=4\">" + pageNo + "</a>", content1);
			}
			String firstPageUrl = "http://s.hc360.com/company/" + searchCode + ".html?L=7" + "&e=" + eCode + "&v=4";
			System.out.println("firstPageUrl = " + firstPageUrl);

			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("company_list begin", "company_list end", content2);
			if (allInfoStr == null) { // 当前页取不到或没有公司列表，结束搜索
				break;
			}

			String totalPageStr = subString("共<b>", "</b>页", content2);

			try {
				// The page count is re-read from every page, so the loop bound can change while
				// looping.
				totalPageNum = Integer.parseInt(totalPageStr); // 从当前页中拿到总页数
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 禁用最后一页
			if (totalResultNum / 10 > totalPageNum) {
				// Caps the reported total one page short of the page count, e.g. 95 results with 8
				// pages gives 9 > 8 and a total of 70.
				totalResultNum = totalPageNum * 10 - 10;
			}

			// Text before the first marker holds no company, hence the index starts at 1.
			String[] infos = allInfoStr.split("users");
			for (int i = 1; i < infos.length; i++) {
				String companyName = subString("] = \"", "\";", infos[i]);

				CompanyModel cm;
				// Only the first match is used when the name is already stored.
				List cms = Dao.queryCompany_AliByName(companyName);

				if (cms.size() == 0) {
					cm = getDetailPage(companyName);

					// 数据库里没有这个公司的数据，抓取详情页后保存（抓取失败时不保存）
					if (cm != null) {
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				} else {
					cm = (CompanyModel) cms.get(0);
					// 数据库里已有这个公司的数据，超过30天则重新抓取详情页写入companyInfo_Ali
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// The L suffix keeps the arithmetic in long; 30 days is 2,592,000,000 ms,
					// which overflows int.
					if ((new Date().getTime() - lastUpdate.getTime()) > 30L * 24 * 60 * 60 * 1000) {
						CompanyModel freshCm = getDetailPage(companyName);
						if (freshCm != null) {
							// The stale row is deleted only after a fresh page was fetched, so a
							// failed fetch keeps the old data.
							Dao.delete("delete from companyInfo_Ali where id=" + cm.getId());
							cm = freshCm;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					// Existing companies go into the task table whether or not they were
					// refreshed.
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);

				}

				// The counter is stored as finishedNum so a stopped search can resume from it.
				startIndex++; // 每次查询到一个数据增加一个计数，用于作为断点继续查询
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex
						+ "' where tableName='" + MainFrame.taskTableName + "'");

				// The model is wrapped in a list so the JSON is an array, matching the "d" payload
				// given to addData.
				List list = new ArrayList();
				list.add(cm);
				JSONArray jsonArray2 = JSONArray.fromObject(list);

				// Local copies are made so the Swing runnable can capture them.
				int totalNum = totalResultNum;
				boolean hasData = cm != null;
				// Page calls go through the event thread; startIndex is read when the runnable
				// runs, not when it is queued.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						if (hasData) {
							// 转义反斜杠和单引号，避免破坏JavaScript字符串
							MainFrame.jwb.executeJavascript("addData('{\"d\":"
									+ jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'") + "}')");
						}
					}
				});

				if (!isRunning) { // 点击停止按钮时isRunning=false，退出循环
					break;
				}
			}

			// The inner break only leaves the company loop, so the flag is checked again to leave
			// the page loop.
			if (!isRunning) {
				break;
			}
		}

		// Shown after the loop ends for any reason: last page, empty page or stop.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	/**
	 * 截取字符串中两个标志字符串之间的字符串
	 * 
	 * @param left 左侧标志字符串
	 * @param right 右侧标志字符串
	 * @param sourceStr 源字符串
	 * @return 两个标志之间的字符串，找不到或源字符串为null时返回null
	 */
	public String subString(String left, String right, String sourceStr) {
		// Null input returns null, so calls can be chained; e.g. left "<b>", right "</b>" on
		// "x<b>12</b>" yields "12".
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// The right marker is searched only after the end of the left one.
		int indexOfRight = sourceStr.indexOf(right, (indexOfLeft + left.length()));
		if (indexOfRight < 0) {
			return null;
		}

		String subString = sourceStr.substring((indexOfLeft + left.length()), indexOfRight);
		return subString;
	}

	/**
	 * 获取页面内容
	 */
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpResponse response;
		HttpEntity entity = null;
		String content = null;

		try {
			// On a request failure entity stays null and the method returns null.
			response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				// Buffering reads the body fully before it is decoded with the instance charset.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Aborting releases the connection so the shared client can run the next request.
		getMethod.abort();
		return content;
	}

	/**
	 * 抓取详细页面信息 返回为CompanyModel，出错时返回null
	 */
	public CompanyModel getDetailPage(String companyName) {
		// Both shop pages are fetched first; the contact block is required, and without it the
		// whole result is null.
		CompanyModel cm = new CompanyModel();

		try {
			String companyShow = "http://" + companyName + ".b2b.hc360.com/shop/show.html";
			String contentShow = getHttpContent(companyShow);

			String contactUsUrl = "http://" + companyName + ".b2b.hc360.com/shop/company.html";
			String contactUs = getHttpContent(contactUsUrl);

			String content = subString("联系我们column" + "box Begin", "box75 End", contactUs);
			if (content == null) {
				return null;
			}

			cm.setMemberType("未验证");
			// Labels are matched by their last characters, so each field is cut from the label up
			// to the next list-item end.
			String mobileNumber = subString("机：", "</li>", content);
			if (mobileNumber != null) {
				cm.setMobileNumber(mobileNumber);
			}
			cm.setContactName(subString("bluezzbold font14\" style=\"\" title=\"", "\"", content));
			cm.setContactPosition(subString("bluezz font14\" title=\"", "\"", content));
			cm.setFaxNumber(subString("真：", "</li>", content));
			cm.setAddress(subString("址：", "</li>", content));
			cm.setPostCode(removeTagString(subString("邮政编码：", "</li>", content)));
			cm.setTelNumber(subString("话：", "</li>", content)); // 公司电话
			cm.setWebSite1(subString("公司主页：<a href='", "'", content));

			// Each section below is first narrowed between two labels and then to a cell, and a
			// missing outer section gives null so the field stays unset.
			String infoBody = subString("公司介绍" + "column" + "box Begin", "公司介绍" + "column" + "box End", contentShow);
			String infoBodyContent = subString("txtb Begin", "txtb End", infoBody);
			if (infoBodyContent != null) {
				cm.setInfoBody(removeTagString(infoBodyContent));
			}

			String mainProduct = subString("主营产品或服务", "主营行业", contentShow);
			String mainProduct2 = subString("<td width=\"25%\">", "</td>", mainProduct);
			if (mainProduct2 != null) {
				cm.setMainProduct(mainProduct2);
			}

			String mainIndustry = subString("主营行业", "企业类型", contentShow);
			String mainIndustry2 = subString("<td width=\"32%\">", "</td>", mainIndustry);
			if (mainIndustry2 != null) {
				cm.setMainIndustry(mainIndustry2);
			}

			String businessType = subString("企业类型", "经营模式", contentShow);
			String businessType2 = subString("<td align=\"left\">", "</td>", businessType);
			if (businessType2 != null) {
				cm.setBusinessType(businessType2);
			}

			String businessMode = subString("经营模式", "注册地址", contentShow);
			String businessMode2 = subString("<td align=\"left\">", "</td>", businessMode);
			if (businessMode2 != null) {
				cm.setBusinessMode(businessMode2);
			}

			String representative = subString("负责人", "员工人数", contentShow);
			String representative2 = subString("<td align=\"left\">", "</td>", representative);
			if (representative2 != null) {
				cm.setRepresentative(representative2);
			}

			String registeredCapital = subString("注册资本", "主要客户群", contentShow);
			String registeredCapital2 = subString("<td>", "</td>", registeredCapital);
			if (registeredCapital2 != null) {
				cm.setRegisteredCapital(registeredCapital2);
			}

			String employeesNum = subString("员工人数", "年营业额", contentShow);
			String employeesNum2 = subString("<td>", "</td>", employeesNum);
			if (employeesNum2 != null) {
				cm.setEmployeesNum(employeesNum2);
			}

			String annualTurnover = subString("年营业额", "经营品牌", contentShow);
			String annualTurnover2 = subString("<td>", "</td>", annualTurnover);
			if (annualTurnover2 != null) {
				cm.setAnnualTurnover(annualTurnover2);
			}

			String customerGroups = subString("主要客户群", "主要市场", contentShow);
			String customerGroups2 = subString("<td align=\"left\">", "</td>", customerGroups);
			if (customerGroups2 != null) {
				cm.setCustomerGroups(customerGroups2);
			}

			String establishedAddress = subString("注册地址", "经营地址", contentShow);
			String establishedAddress2 = subString("<td align=\"left\">", "</td>", establishedAddress);
			if (establishedAddress2 != null) {
				cm.setEstablishedAddress(establishedAddress2);
			}

			String establishedDate = subString("公司成立时间", "负责人", contentShow);
			String establishedDate2 = subString("<td align=\"left\">", "</td>", establishedDate);
			if (establishedDate2 != null) {
				cm.setEstablishedDate(establishedDate2);
			}

			String brandName = subString("经营品牌", "注册资本", contentShow);
			String brandName2 = subString("<td>", "</td>", brandName);
			if (brandName2 != null) {
				cm.setBrandName(brandName2);
			}

			cm.setCompanyName(removeTagString(subString("blackbold font14\" >", "</span>", content)));

			// This timestamp is what the 30-day refresh check in doSearch compares against.
			cm.setLastUpdateTime(DateUtil.formatDateTime());

			cm.setInfoSource("慧聪360");
			cm.setStatus("未联系");

			return cm;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String replaceBlank(String str) {
		// The \s* alternative removes every whitespace run, including spaces inside text.
		String dest = str.replaceAll("\n|\r|\t|\\s*", "");
		return dest;
	}

	public String replaceQ(String str) {
		// Straight double quotes become “ so the text cannot end a quoted string.
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * 清掉某个字符串中的html标记
	 * 
	 * @param str 含html标记的字符串
	 * @return 去掉标记和空白后的字符串，str为null时返回null
	 */
	public String removeTagString(String str) {
		if (str == null) {
			return null;
		}
		// Entities such as &nbsp; go first, then tags, so "<b>a&nbsp;b</b>" becomes "ab".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		// Leftover brackets, slashes and parentheses from broken tags are stripped one by one.
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
