/*
 * Builds a ProductModel from one sell-detail page of an agriculture listing site, given the
 * listing id cpid. getDetailPage fetches the page and narrows it to the block between two class
 * markers. It then cuts each field out of that block, usually in two stages: first a
 * label-to-terminator slice, then the <em> text inside it, with tags stripped. Fields whose
 * markers are not found stay unset. The result is null when the main block is missing or any
 * exception is thrown.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

// 农林牧渔---农林畜牧模型
public class WebModel_Product_NongLinXuMu {
	public static ProductModel getDetailPage(String cpid) {
		ProductModel pm = new ProductModel();
		try { 
			// 读取详细页面
			String productUrl = "http://www.agronet.com.cn/Sell/"+cpid+".html";
			String productContent = SearchBaseCode.getHttpContent(productUrl);
			String content = SearchBaseCode.subString("class=\"current_location_tempage", "class=\"about_info", productContent);
			// Every later lookup searches inside content, so without this block there is nothing
			// to read; null tells the caller to skip the listing.
			if (content == null) return null; // 详细页取不到就不抓它
		 
			// 产品名称 
			String productTitle = SearchBaseCode.subString("<dt id=\"newstitle\">", "</dt>", content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			
			// 行业分类
			String productCategory = SearchBaseCode.subString("行业分类：", "产地：", content);
			// The slice runs from the category label to the next label, and only the first
			// <em>…</em> inside it is kept. If the label is absent, productCategory is null, and
			// subString's handling of a null source decides whether this field is just skipped or
			// the catch drops the whole page.
			String productCategory2 = SearchBaseCode.subString("<em>", "</em>", productCategory);
			if (productCategory2 != null) {
				pm.setProductCategory(SearchBaseCode.removeTagString(productCategory2));
			}
			
			
			// 发布日期
			String fabuDate = SearchBaseCode.subString("更新时间：", "信息有效期：", content);
			String fabuDate2 = SearchBaseCode.subString("<em>", "</em>", fabuDate);
			if (fabuDate2 != null) {
				pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate2));
			}
			
			
			// 商品简介
			String productDetail = SearchBaseCode.subString("class=\"details_info\"", "<div", content);
			String productDetail2 = SearchBaseCode.subString("<dd>", "</dd>", productDetail);
			if (productDetail2 != null) {
				pm.setProductDetail(SearchBaseCode.removeTagString(productDetail2));
			}
			
			// 公司名称
			String companyName = SearchBaseCode.subString("left: 45px;\">", "</a>", content);
			// The company name is located by an inline style fragment rather than a label, so it
			// depends on that exact markup text.
			if (companyName != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			}
			
			
			// 联系人，电话，手机，传真
			String contactName = SearchBaseCode.subString("联系人：", "</li>", content);
			String contactName2 = SearchBaseCode.subString("<em>", "</em>", contactName);
			if (contactName2 != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName2));
			}
			
			String telNumber = SearchBaseCode.subString("电话：", "</li>", content);
			String telNumber2 = SearchBaseCode.subString("<em>", "</em>", telNumber);
			if (telNumber2 != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber2));
			}
			
			String mobileNumber = SearchBaseCode.subString("手机：", "</li>", content);
			String mobileNumber2 = SearchBaseCode.subString("<em>", "</em>", mobileNumber);
			if (mobileNumber2 != null) {
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber2));
			}
			
			String faxNumber = SearchBaseCode.subString("传真：", "</li>", content);
			String faxNumber2 = SearchBaseCode.subString("<em>", "</em>", faxNumber);
			if (faxNumber2 != null) {
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber2));
			}
			
			
			// 地址 
			String address = SearchBaseCode.subString("地址：", "</li>", content);
			String address2 = SearchBaseCode.subString("<em>", "</em>", address);
			if (address2 != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address2));
			}
			
			// 网址1 
			String webSite1 = SearchBaseCode.subString("class=\"into_btn\" value=\"\" type=\"button\" onclick=\"javascript:window.open('", "'", content);
			if (webSite1 != null) {
				pm.setWebSite1(webSite1);
			}
			
			
			// 邮箱 
			String emails = SearchBaseCode.subString("邮箱：", "</li>", content);
			String emails2 = SearchBaseCode.subString("<em>", "</em>", emails);
			if (emails2 != null) {
				pm.setEmails(SearchBaseCode.removeTagString(emails2));
			}
			
			
			// 最近更新时间
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 供求信息URL地址
			pm.setInfoUrl(productUrl);
			// 信息来源
			pm.setInfoSource("中国农业网");
			// 初始状态为 未联系
			pm.setStatus("未联系");
			
		} catch (Exception e) {
			// Any exception from fetching or slicing ends here. The trace is printed and the
			// caller gets null, the same result as a missing main block.
			e.printStackTrace();
			return null;
		}

		return pm;
	}
}
