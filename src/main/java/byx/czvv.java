/*
 * Scrapes one contact page over HTTP and cuts labelled company and contact fields out of its body.
 * It then fetches the address taken from the page's first row link, cuts email, QQ and website
 * fields from that second page, and writes the joined record as a line of a UTF-8 text file.
 * doSearch drives the run and uses subStringFromLeft for every field cut.
 */
package byx;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import util.SearchBaseCode;

public class czvv {

	public void doSearch(){
		String searchStr = "";
		StringBuffer sb = new StringBuffer();
		int i = 0;
		int seq = 1;

		// The loop runs only for i equal to 1, so one page and one record are handled; seq
		// advances only when a record completes without an exception.
		for(i = 1 ; i < 2 ; i++){
			try{
				String searchUrl = "http://1.czvv.com/contact";

	            String content = SearchBaseCode.getHttpContent(searchUrl);

	    		HttpClient httpClient = new DefaultHttpClient();
	    		HttpGet getMethod = null;

		        getMethod = new HttpGet(searchUrl);

		        String userAgent= "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)";
		        getMethod.setHeader("User-Agent",userAgent);

	            HttpEntity entity = null;
	            HttpResponse response = httpClient.execute(getMethod);
	            entity = response.getEntity();

	            if(entity != null){
	                // Buffering reads the whole entity before it is decoded as UTF-8 text.
	                entity = new BufferedHttpEntity(entity);
	                content = EntityUtils.toString(entity, "utf-8");
	            }
	            else{
	                System.out.println("HttpEntity is null.");
	                content = null;
	            }

				System.out.println(content);
				String info = SearchBaseCode.subString("<body>","</body>",content);
				System.out.println("==========" + seq + "===========");

				String gsm = subStringFromLeft("<td height=\"30\" class=\"row_1\"><b>","</b>",info);
				String lxr = subStringFromLeft("<td height=\"30\" class=\"row_1\">联系人:","</b>",info);
				String dh = subStringFromLeft("<td height=\"30\" class=\"row_1\">电话:","</b>",info);
				String sj = subStringFromLeft("<td height=\"30\" class=\"row_1\">手机:","</b>",info);
				String dz = subStringFromLeft("<td height=\"30\" class=\"row_1\">地址:","</b>",info);
				String yb = subStringFromLeft("<td height=\"30\" class=\"row_1\">邮编:","</b>",info);
				// This cut ends at the line end rather than a closing quote, and its result is the
				// address used for the second page.
				String wz1 = subStringFromLeft("<td height=\"30\" class=\"row_1\"><a href=\"","\n",info);


				String content1 = SearchBaseCode.getHttpContent2(wz1);
				String info1 = SearchBaseCode.subString("<body>","</body>",content1);
				String yx = subStringFromLeft("<li>邮箱：<a href=\"mailto:","\"",info1);
				String qq = subStringFromLeft("<li>QQ：","</li>",info1);
				String wz2 = subStringFromLeft("<li>网址：","</li>",info1);

				// Fields that were not found are null and appear as the word null in the joined
				// record.
				String hg = seq + "★★" + "公司名★" + gsm + "联系人★" + lxr + "电话★" + dh + "手机★" + sj + "QQ★" + qq
				+ "地址★"	  + dz + "邮编★" + yb + "czvv网址★" + wz1 + "邮箱★" + yx + "官方网址★" + wz2;
				sb.append(hg);
				sb.append("\n");
				System.out.println("==========" + hg + "===========");

				seq++;
			}
			catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
		try{
			String keystring = sb.toString();
			// Creates or overwrites CZVV.txt in the working directory.
			FileOutputStream fileoutputstream = new FileOutputStream("CZVV.txt");
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileoutputstream,"utf-8");
			outputStreamWriter.write(keystring);
			outputStreamWriter.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    /**
     * Returns the text between the first occurrence of left and the first occurrence of right
     * after it, or null when the source or either marker is missing; for example, left "<b>" and
     * right "</b>" on "x<b>Acme</b>" give start 4, end 8 and "Acme".
     */
    public String subStringFromLeft(String left,String right,String sourceStr){
		if (sourceStr == null)
			return null;
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0)
			return null;
		// Searching from the end of left stops a right marker that lies before or inside left from
		// matching.
		int indexOfRight = sourceStr.indexOf(right,indexOfLeft + left.length());
		if (indexOfRight < 0)
			return null;
		return sourceStr.substring(indexOfLeft + left.length(),
				indexOfRight);
	}

    public static void main(String args[]){
    	czvv ct = new czvv();
    	ct.doSearch();
    }
}
