/*
 * Scrapes a building-materials product page into a ProductModel. Unlike the other scrapers, the
 * caller passes the full detail URL in cpid, which is fetched directly and stored as the info URL.
 * The page is cut to the block between the stitle_bg and saline markers. A missing block returns
 * null, as does any exception after its stack trace is printed. Each scraped field is optional and
 * is set only when its markers yield a value.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_JianZhu {
	/**
	 * fabuDate is stored unchanged, without the tag stripping the chemicals scraper applies.
	 */
	public static ProductModel getDetailPage(String cpid, String fabuDate) {
		
		ProductModel pm = new ProductModel();
		try {
			
			String productContent = SearchBaseCode.getHttpContent(cpid);
			
			// 基本信息表格开始
			String content = SearchBaseCode.subString("id=\"stitle_bg\"", "id=\"saline\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它
			
			// 关键词 --产品名称
			String productTitle = SearchBaseCode.subString("<ul><li><strong>", "</strong>", content);
			if(productTitle != null) pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			
			// 有效期
			String validity = SearchBaseCode.subString("有 效 期：", "</DIV>", content);
			// Validity, unit price and supply total are stored exactly as cut, without
			// removeTagString.
			if(validity != null) pm.setValidity(validity);
			
			// 单位价格
			String unitPrice = SearchBaseCode.subString("当前价：<span class=\"org\">", "</span>", content);
			if(unitPrice != null) pm.setUnitPrice(unitPrice);

			// 供应数量
			String productTotalSupply = SearchBaseCode.subString("总量：", "</DIV>", content);
			if(productTotalSupply != null) pm.setProductTotalSupply(productTotalSupply);
			
			// 产品描述
			String productDetail = SearchBaseCode.subString("class=\"title_detail_2\"", "</div>", content);
			if(productDetail != null) pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));

			// 公司名称
			String companyName = SearchBaseCode.subString("class=content_1_r_qymc>", "</DIV>", content);
			companyName = SearchBaseCode.subString("target=_blank>", "</A>", companyName);
			if(companyName != null) pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			
			// 企业类型
			String businessType = SearchBaseCode.subString("企业类型：</strong>", "</DIV>", content);
			if(businessType != null) pm.setBusinessType(SearchBaseCode.removeTagString(businessType));

			// 经营模式
			String businessMode = SearchBaseCode.subString("经营模式：</strong>", "</div>", content);
			if(businessMode != null) pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));

			// 联系人
			String contactName = SearchBaseCode.subString("lianxi_c_lxr><SPAN>", "lianxi_c_tt", content);
			contactName = SearchBaseCode.subString(">", "</DIV>", contactName);
			if(contactName != null) pm.setContactName(SearchBaseCode.removeTagString(contactName));

			// 联系电话
			String telNumber = SearchBaseCode.subString("电　　话：", "</DIV>", content);
			if(telNumber != null) pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));

			// 移动电话 
			String mobileNumber = SearchBaseCode.subString("移动电话：", "</DIV>", content);
			if(mobileNumber != null) pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));

			// 传真号码
			String faxNumber = SearchBaseCode.subString("传　　真：", "</DIV>", content);
			if(faxNumber != null) pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));

			// 联系地址
			String address = SearchBaseCode.subString("地　　址：", "</DIV>", content);
			if(address != null) pm.setAddress(SearchBaseCode.removeTagString(address));

			
			// 公司网址1
			String webSite1 = SearchBaseCode.subString("公司网站：", "</DIV>", content);
			// Only the href value between single quotes is kept, not the link text.
			webSite1 = SearchBaseCode.subString("href='", "'", webSite1);
			if(webSite1 != null) pm.setWebSite1(webSite1);
			
			
			// 产品规格
			String productSpecifications = SearchBaseCode.subString("产品规格</td>", "</td>", content);
			if(productSpecifications != null) pm.setProductSpecifications(SearchBaseCode.removeTagString(productSpecifications));
			
			// 包装说明
			String productCategory = SearchBaseCode.subString("包装说明</td>", "</td>", content);
			if(productCategory != null) pm.setProductCategory(SearchBaseCode.removeTagString(productCategory));
			
			// 发布时间
			pm.setPublishDate(fabuDate);

			// 更新时间						
			pm.setLastUpdateTime(DateUtil.formatDateTime());	
			
			// 原始链接
			pm.setInfoUrl(cpid);
			
			// 信息来源
			pm.setInfoSource("中国建材网");
			
			// 联系状态
			pm.setStatus("未联系");
			
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
