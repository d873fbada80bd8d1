package product;

import dao.Dao;
import dao.ProductModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * Worker thread that walks one site's search result pages, stores each offer and pushes it to the
 * embedded browser page. startIndex and isRunning are static, so every instance shares them.
 * startIndex carries the processed count across runs and picks the page to resume on.
 */
public class QuanQiuSuJiao_SuLiaoSuJiao extends Thread{
	private String charset = "gb2312";
	public HttpClient httpClient = new DefaultHttpClient();
	public static int startIndex = 0 ;
	/**
	 * Read after every item. Setting it false from another thread stops the search after the
	 * current item.
	 */
	public static boolean isRunning = false;
	
	@Override
	public void run() {
		doSearch();
	}

	public void doSearch (){

		String searchStr = MainFrame.searchText;
		try {
			// The query is sent GBK-encoded. If encoding fails, the raw text is used unchanged.
			searchStr = URLEncoder.encode(searchStr,"GBK");
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}

		// Browser calls are queued onto the Swing event thread rather than made from this worker
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("canclemsg()" ); //先取消提示信息
				MainFrame.jwb.executeJavascript("msg('正在加载搜索数据，请稍后。。。')" ); //显示加载提示
			}});

		//供求信息
		String searchUrl = "http://www.51pla.com/search.asp?SearchKey="+searchStr ;
		String searchContent = getHttpContent(searchUrl);


		//从分页区域取出列表页url的组成部分
		String searchCode = subString("class=\"pagenum\">","</div>",searchContent);
		// List page urls are built from two codes in the pager links. searchCode3 is the text
		// between searchCode2 plus "-" and the next "-".
		String searchCode2 = subString("=/s/","-",searchCode);

		String searchCode3 = subString(searchCode2+"-","-",searchCode);

		String totalResultStr = subString("找到相关信息约<font color=red>","</font>条",searchContent);
		//一共搜索到多少条结果
		int totalResultNum = 0;
		try {
			// If the count marker is missing, trim throws. The count then stays 0 and only one
			// page is planned.
			totalResultNum = Integer.parseInt(totalResultStr.trim());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//一共搜索到多少页结果
		int totalPageNum = 1;

		if(totalResultNum != 0)
		{
			// Ten results per page, e.g. 35 results give 35/10+1 = 4 pages.
			totalPageNum = totalResultNum / 10 + 1;
		}

		//获取记录开始标
		int startPageNo = 1;
		if(startIndex != 0)
		{
			// Resume from items already done, e.g. startIndex 23 gives page 3. Earlier items on
			// that page are fetched again.
			startPageNo = startIndex/10 + 1;
		}
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {

			//一页10条信息。
			String firstPageUrl = "http://www.51pla.com/s/"+searchCode2+"-"+searchCode3+"-"+pageNo+".htm" ;
			System.out.println("firstPageUrl = "+firstPageUrl);
			String pageContent = getHttpContent(firstPageUrl);

			String allInfoStr = this.subString("class=\"ss_item clear\">", "class=\"ss_about clear\"", pageContent);
			// A page that failed to load or has no list ends the search.
			if(allInfoStr == null){
				break;
			}
			String totalPageNumCon = this.subString("<a style='font-family:宋体'", "下一页", pageContent);
			// The page count is read from the pager title and replaces the estimate. A missing
			// pager keeps the count already known.
			try {
				totalPageNum = Integer.parseInt(subString("title=\" [第","页]",totalPageNumCon).trim());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// When the estimate exceeds the reported pages, the total is capped at (pages - 1) *
			// 10, e.g. 5 pages give 40.
			if(totalResultNum/10 > totalPageNum )
			{

				totalResultNum = totalPageNum * 10 - 10;
			}


			// Element 0 is the text before the first marker, so items start at index 1.
			String infos[] = allInfoStr.split("class=\"cpinfo1\">");
			for (int i = 1; i < infos.length; i++) {
				String str = infos[i];
				//如果产品资料表里面没有，则需要进行详细页面的抓取
				String cpid = subString("href=\"/html/", ".htm", str);
				// The key is the path between /html/ and .htm, used untrimmed for both lookup and
				// detail fetch. The contact link is read from this item's own markup.
				List cms = Dao.queryProductByName(cpid);
				ProductModel pm;
				if(cms.size() == 0){
					pm = getDetailPage(cpid,str);
					//保存进入数据库
					// Stored twice: in this task's table and in the shared product table, unless
					// the fetch gave no model.
					if(pm != null){
						Dao.insertProduct(pm,MainFrame.taskTableName);
						Dao.insertProduct(pm,"product");
					}
				}else{
					//如果产品信息已经存在
					pm = (ProductModel) cms.get(0);
					//将上次task里面的公司信息复制到这次的task里面
					//取出此产品对象的最后更新时间
					Date lastUpdate = DateUtil.parseDateTime(pm.getLastUpdateTime());
					// Age of the stored record in milliseconds, from its last update time. Older
					// than 30 days, it is fetched afresh, or kept when that fetch gives no model.
					long ageMillis = new Date().getTime() - lastUpdate.getTime();
					if(ageMillis > 30L * 24 * 3600 * 1000){
						Dao.delete("delete from product where id="+pm.getId()); //直接进行删除
						ProductModel fresh = getDetailPage(cpid,str);
						pm = fresh == null ? pm : fresh;
						Dao.insertProduct(pm,"product"); //重新保存进入公司资料表
					}
					Dao.insertProduct(pm,MainFrame.taskTableName); //将此公司信息复制到此次的task中
				}


				// Incremented before the progress update, so finishedNum includes this item.
				startIndex++;
				//更新搜索任务列表中的任务进度
				Dao.update("update searchTask set totalNum='"+totalResultNum+"',finishedNum='"+startIndex+"' where tableName='"+MainFrame.taskTableName+"'");

				List list = new ArrayList();
				if(pm != null){
					list.add(pm);
				}
				// Wrapped in a list so the page always receives an array.
				final JSONArray jsonArray = JSONArray.fromObject(list);

				// The anonymous Runnable can only capture final locals. startIndex is static and
				// is read when the Runnable runs, so it may already be higher.
				final int capturedTotal = totalResultNum; // 只要变量本身是final的就可以了（匿名内部类只要定义为final则在不同的多线程中执行，内存中看到的就是匿名内部类第一次启动的时刻的状态）

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Backslashes are doubled before quotes are escaped. The reverse order
						// would double the backslash added for each quote.
						MainFrame.jwb.executeJavascript("canclemsg()"); //先取消提示信息
						System.out.println(jsonArray.toString());
						MainFrame.jwb.executeJavascript("updateNum("+capturedTotal+","+startIndex+")");
						//转义后再放入js单引号字符串
						MainFrame.jwb.executeJavascript("addData('{\"d\":"+jsonArray.toString().replace("\\", "\\\\").replace("'", "\\'")+"}')" );
					}
				});





				// Checked per item, so a stop does not wait for the page to finish.
				if(!isRunning){
					break ;
				}
			}

			//如果是手动停止该进程，则不再继续执行循环语句
			if(!isRunning){
				break ;
			}
		}


		// Shown both when all pages are done and after a manual stop.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.jwb.executeJavascript("alert('搜索停止！')" );
			}
		});
	}

	/**
	 * 截子字符串
	 * @param left begin
	 * @param right split
	 * @param sourceStr all content
	 * @return it
	 */
	public String subString (String left,String right,String sourceStr){
		// Returns the text between the first left and the next right after it, or null if either
		// is missing or sourceStr is null. For example, "<b>" and "</b>" on "a<b>12</b>" give "12".
		if(sourceStr == null)
		{
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if(indexOfLeft < 0)
		{
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right,indexOfLeft+left.length());
		if(indexOfRight < 0)
		{
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft+left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 获取指定url的页面内容
	 */

	public String getHttpContent(String url){
		// Returns null when the request fails or has no body; errors are only printed. The body is
		// always decoded as gb2312.
		HttpGet getMethod = new HttpGet(url);
		HttpEntity entity = null;
		String content = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (entity != null) {
				// Buffered so the whole body is read before the request is aborted below.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connection of the shared client whether or not the body was read.
		getMethod.abort();
		return content;
	}


	/**
	 * 获取详细页面信息,拼凑成一个模型对象，以便获取对应的数据
	 */
	public ProductModel getDetailPage(String cpid,String pageContent) {
		ProductModel pm = new ProductModel();
		try {
			String proUrl = "http://www.51pla.com/html/"+cpid+".htm";
			String productContent = getHttpContent(proUrl);
			// Product fields are cut from this slice of the detail page. Contact fields come from
			// a second page.
			String content = subString("class=\"cpnr_shownr2\"","id=\"tabadcontent9_11",productContent);
			// 详细页取不到则不保存
			if (content == null) {
				return null;
			}

			//获取用于联系他们的url地址，以便获取详细联系方式资料
			String contactUsUrl = subString("cpinfo3","</a>",pageContent);
			contactUsUrl = subString("href=\"", "\"", contactUsUrl);
			//联系我们二级地址,获得用于联系他们的页面url
			String concatUsContent = contactUsUrl == null ? null : getHttpContent(contactUsUrl+"/contract.htm");
			String contcatUs = subString("id=\"ifr_main\"","id=\"ifr_left\"",concatUsContent);

			//产品名称：
			String productTitle = subString("产品名称：","</h2>",content);
			if(productTitle != null){
				pm.setProductName(removeTagString(productTitle));
			}


			//有效期至：
			String validity = subString("有效期至：","</div>",content);
			if(validity != null){
				pm.setValidity(removeTagString(validity));
			}

			//当 前 价：
			String unitPrice = subString("当 前 价：","<br />",content);
			if(unitPrice != null){
				pm.setUnitPrice(removeTagString(unitPrice));
			}

			//最小起订：
			String minOrderCount = subString("最小起订：","<br /> ",content);
			if(minOrderCount != null){
				pm.setMinOrderCount(removeTagString(minOrderCount));
			}

			//发货期限：
			String faHuoQiXian = subString("发货期限：","<br",content);
			if(faHuoQiXian != null){
				pm.setFaHuoQiXian(removeTagString(faHuoQiXian));
			}

			//产品详细说明
			String productDetail = subString("class=\"lx_box\"","class=\"lx_box1\"",content);
			if(productDetail != null){
				pm.setProductDetail(removeTagString(productDetail));
			}

			//联系公司名单
			String companyName = subString("联系方式:</span>","</span>",content);
			companyName = subString("target=\"_blank\">","</a>",companyName);
			if(companyName != null){
				pm.setCompanyName(removeTagString(companyName));
			}

			//企业类型：</strong>
			String businessType = subString("企业类型：</strong>","</DIV>",content);
			if(businessType != null){
				pm.setBusinessType(removeTagString(businessType));
			}

			//经营模式:
			String businessMode = subString("经营模式:","<br />",productContent);
			if(businessMode != null){
				pm.setBusinessMode(removeTagString(businessMode));
			}

			//联 系 人：
			String contactName = subString("联 系 人：","<br",contcatUs);
			if(contactName != null){
				pm.setContactName(removeTagString(contactName));
			}

			//联系电话：
			String telNumber = subString("联系电话：","<br",contcatUs);
			if(telNumber != null){
				pm.setTelNumber(removeTagString(telNumber));
			}

			//传真号码：
			String faxNumber = subString("传真号码：","<br />",contcatUs);
			if(faxNumber != null){
				pm.setFaxNumber(removeTagString(faxNumber));
			}


			//联系地址：
			String address = subString("联系地址：","</a>",contcatUs);
			if(address != null){
				pm.setAddress(removeTagString(address));
			}
			//公 司 站：
			String webSite1 = toWebSite(contactUsUrl);
			pm.setWebSite1(webSite1);


			//发布日期：
			String fabuDate = subString("发布日期：", "<br />", content);
			if(fabuDate != null){
				pm.setPublishDate(removeTagString(fabuDate));
			}

			// This timestamp is what later runs compare against when deciding to re-save.
			pm.setLastUpdateTime(DateUtil.formatDateTime()); //信息最后更新时间
			pm.setInfoUrl(cpid);  //信息id
			pm.setInfoSource("全球塑料商务网"); //信息来源站点
			pm.setStatus("未联系"); // 已联系 未联系
			return pm ;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure yields null instead of a partly filled model; a missing contact page
			// or marker only leaves its fields unset.
			return null;
		}
	}


	public static String replaceBlank(String str) {
		// Removes every whitespace character, including spaces inside text, e.g. "a b\n" becomes
		// "ab".
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	/**
	 * 要替换双引号
	 */
	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	public String removeTagString(String str)
	{
		// Entities such as &nbsp; go first, then tags.
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		// Drops any leftover ( / > ) < characters anywhere, including slashes inside values.
		str = str.replaceAll("[(/>)<]", "");
		// Double quotes become full-width quotes, so no ASCII double quote remains.
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

	private String toWebSite(String url) {
		if (url == null) {
			return null;
		}
		// Quotes, angle brackets and whitespace are stripped before the scheme check.
		String site = url.trim().replaceAll("[\"'<>\\s]", "");
		int colon = site.indexOf(':');
		int slash = site.indexOf('/');
		// A colon before the first slash counts as a scheme, e.g. "javascript:x" gives null.
		// "a.com/x:1" is kept because its slash comes first.
		if (colon >= 0 && (slash < 0 || colon < slash)) {
			String scheme = site.substring(0, colon).toLowerCase();
			if (!scheme.equals("http") && !scheme.equals("https")) {
				return null;
			}
		}
		return site;
	}
}
