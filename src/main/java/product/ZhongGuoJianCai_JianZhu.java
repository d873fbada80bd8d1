/*
 * Runs one search for MainFrame.searchText against a paged listing site, fetching each result's
 * detail page by its URL and parsing it into a ProductModel. Each model is stored through Dao in
 * the current task table and the shared product table, then sent to the embedded browser on the
 * Swing thread. The publish date is read from the listing row and passed into getDetailPage, since
 * the detail page is not searched for it. Progress in the static startIndex is written to
 * searchTask after each item, and the static isRunning is checked after each item to stop.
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
 * Search worker for one listing site. startIndex and isRunning are static, so they are shared
 * by every instance and kept between runs.
 */
public class ZhongGuoJianCai_JianZhu extends Thread {

	/**
	 * Decodes every response body in getHttpContent; the query is URL-encoded separately with GBK.
	 */
	private String charset = "gb2312";

	/**
	 * One client per instance, reused for every request of the run.
	 */
	public HttpClient httpClient = new DefaultHttpClient();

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
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Clears any earlier message before showing the loading one; each stored item clears it
		// again.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
				
			}
		});
		StringBuilder sb = new StringBuilder();
		sb.append("http://search.c-bm.com/trade.asp?keyword=");
		sb.append(searchStr);
		sb.append("&sKind=1");

		String content1 = getHttpContent(sb.toString());
		String pageTotal =subString("sKind=1&TotalRs=", "\"", content1);
		if(pageTotal==null){
			pageTotal="1";
		}

		// A missing marker makes parseInt throw; the catch leaves the count at 0, which means one
		// page.
		String totalResultStr = subString("找到相关信息", "篇", content1);

		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		int totalPageNum = 1;
		if (totalResultNum != 0) {
			totalPageNum = totalResultNum / 10 + 1;
		}

		int startPageNo = 1;
		if (startIndex != 0) {
			// Resumes at the page holding the next item. For example, 25 gives page 3, processed
			// from its sixth entry, after the five already stored.
			startPageNo = startIndex / 10 + 1;
		}


		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append("http://search.c-bm.com/trade.asp?page=");
			sb1.append(pageNo);
			sb1.append("&keyword=");
			sb1.append(searchStr);
			sb1.append("&sKind=1");

			String firstPageUrl = sb1.toString();
			System.out.println("firstPageUrl = "+firstPageUrl);

			String content2 = getHttpContent(firstPageUrl);

			// A null block, including a failed fetch, ends the whole search.
			String allInfoStr = subString("show_ads.js", "相关搜索", content2);
			if (allInfoStr == null) {
				break;
			}

			// From the first page on, the loop bound becomes results / 10 rounded up. For example,
			// 25 results stop the loop after page 3.
			totalPageNum = (totalResultNum + 9) / 10;			

			if (totalResultNum / 10 > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}

			// infos[0] is the text before the first row, so the entry loop starts at index 1.
			String[] infos = allInfoStr.split("class=f>");

			for (int i = (pageNo == startPageNo ? startIndex % 10 : 0) + 1; i < infos.length; i++) {

				// The extracted href is a full detail-page URL; it serves both as the Dao lookup
				// key and as the address fetched.
				String cpid = subString("size=\"3\"><a  href=\"","\"", infos[i]);
				// The listing row's date text; it may be null and is then stored as a null publish
				// date.
				String fabuDate2 = subString("</a>&nbsp;&nbsp;", "</FONT>", infos[i]);
				
				
				ProductModel pm;
				List cms = Dao.queryProductByName(cpid);
				if (cms.size() == 0) {
					pm = getDetailPage(cpid,fabuDate2);
					// A new URL is fetched and written to both the task table and the shared
					// product table, unless the fetch gave no model.
					if (pm != null) {
						Dao.insertProduct(pm,MainFrame.taskTableName);
						Dao.insertProduct(pm,"product");
					}
				} else {
					// A known URL reuses the stored model. If it is older than 30 days, its
					// product row is rewritten from the page fetched afresh, or from the stored
					// model if that fetch gives none.
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// re-save entries last updated more than 30 days ago
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid,fabuDate2);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm,"product");
					}
					Dao.insertProduct(pm,MainFrame.taskTableName);
				}

				// Counts entries visited, including those that gave no model.
				startIndex++;
				// Progress is persisted after every item, so a stopped run leaves finishedNum
				// equal to startIndex.
				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='"
						+ startIndex + "' where tableName='" + MainFrame.taskTableName + "'");

				List list = new ArrayList();
				if (pm != null) {
					list.add(pm);
				}

				// With no model the list is empty, and the page receives {"d":[]}.
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				final int totalNum = totalResultNum;

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						MainFrame.jwb.executeJavascript("canclemsg()");
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						MainFrame.jwb.executeJavascript("addData('" + escapeJsString("{\"d\":" + jsonArray2.toString() + "}") + "')");

					}
				});

				// Read only after the current item is stored, so clearing the flag lets that item
				// finish.
				if (!isRunning) {
					break;
				}
			}
			if (!isRunning) {
				break;
			}
		}

		// Shown on every exit from the loop, whether stopped early or out of pages.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});

	}

	/**
	 * Returns the text between the first left and the next right after it, or null if either is
	 * missing or sourceStr is null.
	 */
	public String subString(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		// Searching from the end of the left marker means adjacent markers give an empty string.
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * Returns the body decoded with charset, or null if the request or read fails; errors are
	 * printed only.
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
				// Buffers the whole body before abort() runs below.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connection after the body is buffered, so the shared client can be reused.
		getMethod.abort();
		return content;
	}

	/**
	 * Fetches cpid as a URL and cuts out the block between two markers. Each field comes from one
	 * or two subString calls, and a missing marker leaves that field unset. Returns null when the
	 * block is missing or any exception occurs.
	 */
	public ProductModel getDetailPage(String cpid,String fabuDate) {
		
		ProductModel pm = new ProductModel();
		try {
			
			String productContent = getHttpContent(cpid);

			String content = subString("id=\"stitle_bg\"", "id=\"saline\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}


			String productTitle = subString("<ul><li><strong>", "</strong>", content);

			if (productTitle != null) {
				pm.setProductName(removeTagString(productTitle));
			}

			String validity = subString("有 效 期：", "</DIV>", content);

			if (validity != null) {
				pm.setValidity(validity);
			}

			String unitPrice = subString("当前价：<span class=\"org\">", "</span>", content);

			if (unitPrice != null) {
				pm.setUnitPrice(unitPrice);
			}

			String productTotalSupply = subString("总量：", "</DIV>", content);
			if (productTotalSupply != null) {
				pm.setProductTotalSupply(productTotalSupply);
			}
			
			String productDetail = subString("class=\"title_detail_2\"", "</div>", content);

			if (productDetail != null) {
				pm.setProductDetail(removeTagString(productDetail));
			}
			
			String companyName = subString("class=content_1_r_qymc>", "</DIV>", content);			
			// If the outer cell is missing, companyName is null and this call returns null too.
			String companyName2 = subString("target=_blank>", "</A>", companyName);

			if (companyName2 != null) {
				pm.setCompanyName(removeTagString(companyName2));
			}
			
			String businessType = subString("企业类型：</strong>", "</DIV>", content);
			if (businessType != null) {
				pm.setBusinessType(removeTagString(businessType));
			}
			
			String businessMode = subString("经营模式：</strong>", "</div>", content);
			if (businessMode != null) {
				pm.setBusinessMode(removeTagString(businessMode));
			}
			
			String contactName = subString("lianxi_c_lxr><SPAN>", "lianxi_c_tt", content);

			// Takes the text from the first > after the contact marker up to the closing div.
			String contactName2 = subString(">", "</DIV>", contactName);

			if (contactName2 != null) {
				pm.setContactName(removeTagString(contactName2));
			}

			String telNumber = subString("电　　话：", "</DIV>", content);
			if (telNumber != null) {
				pm.setTelNumber(removeTagString(telNumber));
			}
			
			String mobileNumber = subString("移动电话：", "</DIV>", content);
			if (mobileNumber != null) {
				pm.setMobileNumber(removeTagString(mobileNumber));
			}
			
			String faxNumber = subString("传　　真：", "</DIV>", content);
			if (faxNumber != null) {
				pm.setFaxNumber(removeTagString(faxNumber));
			}
		
			String address = subString("地　　址：", "</DIV>", content);
			if (address != null) {
				pm.setAddress(removeTagString(address));
			}
			
			String webSite1 = subString("公司网站：", "</DIV>", content);
			// The site link is read from a single-quoted href.
			String webSite2 =subString("href='", "'",webSite1);
			if (webSite2 != null) {
				pm.setWebSite1(webSite2);
			}

			String productSpecifications = subString("产品规格</td>", "</td>", content);
			if (productSpecifications != null) {
				pm.setProductSpecifications(removeTagString(productSpecifications));
			}
			
			String productCategory = subString("包装说明</td>", "</td>", content);
			if (productCategory != null) {
				pm.setProductCategory(removeTagString(productCategory));
			}
			
			pm.setPublishDate(fabuDate);

			pm.setLastUpdateTime(DateUtil.formatDateTime());

			pm.setInfoUrl(cpid);
			pm.setInfoSource("中国建材网");
			pm.setStatus("未联系");

			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Escapes backslash, single quote, CR, LF and U+2028/U+2029 for a single-quoted JavaScript
	 * literal. For example, a\b becomes a\\b.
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
		// The \s* alternative removes every whitespace run, inner spaces included: "A B" becomes
		// "AB".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Removes entities and tags, then stray ( ) / < > characters, swaps quotes and strips
	 * whitespace. For example, "<td>12 345</td>" becomes "12345".
	 */
	public String removeTagString(String str) {
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

}
