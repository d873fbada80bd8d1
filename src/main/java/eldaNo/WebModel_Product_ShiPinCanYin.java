/*
 * Builds a ProductModel from one offer-detail page of a food listing site, given its id.
 * getDetailPage fetches the page and keeps the block between id="pagebar_banner" and id="rinfos".
 * Most fields are a label-to-"<br />" slice with tags removed, while the title, detail and website
 * use two-stage slices. The category is fixed. A missing block or any exception returns null, and
 * fields whose labels are not found stay unset.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

// 食品餐饮模型
public class WebModel_Product_ShiPinCanYin {
		public static ProductModel getDetailPage(String cpid) {
			ProductModel pm = new ProductModel();
			try { 
				// 读取详细页面
				String productUrl = "http://www.21food.cn/offerdetail/"+cpid+".html";
				String productContent = SearchBaseCode.getHttpContent(productUrl);
				String content = SearchBaseCode.subString("id=\"pagebar_banner\"", "id=\"rinfos\"", productContent);
				if (content == null) return null; // 详细页取不到就不抓它
			 
				// 产品名称
				String productTitle = SearchBaseCode.subString("<h2 class=\"bbom\">", "/h2>", content);
				String productTitle2 = SearchBaseCode.subString("/>", "<", productTitle);
				if (productTitle2 != null) {
					pm.setProductName(SearchBaseCode.removeTagString(productTitle2));
				}
				
				// 有效期限
				String validity = SearchBaseCode.subString("有效期限：", "<br />", content);
				if (validity != null) {
					pm.setValidity(SearchBaseCode.removeTagString(validity));
				}

				 
				// 行业分类
				pm.setProductCategory("食品餐饮");
				
				// 发布日期
				String fabuDate = SearchBaseCode.subString("发布时间：", "<br />", content);
				if (fabuDate != null) {
					pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate));
				}				
						
				// 详细信息
				String productDetail = SearchBaseCode.subString("详细信息", "</TABLE>", content);
				String productDetail2 = SearchBaseCode.subString("class=\"gury-bd pend-10\"", "<TABLE", productDetail);
				if (productDetail2 != null) {
					pm.setProductDetail(SearchBaseCode.removeTagString(productDetail2));
				}
				
				// 公司名称
				String companyName = SearchBaseCode.subString("class=\"f14 yellow\">", "</strong>", content);
				if (companyName != null) {
					pm.setCompanyName(SearchBaseCode.removeTagString(companyName));
				}				

				// 联系人
				String contactName = SearchBaseCode.subString("联系人：<span class=\"yellow\">", "</span>", content);
				if (contactName != null) {
					pm.setContactName(SearchBaseCode.removeTagString(contactName));
				}

				// 经营模式
				String businessMode = SearchBaseCode.subString("经营模式：", "<br />", content);
				if (businessMode != null) {
					pm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
				}			
				
				// 电话
				String telNumber = SearchBaseCode.subString("电话：", "<br />", content);
				if (telNumber != null) {
					pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
				}	
				
				// 手机
				String mobileNumber = SearchBaseCode.subString("手机：", "<br />", content);
				if (mobileNumber != null) {
					pm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
				}				
				
				// 传真
				String faxNumber = SearchBaseCode.subString("传真：", "<br />", content);
				if (faxNumber != null) {
					pm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
				}				
				
				// 地址
				String address = SearchBaseCode.subString("地址：", "<br />", content);
				if (address != null) {
					pm.setAddress(SearchBaseCode.removeTagString(address));
				} 
				
				// 网址1
				String webSite1 = SearchBaseCode.subString("网址：", "</div>", content);
				String webSite2 = SearchBaseCode.subString("href=\"", "\"", webSite1);
				if (webSite2 != null) {
					pm.setWebSite1(webSite2);
				}	
								
				// 最近更新时间
				pm.setLastUpdateTime(DateUtil.formatDateTime());
				// 供求信息URL地址
				pm.setInfoUrl(productUrl);
				// 信息来源
				pm.setInfoSource("食品商务网");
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
