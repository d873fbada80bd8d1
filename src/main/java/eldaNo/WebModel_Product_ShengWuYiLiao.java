/*
 * Builds a ProductModel from one sell-detail page of a medical-equipment listing site. The page is
 * fetched once and narrowed to the block between id="SearchContent" and id="dvElse". Each field is
 * then cut from that block by its label, often in two stages, and stripped of tags. Fields whose
 * labels are not found are left unset. A missing block or any exception returns null; on success
 * the update time, URL, source and starting status are always set.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

// 生物医疗模型
public class WebModel_Product_ShengWuYiLiao {
	/**
	 * Scrapes one sell-detail page. The publish date comes from fabuDate after tag removal, and
	 * the category is fixed, so neither is read from the page.
	 */
	public static ProductModel getDetailPage(String cpid, String fabuDate) {
		ProductModel pm = new ProductModel();
		try { 
			// 读取详细页面
			String productUrl = "http://www.ylsw.net/selldetail-"+ cpid +".html";
			String productContent = SearchBaseCode.getHttpContent(productUrl); 
			String content = SearchBaseCode.subString("id=\"SearchContent\"","id=\"dvElse\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它
			
			// 产品名称
			String productTitle = SearchBaseCode.subString("class=\"H1detail\" title=\"","\"", content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			
			// 主要规格
			String productSpecifications = SearchBaseCode.subString("主要规格", "<th>", content);
			String productSpecifications2 = SearchBaseCode.subString("<td>", "</td>", productSpecifications);
			if (productSpecifications2 != null) {
				pm.setProductSpecifications(SearchBaseCode.removeTagString(productSpecifications2));
			}
			
			// 品　　牌
			String brandName = SearchBaseCode.subString("品   牌</th>", "</tr>", content);
			String brandName2 = SearchBaseCode.subString(">", "</td>", brandName);
			if (brandName2 != null) {
				pm.setBrandName(SearchBaseCode.removeTagString(brandName2));
			}
			
			// 最小起订
			String minOrderCount = SearchBaseCode.subString("最小起订：", "</p>", content);
			if (minOrderCount != null) {
				pm.setMinOrderCount(SearchBaseCode.removeTagString(minOrderCount));
			}
			
			// 供货总量
			String productTotalSupply = SearchBaseCode.subString("供货总量：", "</p>", content);
			if (productTotalSupply != null) {
				pm.setProductTotalSupply(SearchBaseCode.removeTagString(productTotalSupply));
			}
			
			// 发货期限
			String faHuoQiXian = SearchBaseCode.subString("发 货 期：", "</p>", content);
			if (faHuoQiXian != null) {
				pm.setFaHuoQiXian(SearchBaseCode.removeTagString(faHuoQiXian));
			}
		
			// 有效期至
			String validity = SearchBaseCode.subString("有效期至：", "</p>", content);
			if (validity != null) {
				pm.setValidity(SearchBaseCode.removeTagString(validity));
			}
			
			// 行业分类
			pm.setProductCategory("医疗器械");
			
			// 发布日期，由调用方传入
			pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate));
			
			// 产品介绍 
			String productDetail = SearchBaseCode.subString("产品介绍：", "</div>", content);
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			}
			
			// 公司名称
			String companyName = SearchBaseCode.subString("<h1><a href=\"http://","</h1>", content);
			String companyName2 = SearchBaseCode.subString(">", "</a>", companyName);
			if (companyName2 != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName2));
			}
			
			// 联系人
			String contactName = SearchBaseCode.subString("联系人</strong></font>：","<font", content);
			if (contactName != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName));
			}
			
			// 经营模式
			String businessMode = SearchBaseCode.subString("经营模式：", "<br />", content);
			if (businessMode != null) {
				pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			}
			
			// 企业性质
			String businessType = SearchBaseCode.subString("企业类型：</strong></td>", "</td>", content);
			if (businessType != null) {
				pm.setBusinessType(SearchBaseCode.removeTagString(businessType));
			}
			
			// 电话
			String telNumber = SearchBaseCode.subString("电话</strong></font>：", "<br />", content);
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}
			
			// 手机 
			String mobileNumber = SearchBaseCode.subString("手机</strong></font>：", "<br />", content);
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
			}
			
			// 传真 
			String faxNumber = SearchBaseCode.subString("传真：", "<br />", content);
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}
			
			// 地址
			String address = SearchBaseCode.subString("<p>地　　址：", "</p>", content);
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}
			 
			// 网址1 (公司网站)
			String webSite1 = SearchBaseCode.subString("公司网站： ", "</p>", content);
			String webSite2 = SearchBaseCode.subString("href=\"", "\"", webSite1);
			if (webSite2 != null) {
				pm.setWebSite1(webSite2);
			}
			
			// 邮编
			String postCode = SearchBaseCode.subString("邮　　编：", "</p>", content);
			if (postCode != null) {
				pm.setPostCode(SearchBaseCode.removeTagString(postCode));
			}
			
			// 最近更新时间
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 供求信息URL地址
			pm.setInfoUrl(productUrl);
			// 信息来源
			pm.setInfoSource("医疗商务网");
			// 初始状态为 未联系
			pm.setStatus("未联系");
 
		} catch (Exception e) {
			// Any exception returns null, so a partly filled model is never returned.
			e.printStackTrace();
			return null;
		}

		return pm;
	}
}
