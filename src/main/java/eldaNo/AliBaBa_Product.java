/*
 * Searches a B2B marketplace for the shared search string and turns each listed offer into a
 * ProductModel with company contact data. init must run first, because getAliBaBa builds every
 * results-page URL from the search code it stores. getAliBaBa then walks one results page and
 * looks each product name up in the database. It fetches detail pages only for new or stale
 * records and writes them to the product and task tables. It also updates the searchTask progress
 * row and pushes each record to the embedded browser as JSON, keeping shared progress in
 * SearchEngine_Product's static fields.
 */
package eldaNo;

import dao.Dao;
import dao.ProductModel;

import priretra.SearchEngine_Product;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

import util.DateUtil;
import util.SearchBaseCode;

public class AliBaBa_Product {
	// 定义参数

	public static String searchUrl_AliBaBa;// 首页url

	public static String content1_AliBaBa;// 请求首页返回的页面字符串

	public static String searchCode_AliBaBa;// 查询编码

	public static String totalResultStr_AliBaBa;// 总结果数字符串

	/**
	 * Concatenates SearchEngine_Product.searchStr into the URL as it stands, fetches the first
	 * results page, and cuts the search code and total-count text out of it.
	 */
	public static void init() {
		// 定义search的url
		searchUrl_AliBaBa = "http://search.china.alibaba.com/selloffer/offer_search.htm?keywords="
				+ SearchEngine_Product.searchStr + "&n=y";

		String content1 = SearchBaseCode.getHttpContent(searchUrl_AliBaBa);// 执行url,获取返回结果
		content1_AliBaBa = content1;

		// The search code is whatever lies between the offer-list URL prefix and ".html" on the
		// first page, so it depends on that link being in the markup.
		searchCode_AliBaBa = SearchBaseCode.subString(
				"http://search.china.alibaba.com/selloffer/-", ".html",
				content1);// 查询编码

		totalResultStr_AliBaBa = SearchBaseCode.subString(
				"共找到<em class=\"sm-navigatebar-count\">",
				"</em>", content1);// 总结果数


	}

	/**
	 * Handles one results page. pageNo selects the page, and totalPageNum is overwritten by the
	 * count parsed from that page. totalResultNum only feeds the progress display. The loop stops
	 * early when trialCustomer() returns true or isRunning turns false.
	 */
	public static void getAliBaBa(int pageNo, int totalPageNum,
			int totalResultNum, String searchStr) {
		String firstPageUrl = "http://search.china.alibaba.com/selloffer/-"
				+ searchCode_AliBaBa
				+ ".html?showStyle=img&offset=3&from=marketSearch&cleanCookie=false&beginPage="
				+ pageNo;

		System.out.println("firstPageUrl = " + firstPageUrl);
		String content2 = SearchBaseCode.getHttpContent(firstPageUrl);// 执行url,获取返回结果

		String allInfoStr = SearchBaseCode.subString("sw-mod-popOfferImgs",
				"sw-mod-moreInfo", content2);// 当前页表面信息
		String totalPageStr = SearchBaseCode.subString("total-page\">共", "页",
				content2);

		// The parsed page count is also published to SearchEngine_Product.totalPageNumAliBaBa;
		// text parseInt cannot read throws NumberFormatException out of this method.
		totalPageNum = Integer.parseInt(totalPageStr);// 总页数
		SearchEngine_Product.totalPageNumAliBaBa = totalPageNum;

		// Caps the displayed total. With 500 results over 20 pages, 500/10 = 50 exceeds 20, so the
		// total becomes 20*10-10 = 190. With 205 results, integer division gives 20, which does
		// not exceed 20, so 205 stays.
		if (totalResultNum / 10 > totalPageNum) {
			totalResultNum = totalPageNum * 10 - 10;
		}

		// Splitting on the title marker leaves the text before the first offer in element 0, so
		// the loop starts at index 1.
		final String[] infos = allInfoStr.split("sw-ui-font-title14");
		for (int i = 1; i < infos.length; i++) {

			if(SearchBaseCode.trialCustomer()) break;

			final String productUrl = SearchBaseCode
					.subString("href=\"", "\"", infos[i]);

			final String productName = SearchBaseCode.subString(
					"target=\"_blank\" >", "</a>", infos[i]);
			final String loginId = SearchBaseCode.subString("'id':'", "'",
					infos[i]);
			final String memberId = SearchBaseCode.subString("memberid=\"",
					"\"", infos[i]);

			// 从明细页抓取数据

			// 明细页总数据保存到数据库

			List cms = Dao.queryProductByName(SearchBaseCode
					.removeTagString(productName));
			ProductModel pm = null;
			// New names are fetched in full and written to both tables, unless the fetch fails. A
			// known name reuses the stored record, fetched afresh after 30 days, which always goes
			// to the task table.
			if (cms.size() == 0) {
				pm = getDetailPage_AliBaBa(productUrl, SearchBaseCode
						.removeTagString(productName), loginId, memberId);

				if (pm != null) {
					Dao.insertProduct(pm, MainFrame.taskTableName);
					Dao.insertProduct(pm, "product");
				}

			} else {
				pm = (ProductModel) cms.get(0);
				Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
				// 超过30天的记录重新抓取后在产品库中重新写入
				if ((new Date().getTime() - lastUpdate.getTime()) > 30 * 24 * 60 * 60 * 1000l) {
					// The old row is removed by id before the reinsert. If the fresh fetch fails,
					// the old model is written back with its old lastUpdateTime, so it is due for
					// refetch again on the next search.
					Dao
							.delete("delete from product where id="
									+ pm.getId());
					ProductModel fresh = getDetailPage_AliBaBa(productUrl, SearchBaseCode.removeTagString(productName), loginId, memberId);
					if (fresh != null) pm = fresh;
					Dao.insertProduct(pm, "product");
				}
				Dao.insertProduct(pm, MainFrame.taskTableName);
			}
			// startIndex counts processed offers across pages and rises even when pm is null, so
			// finishedNum also counts failed fetches.
			SearchEngine_Product.startIndex++;
			// 更新总数据，用于搜索完成时统计已经搜索完成的数据数目
			Dao.update("update searchTask set totalNum='"
					+ SearchEngine_Product.totalResultAliBaBa + "',finishedNum='"
					+ SearchEngine_Product.startIndex + "' where tableName='"
					+ MainFrame.taskTableName + "'");

			// A one-element list makes fromObject produce a JSON array, which the page receives
			// wrapped as {"d":[...]}.
			List list = new ArrayList();// 用于返回web端的list
			list.add(pm);
			final JSONArray jsonArray = JSONArray.fromObject(list);

			// totalResultNum is reassigned above, so the anonymous Runnable cannot capture it
			// directly; this final copy it can.
			final int totalNum = totalResultNum;
			if (pm != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.jwb.executeJavascript("updateNum(" + totalNum + ","
							+ SearchEngine_Product.startIndex + ")");
					// 返回一条数据收索完后的结果（采用JS回调）
					MainFrame.jwb.executeJavascript("addData('"
							+ escapeJsString("{\"d\":" + jsonArray.toString() + "}")
							+ "')");
				}
			});

			if(!SearchEngine_Product.isRunning) break;

		}

	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a ProductModel from up to four requests: the product page, the description fetched by
	 * the offerId found on it, the company page for memberId, and that company's contact tab.
	 * Fields whose markers are not found stay unset. Any exception prints its stack trace and
	 * yields null, which getAliBaBa treats as a failed fetch.
	 */
	public static ProductModel getDetailPage_AliBaBa(String productUrl,
			String productName, String loginId, String memberId) {
		ProductModel pm = new ProductModel();
		try {
			String content = SearchBaseCode.getHttpContent(productUrl);
			if (content == null) return null; // 详细页取不到就不抓它

			String offerId = SearchBaseCode.subString("'offerid':'", "'",
					content);
			String detailUrl = "http://laputa.china.alibaba.com/offer/ajax/OfferDesc.do?offerId="
					+ offerId + "&callback=jQuery";
			String detailcontent = SearchBaseCode.getHttpContent(detailUrl);

			String url = "http://china.alibaba.com/company/detail/" + memberId
					+ ".html?fromSite=company_site&tracelog=gsda_huangye";
			String content1 = SearchBaseCode.getHttpContent(url);

			// Contact, industry, mode, type and brand fields below are searched only inside this
			// company-info region, not in the whole page.
			String companyContent = SearchBaseCode.subString("id=\"content\"",
					"id=\""
							+ "company-infos"
							+ "\"", content1);// 公司信息

			if (productName != null)
				pm.setProductName(SearchBaseCode
						.removeTagString(productName));// 产品名称

			String unitPrice = SearchBaseCode.subString("class=\"de-pnum-ep\">",
					"</td>", content);// 价格
			if (unitPrice != null)
				pm.setUnitPrice(SearchBaseCode.removeTagString(unitPrice));

			// Narrows in two steps: first to the cell after the price header, then to the span
			// text inside it.
			String minOrderCount = SearchBaseCode.subString("<th>价格</th>",
					"</td>", content);// 起订量
			if (minOrderCount != null) {
				minOrderCount = SearchBaseCode.subString("\">", "</span>",
						minOrderCount);

				if (minOrderCount != null)
					pm.setMinOrderCount(SearchBaseCode
							.removeTagString(minOrderCount));
			}

			String productTotalSupply = SearchBaseCode.subString(
					"de-line-r\">", "</div>", content);// 库存
			if (productTotalSupply != null)
				pm.setProductTotalSupply(SearchBaseCode
						.removeTagString(productTotalSupply));

			String productDetail = SearchBaseCode.subString("offerDesc\":\"",
					"\",\"success\"", detailcontent);// 产品详细信息
			if (productDetail != null)
				pm.setProductDetail(SearchBaseCode
						.removeTagString(productDetail));

			String companyName = SearchBaseCode.subString("class=\"info\">",
					"</span>", content);// 公司名
			if (companyName != null)
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName));

			String contactName = SearchBaseCode.subString("联系人：", "，",
					companyContent);// 联系人
			if (contactName != null)
				pm.setContactName(SearchBaseCode.removeTagString(contactName));

			String telNumber = SearchBaseCode.subString("联系电话：", "，",
					companyContent);// 联系电话
			if (telNumber != null)
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));

			String mobileNumber = SearchBaseCode.subString("移动电话：", "。",
					companyContent);// 手机号码
			if (mobileNumber != null)
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));

			String mainProduct = SearchBaseCode.subString("主营产品或服务:",
					"</div>", companyContent);// 主营产品
			if (mainProduct != null)
				pm.setMainProduct(SearchBaseCode.removeTagString(mainProduct));

			String mainIndustry = SearchBaseCode.subString("主营行业:</p>",
					"</p>", companyContent);// 主营行业
			if (mainIndustry != null)
				pm.setMainIndustry(SearchBaseCode.removeTagString(mainIndustry));

			// <tr>
			// <th class="th-left">经营模式:</th>
			// <td><p>生产加工</p></td>
			// </tr>

			String businessMode = SearchBaseCode.subString("经营模式:",
					"</tr>", companyContent);// 经营模式
			// The row text up to </tr> is narrowed to its <p> content; the following rows and the
			// contact-tab fields repeat this pattern.
			if (businessMode != null) {
				businessMode = SearchBaseCode.subString("<p>", "</p>",
						businessMode);
				pm.setBusinessMode(SearchBaseCode
						.removeTagString(businessMode));
			}

			String businessType = SearchBaseCode.subString("企业类型:", "</tr>",
					companyContent);// 企业类型
			if (businessType != null) {
				businessType = SearchBaseCode.subString("<p>", "</p>",
						businessType);
				pm.setBusinessType(SearchBaseCode
						.removeTagString(businessType));
			}

			String brandName = SearchBaseCode.subString("品牌名称:", "</tr>",
					companyContent);// 品牌名称
			if (brandName != null) {
				brandName = SearchBaseCode.subString("<p>", "</p>", brandName);
				pm.setBrandName(SearchBaseCode.removeTagString(brandName));
			}

			// 联系方式
			String url2 = "http://china.alibaba.com/company/detail/"
					+ memberId
					+ ".html?fromSite=company_site&tab=" + "companyWeb_contact";
			String content2 = SearchBaseCode.getHttpContent(url2);

			String companyContent1 = SearchBaseCode.subString(
					"class=\"head-title\"", "id=\"taobaoCount\"", content2);

			String faxNumber = SearchBaseCode.subString("传真", "</tr>",
					companyContent1);// 传真
			if (faxNumber != null) {
				faxNumber = SearchBaseCode.subString("<p>", "</p>", faxNumber);
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}

			String postCode = SearchBaseCode.subString("邮编", "</tr>",
					companyContent1);// 邮编
			if (postCode != null) {
				postCode = SearchBaseCode.subString("<p>", "</p>", postCode);
				pm.setPostCode(SearchBaseCode.removeTagString(postCode));
			}

			String address = SearchBaseCode.subString("地址", "</tr>",
					companyContent1);// 地址
			if (address != null) {
				address = SearchBaseCode.subString("<p>", "</p>", address);
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}

			// These three fields get fixed text pointing to the detail description rather than
			// parsed values.
			pm.setProductSpecifications("请见详细说明");
			pm.setProductCategory("请见详细说明");
			pm.setProductModel("请见详细说明");
			// getAliBaBa parses this timestamp to decide the 30-day refetch.
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("阿里巴巴");
			pm.setStatus("未联系");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return pm;
	}

}
