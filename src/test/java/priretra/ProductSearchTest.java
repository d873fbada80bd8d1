/*
 * Runs SearchEngine_Product against StubServer's sites and checks several things: which sites are
 * read, what the stored offers hold, the task counters, reuse of offers already in the shared
 * product table, and the null given for offers a site no longer serves. Category choices live in
 * the PropertiesReader keys product_<category>Select, and WebBrowserPanel.productType names the
 * chosen category; both are set before the engine starts. newTask gives each test its own task
 * table and clears earlier 涤纶 rows from the product table, and stop clears the running flag after
 * each test.
 */
package priretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dao.Dao;
import dao.ProductModel;
import eldaNo.AliBaBa_Product;
import eldaNo.WebModel_Product_DianQi;
import eldaNo.WebModel_Product_FuZhuang;
import eldaNo.WebModel_Product_HuaXueHuaGong;
import eldaNo.WebModel_Product_JianZhu;
import eldaNo.WebModel_Product_NongLinXuMu;
import eldaNo.WebModel_Product_ShengHuoJiaJu;
import eldaNo.WebModel_Product_ShengWuYiLiao;
import eldaNo.WebModel_Product_ShiPinCanYin;
import eldaNo.WebModel_Product_SuLiaoSuJiao;
import eldaNo.WebModel_Product_WuJin;
import eldaNo.WebUrlCode_Product_JiXie;
import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;
import support.TestEnv;

/**
 * A product search as WebBrowserPanel starts it, against the stand-in sites: the keyword 涤纶 has
 * two offers on Alibaba, 11 on 中国纺织网 (two list pages) and one each on 全球塑胶网 and 中国化工网.
 */
public class ProductSearchTest {
	@Before
	public void newTask() throws Exception {
		TestEnv.start();
		HeadBar.userInfo = new JButton("游客");
		MainFrame.searchText = "涤纶";
		MainFrame.taskTableName = Dao.insertTaskInfo("涤纶", "product", "服装纺织");
		Dao.createTempTable_Product(MainFrame.taskTableName);
		// The product table outlives each run. Offers stored by earlier tests could otherwise be
		// reused instead of fetched, which would change what this test reads back.
		Dao.delete("delete from product where productName like '涤纶%'");
		SearchEngine_Product.startIndex = 0;
		SearchEngine_Product.isRunning = true;
	}

	@After
	public void stop() {
		// Stops a search still running after a timed-out join, so it cannot go on into the next
		// test.
		SearchEngine_Product.isRunning = false;
	}

	private static Map<String, ProductModel> rowsByName() {
		Map<String, ProductModel> byName = new HashMap<String, ProductModel>();
		for (ProductModel pm : Dao.getProduct(MainFrame.taskTableName, "", 0, 100)) {
			byName.put(pm.getProductName(), pm);
		}
		return byName;
	}

	@Test
	public void searchStoresTheOffersOfAlibabaAndTheChosenSitesOnly() throws Exception {
		for (String category : new String[] { "JiXie", "WuJin", "JianZhuZhuangHuang", "SuLiaoSuJiao", "FuZhuangFangZhi",
				"DianZiDianQi", "ShiPinCanYin", "ShengHuoJiaJu", "NongLinXuMu", "ShengWuYiLiao", "HuaXueHuaGong" }) {
			// Only 服装纺织 is ticked; every other category's key is set to false.
			PropertiesReader.setProperty("product_" + category + "Select", String.valueOf(category.equals("FuZhuangFangZhi")));
		}
		PropertiesReader.setProperty("ZhongGuoFangZhi", "true");
		WebBrowserPanel.productType = "服装纺织";
		// Left by earlier searches: 中国建材网's count from a 建筑装潢 search, and a page count of 0
		// from one whose 中国纺织网 count was missing.
		SearchEngine_Product.totalResultZhongGuoJianCai = 500;
		// The test expects neither stale value to matter. The 中国纺织网 pages are still read although
		// the stored page count is 0, and the 500 never reaches this task's total.
		SearchEngine_Product.totalPageNumZhongGuoFangZhi = 0;
		SearchEngine_Product search = new SearchEngine_Product();
		search.start();
		search.join(120000);
		Map<String, ProductModel> rows = rowsByName();
		// Two Alibaba offers plus 11 from 中国纺织网 give 13. The 全球塑胶网 and 中国化工网 offers belong to
		// unticked categories and must not appear.
		assertEquals(13, rows.size());
		for (ProductModel pm : rows.values()) {
			assertTrue(pm.getInfoSource(), Arrays.asList("阿里巴巴", "中国纺织网").contains(pm.getInfoSource()));
		}
		ProductModel ali = rows.get("涤纶短纤维");
		assertEquals("绍兴华纺化纤有限公司", ali.getCompanyName());
		assertEquals("9.80元", ali.getUnitPrice());
		assertEquals("原生涤纶短纤维，适用于纺纱和无纺布", ali.getProductDetail());
		assertEquals("陈建国", ali.getContactName());
		assertEquals("0575-84120001", ali.getTelNumber());
		assertEquals("浙江省绍兴市柯桥区纺织路18号", ali.getAddress());
		ProductModel texnet = rows.get("涤纶色丁布");
		assertEquals("苏州锦华丝织厂", texnet.getCompanyName());
		assertEquals("袁芳", texnet.getContactName());
		assertEquals("13812600301", texnet.getMobileNumber());
		assertEquals("2024-05-07", texnet.getPublishDate());
		assertEquals("jhsz@example.com", texnet.getEmails());
		assertEquals("13", Dao.queryTaskByTableName(MainFrame.taskTableName).getFinishedNum());
		// The finished count of 13 matches the rows, while the total of 11 is the 中国纺织网 count
		// alone.
		assertEquals("11", Dao.queryTaskByTableName(MainFrame.taskTableName).getTotalNum());
	}

	/** A new search for the keyword with only the given category chosen, as the user starts it. */
	private static Map<String, ProductModel> search(String category, String type, String keyword) throws Exception {
		// Ticks only the given category and opens a new task table, so the rows read back belong
		// to this run alone.
		for (String c : new String[] { "JiXie", "WuJin", "JianZhuZhuangHuang", "SuLiaoSuJiao", "FuZhuangFangZhi",
				"DianZiDianQi", "ShiPinCanYin", "ShengHuoJiaJu", "NongLinXuMu", "ShengWuYiLiao", "HuaXueHuaGong" }) {
			PropertiesReader.setProperty("product_" + c + "Select", String.valueOf(c.equals(category)));
		}
		WebBrowserPanel.productType = type;
		MainFrame.searchText = keyword;
		MainFrame.taskTableName = Dao.insertTaskInfo(keyword, "product", type);
		Dao.createTempTable_Product(MainFrame.taskTableName);
		// Position and running flag are static and left by the previous search, so both are set
		// before each start.
		SearchEngine_Product.startIndex = 0;
		SearchEngine_Product.isRunning = true;
		SearchEngine_Product search = new SearchEngine_Product();
		search.start();
		search.join(120000);
		return rowsByName();
	}

	@Test
	public void sitesWithOnePageOfOffersAreReadInEverySearch() throws Exception {
		// two offers each, on one list page without paging links: 大米 on 食品商务网, 口罩 on 医药商务网, 树脂 on 中国化工网
		String[][] searches = { { "ShiPinCanYin", "食品餐饮", "大米" }, { "ShengWuYiLiao", "生物医疗", "口罩" },
				{ "HuaXueHuaGong", "化学化工", "树脂" } };
		for (String[] s : searches) {
			// Each keyword is searched twice in one run. The second search must still find both
			// offers, whatever state the first left behind.
			for (int run = 1; run <= 2; run++) {
				Map<String, ProductModel> rows = search(s[0], s[1], s[2]);
				assertEquals(s[2] + ", search " + run, 2, rows.size());
				if (s[2].equals("大米")) {
					// The stored category is expected to be the productType set for the search.
					assertEquals("食品餐饮", rows.get("东北大米").getProductCategory());
				}
			}
		}
	}

	@Test
	public void aStoredOfferIsReusedAndFetchedAfreshAfter30Days() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 中国机床网 looks its offers up by their id: J2 is 轴承套圈专用磨床
		String[] names = { "涤纶短纤维", "涤纶长丝", "J2" };
		// 31 and 29 days lie either side of the 30-day limit. The 31-day offers are expected to be
		// fetched again and the 29-day one reused as stored.
		int[] ageInDays = { 31, 29, 31 };
		String[] ids = new String[3];
		// Clears J2, and the name its fetch gives it, from earlier runs, so each lookup by name
		// finds this test's row.
		Dao.delete("delete from product where productName in ('J2', '轴承套圈专用磨床')");
		for (int i = 0; i < 3; i++) {
			ProductModel stored = new ProductModel();
			stored.setProductName(names[i]);
			stored.setCompanyName("已存公司" + i);
			// 86400000 is the milliseconds in a day. The L keeps 31 × 86400000 = 2,678,400,000
			// from overflowing int.
			stored.setLastUpdateTime(format.format(new Date(System.currentTimeMillis() - ageInDays[i] * 86400000L)));
			Dao.insertProduct(stored, "product");
			// The id is kept to show later whether the row was replaced.
			ids[i] = Dao.queryProductByName(names[i]).get(0).getId();
		}
		// The site fetchers are called directly rather than through the engine, each after its
		// init, with searchStr holding the keyword URL-encoded in GBK.
		SearchEngine_Product.searchStr = URLEncoder.encode("涤纶", "GBK");
		AliBaBa_Product.init();
		AliBaBa_Product.getAliBaBa(1, 1, 2, SearchEngine_Product.searchStr);
		SearchEngine_Product.searchStr = URLEncoder.encode("轴承", "GBK");
		WebUrlCode_Product_JiXie.init();
		WebUrlCode_Product_JiXie.getZhongGuoJiChuang(1, 1, 1, SearchEngine_Product.searchStr);
		Map<String, ProductModel> rows = rowsByName();
		assertEquals("绍兴华纺化纤有限公司", rows.get(names[0]).getCompanyName());
		// The 29-day offer keeps its stored company, and its id is unchanged in the product table.
		assertEquals("已存公司1", rows.get(names[1]).getCompanyName());
		// J2 was fetched again by its id, so its row now carries the name and company the site
		// gives.
		assertEquals("无锡精磨机床有限公司", rows.get("轴承套圈专用磨床").getCompanyName());
		// The refreshed 31-day offer is written back to the shared product table too, not only to
		// the task table.
		assertEquals("绍兴华纺化纤有限公司", Dao.queryProductByName(names[0]).get(0).getCompanyName());
		assertEquals(ids[1], Dao.queryProductByName(names[1]).get(0).getId());
	}

	@Test
	public void anOfferTheSiteNoLongerServesGivesNoProduct() {
		// Each id or address names no offer on the server, so every detail fetch is expected to
		// give null rather than a partly filled product.
		assertNull(WebModel_Product_DianQi.getDetailPage("0"));
		assertNull(WebModel_Product_FuZhuang.getDetailPage("0", "2024-05-07"));
		assertNull(WebModel_Product_HuaXueHuaGong.getDetailPage("0", "2024-05-07"));
		assertNull(WebModel_Product_JianZhu.getDetailPage("http://www.c-bm.com/trade/0.html", "2024-05-07"));
		assertNull(WebModel_Product_NongLinXuMu.getDetailPage("0"));
		assertNull(WebModel_Product_ShengHuoJiaJu.getDetailPage("0"));
		assertNull(WebModel_Product_ShengWuYiLiao.getDetailPage("0", "2024-05-07"));
		assertNull(WebModel_Product_ShiPinCanYin.getDetailPage("0"));
		assertNull(WebModel_Product_SuLiaoSuJiao.getDetailPage("0", ""));
		assertNull(WebModel_Product_WuJin.getDetailPage_QuanQiuWuJin("0", "0", "2024-05-07"));
		assertNull(WebModel_Product_WuJin.getDetailPage_WuJinShangJi("0"));
	}
}
