/*
 * Crawls a textile trade site's sell listings for MainFrame.searchText and stores each listing as
 * a ProductModel. doSearch reads the result count from page one and walks the list pages, starting
 * from the position held in the static startIndex. For each entry it either scrapes the detail
 * page through getDetailPage or reuses the stored row, re-scraping rows older than 30 days. After
 * every entry it records progress in searchTask and sends the record to the embedded browser on
 * the Swing event thread.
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
 * 中国纺织网 http://www.texnet.com.cn/
 */
public class ZhongGuoFangZhi_FuZhuang extends Thread{
	/**
	 * EntityUtils applies this charset only when a response declares none.
	 */
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static count of entries handled in the current search, shared by all instances. doSearch
	 * turns it into a start page and an offset on that page, so a new run resumes where the last
	 * one stopped.
	 */
	public static int startIndex = 0;
	/**
	 * Checked only after an entry is fully processed, so clearing it stops the search between
	 * entries.
	 */
	public static boolean isRunning = false;
	

	@Override
	public void run() {
		doSearch();

	}

	public void doSearch() {
		String searchStr = MainFrame.searchText;
		try {
			// If encoding fails, the unencoded text goes into the URL.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Browser calls are queued with invokeLater so they run on the Swing event thread, not on
		// this worker.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
			}
		});
		String searchUrl = "http://www.texnet.com.cn/trade/sell/?f=trade_list&terms=" + searchStr + "&p=1";
		String content = getHttpContent(searchUrl);
		// The terms value echoed in the result page's own links is reused for every list page.
		String searchCode = subString("trade/sell?f=trade_list&terms=", "&p", content);
		String totalResultStr = subString("相关记录 <b class=\"orange\">", "</b> 条", content);
		int totalResultNum = 0;
		try {
			// A missing marker gives null, and the resulting NullPointerException is caught, so
			// the count stays 0.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// One page per 10 results, plus one: 25 results give 3 pages, 30 give 4.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;
		if (startIndex != 0) {
			// Resume point: startIndex 23 gives page 3, and the entry loop skips 23 % 10 = 3
			// entries on it.
			startPageNo = startIndex / 10 + 1;
		}

		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			String firstPageUrl = "http://www.texnet.com.cn/trade/sell/?f=trade_list&terms=" + searchCode + "&p="
					+ pageNo;
			System.out.println("firstPageUrl = " + firstPageUrl);
			String content2 = getHttpContent(firstPageUrl);
			// A failed fetch or a page without the list block ends the whole search.
			String allInfoStr = subString("id=\"list_commend\"", "class=\"inc-page\"", content2);
			if (allInfoStr == null) {
				break;
			}
			String totalPageStr = subString("共 <b>", "</b> 页", content2);
			try {
				// The page count printed on the page replaces the estimate. If it cannot be
				// parsed, the previous value stays.
				totalPageNum = Integer.parseInt(totalPageStr.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Caps the total by the listed pages: 500 results and 20 pages give 50 > 20, so the
			// total becomes 190.
			if ((totalResultNum / 10) > totalPageNum) {
				totalResultNum = totalPageNum * 10 - 10;
			}
			String[] infos = allInfoStr.split("class=\"biankuang\"");
			// infos[0] is the text before the first entry marker, so entries start at 1. On the
			// resume page an offset of 3 starts the loop at i = 4.
			for (int i = (pageNo == startPageNo ? startIndex % 10 : 0) + 1; i < infos.length; i++) {
				String cpid = subString("href=\"", ".html", infos[i]);
				String fabuDate2 = subString("class=\"font12\">", "</span>", infos[i]);

				// 从数据库中查询是否已存在
				List<ProductModel> cms = Dao.queryProductByName(cpid);
				ProductModel pm;
				// An unseen listing is written to both the task table and the product table, but
				// only if scraping produced a record.
				if (cms.size() == 0) {
					pm = getDetailPage(cpid, fabuDate2);
					if (pm != null) {
						Dao.insertProduct(pm, MainFrame.taskTableName);
						Dao.insertProduct(pm, "product");
					}
				} else {
					pm = cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// Holds rows older than 30 days (2,592,000,000 ms). The L suffix keeps the
					// product in long, because it exceeds the int range.
					if (new Date().getTime() - lastUpdate.getTime() > 30L * 24 * 3600 * 1000) {
						// 删除库中的旧记录，重新抓取详情后写入（抓取失败时写回旧记录）
						Dao.delete("delete from product where id=" + pm.getId());
						ProductModel fresh = getDetailPage(cpid, fabuDate2);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm, "product");
					}
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				// Advanced even when no record was produced, so a resumed run does not retry that
				// entry.
				startIndex++;

				Dao.update("update searchTask set totalNum='" + totalResultNum + "',finishedNum='" + startIndex
						+ "' where tableName='" + MainFrame.taskTableName + "'");

				List<ProductModel> list = new ArrayList<ProductModel>();
				if (pm != null) {
					list.add(pm);
				}
				// Holds one record, or none when scraping failed, so the page is still updated.
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				// totalNum is copied into a final local, but the static startIndex is read only
				// when the Runnable runs, so by then it may already be past this entry.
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
	 * Returns the text between the first left and the next right after it, or null if the source
	 * or either marker is missing. For example, subString("<b>", "</b>", "x<b>5</b>") gives "5".
	 * Because null passes straight through, calls can be chained without checks.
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
	 * Returns the decoded body, or null after any request or read error. Errors are printed, not
	 * thrown.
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
		// Ends the request whether or not reading succeeded.
		getMethod.abort();
		return content;
	}

	/**
	 * Builds a record from the detail page and from the contact page it links to. Returns null if
	 * the main block is missing or anything throws. A field whose markers are absent stays unset.
	 */
	public ProductModel getDetailPage(String cpid, String fabuDate2) {
		ProductModel pm = new ProductModel();
		try {
			String productUrl = "http://www.texnet.com.cn/trade/sell/" + cpid + ".html";
			String productContent = getHttpContent(productUrl);
			String content = subString("id=\"bin\"", "id =\"fenlei\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}
			
			// Takes the first href between these labels. Any null propagates, leaving contcatUs
			// null and its fields unset.
			String content2Url = subString("诚信档案", "公司介绍", productContent);
			String contcatUrl = subString("href=\"","\"",content2Url);
			String contcatContent = contcatUrl == null ? null : this.getHttpContent(contcatUrl);
			String contcatUs = subString("id=\"banner\"","id=\"menu\"",contcatContent);
			
			// 产品标题
			String productTitle = subString("供应</b>【", "</h1>", content);
			if (productTitle != null)
				pm.setProductName(removeTagString(productTitle));

			// 有效期限
			String validity = subString("有效期限：<span>", "</span>", content);
			if (validity != null)
				pm.setValidity(stripTags(validity));

			// 产品规格
			String productSpecifications = subString("产品规格：<span>", "</span>", content);
			if (productSpecifications != null)
				pm.setProductSpecifications(removeTagString(productSpecifications));

			// 产品类别
			String productCategory = subString("类别：<span>", "</span>", content);
			if (productCategory != null)
				pm.setProductCategory(removeTagString(productCategory));

			//主营产品
			String mainProduct = subString("主营产品：","</div>",contcatUs);
			if(mainProduct!=null){
				pm.setMainProduct(removeTagString(mainProduct));
			}
			
			pm.setPublishDate(fabuDate2 == null ? null : stripTags(fabuDate2));

			// 产品说明
			String productDetail = subString("产品说明：<span>", "</span>", content);
			if (productDetail != null)
				pm.setProductDetail(removeTagString(productDetail));

			// 公司名称
			String companyName = subString("供应商：<span>", "</span>", content);
			if (companyName != null)
				pm.setCompanyName(removeTagString(companyName));

			// 公司性质
			String businessType = subString("公司性质：</td>", "工厂规模", contcatUs);
			String businessType2 = subString("class=\"InnerContent\">","</td>",businessType);
			if (businessType2 != null)
				pm.setBusinessType(removeTagString(businessType2));

			// 经营模式
			String businessMode = subString("经营模式：</td>", "成立时间", contcatUs);
			String businessMode2 = subString("class=\"InnerContent\">","</td>",businessMode);
			if (businessMode2 != null)
				pm.setBusinessMode(removeTagString(businessMode2));

			// 联系人
			String contactName = subString("class=\"name\">", "</div>", content);
			if (contactName != null)
				pm.setContactName(removeTagString(contactName));

			// 电话
			String telNumber = subString("<li>电话：", "</li>", content);
			if (telNumber != null)
				pm.setTelNumber(removeTagString(telNumber));
			
			// 手机
			String mobileNumber = subString("<li>手机：", "</li>", content);
			if (mobileNumber != null)
				pm.setMobileNumber(removeTagString(mobileNumber));
			
			// 传真
			String faxNumber = subString("<li>传真：", "</li>", content);
			if (faxNumber != null)
				pm.setFaxNumber(removeTagString(faxNumber));

			// 所在地
			String address = subString("<li>所在地：<span>", "</span>", content);
			if (address != null)
				pm.setAddress(removeTagString(address));
			
			// 网址
			String webSite1 = subString("<li>网址：", "</li>", content);
			// stripTags keeps the slashes that removeTagString would delete.
			if (webSite1 != null)
				pm.setWebSite1(stripTags(webSite1));

			// 邮编
			String postCode = subString("邮编：</span><span>", "</span></li>", contcatUs);
			if (postCode != null)
				pm.setPostCode(stripTags(postCode));
			
			// 邮箱
			String emails = subString("邮箱：</span><span>","</span>",contcatUs);
			String emails2 = subString("target=\"_blank\">","</a>",emails);
			if (emails2 != null)
				pm.setEmails(stripTags(emails2));

			// doSearch parses this timestamp for its 30-day refresh check.
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// Stores the bare listing id, the same key doSearch passes to queryProductByName.
			pm.setInfoUrl(cpid);
			pm.setInfoSource("中国纺织网");

			// 设置联系状态
			pm.setStatus("未联系");
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String replaceBlank(String str) {
		// Removes all whitespace. Empty matches of \s* replace nothing.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * Drops entities of 1 to 10 letters, tags, the characters ( ) / < > and all whitespace, and
	 * swaps quotes. For example, "<b>A (B)</b>&nbsp;" becomes "AB".
	 */
	public String removeTagString(String str) {
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

	/**
	 * Lighter cleaning: removes tags and stray angle brackets but keeps spaces, slashes and
	 * parentheses.
	 */
	private String stripTags(String str) {
		str = str.replaceAll("<[^>]*>", "").replace("<", "").replace(">", "");
		return replaceQ(str).trim();
	}
}
