/*
 * Runs one search for MainFrame.searchText against a paged listing site, fetches the detail page
 * of each result, and turns it into a ProductModel. Each model is stored through Dao in the
 * current task table and the shared product table, then pushed to the embedded browser with
 * updateNum and addData calls on the Swing thread. The static startIndex counts items handled and
 * lets a later run resume mid-page. The static isRunning is checked after every item to end the
 * run. getHttpContent, subString and removeTagString do the fetching, marker-based extraction and
 * text cleanup that doSearch and getDetailPage rely on.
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

public class ZhongGuoJiChuang_JiXie extends Thread {

	/**
	 * Decodes every response body in getHttpContent; the query text is URL-encoded separately with
	 * GBK.
	 */
	private String charset = "gb2312";

	/**
	 * One client per instance, reused for every request the run makes.
	 */
	public HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Counts items handled across runs; this class only increments it, so a later run resumes
	 * after the last item handled.
	 */
	public static int startIndex = 0;
	/**
	 * Checked after every item; this class never sets it, so a run handles one item and stops
	 * unless it is true.
	 */
	public static boolean isRunning = false;

	@Override
	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			// If encoding fails, the raw search text goes into the URL unchanged.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Shows the waiting message before the first fetch; canclemsg() clears it once the
				// result count has been read.
				MainFrame.jwb.executeJavascript("msg()");
			}
		});

		StringBuilder sb = new StringBuilder();
		sb.append("http://www.c-cnc.com/gq/search.asp?CurPage=1&stype=gy&search=");
		sb.append(searchStr);

		String content1 = getHttpContent(sb.toString());

		// A missing marker gives null, parseInt then throws, the catch swallows it and the count
		// stays 0.
		String totalResultStr = subString("个 共<font color=\"red\">", "</font>条记录", content1);

		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// For example, 25 results give 25 / 10 + 1 = 3 pages; 0 results still give one page.
			totalPageNum = totalResultNum / 10 + 1;
		}

		int startPageNo = 1;
		if (startIndex != 0) {
			// Resumes at the page that holds the next item. For example, startIndex 25 gives page
			// 3, and that page is processed from its sixth entry, after the five already stored.
			startPageNo = startIndex / 10 + 1;
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
			}
		});

		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append("http://www.c-cnc.com/gq/search.asp?CurPage=");
			sb1.append(pageNo);
			sb1.append("&stype=gy&search=");
			sb1.append(searchStr);

			String firstPageUrl = sb1.toString();
			System.out.println("firstPageUrl = "+firstPageUrl);

			String content2 = getHttpContent(firstPageUrl);

			// A null block, including the case where the fetch failed, ends the whole search
			// rather than skipping the page.
			String allInfoStr = subString("class=\"table\">", "</style>", content2);
			if (allInfoStr == null) {
				break;
			}

			String totalPageStr = subString("页 共<font color=\"red\">", "</font>页", content2);
			// From here on, the page count reported by the page itself bounds the loop. A page
			// without that marker keeps the count already known.
			try {
				totalPageNum = Integer.parseInt(totalPageStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Caps the result count to what the page count can hold. For example, 55 results with
			// 4 pages: 5 > 4, so the count becomes 4 * 10 - 10 = 30.
			if (totalResultNum / 10 > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}

			// infos[0] is the text before the first entry, which is why the entry loop starts at
			// index 1.
			String[] infos = allInfoStr.split("/qy/qyindex.asp");

			// Only the first page of this run skips entries already handled; later pages start at
			// their first entry.
			for (int i = (pageNo == startPageNo ? startIndex % 10 : 0) + 1; i < infos.length; i++) {

				String cpid = subString("?id=", "\"", infos[i]);

				ProductModel pm;
				List cms = Dao.queryProductByName(cpid);
				if (cms.size() == 0) {
					// An id not yet stored is fetched and written to both the task table and the
					// shared product table, unless the fetch gave no model.
					pm = getDetailPage(cpid);
					if (pm != null) {
						Dao.insertProduct(pm,MainFrame.taskTableName);
						Dao.insertProduct(pm,"product");
					}
				} else {
					// A known id reuses the stored model. If it is older than 30 days, its product
					// row is deleted and written again from the page fetched afresh, or from the
					// stored model if that fetch gives none.
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// re-save entries last updated more than 30 days ago
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm,"product");
					}
					Dao.insertProduct(pm,MainFrame.taskTableName);
				}

				// Increments even when no model was produced, so finishedNum counts entries
				// visited, not entries stored.
				startIndex++;
				// Progress is written after every item, so an interrupted run leaves finishedNum
				// matching startIndex.
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='"
						+ startIndex + "' where tableName='" + MainFrame.taskTableName + "'");

				// With no model the list is empty, and the page receives {"d":[]}.
				List list = new ArrayList();
				if (pm != null) {
					list.add(pm);
				}

				JSONArray jsonArray2 = JSONArray.fromObject(list);
				// This copy exists for the runnable. startIndex is read only when the runnable
				// runs, so the number shown can already be higher.
				final int totalNum = totalResultNum;

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						// The JSON sits inside a single-quoted JavaScript literal, so it is
						// escaped first.
						MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":" + jsonArray2.toString() + "}") + "')");

					}
				});

				// The flag is read only after an item is fully stored, so clearing it lets the
				// current item finish.
				if (!isRunning) {
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}

		// Runs on every exit from the loop, whether stopped, out of pages or out of listing
		// blocks.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});

	}

	/**
	 * Returns the text between the first left and the next right after it, or null if either is
	 * absent or sourceStr is null.
	 */
	public String subString(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// The right marker is searched only after the left one, so adjacent markers yield an empty
		// string.
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * Returns the body decoded with charset, or null when the request or the read fails;
	 * exceptions are printed, never thrown.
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
				// Buffering reads the whole body into memory before abort() is called below.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Aborting after the body is buffered releases the connection so the shared client can
		// serve the next request.
		getMethod.abort();
		return content;
	}

	/**
	 * Fields whose markers are missing stay unset. A missing page, or any exception, makes this
	 * return null.
	 */
	public ProductModel getDetailPage(String cpid) {

		ProductModel pm = new ProductModel();
		try {

			StringBuilder productUrl1 = new StringBuilder();
			productUrl1.append("http://www.c-cnc.com/gq/gycx.asp?id=");
			productUrl1.append(cpid);

			String productUrl = productUrl1.toString();
			String productContent = getHttpContent(productUrl);

			String content = subString("align=\"absMiddle\"", "name=\"liuyan\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}

			// Most fields are read in two steps: a labelled row first, then the cell inside it. A
			// missing row gives null, the inner subString then returns null, and the field stays
			// unset.
			String productTitle = subString("供应主题：</TD>", "</TD>", content);
			String productTitle2 = subString("<strong>", "</strong>", productTitle);

			if (productTitle2 != null) {
				pm.setProductName(removeTagString(productTitle2));
			}

			String productCategory = subString("所属类别：</TD>", "</TD>", content);
			String productCategory2 = subString("width=\"295\">", "</font>", productCategory);

			if (productCategory2 != null) {
				pm.setProductCategory(removeTagString(productCategory2));
			}

			String validity = subString("有 效 期：</TD>", "</TR>", content);
			String validity2 = subString("width=\"295\">", "</TD>", validity);

			if (validity2 != null) {
				pm.setValidity(validity2);
			}

			String productModel = subString("产品型号：</TD>", "</TR>", content);
			String productModel2 = subString("width=\"295\">", "</TD>", productModel);

			if (productModel2 != null) {
				pm.setProductModel(productModel2);
			}

			String unitPrice = subString("产品报价：</TD>", "</TR>", content);
			String unitPrice2 = subString("width=\"295\">", "</TD>", unitPrice);

			if (unitPrice2 != null) {
				pm.setUnitPrice(unitPrice2);
			}

			String productDetail = subString("简要说明：</TD>", "</TR>", content);
			String productDetail2 = subString("width=\"475\">", "</TD>", productDetail);

			if (productDetail2 != null) {
				pm.setProductDetail(removeTagString(productDetail2));
			}

			String companyName = subString("供应商名:</TD>", "</TD>", content);
			String companyName2 = subString("target=\"_blank\">", "</a>", companyName);

			if (companyName2 != null) {
				pm.setCompanyName(removeTagString(companyName2));
			}

			String contactName = subString("联 系 人:</TD>", "</TR>", content);// 联 系 人
			String contactName2 = subString(">", "</TD>", contactName);

			if (contactName2 != null) {
				pm.setContactName(contactName2);
			}

			// The phone row is cut at the fax label instead of at the row end.
			String telNumber = subString("联系电话:</TD>", "联系传真", content);

			String telNumber2 = subString(">", "</TD>", telNumber);

			if (telNumber2 != null) {
				pm.setTelNumber(removeTagString(telNumber2));
			}

			String faxNumber = subString("联系传真:</TD>", "</TR>", content);
			String faxNumber2 = subString(">", "</TD>", faxNumber);

			if (faxNumber2 != null) {
				pm.setFaxNumber(faxNumber2);
			}

			String address = subString("联系地址:</TD>", "邮　　编", content);// 邮　　编
			String address2 = subString(">", "</TD>", address);
			if (address2 != null) {
				pm.setAddress(address2);
			}

			String postCode = subString("邮　　编:</TD>", "</TR>", content);
			String postCode2 = subString(">", "</TD>", postCode);

			if (postCode2 != null) {
				pm.setPostCode(postCode2);
			}

			String webSite1 = subString("公司网址:</TD>", "邮　　箱", content);// 邮　　箱
			String webSite2 = subString("target=\"_blank\">", "</a>", webSite1);

			if (webSite2 != null) {
				pm.setWebSite1(webSite2);
			}

			String emails = subString("邮　　箱:</TD>", "</TR>", content);
			String emails2 = subString(">", "</TD>", emails);

			if (emails2 != null) {
				pm.setEmails(emails2);
			}

			String publishDate = subString("发布时间：<strong>", "</strong>", content);
			if (publishDate != null) {
				pm.setPublishDate(publishDate);
			}

			// Stamps the current time; doSearch compares it with the present to decide when a
			// stored entry is more than 30 days old.
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			pm.setInfoUrl(productUrl);
			pm.setInfoSource("中国机床网");
			pm.setStatus("未联系");

			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Escapes backslash, single quote, CR, LF and U+2028/U+2029, which cannot appear raw in a
	 * single-quoted JavaScript string; double quotes pass through. For example, it's becomes
	 * it\'s.
	 */
	private static String escapeJsString(String s) {
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public static String replaceBlank(String str) {
		// The \s* alternative matches all whitespace, so inner spaces go too: "A B" becomes "AB".
		// A null input throws.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String str) {
		// Swaps each ASCII double quote for the curly quote “.
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Removes entities, then tags, then stray ( ) / < > characters, then swaps quotes and strips
	 * all whitespace. For example, "<b>Lathe&nbsp;X-1</b>" becomes "LatheX-1".
	 */
	public String removeTagString(String str) {
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

}
