/*
 * Fetches one offer page from an electrical-goods trade site by its id and fills a ProductModel
 * from text between fixed markers. Any field whose marker is absent is left unset. It returns null
 * when the main content region is missing or any exception is thrown. Otherwise it stamps the
 * update time, the source and an uncontacted status.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_DianQi{
	
	public static ProductModel getDetailPage(String cpid) {

		ProductModel pm = new ProductModel();
		try {

			String productUrl = "http://china.em51.com/offer/showoffer.asp?id="
					+ cpid;
			String productContent = SearchBaseCode.getHttpContent(productUrl);

			// Every later field is searched only inside the region between the location breadcrumb
			// and the other-offers marker, so a page lacking that region is skipped.
			String content = SearchBaseCode.subString("您当前位置:",
					"该公司其他供求信息", productContent);
			if (content == null) return null; // 详细页取不到就不抓它

			String productTitle = SearchBaseCode.subString("<span class=font14b>",
					"</font>", content);// 产品名称

			if (productTitle != null) {

				pm.setProductName(SearchBaseCode
						.removeTagString(productTitle));

			}

			String validity = SearchBaseCode.subString("有 效 期：", "</td>",
					content);// 有效期限
			if (validity != null) {
				pm.setValidity(SearchBaseCode.removeTagString(validity));
			}

			// The category is fixed for this source rather than parsed.
			pm.setProductCategory("电子、电器");// 产品类别
			String fabuDate = SearchBaseCode.subString("发布时间：", "</td>",
					content);// 发布时间
			if (fabuDate != null) {
				pm.setPublishDate(SearchBaseCode.removeTagString(fabuDate));
			}

			// The detail is narrowed twice: first to the text after the detail heading, then to
			// the line1802 cell.
			String productDetail = SearchBaseCode.subString("详细说明",
					"<strong>", content);// 产品详细
			productDetail = SearchBaseCode.subString("class=\"line1802\">",
					"</td>", productDetail);// 产品详细
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode
						.removeTagString(productDetail));
			}

			String companyName = SearchBaseCode.subString("公　司：", "</td>",
					content);// 公司名
			companyName = SearchBaseCode.subString("target=_blank>",
					"</a>", companyName);// 公司名
			if (companyName != null) {
				pm.setCompanyName(SearchBaseCode
						.removeTagString(companyName));
			}

			String contactName = SearchBaseCode.subString(
					"<b>联 系 人：</b>", "<br>", content);// 联系人
			if (contactName != null) {
				pm.setContactName(SearchBaseCode
						.removeTagString(contactName));
			}

			String telNumber = SearchBaseCode.subString(
					"<b>电　　话：</b>", "<br>", content);// 固定电话
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}

			String mobileNumber = SearchBaseCode.subString(
					"<b>移动电话：</b>", "<br>", content);// 手机号
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode
						.removeTagString(mobileNumber));
			}

			String faxNumber = SearchBaseCode.subString("<b>传　　真：</b>",
					"<br>", content);// 传真
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode
						.removeTagString(faxNumber));
			}

			// <b>地　　址：</b>-9999<br>
			String address = SearchBaseCode.subString(
					"<b>地　　址：</b>", "<br>", content);// 地址
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}

			String webSite1 = SearchBaseCode.subString("<b>公司主页：</b>", "</P>",
					content);// 公司主页
			// The homepage keeps the raw text between href= and target=_blank, with no tag
			// stripping.
			webSite1 = SearchBaseCode.subString("href=",
					"target=_blank", webSite1);// 公司主页
			if (webSite1 != null) {
				pm.setWebSite1(webSite1);
			}

			// <b>邮　　编：</b>-9999<br>
			String postCode = SearchBaseCode.subString(
					"<b>邮　　编：</b>", "<br>", content);// 邮政编码
			if (postCode != null)
				pm.setPostCode(SearchBaseCode.removeTagString(postCode));
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// infoUrl stores only the id, not the offer URL built above.
			pm.setInfoUrl(cpid);
			pm.setInfoSource("国际电器网");
			pm.setStatus("未联系");
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}


}
