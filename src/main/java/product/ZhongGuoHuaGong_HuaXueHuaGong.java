/*
 * Crawls a chemical trade site's listings for MainFrame.searchText and stores each listing as a
 * ProductModel. doSearch reads the result count from page one and walks the list pages, resuming
 * from the static startIndex. For each entry it reuses a stored row, re-scrapes it if older than
 * 30 days, or scrapes a new one through getDetailPage. Progress goes to searchTask after each
 * entry, and each record is sent to the embedded browser on the Swing event thread.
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
 * 化学化工  中国化工网  http://china.chemnet.com/
 */
public class ZhongGuoHuaGong_HuaXueHuaGong extends Thread{
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static count of entries handled so far, shared by all instances, which sets the resume page
	 * and offset.
	 */
	public static int startIndex = 0;
	/**
	 * Checked only after each entry is processed.
	 */
	public static boolean isRunning = false;
	

	@Override
	public void run() {
		doSearch();

	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			// The same encoded text is placed in every list page URL.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
			}
		});
		// 查询第一页的数据，确定能查询到的总条数和页数
		String searchUrl = "http://china.chemnet.com/trade/search.cgi?p=1&f=search&t=trade&terms=" + searchStr;
		String content = getHttpContent(searchUrl);
		String totalResultStr = subString("相关记录 <b class=\"red\">", "</b> 条", content);
		int totalResultNum = 0;
		try {
			// A missing marker causes a NullPointerException that is caught, so the count stays 0.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Initial loop bound only; it is recomputed on each page.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			// startIndex 47 resumes at page 5 and skips 7 entries there.
			startPageNo = startIndex / 10 + 1;
		}

		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://china.chemnet.com/trade/search.cgi?p=" + pageNo
					+ "&f=search&t=trade&terms=" + searchStr;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);

			// A failed fetch or a page without the form block ends the search.
			String allInfoStr = subString("id=\"form1\"", "</form>", content2);
			if (allInfoStr == null) {
				break;
			}
			// Ceiling division: 25 and 30 results both give 3 pages. With 0 results the bound
			// becomes 0, so the loop stops after page 1.
			totalPageNum = (totalResultNum + 9) / 10;
			if ((totalResultNum / 10) > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}
			// infos[0] is the text before the first marker, so entries start at index 1.
			String[] infos = allInfoStr.split("class=\"w\"");
			for (int i = (pageNo == startPageNo ? startIndex % 10 : 0) + 1; i < infos.length; i++) {
				String cpid = subString("href=\"/trade/detail--", ".html", infos[i]);

				String fabuDate = subString("发布日期：", ")", infos[i]);
				// 从数据库中查询是否已存在
				List<ProductModel> cms = Dao.queryProductByName(cpid.trim());
				ProductModel pm;
				if (cms.size() == 0) {
					pm = getDetailPage(cpid.trim(), fabuDate);
					if (pm != null) {
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {
					pm = cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// 30 days in milliseconds, computed in long because the product exceeds the
					// int range.
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						// 删除库中的旧记录，重新抓取详情后写入（抓取失败时写回旧记录）
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid.trim(), fabuDate);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Counted even when no record was produced, so resuming skips that entry.
				startIndex++;

				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex
						+ "' where tableName='" + MainFrame.taskTableName + "'");

				List<ProductModel> list = new ArrayList<ProductModel>();
				if (pm != null) {
					list.add(pm);
				}
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				// The static startIndex is read only when the Runnable runs, so it may already be
				// past this entry.
				final int totalNum = totalResultNum;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						MainFrame.jwb.executeJavascript("canclemsg()");
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum(" + totalNum + "," + startIndex + ")");
						// 转义反斜杠和单引号，避免破坏脚本字符串
						MainFrame.jwb.executeJavascript("addData('{\"d\":"
								+ jsonArray2.toString().replace("\\", "\\\\").replace("'", "\\'") + "}')");
					}
				});
				
				if(!isRunning){
					break;
				}
			}
			if(!isRunning){
				break;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});

	}

	/**
	 * Returns the text between the first left and the next right, or null if anything is missing,
	 * so chained calls simply yield null.
	 */
	public String subString(String left, String right, String sourceStr) {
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
	 * Decodes as gb2312 unless the response names a charset. Returns null after any error.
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
	 * Scrapes a single detail page with no linked contact page. Returns null if the main block is
	 * missing or anything throws.
	 */
	public ProductModel getDetailPage(String cpid, String fabuDate) {
		ProductModel pm = new ProductModel();
		try {
			String productUrl = "http://china.chemnet.com/trade/detail--" + cpid + ".html";
			String productContent = getHttpContent(productUrl);
			String content = subString("class=\"text\"", "class=\"ltj wrap01 dtj\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}
			
			// 产品标题
			String productTitle = subString("<h1>【产品供应】", "</h1>", productContent);
			if (productTitle != null)
				pm.setProductName(removeTagString(productTitle));

			// 产品规格
			String productSpecifications = subString("规格：", "</td>", content);
			if (productSpecifications != null)
				pm.setProductSpecifications(removeTagString(productSpecifications));

			// 单价
			String unitPrice = subString("价格：", "</td>", content);
			if (unitPrice != null)
				pm.setUnitPrice(removeTagString(unitPrice));

			// 有效期限
			String validity = subString("有效期限：</li>", "</ul>", content);
			// The value is the first list item after the label.
			validity = subString("<li>", "</li>", validity);
			if(validity!=null){
				pm.setValidity(removeTagString(validity));
			}
			
			// Category is fixed, not scraped.
			pm.setProductCategory("化学化工");

			pm.setPublishDate(fabuDate == null ? null : removeTagString(fabuDate));

			// 产品说明
			String productDetail = subString("详细说明：</li>", "</ul>", content);
			// Uses the list item after the label when present, otherwise the intro_show block.
			if (productDetail != null){
				productDetail = subString("<li>", "</li>", productDetail);
				if(productDetail!=null){
					pm.setProductDetail(removeTagString(productDetail));
				}
			}else{
				productDetail = subString("id=intro_show", "</div>", content);
				if(productDetail!=null){
					pm.setProductDetail(removeTagString(productDetail));
				}
			}
			// 公司名称
			String companyName = subString("<h3>", "</h3>", content);
			// The company name is the link text inside the first h3.
			companyName = subString("target=\"_blank\">", "</a>", companyName);
			if(companyName!=null){
				pm.setCompanyName(removeTagString(companyName));
			}
			// 联系人
			String contactName = subString("<h2>", "<script", content);
			if (contactName != null)
				pm.setContactName(removeTagString(contactName));

			// 电话
			String telNumber = subString("电话：", "<br />", content);
			if (telNumber != null)
				pm.setTelNumber(removeTagString(telNumber));
			
			// 手机
			String mobileNumber = subString("手机：", "<br />", content);
			if (mobileNumber != null)
				pm.setMobileNumber(removeTagString(mobileNumber));
			
			// 传真
			String faxNumber = subString("传真：", "<br />", content);
			if (faxNumber != null)
				pm.setFaxNumber(removeTagString(faxNumber));

			// 所在地
			String address = subString("地址：", "<br />", content);
			if (address != null)
				pm.setAddress(removeTagString(address));
			// 网址
			String webSite1 = subString("网址：", "<br />", content);
			if (webSite1 != null){
				// Matches the unquoted target attribute. stripTags keeps the URL's slashes.
				webSite1 = subString("target=_blank>", "</a>", webSite1);
				if(webSite1!=null){
					pm.setWebSite1(stripTags(webSite1));
				}
			}

			// 邮编
			String postCode = subString("邮编：", "<br />", content);
			if (postCode != null)
				pm.setPostCode(removeTagString(postCode));

			// 邮箱
			String emails = subString("邮箱：", "<br />", content);
			String emails2 = subString("target=\"_blank\">", "</a>", emails);
			if (emails2 != null)
				pm.setEmails(removeTagString(emails2));

			// doSearch reads this back for its 30-day refresh check.
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// Stores the full detail URL built from cpid.
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("中国化工网");

			// 设置联系状态
			pm.setStatus("未联系");
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String replaceBlank(String str) {
		// Removes every whitespace character.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Drops entities, tags, ( ) / < > and whitespace, and swaps quotes. For example, "A (B)&nbsp;"
	 * becomes "AB".
	 */
	public String removeTagString(String str) {
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

	/**
	 * Removes tags but keeps spaces, slashes and parentheses.
	 */
	private String stripTags(String str) {
		str = str.replaceAll("<[^>]*>", "").replace("<", "").replace(">", "");
		return replaceQ(str).trim();
	}
}
