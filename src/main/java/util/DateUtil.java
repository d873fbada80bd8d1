package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time stamps the scrapers store in lastUpdateTime, as text.
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String formatDateTime() {
		return new SimpleDateFormat(PATTERN).format(new Date());
	}

	/**
	 * That text back to a Date. Text that is not a time stamp (an empty lastUpdateTime) gives the
	 * epoch, so the record counts as outdated.
	 */
	public static Date parseDateTime(String text) {
		try {
			return new SimpleDateFormat(PATTERN).parse(text);
		} catch (ParseException | NullPointerException e) {
			return new Date(0);
		}
	}
}
