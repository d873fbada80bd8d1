/*
 * Checks Dao against its database: a task with its own company table, paging with the static
 * totalCount, customer filters, duplicate removal and memos. Each test inserts rows and then
 * checks counts and order through the query methods. companyInfo_Crm is emptied first because
 * every test that uses it shares it, while company tests make a task table of their own.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DaoTest {
	/**
	 * Fills the four fields that the filters and the duplicate checks read.
	 */
	private static CompanyModel company(String name, String tel, String type, String status) {
		CompanyModel cm = new CompanyModel();
		cm.setCompanyName(name);
		cm.setTelNumber(tel);
		cm.setCustomerType(type);
		cm.setStatus(status);
		return cm;
	}

	@Test
	public void newTaskGetsItsOwnTableAndPagesThroughIt() {
		String table = Dao.insertTaskInfo("钢管", "company", "");
		Dao.createTempTable(table);
		for (int i = 0; i < 12; i++) {
			Dao.insertCompanyInfo(company("公司" + i, "", "", "未联系"), table);
		}
		// queryTask is expected to list the newest task first.
		TaskModel task = Dao.queryTask("company").get(0);
		assertEquals(table, task.getTableName());
		assertEquals("钢管", task.getTaskName());
		assertNull("a new task has not started", Dao.queryTaskByTableName(table).getFinishedNum());
		// With 10 and 20, rows from index 10 on come back: of 12 rows only 公司10 and 公司11 are left,
		// while totalCount still counts all 12.
		List<CompanyModel> page = Dao.getCompanyInfo(table, 10, 20);
		assertEquals(12, Dao.totalCount);
		assertEquals(2, page.size());
		assertEquals("公司10", page.get(0).getCompanyName());
	}

	@Test
	public void customersFilterByTypeStatusAndName() {
		String table = "companyInfo_Crm";
		Dao.delete("delete from " + table);
		Dao.insertCompanyInfo_Crm(company("甲机械有限公司", "1", "重点客户", "已联系"), table);
		Dao.insertCompanyInfo_Crm(company("乙五金公司", "2", "重点客户", "未联系"), table);
		Dao.insertCompanyInfo_Crm(company("丙机械厂", "3", "一般客户", "已联系"), table);
		Dao.getCompanyInfo_Crm(table, "", "", 0, 10);
		assertEquals(3, Dao.totalCount);
		Dao.getCompanyInfo_Crm(table, "重点客户", "", 0, 10);
		assertEquals(2, Dao.totalCount);
		Dao.getCompanyInfo_Crm(table, "", "已联系", 0, 10);
		assertEquals(2, Dao.totalCount);
		List<CompanyModel> both = Dao.getCompanyInfo_Crm(table, "重点客户", "已联系", 0, 10);
		assertEquals(1, both.size());
		assertEquals("甲机械有限公司", both.get(0).getCompanyName());
		assertEquals(2, Dao.getCompanyInfo_CrmByName(table, "机械", 0, 10).size());
	}

	@Test
	public void removeRepeatKeepsTheFirstRowOfEachGroup() {
		String table = Dao.insertTaskInfo("repeat", "company", "");
		Dao.createTempTable(table);
		Dao.insertCompanyInfo(company("A", "1", "", ""), table);
		Dao.insertCompanyInfo(company("A", "2", "", ""), table);
		Dao.insertCompanyInfo(company("A", "1", "", ""), table);
		Dao.insertCompanyInfo(company("B", "1", "", ""), table);
		Dao.insertCompanyInfo(company("", "", "", ""), table);
		Dao.insertCompanyInfo(company("", "", "", ""), table);
		// The trailing comma still means companyName and telNumber: the two A/1 rows form one
		// group, so one of six goes and five stay.
		Dao.removeRepeat(table, "companyName,telNumber,");
		assertEquals(5, Dao.getCompanyInfo(table, 0, 10).size());
		// By name alone the three A rows become one, leaving A, B and both blank-named rows.
		Dao.removeRepeat(table, "companyName");
		List<CompanyModel> left = Dao.getCompanyInfo(table, 0, 10);
		assertEquals("rows blank in the chosen columns stay", 4, left.size());
		// The kept A row is the first one inserted, with phone 1.
		assertEquals("1", left.get(0).getTelNumber());
	}

	@Test
	public void memosBelongToOneCompany() {
		Dao.insertMemorandum("7", "甲公司", "first");
		Dao.insertMemorandum("7", "甲公司", "second");
		Dao.insertMemorandum("8", "乙公司", "other");
		// Memos are found by id and name together, so the row for 8 is left out; they come back in
		// insertion order.
		List<Map<String, String>> memos = Dao.getMemorandum("7", "甲公司");
		assertEquals(2, memos.size());
		assertEquals("first", memos.get(0).get("memorandum"));
	}
}
