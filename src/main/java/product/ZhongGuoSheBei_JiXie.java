/*
 * Scrapes product listings for the current search keyword from a paged search site, one page at a
 * time, and stores each product through Dao in both the running task's table and the shared
 * product table. doSearch drives the work: it splits each results page into product links and
 * reuses a stored record unless it is over 30 days old, otherwise fetching and parsing the detail
 * page with getDetailPage. Progress lives in the static startIndex, which is written to the
 * searchTask row after each product and used to resume partway through a page. The static
 * isRunning flag is polled after each product, and every UI update is posted to the Swing event
 * thread as JavaScript run on MainFrame.jwb.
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

public class ZhongGuoSheBei_JiXie extends Thread {
	private String charset = "gb2312";
	/**
	 * One client per thread instance; getHttpContent reuses it for every request this thread
	 * makes.
	 */
	public HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Count of products already handled in the current task; doSearch reads it to pick the resume
	 * page and offset and increments it after each product.
	 */
	public static int startIndex = 0;
	public static boolean isRunning = false;

	@Override
	public void run() {
		doSearch();
	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("msg()");
			}
		});
		String searchUrl = "http://www.cnsb.cn/so/SearchInfo.aspx?keyword="
				+ searchStr + "&info_type=0&page=1";
		// The first page is read only for its result count and for the keyword as the site echoes
		// it back, which later page URLs use in place of the locally encoded text.
		String content1 = getHttpContent(searchUrl);
		String searchCode = subString("?keyword=", "&info_type", content1);
		String totalResultContent = subString("class=\"xiax\">", "条信息符合此类目",
				content1);
		String totalResultStr = subString(">", "</span>", totalResultContent);
		int totalResultNum = 0;
		try {
			// If the count is missing or not numeric, parsing fails and totalResultNum stays 0, so
			// only one page is planned.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Example: 45 results gives 45 / 10 + 1 = 5 pages as a first bound; the bound is
			// recomputed inside the loop.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			// Resumes at page startIndex / 20 + 1, treating pages as 20 entries; startIndex 45
			// resumes at page 3.
			startPageNo = startIndex / 20 + 1;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
			}
		});
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://www.cnsb.cn/so/SearchInfo.aspx?keyword="
					+ searchCode + "&info_type=0&page=" + pageNo;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("id=\"pagebody4\"", "class=\"con_a6\"",
					content2);
			// A page without the listing block ends the whole search.
			if (allInfoStr == null) {
				break;
			}
			// The bound becomes the ceiling of results over 20, e.g. 45 results gives (45 + 19) /
			// 20 = 3 pages.
			totalPageNum = (totalResultNum + 19) / 20;
			if (totalResultNum / 20 > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}
			// Splitting on the product path leaves the text before the first link in infos[0], so
			// products start at index 1.
			String[] infos = allInfoStr.split("html/products");

			// On the resume page, entries already counted are skipped: startIndex 45 gives 45 % 20
			// = 5, so the loop starts at i = 6.
			for (int i = (pageNo == startPageNo ? startIndex % 20 : 0) + 1; i < infos.length; i++) {
				// The product id is the text between the first slash and ".htm" in the segment
				// after the split marker.
				String cpid = subString("/", ".htm", infos[i]);
				List cms = Dao.queryProductByName(cpid);
				ProductModel pm = null;
				if (cms.size() == 0) {
					pm = getDetailPage(cpid);
					if (pm != null) {
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm
							.getLastUpdateTime());
					// Records older than 30 days (2,592,000,000 ms, computed in long so it cannot
					// overflow int) are replaced in the product table; if the refetch fails, the
					// old record is inserted again.
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						Dao.delete("delete from product where id="
								+ pm.getId());
						ProductModel fresh = getDetailPage(cpid);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					// A known product is added to the task table whether or not it was refreshed.
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				startIndex++;
				// Persists progress after every product, so a later run can resume from
				// finishedNum.
				Dao.update("update searchTask set totalNum='" + totalResultNum
						+ "',finishedNum='" + startIndex
						+ "' where tableName='" + MainFrame.taskTableName + "'");
				List list = new ArrayList();
				if (pm != null) {
					list.add(pm);
				}
				// The array holds zero or one product, so a failed detail fetch still advances the
				// counter but adds no row.
				final JSONArray jsonArray2 = JSONArray.fromObject(list);
				final int totalNum = totalResultNum;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						System.out.println(jsonArray2.toString());
						// startIndex is read when the event thread runs this, so it may already
						// count later products.
						MainFrame.jwb.executeJavascript("updateNum("
								+ totalNum + "," + startIndex + ")");
						// The JSON is placed inside a single-quoted JavaScript literal, hence the
						// escaping.
						MainFrame.jwb.executeJavascript("addData('{\"d\":"
								+ escapeJsString(jsonArray2.toString()) + "}')");
					}
				});
				// Stop is checked after each product; breaking here also leads to the page loop's
				// break below.
				if (!isRunning) {
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}
		// Shown both on normal completion and on stop.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	/**
	 * Returns the text between the first occurrence of left and the next right after it. It
	 * returns null when the source is null or either marker is missing; e.g. ("a", "c", "xabcac")
	 * gives "b". Because null input yields null, calls can be chained without checks.
	 */
	public String subString(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft
				+ left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(),
				indexOfRight);

		return subString;
	}

	/**
	 * Fetches the page and decodes the body as gb2312; any request or read failure is printed and
	 * yields null. The body is buffered before decoding, and the request is aborted afterwards.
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
	 * Builds a ProductModel from a product detail page, or returns null when the page or its main
	 * block can't be read or parsing throws. Most fields take two subString steps, first a
	 * labelled table cell and then an inner element, relying on null passing through; fields that
	 * aren't found stay unset.
	 */
	public ProductModel getDetailPage(String cpid) {
		ProductModel pm = new ProductModel();
		try {
			String productUrl = "http://www.cnsb.cn/html/products/" + cpid
					+ ".html";
			String productContent = getHttpContent(productUrl);
			String content = subString("class=\"header02",
					"id=\"pinpai_neiw_pica2\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}
			String productTitle = subString("产品名称：</span></td>", "</td>", content);
			String productTitle2 = subString("<div class=\"w260\">", "</div>",
					productTitle);
			if (productTitle2 != null) {
				pm.setProductName(removeTagString(productTitle2));
			}
			String validity = subString("有 效  期：</span></td>", "</td>",
					content);
			String validity2 = subString("<span class=\"xiti14\">", "</span>",
					validity);
			if (validity2 != null) {
				pm.setValidity(validity2);
			}
			String productTotalSupply = subString("供应数量：</span></td>", "</td>",
					content);
			String productTotalSupply2 = subString("class=\"xiti14 jiequ\">",
					"</span>", productTotalSupply);
			if (productTotalSupply2 != null) {
				pm.setProductTotalSupply(productTotalSupply2);
			}
			String unitPrice = subString("价格范围：</span></td>", "</td>", content);
			String unitPrice2 = subString("class=\"xiti14\">", "</span>",
					unitPrice);
			if (unitPrice2 != null) {
				pm.setUnitPrice(unitPrice2);
			}
			String productDetail = subString("<div class=\"con_dzt\">", "</div>",
					content);
			if (productDetail != null) {
				pm.setProductDetail(removeTagString(productDetail));
			}
			String companyName = subString("<div class=\"con_d\"><", "</div>",
					content);
			String companyName2 = subString("target=\"_blank\">", "</a>",
					companyName);
			if (companyName2 != null) {
				pm.setCompanyName(removeTagString(companyName2));
			}
			String businessType = subString("企业类型：", "<br />", content);
			if (businessType != null) {
				pm.setBusinessType(removeTagString(businessType));
			}
			String businessMode = subString("经营模式：", "<br />", content);
			if (businessMode != null) {
				pm.setBusinessMode(removeTagString(businessMode));
			}
			String contactName = subString("联 系 人：", "<br />", content);
			if (contactName != null) {
				pm.setContactName(removeTagString(contactName));
			}
			String telNumber = subString("电　　话：", "<br />", content);
			if (telNumber != null) {
				pm.setTelNumber(removeTagString(telNumber));
			}
			String mobileNumber = subString("移动电话：", "<br />", content);
			if (mobileNumber != null) {
				pm.setMobileNumber(removeTagString(mobileNumber));
			}
			String faxNumber = subString("传　　真：", "<br />", content);
			if (faxNumber != null) {
				pm.setFaxNumber(removeTagString(faxNumber));
			}
			String address = subString("地　　址：", "</div>", content);
			if (address != null) {
				pm.setAddress(removeTagString(address));
			}
			// Publish and last-update times are both set to now; doSearch later compares
			// lastUpdateTime against the 30-day limit.
			pm.setPublishDate(DateUtil.formatDateTime());
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("中国设备网");
			pm.setStatus("未联系");
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String escapeJsString(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == 0x2028 || c == 0x2029 || c == '<') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String replaceBlank(String text) {
		// Removes every whitespace character, including spaces between words, so "a b\tc" becomes
		// "abc".
		String after = text.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String text) {
		// Straight double quotes become the full-width left quote.
		text = text.replace("\"", "“");
		return text;
	}

	/**
	 * Turns scraped HTML into plain text: it strips entities of 1 to 10 letters, then tags, then
	 * any leftover ( / > ) < characters, quotes and whitespace. Example: "<b>A&nbsp;(B)</b>"
	 * becomes "A(B)" after the tag pass and "AB" after the character pass.
	 */
	public String removeTagString(String text) {
		text = text.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll(
				"<[^>]*>", "");
		text = text.replaceAll("[(/>)<]", "");
		text = replaceQ(text);
		text = replaceBlank(text);
		return text.trim();
	}
}
