/*
 * Scrapes machinery product listings from two sites into ProductModel objects, one static method
 * per site. Each method builds the detail URL from the id, fetches the page and cuts out a block
 * between two markers. It then reads each field by locating its label and then the value element
 * inside that row. A listing without a product name returns null, and so does any exception after
 * its stack trace is printed. The first site supplies its own publish date; the second gets the
 * same timestamp as the update time.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_JiXie {
	/**
	 * Labels are matched as literal text. The contact rows use an ASCII colon, e.g. 联系电话:, while
	 * the product rows use a full-width colon, e.g. 产品型号：.
	 */
	public static ProductModel getDetailPage_ZhongGuoJiChuang(String cpid) {
		
		ProductModel pm = new ProductModel();
		try {
			String productUrl = "http://www.c-cnc.com/gq/gycx.asp?id=" + cpid;
			
			String productContent = SearchBaseCode.getHttpContent(productUrl);
			
			// 基本信息表格开始
			String content = SearchBaseCode.subString("align=\"absMiddle\"", "name=\"liuyan\"", productContent);
			
			// 关键词 --产品名称
			String productTitle = SearchBaseCode.subString("供应主题：</TD>", "</TD>", content);
			productTitle = SearchBaseCode.subString("<strong>", "</strong>", productTitle);
			// The name is the only required field; every other field is optional and left unset
			// when not found.
			if(productTitle == null) return null; // 如果没有关健字就不抓它啦！
			pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			
			// 所属类别 --产品种类
			String productCategory = SearchBaseCode.subString("所属类别：</TD>", "</TD>", content);
			productCategory = SearchBaseCode.subString("width=\"295\">", "</font>", productCategory);
			if(productCategory != null) pm.setProductCategory(SearchBaseCode.removeTagString(productCategory));
		
			// 有效期
			String validity = SearchBaseCode.subString("有 效 期：</TD>", "</TR>", content);
			validity = SearchBaseCode.subString("width=\"295\">", "</TD>", validity);
			// Validity, model, price, contact, fax, address, postcode, website, email and publish
			// date are stored exactly as cut, without removeTagString, so any markup inside those
			// cells is kept.
			if(validity != null) pm.setValidity(validity);

			// 产品型号
			String productModel = SearchBaseCode.subString("产品型号：</TD>", "</TR>", content);
			productModel = SearchBaseCode.subString("width=\"295\">", "</TD>", productModel);
			if(productModel != null) pm.setProductModel(productModel);			

			// 单位价格
			String unitPrice = SearchBaseCode.subString("产品报价：</TD>", "</TR>", content);
			unitPrice = SearchBaseCode.subString("width=\"295\">", "</TD>", unitPrice);
			if(unitPrice != null) pm.setUnitPrice(unitPrice);			
			
			// 产品描述
			String productDetail = SearchBaseCode.subString("简要说明：</TD>", "</TR>", content);
			productDetail = SearchBaseCode.subString("width=\"475\">", "</TD>", productDetail);
			if(productDetail != null) pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));

			// 公司名称
			String companyName = SearchBaseCode.subString("供应商名:</TD>", "</TD>", content);
			companyName = SearchBaseCode.subString("target=\"_blank\">", "</a>", companyName);
			if(companyName != null) pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			
			// 联系人
			String contactName = SearchBaseCode.subString("联 系 人:</TD>", "</TR>", content);
			// The second cut starts after the first > in the row, which ends the next tag, and
			// runs to </TD>.
			contactName = SearchBaseCode.subString(">", "</TD>", contactName);
			if(contactName != null) pm.setContactName(contactName);

			// 联系电话
			String telNumber = SearchBaseCode.subString("联系电话:</TD>", "联系传真", content);
			telNumber = SearchBaseCode.subString(">", "</TD>", telNumber);
			if(telNumber != null) pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));

			// 传真号码
			String faxNumber = SearchBaseCode.subString("联系传真:</TD>", "</TR>", content);
			faxNumber = SearchBaseCode.subString(">", "</TD>", faxNumber);
			if(faxNumber != null) pm.setFaxNumber(faxNumber);

			// 联系地址
			String address = SearchBaseCode.subString("联系地址:</TD>", "邮　　编", content);
			address = SearchBaseCode.subString(">", "</TD>", address);
			if(address != null) pm.setAddress(address);

			// 邮编
			String postCode = SearchBaseCode.subString("邮　　编:</TD>", "</TR>", content);
			postCode = SearchBaseCode.subString(">", "</TD>", postCode);
			if(postCode != null) pm.setPostCode(postCode);
			
			// 公司网址1
			String webSite1 = SearchBaseCode.subString("公司网址:</TD>", "邮　　箱", content);
			webSite1 = SearchBaseCode.subString("target=\"_blank\">", "</a>", webSite1);
			if(webSite1 != null) pm.setWebSite1(webSite1);
			
			// 电子信箱
			String emails = SearchBaseCode.subString("邮　　箱:</TD>", "</TR>", content);
			emails = SearchBaseCode.subString(">", "</TD>", emails);
			if(emails != null) pm.setEmails(emails);

			// 发布时间
			String publishDate = SearchBaseCode.subString("发布时间：<strong>", "</strong>", content);
			if(publishDate != null) pm.setPublishDate(publishDate);
			 
			// 更新时间						
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// 原始链接
			pm.setInfoUrl(productUrl);

			// 信息来源
			pm.setInfoSource("中国机床网");
			
			// 联系状态
			pm.setStatus("未联系");

			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Follows the same pattern for cnsb.cn. Most contact details here are label lines, each cut
	 * from its label to the next <br />.
	 */
	public static ProductModel getDetailPage_ZhongGuoSheBei(String cpid) {
		
		ProductModel pm = new ProductModel();
		try {
			// cpid is the page name under html/products, so it is the id without the .html suffix.
			String productUrl = "http://www.cnsb.cn/html/products/" + cpid + ".html";
			
			String productContent = SearchBaseCode.getHttpContent(productUrl);
			
			// 基本信息表格开始
			String content = SearchBaseCode.subString("class=\"header02", "id=\"pinpai_neiw_pica2\"", productContent);
			
			// 关键词 --产品名称
			String productTitle = SearchBaseCode.subString("产品名称：</span></td>", "</td>", content);
			productTitle = SearchBaseCode.subString("<div class=\"w260\">", "</div>", productTitle);
			if(productTitle == null) { // 如果没有关健字就不抓它啦！
				return null;
			}
			pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			
			// 有效期
			String validity = SearchBaseCode.subString("有 效  期：</span></td>", "</td>", content);
			validity = SearchBaseCode.subString("<span class=\"xiti14\">", "</span>", validity);
			if(validity != null) pm.setValidity(validity);

			// 供应数量（取整个单元格去标签后的文本）
			String productTotalSupply = SearchBaseCode.subString("供应数量：</span></td>", "</td>", content);
			// productTotalSupply2 only confirms that the xiti14 jiequ span is present; it is never
			// stored.
			String productTotalSupply2 = SearchBaseCode.subString("class=\"xiti14 jiequ\">", "</span>", productTotalSupply);
			if(productTotalSupply2 != null) pm.setProductTotalSupply(SearchBaseCode.removeTagString(productTotalSupply));
			
			// 单位价格
			String unitPrice = SearchBaseCode.subString("价格范围：</span></td>", "</td>", content);
			unitPrice = SearchBaseCode.subString("class=\"xiti14\">", "</span>", unitPrice);
			if(unitPrice != null) pm.setUnitPrice(unitPrice);			
			
			// 产品描述
			String productDetail = SearchBaseCode.subString("<div class=\"con_dzt\">", "</div>", content);
			if(productDetail != null) pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));

			// 公司名称
			String companyName = SearchBaseCode.subString("<div class=\"con_d\"><", "</div>", content);
			companyName = SearchBaseCode.subString("target=\"_blank\">", "</a>", companyName);
			if(companyName != null) pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
			
			// 企业类型
			String businessType = SearchBaseCode.subString("企业类型：", "<br />", content);
			if(businessType != null) pm.setBusinessType(SearchBaseCode.removeTagString(businessType));

			// 经营模式
			String businessMode = SearchBaseCode.subString("经营模式：", "<br />", content);
			if(businessMode != null) pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			
			// 联系人
			String contactName = SearchBaseCode.subString("联 系 人：", "<br />", content);
			if(contactName != null) pm.setContactName(SearchBaseCode.removeTagString(contactName));

			// 联系电话
			String telNumber = SearchBaseCode.subString("电　　话：", "<br />", content);
			if(telNumber != null) pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));

			// 移动电话 
			String mobileNumber = SearchBaseCode.subString("移动电话：", "<br />", content);
			if(mobileNumber != null) pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));

			// 传真号码
			String faxNumber = SearchBaseCode.subString("传　　真：", "<br />", content);
			if(faxNumber != null) pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));

			// 联系地址
			String address = SearchBaseCode.subString("地　　址：", "</div>", content);
			if(address != null) pm.setAddress(SearchBaseCode.removeTagString(address));

			// 发布时间
			pm.setPublishDate(DateUtil.formatDateTime());

			// 更新时间						
			pm.setLastUpdateTime(DateUtil.formatDateTime());

			// 原始链接
			pm.setInfoUrl(productUrl);
			
			// 信息来源
			pm.setInfoSource("中国设备网");
			
			// 联系状态
			pm.setStatus("未联系");
			
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
