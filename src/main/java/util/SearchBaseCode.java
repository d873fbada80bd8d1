/*
 * Shared helpers for the search engines: HTTP fetching through one static client, string
 * extraction and cleanup, a visitor limit check and DNS lookup. getHttpContent ties requests to
 * the isRunning flags of the three SearchEngine classes, so once all three are stopped, later
 * fetches return null with no network traffic. trialCustomer reads and clears those same flags.
 */
package util;

import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;
import priretra.SearchEngine_ZhaoPin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SearchBaseCode {
	/**
	 * Static, so every caller shares this client and its timeout settings.
	 */
	public static HttpClient httpClient = new DefaultHttpClient();
	public static String charset = "gb2312";
	public static String contentAli;
	HttpResponse response2;
	public static InetAddress myServer = null;

	public static void main(String[] args) {
		String reurl = getBaiduRedirectURL("http://www.baidu.com/link?url=6IOVi5HdiDtOzDLulETvVmpPNv1gaMuw1Uta7FRMd2-tkC4b3Dspyt903ucn-YJ16YSrBRK4z8iicnjzIhZPQQpDzMc1lU1I2yUjQ_vm4du");
		System.out.println(reurl);
	}

	/**
	 * Text between the first left and the next right after it, else null; a null source throws
	 * inside the try and also returns null.
	 */
	public static String subString(String left, String right, String sourceStr) {
		try {
			int indexOfLeft = sourceStr.indexOf(left);
			if (indexOfLeft < 0) {
				return null;
			}
			int indexOfRight = sourceStr.indexOf(right,
					indexOfLeft + left.length());
			if (indexOfRight < 0) {
				return null;
			}
			return sourceStr.substring(indexOfLeft + left.length(),
					indexOfRight);
		} catch (Exception e) {
		}
		return null;
	}

	public static String getHttpContent(String url) {
		String content = null;
		HttpGet getMethod = null;
		try {
			// Both timeouts are 60 seconds and are reapplied to the shared client on each call.
			httpClient.getParams().setParameter("http.connection.timeout", 60000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);
			getMethod = new HttpGet(url);
			// A request goes out only while at least one engine is running.
			if(SearchEngine_Company.isRunning || SearchEngine_Product.isRunning || SearchEngine_ZhaoPin.isRunning) {
				HttpResponse response;
				HttpEntity entity = null;

				response = httpClient.execute(getMethod);
				entity = response.getEntity();

				if (entity != null) {
					entity = new BufferedHttpEntity(entity);
					content = EntityUtils.toString(entity, charset);
				} else {
					System.out.println("HttpEntity is null.");
					content = null;
				}
			} else {
				getMethod.abort();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getMethod.abort();

		return content;
	}
	
	/**
	 * Prints the fetched page and always returns null.
	 */
	public static String getBaiduRedirectURL(String url) {
		System.out.println(getHttpContent(url));
		return null;
	}
	
	public static String getHttpContent2(String url) {
		HttpGet getMethod = null;
		httpClient.getParams().setParameter("http.connection.timeout", 60000);
		httpClient.getParams().setParameter("http.socket.timeout", 60000);
		URL url2;
		try {
			url2 = new URL(url);
			// The multi-argument URI constructor percent-encodes characters that are illegal in
			// each component, such as spaces or non-ASCII text in the path or query; any fragment
			// is dropped.
			URI uri = new URI(url2.getProtocol(), url2.getHost(), url2.getPath(),url2.getQuery(), null);
			getMethod = new HttpGet(uri);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpResponse response;
		HttpEntity entity = null;

		String content = null;

		try {
			response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (entity != null) {
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, charset);
			} else {
				System.out.println("HttpEntity is null.");
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getMethod.abort();

		return content;
	}
	
	/**
	 * Returns true and stops all three engines when the header shows the visitor label and any
	 * running engine has handled 20 or more items; since && binds tighter than ||, each engine's
	 * flag pairs with its own count. Example: a visitor with the product engine running at
	 * startIndex 20 gets the prompt, and every engine stops.
	 */
	public static boolean trialCustomer() {
		boolean isTrial = false;
		if(((HeadBar.userInfo.getText()).equals("游客") && (SearchEngine_Company.isRunning && SearchEngine_Company.startIndex >= 20 || SearchEngine_Product.isRunning && SearchEngine_Product.startIndex >= 20 || SearchEngine_ZhaoPin.isRunning && SearchEngine_ZhaoPin.startIndex >= 20))) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.jwb.executeJavascript("clickCompanyQQ('20条数据')");
				}
			});
			SearchEngine_Company.isRunning = false;
			SearchEngine_Product.isRunning = false;
			SearchEngine_ZhaoPin.isRunning = false;
			isTrial = true;
		}
		return isTrial;
	}
	
	/**
	 * Resolves the host name and also stores the result in the static myServer, which becomes null
	 * on failure.
	 */
	public static InetAddress getServerIP(String domain) {
	    try {
	    	myServer = InetAddress.getByName(domain);
	    }catch (Exception e){
	    	e.printStackTrace();
	    	myServer = null;
	    }
	    return myServer;
	}
	
	public static String replaceBlank(String text) {
		// Removes all whitespace, spaces between words included.
		return text.replaceAll("\n|\r|\t|\\s*", "");
	}

	public static String replaceQ(String text) {
		// Besides double quotes, single quotes also become their full-width form.
		text = text.replace("\"", "“");
		text = text.replace("'", "‘");
		return text;
	}
	
	/**
	 * Keeps only ASCII digits, e.g. "Tel: 0571-123" gives "0571123".
	 */
	public static String filterUnNumber(String text) {
		String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);    
        Matcher m = p.matcher(text);
		return m.replaceAll("").trim();
	}

	/**
	 * Strips entities, tags and the ( / > ) < characters, then replaces both quote kinds and
	 * removes all whitespace.
	 */
	public static String removeTagString(String text) {
		text = text.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll(
				"<[^>]*>", "");
		text = text.replaceAll("[(/>)<]", "");
		text = replaceQ(text);
		text = replaceBlank(text);
		return text.trim();
	}
}
