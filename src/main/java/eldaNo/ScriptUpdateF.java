/*
 * Runnable form of the browser update. On run(), the page's updateNum receives the stored
 * estimateNum and the live SearchEngine_Company.startIndex, and addData receives the stored rows
 * as an escaped JSON string inside single quotes.
 */
package eldaNo;

import priretra.SearchEngine_Company;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

final class ScriptUpdateF implements Runnable {
	private final int estimateNum;
	private final JSONArray jsonArray;
	
	ScriptUpdateF(int estimateNum, JSONArray jsonArray) {
		this.estimateNum = estimateNum;
		this.jsonArray = jsonArray;
	}
	
	
	public void run() {
		
		MainFrame.jwb
				.executeJavascript("updateNum(" + estimateNum + "," + SearchEngine_Company.startIndex + ")");
		// The array is wrapped as {"d":[...]}, so addData gets an object with key d rather than a
		// bare array.
		MainFrame.jwb
				.executeJavascript("addData('" + jsString("{\"d\":" + jsonArray.toString()
						+ "}") + "')");
	}
	
	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
