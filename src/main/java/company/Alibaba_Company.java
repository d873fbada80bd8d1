/*
 * Crawls the Alibaba China company search for a fixed keyword and stores each listed company's
 * contact and profile details through Dao. run delegates to doSearch, which resumes from the
 * finishedNum saved in the searchTask row and fetches listing pages with getHttpContent. It cuts
 * fields out of the HTML with subString and calls getDetailPage for companies that are new or
 * whose record is over 30 days old. Progress is written back after each company, and the static
 * isRunning flag is checked after each company to end the loop; main sets the flag and stopSearch
 * clears it.
 */
package company;

import dao.CompanyModel;
import dao.Dao;
import dao.TaskModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mainpanel.util.PropertiesReader;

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

public class Alibaba_Company extends Thread {

	/**
	 * Charset used to decode every response body in getHttpContent; the search keyword is
	 * URL-encoded separately as GBK.
	 */
	private String charset = "gb2312";
	/**
	 * One client reused for every request this instance makes.
	 */
	public HttpClient httpClient = new DefaultHttpClient();	
	/**
	 * Count of companies processed so far, loaded from the task's finishedNum and used to pick the
	 * page to resume on; static, so all instances share it.
	 */
	public static int startIndex = 0;
	/**
	 * If this is false when doSearch starts, only the first company of the first page is handled
	 * before both loops break.
	 */
	public static boolean isRunning = false;
	/**
	 * Only the first task returned is used.
	 */
	public List taskList;
	TaskModel tm;
	/**
	 * Identifies the searchTask row whose progress columns are updated after each company.
	 */
	String tableName;
	/**
	 * Database id of the company currently being handled, reread for each company.
	 */
	int id;

	@Override
	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = "有限公司";
		// An existing company task means a restart, so its saved progress and table name are
		// reused.
		taskList = Dao.queryTask("公司");
		if (taskList.size() > 0) {
			tm = (TaskModel) taskList.get(0);
			if (tm.getFinishedNum() != null) {
				startIndex = Integer.parseInt(tm.getFinishedNum());
			}
			tableName = tm.getTableName();
		} else {
			// With no task yet, a new one is inserted and the returned table name is used.
			tableName = Dao.insertTaskInfo(searchStr, "公司", "");// 如果没有搜索任务，开始搜索
		}
		try {
			// If GBK encoding fails, the raw keyword goes into the URL.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = "http://search.china.alibaba.com/company/company_search.htm?keywords=" + searchStr + "&n=y";
		String content1 = getHttpContent(searchUrl);
		// searchCode and pageId from the first result page are needed to build the paged listing
		// URLs below.
		String searchCode = subString("http://search.china.alibaba.com/company/-", ".html", content1);
		String pageId = subString("dmtrack_pageid='", "';", content1);
		
		String totalResultStr = subString("<em id=\"route_total\">", "</em>",content1);
		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page estimate uses 10 per page: 95 results give 10 pages. A missing or unparsable
		// total stays 0, giving one page, and each listing page later overwrites the estimate.
		int totalPageNum = 1;
		if(totalResultNum!=0){
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			// Resuming uses 20 per page, matching pageSize=20: startIndex 45 gives page 3 (items
			// 41 to 60), so items 41 to 45 are visited again.
			startPageNo = startIndex / 20 + 1;
		}
		System.out.println("总页数："+totalPageNum+"总条数："+totalResultNum);
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://search.china.alibaba.com/company/-" + searchCode + ".html?pageId=" + pageId
					+ "&pageModule=smallMapResultList&pageSize=20&biztype=0&beginPage=" + pageNo;
			System.out.println("firstPageUrl = "+firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			
			// A missing data block ends the crawl; this covers a failed fetch too, because
			// subString returns null for null content.
			String allInfoStr = subString("company_smallmap_result.push", "maptraceParam", content2);
			if (allInfoStr == null) {
				break;
			}
			// The page count shown on the listing replaces the estimate as the loop bound; if it
			// is missing, the parse fails and the previous value is kept.
			String totalPageStr = subString("Page-total\">共", "页", content2);
			try {
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Element 0 is the text before the first record, so the loop starts at 1.
			String[] infos = allInfoStr.split("englishIndex");
			for (int i = 1; i < infos.length; i++) {
				String companyName = subString("name:\"", "\",", infos[i]);
				String memberId = subString("memberId:\"", "\",", infos[i]);
				String loginId = subString("loginId:\"", "\",", infos[i]);
				// A member is treated as verified unless this listing page links to either of its
				// ordinary detail URLs.
				String isAthena = "YES";
				if (content2.contains("http://china.alibaba.com/company/detail/intro/" + memberId)) { // 阿里公司，没有进行实名认证
					isAthena = "NO";
				}
				if (content2.contains("http://china.alibaba.com/company/detail/" + memberId)) { // 普通阿里公司
					isAthena = "NO";
				}
				System.out.println(companyName + "   " + memberId + "   " + loginId + "    " + isAthena);
				
				// Whether the name is already stored decides between first insert and possible
				// refresh.
				List cms = Dao.queryCompany_AliByName(companyName);
				
				// A record holding only the name and ids is inserted first, so the lookup below
				// can find an id for the detail update.
				CompanyModel insertcm = insertCompanyId(companyName, memberId, loginId);
				if (cms.size() == 0) {//数据库不存在才插入
					Dao.insertCompanyInfo(insertcm, "companyInfo_Ali");
				}
				
				// The id is read back by name; the update and the refresh delete both use it.
				id = Integer.parseInt(Dao.queryCompanyById(companyName));
				if (cms.size() == 0) {//如果数据库不存在，则开始解析，并插入数据库
					CompanyModel cm = getDetailPage(companyName, memberId, loginId, isAthena);					
					if(cm!=null){//如果解析出错，cm就会为空，不更新数据库					
						Dao.updateCompanyInfo(cm, "companyInfo_Ali",id);
					}					
				} else {//如果数据库存在，则检查更新时间成不成熟
					CompanyModel cm = (CompanyModel) cms.get(0);
					if ((cm.getLastUpdateTime()!=null)&&(!cm.getLastUpdateTime().equals(""))) {//判断是否有更新时间					
						Date lastUpdate=DateUtil.parseDateTime(cm.getLastUpdateTime());
						// 2592000000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days.
						if (new Date().getTime()-lastUpdate.getTime() > 2592000000L ){//30天在这里,转化为毫秒，到期则重新解析
							CompanyModel freshcm = getDetailPage(companyName, memberId, loginId, isAthena);
							if (freshcm != null) {
								// The refresh deletes the old row and inserts a new one; if
								// scraping returns null, the old row stays.
								Dao.delete("delete from companyInfo_Ali where id="+id);
								Dao.insertCompanyInfo(freshcm, "companyInfo_Ali");
							}
						}
					}					
				}								
				startIndex ++;				
				// Saving progress after every company lets a restart resume near this point.
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='"+ startIndex + "',productType='阿里巴巴' where tableName='" + tableName + "'");
				if (!isRunning) {
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}
	}

	/**
	 * Returns the text between the first occurrence of left and the next right after it, or null
	 * if the source or either marker is missing; subString("<em>", "</em>", "a<em>12</em>") gives
	 * "12".
	 */
	public String subString(String left, String right, String sourceStr) {
		String subString;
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
		subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * Any failure is printed, not thrown, and yields null. The body is buffered before decoding,
	 * and the request is aborted afterwards to release the connection.
	 */
	public String getHttpContent(String url) {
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
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getMethod.abort();
		return content;
	}

	/**
	 * Builds a record with only the name and two ids set.
	 */
	public CompanyModel insertCompanyId(String companyName, String memberId, String loginId) {
		CompanyModel cm = new CompanyModel();
		cm.setCompanyName(companyName);
		cm.setMemberId(memberId);
		cm.setLoginId(loginId);
		return cm;
	}

	/**
	 * Verified members are read from pages on their own subdomain; others are read from a contact
	 * page, a JSONP member card and an intro page. Any exception, including a missing marker
	 * turning into a null dereference, makes the method return null, so the caller leaves the
	 * database as it is.
	 */
	public CompanyModel getDetailPage(String companyName, String memberId, String loginId, String isAthena) {
		CompanyModel cm = new CompanyModel();
		try {
			String contactUrl = "";
			String companyprofileUrl = "";
			String bizreflistUrl = "";
			if (isAthena.equals("YES")) {
				contactUrl = "http://" + memberId	+ ".cn.alibaba.com/athena/contact/" + memberId + ".html";// 联系页面
				companyprofileUrl = "http://" + memberId + ".cn.alibaba.com/athena/companyprofile/" + memberId + ".html";
				bizreflistUrl = "http://" + memberId + ".cn.alibaba.com/athena/bizreflist/" + memberId + ".html";
				cm.setMemberType("已验证");
				// Waits SearchTimeOut milliseconds before the contact fetch and retries once after
				// another pause; if both attempts fail, the method returns null.
				Thread.sleep(Integer.parseInt(PropertiesReader.getProperty("SearchTimeOut")));
				String content1 = getHttpContent(contactUrl);
				if (content1 == null) {
					Thread.sleep(Integer.parseInt(PropertiesReader.getProperty("SearchTimeOut")));
					content1 = getHttpContent(contactUrl);
					if (content1 == null) {
						return null;
					}

				}
				String membername = subString("class=\"membername\" target=\"_blank\">", "<a", content1);
				// The contact name is the text before the first "<" in the member block.
				cm.setContactName(membername.substring(0, membername.indexOf("<")));
				// Sex is the text between ">" and an ASCII "(", falling back to the full-width
				// bracket; position uses the same pairs in the same order.
				String contactSex = subString(">", "(", membername);
				if (contactSex != null) {
					cm.setContactSex(contactSex.trim());
				} else {
					contactSex = subString(">", "（", membername);
					if (contactSex != null) {
						cm.setContactSex(removeTagString(contactSex.trim()));
					}
				}
				String contactPosition = subString("(", ")", membername);
				if (contactPosition != null) {
					cm.setContactPosition(contactPosition.trim());
				} else {
					contactPosition = subString("（", "）", membername);
					if (contactPosition != null) {
						cm.setContactPosition(removeTagString(contactPosition.trim()));
					}
				}
				String telNumber = subString("话：</dt>", "</dd>", content1);
				// Adding 4 (the length of "<dd>") skips the tag, leaving the number.
				cm.setTelNumber(telNumber.substring(telNumber.indexOf("<dd>") + 4));
				String mobileNumber = subString("<title>", "</title>", content1);
				String mobileNumber2 = subString("移动电话：</dt>", "</dl>", content1); //为了寻找移动电话而存在
				if (mobileNumber != null) {
					String[] titleSplits = mobileNumber.split(" ");
					// With more than three space-separated title parts, the third part is taken.
					// It is swapped for the part after "-" in the first part when it is empty and
					// that text has at least 11 characters and no "/" past index 0. Otherwise it
					// is replaced by the mobile-phone block whenever that block exists.
					if (titleSplits.length > 3) {
						String[] titleSplits2 = titleSplits[0].split("-");
						mobileNumber = titleSplits[2];
						if (mobileNumber.equals("")
								&& titleSplits2[1].length() >= 11
								&& titleSplits2[1].indexOf("/") < 1) {
							mobileNumber = titleSplits2[1];
						}else if(mobileNumber2 !=null){
							mobileNumber = subString("<dd>", "</dd>",
									mobileNumber2);
							if (mobileNumber != null) { 
								mobileNumber = removeTagString(mobileNumber);
							}
						}
					} else {
						// With three or fewer parts, the text between 联系方式： and 、 is used when
						// that label appears after position 0.
						if (mobileNumber.indexOf("联系方式：") > 0) {
							mobileNumber = subString("联系方式：", "、", mobileNumber);
						}else if(mobileNumber2 !=null){
							mobileNumber = subString("<dd>", "</dd>",
									mobileNumber2);
							if (mobileNumber != null) {
								mobileNumber = removeTagString(mobileNumber);
							}
						}
					}
					if (mobileNumber != null) {
						String mobileNumber3 = mobileNumber.replace("登录后可见",		"");
						// After removing the placeholder, only a value exactly equal to the
						// spelling 登陆后可见 is dropped; an empty leftover is still stored.
						if ((!mobileNumber3.equals("登录后可见")) && (!mobileNumber3.equals("登陆后可见"))) {
							cm.setMobileNumber(mobileNumber3);
						}
					}
				}
				String faxNumber = subString("真：</dt>", "</dd>", content1);
				if (faxNumber != null) {
					cm.setFaxNumber(removeTagString(faxNumber));
				}
				String address = subString("址：</dt>", "</dd>", content1);
				if (address != null) {
					cm.setAddress(removeTagString(address));
				}
				String postCode = subString("编：</dt>", "</dd>", content1);
				if (postCode != null) {
					cm.setPostCode(removeTagString(postCode));
				}
				String webSite1 = subString("class=\"outsite\" target=\"_blank\">", "</a>", content1);
				if (webSite1 != null) {
					cm.setWebSite1(removeTagString(webSite1));
				}
				String webSite2 = subString("class=\"subdomain\" target=\"_blank\">", "</a>", content1);
				if (webSite2 != null) {
					cm.setWebSite2(webSite2);
				}

				// The profile page is fetched with no pause, and a failed fetch discards the whole
				// record.
				String content2 = getHttpContent(companyprofileUrl);
				if (content2 == null) {
					return null;
				}
				String mainProduct = subString("主营产品或服务：</a></td>", "</td>", content2);
				if (mainProduct != null) {
					cm.setMainProduct(removeTagString(mainProduct));
				}
				String mainIndustry = subString("主营行业：</a></td>", "</td>", content2);
				if (mainIndustry != null) {
					cm.setMainIndustry(removeTagString(mainIndustry));
				}
				String businessMode = subString("经营模式：</td>", "</td>", content2);
				if (businessMode != null) {
					cm.setBusinessMode(removeTagString(businessMode));
				}
				String registeredCapital = subString("注册资本：</td>", "</td>", content2);
				if (registeredCapital != null) {
					cm.setRegisteredCapital(removeTagString(registeredCapital));
				}
				String establishedDate = subString("公司成立时间：</td>", "</td>", content2);
				if (establishedDate != null) {
					cm.setEstablishedDate(removeTagString(establishedDate));
				}
				String establishedAddress = subString("公司注册地： </td>", "</td>", content2);
				if (establishedAddress != null) {
					cm.setEstablishedAddress(removeTagString(establishedAddress));
				}
				String businessType = subString("企业类型：</td>", "</td>", content2);
				if (businessType != null) {
					cm.setBusinessType(removeTagString(businessType));
				}
				String representative = subString("<td>法定代表人： </td>", "</td>", content2);
				if (representative != null) {
					cm.setRepresentative(removeTagString(representative));
				}
				String employeesNum = subString("员工人数：</td>", "</td>", content2);
				if (employeesNum != null) {
					cm.setEmployeesNum(removeTagString(employeesNum));
				}
				String annualTurnover = subString("年营业额：</td>", "</td>", content2);
				if (annualTurnover != null) {
					cm.setAnnualTurnover(removeTagString(annualTurnover));
				}
				String brandName = subString("品牌名称：</td>", "</td>", content2);
				if (brandName != null) {
					cm.setBrandName(removeTagString(brandName));
				}
				String customerGroups = subString("主要客户群体：</td>", "</td>", content2);
				if (customerGroups != null) {
					cm.setCustomerGroups(removeTagString(customerGroups));
				}
				String infoBodyPart = subString("<div class=\"info-body\"", "</p>", content2);
				if (infoBodyPart != null) {
					// Restoring the cut-off prefix gives removeTagString a whole opening tag to
					// strip, so its attributes do not leak into the text.
					String infoBody = "<div class=\"info-body\"" + infoBodyPart;
					cm.setInfoBody(removeTagString(infoBody));
				}
			} else {
				contactUrl = "http://china.alibaba.com/company/detail/contact/" + memberId + ".html";
				String contactUrl1 = "http://china.alibaba.com/member/ajax/memberCardJson.htm?callback=jQuery1640854023241217776_1329356956531&loginId="
						+ loginId;
				companyprofileUrl = "http://china.alibaba.com/company/detail/intro/" + memberId + ".html";
				cm.setMemberType("未验证");
				String content = getHttpContent(contactUrl);
				// A null contact page just leaves the mobile number unset.
				String mobileNumber = subString("移动电话:", "传真", content);
				if (mobileNumber != null) {
					String mobileNumber2 = removeTagString(mobileNumber.replace("登录后可见", ""));
					if ((!mobileNumber2.equals("登录后可见"))
							&& (!mobileNumber2.equals("登陆后可见"))) {
						cm.setMobileNumber(mobileNumber2);
					}
				}
				// The JSONP reply is cut from after the first "(" up to its last character, so
				// "cb({...})" becomes "{...}"; a null reply throws and ends in the catch.
				String content1 = getHttpContent(contactUrl1).trim();
				// 去掉 JSONP 回调的包裹，只保留 JSON 内容
				content1 = content1.substring(content1.indexOf("(") + 1,
						content1.length() - 1);
				// Missing keys make json-lib throw here, which also ends in the catch.
				JSONObject jsonObj1 = JSONObject.fromObject(content1);
				JSONObject jsonObj = jsonObj1.getJSONObject("data");
				JSONObject contactInfo = jsonObj.getJSONObject("contactInfo");
				JSONObject personInfo = jsonObj.getJSONObject("personInfo");

				cm.setContactName(personInfo.getString("name"));
				// Only "f" maps to 女士; any other value becomes 先生.
				if ("f".equals(personInfo.getString("sex"))) {
					cm.setContactSex("女士");
				} else {
					cm.setContactSex("先生");
				}
				cm.setContactPosition(personInfo.getString("title"));
				cm.setContactName(personInfo.getString("name"));
				cm.setFaxNumber(removeTagString(contactInfo.getString("fax")));
				cm.setAddress(contactInfo.getString("address"));
				cm.setPostCode(removeTagString(contactInfo.getString("zipCode")));
				cm.setTelNumber(removeTagString(contactInfo.getString("telephone")));
				// homePage is read only when that text appears in the JSON after position 0.
				if (content1.indexOf("homePage") > 0) {
					cm.setWebSite1(contactInfo.getString("homePage"));
				}

				String content2 = getHttpContent(companyprofileUrl);
				String infoBody = subString("<div class=\"intro-data\">", "</p>", content2);
				if (infoBody != null) {
					cm.setInfoBody(removeTagString(infoBody));
				}
			}
			cm.setCompanyName(companyName);
			cm.setMemberId(memberId);
			cm.setLoginId(loginId);
			// This timestamp is what the 30-day check in doSearch compares against.
			cm.setLastUpdateTime(DateUtil.formatDateTime());//设置为当前日期
			cm.setInfoUrl(contactUrl);
			cm.setInfoSource("阿里巴巴");
			cm.setStatus("未联系");
			cm.setCustomerType("普通客户");
			return cm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String replaceBlank(String str) {
		// The alternation with \s* strips all whitespace, including inner spaces: "a b\n" becomes
		// "ab".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public static String replaceQ(String str) {
		// Replaces each straight double quote with a full-width “.
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Keeps only digits: "Tel: 0571-88" becomes "057188".
	 */
	public static String filterUnNumber(String str) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static String removeTagString(String str) {
		// Strips entities of 1 to 10 letters, then tags, then every ( / > ) < character, swaps
		// quotes and drops whitespace: "<b>Li (Mr)</b>&nbsp;" becomes "LiMr".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

	/**
	 * Because the flag is static, this stops any running instance after its current company.
	 */
	public void stopSearch() {
		isRunning = false;
	}

	public static void main(String[] args) {
		// Configuration must load first, because getDetailPage reads SearchTimeOut from it; the
		// flag is set before start so the loops run.
		PropertiesReader.init("config/config.properties"); // 读取资源配置
		isRunning = true;
		Alibaba_Company alibaba = new Alibaba_Company();
		alibaba.start();
	}
}
