/*
 * Pushes one batch of scraped rows to the embedded browser page. run() prints the array, then
 * calls the page's updateNum with estimateNum and the current SearchEngine_Company.startIndex. It
 * then calls addData with the rows wrapped as {"d":[...]}, escaped by jsString so the text fits
 * inside a single-quoted script literal.
 */
package eldaNo;

import priretra.SearchEngine_Company;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

final class ScriptUpdateA implements Runnable {
	private final JSONArray jsonArray;
	private final int estimateNum;
	
	/**
	 * Arguments come in the order (array, count), the reverse of the other ScriptUpdate classes.
	 */
	ScriptUpdateA(JSONArray jsonArray, int estimateNum) {
		this.jsonArray = jsonArray;
		this.estimateNum = estimateNum;
	}
	
	public void run() {
		
		System.out.println(jsonArray.toString());
		MainFrame.jwb
				.executeJavascript("updateNum(" + estimateNum + "," + SearchEngine_Company.startIndex + ")");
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
