package mainpanel.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * The program's settings, config/config.properties. The file is UTF-8 and is read byte for byte
 * (ISO8859-1), so callers re-decode Chinese values with
 * new String(value.getBytes("ISO8859-1"), "utf-8"); setProperty writes the same bytes back, so a
 * value reads the same way after any save.
 */
public class PropertiesReader {
	private static String path = "config/config.properties";
	private static Properties props = null;

	public static synchronized void init(String filePath) {
		path = filePath;
		Properties loaded = new Properties();
		try {
			InputStream in = new FileInputStream(path);
			try {
				loaded.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		props = loaded;
	}

	public static synchronized String getProperty(String key) {
		if (props == null) {
			init(path);
		}
		return props.getProperty(key);
	}

	/**
	 * Sets the value and saves the whole file at once.
	 */
	public static synchronized void setProperty(String key, String value) {
		if (props == null) {
			init(path);
		}
		props.setProperty(key, value);
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(path), "ISO8859-1");
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
