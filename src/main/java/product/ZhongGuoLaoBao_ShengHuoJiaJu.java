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
 * 中国劳保网--生活家居
 *
 */
public class ZhongGuoLaoBao_ShengHuoJiaJu extends Thread {

	/**
	 * Used only when a response names no charset of its own, so pages from this site are read as
	 * GB2312 text.
	 */
	private String charset = "gb2312";
	/**
	 * Each crawler instance keeps its own client, and this thread sends its requests through it
	 * one after another.
	 */
	public HttpClient httpClient = new DefaultHttpClient();

	// 开始条数
	public static int startIndex = 0;
	/**
	 * Checked after each stored item, so clearing it stops the crawl between items and not in the
	 * middle of a request.
	 */
	public static boolean isRunning = false;

	// 重写run方法
	@Override
	public void run() {
		doSearch();
	}

	/**
	 * 执行关键字搜索
	 */
	public void doSearch() {

		// 获取搜索内容并进行GBK编码
		String searchStr = MainFrame.searchText;
		try {
			// The site takes the keyword percent-encoded in GBK, so each Chinese character becomes
			// two %XX pairs. If encoding fails, the raw text is sent.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Browser calls must run on the Swing event thread, so every update from this worker is
		// queued with invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
			}
		});
		final String searchUrl = "http://www.chinalaobao.com/search_cp.asp?word=" + searchStr
				+ "&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id=";
		// This first request only supplies the search code and the hit count used to build the
		// page URLs and the page total.
		String content1 = getHttpContent(searchUrl);
		// 获取搜索code
		String searchCode = subString("&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id=", "&page", content1);
		// 获取搜索结果的总数
		String totalResultStr = subString("<font color=FF6C00>", "</font>", content1);
		// 搜索个数
		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 总页数
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Ten results per page, with one page always added: 25 hits give 3 pages, and 30 hits
			// give 4.
			totalPageNum = (totalResultNum / 10) + 1;
		}

		// 循环遍历每一页
		int startPageNo = 1;
		// A later run resumes at the page that holds the next item. With startIndex 23 it starts
		// at page 3, from its fourth item, after the three already stored.
		if (startIndex != 0)
			startPageNo = (startIndex / 10) + 1;
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// 当前页信息
			String firstPageUrl = "http://www.chinalaobao.com/search_cp.asp?word=" + searchStr
					+ "&key=cp&ypxxone_id=&ypxxtwo_id=&addone_id=&addtwo_id=" + searchCode + "&page=" + pageNo;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);

			// Each page's listing lies between these markers, and each item in it starts with the
			// 108-wide cell.
			String allInfoStr = subString("image/search_line.gif", "name=\"form1\"", content2);
			if (allInfoStr == null) {
				break;
			}
			String totalPageStr = subString("共<strong><font color=FF6C00>", "</font>", content2);
			// The page total the site reports becomes the loop bound. If the hit count implies
			// more pages than that, the count is cut: 200 hits with 15 pages becomes 140. A page
			// without the page total keeps the bound already known.
			try {
				totalPageNum = Integer.parseInt(totalPageStr.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 按实际总页数修正总条数
			if ((totalResultNum / 10) > totalPageNum)
				totalResultNum = (totalPageNum * 10) - 10;

			String[] infos = allInfoStr.split("<td width=\"108\">");
			// Index 0 is the text before the first item marker, so items start at 1.
			for (int i = (pageNo == startPageNo ? startIndex % 10 : 0) + 1; i < infos.length; i++) {

				// The captured file name serves both as the lookup key and as the detail page id.
				String cpid = subString("href=http://www.chinalaobao.com/Html/", ".html", infos[i]);

				ProductModel pm;
				List cms = Dao.queryProductByName(cpid.trim());
				// An unseen product is fetched from its detail page and written to both the task
				// table and the shared product table, unless the fetch gave no model.
				if (cms.size() == 0) {
					pm = getDetailPage(cpid.trim());
					if (pm != null) {
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {
					// A known product is reused. Past 30 days, its product row is deleted and
					// reinserted from its detail page fetched afresh, or from the stored model if
					// that fetch gives none.
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid.trim());
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Counts items across pages and runs, and serves as the resume point for a later
				// start.
				startIndex++;
				// searchTask-更新搜索任务表
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex + "'"
						+ " where tableName='" + MainFrame.taskTableName + "'");
				List list = new ArrayList();
				if (pm != null)
					list.add(pm);
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				// Copied into a final local because the anonymous runnable cannot capture the
				// total, which changes from page to page.
				final int totalNum = totalResultNum;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MainFrame.jwb.executeJavascript("canclemsg()");
						System.out.println(jsonArray2.toString());
						// startIndex is read when the runnable runs, so the shown count may
						// already include later items.
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":" + jsonArray2.toString() + "}") + "')");
					}
				});
				if (!isRunning) {
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}
		// Shown both when the pages run out and when the flag is cleared.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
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
			// Only these characters can end or break a single-quoted script literal. U+2028 and
			// U+2029 act as line breaks inside script strings.
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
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
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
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
				// Reads the whole body into memory before it is decoded.
				entity = new BufferedHttpEntity(entity);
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
		// Aborting releases the client's connection for the next request. The result is null if
		// the request or decoding failed.
		return content;
	}

	/**
	 * getDetailPage-获取产品详情信息
	 */
	public ProductModel getDetailPage(String cpid) {

		// A missing section leaves its fields unset. A missing page, or any other exception while
		// parsing, makes the whole result null.
		ProductModel pm = new ProductModel();
		try {

			// 网页内容
			String productUrl = "http://www.chinalaobao.com/Html/" + cpid + ".html";
			String productContent = getHttpContent(productUrl);
			// 获取报价信息部分
			String content = subString("id=\"k\"", "id=\"ml\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}

			// 产品名称productName
			String productTitle = subString("<strong>供应", "</strong>", content);
			if (productTitle != null)
				pm.setProductName(removeTagString(productTitle));
			// 产品规格productSpecifications
			String productSpecifications = subString("规格：", "</td>", content);
			if (productSpecifications != null)
				pm.setProductSpecifications(removeTagString(productSpecifications));
			// 单价unitPrice
			String unitPrice = subString("价格：", "</td>", content);
			if (unitPrice != null)
				pm.setUnitPrice(removeTagString(unitPrice));
			// 所属分类productCategory
			pm.setProductCategory("生活家居");
			// 发布时间publishDate
			String fabuDate = subString("发布时间：", "<br>", content);
			if (fabuDate != null)
				pm.setPublishDate(removeTagString(fabuDate));

			// 公司名称companyName
			String companyName = subString("公　　司：", "<br>", content);
			if (companyName != null)
				pm.setCompanyName(removeTagString(companyName));
			// 联系人contactName
			String contactName = subString("联 系 人：", "</td>", content);
			if (contactName != null)
				pm.setContactName(removeTagString(contactName));
			// 经营模式businessMode
			String businessMode = subString("经营模式：", "<br>", content);
			if (businessMode != null)
				pm.setBusinessMode(removeTagString(businessMode));
			// 企业性质businessType
			String businessType = subString("企业性质：", "<br>", content);
			if (businessType != null)
				pm.setBusinessType(removeTagString(businessType));
			// 联系电话telNumber
			String telNumber = subString("联系电话：", "<br>", content);
			if (telNumber != null)
				pm.setTelNumber(removeTagString(telNumber));
			// 手机号码mobileNumber
			String mobileNumber = subString("手机：", "<br />", content);
			if (mobileNumber != null)
				pm.setMobileNumber(removeTagString(mobileNumber));
			// 传真fax
			String faxNumber = subString("传　　真：", "<br>", content);
			if (faxNumber != null)
				pm.setFaxNumber(removeTagString(faxNumber));
			// 地址address
			String address = subString("地　　址：", "<br>", content);
			if (address != null)
				pm.setAddress(removeTagString(address));
			// 网址webSite1
			String webSite1 = subString("网　　址：", "<br>", content);
			// Keeps the link text, not the href.
			String webSite2 = subString("target=_blank>", "</a>", webSite1);
			if (webSite2 != null)
				pm.setWebSite1(webSite2);
			// 邮编postcode
			String postCode = subString("邮　　编：", "<br>", content);
			if (postCode != null)
				pm.setPostCode(removeTagString(postCode));
			// 企业邮箱emails
			String emails = subString("企业邮箱：", "<br>", content);
			String emails2 = subString("target=_blank>", "</a>", emails);
			if (emails2 != null)
				pm.setEmails(removeTagString(emails2));
			// 其他
			// 最后更新时间lastUpdateTime
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 信息来源(网址)
			pm.setInfoUrl(productUrl);
			// 信息平台
			pm.setInfoSource("中国劳保网");
			// 处理状态status
			pm.setStatus("未联系");
		} catch (Exception e) {
			e.printStackTrace();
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
		// \s* also matches spaces inside the text, so all whitespace is removed: "a b" becomes
		// "ab". The other alternatives are already covered by \s.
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
		// "A" becomes “A“.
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
		// At this point, entities like &nbsp; are dropped whole and tags are removed. The
		// character class also strips '(', ')' and '/', so "(010)" becomes "010".
		return str.trim();
	}
}
