/*
 * Runs one keyword search against a farm-products site on its own thread, walking the result pages
 * and, for each listing, reusing or fetching a product record, storing it, updating the searchTask
 * progress row and pushing it to the embedded browser. The static startIndex is both the running
 * count of handled listings and the resume point for the next run, so it is shared by every
 * instance. The static isRunning is read after each listing; while it is false the search ends
 * after that listing. Each page and detail request goes through getHttpContent, and the detail
 * fields are cut out with subString and cleaned with removeTagString.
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
 * 中国农业网--农林畜牧
 *
 */
public class ZhongGuoNongYe_NongLinXuMu extends Thread {

	/**
	 * Every page is decoded with this fixed charset, whatever the response declares.
	 */
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();

	// 开始条数
	public static int startIndex = 0;
	/**
	 * Read only between listings, so a stop takes effect after the current listing is stored and
	 * shown.
	 */
	public static boolean isRunning = false;

	// 重写run方法
	@Override
	public void run() {
		// The whole search runs on this thread, which is why every browser call below is queued to
		// the Swing event thread.
		doSearch();
	}

	/**
	 * 执行关键字搜索
	 */
	public void doSearch() {

		// 获取搜索内容并进行GBK编码
		String searchStr = MainFrame.searchText;
		try {
			// If the encoding fails, the raw search text is used in the URL unchanged.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The browser component is touched only through invokeLater, because this code runs off
		// the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
			}
		});
		final String searchUrl = "http://www.agronet.com.cn/Sell/List_c0_" + searchStr + ".html";
		// A failed request gives null; subString then returns null, so the code and the count
		// below come out null.
		String content1 = getHttpContent(searchUrl);
		// 获取搜索code
		String searchCode = subString("href=\"Sell/List_", ".html", content1);
		// 获取搜索结果的总数
		String totalResultStr = subString("共<strong>", "</strong>条", content1);
		// 搜索个数
		int totalResultNum = 0;
		try {
			// A missing count makes trim throw on null; the count then stays 0 and the first bound
			// is one page.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 总页数
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// First estimate at ten per page: 25 hits give 3 pages.
			totalPageNum = (totalResultNum / 10) + 1;
		}

		// 循环遍历每一页
		int startPageNo = 1;
		// Resumes at the page holding the next item, at twelve per page. With startIndex 23 it
		// starts at page 2, from its twelfth item, after the eleven already stored.
		if (startIndex != 0) {
			startPageNo = (startIndex / 12) + 1;
		}
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// 当前页信息
			if (searchCode == null) {
				// Without a search code no page is fetched, but the stop alert below is still
				// shown.
				break;
			}
			// Keeps the text after the first underscore; with no underscore indexOf gives -1, so
			// the code stays whole. "c5_xyz" becomes "xyz" and then stays "xyz" on later pages.
			searchCode = searchCode.substring(searchCode.indexOf("_") + 1);
			// Page 2 with code "xyz" gives List_p2_xyz.html.
			String firstPageUrl = "http://www.agronet.com.cn/Sell/List_p" + pageNo + "_" + searchCode + ".html";
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);

			String allInfoStr = subString("id=\"selectModiyTime\"", "class=\"search_bottom\"", content2);
			if (allInfoStr == null) {
				// A page that failed, or lacks the listing block, ends the whole search, not just
				// this page.
				break;
			}
			// The bound is recomputed at twelve per page, rounded up: 120 hits give 10 pages, and
			// 1 to 12 give 1.
			totalPageNum = (totalResultNum + 11) / 12;
			// 按实际总页数修正总条数
			if ((totalResultNum / 12) > totalPageNum) {
				// Not reached while the bound above comes from the same count.
				totalResultNum = (totalPageNum * 10) - 10;
			}
			// Element 0 is the text before the first listing link, so the loop below starts at
			// index 1.
			String[] infos = allInfoStr.split("<a href=\"/Sell/");
			for (int i = (pageNo == startPageNo ? startIndex % 12 : 0) + 1; i < infos.length; i++) {

				String cpid = subString("href=\"/Sell/", ".html", infos[i]);

				ProductModel pm;
				List cms = Dao.queryProductByName(cpid.trim());
				// An unseen product is fetched and written to both the task table and the product
				// table, unless the fetch gave no model.
				if (cms.size() == 0) {
					pm = getDetailPage(cpid.trim());
					if (pm != null) {
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {
					// A known product is reused. Past 30 days, its product row is reinserted from
					// its detail page fetched afresh, or from the stored model if that fetch gives
					// none.
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// The long literal keeps the product exact: 30 days is 2,592,000,000 ms, past
					// the int maximum.
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						// The row is deleted before the reinsert, so product keeps one row per
						// listing.
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid.trim());
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Counts every listing handled, including one whose detail fetch returned null.
				startIndex++;
				// searchTask-更新搜索任务表
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex + "'"
						+ " where tableName='" + MainFrame.taskTableName + "'");
				List list = new ArrayList();
				// A null model sends an empty array, so the browser still gets an update for this
				// listing.
				if (pm != null)
					list.add(pm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// totalResultNum is copied into a final local for the Runnable, but startIndex is
				// read when the Runnable runs, so it may have moved on by then.
				final int totalNum = totalResultNum;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MainFrame.jwb.executeJavascript("canclemsg()");
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						// The array is wrapped as {"d":[...]} and escaped so it fits inside the
						// single-quoted JavaScript argument.
						MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":" + jsonArray2.toString() + "}") + "')");
					}
				});
				if (!isRunning) {
					// Leaves only the listing loop; the page loop checks the flag again just
					// below.
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Shown whether the pages ran out, a page broke the loop or isRunning stopped it.
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	/**
	 * 转义字符串以放入单引号JavaScript字符串中
	 */
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// U+2028 and U+2029 end a line inside a JavaScript string literal, so they are escaped
			// like newlines.
			case 0x2028: sb.append("\\u2028"); break;
			case 0x2029: sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取子串函数
	 */
	public String subString(String left, String right, String sourceStr) {
		// Returns the text between the first left marker and the next right marker after it, or
		// null when either marker or the source is missing.
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// The right marker is searched only after the left one: "<em>" and "</em>" on
		// "a</em><em>b</em>" give "b".
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		// Adjacent markers give an empty string, not null.
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 获取网页内容函数
	 */
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		// 从输入流中获取信息
		HttpEntity entity = null;
		String content = null;
		try {
			// 执行请求
			HttpResponse response = httpClient.execute(getMethod);
			// 获取响应实体
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 判断entity不为空
		try {
			if (entity != null) {
				// Buffering reads the whole body before abort below closes the request.
				entity = new BufferedHttpEntity(entity);
				// On a read or decode error the exception is logged and content stays null.
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 关闭请求连接
		getMethod.abort();
		// Returns null on any request failure, with no exception thrown to the caller.
		return content;
	}

	/**
	 * getDetailPage-获取产品详情信息
	 */
	public ProductModel getDetailPage(String cpid) {

		// A missing section leaves its fields unset. A missing page, or any other exception while
		// parsing, makes the result null.
		ProductModel pm = new ProductModel();
		try {

			// 网页内容
			String productUrl = "http://www.agronet.com.cn/Sell/" + cpid + ".html";
			String productContent = getHttpContent(productUrl);
			// 获取报价信息部分
			String content = subString("class=\"current_location_tempage", "class=\"about_info", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				// A page without this section is not stored at all, unlike a missing field.
				return null;
			}

			// 产品名称productName
			String productTitle = subString("<dt id=\"newstitle\">", "</dt>", content);
			if (productTitle != null)
				pm.setProductName(removeTagString(productTitle));
			// 产品分类productCategory
			String productCategory = subString("行业分类：", "产地：", content);
			// Two-stage cut: the field's section first, then its <em> value; a null section passes
			// null through, and the field is left unset.
			productCategory = subString("<em>", "</em>", productCategory);
			if (productCategory != null)
				pm.setProductCategory(removeTagString(productCategory));
			// 发布时间publishDate
			String fabuDate = subString("更新时间：", "信息有效期：", content);
			fabuDate = subString("<em>", "</em>", fabuDate);
			if (fabuDate != null)
				pm.setPublishDate(removeTagString(fabuDate));

			// 详细描述productDetail
			String productDetail = subString("class=\"details_info\"", "<div", content);
			productDetail = subString("<dd>", "</dd>", productDetail);
			if (productDetail != null)
				pm.setProductDetail(removeTagString(productDetail));

			// 公司名称companyName
			String companyName = subString("left: 45px;\">", "</a>", content);
			if (companyName != null)
				pm.setCompanyName(removeTagString(companyName));

			// 联系人contactName
			String contactName = subString("联系人：", "</li>", content);
			contactName = subString("<em>", "</em>", contactName);
			if (contactName != null)
				pm.setContactName(removeTagString(contactName));

			// 联系电话telNumber
			String telNumber = subString("电话：", "</li>", content);
			telNumber = subString("<em>", "</em>", telNumber);
			if (telNumber != null)
				pm.setTelNumber(removeTagString(telNumber));
			// 手机号码mobileNumber
			String mobileNumber = subString("手机：", "</li>", content);
			mobileNumber = subString("<em>", "</em>", mobileNumber);
			if (mobileNumber != null)
				pm.setMobileNumber(removeTagString(mobileNumber));
			// 传真fax
			String faxNumber = subString("传真：", "</li>", content);
			faxNumber = subString("<em>", "</em>", faxNumber);
			if (faxNumber != null)
				pm.setFaxNumber(removeTagString(faxNumber));
			// 地址address
			String address = subString("地址：", "</li>", content);
			address = subString("<em>", "</em>", address);
			if (address != null)
				pm.setAddress(removeTagString(address));
			// 网址webSite1
			String webSite1 = subString("class=\"into_btn\" value=\"\" type=\"button\" onclick=\"javascript:window.open('",
					"'", content);
			if (webSite1 != null) {
				// Stored as cut from the onclick value, without tag removal.
				pm.setWebSite1(webSite1);
			}
			// 企业邮箱emails
			String emails = subString("邮箱：", "</li>", content);
			emails = subString("<em>", "</em>", emails);
			if (emails != null)
				pm.setEmails(removeTagString(emails));
			// 其他
			// 最后更新时间lastUpdateTime
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 信息来源(网址)
			pm.setInfoUrl(productUrl);
			// 信息平台
			pm.setInfoSource("中国农业网");
			// 处理状态status
			pm.setStatus("未联系");
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse exception discards the partly filled model.
			return null;
		}

		return pm;
	}

	/**
	 * 去掉字符串中的空格、回车、换行符、制表符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		// \s* with no Unicode flag removes only ASCII whitespace, and removes it everywhere, so "a
		// b" becomes "ab".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	/**
	 * 替换双引号
	 * 
	 * @param str
	 * @return
	 */
	public String replaceQ(String str) {
		// Straight double quotes become a typographic quote, so no raw double quote is left in the
		// value.
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * 去除html标签,&nbsp;，空格，换行符,>,<等
	 * 
	 * @param str
	 * @return
	 */
	public String removeTagString(String str) {
		// 去除“&nbsp;等”这样的字符串
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		// 去除>
		str = str.replaceAll("[(/>)<]", "");
		// 去除双引号
		str = replaceQ(str);
		// 去除空格、回车、换行符、制表符
		str = replaceBlank(str);
		// By here "<b>Tel&nbsp;1/2</b>" has become "Tel12": the entity, tags and slash are gone.
		return str.trim();
	}
}
