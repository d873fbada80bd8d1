/*
 * Runs one product search on its own thread over a general source that is always queried, plus the
 * category sites switched on in config/config.properties, and reports progress to the embedded
 * browser through JavaScript queued on the Swing event thread. doSearch first has each source
 * fetch its result count through the source class's init method and its totalResultStr field. It
 * then takes the largest count to size a page loop and, page by page, calls the fetch method of
 * every source whose page count still reaches the current page. The static isRunning flag is read
 * between fetches, so setting it to false stops the loop before the next fetch. After the loop, a
 * queued task resets the shared counters and clears the running flags of all three engine classes.
 */
package priretra;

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
 * Each instance runs one search, but the counters, the query and the flag are static, so two
 * instances running at once would write the same fields; only one product search should be in
 * progress at a time.
 */
public class SearchEngine_Product extends Thread {

	/**
	 * Offset of the first result to resume from. When it is nonzero, doSearch turns it into a
	 * start page, startIndex / 30 + 1, and into each source's page count; 60 gives start page 3.
	 * This class only reads it.
	 */
	public static int startIndex = 0;
	/**
	 * Must be set to true before the thread starts. Every per-source check breaks the page loop
	 * when it is false, and this class only ever sets it to false, at the end of doSearch and in
	 * filerSearch.
	 */
	public static boolean isRunning = false;
	public List list;
	/**
	 * Holds the query after GBK URL encoding, which is the form passed to every fetch method; it
	 * is overwritten on each run.
	 */
	public static String searchStr = "";
	public int array[];
	// 记录中国机床网的总页数
	public static int totalPageNumZhongGuoJiChuang = 1;
	// 记录中国设备网的总页数
	public static int totalPageNumZhongGuoSheBei = 1;
	// 记录中国机床网的结果总数
	public static int totalResultZhongGuoJiChuang = 0;
	// 记录中国设备网的结果总数
	public static int totalResultZhongGuoSheBei = 0;

	// 记录全球五金网的总页数
	public static int totalPageNumQuanQiuWuJin = 1;
	// 记录五金商机网的总页数
	public static int totalPageNumWuJinShangJi = 1;
	// 记录全球五金网的结果总数
	public static int totalResultQuanQiuWuJin = 0;
	// 记录五金商机网的结果总数
	public static int totalResultWuJinShangJi = 0;

	// 记录中国建材网的总页数
	public static int totalPageNumZhongGuoJianCai = 1;
	// 记录中国建材网的结果总数
	public static int totalResultZhongGuoJianCai = 0;

	// 记录全球塑胶网的总页数
	public static int totalPageNumQuanQiuSuJiao = 1;
	// 记录全球塑胶网的结果总数
	public static int totalResultQuanQiuSuJiao = 0;

	// 记录中国纺织网的总页数
	public static int totalPageNumZhongGuoFangZhi = 1;
	// 记录中国纺织网的结果总数
	public static int totalResultZhongGuoFangZhi = 0;

	// 记录国际电器网的总页数
	public static int totalPageNumGuoJiDianQi = 1;
	// 记录国际电器网的结果总数
	public static int totalResultGuoJiDianQi = 0;

	// 记录食品商务网的总页数
	public static int totalPageNumShiPinShangWu = 1;
	// 记录食品商务网的结果总数
	public static int totalResultShiPinShangWu = 0;

	// 记录中国劳保网的总页数
	public static int totalPageNumZhongGuoLaoBao = 1;
	// 记录中国劳保网的结果总数
	public static int totalResultZhongGuoLaoBao = 0;

	// 记录中国农业网的总页数
	public static int totalPageNumZhongGuoNongYe = 1;
	// 记录中国农业网的结果总数
	public static int totalResultZhongGuoNongYe = 0;

	// 记录医药商务网的总页数
	public static int totalPageNumYiLiaoShangWu = 1;
	// 记录医药商务网的结果总数
	public static int totalResultYiLiaoShangWu = 0;

	// 记录中国化工网的总页数
	public static int totalPageNumZhongGuoHuaGong = 1;
	// 记录中国化工网的结果总数
	public static int totalResultZhongGuoHuaGong = 0;

	// 记录阿里巴巴网的总页数
	public static int totalPageNumAliBaBa = 1;
	// 记录阿里巴巴网的结果总数
	public static int totalResultAliBaBa = 0;
	// 记录所有搜索网站中查找结果的最大值
	public static int totalResultNum_all = 0;

	@Override
	public void run() {
		// The whole search runs on this thread, so callers start it with start() and the Swing
		// thread is not held up by the per-source init and fetch calls.
		doSearch();
	}

	// 添加运行逻辑
	public void doSearch() {
		// Must come before every getProperty call below, since the category switches and the
		// per-site switches are all read from this file.
		PropertiesReader.init("config/config.properties");
		// The query is taken from the main frame when the thread runs, not when the instance was
		// created.
		searchStr = MainFrame.searchText;
		// Percent-encodes the GBK bytes of the query, so a Chinese character becomes two %XX
		// pairs; if GBK were unsupported, searchStr would keep the raw text unchanged.
		try {
			searchStr = URLEncoder.encode(searchStr, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 如果全局变量中表示所有搜索平台中结果总数的变量没有值，说明没有搜索内容，此时在前端显示正在搜索数据
		if (totalResultNum_all == 0) {
			// The browser calls are queued on the Swing event thread rather than run from this
			// worker thread. canclemsg clears any earlier message, then msg shows the searching
			// notice with a button that calls stopSearch in the page.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					MainFrame.jwb.executeJavascript("canclemsg()");
					MainFrame.jwb.executeJavascript("try{msg('正在搜索数据中。。。</p>&nbsp;</p><a class=abutton onclick=stopSearch()>停止搜索</a></p>')}catch(e){alert(e.message);}");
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
		// totalResultAliBaBa is left out of this reset because it is assigned straight after, from
		// the count its init has just read.
		totalResultZhongGuoJiChuang = totalResultZhongGuoSheBei = totalResultQuanQiuWuJin =
				totalResultWuJinShangJi = totalResultZhongGuoJianCai = totalResultQuanQiuSuJiao =
				totalResultZhongGuoFangZhi = totalResultGuoJiDianQi = totalResultShiPinShangWu =
				totalResultZhongGuoLaoBao = totalResultZhongGuoNongYe = totalResultYiLiaoShangWu =
				totalResultZhongGuoHuaGong = 0;

		// 执行阿里巴巴网站的搜索功能，初始查询出结果总数并计算共有多少页
		AliBaBa_Product.init();
		// A count that is null or not a plain integer zeroes both the count and the page count.
		// Null fails on trim and text like '1,234' fails the parse. The page loop then skips the
		// source, since 0 is below every page number, unless a nonzero startIndex later overwrites
		// that page count.
		try {
			// 处理结果
			totalResultAliBaBa = Integer.parseInt(AliBaBa_Product.totalResultStr_AliBaBa.trim());
		} catch (Exception e) {
			totalResultAliBaBa = 0;
			totalPageNumAliBaBa = 0;
		}

		// 当机械设备网站的搜所开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_JiXieSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("机械设备")) {
				// Returning here ends the search without the closing task at the end of doSearch;
				// filerSearch has already cleared the message and the running flags. Categories
				// initialised before this one stay initialised but are never fetched.
				return;
			}
			// The count fields parsed below are read from this class only after this call, so init
			// has to come first.
			WebUrlCode_Product_JiXie.init();

			// 首先判断中国机床网的搜索开关是打开的
			if (PropertiesReader.getProperty("ZhongGuoJiChuang").equals("true")) {
				try {
					// 处理结果
					totalResultZhongGuoJiChuang = Integer.parseInt(WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang.trim());
				} catch (Exception e) {
					totalResultZhongGuoJiChuang = 0;
					totalPageNumZhongGuoJiChuang = 0;
				}
			}

			// 首先判断中国设备网的搜索开关是打开的
			if (PropertiesReader.getProperty("ZhongGuoSheBei").equals("true")) {
				try {
					// 处理结果
					totalResultZhongGuoSheBei = Integer.parseInt(WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoSheBei.trim());
				} catch (Exception e) {
					totalResultZhongGuoSheBei = 0;
					totalPageNumZhongGuoSheBei = 0;
				}
			}
		}

		// 当五金工具网站的搜所开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_WuJinSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("五金工具")) {
				return;
			}
			WebUrlCode_Product_WuJin.init();

			// 首先判断全球五金网的搜索开关是打开的
			if (PropertiesReader.getProperty("QuanQiuWuJin").equals("true")) {
				try {
					// 处理结果
					totalResultQuanQiuWuJin = Integer.parseInt(WebUrlCode_Product_WuJin.totalResultStr_QuanQiuWUJin.trim());
				} catch (Exception e) {
					totalResultQuanQiuWuJin = 0;
					totalPageNumQuanQiuWuJin = 0;
				}
			}

			// 首先判断五金商机网的搜索开关是打开的
			if (PropertiesReader.getProperty("WuJinShangJi").equals("true")) {
				try {
					// 处理结果
					totalResultWuJinShangJi = Integer.parseInt(WebUrlCode_Product_WuJin.totalResultStr_WuJinShangJi.trim());
				} catch (Exception e) {
					totalResultWuJinShangJi = 0;
					totalPageNumWuJinShangJi = 0;
				}
			}
		}
		
		// 当建筑装潢网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("建筑装潢")) {
				return;
			}
			// This category has a single site, so its count is read without a per-site switch,
			// unlike the machinery and hardware categories above.
			WebUrlCode_Product_JianZhu.init();

			// 获取中国建材网的结果总数
			try {
				// 处理结果
				totalResultZhongGuoJianCai = Integer.parseInt(WebUrlCode_Product_JianZhu.totalResultStr_ZhongGuoJianCai.trim());
			} catch (Exception e) {
				totalResultZhongGuoJianCai = 0;
				totalPageNumZhongGuoJianCai = 0;
			}

		}
		
		// 当塑料塑胶网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("塑料塑胶")) {
				return;
			}
			WebUrlCode_Product_SuLiaoSuJiao.init();

			// 获取全球塑胶网的结果总数
			try {
				// 处理结果
				totalResultQuanQiuSuJiao = Integer.parseInt(WebUrlCode_Product_SuLiaoSuJiao.totalResultStr_QuanQiuSuJiao.trim());
			} catch (Exception e) {
				totalResultQuanQiuSuJiao = 0;
				totalPageNumQuanQiuSuJiao = 0;
			}
		}
		
		// 当服装纺织网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("服装纺织")) {
				return;
			}
			WebUrlCode_Product_FuZhuang.init();

			// 获取中国纺织网的结果总数
			try {
				// 处理结果
				totalResultZhongGuoFangZhi = Integer.parseInt(WebUrlCode_Product_FuZhuang.totalResultStr_ZhongGuoFangZhi.trim());
			} catch (Exception e) {
				totalResultZhongGuoFangZhi = 0;
				totalPageNumZhongGuoFangZhi = 0;
			}

		}
		
		// 当电子电器网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("电子电器")) {
				return;
			}
			WebUrlCode_Product_DianQi.init();

			// 获取国际电器网的结果总数
			try {
				// 处理结果
				totalResultGuoJiDianQi = Integer.parseInt(WebUrlCode_Product_DianQi.totalResultStr_GuoJiDianQi.trim());
			} catch (Exception e) {
				totalResultGuoJiDianQi = 0;
				totalPageNumGuoJiDianQi = 0;
			}

		}
		
		// 当食品餐饮网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("食品餐饮")) {
				return;
			}
			WebUrlCode_Product_ShiPinCanYin.init();

			// 获取食品商务网的结果总数
			try {
				// 处理结果
				totalResultShiPinShangWu = Integer.parseInt(WebUrlCode_Product_ShiPinCanYin.totalResultStr_ShiPinShangWu.trim());
			} catch (Exception e) {
				totalResultShiPinShangWu = 0;
				totalPageNumShiPinShangWu = 0;
			}

		}
		
		// 当生活家居网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("生活家居")) {
				return;
			}
			WebUrlCode_Product_ShengHuoJiaJu.init();

			// 获取中国劳保网的结果总数
			try {
				// 处理结果
				totalResultZhongGuoLaoBao = Integer.parseInt(WebUrlCode_Product_ShengHuoJiaJu.totalResultStr_ZhongGuoLaoBao.trim());
			} catch (Exception e) {
				totalResultZhongGuoLaoBao = 0;
				totalPageNumZhongGuoLaoBao = 0;
			}

		}
		
		// 当农林畜牧网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("农林畜牧")) {
				return;
			}
			WebUrlCode_Product_NongLinXuMu.init();

			// 获取中国农业网的结果总数
			try {
				// 处理结果
				totalResultZhongGuoNongYe = Integer.parseInt(WebUrlCode_Product_NongLinXuMu.totalResultStr_ZhongGuoNongYe.trim());
			} catch (Exception e) {
				totalResultZhongGuoNongYe = 0;
				totalPageNumZhongGuoNongYe = 0;
			}

		}
		
		// 当生物医疗网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("生物医疗")) {
				return;
			}
			WebUrlCode_Product_ShengWuYiLiao.init();

			// 获取医药商务网的结果总数
			try {
				// 处理结果
				totalResultYiLiaoShangWu = Integer.parseInt(WebUrlCode_Product_ShengWuYiLiao.totalResultStr_YiLiaoShangWu.trim());
			} catch (Exception e) {
				totalResultYiLiaoShangWu = 0;
				totalPageNumYiLiaoShangWu = 0;
			}

		}
		
		// 当化学化工网站的搜索开关处于开启状态时，才进行调用
		if (PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")) {
			// 首先判断用户设置的搜索引擎与当前搜索的类型是否相符，不相符则提示
			if (!filerSearch("化学化工")) {
				return;
			}
			WebUrlCode_Product_HuaXueHuaGong.init();

			// 获取中国化工网的结果总数
			try {
				// 处理结果
				totalResultZhongGuoHuaGong = Integer.parseInt(WebUrlCode_Product_HuaXueHuaGong.totalResultStr_ZhongGuoHuaGong.trim());
			} catch (Exception e) {
				totalResultZhongGuoHuaGong = 0;
				totalPageNumZhongGuoHuaGong = 0;
			}

		}

		// 获取结果总数数组
		int array[] = new int[] { totalResultAliBaBa, totalResultZhongGuoJiChuang, totalResultZhongGuoSheBei, totalResultQuanQiuWuJin, totalResultWuJinShangJi, totalResultZhongGuoJianCai, totalResultQuanQiuSuJiao, totalResultZhongGuoFangZhi,
				totalResultGuoJiDianQi,totalResultShiPinShangWu,totalResultZhongGuoLaoBao, totalResultZhongGuoNongYe, totalResultYiLiaoShangWu, totalResultZhongGuoHuaGong };

		// 从小到大排序
		Arrays.sort(array);

		// The array always has 14 entries, so after sorting, index 13 holds the largest count.
		System.out.println(array[array.length - 1]);
		int totalResultNum = 0;
		try {
			// 取最大结果
			totalResultNum = array[array.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ten results per page, with integer division plus one. 95 results give 9 + 1 = 10 pages,
		// 100 give 11, and 0 keeps the default of one page so the loop still runs once.
		int totalPageNum = 1;
		if (totalResultNum != 0) {
			// 每页10条，得出总页数
			totalPageNum = totalResultNum / 10 + 1;
		}

		// 开始页（便于点击下一页时可以从上次结束的位置开始）
		int startPageNo = 1;
		// When resuming, startPageNo assumes 30 results per page, while each source gets its own
		// page size written into its page count. This replaces a 0 left by a failed count. For
		// startIndex 60 the start page is 3, ZhongGuoSheBei gets 60/20+1 = 4, ZhongGuoNongYe
		// 60/12+1 = 6 and YiLiaoShangWu 60/15+1 = 5. QuanQiuWuJin and WuJinShangJi are not set
		// here and keep 1 or 0.
		if (startIndex != 0) {
			startPageNo = startIndex / 30 + 1;
			totalPageNumZhongGuoJiChuang = startIndex / 30 + 1;
			totalPageNumZhongGuoSheBei = startIndex / 20 + 1;
			totalPageNumZhongGuoJianCai = startIndex / 10 +1;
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

		// Set before the loop, so a doSearch call made while this total is nonzero skips the
		// searching notice; the closing task sets it back to 0.
		totalResultNum_all = totalResultNum;
		System.out.println("总页数：" + totalPageNum + "总条数：" + totalResultNum);

		// totalPageNum is recomputed at the end of every pass, so the loop bound moves. If the
		// page counts read for the enabled category and the general source are all 1 after page 1,
		// then page 2 exceeds the bound and the loop ends.
		for (int pageNo = startPageNo; pageNo <= totalPageNum; pageNo++) {
			// A break inside this try still leaves the whole for loop, because the loop is the
			// nearest enclosing statement a break can leave.
			try {
				// 在循环中，当结果页底于每个搜索引擎的总页数时，对每个搜索引擎搜索内容
				if (totalPageNumAliBaBa >= pageNo) {
					// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
					if (AliBaBa_Product.totalResultStr_AliBaBa != null && !AliBaBa_Product.totalResultStr_AliBaBa.equals("")) {
						// Each fetch receives the current page, the overall page count, the
						// largest result count and the encoded query.
						AliBaBa_Product.getAliBaBa(pageNo, totalPageNum, totalResultNum, searchStr);
					} else {
						// The site has nothing to fetch, so its page count becomes 0 and it drops out
						// of the loop; the sites after it, the stop check and the page recount run.
						totalPageNumAliBaBa = 0;
					}

					// This break ends the search and skips the remaining sources on this page; the
					// closing task after the loop still runs.
					if (isRunning == false) {// 如果搜索停止，直接跳出循环
						break;
					}
				}
				
				// 当机械设备网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_JiXieSelect").equals("true")) {
					
					// 首先判断中国机床网的搜索开关是打开的
					if (PropertiesReader.getProperty("ZhongGuoJiChuang").equals("true") && totalPageNumZhongGuoJiChuang >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang != null && !WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoJiChuang.equals("")) {
							WebUrlCode_Product_JiXie.getZhongGuoJiChuang(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							// Empty or missing count text drops this site from the loop the same
							// way as the general source above.
							totalPageNumZhongGuoJiChuang = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

					// 首先判断中国设备网的搜索开关是打开的
					if (PropertiesReader.getProperty("ZhongGuoSheBei").equals("true") && totalPageNumZhongGuoSheBei >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_JiXie.searchCode_ZhongGuoSheBei != null && WebUrlCode_Product_JiXie.totalResultStr_ZhongGuoSheBei != null) {
							// Unlike the two checks above, this one needs a non-null search code
							// as well as a non-null count, and an empty count string still passes.
							WebUrlCode_Product_JiXie.getZhongGuoSheBei(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							// A zeroed page count keeps this site out of every later page without
							// checking the fields again.
							totalPageNumZhongGuoSheBei = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}

				// 当五金工具网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_WuJinSelect").equals("true")) {
					
					// 首先判断全球五金网的搜索开关是打开的
					if (PropertiesReader.getProperty("QuanQiuWuJin").equals("true") && totalPageNumQuanQiuWuJin >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_WuJin.searchCode_QuanQiuWUJin != null && WebUrlCode_Product_WuJin.totalResultStr_QuanQiuWUJin != null) {
							WebUrlCode_Product_WuJin.getQuanQiuWuJin(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumQuanQiuWuJin = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

					// 首先判断五金商机网的搜索开关是打开的
					if (PropertiesReader.getProperty("WuJinShangJi").equals("true") && totalPageNumWuJinShangJi >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_WuJin.searchCode_WuJinShangJi != null && WebUrlCode_Product_WuJin.totalResultStr_WuJinShangJi != null) {
							WebUrlCode_Product_WuJin.getWuJinShangJi(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumWuJinShangJi = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当建筑装潢网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true")) {
					
					// 判断中国建材网是否还有未搜索的页
					if (totalPageNumZhongGuoJianCai >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_JianZhu.pageTotal_ZhongGuoJianCai != null && WebUrlCode_Product_JianZhu.totalResultStr_ZhongGuoJianCai != null) {
							// Here the page-total field, not a search-code field, has to be
							// non-null alongside the count.
							WebUrlCode_Product_JianZhu.getZhongGuoJianCai(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumZhongGuoJianCai = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当塑料塑胶网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")) {
					
					// 判断全球塑胶网是否还有未搜索的页
					if (totalPageNumQuanQiuSuJiao >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_SuLiaoSuJiao.searchCode_QuanQiuSuJiao != null && WebUrlCode_Product_SuLiaoSuJiao.totalResultStr_QuanQiuSuJiao != null) {
							WebUrlCode_Product_SuLiaoSuJiao.getQuanQiuSuJiao(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumQuanQiuSuJiao = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}

				// 当服装纺织网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true")) {
					
					// 判断中国纺织网是否还有未搜索的页
					if (totalPageNumZhongGuoFangZhi >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_FuZhuang.searchCode_ZhongGuoFangZhi != null && WebUrlCode_Product_FuZhuang.totalResultStr_ZhongGuoFangZhi != null) {
							WebUrlCode_Product_FuZhuang.getZhongGuoFangZhi(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumZhongGuoFangZhi = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}

				// 当电子电器网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")) {
					
					// 判断国际电器网是否还有未搜索的页
					if (totalPageNumGuoJiDianQi >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_DianQi.searchCode_GuoJiDianQi != null && WebUrlCode_Product_DianQi.totalResultStr_GuoJiDianQi != null) {
							WebUrlCode_Product_DianQi.getGuoJiDianQi(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumGuoJiDianQi = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当食品餐饮网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true")) {
					
					// 判断食品商务网是否还有未搜索的页
					if (totalPageNumShiPinShangWu >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_ShiPinCanYin.searchCode_ShiPinShangWu != null && WebUrlCode_Product_ShiPinCanYin.totalResultStr_ShiPinShangWu != null) {
							WebUrlCode_Product_ShiPinCanYin.getShiPinShangWu(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumShiPinShangWu = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当生活家居网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")) {
					
					// 判断中国劳保网是否还有未搜索的页
					if (totalPageNumZhongGuoLaoBao >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_ShengHuoJiaJu.searchCode_ZhongGuoLaoBao != null && WebUrlCode_Product_ShengHuoJiaJu.totalResultStr_ZhongGuoLaoBao != null) {
							WebUrlCode_Product_ShengHuoJiaJu.getZhongGuoLaoBao(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumZhongGuoLaoBao = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当农林畜牧网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true")) {
					
					// 判断中国农业网是否还有未搜索的页
					if (totalPageNumZhongGuoNongYe >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_NongLinXuMu.searchCode_ZhongGuoNongYe != null && WebUrlCode_Product_NongLinXuMu.totalResultStr_ZhongGuoNongYe != null) {
							WebUrlCode_Product_NongLinXuMu.getZhongGuoNongYe(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumZhongGuoNongYe = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当生物医疗网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")) {
					
					// 判断医药商务网是否还有未搜索的页
					if (totalPageNumYiLiaoShangWu >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_ShengWuYiLiao.searchCode_YiLiaoShangWu != null && WebUrlCode_Product_ShengWuYiLiao.totalResultStr_YiLiaoShangWu != null) {
							// Same pattern as the other category blocks: fetch while the page
							// count reaches pageNo, otherwise zero it, then check for a stop.
							WebUrlCode_Product_ShengWuYiLiao.getYiLiaoShangWu(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumYiLiaoShangWu = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
				
				// 当化学化工网站的搜所开关处于开启状态时，才进行调用
				if (PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")) {
					
					// 判断中国化工网是否还有未搜索的页
					if (totalPageNumZhongGuoHuaGong >= pageNo) {
						// 判断从页面获取到的带有搜索结果总数的代码是否为空，如果不为空，则继续执行以下代码段
						if (WebUrlCode_Product_HuaXueHuaGong.searchCode_ZhongGuoHuaGong != null && WebUrlCode_Product_HuaXueHuaGong.totalResultStr_ZhongGuoHuaGong != null) {
							WebUrlCode_Product_HuaXueHuaGong.getZhongGuoHuaGong(pageNo, totalPageNum, totalResultNum, searchStr);
						} else {
							totalPageNumZhongGuoHuaGong = 0;
						}

						if (isRunning == false) {// 如果搜索停止，直接跳出循环
							break;
						}
					}

				}
						
				// 机械设备,计算开启了搜索机械设备的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_JiXieSelect").equals("true")) {
					// The general source takes part in every category's maximum. With page counts
					// 1, 3 and 0, the sort leaves 3 last and the loop runs on to page 3.
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoJiChuang, totalPageNumZhongGuoSheBei };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
				
				// 五金工具,计算开启了搜索五金工具的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_WuJinSelect").equals("true")) {
					// Each enabled block overwrites totalPageNum instead of taking a maximum with
					// the block before it. With several categories on, the last enabled block in
					// this order sets the bound.
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumQuanQiuWuJin, totalPageNumWuJinShangJi };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
				
				// 建筑装潢,计算开启了搜索建筑装潢的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true")) {
					// A site zeroed earlier on this pass contributes 0, so with the general source
					// at 2 the bound becomes 2.
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoJianCai };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
								
				// 塑料塑胶,计算开启了搜索塑料塑胶的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumQuanQiuSuJiao };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 服装纺织,计算开启了搜索服装纺织的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoFangZhi };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 电子电器,计算开启了搜索电子电器的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumGuoJiDianQi };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 食品餐饮,计算开启了搜索食品餐饮的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumShiPinShangWu };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 生活家居,计算开启了生活家居的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoLaoBao };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 农林畜牧,计算开启了搜索农林畜牧网的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoNongYe };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 生物医疗,计算开启了搜索生物医疗的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumYiLiaoShangWu };
					Arrays.sort(arrayTotal);
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}
												
				// 化学化工,计算开启了搜索化学化工的平台中，哪个平台的结果页数最大，并将最大页数赋值给总页数变量
				if (PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")) {
					int arrayTotal[] = new int[] { totalPageNumAliBaBa, totalPageNumZhongGuoHuaGong };
					Arrays.sort(arrayTotal);
					// If no category is switched on, none of these blocks runs, and the bound
					// keeps the value derived from the largest result count.
					totalPageNum = arrayTotal[arrayTotal.length - 1];
				}

				// Catches a stop requested after the last fetch of this pass, or while every
				// category was skipped, before the next page begins.
				if (isRunning == false) {// 如果搜索停止，直接跳出循环
					break;
				}

			} catch (Exception e) {
				// The error is only printed and pageNo still advances, so a page that failed is
				// not fetched again.
				e.printStackTrace();
			}
		}

		// Runs whether the loop finished or was stopped, but not after an early return from a
		// failed filerSearch check. Like the opening notice, it is queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// 设置结果总数为0
				totalResultNum_all = 0;

				// 设置开始计数和结束计数的值为原始状态
				WebBrowserPanel.beginCount = 0;
				// Puts the browser panel's counters back to their starting window of 0 to 10 for
				// the next search.
				WebBrowserPanel.endCount = 10;

				// 设置正在加载页面的效果关闭
				MainFrame.jwb.executeJavascript("stoploading()");

				// 当前如果不是游客，则弹出提示，否则不弹出提示
				if (!HeadBar.userInfo.getText().equals("游客"))
					MainFrame.jwb.executeJavascript("alert('搜索停止！')");
				
				// 执行消除正在搜索数据的提示
				MainFrame.jwb.executeJavascript("canclemsg()");

				// 搜索状态设置为false，不再继续搜索
				SearchEngine_Company.isRunning = false;
				// Clearing all three engine flags and allRuning leaves no search marked as
				// running; whoever starts the next one has to set its flag back to true.
				SearchEngine_Product.isRunning = false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}

		});

	}

	// 取消搜索功能
	public void cancleSearch() {
		// Stops the loading effect and removes the searching message; it does not change isRunning.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Only the page is changed, and only on the event thread. A caller that wants the
				// search itself to stop must also clear isRunning, as filerSearch does.
				MainFrame.jwb.executeJavascript("stoploading()");
				// 消除正在搜索数据的提示
				MainFrame.jwb.executeJavascript("canclemsg()");
			}
		});
	}
	
	// 过滤功能用户搜索时，搜索引擎设置与要搜索的类型时候相符，如果不符，则弹框提示，询问是否继续
	public boolean filerSearch(String productType) {
		// 初始化返回值，默认为查询通过，程序所做的所有查询继续进行
		boolean productTypeValue = true; 
		// 如果用户的搜索引擎与当前搜索类型不符
		if (!WebBrowserPanel.productType.equals(productType)) {
			// 弹框询问用户是否继续
			int answer = JOptionPane.showConfirmDialog(null, "您设置的搜索引擎与当前搜索的类型不符，可能搜索不到内容，是否继续？", "引擎搜索", JOptionPane.YES_NO_OPTION);
			// 如果用户选择不继续
			if (answer == JOptionPane.NO_OPTION) {
				// 停机前的必要操作
				cancleSearch();
				// 查询工作不再继续，返回值设置为false
				productTypeValue = false;
				// 信息搜索状态置为false
				SearchEngine_Company.isRunning = false;
				// Reached only when the confirm dialog returned 1, the No button of option type 0,
				// which is yes/no. Closing the dialog returns -1 and lets the search go on.
				// cancleSearch above only clears the page, so the flags are cleared here.
				SearchEngine_Product.isRunning = false;
				// The other engines' flags are cleared as well, matching the closing task of
				// doSearch, which is skipped when doSearch returns early after this.
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}
		}
		// True when the configured type equals the category label exactly, or when the dialog was
		// not answered No. showConfirmDialog blocks this search thread until it closes, so no
		// fetch runs meanwhile. The caller returns from doSearch on false.
		return productTypeValue;
	}


}
