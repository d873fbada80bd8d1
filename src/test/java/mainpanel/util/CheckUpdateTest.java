/*
 * Writes each version list into the update file that the check fetches. It then expects
 * CheckUpdate to answer "suc" only when a version follows 1.0 in that list, and "U0004" when 1.0
 * is last or missing.
 */
package mainpanel.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import support.TestEnv;

public class CheckUpdateTest {
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** The stand-in serves update.ini from its data folder; the current version is 1.0. */
	private static String checkWith(String updateIni) throws Exception {
		// Overwrites the whole file, so each check sees only the list just written; the text is
		// written as GBK bytes.
		Files.write(new File("stubs/data/update/update.ini").toPath(), updateIni.getBytes("GBK"));
		return new CheckUpdate().doCheckUpdate();
	}

	@Test
	public void updateOnlyWhenAVersionIsListedAfterTheCurrentOne() throws Exception {
		// Here 1.1 follows 1.0. The next two lists end at 1.0 or never reach it, so no update is
		// expected.
		assertEquals("suc", checkWith("0.9\n1.0\n1.1\n"));
		assertEquals("U0004", checkWith("0.9\n1.0\n"));
		assertEquals("U0004", checkWith("0.8\n0.9\n"));
	}
}
