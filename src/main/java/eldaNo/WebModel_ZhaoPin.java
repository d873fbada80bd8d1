/*
 * Scrapes job postings from two recruitment sites into ZhaoPinModel records. Each method fetches
 * one posting page by job id, narrows it to a main block between two markers, and fills the model
 * field by field. A field stays unset when its markers are not found, and nearly every value is
 * stripped of tags. The 51job parser reads most values from a label followed directly by its
 * value. The zhilian parser first cuts from a label to the next marker, usually the following dt,
 * and then takes the dd inside that slice. A missing main block or any exception yields null.
 */
package eldaNo;

import dao.ZhaoPinModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_ZhaoPin {
	/**
	 * The job id is placed as-is before the ,c.html suffix. No publish date is passed in because
	 * this page supplies its own.
	 */
	public static ZhaoPinModel getDetailPage_51job(String jobId) {
		ZhaoPinModel cm = new ZhaoPinModel();
		try {
			String contactUsUrl = "http://search.51job.com/job/" + jobId + ",c.html";
			String contactUs = SearchBaseCode.getHttpContent(contactUsUrl);
			String content = SearchBaseCode.subString("class=\"s_txt_jobs\"",
					"id=\"announcementbody\"", contactUs);
			if (content == null) return null; // 详细页取不到就不抓它
			// The marker is the tail of the company link's href plus its closing quote and
			// bracket, so the slice is the link text up to </a>.
			String companyName = SearchBaseCode.subString(",000000,10,1.html\">", "</a>",
					content);
			if (companyName != null) {
				cm.setCompanyName(SearchBaseCode
						.removeTagString(companyName));
			}
			
			// Industry and company type end at a br tag, while company size ends at the table cell
			// close.
			String businessMode = SearchBaseCode.subString("公司行业：</strong>", "<br>",
					content);
			if (businessMode != null) {
				cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			}
			
			String businessType = SearchBaseCode.subString("公司性质：</strong>", "<br>",
					content);
			if (businessType != null) {
				cm.setBusinessType(SearchBaseCode.removeTagString(businessType));
			}

			String employeesNum = SearchBaseCode.subString("公司规模：</strong>", "</td>",
					content);
			if (employeesNum != null) {
				cm.setEmployeesNum(SearchBaseCode
						.removeTagString(employeesNum));
			}

			// These details sit in two-cell table rows. Each marker spans the label cell's close
			// and the value cell's opening, so only the value cell's text is captured.
			String publishDate = SearchBaseCode.subString("发布日期：</td><td class=\"txt_2\">", "</td>",
					content);
			if (publishDate != null) {
				cm.setPublishDate(SearchBaseCode
						.removeTagString(publishDate));
			}

			String workLocation = SearchBaseCode.subString("工作地点：</td><td class=\"txt_2\">", "</td>",
					content);
			if (workLocation != null) {
				cm.setWorkLocation(SearchBaseCode
						.removeTagString(workLocation));
			}

			String recruitmentNumber = SearchBaseCode.subString("招聘人数：</td><td class=\"txt_2\">", "</td>",
					content);
			if (recruitmentNumber != null) {
				cm.setRecruitmentNumber(SearchBaseCode
						.removeTagString(recruitmentNumber));
			}

			String jobexperience = SearchBaseCode.subString("工作年限：</td><td class=\"txt_2\">", "</td>",
					content);
			if (jobexperience != null) {
				cm.setJobexperience(SearchBaseCode
						.removeTagString(jobexperience));
			}

			String languageRequirements = SearchBaseCode.subString("语言要求：</td><td class=\"txt_2\">", "</td>",
					content);
			if (languageRequirements != null) {
				cm.setLanguageRequirements(SearchBaseCode.removeTagString(languageRequirements));
			}
			
			// The marker here is just one character plus a colon, so it matches the first text in
			// the block ending that way, whatever the label.
			String minDegree = SearchBaseCode.subString("历：</td><td class=\"txt_2\">", "</td>",
					content);
			if (minDegree != null) {
				cm.setMinDegree(SearchBaseCode
						.removeTagString(minDegree));
			}

			// These two labels use an ASCII colon, unlike the full-width colons above, and must
			// match the page exactly.
			String positionCategory = SearchBaseCode.subString("职位职能:</strong>", "</td>",
					content);
			if (positionCategory != null) {
				cm.setPositionCategory(SearchBaseCode
						.removeTagString(positionCategory));
			}
			
			String positionDetail = SearchBaseCode.subString("职位描述:</strong>", "</td>",
					content);
			if (positionDetail != null) {
				cm.setPositionDetail(SearchBaseCode
						.removeTagString(positionDetail));
			}
			
			String infoBody = SearchBaseCode.subString("<p class=\"txt_font\">", "</p>", content);
			if (infoBody != null) {
				cm.setInfoBody(SearchBaseCode
						.removeTagString(infoBody));
			}
			
			// Only the link's href is kept, stored without tag removal.
			String webSite1 = SearchBaseCode.subString("公司网站：<a href=\"", "\"", content);
			if (webSite1 != null) {
				cm.setWebSite1(webSite1);
			}

			// Like the contact and address markers below, this is a short label tail, so it
			// matches any earlier text ending the same way.
			String contactName = SearchBaseCode.subString("人：", "</p>",
					content);
			if (contactName != null) {
				cm.setContactName(SearchBaseCode.removeTagString(contactName));
			}

			String address = SearchBaseCode.subString("址：",
					"<br>", content);
			if (address != null) {
				cm.setAddress(SearchBaseCode.removeTagString(address));
			}

			String postCode = SearchBaseCode.subString("邮政编码：",
					"</p>", content);
			if (postCode != null) {
				cm.setPostCode(SearchBaseCode.removeTagString(postCode));
			}
			
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			
			cm.setInfoSource("前程无忧");
			cm.setStatus("未联系");

			return cm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * publishDate comes from the caller and only has tags removed; null leaves the field unset.
	 */
	public static ZhaoPinModel getDetailPage_zhilian(String jobId, String publishDate) {
		ZhaoPinModel cm = new ZhaoPinModel();
		try {
			String contactUsUrl = "http://jobs.zhaopin.com/" + jobId + ".htm";
			String contactUs = SearchBaseCode.getHttpContent(contactUsUrl);
			String content = SearchBaseCode.subString("class=\"main3\"",
					"name=\"PositionForm\"", contactUs);
			if (content == null) return null; // 详细页取不到就不抓它
			// Two-step pattern. The first slice runs from the label to the next dt, so any dd
			// found inside belongs to this label. For example, a block reading
			// 公司名称</dt><dd><b>X</b></dd><dt> yields a second slice of <b>X</b>, and
			// removeTagString leaves X.
			String companyName = SearchBaseCode.subString("公司名称", "<dt>",
					content);
			String companyName2 = SearchBaseCode.subString("<dd>", "</dd>",
					companyName);
			if (companyName2 != null) {
				cm.setCompanyName(SearchBaseCode
						.removeTagString(companyName2));
			}
			
			String businessType = SearchBaseCode.subString("公司性质", "<dt>",
					content);
			String businessType2 = SearchBaseCode.subString("<dd>", "</dd>",
					businessType);
			if (businessType2 != null) {
				cm.setBusinessType(SearchBaseCode.removeTagString(businessType2));
			}

			// Industry ends at the clearfix class rather than a dt, so its slice stops at that
			// element.
			String businessMode = SearchBaseCode.subString("公司行业", "class=\"clearfix\"",
					content);
			String businessMode2 = SearchBaseCode.subString("<dd>", "</dd>",
					businessMode);
			if (businessMode2 != null) {
				cm.setBusinessMode(SearchBaseCode
						.removeTagString(businessMode2));
			}

			String jobexperience = SearchBaseCode.subString("工作经验", "<dt>",
					content);
			String jobexperience2 = SearchBaseCode.subString("<dd>", "</dd>",
					jobexperience);
			if (jobexperience2 != null) {
				cm.setJobexperience(SearchBaseCode.removeTagString(jobexperience2));
			}

			String minDegree = SearchBaseCode.subString("最低学历", "<dt>",
					content);
			String minDegree2 = SearchBaseCode.subString("<dd>", "</dd>",
					minDegree);
			if (minDegree2 != null) {
				cm.setMinDegree(SearchBaseCode.removeTagString(minDegree2));
			}

			String manageExperience = SearchBaseCode.subString("管理经验", "<dt>",
					content);
			String manageExperience2 = SearchBaseCode.subString("<dd>", "</dd>",
					manageExperience);
			if (manageExperience2 != null) {
				cm.setManageExperience(SearchBaseCode.removeTagString(manageExperience2));
			}

			String jobMode = SearchBaseCode.subString("工作性质", "<dt>",
					content);
			String jobMode2 = SearchBaseCode.subString("<dd>", "</dd>",
					jobMode);
			if (jobMode2 != null) {
				cm.setJobMode(SearchBaseCode.removeTagString(jobMode2));
			}

			String recruitmentNumber = SearchBaseCode.subString("招聘人数", "<dt>",
					content);
			String recruitmentNumber2 = SearchBaseCode.subString("<dd>", "</dd>",
					recruitmentNumber);
			if (recruitmentNumber2 != null) {
				cm.setRecruitmentNumber(SearchBaseCode.removeTagString(recruitmentNumber2));
			}

			// The end marker omits the closing bracket, so it also matches a dt tag that carries
			// attributes.
			String positionCategory = SearchBaseCode.subString("职位类别", "<dt",
					content);
			String positionCategory2 = SearchBaseCode.subString("<dd>", "</dd>",
					positionCategory);
			if (positionCategory2 != null) {
				cm.setPositionCategory(SearchBaseCode.removeTagString(positionCategory2));
			}

			// For the work location, the slice ends at the closing dd, and the city is taken from
			// the span with id positionCityCon inside it.
			String workLocation = SearchBaseCode.subString("工作地点", "</dd>",
					content);
			String workLocation2 = SearchBaseCode.subString("id=\"positionCityCon\">", "</span>",
					workLocation);
			if (workLocation2 != null) {
				cm.setWorkLocation(SearchBaseCode.removeTagString(workLocation2));
			}

			// The description lies between two cut markers, the end one including a trailing
			// space. The value is then taken from the first DIV inside that range.
			String positionDetail = SearchBaseCode.subString("SWSStringCutStart",
					"SWSStringCutEnd ", content);
			String positionDetail2 = SearchBaseCode.subString("<DIV",
					"</DIV>", positionDetail);
			if (positionDetail2 != null) {
				// After tag removal, a literal style attribute text written with full-width quotes
				// is dropped from the description.
				cm.setPositionDetail(SearchBaseCode
						.removeTagString(positionDetail2).replace("style=“FONT-SIZE:12px“", ""));
			}

			// Company size uses a label-and-span layout here rather than the dt/dd pairs above.
			String employeesNum = SearchBaseCode.subString(
					"公司规模：<span>", "</span>", content);
			if (employeesNum != null) {
				cm.setEmployeesNum(SearchBaseCode
						.removeTagString(employeesNum));
			}
			
			if (publishDate != null) {
				cm.setPublishDate(SearchBaseCode
						.removeTagString(publishDate));
			}

			// The company introduction is cut from its HTML comment marker to the table end, then
			// narrowed to start at a br followed by a tag and end at the cell close. The same
			// leftover style text is removed as for the description.
			String infoBody = SearchBaseCode.subString("<!--公司介绍-->", "</table>",
					content);
			String infoBody2 = SearchBaseCode.subString("<br /><", "</td>",
					infoBody);
			if (infoBody2 != null) {
				cm.setInfoBody(SearchBaseCode.removeTagString(infoBody2).replace("style=“FONT-SIZE:12px“", ""));
			}
			
			// Unlike the 51job parser, the website here is the label's visible text with tags
			// removed, not an href.
			String webSite1 = SearchBaseCode.subString("公司主页：", "</DIV>",
					content);
			if (webSite1 != null) {
				cm.setWebSite1(SearchBaseCode.removeTagString(webSite1));
			}

			String contactName = SearchBaseCode.subString("人：", "</p>",
					content);
			if (contactName != null) {
				cm.setContactName(SearchBaseCode.removeTagString(contactName));
			}

			String address = SearchBaseCode.subString("公司地址：", "</DIV>",
					content);
			if (address != null) {
				cm.setAddress(SearchBaseCode.removeTagString(address));
			}

			String postCode = SearchBaseCode.subString("邮政编码：",
					"</p>", content);
			if (postCode != null) {
				cm.setPostCode(SearchBaseCode.removeTagString(postCode));
			}

			// The fax marker is only the label's last character and colon, so it matches the first
			// such text in the block.
			String faxNumber = SearchBaseCode.subString("真：", "</DIV>",
					content);
			if (faxNumber != null) {
				cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}

			String telNumber = SearchBaseCode.subString("联系电话：", "</DIV>",
					content);
			if (telNumber != null) {
				cm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}

			// Timestamp of this scrape; no source URL is stored on job records.
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			
			cm.setInfoSource("智联招聘");
			cm.setStatus("未联系");

			return cm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
