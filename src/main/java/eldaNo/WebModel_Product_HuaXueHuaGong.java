/*
 * Fetches one product detail page from china.chemnet.com by its id and maps the listing into a
 * ProductModel for the chemicals category. The page is first narrowed to one block between two
 * class markers. Most fields are then cut from that block by a start and end marker pair, stripped
 * of tags, and set only when a value was found. The title alone is read from the whole page. A
 * missing block and any exception both give null, the latter after printing its stack trace, so
 * callers must treat null as "skip this listing".
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_HuaXueHuaGong {
	/**
	 * cpid is inserted into the detail URL; fabuDate is the publish date supplied by the caller
	 * and is stored after tag stripping.
	 */
	public static ProductModel getDetailPage(String cpid, String fabuDate) {
		
		ProductModel pm = new ProductModel();
		try {
			String productUrl = "http://china.chemnet.com/trade/detail--" + cpid + ".html";
			
			String productContent = SearchBaseCode.getHttpContent(productUrl);
			
			// 信息列表开始截取
			String content = SearchBaseCode.subString("class=\"text\"", "class=\"ltj wrap01 dtj\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它
		    
			// 产品名称
			String productTitle = SearchBaseCode.subString("<h1>【产品供应】", "</h1>", productContent);
			if(productTitle != null) pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			
			// 产品规格
			String productSpecifications = SearchBaseCode.subString("规格：", "</td>", content);
			if(productSpecifications != null) pm.setProductSpecifications(SearchBaseCode.removeTagString(productSpecifications));

			// 单位价格
			String unitPrice = SearchBaseCode.subString("价格：", "</td>", content);
			if(unitPrice != null) pm.setUnitPrice(SearchBaseCode.removeTagString(unitPrice));

			// 有效期
			String validity = SearchBaseCode.subString("有效期限：</li>", "</ul>", content);
			// Two cuts: first the list after the 有效期限 label, then the first <li> inside it.
			validity = SearchBaseCode.subString("<li>", "</li>", validity);
			if(validity != null) pm.setValidity(SearchBaseCode.removeTagString(validity));

			// 产品类别
			pm.setProductCategory("化学化工");
			
			pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate));
			
			// 产品描述
			String productDetail = SearchBaseCode.subString("详细说明：</li>", "</ul>", content);
			// The description comes from the 详细说明 list item when that label is present. The
			// intro_show div is used only when the label is absent, so a label without an <li>
			// leaves the detail unset.
			if (productDetail != null) {
				productDetail = SearchBaseCode.subString("<li>", "</li>", productDetail);
				if(productDetail != null) pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			} else {
				productDetail = SearchBaseCode.subString("id=intro_show", "</div>", content);
				if(productDetail != null) pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			}

			// 公司名
			String companyName = SearchBaseCode.subString("<h3>", "</h3>", content);
			companyName = SearchBaseCode.subString("target=\"_blank\">", "</a>", companyName);
			if(companyName != null) pm.setCompanyName(SearchBaseCode.removeTagString(companyName));				
			
			// 联系人
			String contactName = SearchBaseCode.subString("<h2>", "<script", content);
			if(contactName != null) pm.setContactName(SearchBaseCode.removeTagString(contactName));

			// 联系电话
			String telNumber = SearchBaseCode.subString("电话：", "<br />", content);
			if(telNumber != null) pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));			
			
			// 手机号码
			String mobileNumber = SearchBaseCode.subString("手机：", "<br />", content);
			if(mobileNumber != null) pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));		
			
			// 传真
			String faxNumber = SearchBaseCode.subString("传真：", "<br />", content);
			if(faxNumber != null) pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));		
			
			// 地址
			String address = SearchBaseCode.subString("地址：", "<br />", content);
			if(address != null) pm.setAddress(SearchBaseCode.removeTagString(address));	
			
			// 公司网址1
			String webSite1 = SearchBaseCode.subString("网址：", "<br />", content);
			if(webSite1 != null) {
				// Here the link marker is unquoted (target=_blank>), unlike the quoted form used
				// for the company name and email. The link text is stored without tag stripping.
				webSite1 = SearchBaseCode.subString("target=_blank>", "</a>", webSite1);
				if(webSite1 != null) pm.setWebSite1(webSite1);
			}

			// 邮编
			String postCode = SearchBaseCode.subString("邮编：", "<br />", content);
			if(postCode != null) pm.setPostCode(SearchBaseCode.removeTagString(postCode));
			
			// 邮箱
			String emails = SearchBaseCode.subString("邮箱：", "<br />", content);
			emails = SearchBaseCode.subString("target=\"_blank\">", "</a>", emails);
			if(emails != null) pm.setEmails(SearchBaseCode.removeTagString(emails));	
				
			// 更新时间						
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			
			// 原始链接
			pm.setInfoUrl(productUrl);
			
			// 信息来源
			pm.setInfoSource("中国化工网");
			
			// 联系状态
			pm.setStatus("未联系");
			
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
