/*
 * Builds a ProductModel from one product page of a listing site, given its id. getDetailPage
 * fetches the page and keeps only the block between id="k" and id="ml". Most fields are read with
 * a single label-to-terminator slice followed by tag removal; the website and email take a second
 * slice for the link text. The category is fixed rather than read from the page. A missing block
 * or any exception returns null, and fields whose labels are not found stay unset.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

// 生活家居模型
public class WebModel_Product_ShengHuoJiaJu {
	public static ProductModel getDetailPage(String cpid) {
		ProductModel pm = new ProductModel();
		try { 
			// 读取详细页面
			String productUrl = "http://www.chinalaobao.com/Html/"+cpid+".html";
			String productContent = SearchBaseCode.getHttpContent(productUrl);
			String content = SearchBaseCode.subString("id=\"k\"", "id=\"ml\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它
		 
			// 产品名称
			String productTitle = SearchBaseCode.subString("<strong>供应", "</strong>", content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			
			// 规格
			String productSpecifications = SearchBaseCode.subString("规格：", "</td>", content);
			if (productSpecifications != null) {
				pm.setProductSpecifications(SearchBaseCode.removeTagString(productSpecifications));
			}
			
			// 价格
			String unitPrice = SearchBaseCode.subString("价格：", "</td>", content);
			if (unitPrice != null) {
				pm.setUnitPrice(SearchBaseCode.removeTagString(unitPrice));
			}
			
			// 行业分类
			pm.setProductCategory("生活家居");
			
			// 发布日期
			String fabuDate = SearchBaseCode.subString("发布时间：", "<br>", content);
			if (fabuDate != null) {
				pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate));
			}
			
			// 公司名称
			String companyName = SearchBaseCode.subString("公　　司：", "<br>", content);
			if (companyName != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			}
			
			// 联系人
			String contactName = SearchBaseCode.subString("联 系 人：", "</td>", content);
			if (contactName != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName));
			}
			
			// 经营模式
			String businessMode = SearchBaseCode.subString("经营模式：", "<br>", content);
			if (businessMode != null) {
				pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			}
			
			// 企业性质
			String businessType = SearchBaseCode.subString("企业性质：", "<br>", content);
			if (businessType != null) {
				pm.setBusinessType(SearchBaseCode.removeTagString(businessType));
			}
			
			// 电话
			String telNumber = SearchBaseCode.subString("联系电话：", "<br>", content);
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}
			
			// 手机 
			String mobileNumber = SearchBaseCode.subString("手机：", "<br />", content);
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
			}
			
			// 传真 
			String faxNumber = SearchBaseCode.subString("传　　真：", "<br>", content);
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}
			
			// 地址
			String address = SearchBaseCode.subString("地　　址：", "<br>", content);
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}
			
	 		// 网址1
			String webSite1 = SearchBaseCode.subString("网　　址：", "<br>", content);
			String webSite2 = SearchBaseCode.subString("target=_blank>", "</a>", webSite1);
			if (webSite2 != null) {
				pm.setWebSite1(webSite2);
			}
			
			// 邮编
			String postCode = SearchBaseCode.subString("邮　　编：", "<br>", content);
			if (postCode != null) {
				pm.setPostCode(SearchBaseCode.removeTagString(postCode));
			}
			
			// 邮箱
			String emails = SearchBaseCode.subString("企业邮箱：", "<br>", content);
			// The email uses the same two-stage link-text cut as the website, but tags are
			// stripped from the result.
			String emails2 = SearchBaseCode.subString("target=_blank>", "</a>", emails);
			if (emails2 != null) {
				pm.setEmails(SearchBaseCode.removeTagString(emails2));
			}
			
			// 最近更新时间
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 供求信息URL地址
			pm.setInfoUrl(productUrl);
			// 信息来源
			pm.setInfoSource("中国劳保网");
			// 初始状态为 未联系
			pm.setStatus("未联系");
 
		} catch (Exception e) {
			// Any exception returns null, so a partly filled model is never handed back.
			e.printStackTrace();
			return null;
		}

		return pm;
	}
}
