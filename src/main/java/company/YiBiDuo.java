/*
 * Searches a business directory site for the keyword in MainFrame.searchText, walks its result
 * pages and scrapes each listed company's profile and contact pages into a CompanyModel. Each
 * record is looked up in the database first. Unknown companies are fetched and inserted. Stored
 * ones older than thirty days are refetched and replaced. Progress is written to the searchTask
 * table and pushed to the embedded browser as JavaScript calls. The static startIndex and
 * isRunning fields let another thread resume a search partway or stop it between entries.
 */
package company;

import dao.CompanyModel;
import dao.Dao;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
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
 * Runs a whole search on its own thread, so network fetches and database writes stay off the Swing
 * event thread; browser updates are handed back through invokeLater.
 */
public class YiBiDuo extends Thread
{
	/**
	 * Decodes every fetched page body; the search keyword itself is URL-encoded separately as GBK.
	 */
	private String charset = "gb2312";
	/**
	 * One client instance serves every request made by this object: the search pages and both
	 * detail pages of each company.
	 */
	public HttpClient httpClient = new DefaultHttpClient(); // 用于发送http请求
	/**
	 * Static and shared: counts entries handled so far, chooses the page a new search resumes
	 * from, and is stored as the task's finishedNum.
	 */
	public static int startIndex = 0;
	/**
	 * Read after each entry; once false, both the entry loop and the page loop break, and then the
	 * stop alert is shown.
	 */
	public static boolean isRunning = false;

	@Override
	public void run()
	{
		doSearch();
	}

	/**
	 * Fetches the first result page to learn the total count and the site's own keyword code, then
	 * pages from the resume point, storing and reporting one company per entry.
	 */
	public void doSearch()
	{

		String searchStr = MainFrame.searchText;
		
		try
		{
			// If encoding throws, the unencoded text is put into the URL.
			searchStr = URLEncoder.encode(searchStr, "gbk");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String searchUrl = "http://search.ebdoor.com/SearchCompany.aspx?Keyword="+searchStr;
		
		String content1 = getHttpContent(searchUrl);
		// Page URLs reuse the keyword exactly as the site echoes it in its own paging link.
		String searchCode = subString("href=\"SearchCompany.aspx?Keyword=", "&amp;", content1);
		String totalResultStr = subString("共找到 <b>", "</b>", content1);
		int totalResultNum = 0;
		try
		{
			// When the count marker is absent, totalResultStr is null, trim throws, and the catch
			// keeps 0, so one page is planned.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		int totalPageNum = 1;
		if(totalResultNum != 0)
		{
			// Ten entries per page: 25 results give 25 / 10 + 1 = 3 pages.
			totalPageNum = totalResultNum / 10 + 1;
		}

		int startPageNo = 1;
		if(startIndex != 0)
		{
			// Resuming with startIndex 23 gives 23 / 10 + 1 = 3, so pages 1 and 2 are skipped.
			startPageNo = startIndex / 10 + 1;
		}
		for(int pageNo = startPageNo; pageNo <= totalPageNum; pageNo ++)
		{
			String firstPageUrl = "http://search.ebdoor.com/SearchCompany.aspx?Keyword="+searchCode+"&memberType=-1&ipage="+pageNo;
			
			System.out.println("firstPageUrl = " + firstPageUrl);		
			String content2 = getHttpContent(firstPageUrl);

			// 截取主页面的信息片段（包含十条信息）
			String allInfoStr = subString("id=\"sMain\"", "返回顶部", content2);
			
			// 获取总页码数
			String totalPageContent = subString("PageBreak_2", "</div>", content2);
			String totalPageStr = subString("共", "页", totalPageContent);
			// 按页面上的总页数修正总页数和总条数
			try
			{
				// The page's own page count replaces the estimate on every page; if parsing fails,
				// the previous value stays.
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			// Caps the reported total to fit the page count: with 500 results and 20 pages, 50 >
			// 20, so the total becomes 20 * 10 - 10 = 190.
			if(totalResultNum/10 > totalPageNum)
			{
				totalResultNum = (totalPageNum) * 10 - 10;
 			}			
			
			// 获取单条信息的片段
			if (allInfoStr == null)
			{
				// A page without the main block adds no entries and leaves startIndex unchanged.
				continue;
			}
			// Element 0 is the markup before the first marker, which is why the loop starts at 1.
			String[] infos = allInfoStr.split("ListMain");
			System.out.println(infos.length);
			for (int i = 1; i < infos.length; i++)
			{
				// The shop path segment between "/Shops/" and the next slash is the key for the
				// database lookup and for both detail URLs.
				String companyName = subString("href=\"http://Shop.ebdoor.com/Shops/", "/\"", infos[i]);
								
				System.out.println(companyName + "+++++++++++");
				
				List cms = Dao.queryCompany_AliByName(companyName);
				CompanyModel cm ;
				// A company not yet stored is scraped and written to the task table and to the
				// shared table; a null result writes nothing.
				if(cms.size() == 0)
				{
					cm = getDetailPage(companyName);
					if (cm != null)
					{
						Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
						Dao.insertCompanyInfo(cm, "companyInfo_Ali");
					}
				}
				else
				{
					cm = (CompanyModel)cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(cm.getLastUpdateTime());
					
					// Thirty days in milliseconds is 2,592,000,000, which exceeds the int range,
					// so the L keeps the product in long.
					if((new Date().getTime() - lastUpdate.getTime()) > 1000L * 60 * 60 * 24 * 30)
					{
						CompanyModel fresh = getDetailPage(companyName);
						if (fresh != null)
						{
							// The old row is deleted only once a fresh record exists, so a failed
							// refetch leaves the stored record in place.
							Dao.delete("delete from companyInfo_Ali where id="+ cm.getId());
							cm = fresh;
							Dao.insertCompanyInfo(cm, "companyInfo_Ali");
						}
					}
					// The task table gets the cached or refreshed record in either case.
					Dao.insertCompanyInfo(cm, MainFrame.taskTableName);
				}
				
				// Counts every entry, including those whose detail page could not be parsed.
				startIndex++;
				
				// Stores the progress as quoted strings in the searchTask row belonging to the
				// current task table.
				Dao.update("update searchTask set totalNum='"+totalResultNum+"'"+",finishedNum='"+startIndex+"'" + " where tableName='"+ MainFrame.taskTableName+"'");
				
				final List list = new ArrayList();
				list.add(cm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Copied to a final local for the Runnable; startIndex, being static, is read only
				// when the Runnable runs and may already be higher.
				final int totalNum = totalResultNum;
				// Only non-null records reach the page, although the list and JSON are built for
				// every entry.
				if (cm != null) SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{

						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						// JSON放进单引号的JS字符串前转义反斜杠和单引号
						MainFrame.jwb.executeJavascript("addData('{\"d\":" + jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'") + "}')");

					}
				});
				
				// 如果把“停止搜索”按钮点了，就停止搜索
				if(!isRunning)
				{
					break;
				}
				
			}
			
			// 如果把“停止搜索”按钮点了，就停止搜索
			if(!isRunning)
			{
				break;
			}
			
		}
		
		// Runs once both loops end, whether the stop flag was cleared or the last page was done.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});	
		
	}

	/**
	 * Returns the text strictly between the first left marker and the first right marker after it,
	 * for example "x<td>ab</td>" with "<td>" and "</td>" gives "ab". It returns null when the
	 * source is null or a marker is missing, so chained calls pass null along without checks.
	 */
	public String subString(String left, String right, String sourceStr)
	{
		if (sourceStr == null)
		{
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0)
		{
			return null;
		}

		// The search starts after the left marker, so a right marker found before it or inside it
		// is not matched.
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0)
		{
			return null;
		}

		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 获取url的网页内容
	 * 
	 * @param url
	 * @return 网页内容文本
	 */
	public String getHttpContent(String url)
	{
		HttpGet getMethod = null;

		// 生成 GetMethod 对象
		try
		{
			URL url2 = new URL(url);
			// Building the URI from its parts with the multi-argument constructor quotes
			// characters that are not legal in a URI.
			URI uri = new URI(url2.getProtocol(), url2.getHost(), url2.getPath(), url2.getQuery(), null);
			getMethod = new HttpGet(uri);
		} catch (Exception e1)
		{

			e1.printStackTrace();
		}

		HttpEntity entity = null;
		String content = null;
		try
		{
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			if (entity != null)
			{
				// Buffers the body in memory before it is decoded.
				entity = new BufferedHttpEntity(entity);

				content = EntityUtils.toString(entity, charset);
			} else
			{
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		getMethod.abort();
		return content;
	}


	/**
	 * Scrapes the profile page and the contact card of one shop into a new CompanyModel. It
	 * returns null when the card lacks its contact block or when any exception is thrown. Fields
	 * whose markers are not found are left unset.
	 */
	public CompanyModel getDetailPage(String companyName)
	{
		CompanyModel cm = new CompanyModel();

		try
		{

			/********************************************************************************
			 * 公司展示页面
			 ********************************************************************************/
			
			String companyShow = "http://shop.ebdoor.com/Shops/" + companyName+"/companyprofile.aspx";
			String contentShow = getHttpContent(companyShow);
			
			
			
			/********************************************************************************
			 * 联系方式
			 ********************************************************************************/
			
			String contactUsUrl = "http://shop.ebdoor.com/Shops/" + companyName + "/companycard.aspx";
			String contactUs = getHttpContent(contactUsUrl);
			// Without this block there is nothing to store, so both page fetches are wasted and
			// null is returned.
			String content = subString("sup-info begin", "contact-way end", contactUs);
			if (content == null)
			{
				return null;
			}
			
			cm.setMemberType("未验证");

			// Each field is cut between its own label and the label that follows it on the page,
			// and then taken from the first cell, so the right-hand labels depend on the page's
			// field order.
			String mobileNumber = subString("手机", "地址", content);
			String mobileNumber2 = subString("<td>", "</td>", mobileNumber);
			if (mobileNumber2 != null)
			{
				cm.setMobileNumber(mobileNumber2);
			} 

			String contactName = subString("联系人", "职位", content);
			String contactName2 = subString("<td>", "</td>", contactName);
			if (contactName2 != null)
			{
				cm.setContactName(contactName2);
			}				

			String contactPosition = subString("职位", "电话", content);
			String contactPosition2 = subString("<td>", "</td>", contactPosition);
			if (contactPosition2 != null)
			{
				cm.setContactPosition(contactPosition2);
			}
			

			String faxNumber = subString("传真", "手机", content);
			String faxNumber2 = subString("<td>", "</td>", faxNumber);
			if (faxNumber2 != null)
			{
				cm.setFaxNumber(faxNumber2);
			}
			
			String address = subString("地址", "邮编", content);
			String address2 = subString("<td>", "</td>", address);
			if (address2 != null)
			{
				cm.setAddress(address2);
			} 
			
			String postCode = subString("邮编", "公司主页", content);
			String postCode2 = subString("<td>", "</td>", postCode);
			if (postCode2 != null)
			{
				cm.setPostCode(postCode2);
			}		
			
			
			String telNumber = subString("电话", "传真", content);
			String telNumber2 = subString("<td>", "</td>", telNumber);
			if (telNumber2 != null)
			{
				cm.setTelNumber(telNumber2);
			}
			
			String webSite1 = subString("公司主页", "</table>", content);
			String webSite2 = subString("<td>", "</td>", webSite1);
			if (webSite2 != null)
			{
				cm.setWebSite1(webSite2);
			}
			
			
			
			
			/********************************************************************************
			 * 相关参数
			 ********************************************************************************/
			
			String infoBody = subString("class=\"company-info\"", "company-intro end", contentShow);
			// Only the first paragraph of the introduction is kept.
			String infoBodyContent = subString("<p>", "</p>", infoBody);
			
			if(infoBodyContent!=null){
				
				cm.setInfoBody(removeTagString(infoBodyContent));
			}
			
			String mainProduct = subString("主营产品或服务", "主营行业", contentShow);
			String mainProduct2 = subString("<td width=\"224\">","</td>", mainProduct);
			if (mainProduct2 != null)
			{
				cm.setMainProduct(removeTagString(mainProduct2));
			}
			
			String mainIndustry = subString("主营行业", "品牌名称", contentShow);
			String mainIndustry2 = subString("<td valign=\"top\">","</td>", mainIndustry);
			if (mainIndustry2 != null)
			{
				cm.setMainIndustry(removeTagString(mainIndustry2));
			}
			
			String businessType = subString("企业类型", "注册资本", contentShow);
			String businessType2 = subString("<td width=\"224\">","</td>", businessType);
			if (businessType2 != null)
			{
				cm.setBusinessType(businessType2);
			}
			
			String businessMode = subString("经营模式", "主要客户群", contentShow);
			String businessMode2 = subString("<td>","</td>", businessMode);
			if (businessMode2 != null)
			{
				cm.setBusinessMode(removeTagString(businessMode2));
			}


			
			String representative = subString("负责人", "公司成立时间", contentShow);
			String representative2 = subString("<td>","</td>", representative);
			if (representative2 != null)
			{
				cm.setRepresentative(removeTagString(representative2));
			}

			
			String registeredCapital = subString("注册资本", "公司注册地", contentShow);
			String registeredCapital2 = subString("<td width=\"224\">","</td>", registeredCapital);
			if (registeredCapital2 != null)
			{
				cm.setRegisteredCapital(removeTagString(registeredCapital2));
			}
			
			
			String employeesNum = subString("员工人数", "厂房面积", contentShow);
			String employeesNum2 = subString("<td>","</td>", employeesNum);
			if (employeesNum2 != null)
			{
				cm.setEmployeesNum(removeTagString(employeesNum2));
			}
			
			
			String annualTurnover = subString("年营业额", "年出口额", contentShow);
			String annualTurnover2 = subString("<td>","</td>", annualTurnover);
			if (annualTurnover2 != null)
			{
				cm.setAnnualTurnover(removeTagString(annualTurnover2));
			}
			
			String customerGroups = subString("主要客户群", "主要市场", contentShow);
			String customerGroups2 = subString("<td>","</td>", customerGroups);
			if (customerGroups2 != null)
			{
				cm.setCustomerGroups(customerGroups2);
			}

			String establishedAddress = subString("公司注册地", "公司注册号", contentShow);
			String establishedAddress2 = subString("<td>","</td>", establishedAddress);
			if (establishedAddress2 != null)
			{
				cm.setEstablishedAddress(removeTagString(establishedAddress2));
			}

			
			String establishedDate = subString("公司成立时间", "主营产品或服务", contentShow);
			String establishedDate2 = subString("<td>","</td>", establishedDate);
			if (establishedDate2 != null)
			{
				cm.setEstablishedDate(removeTagString(establishedDate2));
			}



			/********************************************************************************
			 * 品牌名称和公司名称
			 ********************************************************************************/	

			String brandName = subString("品牌名称", "经营模式", contentShow);
			String brandName2 = subString("<td>","</td>", brandName);
			if (brandName2 != null)
			{
				cm.setBrandName(removeTagString(brandName2));
			}
			
			// The company name comes from the contact card, not from the profile page.
			String companyName2 = subString("公司名称", "联系人", content);
			String companyName3 = subString("<td width=\"524\">","</td>", companyName2);
			if (companyName3 != null)
			{
				cm.setCompanyName(removeTagString(companyName3));
			}
			
			
			
			
			// 最后更新时间，信息来源
			cm.setLastUpdateTime(DateUtil.formatDateTime());
			// The timestamp set on the line above is what doSearch compares against its thirty-day
			// limit.
			cm.setInfoSource("中国供应商");
			
			// 联系状态：未联系
			cm.setStatus("未联系");

		} catch (Exception e1)
		{
			e1.printStackTrace();
			// Any exception discards the partly filled record.
			return null;
		}
		
		return cm;

	}

	/**
	 * 去除String中的空格、回车、换行符、制表符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str)
	{
		// \s* also matches empty strings, which are replaced by nothing; in effect all whitespace
		// goes, including inner spaces, so "A B\n" becomes "AB".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	/**
	 * 把双引号换成中文双引号
	 * 
	 * @param str
	 * @return
	 */

	public String replaceQ(String str)
	{
		str = str.replace("\"", "“");
		return str;
	}


	/**
	 * 去除str字符串中的html标签、形如&nbsp;的实体(&之后1到10个字母)以及( ) / > <字符，
	 * 替换双引号并去除空白字符
	 * 
	 * @param str
	 * @return
	 */
	public String removeTagString(String str)
	{
		// Example: "<a href=x>ABC&nbsp;(Ltd)</a>" becomes "<a href=x>ABC(Ltd)</a>" once the entity
		// is dropped, then "ABC(Ltd)" without tags, and "ABCLtd" after the next line.
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		// Runs after tag stripping, so a tag such as "<br/>" is removed whole instead of leaving
		// "br".
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str); //替换双引号
		str = replaceBlank(str); //去除空格、回车、换行符、制表符
		return str.trim();

	}

}
