/*
 * Fetches one textile trade-site offer by id, follows its profile link to a company page, and
 * fills a ProductModel from text between fixed markers on both pages. Product, contact and address
 * fields come from the offer region. Main product, business type, business mode, postcode and
 * email come from the company page's banner-to-menu region. The publish date is supplied by the
 * caller. The method returns null when the offer region is missing or any exception is thrown;
 * unmatched fields stay unset.
 */
package eldaNo;

import dao.ProductModel;

import util.DateUtil;
import util.SearchBaseCode;

public class WebModel_Product_FuZhuang{
	
	public static ProductModel getDetailPage(String cpid, String fabuDate) {

		ProductModel pm = new ProductModel();
		try {

			String productUrl = "http://www.texnet.com.cn/trade/sell/" + cpid
					+ ".html";
			String productContent = SearchBaseCode.getHttpContent(productUrl);

			String content = SearchBaseCode.subString("id=\"bin\"",
					"id =\"fenlei\"", productContent);
			if (content == null) return null; // 详细页取不到就不抓它

			// 从"诚信档案"链接取联系页地址
			String content2Url = SearchBaseCode.subString("诚信档案",
					"公司介绍", productContent);
			String contcatUrl = SearchBaseCode.subString("href=\"", "\"",
					content2Url);
			String contcatContent = SearchBaseCode.getHttpContent(contcatUrl);
			String contcatUs = SearchBaseCode.subString("id=\"banner\"",
					"id=\"menu\"", contcatContent);


			String productTitle = SearchBaseCode.subString("供应</b>】", "</h1>",
					content);// 产品名称
			if (productTitle != null) {

				pm.setProductName(SearchBaseCode
						.removeTagString(productTitle));

			}

			// Validity, website, postcode and email are stored as cut, without removeTagString.
			String validity = SearchBaseCode.subString("有效期限：<span>",
					"</span>", content);// 有效期限
			if (validity != null) {
				pm.setValidity(validity);
			}

			String productSpecifications = SearchBaseCode.subString(
					"产品规格：<span>", "</span>", content);// 产品规格
			if (productSpecifications != null) {
				pm.setProductSpecifications(SearchBaseCode
						.removeTagString(productSpecifications));
			}

			String productCategory = SearchBaseCode.subString("类别：<span>",
					"</span>", content);// 产品类别
			if (productCategory != null) {
				pm.setProductCategory(SearchBaseCode
						.removeTagString(productCategory));
			}

			// <li>主营产品：<span>裁剪周边</span></li>
			String mainProduct = SearchBaseCode.subString("主营产品：", "</div>",
					contcatUs);// 主营产品
			if (mainProduct != null) {
				pm.setMainProduct(SearchBaseCode
						.removeTagString(mainProduct));
			}

			pm.setPublishDate(fabuDate);// 发布时间

			String productDetail = SearchBaseCode.subString("产品说明：<span>",
					"</span>", content);// 产品详细
			if (productDetail != null) {
				pm.setProductDetail(SearchBaseCode
						.removeTagString(productDetail));
			}

			String companyName = SearchBaseCode.subString("供应商：<span>",
					"</span>", content);// 公司名
			if (companyName != null) {
				pm.setCompanyName(SearchBaseCode
						.removeTagString(companyName));
			}

			// <td valign="top" class="infoitemtd2">公司性质：</td><td class="InnerContent">
			// class="tdinnertext"></td>
			String businessType = SearchBaseCode.subString("公司性质：</td>",
					"工厂规模", contcatUs);// 公司类型
			businessType = SearchBaseCode.subString("class=\"InnerContent\">",
					"</td>", businessType);// 公司类型
			if (businessType != null) {
				pm.setBusinessType(SearchBaseCode
						.removeTagString(businessType));
			}

			String businessMode = SearchBaseCode.subString("经营模式：</td>",
					"成立时间", contcatUs);// 经营模式
			businessMode = SearchBaseCode.subString("class=\"InnerContent\">",
					"</td>", businessMode);// 经营模式
			if (businessMode != null) {
				pm.setBusinessMode(SearchBaseCode
						.removeTagString(businessMode));
			}

			String contactName = SearchBaseCode.subString("class=\"name\">",
					"</div>", content);// 联系人
			if (contactName != null) {
				pm.setContactName(SearchBaseCode
						.removeTagString(contactName));
			}

			String telNumber = SearchBaseCode.subString("<li>电话：", "</li>",
					content);// 固定电话
			if (telNumber != null) {
				pm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
			}

			String mobileNumber = SearchBaseCode.subString("<li>手机：",
					"</li>", content);// 手机号
			if (mobileNumber != null) {
				pm.setMobileNumber(SearchBaseCode
						.removeTagString(mobileNumber));
			}

			String faxNumber = SearchBaseCode
					.subString("<li>传真：", "</li>", content);// 传真
			if (faxNumber != null) {
				pm.setFaxNumber(SearchBaseCode
						.removeTagString(faxNumber));
			}

			String address = SearchBaseCode.subString("<li>所在地：<span>",
					"</span>", content);// 地址
			if (address != null) {
				pm.setAddress(SearchBaseCode.removeTagString(address));
			}

			String webSite1 = SearchBaseCode.subString("<li>网址：", "</li>",
					content);// 公司主页
			if (webSite1 != null) {
				pm.setWebSite1(webSite1);
			}

			String postCode = SearchBaseCode.subString(
					"邮编：</span><span>", "</span></li>", contcatUs);// 邮政编码
			if (postCode != null)
				pm.setPostCode(postCode);

			// The email is cut first from its labelled span, then down to the link text inside it.
			String emails = SearchBaseCode.subString(
					"邮箱：</span><span>", "</span>", contcatUs);// 邮箱
			emails = SearchBaseCode
					.subString("target=\"_blank\">", "</a>", emails);// 邮箱
			if (emails != null)
				pm.setEmails(emails);

			pm.setLastUpdateTime(DateUtil.formatDateTime());
			// infoUrl stores only the id, not the full page URL.
			pm.setInfoUrl(cpid);
			pm.setInfoSource("中国纺织网");
			pm.setStatus("未联系");
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

}
