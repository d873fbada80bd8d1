/*
 * Runs SearchEngine_ZhaoPin for recruitment keywords against StubServer's job sites and checks the
 * stored posts and the task's finished count. It also checks that a second search in the same run
 * still reaches both sites. Detail fetches for companies the sites no longer serve must give null.
 */
package priretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.Test;

import dao.Dao;
import dao.ZhaoPinModel;
import eldaNo.WebModel_ZhaoPin;
import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import support.TestEnv;

/**
 * A recruitment search as WebBrowserPanel starts it, against the stand-in 51job and zhaopin.com:
 * the keyword 会计 has two job posts on each.
 */
public class ZhaoPinSearchTest {
	@Test
	public void searchStoresTheJobPostsOfBothSites() throws Exception {
		TestEnv.start();
		HeadBar.userInfo = new JButton("游客");
		MainFrame.searchText = "会计";
		MainFrame.taskTableName = Dao.insertTaskInfo("会计", "zhaopin", "");
		Dao.createTempTable_ZhaoPin(MainFrame.taskTableName);
		// startIndex and isRunning are static, so they are set before every start; otherwise an
		// earlier search's position or stop would carry over.
		SearchEngine_ZhaoPin.startIndex = 0;
		SearchEngine_ZhaoPin.isRunning = true;
		SearchEngine_ZhaoPin search = new SearchEngine_ZhaoPin();
		search.start();
		search.join(120000);
		List<ZhaoPinModel> rows = Dao.getCompanyInfo_ZhaoPin(MainFrame.taskTableName, 0, 100);
		// Two posts on each site give 4 rows, and the task's finished count is expected to match.
		assertEquals(4, rows.size());
		// Rows are keyed by company name, so a company with two posts would keep only the last one
		// read.
		Map<String, ZhaoPinModel> byName = new HashMap<String, ZhaoPinModel>();
		for (ZhaoPinModel zm : rows) {
			byName.put(zm.getCompanyName(), zm);
		}
		ZhaoPinModel job51 = byName.get("苏州金达电子有限公司");
		assertEquals("前程无忧", job51.getInfoSource());
		assertEquals("本科", job51.getMinDegree());
		assertEquals("苏州", job51.getWorkLocation());
		assertEquals("张先生", job51.getContactName());
		assertEquals("215000", job51.getPostCode());
		ZhaoPinModel zhiLian = byName.get("北京天成物流有限公司");
		assertEquals("智联招聘", zhiLian.getInfoSource());
		assertEquals("05-07", zhiLian.getPublishDate());
		assertEquals("总账核算", zhiLian.getPositionDetail());
		assertEquals("100-499人", zhiLian.getEmployeesNum());
		assertEquals("010-83456789", zhiLian.getTelNumber());
		assertEquals("4", Dao.queryTaskByTableName(MainFrame.taskTableName).getFinishedNum());

		// A second search in the same run reaches both sites again, whatever page counts the
		// first one left (51job's count of posts / 30 gave 0).
		MainFrame.searchText = "销售";
		// A new task table keeps the 销售 rows apart from the 会计 ones, so the 2 counted belong to
		// this search only.
		MainFrame.taskTableName = Dao.insertTaskInfo("销售", "zhaopin", "");
		Dao.createTempTable_ZhaoPin(MainFrame.taskTableName);
		SearchEngine_ZhaoPin.startIndex = 0;
		SearchEngine_ZhaoPin.isRunning = true;
		search = new SearchEngine_ZhaoPin();
		search.start();
		search.join(120000);
		assertEquals(2, Dao.getCompanyInfo_ZhaoPin(MainFrame.taskTableName, 0, 100).size());
	}

	@Test
	public void aCompanyTheSiteNoLongerServesGivesNoPost() throws Exception {
		TestEnv.start();
		// Neither id names a company on the server, so each fetch is expected to give null.
		assertNull(WebModel_ZhaoPin.getDetailPage_51job("co0"));
		assertNull(WebModel_ZhaoPin.getDetailPage_zhilian("0", "2024-05-07"));
	}
}
