package product;

import dao.Dao;
import dao.ProductModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import util.DateUtil;

/**
 * 医疗商务-生物试剂：http://so.ylsw.net/selllist/k-生物试剂_n-y.html
 */
public class YiLiaoShangWu_ShengWuYiLiao extends Thread {

	// 字符集
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Static, so it is shared by all instances and kept between runs. Resuming uses 15 items per
	 * page: 23 gives page 2.
	 */
	public static int startIndex = 0;//记录获取到第几条
	/**
	 * Read only after each item and after each page. Clearing it stops the search once the current
	 * item is stored.
	 */
	public static boolean isRunning = false;

	/**
	 * Runs the whole search on this thread. Every browser update is posted to the Swing event
	 * thread with invokeLater.
	 */
	@Override
	public void run() {
		doSearch();
	}

	/**
	 * 执行搜索,产品名称中任何一个关键字可搜到产品
	 */
	public void doSearch() {

		String searchStr = MainFrame.searchText;
		try {
			// The keyword goes GBK-encoded into the URL path. Later pages use searchCode, taken
			// from the site's pager links.
			searchStr = URLEncoder.encode(searchStr,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()");
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')");
			}
		});

		// 生成关键字对应的搜索链接
		String searchUrl = "http://so.ylsw.net/selllist/k-"+searchStr+"_n-y.html";

		
		/**第1步，获取html*/
		String content1 = getHttpContent(searchUrl);
		//分页栏内的数据
		String searchCodeContent = subString("id=\"SearchListPage\"","</div>",content1);
		//取关键字编码，用于拼接分页链接
		String searchCode = subString("http://so.ylsw.net/selllist/k-","_p",searchCodeContent);
		// 只有一页时没有分页栏，用关键字本身
		if (searchCode == null) {
			searchCode = searchStr;
		}
		//共找到多少条
		String totalResultStr = subString("共找到","条符合",content1);
				
		
		// Stays 0 if the count text is missing or not numeric.
		int totalResultNum = 0;
		try {
			totalResultNum = Integer.parseInt(totalResultStr.trim());//trim 去除空格 	parseInt 将 String 参数解析为有符号的十进制整数
		}catch(Exception e) {
			e.printStackTrace();
		}

		// 计算总页数
		int totalPageNum = 1;
		// First estimate at 10 per page, used only as the bound for the first pass. The page loop
		// replaces it.
		if (totalResultNum != 0)
			totalPageNum = totalResultNum / 10 + 1;

		int startPageNo = 1;
		if (startIndex != 0)
			startPageNo = startIndex / 15 + 1;

		// 对于每一页
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			/**第2步，根据第一步获取key，拼出每页的url*/
			String firstPageUrl = "http://so.ylsw.net/selllist/k-"+searchCode+"_p-"+pageNo+"_n-y.html";
			System.out.println("firstPageUrl = " + firstPageUrl);
			
			/**第3步，获取每页的数据*/
			String content2 = getHttpContent(firstPageUrl);
			String allInfoStr = subString("id=\"SearchList\"", "id=\"Div2\"", content2);
			// 页面取不到则结束
			if (allInfoStr == null) {
				break;
			}
			// Recomputed at 15 per page, the last page partly filled: 45 results give 3 pages, 46
			// give 4, and fewer than 15 give 1.
			totalPageNum = (totalResultNum + 14) / 15;
			// Caps the total at the pages counted, in the same 15 per page.
			if(totalResultNum/15 > totalPageNum){
				totalResultNum = totalPageNum*15-15 ;
			}

			// The first piece is the text before the first offer, so the loop starts at 1.
			String[] infos = allInfoStr.split("class=\"offer\"");//每一条产品信息
			
			/**第4步，根据产品ID获取每条信息的详细信息*/
			for (int i = 1; i < infos.length; i++) {

				// 产品ID
				String cpid = subString("href=\"http://www.ylsw.net/selldetail-",".html",infos[i]);
				// The publish date comes from the list entry, since the detail page is not parsed
				// for it. Its slashes become dashes below.
				String fabuDate = subString("class=\"nobr int_gray\">", "</span>", infos[i]);//发布时间，下面将“/”替换为“-”
				
				// The id is trimmed for both the lookup and the detail URL.
				List cms = Dao.queryProductByName(cpid.trim());
				
				ProductModel pm;
				
				if(cms.size() == 0){
					pm = getDetailPage(cpid.trim(),fabuDate.replaceAll("/", "-"));/** 获取详细信息页面并解析*/
					
					// 详细页取不到则不保存
					if (pm != null) {
						// 将结果插入任务表
						Dao.insertProduct(pm, MainFrame.taskTableName);
						
						// 在产品总表中不存在
						// 将详细信息插入主表
						Dao.insertProduct(pm, "product");
					}
				}else{
					pm = (ProductModel) cms.get(0);
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// 30*24*3600*1000 = 2592000000 ms, i.e. 30 days. An older row is deleted and
					// re-inserted from the page fetched afresh, or from the stored model if that
					// fetch gives none.
					if (new Date().getTime() - lastUpdate.getTime() > 2592000000L) {//1个月
						// 上个月已经取过这个发布的产品
						// 删除产品详细信息
						Dao.delete("delete from product where id="+ pm.getId());
						ProductModel fresh = getDetailPage(cpid.trim(),fabuDate.replaceAll("/", "-"));
						pm = fresh == null ? pm : fresh;
						// 重新插入产品详细信息
						Dao.insertProduct(pm, "product");
					}
					
					// 将结果插入任务表
					Dao.insertProduct(pm, MainFrame.taskTableName);
				}
				
				// Incremented before the progress update, so finishedNum includes this item.
				startIndex++;
				
				//做个记录
				Dao.update("update searchTask set totalNum='" + totalResultNum + "'," + "finishedNum='" + startIndex+ "'"	+ " where tableName='" + MainFrame.taskTableName + "'");
				
				List list = new ArrayList();
				if (pm != null) {
					list.add(pm);
				}
				JSONArray jsonArray2 = JSONArray.fromObject(list);
				
				// Copied so the Runnable gets this item's total. startIndex is read later on the
				// event thread.
				int totalNum = totalResultNum;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						MainFrame.jwb.executeJavascript("canclemsg()");
						System.out.println(jsonArray2.toString());
						MainFrame.jwb.executeJavascript("updateNum("+totalNum+"," + startIndex+")");//加载进度条
						// The JSON sits inside a single-quoted JavaScript literal, so it is
						// escaped first.
						MainFrame.jwb.executeJavascript("addData(" + "'" + toJsStringContent("{\"d\":" + jsonArray2.toString() + "}") + "')");//添加数据行
					}
				});
				
				if(!isRunning) break;
			}
			
			if(!isRunning) break;
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')");
			}
		});
	}

	/**
	 * 截取字符串中特定字符串之间的值
	 * @param left 	左边字符串
	 * @param right	右边字符串
	 * @param sourceStr 原字符串
	 * @return 返回截取后的结果
	 */
	public String subString(String left, String right, String sourceStr) {

		// Returns null if either marker is missing or sourceStr is null. The right marker is
		// searched only after the left one.
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		
		if (indexOfLeft < 0) {
			return null;
		}
		
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		
		if (indexOfRight < 0) {
			return null;
		}
		
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 获取网址内容（用于获取首页面中产品列表页面网址，其它详细信息网址，产品详细页面网址）
	 * @param url 要获取内容的网址
	 * @return  http请求的内容
	 */
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpEntity entity = null;
		String content = null;

		try {
			// Failures are printed and leave entity null, so the method returns null.
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				// Buffered so the whole body is read before abort() below.
				entity = new BufferedHttpEntity(entity);
				// charset is used only when the response declares none.
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getMethod.abort();
		return content;
	}

	/**
	 * 获取产品详细页面
	 * @param cpid 产品ID
	 * @return
	 */
	public ProductModel getDetailPage(String cpid,String fabuDate2) {
		
		// A field stays unset when its marker is absent. Any exception makes this return null.
		ProductModel pm = new ProductModel();

		try {
			// 产品内容
			String productUrl = "http://www.ylsw.net/selldetail-"+cpid+".html";
			
			String productContent = getHttpContent(productUrl);
			String content = subString("id=\"SearchContent\"", "id=\"dvElse\"", productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}
			/**具体信息*/
			// 产品名称
			String productTitle = subString("class=\"H1detail\" title=\"", "\"", content);
			if (productTitle != null) {
				pm.setProductName(removeTagString(productTitle));
			}
	
			//主要规格
			String productSpecifications = subString("主要规格","<th>", content);
			String productSpecifications2 = subString("<td>","</td>", productSpecifications);
			if (productSpecifications2 != null) {
				pm.setProductSpecifications(removeTagString(productSpecifications2));
			}
			//品  牌：
			String brandName = subString("品   牌</th>","</tr>", content);
			String brandName2 = subString(">","</td>", brandName);
			if (brandName2 != null) {
				pm.setBrandName(removeTagString(brandName2));
			}
			
			//最小起订：
			String minOrderCount = subString("最小起订：", "</p>", content);
			if (minOrderCount != null) {
				pm.setMinOrderCount(removeTagString(minOrderCount));
			}
			//供货总量：
			String productTotalSupply = subString("供货总量：", "</p>", content);
			if (productTotalSupply != null) {
				pm.setProductTotalSupply(removeTagString(productTotalSupply));
			}
			//发 货 期：
			String faHuoQiXian = subString("发 货 期：", "</p>", content);
			if (faHuoQiXian != null) {
				pm.setFaHuoQiXian(removeTagString(faHuoQiXian));
			}
			//有效期至：
			String validity = subString("有效期至：", "</p>", content);
			if (validity != null) {
				pm.setValidity(removeTagString(validity));
			}
			//固定的产品类别
			pm.setProductCategory("医疗器械"); 
			//发布时间
			pm.setPublishDate(removeTagString(fabuDate2));
			//产品介绍：
			String productDetail = subString("产品介绍：", "</div>", content);
			if (productDetail != null) {
				pm.setProductDetail(removeTagString(productDetail));
			}
			
			// 公司名称
			String companyName = subString("<h1><a href=\"http://", "</h1>", content);
			String companyName2 = subString(">", "</a>", companyName);
			if (companyName2 != null) {
				pm.setCompanyName(removeTagString(companyName2));
			}
			//联系人：
			String contactName = subString("联系人</strong></font>：", "<font", content);
			if (contactName != null) {
				pm.setContactName(removeTagString(contactName));
			}
			//经营模式：
			String businessMode = subString("经营模式：", "<br />", content);
			if (businessMode != null) {
				pm.setBusinessMode(removeTagString(businessMode));
			}
			//企业类型：</strong></td>
			String businessType = subString("企业类型：</strong></td>", "</td>", content);
			if (businessType != null) {
				pm.setBusinessType(removeTagString(businessType));
			}
			//电话：
			String telNumber = subString("电话</strong></font>：", "<br />", content);
			if (telNumber != null) {
				pm.setTelNumber(removeTagString(telNumber));
			}
			//手机：
			String mobileNumber = subString("手机</strong></font>：", "<br />", content);
			if (mobileNumber != null) {
				pm.setMobileNumber(removeTagString(mobileNumber));
			}
			//传真：
			String faxNumber = subString("传真：", "<br />", content);
			if (faxNumber != null) {
				pm.setFaxNumber(removeTagString(faxNumber));
			}
			// 地址
			String address = subString("<p>地　　址：", "</p>", content);
			if (address != null) {
				pm.setAddress(removeTagString(address));
			}
			//公司网站：
			String webSite1 = subString("公司网站： ", "</p>", content);
			String webSite2 = subString("href=\"", "\"", webSite1);
			if (webSite2 != null) {
				pm.setWebSite1(webSite2);
			}
			//邮　　编：
			String postCode = subString("邮　　编：", "</p>", content);
			if (postCode != null) {
				pm.setPostCode(removeTagString(postCode));
			}
			
			// This timestamp drives the 30-day refresh in doSearch.
			pm.setLastUpdateTime(DateUtil.formatDateTime());
			pm.setInfoUrl(productUrl);
			pm.setInfoSource("医疗商务网");
			pm.setStatus("未联系");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return pm;
	}

	/**
	 * 去除回车、换行、制表符及空白字符
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {  
        String after = null;  
        // \s* also matches empty text, so every whitespace run is removed: "a b" becomes "ab".
        Pattern p = Pattern.compile("\n|\r|\t|\\s*");  
        Matcher m = p.matcher(str);  
        after = m.replaceAll("");  
        return after;  
    }
	
	/**
	 * 将英文双引号替换为中文引号
	 * @param str
	 * @return
	 */
	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * 转义文本，使其可放入JavaScript单引号字符串中
	 * @param str
	 * @return
	 */
	private static String toJsStringContent(String str) {
		// Backslashes are escaped first so the ones added later are not doubled. U+2028 and U+2029
		// end a line in a JavaScript string.
		return str.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}
	
	/**
	 * 去掉字符串中的HTML标签
	 * @param str
	 * @return
	 */
	public String removeTagString(String str) {
		// Entities such as &nbsp; are dropped, not decoded, before the tags are removed.
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		//去除残留的尖括号、斜杠和括号
		str = str.replaceAll("[(/>)<]", "");
		str = replaceQ(str);
		
		str = replaceBlank(str);//去除回车换行空格符
		return str.trim();
	}

}
