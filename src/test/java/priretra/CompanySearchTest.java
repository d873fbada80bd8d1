/*
 * Runs SearchEngine_Company as a thread against the sites StubServer answers. It checks the rows
 * stored in the task table, the task's counters, the effect of a site left unticked, and resuming
 * after a stop. newTask gives each test a new task row and table, whose name is kept in
 * MainFrame.taskTableName and used to read rows back. startIndex and isRunning are static on the
 * engine, so they keep their values between runs unless set before a start.
 */
package priretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

import dao.CompanyModel;
import dao.Dao;
import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;
import support.TestEnv;

/**
 * A company search as WebBrowserPanel starts it (DONEWSEARCH, then STARTSEARCH), against the
 * stand-in sites: the keyword 轴承 has 11 companies on soqi.cn (two Baidu pages) and one on each
 * other site.
 */
public class CompanySearchTest {
	@Before
	public void newTask() throws Exception {
		TestEnv.start();
		HeadBar.userInfo = new JButton("游客");
		MainFrame.searchText = "轴承";
		// insertTaskInfo returns the new table's name, and the table must exist before the search
		// writes to it.
		MainFrame.taskTableName = Dao.insertTaskInfo("轴承", "company", "");
		Dao.createTempTable(MainFrame.taskTableName);
		// A new task starts at position 0; without this the static index would keep where an
		// earlier test stopped.
		SearchEngine_Company.startIndex = 0;
	}

	/**
	 * isRunning is set before the thread starts. The resume test clears it to stop a search
	 * part-way.
	 */
	private static Thread start() {
		SearchEngine_Company.isRunning = true;
		SearchEngine_Company search = new SearchEngine_Company();
		search.start();
		return search;
	}

	private static List<CompanyModel> rows() {
		return Dao.getCompanyInfo(MainFrame.taskTableName, 0, 100);
	}

	@Test
	public void searchStoresTheCompaniesOfEverySite() throws Exception {
		// join with a timeout returns after two minutes even if the thread still runs, so a hung
		// search fails the assertions instead of blocking the build.
		start().join(120000);
		List<CompanyModel> rows = rows();
		// 11 soqi.cn companies plus one on each of the four other sites give 15.
		assertEquals(15, rows.size());
		Map<String, CompanyModel> byName = new HashMap<String, CompanyModel>();
		for (CompanyModel cm : rows) {
			byName.put(cm.getCompanyName(), cm);
		}
		CompanyModel soqi = byName.get("慈溪恒通轴承有限公司");
		assertEquals("搜企", soqi.getInfoSource());
		assertEquals("杨帆", soqi.getContactName());
		assertEquals("0574-63123457", soqi.getFaxNumber());
		assertEquals("慈溪市周巷镇", soqi.getAddress());
		assertEquals("www.soqi.cn/detail/id_100241.html", soqi.getInfoUrl());
		CompanyModel ali = byName.get("哈尔滨利达轴承有限公司");
		assertEquals("已验证", ali.getMemberType());
		assertEquals("13904512345", ali.getMobileNumber());
		assertEquals("哈尔滨市平房区友协大街", ali.getAddress());
		assertEquals("501-1000人", ali.getEmployeesNum());
		assertEquals("http://www.1688.com/company/detail/contact.html?memberId=b2b-zc2201", ali.getInfoUrl());
		CompanyModel hc = byName.get("无锡锡工轴承有限公司");
		assertEquals("13861712345", hc.getMobileNumber());
		assertEquals("0510-85123456", hc.getTelNumber());
		assertEquals("许锡工", hc.getRepresentative());
		assertEquals("经营品牌", "锡工", hc.getBrandName());
		CompanyModel shangHu = byName.get("济南重汽轴承有限公司");
		assertEquals("马超", shangHu.getContactName());
		assertEquals("250100", shangHu.getPostCode());
		assertEquals("600万元", shangHu.getRegisteredCapital());
		CompanyModel baFang = byName.get("洛阳精密轴承有限公司");
		assertEquals("0379-65123456", baFang.getTelNumber());
		assertEquals("13603791234", baFang.getMobileNumber());
		assertEquals("机床厂", baFang.getCustomerGroups());
		// The finished count of 15 matches the rows. "5-0" is the position a full run leaves, and
		// the resume test expects a stop not to leave it.
		assertEquals("15", Dao.queryTaskByTableName(MainFrame.taskTableName).getFinishedNum());
		assertEquals("5-0", Dao.queryTaskByTableName(MainFrame.taskTableName).getCurrentLocate());
	}

	@Test
	public void aSiteLeftUntickedInTheSettingsIsNeitherSearchedNorCounted() throws Exception {
		// With 商虎中国 (cn.sonhoo.com) unticked, its one company drops out, leaving 11 + 3 = 14, and
		// the task total excludes it too. The finally restores the shared setting even if the run
		// throws.
		PropertiesReader.setProperty("company_ShangHu", "false");
		try {
			start().join(120000);
		} finally {
			PropertiesReader.setProperty("company_ShangHu", "true");
		}
		List<CompanyModel> rows = rows();
		assertEquals(14, rows.size());
		for (CompanyModel cm : rows) {
			assertNotEquals("商虎中国", cm.getInfoSource());
		}
		assertEquals("14", Dao.queryTaskByTableName(MainFrame.taskTableName).getTotalNum());
	}

	@Test
	public void startAgainResumesOnThePageItStoppedOn() throws Exception {
		Thread search = start();
		// Waits busily until the engine's position reaches 11 or the thread ends, so the stop
		// comes after the soqi.cn companies; onSpinWait is only a hint to the processor.
		while (SearchEngine_Company.startIndex < 11 && search.isAlive()) {
			Thread.onSpinWait();
		}
		// Clearing the static flag asks the running search to stop; join then waits for it to wind
		// down.
		SearchEngine_Company.isRunning = false;
		search.join(120000);
		int stopped = rows().size();
		String locate = Dao.queryTaskByTableName(MainFrame.taskTableName).getCurrentLocate();
		// The thread may store a few more rows after the flag clears, so 11 to 14 are accepted,
		// but not all 15.
		assertTrue("stopped after the soqi.cn companies: " + stopped, stopped >= 11 && stopped < 15);
		assertNotEquals("5-0", locate);
		// This run keeps the table and the static startIndex that the stop left, so it continues
		// rather than starting over.
		start().join(120000);
		// the page it stopped on (one company each from the second soqi.cn page on) is read again
		assertEquals("resumed at " + locate, 16, rows().size());
	}
}
