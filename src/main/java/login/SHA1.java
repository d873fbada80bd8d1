package login;

import java.security.MessageDigest;

/**
 * SHA-1 of a text, as 40 lower-case hex digits.
 */
public class SHA1 {
	public static String hex_sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
