/*
 * Sends a count and one JSON batch to the embedded browser page with two script calls, updateNum
 * and then addData, so the counter changes before the row is added.
 */
package eldaNo;

import priretra.SearchEngine_Company;

import mainpanel.frame.MainFrame;

import net.sf.json.JSONArray;

final class ScriptUpdateB implements Runnable {
	private final int estimateNum;
	private final JSONArray jsonArray;
	
	ScriptUpdateB(int estimateNum, JSONArray jsonArray) {
		this.estimateNum = estimateNum;
		this.jsonArray = jsonArray;
	}
	
	
	public void run() {
		
		// startIndex is read when run() executes, not when the object is built.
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
			// Backslash and both quote marks get a backslash so the text cannot close the '...'
			// literal built in run().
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
