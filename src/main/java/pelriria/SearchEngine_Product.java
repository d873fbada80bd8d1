/*
 * Runs one product search across several remote sources on a background thread and drives the
 * embedded page through JavaScript calls. doSearch first asks AliBaBa_Product and each category
 * source class switched on in config/config.properties for its result total, keeping totals and
 * per-source page limits in static fields shared by every instance. The largest total sets how
 * many pages to fetch; then, page by page, each enabled source whose limit covers that page is
 * called, and the page bound is recomputed from the limits after every page. The static isRunning
 * flag is checked after each source so a stop ends the loop, and a closing task on the Swing event
 * thread hides the messages and clears the running flags of SearchEngine_Company, this class and
 * SearchEngine_ZhaoPin. filerSearch asks the user to confirm when a chosen category differs from
 * the panel's product type and cancels the search if they decline.
 */
package pelriria;

import eldaNo.AliBaBa_Product;
import eldaNo.WebUrlCode_Product_DianQi;
import eldaNo.WebUrlCode_Product_FuZhuang;
import eldaNo.WebUrlCode_Product_HuaXueHuaGong;
import eldaNo.WebUrlCode_Product_JiXie;
import eldaNo.WebUrlCode_Product_JianZhu;
import eldaNo.WebUrlCode_Product_NongLinXuMu;
import eldaNo.WebUrlCode_Product_ShengHuoJiaJu;
import eldaNo.WebUrlCode_Product_ShengWuYiLiao;
import eldaNo.WebUrlCode_Product_ShiPinCanYin;
import eldaNo.WebUrlCode_Product_SuLiaoSuJiao;
import eldaNo.WebUrlCode_Product_WuJin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * Each instance runs doSearch once when started; because all search state sits in static fields,
 * two instances running at once would read and write the same totals and limits.
 */
public class SearchEngine_Product extends Thread {

	/**
	 * Result offset to resume from; 0 means start at page 1, any other value sets the start page
	 * and most per-source limits by integer division with a fixed divisor per source.
	 */
	public static int startIndex = 0;
	/**
	 * Read after each source call in the page loop, where false breaks out; this class itself only
	 * ever sets it to false, in filerSearch and in the closing task.
	 */
	public static boolean isRunning = false;
	public List list;
	/**
	 * Holds the query from MainFrame.searchText after GBK URL encoding and is passed to every
	 * fetch call; if the encoding fails it keeps the raw text.
	 */
	public static String searchStr = "";
	public int[] array;

	/**
	 * Page limit per source: the loop calls a source for page n only while its limit is at least
	 * n, so 0 removes the source and the default 1 allows the first page.
	 */
	public static int totalPageNumZhongGuoJiChuang = 1;
	public static int totalPageNumZhongGuoSheBei = 1;
	/**
	 * Result totals parsed from each source's total string; a source that is switched off or whose
	 * total does not parse keeps 0.
	 */
	public static int totalResultZhongGuoJiChuang = 0;
	public static int totalResultZhongGuoSheBei = 0;

	public static int totalPageNumQuanQiuWuJin = 1;
	public static int totalPageNumWuJinShangJi = 1;
	public static int totalResultQuanQiuWuJin = 0;
	public static int totalResultWuJinShangJi = 0;

	public static int totalPageNumZhongGuoJianCai = 1;
	public static int totalResultZhongGuoJianCai = 0;

	public static int totalPageNumQuanQiuSuJiao = 1;
	public static int totalResultQuanQiuSuJiao = 0;

	public static int totalPageNumZhongGuoFangZhi = 1;
	public static int totalResultZhongGuoFangZhi = 0;

	public static int totalPageNumGuoJiDianQi = 1;
	public static int totalResultGuoJiDianQi = 0;

	public static int totalPageNumShiPinShangWu = 1;
	public static int totalResultShiPinShangWu = 0;

	public static int totalPageNumZhongGuoLaoBao = 1;
	public static int totalResultZhongGuoLaoBao = 0;

	public static int totalPageNumZhongGuoNongYe = 1;
	public static int totalResultZhongGuoNongYe = 0;

	public static int totalPageNumYiLiaoShangWu = 1;
	public static int totalResultYiLiaoShangWu = 0;

	public static int totalPageNumZhongGuoHuaGong = 1;
	public static int totalResultZhongGuoHuaGong = 0;

	/**
	 * AliBaBa is queried on every search, whatever categories are selected, and takes part in
	 * every page-bound refresh below.
	 */
	public static int totalPageNumAliBaBa = 1;
	public static int totalResultAliBaBa = 0;
	/**
	 * Largest total of the current search, set just before the page loop and set back to 0 by the
	 * closing task; while it is nonzero a new doSearch skips the searching message.
	 */
	public static int totalResultNum_all = 0;

	@Override
	public void run() {
		// The whole search, including any confirmation dialog raised by filerSearch, runs on this
		// thread rather than on the event thread.
		doSearch();
	}

	/**
	 * Steps run in a fixed order: encode the query, read totals per source, pick the page count
	 * and start page, loop over pages, then queue the UI reset.
	 */
	public void doSearch() {
		// Loads the switches read throughout this method: the product_*Select keys per category
		// and per-source keys such as ZhongGuoJiChuang; each one is compared with the exact text
		// true.
		PropertiesReader.init("config/config.properties");

		searchStr = MainFrame.searchText;
		try {
			// Chinese characters become %XX byte pairs in GBK and spaces become +, so every source
			// receives the same GBK-encoded query.
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			// Only the stack trace is printed; the search goes on with searchStr still holding the
			// unencoded text.
			e.printStackTrace();
		}

		// The searching message with its stop button appears only when no earlier search left a
		// total in totalResultNum_all.
		if (totalResultNum_all == 0) {
			// JavaScript on the browser component is queued through invokeLater so it runs on the
			// Swing event thread, not on this worker.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Clears any message still shown before the new one is opened.
					MainFrame.jwb
							.executeJavascript("canclemsg()");
					// The msg call is wrapped in a page-side try/catch, so a script error there
					// shows as an alert instead of stopping the script.
					MainFrame.jwb
							.executeJavascript("try{msg('正在搜索数据中。。。</p>&nbsp;</p><a class=abutton onclick=stopSearch()>停止搜索</a></p>')}catch(e){alert(e.message);}");
				}
			});
		}

		// A new search starts every source at page 1 with no results counted, whatever an earlier
		// search left in these shared fields (a limit of 0, or the total of a category chosen then).
		totalPageNumZhongGuoJiChuang = totalPageNumZhongGuoSheBei = totalPageNumQuanQiuWuJin =
				totalPageNumWuJinShangJi = totalPageNumZhongGuoJianCai = totalPageNumQuanQiuSuJiao =
				totalPageNumZhongGuoFangZhi = totalPageNumGuoJiDianQi = totalPageNumShiPinShangWu =
				totalPageNumZhongGuoLaoBao = totalPageNumZhongGuoNongYe = totalPageNumYiLiaoShangWu =
				totalPageNumZhongGuoHuaGong = totalPageNumAliBaBa = 1;
		// totalResultAliBaBa is left out of this chain because it is assigned right below on every
		// search.
		totalResultZhongGuoJiChuang = totalResultZhongGuoSheBei = totalResultQuanQiuWuJin =
				totalResultWuJinShangJi = totalResultZhongGuoJianCai = totalResultQuanQiuSuJiao =
				totalResultZhongGuoFangZhi = totalResultGuoJiDianQi = totalResultShiPinShangWu =
				totalResultZhongGuoLaoBao = totalResultZhongGuoNongYe = totalResultYiLiaoShangWu =
				totalResultZhongGuoHuaGong = 0;

		// 阿里巴巴(阿里巴巴不分类别，只能做全部商品)
		AliBaBa_Product.init();
		// 获取总页数和总条数
		try {
			// Reads the trimmed total string after AliBaBa_Product.init(); null or non-numeric
			// text falls into the catch.
			totalResultAliBaBa = Integer
					.parseInt(AliBaBa_Product.totalResultStr_AliBaBa.trim());
		} catch (Exception e) {
			totalResultAliBaBa = 0;
			// A limit of 0 is below every pageNo, which starts at 1, so AliBaBa is never called in
			// the loop.
			totalPageNumAliBaBa = 0;
		}

		// 机械设备
		if (PropertiesReader.getProperty("product_JiXieSelect").equals("true")) {
			// Returning here also skips the closing UI reset at the end of this method.
			// filerSearch has already stopped the loading effect and cleared the running flags.
			if (!filerSearch("机械设备")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_JiXie.init();
			// 中国机床
			if (PropertiesReader.getProperty("ZhongGuoJiChuang").equals("true")) {
				// Each source inside this category has its own switch; a source switched off keeps
				// total 0 and limit 1 from the reset above.
				try {
					totalResultZhongGuoJiChuang = Integer
							.parseInt(WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang
									.trim());
				} catch (Exception e) {
					totalResultZhongGuoJiChuang = 0;
					// Same rule as AliBaBa: when the total cannot be parsed this source drops out
					// of the page loop.
					totalPageNumZhongGuoJiChuang = 0;
				}

			}
			// 中国设备
			if (PropertiesReader.getProperty("ZhongGuoSheBei").equals("true")) {
				try {
					totalResultZhongGuoSheBei = Integer
							.parseInt(WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoSheBei
									.trim());
				} catch (Exception e) {
					totalResultZhongGuoSheBei = 0;
					totalPageNumZhongGuoSheBei = 0;
				}
			}
		}

		// 五金工具
		if (PropertiesReader.getProperty("product_WuJinSelect").equals("true")) {
			// Every selected category gets its own check, so with several categories selected the
			// user may be asked several times, and a No on any of them ends the search.
			if (!filerSearch("五金工具")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_WuJin.init();
			// 全球五金
			if (PropertiesReader.getProperty("QuanQiuWuJin").equals("true")) {
				try {
					totalResultQuanQiuWuJin = Integer
							.parseInt(WebUrlCode_Product_WuJin.totalResultStr_QuanQiuWUJin
									.trim());
				} catch (Exception e) {
					totalResultQuanQiuWuJin = 0;
					totalPageNumQuanQiuWuJin = 0;
				}

			}
			// 五金商机
			if (PropertiesReader.getProperty("WuJinShangJi").equals("true")) {
				try {
					totalResultWuJinShangJi = Integer
							.parseInt(WebUrlCode_Product_WuJin.totalResultStr_WuJinShangJi
									.trim());
				} catch (Exception e) {
					totalResultWuJinShangJi = 0;
					totalPageNumWuJinShangJi = 0;
				}
			}
		}

		// 建筑装潢
		if (PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect")
				.equals("true")) {
			if (!filerSearch("建筑装潢")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_JianZhu.init();

			// This category has a single source and no per-source switch, so its total is read
			// whenever the category is on; the categories below follow the same shape.
			try {
				totalResultZhongGuoJianCai = Integer
						.parseInt(WebUrlCode_Product_JianZhu.totalResultStr_ZhongGuoJianCai
								.trim());
			} catch (Exception e) {
				totalResultZhongGuoJianCai = 0;
				totalPageNumZhongGuoJianCai = 0;
			}
		}

		// 塑料塑胶
		if (PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals(
				"true")) {
			if (!filerSearch("塑料塑胶")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_SuLiaoSuJiao.init();
			try {
				totalResultQuanQiuSuJiao = Integer
						.parseInt(WebUrlCode_Product_SuLiaoSuJiao.totalResultStr_QuanQiuSuJiao
								.trim());
			} catch (Exception e) {
				totalResultQuanQiuSuJiao = 0;
				totalPageNumQuanQiuSuJiao = 0;
			}
		}

		// 服装纺织
		if (PropertiesReader.getProperty("product_FuZhuangFangZhiSelect")
				.equals("true")) {
			if (!filerSearch("服装纺织")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_FuZhuang.init();

			try {
				totalResultZhongGuoFangZhi = Integer
						.parseInt(WebUrlCode_Product_FuZhuang.totalResultStr_ZhongGuoFangZhi
								.trim());
			} catch (Exception e) {
				totalResultZhongGuoFangZhi = 0;
				totalPageNumZhongGuoFangZhi = 0;
			}
		}

		// 电子电器
		if (PropertiesReader.getProperty("product_DianZiDianQiSelect").equals(
				"true")) {
			if (!filerSearch("电子电器")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_DianQi.init();

			try {
				totalResultGuoJiDianQi = Integer
						.parseInt(WebUrlCode_Product_DianQi.totalResultStr_GuoJiDianQi
								.trim());
			} catch (Exception e) {
				totalResultGuoJiDianQi = 0;
				totalPageNumGuoJiDianQi = 0;
			}
		}

		// 食品餐饮
		if (PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals(
				"true")) {
			if (!filerSearch("食品餐饮")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_ShiPinCanYin.init();

			try {
				totalResultShiPinShangWu = Integer
						.parseInt(WebUrlCode_Product_ShiPinCanYin.totalResultStr_ShiPinShangWu
								.trim());
			} catch (Exception e) {
				totalResultShiPinShangWu = 0;
				totalPageNumShiPinShangWu = 0;
			}
		}

		// 生活家居
		if (PropertiesReader.getProperty("product_ShengHuoJiaJuSelect")
				.equals("true")) {
			if (!filerSearch("生活家居")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_ShengHuoJiaJu.init();

			try {
				totalResultZhongGuoLaoBao = Integer
						.parseInt(WebUrlCode_Product_ShengHuoJiaJu.totalResultStr_ZhongGuoLaoBao
								.trim());
			} catch (Exception e) {
				totalResultZhongGuoLaoBao = 0;
				totalPageNumZhongGuoLaoBao = 0;
			}
		}

		// 农林畜牧
		if (PropertiesReader.getProperty("product_NongLinXuMuSelect").equals(
				"true")) {
			if (!filerSearch("农林畜牧")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_NongLinXuMu.init();

			try {
				totalResultZhongGuoNongYe = Integer
						.parseInt(WebUrlCode_Product_NongLinXuMu.totalResultStr_ZhongGuoNongYe
								.trim());
			} catch (Exception e) {
				totalResultZhongGuoNongYe = 0;
				totalPageNumZhongGuoNongYe = 0;
			}
		}

		// 生物医疗
		if (PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals(
				"true")) {
			if (!filerSearch("生物医疗")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_ShengWuYiLiao.init();

			try {
				totalResultYiLiaoShangWu = Integer
						.parseInt(WebUrlCode_Product_ShengWuYiLiao.totalResultStr_YiLiaoShangWu
								.trim());
			} catch (Exception e) {
				totalResultYiLiaoShangWu = 0;
				totalPageNumYiLiaoShangWu = 0;
			}
		}

		// 化学化工
		if (PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals(
				"true")) {
			if (!filerSearch("化学化工")) {
				return;
			}

			// 获取总页数和总条数
			WebUrlCode_Product_HuaXueHuaGong.init();

			try {
				totalResultZhongGuoHuaGong = Integer
						.parseInt(WebUrlCode_Product_HuaXueHuaGong.totalResultStr_ZhongGuoHuaGong
								.trim());
			} catch (Exception e) {
				totalResultZhongGuoHuaGong = 0;
				totalPageNumZhongGuoHuaGong = 0;
			}
		}

		// Fourteen totals, one per source; sources that are switched off or failed to parse
		// contribute 0.
		int[] array = { totalResultAliBaBa, totalResultZhongGuoJiChuang,
				totalResultZhongGuoSheBei, totalResultQuanQiuWuJin,
				totalResultWuJinShangJi, totalResultZhongGuoJianCai,
				totalResultQuanQiuSuJiao, totalResultZhongGuoFangZhi,
				totalResultGuoJiDianQi, totalResultShiPinShangWu,
				totalResultZhongGuoLaoBao, totalResultZhongGuoNongYe,
				totalResultYiLiaoShangWu, totalResultZhongGuoHuaGong };
		// 筛选出最大的一条
		Arrays.sort(array);
		// After the ascending sort the last of the 14 entries is the largest total, for example
		// {0, 0, 35, 120} ends in 120.
		System.out.println(array[array.length - 1]);

		int totalResultNum = 0;
		try {
			totalResultNum = array[array.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// Ten results per page plus one extra page: a total of 120 gives 13 pages, 125 also
			// gives 13, and 0 keeps the bound at 1.
			totalPageNum = totalResultNum / 10 + 1;
		}
		// 开始是从第一页开始
		int startPageNo = 1;
		// Example with startIndex 60: startPageNo 3, ZhongGuoJiChuang 3, ZhongGuoSheBei 4,
		// ZhongGuoJianCai 7, ZhongGuoNongYe 6, YiLiaoShangWu 5, AliBaBa 4.
		if (startIndex != 0) {
			// 不从第一页搜索，从startIndex判断属于哪一页
			startPageNo = startIndex / 30 + 1;

			// These overwrite whatever limit the parsing step left, a 0 included; QuanQiuWuJin and
			// WuJinShangJi are not set here and keep their earlier limits.
			totalPageNumZhongGuoJiChuang = startIndex / 30 + 1;
			totalPageNumZhongGuoSheBei = startIndex / 20 + 1;
			totalPageNumZhongGuoJianCai = startIndex / 10 + 1;
			totalPageNumQuanQiuSuJiao = startIndex / 10 + 1;
			totalPageNumZhongGuoFangZhi = startIndex / 10 + 1;
			totalPageNumGuoJiDianQi = startIndex / 20 + 1;
			totalPageNumShiPinShangWu = startIndex / 20 + 1;
			totalPageNumZhongGuoLaoBao = startIndex / 20 + 1;
			totalPageNumZhongGuoNongYe = startIndex / 12 + 1;
			totalPageNumYiLiaoShangWu = startIndex / 15 + 1;
			totalPageNumZhongGuoHuaGong = startIndex / 10 + 1;
			totalPageNumAliBaBa = startIndex / 20 + 1;

		}

		// Published before the loop starts; the closing task sets it back to 0.
		totalResultNum_all = totalResultNum;
		System.out.println("总页数：" + totalPageNum + "总条数：" + totalResultNum);
		// The condition re-reads totalPageNum on every pass, and the refresh at the end of each
		// page rewrites it, so the loop can end earlier or later than the first estimate.
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// 阿里巴巴
			
			try {
				// A source whose search strings are missing is skipped and its limit set to 0; the
				// later sources, the page-count refresh and the isRunning check still run.
				if (totalPageNumAliBaBa >= pageNo) {
					if (AliBaBa_Product.totalResultStr_AliBaBa == null
							|| AliBaBa_Product.totalResultStr_AliBaBa.equals("")) {
						totalPageNumAliBaBa = 0;
					} else {
						// Each fetch call receives the current page, the current page bound and
						// the largest total, together with the encoded query.
						AliBaBa_Product
								.getAliBaBa(pageNo, totalPageNum,
										totalResultNum, searchStr);
					}
					// This break leaves the page loop itself, since the try sits directly inside
					// the for loop, so the remaining sources and the page-bound refresh for this
					// page are skipped.
					if(!isRunning){
						break;
					}
				}
				
				// 机械设备
				if (PropertiesReader.getProperty("product_JiXieSelect").equals(
						"true")) {
					// 中国机床
					if (PropertiesReader.getProperty("ZhongGuoJiChuang").equals(
							"true")) {
						if (totalPageNumZhongGuoJiChuang >= pageNo) {
							if (WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang == null
									|| WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang
											.equals("")) {
								totalPageNumZhongGuoJiChuang = 0;
							} else {
								WebUrlCode_Product_JiXie
										.getZhongGuoJiChuang(pageNo,
												totalPageNum, totalResultNum,
												searchStr);
							}
							if(!isRunning){
								break;
							}
						}

					}

					// 中国设备
					if (PropertiesReader.getProperty("ZhongGuoSheBei").equals(
							"true")) {
						if (totalPageNumZhongGuoSheBei >= pageNo) {
							// From here on only null is tested, so an empty total string still
							// leads to the fetch call, unlike the AliBaBa and ZhongGuoJiChuang
							// checks above.
							if (WebUrlCode_Product_JiXie.searchCode_ZhongGuoSheBei == null
									|| WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoSheBei == null) {
								totalPageNumZhongGuoSheBei = 0;
							} else {
								WebUrlCode_Product_JiXie
										.getZhongGuoSheBei(pageNo,
												totalPageNum, totalResultNum,
												searchStr);
							}
							if(!isRunning){
								break;
							}
						}
					}

				}

				// 五金工具
				if (PropertiesReader.getProperty("product_WuJinSelect").equals(
						"true")) {
					// 全球五金
					if (PropertiesReader.getProperty("QuanQiuWuJin").equals(
							"true")) {
						if (totalPageNumQuanQiuWuJin >= pageNo) {
							if (WebUrlCode_Product_WuJin.searchCode_QuanQiuWUJin == null
									|| WebUrlCode_Product_WuJin.totalResultStr_QuanQiuWUJin == null) {
								totalPageNumQuanQiuWuJin = 0;
							} else {
								WebUrlCode_Product_WuJin
										.getQuanQiuWuJin(pageNo,
												totalPageNum, totalResultNum,
												searchStr);
							}
							if(!isRunning){
								break;
							}
						}

					}

					// 五金商机
					if (PropertiesReader.getProperty("WuJinShangJi").equals(
							"true")) {
						if (totalPageNumWuJinShangJi >= pageNo) {
							if (WebUrlCode_Product_WuJin.searchCode_WuJinShangJi == null
									|| WebUrlCode_Product_WuJin.totalResultStr_WuJinShangJi == null) {
								totalPageNumWuJinShangJi = 0;
							} else {
								WebUrlCode_Product_WuJin
										.getWuJinShangJi(pageNo,
												totalPageNum, totalResultNum,
												searchStr);
							}
							if(!isRunning){
								break;
							}
						}
					}
				}

				// 建筑装潢
				if (PropertiesReader.getProperty(
						"product_JianZhuZhuangHuangSelect").equals("true")) {
					if (totalPageNumZhongGuoJianCai >= pageNo) {
						// This source is gated on pageTotal_ZhongGuoJianCai rather than on a
						// searchCode field.
						if (WebUrlCode_Product_JianZhu.pageTotal_ZhongGuoJianCai == null
								|| WebUrlCode_Product_JianZhu.totalResultStr_ZhongGuoJianCai == null) {
							totalPageNumZhongGuoJianCai = 0;
						} else {
							WebUrlCode_Product_JianZhu
									.getZhongGuoJianCai(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 塑料塑胶
				if (PropertiesReader
						.getProperty("product_SuLiaoSuJiaoSelect").equals(
								"true")) {
					if (totalPageNumQuanQiuSuJiao >= pageNo) {
						if (WebUrlCode_Product_SuLiaoSuJiao.searchCode_QuanQiuSuJiao == null
								|| WebUrlCode_Product_SuLiaoSuJiao.totalResultStr_QuanQiuSuJiao == null) {
							totalPageNumQuanQiuSuJiao = 0;
						} else {
							WebUrlCode_Product_SuLiaoSuJiao
									.getQuanQiuSuJiao(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 服装纺织
				if (PropertiesReader.getProperty(
						"product_FuZhuangFangZhiSelect").equals("true")) {
					if (totalPageNumZhongGuoFangZhi >= pageNo) {
						if (WebUrlCode_Product_FuZhuang.searchCode_ZhongGuoFangZhi == null
								|| WebUrlCode_Product_FuZhuang.totalResultStr_ZhongGuoFangZhi == null) {
							totalPageNumZhongGuoFangZhi = 0;
						} else {
							WebUrlCode_Product_FuZhuang
									.getZhongGuoFangZhi(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 电子电器
				if (PropertiesReader.getProperty("product_DianZiDianQiSelect")
						.equals("true")) {
					if (totalPageNumGuoJiDianQi >= pageNo) {
						if (WebUrlCode_Product_DianQi.searchCode_GuoJiDianQi == null
								|| WebUrlCode_Product_DianQi.totalResultStr_GuoJiDianQi == null) {
							totalPageNumGuoJiDianQi = 0;
						} else {
							WebUrlCode_Product_DianQi
									.getGuoJiDianQi(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 食品餐饮
				if (PropertiesReader.getProperty("product_ShiPinCanYinSelect")
						.equals("true")) {
					if (totalPageNumShiPinShangWu >= pageNo) {
						if (WebUrlCode_Product_ShiPinCanYin.searchCode_ShiPinShangWu == null
								|| WebUrlCode_Product_ShiPinCanYin.totalResultStr_ShiPinShangWu == null) {
							totalPageNumShiPinShangWu = 0;
						} else {
							WebUrlCode_Product_ShiPinCanYin
									.getShiPinShangWu(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 生活家居
				if (PropertiesReader
						.getProperty("product_ShengHuoJiaJuSelect").equals(
								"true")) {
					if (totalPageNumZhongGuoLaoBao >= pageNo) {
						if (WebUrlCode_Product_ShengHuoJiaJu.searchCode_ZhongGuoLaoBao == null
								|| WebUrlCode_Product_ShengHuoJiaJu.totalResultStr_ZhongGuoLaoBao == null) {
							totalPageNumZhongGuoLaoBao = 0;
						} else {
							WebUrlCode_Product_ShengHuoJiaJu
									.getZhongGuoLaoBao(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 农林畜牧
				if (PropertiesReader
						.getProperty("product_NongLinXuMuSelect").equals(
								"true")) {
					if (totalPageNumZhongGuoNongYe >= pageNo) {
						if (WebUrlCode_Product_NongLinXuMu.searchCode_ZhongGuoNongYe == null
								|| WebUrlCode_Product_NongLinXuMu.totalResultStr_ZhongGuoNongYe == null) {
							totalPageNumZhongGuoNongYe = 0;
						} else {
							WebUrlCode_Product_NongLinXuMu
									.getZhongGuoNongYe(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 生物医疗
				if (PropertiesReader.getProperty(
						"product_ShengWuYiLiaoSelect").equals("true")) {
					if (totalPageNumYiLiaoShangWu >= pageNo) {
						if (WebUrlCode_Product_ShengWuYiLiao.searchCode_YiLiaoShangWu == null
								|| WebUrlCode_Product_ShengWuYiLiao.totalResultStr_YiLiaoShangWu == null) {
							totalPageNumYiLiaoShangWu = 0;
						} else {
							WebUrlCode_Product_ShengWuYiLiao
									.getYiLiaoShangWu(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 化学化工
				if (PropertiesReader.getProperty(
						"product_HuaXueHuaGongSelect").equals("true")) {
					if (totalPageNumZhongGuoHuaGong >= pageNo) {
						if (WebUrlCode_Product_HuaXueHuaGong.searchCode_ZhongGuoHuaGong == null
								|| WebUrlCode_Product_HuaXueHuaGong.totalResultStr_ZhongGuoHuaGong == null) {
							totalPageNumZhongGuoHuaGong = 0;
						} else {
							WebUrlCode_Product_HuaXueHuaGong
									.getZhongGuoHuaGong(pageNo, totalPageNum,
											totalResultNum, searchStr);
						}
						if(!isRunning){
							break;
						}
					}

				}

				// 当按照某一种分类搜索
				if (PropertiesReader.getProperty("product_JiXieSelect").equals(
						"true")) {
					// The bound becomes the larger of AliBaBa's limit and this category's limits;
					// for example limits 1, 3 and 0 sort to {0, 1, 3} and give 3.
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoJiChuang,
							totalPageNumZhongGuoSheBei, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
				// Each selected category overwrites totalPageNum in turn, so with several
				// categories selected the last one in this order decides the bound.
				if (PropertiesReader.getProperty("product_WuJinSelect").equals(
						"true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumQuanQiuWuJin,
							totalPageNumWuJinShangJi, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty(
						"product_JianZhuZhuangHuangSelect").equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoJianCai, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader
						.getProperty("product_SuLiaoSuJiaoSelect").equals(
								"true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumQuanQiuSuJiao, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty(
						"product_FuZhuangFangZhiSelect").equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoFangZhi, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty("product_DianZiDianQiSelect")
						.equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumGuoJiDianQi, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty("product_ShiPinCanYinSelect")
						.equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumShiPinShangWu, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader
						.getProperty("product_ShengHuoJiaJuSelect").equals(
								"true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoLaoBao, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader
						.getProperty("product_NongLinXuMuSelect").equals(
								"true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoNongYe, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty(
						"product_ShengWuYiLiaoSelect").equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumYiLiaoShangWu, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				if (PropertiesReader.getProperty(
						"product_HuaXueHuaGongSelect").equals("true")) {
					int[] arrayTotal = { totalPageNumAliBaBa,
							totalPageNumZhongGuoHuaGong, };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
				// Final stop check for the page, reached only when no earlier check broke out.
				if(!isRunning){
					break;
				}
			} catch (Exception e) {
				// An exception from any source call or switch read ends only the current page; the
				// loop moves to the next pageNo with the bound last set.
				e.printStackTrace();
			}
			
		}

		// Queued on the event thread after the loop ends, whether it ran out or broke; this thread
		// may finish before the reset runs.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Back to 0 so the next search shows its searching message again.
				totalResultNum_all = 0;
				// The page's result counters in WebBrowserPanel start again at 0 and 10 for the
				// next search.
				WebBrowserPanel.beginCount=0;
				WebBrowserPanel.endCount = 10;
				MainFrame.jwb.executeJavascript("stoploading()");
				// 游客不弹出搜索停止提示
				if(!HeadBar.userInfo.getText().equals("游客"))
					MainFrame.jwb.executeJavascript("alert('搜索停止！')");
				MainFrame.jwb.executeJavascript("canclemsg()");
				// The same set of flags filerSearch clears on a No: all three engines plus
				// WebBrowserPanel.allRuning.
				SearchEngine_Company.isRunning = false;
				SearchEngine_Product.isRunning = false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}

		});

	}

	// 取消搜索的方法
	public void cancleSearch() {
		// 通知js取消等待效果等
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Only the page effects are undone here; callers clear the running flags
				// themselves.
				MainFrame.jwb.executeJavascript("stoploading()");
				MainFrame.jwb
						.executeJavascript("canclemsg()");
			}
		});

	}
	
	/**
	 * Returns true when productType matches WebBrowserPanel.productType or the user does not
	 * choose No; closing the dialog yields CLOSED_OPTION, which is not NO_OPTION, so the search
	 * goes on. The modal dialog blocks the calling search thread until it is answered.
	 */
	public boolean filerSearch(String productType){
		boolean productTypeValue = true;
		// The comparison uses the exact category label that doSearch passes in.
		if (!WebBrowserPanel.productType.equals(productType)) {
			int answer = JOptionPane.showConfirmDialog(null, "您设置的搜索引擎与当前搜索的类型不符，可能搜索不到内容，是否继续？",
					"引擎搜索", JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.NO_OPTION) {// 0:是 1：否，取消搜索
				// After a No the page effects are cleared, every engine's flag is dropped, and
				// false makes doSearch return before any further source is queried.
				cancleSearch();
				productTypeValue = false;
				SearchEngine_Company.isRunning = false;
				SearchEngine_Product.isRunning = false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}
		}
		return productTypeValue;
	}

}
