/*
 * Writes a task table and the customer table to .xls files through BaseExportExcel and reads them
 * back with POI's HSSF classes to check SHEET1: the header row, the data rows and the filters.
 * Each export gets the same path for its first two arguments, and the file is read right after the
 * call.
 */
package dao;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The exports run Jet's SELECT ... INTO [EXCEL 8.0;DATABASE=path].SHEET1 through the Access
 * stand-in; with no main window the save dialog is not reached and the written file stays.
 */
public class BaseExportExcelTest {
	/**
	 * The stream can be closed at once because HSSFWorkbook reads the whole file into memory.
	 */
	private static HSSFSheet sheet(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		try {
			return new HSSFWorkbook(in).getSheet("SHEET1");
		} finally {
			in.close();
		}
	}

	private static String cell(HSSFSheet sheet, int row, int column) {
		// getCell takes a short column index here.
		return sheet.getRow(row).getCell((short) column).getRichStringCellValue().getString();
	}

	@Test
	public void taskExportWritesHeadersAndRows() throws Exception {
		String table = Dao.insertTaskInfo("export", "company", "");
		Dao.createTempTable(table);
		CompanyModel cm = new CompanyModel();
		cm.setCompanyName("甲公司");
		cm.setStatus("未联系");
		Dao.insertCompanyInfo(cm, table);
		cm.setCompanyName("乙公司");
		Dao.insertCompanyInfo(cm, table);
		String path = "D:/公司搜索(export)" + table + ".xls";
		BaseExportExcel.exportCompany(table, path, path, new File(path).getName());
		HSSFSheet sheet = sheet(path);
		// One header row plus the two inserted companies; the second company sits on row 2.
		assertEquals(3, sheet.getPhysicalNumberOfRows());
		assertEquals("公司名称", cell(sheet, 0, 0));
		assertEquals("联系状态", cell(sheet, 0, 1));
		assertEquals("乙公司", cell(sheet, 2, 0));
	}

	@Test
	public void customerExportKeepsOnlyTheChosenTypeAndStatus() throws Exception {
		Dao.delete("delete from companyInfo_Crm");
		String[][] rows = { { "甲", "重点客户", "已联系" }, { "乙", "重点客户", "未联系" }, { "丙", "一般客户", "已联系" } };
		for (String[] row : rows) {
			CompanyModel cm = new CompanyModel();
			cm.setCompanyName(row[0]);
			cm.setCustomerType(row[1]);
			cm.setStatus(row[2]);
			Dao.insertCompanyInfo_Crm(cm, "companyInfo_Crm");
		}
		String path = "D:/客户管理.xls";
		BaseExportExcel.exportCompanyCrm("companyInfo_Crm", path, path, "客户管理.xls", "重点客户", "已联系");
		HSSFSheet sheet = sheet(path);
		// Only one of the three customers is both 重点客户 and 已联系, giving one data row under the
		// header.
		assertEquals(2, sheet.getPhysicalNumberOfRows());
		assertEquals("甲", cell(sheet, 1, 0));
		// An empty type drops that filter: the two 已联系 customers plus the header make three rows.
		BaseExportExcel.exportCompanyCrm("companyInfo_Crm", path, path, "客户管理.xls", "", "已联系");
		assertEquals(3, sheet(path).getPhysicalNumberOfRows());
	}
}
