/*
 * Saves one setting through PropertiesReader into a temporary copy of config/config.properties and
 * reloads the copy. It then checks that the new value and an existing Chinese value both survive
 * the save, read through the reader and from the raw file bytes.
 */
package mainpanel.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class PropertiesReaderTest {
	@Test
	public void chineseValueReadsBackAfterASave() throws Exception {
		File copy = File.createTempFile("config", ".properties");
		Files.copy(new File("config/config.properties").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			// The copy is loaded first so the save lands in it and not in the real config. The
			// second init rereads the copy, so the value checked is the one saved.
			PropertiesReader.init(copy.getPath());
			PropertiesReader.setProperty("minTry", "true");
			PropertiesReader.init(copy.getPath());
			assertEquals("true", PropertiesReader.getProperty("minTry"));
			String cn = PropertiesReader.getProperty("companyWebCN");
			// The reader hands the value back as ISO-8859-1 characters of its UTF-8 bytes, so they
			// are decoded again before the first comma-separated entry is compared.
			assertEquals("搜企", new String(cn.getBytes("ISO8859-1"), "utf-8").split(",")[0]);
			// The regex takes the raw file text from companyWebCN= up to the next comma. The
			// Chinese text must appear there as plain UTF-8, not escaped or re-encoded by the
			// save.
			assertEquals("搜企", new String(Files.readAllBytes(copy.toPath()), "UTF-8").replaceAll("(?s).*companyWebCN=([^,]*),.*", "$1"));
		} finally {
			// PropertiesReader is shared state; pointing it back at the real config keeps later
			// tests from reading or writing the deleted copy.
			PropertiesReader.init("config/config.properties");
			copy.delete();
		}
	}
}
