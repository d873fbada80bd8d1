/*
 * Crawls web pages as a tree of searches: each EngBase holds a page URL, fetches it on run() into
 * contentA, and then calls doSearch(), which does nothing here. The second constructor builds a
 * child search from a parent, inheriting charset, root URL, result columns and table name, and
 * taking the parent's sendData and sendMap as its own nowData and nowMap. A static counter shared
 * by all instances caps how many searches run on their own threads at once. The string helpers cut
 * lists, tables and links out of raw HTML by plain marker search rather than by parsing. Results
 * go to DaoBase or to an .xls file.
 */
package pelriria;

import dao.DaoBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class EngBase extends Thread{
	
	/**
	 * Each instance builds its own client, and the child constructor does not copy it, so a child
	 * search does not share the parent's connections.
	 */
	public  HttpClient httpClient = new DefaultHttpClient();
	
	public String searType="";
	/**
	 * A child built from this object receives these same list and map objects as its nowData and
	 * nowMap, not copies, so anything added here later is visible to it.
	 */
	public List<Object> sendData=new ArrayList<Object>();
	public List<Object> nowData=new ArrayList<Object>();
	public Map sendMap=new HashMap();
	public Map nowMap=new HashMap();
	/**
	 * Level printed in log lines; it also sets the width of the dash prefix. No constructor here
	 * changes it, so it stays 1 unless set.
	 */
	public int floor=1;

	public String searCharset="utf-8";
	public String searUrl="";
	public String rootUrl="";
	public String contentA="";
	public String contentB="";
	public boolean paiallel=true;

	/**
	 * Shared by every instance; threadNo is read and changed under the EngBase class lock in
	 * limitThreadDo.
	 */
	public static int maxThread=20;
	public static int threadNo=0;
	public static int sleepTime=5*1000;
	
	public String[] resultColu;
	public String tabName;
	public static List<Map> lastData=new ArrayList<Map>();
	
	
	public EngBase(){
		
	}
	public EngBase(EngBase objParent,String url,String addSearDesc){
		this.searCharset=objParent.searCharset;
		// searType grows by one suffix per level, so a grandchild's log label is the root's type
		// followed by both suffixes.
		this.searType=objParent.searType+addSearDesc;
		this.nowData=objParent.sendData;
		this.nowMap=objParent.sendMap;
		this.searUrl=url;
		this.rootUrl=objParent.rootUrl;
		this.resultColu=objParent.resultColu;
		this.tabName=objParent.tabName;
		
	}
	public EngBase(String charset,String searUrl,String searType){
		this.searCharset=charset;
		this.searType=searType;
		this.searUrl=searUrl;
	}
	
	/**
	 * With paiallel set, the search runs on a new thread; otherwise run() executes inline on the
	 * caller's thread and takes no slot of its own.
	 */
	public void engStart(EngBase thread,boolean paiallel){
		if(paiallel)
			thread.start();
		else
			thread.run();
	}
	
	 public void run() {
		 limitThreadDo();
	 }  
	 
	 /**
	  * Admits a search while threadNo is at most maxThread; otherwise it sleeps sleepTime (5000
	  * ms) and calls itself again until a slot frees, so every wait adds a stack frame. Only a
	  * search on its own thread takes a slot: a serial child runs in its parent's slot.
	  */
	 public void limitThreadDo(){
		 // Builds floor+1 groups of three dashes: with floor 1 the prefix is six dashes.
		 String floorDesc="";
		 for(int i=0;i<=floor;i++)
			 floorDesc=floorDesc+"---";
		 boolean finish=false;
		 // True only when run() was reached through start(). When engStart is given paiallel
		 // false, it calls run() on the caller's thread, so this is false.
		 boolean ownThread=Thread.currentThread()==this;
		 boolean admit;
		 synchronized(EngBase.class){
			 // A count of exactly 20 still admits, so with maxThread 20 as many as 21 own-thread
			 // searches can run at once.
			 admit=!ownThread||threadNo<=maxThread;
			 if(ownThread&&admit)
				 threadNo++;
		 }
		 if(admit){
			 System.out.println(floorDesc+floor+searType+":"+searUrl);
			 
			 try{
				 // rootUrl is recomputed from searUrl before fetching, replacing any value copied
				 // from a parent.
				 rootUrl=couRootUrl(searUrl);
				 contentA=getHttpContent(searUrl);
				 
				 doSearch();
				 finish=true;
			 }finally{
				 // The slot is released even when the fetch or doSearch throws; the exception then
				 // propagates and the retry below is not reached.
				 if(ownThread)
					 synchronized(EngBase.class){
						 threadNo--;
					 }
			 }
		 }else{
			 System.out.println(floorDesc+floor+searType+":"+searUrl+"  等待"+
					 threadNo+">"+maxThread);
			 try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {}
		 }
		 // finish is false only when the search was refused.
		 if(!finish)
			 this.limitThreadDo();
	 }
	 
	 public void doSearch(){
		 return ;
	 }
	 
	 public String couRootUrl(String url){
		 String[] ar=searUrl.split("/");
		 String searRootUrl=ar[0] + "//" + ar[1] + ar[2];
		 return searRootUrl;
	 }
	 

	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpEntity entity = null;
		String content = null;
		try {
			// A protocol or I/O failure is printed and leaves entity null, which falls through to
			// a null result.
			HttpResponse response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try{
			if (entity != null) {
				// Buffering reads the whole body into memory; it is then decoded with searCharset.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, searCharset);
			}else{
				content=null;
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// Aborting releases the connection whether or not the body was read.
		getMethod.abort();
		// The log line shows searUrl, not the url argument. Callers get null, and the parsing
		// helpers below treat null content as no data and return empty results.
		if(content==null){
			System.out.println("url错误:");
			System.out.println(searUrl);
		}
		return content;
	}
	
	public List<String> pageUrl(int startPage,int lastPage,String par,String url){
		 List<String> re_list=new ArrayList<String>();
		 String urlWithPage="";
		 if(url.indexOf("?")==-1)
			 url+="?";
		 else
			 url+="&";
		 for(int i=startPage;i<=lastPage;i++){
			 urlWithPage=url+par+"="+i;
			 re_list.add(urlWithPage);
		 }
		 return re_list;
	}

	/**
	 * Cuts the region between the first left marker and the next right marker, splits it at
	 * "</li>", and keeps the first href value of each piece unless it contains "javascript:". Null
	 * content returns an empty list silently. A missing region also returns an empty list, but
	 * first logs the markers, searUrl and the whole page.
	 */
	public  List<String> liLink(String content,String left,String right) {
		List<String> reData=new ArrayList<String>();
		if(content!=null){
			String printCont=content;
			content = subStringFromLeft(left, right, content);
			if(content!=null){
				String[] arrCont1=content.split("</li>");
				for(String arrCont1One:arrCont1){
					arrCont1One=subStringFromLeft("href=\"", "\"", arrCont1One);
					if(arrCont1One!=null){
						if(arrCont1One.indexOf("javascript:")==-1)
							reData.add(arrCont1One);
					}
				}
			}else{
				System.out.println("////////////begin"+this.searType+"liLink抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(this.searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}
	
	/**
	 * Same as liLink, but the region is split at "</td>", so each cell contributes at most one
	 * link.
	 */
	public  List<String> tdLink(String content,String left,String right) {
		List<String> reData=new ArrayList<String>();
		if(content!=null){
			String printCont=content;
			content = subStringFromLeft(left, right, content);
			if(content!=null){
				String[] arrCont1=content.split("</td>");
				for(String arrCont1One:arrCont1){
					arrCont1One=subStringFromLeft("href=\"", "\"", arrCont1One);
					if(arrCont1One!=null){
						if(arrCont1One.indexOf("javascript:")==-1)
							reData.add(arrCont1One);
					}
				}
			}else{
				System.out.println("////////////begin"+this.searType+"tdLink抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(this.searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}
	
	public  List<Map> tableLinkAndData(String content,String left,String right,String[] column) {
		List<Map> reData=new ArrayList<Map>();
		if(content!=null){
			String printCont=content;
			content = subStringFromLeft(left, right, content);
			if(content!=null){
				String[] arrCont1=content.split("</tr>");
				for(String arrCont1One:arrCont1){
					// With nullAble false, a piece lacking "<tr" is kept whole. As a result,
					// non-empty text after the last "</tr>" still becomes a row map; split drops
					// only trailing empty pieces.
					arrCont1One=this.removeSubString("<tr", ">", arrCont1One,false);
					if(arrCont1One==null)
						continue;
					String[] arrCont2=arrCont1One.split("</td>");
					Map oneMap=new HashMap();
					int colIdx=0;
					for(String arrCont2One:arrCont2){
						arrCont2One=this.removeSubString("<td", ">", arrCont2One,false);
						if(arrCont2One==null)
							continue;
						// Cells past the last column name are dropped. A row with fewer cells
						// simply has no keys for the later names.
						if(colIdx>column.length-1){
							break;
						}
							
						String link=subStringFromLeft("href=\"", "\"", arrCont2One);
						// A cell's first href is stored under its column name plus ":link", beside
						// the cleaned text: column "title" gives the keys "title" and
						// "title:link".
						if(link!=null)
							oneMap.put(column[colIdx]+":link",link);
						
						arrCont2One=this.removeCommon(arrCont2One);
						oneMap.put(column[colIdx],arrCont2One);
						colIdx++;
					}
					reData.add(oneMap);
				}
			}else{
				System.out.println("////////////begin"+this.searType+"tableLinkAndData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(this.searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}
	
	public  List<Map> tableData(String content,String left,String right,String[] column,boolean reMoveHtml) {
		List<Map>  reData=new ArrayList<Map>();
		if(content!=null){
			String printCont=content;
			content = subStringFromLeft(left, right, content);
			if(content!=null){
				String[] arrCont1=content.split("</tr>");
				for(String arrCont1One:arrCont1){
					// Unlike tableLinkAndData, nullAble true drops pieces without "<tr" and cells
					// without "<td". Header cells written as th are therefore skipped, and columns
					// count only td cells.
					arrCont1One=this.removeSubString("<tr", ">", arrCont1One,true);
					if(arrCont1One==null)
						continue;
					String[] arrCont2=arrCont1One.split("</td>");
					int colIdx=0;
					Map oneMap=new HashMap();
					for(String arrCont2One:arrCont2){
						arrCont2One=this.removeSubString("<td", ">", arrCont2One,true);
						if(arrCont2One==null){
							continue;
						}
						if(colIdx>column.length-1){
							break;
						}
						// With reMoveHtml false, the raw cell HTML minus its opening td tag is
						// stored.
						if(reMoveHtml)
							arrCont2One=this.removeCommon(arrCont2One);
						oneMap.put(column[colIdx],arrCont2One);
						colIdx++;
					}
					// A row with no td cells still adds an empty map.
					reData.add(oneMap);
				}
			}else{
				System.out.println("////////////begin"+this.searType+"tableData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(this.searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}
	
	
	/**
	 * 特殊的表格排版
	 * @param positionMap  0,0:积分项目  positon:  行,列=名称
	 */
	public  Map tableFormLinkAndData(String content,String left,String right,Map positionMap,Map oneMap) {
		if(content!=null){
			String printCont=content;
			content = subStringFromLeft(left, right, content);
			if(content!=null){
				String[] arrCont1=content.split("</tr>");
				int i=0;
				for(String arrCont1One:arrCont1){
					// Row i counts only pieces that contain "<tr", and colIdx counts td cells, so
					// the positionMap key "0,1" names the second td of the first row.
					arrCont1One=this.removeSubString("<tr", ">", arrCont1One,true);
					if(arrCont1One==null)
						continue;
					String[] arrCont2=arrCont1One.split("</td>");
					int colIdx=0;
					for(String arrCont2One:arrCont2){
						arrCont2One=this.removeSubString("<td", ">", arrCont2One,true);
						if(arrCont2One==null){
							continue;
						}
						// Strips the first th element. In "<th>a</th>b", everything from "<th"
						// through the "th>" of the closing tag is removed, leaving "b".
						arrCont2One=this.removeSubString("<th", "th>", arrCont2One,false);
						String positionName=(String)positionMap.get(i+","+colIdx);
						// A cell with no name in positionMap is skipped but still advances the
						// column.
						if(positionName==null){
							colIdx++;
							continue;
						}
							
						String link=this.subStringFromLeft("href=\"", "\"", arrCont2One);
						
						
						if(link!=null)
							oneMap.put(positionName+":link", link);
						arrCont2One=this.removeCommon(arrCont2One);
						oneMap.put(positionName, arrCont2One);
						colIdx++;
					}
					i++;
				}
			}else{
				System.out.println("////////////begin"+this.searType+"tableFormLinkAndData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(this.searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		// Results go into the caller's oneMap, which is also returned, so several calls can fill
		// one map.
		return oneMap;
	}
	
/**
 * Splits at the closing tag, strips each opening tag and cleans the text; pieces without an
 * opening tag are dropped. With tag "span", "<span>a</span><span>b</span>" gives ["a", "b"]. cont
 * must not be null.
 */
public  List<String> tagList(String tag,String cont) {
	List<String> re=new ArrayList<String>();
	String[] tagStrs=cont.split("</"+tag+">");
	for(String tagStr:tagStrs){
		tagStr=this.removeSubString("<"+tag, ">", tagStr,true);
		if(tagStr!=null){
			re.add(removeCommon(tagStr));
		}
	}
	return re;
}
	
	/**
	 * Removes the first left marker through the next right marker, both included: ("<td", ">",
	 * "<td class=x>5") gives "5". When either marker is missing, nullAble chooses between
	 * returning null and returning the string unchanged.
	 */
	public String removeSubString(String left,String right,String sourceStr,boolean nullAble) {
		if(sourceStr==null)
			return null;
		int indexOfLeft = sourceStr.indexOf(left);//起始位置下标
		if (indexOfLeft < 0) {//如果起始位置下标小于0
			if(nullAble)
				return null;
			else
				return sourceStr;
		}
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());//结束位置下标
		if (indexOfRight < 0) {
			if(nullAble)
				return null;
			else
				return sourceStr;
		}
		String subString = sourceStr.substring(0,indexOfLeft); //去掉起始标识到结束标识之间的内容
		subString+=sourceStr.substring(indexOfRight + right.length(), sourceStr.length()); 
		return subString;
	}

	/**
	 * Returns the text between the first left marker and the next right marker after it, without
	 * the markers: ("href=\"", "\"", "<a href=\"/p/1\">") gives "/p/1". Returns null when either
	 * marker is missing.
	 */
	public String subStringFromLeft(String left,String right,String sourceStr) {
		if(sourceStr==null)
			return null;
		int indexOfLeft = sourceStr.indexOf(left);//起始位置下标
		if (indexOfLeft < 0) {//如果起始位置下标小于0
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());//结束位置下标
		if (indexOfRight < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight); //获取起始标识和结束标识的内容
		return subString;
	}
	/**
	 * Finds the first right marker, then the last left marker before it: ("</a>", ">", "<a
	 * href=x>y</a>") gives "y".
	 */
	public String subStringFromRight(String right,String left,String sourceStr) {
		if(sourceStr==null)
			return null;
		int indexOfRight = sourceStr.indexOf(right);//结束位置下标
		if (indexOfRight < 0) {
			return null;
		}
		String cutStr=sourceStr.substring(0, indexOfRight);
		int indexOfLeft = cutStr.lastIndexOf(left);//起始位置下标
		if (indexOfLeft < 0) {//如果起始位置下标小于0
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight); //获取起始标识和结束标识的内容
		return subString;
	}

	public String replaceBlank(String str) {
		// Removes every whitespace character, spaces included, so "a b\n" becomes "ab".
		String after=str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	public String replaceQ(String str) {
		// Swaps each straight double quote for the typographic opening quote, so the result holds
		// no straight double quote.
		str = str.replace("\"", "“");
		return str;
	}

	public String removeHtmlString(String str){
		// Drops entities of 1 to 10 letters such as "&nbsp;" and tags, then any remaining "(",
		// ")", "/", "<" and ">", so "a/b (c)" becomes "ab c".
		str=str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str=str.replaceAll("[(/>)<]", "");
		return str.trim();
	}
	
	public String removeCommon(String str){
		str=this.removeHtmlString(str);
		str=str.trim();
		return str;
	}
	/**
	 * Cleans the HTML, replaces quotes and then drops all whitespace: "<b>a b</b>" gives "ab".
	 */
	public String removeTagString(String str){
		str=this.removeHtmlString(str);
		str=this.replaceQ( str);
		str=this.replaceBlank(str);
		return str.trim();
	}
	
	public void insetData(String[]colus,Map datas,String tableName){
		DaoBase.insetData(colus, datas, tableName);
	}

	public void delAllData(String tableName){
		DaoBase.delAllData(tableName);
	}
	
	
	
	
	
    /**
     * Writes one sheet named tabName. Row 0 holds colulist as headers, and each inner list of
     * bookContent becomes the next row, so entry i lands on sheet row i+1. A null bookContent
     * gives a header-only file. The file is tabName.xls in the working directory and replaces any
     * existing file; I/O errors are printed, not thrown.
     */
    public static void writeSearExcel(String tabName,String[] colulist,List<List<String>> bookContent){
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFRichTextString richTextString = new HSSFRichTextString("");
        HSSFSheet sheet = wb.createSheet(tabName);

        HSSFFont fontTitle = wb.createFont();
        fontTitle.setColor(HSSFFont.COLOR_NORMAL);
        fontTitle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        fontTitle.setFontHeightInPoints((short) 14);

        HSSFFont font1 = wb.createFont();
        font1.setColor(HSSFFont.COLOR_NORMAL);
        font1.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        font1.setFontHeightInPoints((short) 10);
        
        HSSFFont font2 = wb.createFont();
        font2.setColor(HSSFFont.COLOR_NORMAL);
        font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        font2.setFontHeightInPoints((short) 10);
        
        HSSFCellStyle cellStyle = wb.createCellStyle();
        HSSFCell cell = null;
        HSSFRow row = sheet.createRow((short) 0);
        row.setHeightInPoints(20);
        String columnName;

        short cellIdx=0;
        short titleIdx=0;
        for(int i=0;i<colulist.length;i++){
        	columnName=colulist[i];
        	
            cellStyle.setFont(fontTitle);
            cell = row.createCell( titleIdx);
            // Each header gets its own style, so an alignment applies to that column only.
            HSSFCellStyle cellStyle_ali = wb.createCellStyle(); 
            // Only the headers named 金额 and 数量 are right-aligned; data cells take the header
            // cell's style.
            if(columnName.equals("金额")||columnName.equals("数量"))
            	cellStyle_ali.setAlignment(HSSFCellStyle.ALIGN_RIGHT);	
            cell.setCellStyle(cellStyle_ali);
        	
            richTextString = new HSSFRichTextString(columnName);
            cell.setCellValue(richTextString);
            // POI takes this width in 1/256ths of a character: 20 characters.
            sheet.setColumnWidth(titleIdx, (short) (20 * 256));
            titleIdx++;
        }
        
        //写数据
        if(bookContent!=null){
        int rowIndex=1;
        short colIndex=0;
        for(List<String> infos: bookContent) {
            colIndex=0;
            row = sheet.createRow((short) rowIndex++);
            cellStyle.setFont(font2);
            cellIdx=0;
            for(String info:infos){
            	cell = row.createCell(colIndex++);
            	cell.setCellValue(new HSSFRichTextString(info));
            	
            	// 数据单元格沿用表头的样式
                // A data row with more entries than colulist finds no header cell at that index
                // and throws.
                cell.setCellStyle(sheet.getRow((short) 0).getCell(cellIdx).getCellStyle());
            	cellIdx++;
            }
        }}
        FileOutputStream out = null;  
        try {  
          out =  new FileOutputStream(System.getProperty("user.dir") + "/" +tabName+".xls");  
          wb.write(out);  
        } catch (IOException e) {  
          System.out.println(e.toString());
        } finally {  
          try {  
            // out stays null if the file could not be opened, in which case close is skipped.
            if(out!=null)
              out.close();  
          } catch (IOException e) {  
            System.out.println(e.toString());
          }  
        }  
    }
}
