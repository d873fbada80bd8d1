package priretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The sheet that the older search base classes (priretra.EngBase, pelriria.EngBase) write; no job
 * starts them, a plain call reaches it.
 */
public class EngBaseExcelTest {
	@Test
	public void columnsAreReadableAndCellsShareTheHeaderStylesBelowTheXlsLimit() throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < 2100; i++) {
			rows.add(Arrays.asList("公司" + i, "5"));
		}
		String[] columns = { "名称", "数量" };
		EngBase.writeSearExcel("engBase_priretra", columns, rows);
		pelriria.EngBase.writeSearExcel("engBase_pelriria", columns, rows);
		for (String name : new String[] { "engBase_priretra", "engBase_pelriria" }) {
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(name + ".xls"));
			HSSFSheet sheet = wb.getSheetAt(0);
			assertEquals(20 * 256, sheet.getColumnWidth((short) 0));
			// Excel's .xls format takes at most 4000 cell styles.
			assertTrue(name + ": " + wb.getNumCellStyles(), wb.getNumCellStyles() < 4000);
			assertEquals(HSSFCellStyle.ALIGN_RIGHT, sheet.getRow(2100).getCell((short) 1).getCellStyle().getAlignment());
		}
	}
}
