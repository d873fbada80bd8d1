/*
 * Runs a job search on its own thread across two sites, each switched on by a "true" flag in
 * config/config.properties. doSearch encodes MainFrame's search text, reads each site's result
 * count from WebUrlCode_ZhaoPin, estimates a page count from the larger one, then walks the pages.
 * On each page it asks every enabled site for that page while the site's own page total still
 * reaches it. The counters are public static, so they are shared with the site fetchers and other
 * searches, and isRunning is read after every site call to stop early. Afterwards a task on the
 * Swing event thread resets the combined count, updates the embedded page and clears every
 * search's running flag.
 */
package pelriria;

import eldaNo.WebUrlCode_ZhaoPin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

@SuppressWarnings("all")
/**
 * 招聘岗位信息搜索
 * 
 */
public class SearchEngine_ZhaoPin extends Thread {// 爬取搜索结果页所有页面的线程
	public static int startIndex = 0; // 抓包开始位置
	public static boolean isRunning = false; // 正常捕捉
	public List list; // 待存储数据
	public static String searchStr = "";
	public static String searchStr2 = "";
	public static int totalPageNum51job = 1; // 总页数
	public static int totalPageNumzhilian = 1; // 总页数
	public static int totalResultNum_all = 0; // 总条数
	public static int totalResult51job = 0;
	public static int totalResultzhilian = 0;
	@Override
	public void run() {
		// run only delegates, so calling doSearch directly performs the same search on the
		// caller's thread.
		doSearch();
	}

	public void doSearch(){
		PropertiesReader.init("config/config.properties");
		searchStr = MainFrame.searchText;
		searchStr2 = MainFrame.searchText;
		// If the GBK encoding throws, the second line never runs and both strings keep the raw
		// search text; only searchStr is passed to the site fetchers below.
		try {
			searchStr = URLEncoder.encode(searchStr, "GBK");
			searchStr2 = URLEncoder.encode(searchStr2, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The combined count goes back to 0 only in the end-of-search task, so the progress
		// message shows only once an earlier search has finished that reset.
		if (totalResultNum_all == 0) { //在一定条件下才显示
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.jwb
							.executeJavascript("canclemsg()");
					MainFrame.jwb
							.executeJavascript("try{msg('正在搜索数据中。。。</p>&nbsp;</p><a class=abutton onclick=stopSearch()>停止搜索</a></p>')}catch(e){alert(e.message);}");
				}
			});
		}
		   
		// A new search starts both sites at page 1 with nothing counted, whatever an earlier
		// search left in these shared fields.
		totalPageNum51job = totalPageNumzhilian = 1;
		totalResult51job = totalResultzhilian = 0;
		WebUrlCode_ZhaoPin.init(); //初始化搜索类
		if(PropertiesReader.getProperty("51job").equals("true")){
			// A missing count string (trim on null) or non-numeric text sets both of this site's
			// counters to 0, and a page total of 0 keeps the site out of every page of the walk.
			try{
				totalResult51job = Integer.parseInt(WebUrlCode_ZhaoPin.totalResultStr_51job.trim());
			}catch (Exception e) {
				totalResult51job=0;
				totalPageNum51job=0;
			}
		}
		if(PropertiesReader.getProperty("zhilian").equals("true")){
			try{
				totalResultzhilian = Integer.parseInt(WebUrlCode_ZhaoPin.totalResultStr_zhilian.trim());
			}catch (Exception e) {
				totalResultzhilian=0;
				totalPageNumzhilian=0;
			}
		}
		// Picks the larger of the two counts: with 235 and 120, sorting gives {120, 235} and the
		// last entry, 235, is used.
		int[] array = {totalResult51job,totalResultzhilian};
		Arrays.sort(array);
		System.out.println(array[array.length-1]);
		int totalResultNum = 0;
		try{
			totalResultNum = array[array.length-1];
		}catch (Exception e) {
			e.printStackTrace();
		}
	
		int totalPageNum = 1;
		// With 235 results this gives 235/10+1 = 24 pages; an exact multiple such as 230 also
		// gives 24, and no results leave 1 page.
		if (totalResultNum != 0)
			totalPageNum =totalResultNum/ 10 + 1; // 估算页数

		int startPageNo = 1; // 开始抓取页，从 1 开始抓取
		// An offset of 65 gives 65/30+1 = 3, so the walk starts at page 3 and both site page
		// totals are raised to 3, letting each site still be asked for that page.
		if (startIndex != 0) { // 如果不从第一条数据开始抓取
			startPageNo=startIndex/30+1;
			totalPageNum51job = startIndex/30+1;
			totalPageNumzhilian = startIndex/30+1;
		}
		totalResultNum_all = totalResultNum;
		
		System.out.println("总页数：" + totalPageNum + "总条数：" + totalResultNum);
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) { // 遍历每页
			try {
				
				if(PropertiesReader.getProperty("51job").equals("true")){
					if (totalPageNum51job >= pageNo) { // 将本页中每条数据放到list

						if (WebUrlCode_ZhaoPin.searchCode_51job == null||WebUrlCode_ZhaoPin.totalResultStr_51job == null) { // 如果没有找到
							// Only this site drops out; zhilian and the page-total reset still run.
							totalPageNum51job = 0;
						} else {
							WebUrlCode_ZhaoPin.get51job(pageNo, totalPageNum,totalResultNum,searchStr);
						}
						// The walk stops as soon as isRunning is false after a site call, so if
						// the flag is not true when the walk starts, it ends after the first
						// enabled site's page.
						if(isRunning==false){
							break;
						}
					}
				}
				if(PropertiesReader.getProperty("zhilian").equals("true")){
					if (totalPageNumzhilian >= pageNo) { // 如果是智联招聘
						if(WebUrlCode_ZhaoPin.totalResultStr_zhilian == null|| WebUrlCode_ZhaoPin.totalResultStr_zhilian.equals("")){
							totalPageNumzhilian = 0;
						} else {
							WebUrlCode_ZhaoPin.getZhiLian(pageNo, totalPageNum,totalResultNum,searchStr);
						}
						if(isRunning==false){
							break;
						}
					}
				}

				//重置总页数
				int[] arrayTotal = {totalPageNum51job,totalPageNumzhilian};
				Arrays.sort(arrayTotal);
				// From here on the walk follows the larger site page total, not the estimate: if
				// both sites still report 1 after page 1, the loop ends, and a site at 0 no longer
				// counts.
				totalPageNum = arrayTotal[arrayTotal.length-1];
				if(isRunning==false){
					break;
				}

			} catch (Exception e) {
				// A failure on one page is printed and the walk moves on to the next page.
				e.printStackTrace();
			}
		}
		// Queued on the event thread, so these resets run after doSearch returns, and the combined
		// count may still be nonzero when this thread ends.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				totalResultNum_all=0;
				MainFrame.jwb
				.executeJavascript("stoploading()");
				// Guests, whose header label reads 游客 as RegistryView sets it, are not shown the
				// stop alert.
				if(!HeadBar.userInfo.getText().equals("游客")){
					MainFrame.jwb.executeJavascript("alert('搜索停止！')");
				}
				MainFrame.jwb.executeJavascript("canclemsg()");
				// Clears the flags of all three search engines and of the browser panel, not only
				// this engine's own.
				SearchEngine_Company.isRunning=false;
				SearchEngine_Product.isRunning=false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}
		});
	}

	
}
