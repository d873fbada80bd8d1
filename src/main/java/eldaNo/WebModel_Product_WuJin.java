/*
 * Scrapes supplier product listings from two hardware trade sites into ProductModel objects. Each
 * static method builds a page URL from an id, downloads it with SearchBaseCode.getHttpContent, and
 * cuts out a main block between two fixed markers. It then slices each field between a label and a
 * closing tag, and runs most of them through removeTagString. A field whose markers are not found
 * stays unset, but a missing main block or any exception makes the method return null. Each
 * returned model carries a fresh update timestamp, the product page URL, a source site name and an
 * initial status.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_WuJin {
	/**
	 * Both ids are inserted into URLs as-is, so they must already be the exact path segments the
	 * site uses. fabuDate is stored unchanged because this site's product fields never read a
	 * publish date from the page.
	 */
	public static ProductModel getDetailPage_QuanQiuWuJin(String cpid,
			String contactid, String fabuDate) {
		ProductModel pm = new ProductModel();

		try {
			String productUrl = "http://www.wjw.cn/product/" + cpid + ".xhtml";

			String productContent = SearchBaseCode.getHttpContent(productUrl);
			// Product fields are searched only inside this block, not the whole page, so matching
			// labels elsewhere on the page cannot be picked up.
			String content = SearchBaseCode.subString("class=\"MainRightBox1\"",
					"class=\"SearchDiv\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它

			// Company and contact details come from a separate card page, so each call makes two
			// downloads.
			String contactUsUrl = "http://www.wjw.cn/cardview/" + contactid
					+ "/card.xhtml";

			String contactUsContent = SearchBaseCode
					.getHttpContent(contactUsUrl);

			String contactUs = SearchBaseCode.subString(
					"class=\"MainRightBox1\"", "class=\"SearchDiv\"",
					contactUsContent);

			String productTitle = SearchBaseCode.subString("产品名称：", "</h2>",
					content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			// Validity, supply ability, minimum order and price are stored without
			// removeTagString, so any markup between their markers stays in the value. The supply
			// and minimum-order labels end with a space, which the page text must match exactly.
			String validity = SearchBaseCode
					.subString("有效期至：", "<br />", content);
			if (validity != null) {
				pm.setValidity(validity);
			}
			String supplyAbility = SearchBaseCode.subString("供货能力： ", "<br />",
					content);
			if (supplyAbility != null) {
				pm.setSupplyAbility(supplyAbility);
			}
			String minOrderCount = SearchBaseCode.subString("起订数量： ", "<br />",
					content);
			if (minOrderCount != null) {
				pm.setMinOrderCount(minOrderCount);
			}
			String unitPrice = SearchBaseCode.subString("产品价格：<span>",
					"</span>", content);
			if (unitPrice != null) {
				pm.setUnitPrice(unitPrice);
			}
			String productDetail = SearchBaseCode.subString(
					"<div class=\"ProInfoC\">", "</div>", content);
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			}

			// From here on, fields are sliced from the card block rather than the product block.
			String companyName = SearchBaseCode.subString("<h1>", "</h1>",
					contactUs);
			if (companyName != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			}
			String contactName = SearchBaseCode.subString(
					"<p class=\"P17\">", "</p>", contactUs);
			if (contactName != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName));
			}
			String telNumber = SearchBaseCode
					.subString("电话：", "<br />", contactUs);
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}
			String mobileNumber = SearchBaseCode.subString("手机：", "<br />",
					contactUs);
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
			}
			String faxNumber = SearchBaseCode
					.subString("传真：", "<br />", contactUs);
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}

			String address = SearchBaseCode
					.subString("地址：", "<br />", contactUs);
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}

			// The website value is stored raw, without tag removal.
			String webSite1 = SearchBaseCode.subString("公司网址：", "<br />",
					contactUs);
			if (webSite1 != null) {
				pm.setWebSite1(webSite1);
			}

			String mainProduct = SearchBaseCode.subString("主营产品：", "</p>",
					contactUs);
			if (mainProduct != null) {
				pm.setMainProduct(SearchBaseCode.removeTagString(mainProduct));
			}

			pm.setPublishDate(fabuDate);

			// Records when this scrape happened, independent of the listing's own publish date.
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// 下面是限制字段的
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("全球五金网");
			// Every scraped record starts in the not-yet-contacted status.
			pm.setStatus("未联系");

			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Needs only the product id. Every field, including company, contact details and publish date,
	 * comes from this single product page, so each call downloads one page.
	 */
	public static ProductModel getDetailPage_WuJinShangJi(String cpid) {
		ProductModel pm = new ProductModel();

		try {
			String productUrl = "http://www.chinawj.com.cn/gongying/" + cpid + ".html";

			String productContent = SearchBaseCode.getHttpContent(productUrl);
			// The main block runs from the NavR element up to the script variable marker that
			// follows the listing.
			String content = SearchBaseCode.subString("class=\"NavR\"",
					"var cpro_id", productContent);
			if (content == null) return null; // 详细页取不到就不抓它

			String productTitle = SearchBaseCode.subString("<h1>供应：", "</h1>",
					content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			String validity = SearchBaseCode
					.subString("有效期：<span>", "</span>", content);
			if (validity != null) {
				pm.setValidity(validity);
			}
			String supplyAbility = SearchBaseCode.subString("供货能力：", "</li>",
					content);
			if (supplyAbility != null) {
				pm.setSupplyAbility(supplyAbility);
			}
			String minOrderCount = SearchBaseCode.subString("最小起订量：<span>", "</span>",
					content);
			if (minOrderCount != null) {
				pm.setMinOrderCount(minOrderCount);
			}
			String unitPrice = SearchBaseCode.subString("价格：<span>",
					"</span>", content);
			if (unitPrice != null) {
				pm.setUnitPrice(unitPrice);
			}
			String productDetail = SearchBaseCode.subString(
					"详细说明:</span>", "<script type=\"text/javascript\">/", content);
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			}

			// The company heading is cut in two steps: first the h2 under detail_r, then the
			// anchor text inside it. The same h2 slice is reused below to read the website from
			// that link's href.
			String companyName = SearchBaseCode.subString("<div class=detail_r><h2>", "</h2>",
					content);
			String companyName2 = SearchBaseCode.subString(">", "</a>", companyName);
			if (companyName2 != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName2));
			}
			String businessMode = SearchBaseCode.subString("经营模式：</strong>", "</li>",
					content);
			if (businessMode != null) {
				pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			}
			// The contact name ends at the next span tag instead of a closing list item.
			String contactName = SearchBaseCode.subString(
					"联系人:</strong>", "<span", content);
			if (contactName != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName));
			}
			String telNumber = SearchBaseCode
					.subString("电 话：</strong>", "</li>", content);
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}
			String mobileNumber = SearchBaseCode.subString("手 机:</strong>", "</li>",
					content);
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
			}
			String address = SearchBaseCode
					.subString("地 址:</strong>", "</li>", content);
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}
			String webSite1 = SearchBaseCode.subString("<a href=\"", "\"", companyName);
			if (webSite1 != null) {
				pm.setWebSite1(webSite1);
			}
			String mainProduct = SearchBaseCode.subString("主营产品：</strong>", "</li>",
					content);
			if (mainProduct != null) {
				pm.setMainProduct(SearchBaseCode.removeTagString(mainProduct));
			}

			// Unlike the first method, the publish date is read from the page and left unset if
			// its label is absent.
			String publishDate = SearchBaseCode.subString("发布时间：<span>", "</span>", content);
			if (publishDate != null) {
				pm.setPublishDate(publishDate);
			}

			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// 下面是限制字段的
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("五金商机网");
			pm.setStatus("未联系");

			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
