/*
 * Runs a job search on its own thread across the two job sites switched on in
 * config/config.properties. doSearch encodes MainFrame.searchText as GBK for 51job and as UTF-8
 * for zhilian, reads each site's result count that WebUrlCode_ZhaoPin.init() leaves in static
 * strings, and takes the larger count as the page bound. It then hands each page to
 * WebUrlCode_ZhaoPin until the bound is passed or isRunning turns false. Browser updates go
 * through MainFrame.jwb on the Swing event thread, and the last step clears the running flags of
 * all three search engines and the browser panel.
 */
package priretra;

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

public class SearchEngine_ZhaoPin extends Thread {
	public static int startIndex = 0;// 结果显示起始页
	/**
	 * Read after each site's page and at the end of each loop pass; it is never set true here, so
	 * clearing it elsewhere ends the loop.
	 */
	public static boolean isRunning = false;
	public List list;
	public static String searchStr = "";// 查询的字符串
	public static String searchStr2 = "";
	public static int totalPageNum51job = 1;
	public static int totalPageNumzhilian = 1;
	public static int totalResultNum_all = 0;
	public static int totalResult51job = 0;
	public static int totalResultzhilian = 0;

	public void run() {
		doSearch();
	}

	public void doSearch() {
		PropertiesReader.init("config/config.properties");

		this.searchStr = MainFrame.searchText;

		this.searchStr2 = MainFrame.searchText;
		try {
			this.searchStr = URLEncoder.encode(this.searchStr, "GBK");
			this.searchStr2 = URLEncoder.encode(this.searchStr2, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// totalResultNum_all is set further down and reset to 0 by the closing Runnable, so the
		// searching message appears only when no search has set it yet.
		if (this.totalResultNum_all == 0)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.jwb
							.executeJavascript("canclemsg()");
					MainFrame.jwb
							.executeJavascript("try{msg('正在搜索数据中。。。</p>&nbsp;</p><a class=abutton onclick=stopSearch()>停止搜索</a></p>')}catch(e){alert(e.message);}");
				}
			});
		// A new search starts both sites at page 1 with nothing counted, whatever an earlier
		// search left in these shared fields.
		totalPageNum51job = totalPageNumzhilian = 1;
		totalResult51job = totalResultzhilian = 0;
		WebUrlCode_ZhaoPin.init();
		if (PropertiesReader.getProperty("51job").equals("true")) {
			try {
				this.totalResult51job = Integer
						.parseInt(WebUrlCode_ZhaoPin.totalResultStr_51job
								.trim());
			} catch (Exception e) {
				// A null or non-numeric count gives 0 results and a page bound of 0, so the loop
				// never fetches from this site.
				this.totalResult51job = 0;
				totalPageNum51job = 0;
			}
		}

		if (PropertiesReader.getProperty("zhilian").equals("true")) {
			try {
				this.totalResultzhilian = Integer
						.parseInt(WebUrlCode_ZhaoPin.totalResultStr_zhilian
								.trim());
			} catch (Exception e) {
				this.totalResultzhilian = 0;
				totalPageNumzhilian = 0;
			}
		}
		int[] array = { this.totalResult51job, this.totalResultzhilian };

		// Sorting two values leaves the larger one last, so {120, 45} gives 120.
		Arrays.sort(array);
		System.out.println(array[array.length - 1]);
		int totalResultNum = 0;
		try {
			totalResultNum = array[array.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// 120 results give 120/10+1 = 13 pages; with 0 results the bound stays at 1.
			totalPageNum = totalResultNum / 10 + 1;
		}
		int startPageNo = 1;

		if (startIndex != 0) {
			// A startIndex of 60 starts at page 60/30+1 = 3 and raises both site bounds to 3, so
			// both sites still fetch that page.
			startPageNo = startIndex / 30 + 1;
			this.totalPageNum51job = startIndex / 30 + 1;
			this.totalPageNumzhilian = startIndex / 30 + 1;
		}
		this.totalResultNum_all = totalResultNum;
		System.out.println("总页数：" + totalPageNum + "总条数：" + totalResultNum);
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++)
			try {
				if ((PropertiesReader.getProperty("51job").equals("true"))
						&& (this.totalPageNum51job >= pageNo)) {
					// Only this site drops out; zhilian and the bound update still run.
					if ((WebUrlCode_ZhaoPin.searchCode_51job == null)
							|| (WebUrlCode_ZhaoPin.totalResultStr_51job == null))
						this.totalPageNum51job = 0;
					else
						WebUrlCode_ZhaoPin.get51job(pageNo, totalPageNum,
								totalResultNum, this.searchStr);
					// break leaves the whole page loop, so zhilian is not asked for this page
					// either.
					if (!isRunning)
						break;
				}

				if ((PropertiesReader.getProperty("zhilian").equals("true"))
						&& (this.totalPageNumzhilian >= pageNo)) {
					if ((WebUrlCode_ZhaoPin.totalResultStr_zhilian == null)
							|| (WebUrlCode_ZhaoPin.totalResultStr_zhilian
									.equals("")))
						this.totalPageNumzhilian = 0;
					else
						WebUrlCode_ZhaoPin.getZhiLian(pageNo, totalPageNum,
								totalResultNum, this.searchStr2);
					if (!isRunning)
						break;
				}

				int[] arrayTotal = { this.totalPageNum51job,
						this.totalPageNumzhilian };
				Arrays.sort(arrayTotal);
				// The loop bound becomes the larger site bound, as it stands after the fetches; if
				// both are 0, the loop ends after this page.
				totalPageNum = arrayTotal[arrayTotal.length - 1];
				if (!isRunning)
					break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SearchEngine_ZhaoPin.totalResultNum_all = 0;
				MainFrame.jwb
						.executeJavascript("stoploading()");
				 // The stop alert is skipped when the head bar's user label reads 游客.
				 if(!HeadBar.userInfo.getText().equals("游客")){
					MainFrame.jwb.executeJavascript(
					"alert('搜索停止！')");
				}
				 MainFrame.jwb
							.executeJavascript("canclemsg()");
				SearchEngine_Company.isRunning = false;
				SearchEngine_Product.isRunning = false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}
		});
	}
}
