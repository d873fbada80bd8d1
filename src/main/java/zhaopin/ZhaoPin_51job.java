/*
 * Runs a keyword search against a job-search site on its own thread, walks the result pages and
 * turns each listing into a ZhaoPinModel. A listing's detail page is fetched when its id is not
 * yet stored, or when the stored copy is more than 30 days old. Each record goes to the current
 * task table and to companyInfo_ZhaoPin, and is then pushed to the embedded browser on the Swing
 * event thread. The static startIndex and isRunning fields are shared with the rest of the
 * program: startIndex sets where a run resumes and counts progress, and isRunning lets the loop be
 * stopped.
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

public class ZhaoPin_51job extends Thread {
	/**
	 * Decodes every page body in getHttpContent; it must match the site's encoding or the label
	 * searches in getDetailPage will not match.
	 */
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Count of listings processed so far; a non-zero value on entry resumes at page startIndex /
	 * 30 + 1.
	 */
	public static int startIndex = 0;
	/**
	 * Checked after each listing; when false, the scan ends after the current listing.
	 */
	public static boolean isRunning = false;

	@Override
	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			// The first request needs the search text as a GBK percent-encoded query value; if
			// encoding fails, the raw text is sent.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = "http://search.51job.com/jobsearch/search_result.php?fromJs=1&jobarea=000000%2C00&district=000000&funtype=0000&industrytype=00&issuedate=9&providesalary=99&keyword="
				+ searchStr
				+ "&keywordtype=2&curr_page=1&lang=c&stype=1&postchannel=0000&workyear=99&cotype=99&degreefrom=99&jobterm=01&lonlat=0%2C0&radius=-1&ord_field=0&list_type=0&fromType=14";
		String content1 = getHttpContent(searchUrl);
		// Takes the site's own keyword code from a list link in the first response; later page
		// URLs use this code instead of the encoded search text.
		String searchCode = subString("http://search.51job.com/list/000000%252C00,000000,0000,00,9,99,", ",2,1.html",
				content1);
		String totalResultContent = subString("pageloff.gif\" border=\"0\" /></td>", "<td><a", content1);
		String totalResultStr = subString("/", "</td>", totalResultContent);
		int totalResultNum = 0;
		try {
			// A missing or non-numeric total leaves totalResultNum at 0, so only page 1 is
			// requested.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// For example, 95 results give 95 / 10 + 1 = 10 pages; inside the loop this is
			// recomputed per 30-row page as (95 + 29) / 30 = 4.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			startPageNo = startIndex / 30 + 1;
		}
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://search.51job.com/jobsearch/search_result.php?fromJs=1&jobarea=000000%2C00&district=000000&funtype=0000&industrytype=00&issuedate=9&providesalary=99&keyword="
					+ searchCode
					+ "&keywordtype=2&curr_page="
					+ pageNo
					+ "&lang=c&stype=1&postchannel=0000&workyear=99&cotype=99&degreefrom=99&jobterm=01&lonlat=0%2C0&radius=-1&ord_field=0&list_type=0&fromType=14";
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			// A page without the result-list block yields null and is skipped, but the loop still
			// moves on to the next page number.
			String allInfoStr = subString("id=\"resultList\"", "id=\"quanxuan_bottom\"", content2);
			totalPageNum = (totalResultNum + 29) / 30; // 每页30条
			if ((totalResultNum / 30) > totalPageNum) {
				totalResultNum = totalPageNum * 30 - 30;
			}
			if (allInfoStr == null) {
				continue;
			}
			// Element 0 is the markup before the first row, so rows are read from index 1.
			String[] infos = allInfoStr.split("tr class=\"tr0\"");
			for (int i = 1; i < infos.length; i++) {
				String jobId = subString("name=\"selectJobid", "\"", infos[i]);
				// Looks up a stored record by the job id.
				List cms = Dao.queryCompanyByName(jobId);
				ZhaoPinModel cm;
				if (cms.size() == 0) {
					cm = getDetailPage(jobId);
					if (cm != null) {
						Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
						// A new record is written both to this task's table and to the shared
						// companyInfo_ZhaoPin table.
						Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
					}
				} else {
					cm = (ZhaoPinModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					// 30L forces long arithmetic; 30 days is 2,592,000,000 ms, which overflows
					// int.
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 60 * 60 * 1000) {
						ZhaoPinModel fresh = getDetailPage(jobId);
						if (fresh != null) {
							cm = fresh;
						}
						// The stale stored copy is deleted and written again. It is refreshed when
						// the detail fetch succeeded, otherwise the old data is kept.
						Dao.delete("delete from companyInfo_ZhaoPin where id=" + cm.getId());
						Dao.insertCompanyInfo_ZhaoPin(cm, "companyInfo_ZhaoPin");
					}
					Dao.insertCompanyInfo_ZhaoPin(cm, MainFrame.taskTableName);
				}
				startIndex++;
				// Saves the total and the finished count so a later run can resume from
				// startIndex.
				Dao.update("update searchTask set totalNum='" + totalResultNum +"'," +"finishedNum='" + startIndex + "' where tableName='" + MainFrame.taskTableName + "'");
				List list = new ArrayList();
				list.add(cm);
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				// The runnable reads startIndex when it runs, not now, so the count it shows may
				// already be higher.
				final int totalNum = totalResultNum;
				if (cm != null) {
					// Browser calls go through invokeLater so they run on the Swing event thread,
					// not on this worker thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							System.out.println(jsonArray2.toString());
							MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
							// escape single quotes so scraped data cannot break out of the JS string literal
							MainFrame.jwb.executeJavascript("addData('{\"d\":" + jsonArray2.toString().replace("'", "\\'") + "}')");

						}
					});
				}

				if (isRunning == false) {
					break;
				}
			}

			if (isRunning == false) {
				break;
			}
		}

		// Shown whether the scan finished or was stopped.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});

	}

	/**
	 * Returns the text between the first left and the next right after it, or null if the source
	 * or either marker is missing. For example, left "a[", right "]" and source "xa[12]y" give
	 * "12".
	 */
	public String subString(String left, String right, String sourceStr) {

		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left); // act as leftBracket's index value
		if (indexOfLeft < 0) {
			return null;
		}

		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length()); // act as rightBracket's index value
		if (indexOfRight < 0) {
			return null;
		}

		return sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
	}

	/**
	 * Returns the body decoded with charset, or null when the request fails or there is no entity;
	 * errors are printed and not rethrown.
	 */
	public String getHttpContent(String url) {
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
				// Buffering reads the whole body before it is converted to a string.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Aborting frees the connection held by this request so the shared httpClient can run the
		// next one.
		getMethod.abort();

		return content;
	}

	/**
	 * Returns null when the job block is absent or any step throws. Otherwise each field is set
	 * only if its label is found, so absent labels leave that field unset.
	 */
	public ZhaoPinModel getDetailPage(String jobId) {
		ZhaoPinModel cm = new ZhaoPinModel();
		try {
			String contactUsUrl = "http://search.51job.com/job/" + jobId + ",c.html";
			String contactUs = getHttpContent(contactUsUrl);

			// All later searches are limited to this block, so labels elsewhere on the page cannot
			// match.
			String content = subString("class=\"s_txt_jobs\"", "id=\"announcementbody\"", contactUs);
			if (content == null) {
				return null;
			}

			String companyName = subString(",000000,10,1.html\">", "</a>", content);
			if (companyName != null)
				cm.setCompanyName(SearchBaseCode.removeTagString(companyName));

			String businessMode = subString("公司行业：</strong>", "<br>", content);
			if (businessMode != null)
				cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));

			String businessType = subString("公司性质：</strong>", "<br>", content);
			if (businessType != null)
				cm.setBusinessType(SearchBaseCode.removeTagString(businessType));

			String employeesNum = subString("公司规模：</strong>", "</td>", content);
			if (employeesNum != null)
				cm.setEmployeesNum(SearchBaseCode.removeTagString(employeesNum));

			String publishDate = subString("发布日期：</td><td class=\"txt_2\">", "</td>", content);
			if (publishDate != null)
				cm.setPublishDate(SearchBaseCode.removeTagString(publishDate));

			String workLocation = subString("工作地点：</td><td class=\"txt_2\">", "</td>", content);
			if (workLocation != null)
				cm.setWorkLocation(SearchBaseCode.removeTagString(workLocation));

			String recruitmentNumber = subString("招聘人数：</td><td class=\"txt_2\">", "</td>", content);
			if (recruitmentNumber != null)
				cm.setRecruitmentNumber(SearchBaseCode.removeTagString(recruitmentNumber));

			String jobexperience = subString("工作年限：</td><td class=\"txt_2\">", "</td>", content);
			if (jobexperience != null)
				cm.setJobexperience(SearchBaseCode.removeTagString(jobexperience));

			String languageRequirements = subString("语言要求：</td><td class=\"txt_2\">", "</td>", content);
			if (languageRequirements != null)
				cm.setLanguageRequirements(SearchBaseCode.removeTagString(languageRequirements));

			// Only the tail of the label is matched; the first occurrence in the block wins. The
			// same holds for the contact-person and address lookups below.
			String minDegree = subString("历：</td><td class=\"txt_2\">", "</td>", content);
			if (minDegree != null)
				cm.setMinDegree(SearchBaseCode.removeTagString(minDegree));

			String positionCategory = subString("职位职能:</strong>", "</td>", content);
			if (positionCategory != null)
				cm.setPositionCategory(SearchBaseCode.removeTagString(positionCategory));

			String positionDetail = subString("职位描述:</strong>", "</td>", content);
			if (positionDetail != null)
				cm.setPositionDetail(SearchBaseCode.removeTagString(positionDetail));

			String infoBody = subString("<p class=\"txt_font\">", "</p>", content);
			if (infoBody != null)
				cm.setInfoBody(SearchBaseCode.removeTagString(infoBody));

			String webSite1 = subString("公司网站：<a href=\"", "\"", content);
			// Kept as the raw href value, without tag stripping.
			if (webSite1 != null)
				cm.setWebSite1(webSite1);

			String contactName = subString("人：", "</p>", content);
			if (contactName != null)
				cm.setContactName(SearchBaseCode.removeTagString(contactName));

			String address = subString("址：", "<br>", content);
			if (address != null)
				cm.setAddress(SearchBaseCode.removeTagString(address));

			String postCode = subString("邮政编码：", "</p>", content);
			if (postCode != null)
				cm.setPostCode(SearchBaseCode.removeTagString(postCode));

			// This timestamp is what doSearch compares against the 30-day limit on later runs.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			cm.setInfoSource("前程无忧");
			cm.setStatus("未联系");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return cm;
	}

	// 过滤空格
	public static String replaceBlank(String str) {
		// The \s* branch removes all whitespace, not only line breaks and tabs; for example "a
		// b\n" becomes "ab".
		return str.replaceAll("\n|\r|\t|\\s*", "");
	}

	// 过滤双引号
	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	// 过滤HTML标签
	public String removeTagString(String str) {
		// Drops entities such as &nbsp; and then whole tags; the next step removes any stray "(",
		// "/", ">", ")" or "<", and straight double quotes then become “ before whitespace is
		// stripped.
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}
}
