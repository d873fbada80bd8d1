package support;

import java.net.BindException;

import mainpanel.util.PropertiesReader;
import stubserver.StubServer;

/**
 * Tests run in target/test-run (see pom.xml) on copies of the database, config and pages. start()
 * loads the config copy and starts the stand-in server on port 80 once, unless one already runs.
 */
public class TestEnv {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		PropertiesReader.init("config/config.properties");
		try {
			StubServer.main(new String[] { "80", System.getProperty("jdk.net.hosts.file") });
		} catch (BindException alreadyRunning) {
		}
		started = true;
	}
}
