/*
 * Feeds WebBrowserPanel.filterList two companies with the same name under three combinations of
 * the duplicate settings and counts what remains. The ten-second timeout turns a filter that never
 * returns into a failure instead of a hung build. The settings go into a temporary config copy
 * that the shared PropertiesReader points at for the test's length, and the finally points it
 * back.
 */
package mainpanel.webBrowser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import dao.CompanyModel;
import mainpanel.util.PropertiesReader;

public class WebBrowserPanelTest {
	/**
	 * Both entries carry one company name, so the result is 2 when no setting removes duplicates
	 * by name and 1 when one does.
	 */
	private static int filtered(String defaultSelect, String customSelect) throws Exception {
		List<CompanyModel> list = new ArrayList<CompanyModel>();
		for (int i = 0; i < 2; i++) {
			CompanyModel cm = new CompanyModel();
			cm.setCompanyName("甲公司");
			list.add(cm);
		}
		PropertiesReader.setProperty("DefaultCompanyRepeatSelect", defaultSelect);
		PropertiesReader.setProperty("CustomCompanyRepeatSelect", customSelect);
		// The panel is built with a null argument and only filterList is used. The test reads the
		// result from the passed list itself, so the filter is expected to shrink it in place.
		new WebBrowserPanel(null).filterList(list);
		return list.size();
	}

	/** The list of 重点客户 and the like is filtered by the duplicate-removal settings (整理重复). */
	@Test(timeout = 10000)
	public void filterListEndsWhateverTheDuplicateSettings() throws Exception {
		File copy = File.createTempFile("config", ".properties");
		Files.copy(new File("config/config.properties").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			PropertiesReader.init(copy.getPath());
			// With RepeatCompanyName false, the custom choice doesn't cover company names, so only
			// the default choice is expected to remove the duplicate.
			PropertiesReader.setProperty("RepeatCompanyName", "false");
			assertEquals("custom, company name not chosen", 2, filtered("false", "true"));
			assertEquals("neither default nor custom", 2, filtered("false", "false"));
			assertEquals("default on company name", 1, filtered("true", "false"));
		} finally {
			PropertiesReader.init("config/config.properties");
			copy.delete();
		}
	}
}
