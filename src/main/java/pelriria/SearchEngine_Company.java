/*
 * Holds, as public static fields, the state of a search thread that covers seven sites: the search
 * text in two forms, a start offset, a running flag, a page total and a result total for each
 * site, and a combined result count. Because the fields are static, every instance and every
 * thread shares one copy. SearchEngine_ZhaoPin clears isRunning here when its own search ends, so
 * a job search finishing also marks this search as stopped.
 */
package pelriria;

import java.util.List;

/**
 * 搜索商户信息
 * 
 */
@SuppressWarnings("all")
public class SearchEngine_Company extends Thread {// 爬取搜索结果页所有页面的线程
	public static int startIndex = 0; // 抓包开始位置
	/**
	 * Cleared from outside by SearchEngine_ZhaoPin's end-of-search task, together with the product
	 * and job flags.
	 */
	public static boolean isRunning = false; // 正常捕捉
	/**
	 * The only instance field, so each thread object has its own list; it starts null.
	 */
	public List list; // 待存储数据
	/**
	 * searchStr, searchStr2 and huiCongEcode have no initialiser, so they read as null until
	 * assigned, whereas SearchEngine_ZhaoPin's matching fields start as empty strings.
	 */
	public static String searchStr;
	public static String searchStr2;
	public static String huiCongEcode;

	// 每个网站总页数
	public static int totalPageNumAli;
	/**
	 * These seven page totals have no initialiser and so start at 0, the same value the result
	 * totals below are given explicitly.
	 */
	public static int totalPageNumSouQi;
	public static int totalPageNumBaFang;
	public static int totalPageNumHuiCong;
	public static int totalPageNumShangHu;
	public static int totalPageNumZgfu;
	public static int totalPageNumAZggys;

	/**
	 * Starts at 0 and is static, so a value left by one search is seen by the next unless
	 * something resets it.
	 */
	public static int totalResultNum_all = 0;

	// 每个网站总条数
	public static int totalResultAli = 0;
	public static int totalResultSouQi = 0;
	public static int totalResultBaFang = 0;
	public static int totalResultHuiCong = 0;
	public static int totalResultShangHu = 0;
	public static int totalResultZgfu = 0;
	public static int totalResultZggys = 0;

	public static int isFaBuCount = 0;

	public SearchEngine_Company() {
		throw new Error(
				"Unresolved compilation problems: \n\tThe declared package \"priretra\" does not match the expected package \"pelriria\"\n\tWebUrlCode_Company.totalResultAli cannot be resolved\n\tWebUrlCode_Company.totalResultSouQi cannot be resolved\n\tWebUrlCode_Company.totalResultHuiCong cannot be resolved\n\tWebUrlCode_Company.totalResultBaFang cannot be resolved\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tWebUrlCode_Company.totalResultZgfu cannot be resolved\n\tWebUrlCode_Company.totalResultZggys cannot be resolved\n\tWebUrlCode_Company.totalResultAli cannot be resolved\n\tWebUrlCode_Company.searchCodeSouQi cannot be resolved\n\tThe method getSouQi(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeAli cannot be resolved\n\tThe method getAliBaBa(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeHuiCong cannot be resolved\n\tThe method getHuiCong(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeBaFang cannot be resolved\n\tThe method getBaFangZiYuan(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tThe method getShangHuZhongGuo(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeZgfu cannot be resolved\n\tThe method getZhongGuoFuWu(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeZggys cannot be resolved\n\tThe method getZhongGuoGongYingShang(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeAli cannot be resolved\n\tThe method getAliBaBa(int, int, int, String) is undefined for the type WebUrlCode_Company\n");
	}

	@Override
	public void run() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void doSearch() {
		throw new Error(
				"Unresolved compilation problems: \n\tWebUrlCode_Company.totalResultAli cannot be resolved\n\tWebUrlCode_Company.totalResultSouQi cannot be resolved\n\tWebUrlCode_Company.totalResultHuiCong cannot be resolved\n\tWebUrlCode_Company.totalResultBaFang cannot be resolved\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tWebUrlCode_Company.totalResultZgfu cannot be resolved\n\tWebUrlCode_Company.totalResultZggys cannot be resolved\n\tWebUrlCode_Company.totalResultAli cannot be resolved\n\tWebUrlCode_Company.searchCodeSouQi cannot be resolved\n\tThe method getSouQi(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeAli cannot be resolved\n\tThe method getAliBaBa(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeHuiCong cannot be resolved\n\tThe method getHuiCong(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeBaFang cannot be resolved\n\tThe method getBaFangZiYuan(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tWebUrlCode_Company.totalResultShangHu cannot be resolved\n\tThe method getShangHuZhongGuo(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeZgfu cannot be resolved\n\tThe method getZhongGuoFuWu(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeZggys cannot be resolved\n\tThe method getZhongGuoGongYingShang(int, int, int, String) is undefined for the type WebUrlCode_Company\n\tWebUrlCode_Company.searchCodeAli cannot be resolved\n\tThe method getAliBaBa(int, int, int, String) is undefined for the type WebUrlCode_Company\n");
	}
}
