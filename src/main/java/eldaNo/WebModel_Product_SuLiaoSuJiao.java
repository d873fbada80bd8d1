/*
 * Builds a ProductModel for one plastics listing from two pages. The first is the product page,
 * fetched by id; the second is the company's contact page, whose base address is taken from
 * content2, the listing HTML the caller passes in. Product fields come from the block between the
 * cpnr_shownr2 class and the tabadcontent9_11 id, and business mode from the whole product page.
 * Contact person, phone, fax and address come from the contact-page block between ifr_main and
 * ifr_left. A missing product block or any exception yields null.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

// 塑料塑胶模型
public class WebModel_Product_SuLiaoSuJiao {
	public static ProductModel getDetailPage(String cpid, String content2) {
		ProductModel pm = new ProductModel();
		try { 
			// 读取详细页面
			String proUrl = "http://www.51pla.com/html/"+cpid+".htm";
			String productContent = SearchBaseCode.getHttpContent(proUrl);
			String content = SearchBaseCode.subString("class=\"cpnr_shownr2\"", "id=\"tabadcontent9_11", productContent);
			if (content == null) return null; // 详细页取不到就不抓它
 
			// 截取联系我们页面，其地址取自列表页中的 cpinfo3 链接
			String contactUsUrl = SearchBaseCode.subString("cpinfo3", "</a>", content2);
			String contactUsUrl2 = SearchBaseCode.subString("href=\"", "\"", contactUsUrl);
			
			String concatUsContent = SearchBaseCode.getHttpContent(contactUsUrl2+"/contract.htm");
			// Unlike content, a null contcatUs is not checked, so the contact fields below depend
			// on subString's handling of a null source.
			String contcatUs = SearchBaseCode.subString("id=\"ifr_main\"", "id=\"ifr_left\"", concatUsContent);				
						
			// 产品名称
			String productTitle = SearchBaseCode.subString("产品名称：", "</h2>", content);
			if (productTitle != null) {
				pm.setProductName(SearchBaseCode.removeTagString(productTitle));
			}
			
			// 有效期至：
			String validity = SearchBaseCode.subString("有效期至：", "</div>", content);
			if (validity != null) {
				pm.setValidity(SearchBaseCode.removeTagString(validity));
			}
			
			// 当　前　价：
			String unitPrice = SearchBaseCode.subString("当 前 价：", "<br />", content);
			if (unitPrice != null) {
				pm.setUnitPrice(SearchBaseCode.removeTagString(unitPrice));
			}
			
			// 最小起订：
			String minOrderCount = SearchBaseCode.subString("最小起订：", "<br /> ", content);
			if (minOrderCount != null) {
				pm.setMinOrderCount(SearchBaseCode.removeTagString(minOrderCount));
			}	
			
			// 发货期限：
			String faHuoQiXian = SearchBaseCode.subString("发货期限：", "<br", content);
			if (faHuoQiXian != null) {
				pm.setFaHuoQiXian(SearchBaseCode.removeTagString(faHuoQiXian));
			}
			
			// 商品简介
			String productDetail = SearchBaseCode.subString("class=\"lx_box\"", "class=\"lx_box1\"", content);
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode.removeTagString(productDetail));
			}
									
			// 公司名称
			String companyName = SearchBaseCode.subString("联系方式:</span>", "</span>", content);
			String companyName2 = SearchBaseCode.subString("target=\"_blank\">", "</a>", companyName);
			if (companyName2 != null) {
				pm.setCompanyName(SearchBaseCode.removeTagString(companyName2));
			}
						
			// 企业性质
			String businessType = SearchBaseCode.subString("企业类型：</strong>", "</DIV>", content);
			if (businessType != null) {
				pm.setBusinessType(SearchBaseCode.removeTagString(businessType));
			}
			
			// 经营模式
			String businessMode = SearchBaseCode.subString("经营模式:", "<br />", productContent);
			if (businessMode != null) {
				pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
			}
			
			// 联系人
			String contactName = SearchBaseCode.subString("联 系 人：", "<br", contcatUs);
			if (contactName != null) {
				pm.setContactName(SearchBaseCode.removeTagString(contactName));
			}
			// 电话
			String telNumber = SearchBaseCode.subString("联系电话：", "<br", contcatUs);
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}
			
			// 传真	
			String faxNumber = SearchBaseCode.subString("传真号码：", "<br />", contcatUs);
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
			}
			
			// 地址
			String address = SearchBaseCode.subString("联系地址：", "</a>", contcatUs);
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}

			// 网址
			pm.setWebSite1(contactUsUrl2);
			
			// 发布日期：
			String fabuDate = SearchBaseCode.subString("发布日期：", "<br />", content);
			if (fabuDate != null) {
				// The publish date is stored as sliced, without removeTagString, unlike the other
				// text fields.
				pm.setPublishDate(fabuDate);
			}	
			
			// 最近更新时间
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// 供求信息URL地址
			pm.setInfoUrl(proUrl);
			// 信息来源
			pm.setInfoSource("全球塑料商务网");
			// 初始状态为 未联系
			pm.setStatus("未联系"); 
		} catch (Exception e) {
			// Any exception, including one from either page fetch, returns null.
			e.printStackTrace();
			return null;
		}

		return pm;
	}
	 
}
