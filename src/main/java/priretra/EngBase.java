package priretra;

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

/**
 * 搜素网页基类
 * 
 * 指定搜索是否递归，以及递归深度等公共行为也在该类中定义
 * 
 * 定义了许多公共方法比如 循环search；取最后一次搜索的值；把最后一次搜索值传递给子搜索，取网页内容等
 */
public class EngBase extends Thread {
	
	/**
	 * http客户端
	 */
	public HttpClient httpClient = new DefaultHttpClient();
	/**
	 * 当前搜素分类名称，用于报错
	 */
	public String searType = "";
	/**
	 * 要传递给子搜素的数据
	 */
	public List<Object> sendData = new ArrayList<Object>();
	/**
	 * 搜索返回的最后一次结果数据
	 */
	public List<Object> nowData = new ArrayList<Object>();
	/**
	 * 要传递给子搜素的数据，是一个Map
	 */
	public Map sendMap = new HashMap();
	/**
	 * 搜索返回的最后一次结果数据，是一个Map
	 */
	public Map nowMap = new HashMap();
	/**
	 * 搜索层级
	 */
	public int floor = 1;
	/**
	 * 搜素字符集
	 */
	public String searCharset = "utf-8";
	/**
	 * 搜素链接
	 */
	public String searUrl = "";
	/**
	 * 域名地址
	 */
	public String rootUrl = "";
	
	public String contentA = "";
	public String contentB = "";
	public boolean paiallel = true;
	//最多同时执行的线程数==============================================================================
	public static int maxThread = 20;
	//执行等待时间==========================================================================
	public static int sleepTime = 5000;

	public String[] resultColu;

	public String tabName;

	public static List<Map> lastData = new ArrayList<Map>();

	
	/**
	 * 只使用子类，搜索内容用子类
	 */
	public EngBase() {
	}
	/**
	 * 使用父类，搜索内容用父类参数，搜索链接用新的链接
	 */
	public EngBase(EngBase objParent,String url,String addSearDesc) {
		searCharset = objParent.searCharset;
		searType = objParent.searType + addSearDesc;
		nowData = objParent.sendData;
		nowMap = objParent.sendMap;
		searUrl = url;
		rootUrl = objParent.rootUrl;
		resultColu = objParent.resultColu;
		tabName = objParent.tabName;
	}
	
	/**
	 * 直接指定字符集、搜索链接和搜索名称
	 * @param code 搜索字符集
	 * @param url 搜索链接
	 * @param type 搜索名称，不重复，用于报错
	 */
	public EngBase(String code, String url, String type) {
		searCharset = code;
		searType = type;
		searUrl = url;
	}

	//搜素启动，可以并行也可以串行
	public void engStart(EngBase thread,boolean paiallel_v){
		// start() runs the child on a new thread. run() runs it on the caller's thread, so serial
		// mode returns only after the child's whole search is done; the child takes no slot of its
		// own.
		if(paiallel_v){
			thread.start();
		}else{
			thread.run();
		}
	}
	//线程，搜素入口
	public void run() {
		limitThreadDo();
	}
	public static int threadNo = 0;
	/**
	 * 限制并发数量的搜索方法，超过上限时等待后重试
	 */
	public void limitThreadDo(){
		String floorDesc = "";
		// The loop runs floor + 1 times, so floor 1 gives the prefix "------".
		for(int i = 0 ; i <= floor ; i++){
			floorDesc += "---";
		}
		boolean finish = false;
		// threadNo is static, so the cap of maxThread is shared by every search in the process.
		// Over the cap, the method sleeps sleepTime ms and tries again until a slot is free. Only a
		// search on its own thread takes a slot: a nested search run in serial mode runs on its
		// parent's thread, inside the parent's slot, and never waits for one.
		boolean ownThread = Thread.currentThread() == this;
		boolean full;
		synchronized (EngBase.class) {
			full = ownThread && threadNo > maxThread;
			if (ownThread && !full) {
				threadNo++;
			}
		}
		if(full){
			System.out.println(floorDesc+ floor  + searType + ":" + searUrl + "  等待" + threadNo + ">" + maxThread);
			
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
		}else{
			System.out.println(floorDesc+ floor  + searType + ":" + searUrl);
			
			try {
				// Order matters: rootUrl and contentA must be set before doSearch, which reads them.
				rootUrl = couRootUrl(searUrl);
				
				contentA = getHttpContent(searUrl);
				
				doSearch();
				
				finish = true;
			} finally {
				// The slot is given back when doSearch returns or throws.
				if (ownThread) {
					synchronized (EngBase.class) {
						threadNo--;
					}
				}
			}
		}
		if(!finish){
			limitThreadDo();
		}
	}
	//搜素内容，如果嵌套也在该方法中实现嵌套行为
	public void doSearch(){}

	/**
	 * 计算域名
	 * @param url
	 * @return
	 */
	public String couRootUrl(String url) {
		String[] ar = searUrl.split("/");
		String searRootUrl=ar[0]+"//"+ar[1]+ar[2];
		return searRootUrl;
	}
	/**
	 * 根据链接获取网页内容
	 */
	public String getHttpContent(String url) {
		HttpGet getMethod = new HttpGet(url);
		HttpResponse response = null;
		HttpEntity entity = null;
		String content = null;
		try {
			// Failures are printed, not thrown. Any error leaves content null, and callers must
			// handle a null page.
			response = httpClient.execute(getMethod);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (entity != null) {
				// Reads the whole body into memory before decoding it with searCharset.
				entity = new BufferedHttpEntity(entity);
				content = EntityUtils.toString(entity, searCharset);
			} else {
				content = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connection so the shared httpClient can be used for the next request.
		getMethod.abort();
		if(content==null){
			System.out.println("url错误:");
			System.out.println(searUrl);
		}
		return content;
	}
	/**
	 * 获取分页链接的列表
	 * @param startPage 分页起始页
	 * @param lastPage 分页最后一页
	 * @param par 控制分页的参数名
	 * @param url 基础链接链接
	 * @return
	 */
	public List<String> pageUrl(int startPage, int lastPage, String par, String url) {
		List<String> re_list = new ArrayList<String>();
		String urlWithPage = "";
		if (url.indexOf("?") == -1) {
			url += "?";
		} else {
			url += "&";
		}
		for (int i = startPage; i <= lastPage; i++) {
			urlWithPage = url + par + "=" + i;
			re_list.add(urlWithPage);
		}
		return re_list;
	}

	/**
	 * 截取<li>中的超链接标签
	 * @param content 原始内容
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @return 截取后的字符串
	 */
	public List<String> liLink(String content, String left, String right) {
		List<String> reData = new ArrayList<String>();
		if (content != null) {
			String printCont = content;
			content = subStringFromLeft(left, right, content);
			if (content != null) {
				// Only the first href in each piece is kept. Pieces without one, and "javascript:"
				// links, are dropped. A null page or missing bounds gives an empty list.
				String[] arrCont1 = content.split("</li>");
				for (String arrCont1One : arrCont1) {
					arrCont1One = subStringFromLeft("href=\"", "\"", arrCont1One);
					if (arrCont1One != null && arrCont1One.indexOf("javascript:") == -1) {
						reData.add(arrCont1One);
					}
				}
			} else {
				System.out.println("////////////begin" + searType + "liLink抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}

	/**
	 * 截取<td>中的超链接标签
	 * @param content 原始内容
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @return 截取后的字符串
	 */
	public List<String> tdLink(String content, String left, String right) {
		List<String> reData = new ArrayList<String>();
		if (content != null) {
			String printCont = content;
			content = subStringFromLeft(left, right, content);
			if (content != null) {
				String[] arrCont1 = content.split("</td>");
				for (String arrCont1One : arrCont1) {
					arrCont1One = subStringFromLeft("href=\"", "\"", arrCont1One);
					if (arrCont1One != null && arrCont1One.indexOf("javascript:") == -1) {
						reData.add(arrCont1One);
					}
				}
			} else {
				System.out.println("////////////begin" + searType + "tdLink抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}

	/**
	 * 截取<table>table标签内容，形成每个tr一个map的数据，tr中的td按照column取（同时也取了td里面的超链接）
	 * @param content 原始内容
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @param column 要存放到map中的列名字母
	 * @return 截取后的字符串
	 */
	public List<Map> tableLinkAndData(String content, String left, String right, String[] column) {
		List<Map> reData = new ArrayList<Map>();
		if (content != null) {
			String printCont = content;
			content = subStringFromLeft(left, right, content);
			if (content != null) {
				String[] arrCont1 = content.split("</tr>");
				for (String arrCont1One : arrCont1) {
					// nullAble is false here, so a piece with no "<tr", such as the text after the
					// last "</tr>", still yields a map. Cells beyond column.length are ignored.
					arrCont1One = removeSubString("<tr", ">", arrCont1One, false);
					if (arrCont1One != null) {
						String[] arrCont2 = arrCont1One.split("</td>");
						int colIdx = 0;
						Map oneMap = new HashMap();
						for (String arrCont2One : arrCont2) {
							arrCont2One = removeSubString("<td", ">", arrCont2One, false);
							if (arrCont2One != null) {
								if (colIdx > column.length - 1) {
									break;
								}
								String link = subStringFromLeft("href=\"", "\"", arrCont2One);
								if (link != null) {
									// The cell's first link is stored under the column name plus
									// ":link", next to its text.
									oneMap.put(column[colIdx] + ":link", link);
								}
								arrCont2One = removeCommon(arrCont2One);
								oneMap.put(column[colIdx], arrCont2One);
								colIdx++;
							}
						}
						reData.add(oneMap);
					}
				}
			} else {
				System.out.println("////////////begin" + searType + "tableLinkAndData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}

	/**
	 * 截取<table>table标签内容，形成每个tr一个map的数据，tr中的td按照column取
	 * @param content 原始内容
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @param column 要存放到map中的列名字母
	 * @param reMoveHtml 是否去除html标签
	 * @return 截取后的字符串
	 */
	public List<Map> tableData(String content, String left, String right, String[] column, boolean reMoveHtml) {
		List<Map> reData = new ArrayList<Map>();
		if (content != null) {
			String printCont = content;
			content = subStringFromLeft(left, right, content);
			if (content != null) {
				String[] arrCont1 = content.split("</tr>");
				for (String arrCont1One : arrCont1) {
					// Unlike tableLinkAndData, nullAble is true here, so pieces without "<tr" or
					// "<td" are dropped and produce no map.
					arrCont1One = removeSubString("<tr", ">", arrCont1One, true);
					if (arrCont1One != null) {
						String[] arrCont2 = arrCont1One.split("</td>");
						int colIdx = 0;
						Map oneMap = new HashMap();
						for (String arrCont2One : arrCont2) {
							arrCont2One = removeSubString("<td", ">", arrCont2One, true);
							if (arrCont2One != null) {
								if (colIdx > column.length - 1) {
									break;
								}
								if (reMoveHtml) {
									arrCont2One = removeCommon(arrCont2One);
								}
								oneMap.put(column[colIdx], arrCont2One);
								colIdx++;
							}
						}
						reData.add(oneMap);
					}
				}
			} else {
				System.out.println("////////////begin" + searType + "tableData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		return reData;
	}

	/**
	 * 截取<table>table标签内容，按“行,列”位置取字段名，形成一个map的数据（同时也取了td里面的超链接），td中的<th>部分会被去除
	 * @param content 原始内容
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @param positionMap 位置——字段名Map
	 * @param oneMap 存放结果的Map
	 * @return 截取后的字符串
	 */
	public Map tableFormLinkAndData(String content, String left, String right, Map positionMap, Map oneMap) {
		if (content != null) {
			String printCont = content;
			content = subStringFromLeft(left, right, content);
			if (content != null) {
				String[] arrCont1 = content.split("</tr>");
				// rowNum counts only pieces that contain "<tr", and j counts only cells that
				// contain "<td". Both start at 0, so positionMap keys look like "0,1" for row 0,
				// cell 1.
				int rowNum = 0;
				for (String arrCont1One : arrCont1) {
					arrCont1One = removeSubString("<tr", ">", arrCont1One, true);
					if (arrCont1One != null) {
						String[] arrCont2 = arrCont1One.split("</td>");
						int j = 0;
						for (String arrCont2One : arrCont2) {
							arrCont2One = removeSubString("<td", ">", arrCont2One, true);
							if (arrCont2One != null) {
								// Removes the first span from "<th" through the next "th>", which
								// covers one "<th>…</th>" in the cell.
								arrCont2One = removeSubString("<th", "th>", arrCont2One, false);

								String positionName = (String) positionMap.get(rowNum + "," + j);

								//该位置没有对应字段名时跳过
								if (positionName == null) {
									j++;
									continue;
								}

								String link = subStringFromLeft("href=\"", "\"", arrCont2One);
								if (link != null) {
									oneMap.put(positionName + ":link", link);
								}
								arrCont2One = removeCommon(arrCont2One);
								oneMap.put(positionName, arrCont2One);
								j++;
							}
						}
						rowNum++;
					}
				}
			} else {
				System.out.println("////////////begin" + searType + "tableFormLinkAndData抓不到匹配数据:");
				System.out.println(left);
				System.out.println(right);
				System.out.println(searUrl);
				System.out.println(printCont);
				System.out.println("////////////end");
			}
		}
		// Results are merged into the caller's oneMap, and that same map is returned.
		return oneMap;
	}

	/**
	 * 根据标签名取出所有相关内容，无超链接
	 * @param tag 标签名
	 * @param cont 文本内容
	 * @return
	 */
	public List<String> tagList(String tag, String cont) {
		List<String> re = new ArrayList<String>();
		// cont must not be null. Pieces without the opening tag are dropped.
		String[] tagStrs = cont.split("</" + tag + ">");
		for (String tagStr : tagStrs) {
			tagStr = removeSubString("<" + tag, ">", tagStr, true);
			if (tagStr != null) {
				re.add(removeCommon(tagStr));
			}
		}
		return re;
	}

	/**
	 * 去除内容中的字符串
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @param sourceStr 原始内容
	 * @param nullAble 是否允许当没找到指定内容时返回空字符。
	 * @return 不包含指定字符串的内容
	 */
	public String removeSubString(String left, String right, String sourceStr, boolean nullAble) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			if (nullAble) {
				return null;
			} else {
				return sourceStr;
			}
		}
		// The right bound is searched only after the left one. Only the first match is removed,
		// bounds included: ("<td", ">", "<td class=a>5") gives "5".
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			if (nullAble) {
				return null;
			} else {
				return sourceStr;
			}
		}
		String subString = sourceStr.substring(0, indexOfLeft) + sourceStr.substring(indexOfRight + right.length(), sourceStr.length());
		return subString;
	}

	/**
	 * 截取内容中从左到右的字符串
	 * @param left 截取字符串的左边界
	 * @param right 截取字符串的右边界
	 * @param sourceStr 原始内容
	 * @return 截取后的字符串
	 */
	public String subStringFromLeft(String left, String right, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfLeft = sourceStr.indexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right, indexOfLeft + left.length());
		if (indexOfRight < 0) {
			return null;
		}
		// ("href=\"", "\"", "<a href=\"/x\">") gives "/x". If either bound is missing, the result
		// is null.
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 截取内容中从右到左的字符串
	 * @param right 截取字符串的右边界
	 * @param left 截取字符串的左边界
	 * @param sourceStr 原始内容
	 * @return 截取后的字符串
	 */
	public String subStringFromRight(String right, String left, String sourceStr) {
		if (sourceStr == null) {
			return null;
		}
		int indexOfRight = sourceStr.indexOf(right);
		if (indexOfRight < 0) {
			return null;
		}
		String cutStr = sourceStr.substring(0, indexOfRight);

		// Uses the first occurrence of right, then the last left before it: ("</b>", "<b>",
		// "<b>1</b><b>2</b>") gives "1".
		int indexOfLeft = cutStr.lastIndexOf(left);
		if (indexOfLeft < 0) {
			return null;
		}
		String subString = sourceStr.substring(indexOfLeft + left.length(), indexOfRight);
		return subString;
	}

	/**
	 * 去除内容中的空格、换行符、制表符
	 * @param str 原始内容
	 * @return 不包含空格、换行符、制表符内容
	 */
	public String replaceBlank(String str) {
		// \s* also matches empty text, so every whitespace run is removed, including inner spaces.
		String after = str.replaceAll("\n|\r|\t|\\s*", "");
		return after;
	}

	/**
	 * 将内容中的双引号替换为中文引号
	 * @param str 原始内容
	 * @return 不包含双引号的内容
	 */
	public String replaceQ(String str) {
		str = str.replace("\"", "“");
		return str;
	}

	/**
	 * 去除内容中的所有html符号、和所有非法合法，比如 “>“，“<”
	 * @param str 原始内容
	 * @return 不包含html符号的内容
	 */
	public String removeHtmlString(String str) {
		// Named entities of 1 to 10 letters and whole tags are removed first. The next step strips
		// every remaining "(", ")", "/", ">" and "<", even in plain text: "1/2 (a)" becomes "12
		// a".
		str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
		str = str.replaceAll("[(/>)<]", "");
		return str.trim();
	}

	/**
	 * 去除内容中的所有html，同时trim
	 * @param str 原始内容
	 * @return
	 */
	public String removeCommon(String str) {
		str = removeHtmlString(str);
		str = str.trim();
		return str;
	}

	/**
	 * 去除内容中的所有html和空格换行问题，同时处理双引号
	 * @param str 原始内容
	 * @return
	 */
	public String removeTagString(String str) {
		str = removeHtmlString(str);
		str = replaceQ(str);
		str = replaceBlank(str);
		return str.trim();
	}

	/**
	 * 将搜索内容插入数据库
	 * @param colus 表字段名称集
	 * @param datas 需要插入的数据
	 * @param tableName 插入入的数据库表名
	 */
	public void insetData(String[] colus, Map datas,String tableName) {
		DaoBase.insetData(colus, datas,tableName);
	}

	/**
	 * 删除table表中的所有数据
	 * @param tableName 表名
	 */
	public void delAllData(String tableName) {
		DaoBase.delAllData(tableName);
	}
	
	public static void writeSearExcel(String tabName,String[] colulist,List<List<String>> bookContent){

		HSSFWorkbook wb = new HSSFWorkbook();

		HSSFCell cell = null;
		HSSFRichTextString richTextString = new HSSFRichTextString("");

		HSSFSheet sheet = wb.createSheet(tabName);

		// 设置字体
		HSSFFont fontTitle = wb.createFont();
		fontTitle.setColor(HSSFFont.COLOR_NORMAL);// 字体颜色
		fontTitle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);// 加粗
		fontTitle.setFontHeightInPoints((short) 14);// 字体大小

		HSSFFont font1 = wb.createFont();
		font1.setColor(HSSFFont.COLOR_NORMAL);// 字体颜色
		font1.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);// 加粗
		font1.setFontHeightInPoints((short) 10);// 字体大小

		HSSFFont font2 = wb.createFont();
		font2.setColor(HSSFFont.COLOR_NORMAL);// 字体颜色
		font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		font2.setFontHeightInPoints((short) 10);// 字体大小

		// 设置样式
		HSSFCellStyle cellStyle = wb.createCellStyle();

		// Row 0 holds the headers and data starts at row 1. Data cells take the style, and so the
		// alignment, of the header cell at the same index.
		HSSFRow row = sheet.createRow((short) 0);
		row.setHeightInPoints(20); // 设置行高

		short colIndex = 0;
		for (String columnName : colulist) {
			cellStyle.setFont(fontTitle);
			cell = row.createCell(colIndex);
			HSSFCellStyle cellStyle_ali = wb.createCellStyle(); // 设置样式
			// Headers "金额" and "数量" are right-aligned, and their data columns follow.
			if(columnName.equals("金额")||columnName.equals("数量")){
				cellStyle_ali.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			}
			cell.setCellStyle(cellStyle_ali);
			richTextString = new HSSFRichTextString(columnName);
			cell.setCellValue(richTextString);
			// POI takes the width in 1/256ths of a character: 20 characters.
			sheet.setColumnWidth(colIndex, (short) (20 * 256));
			colIndex++;
		}

		if (bookContent != null) {
			int rowCount = 1;
			for (List<String> infos : bookContent) {
				short j = 0;
				row = sheet.createRow(rowCount++);
				cellStyle.setFont(font2);
				colIndex = 0;
				for (String info : infos) {
					cell = row.createCell(j++);
					cell.setCellValue(new HSSFRichTextString(info));
					// 跟随标题样式来
					cell.setCellStyle(sheet.getRow(0).getCell(colIndex).getCellStyle());
					colIndex++;
				}
			}
		}

		FileOutputStream out = null;
		try {
			// Writes tabName.xls in the working directory and replaces any file of that name.
			out = new FileOutputStream(System.getProperty("user.dir")+"/"+tabName+".xls");
			wb.write(out);
		} catch (IOException e) {
			System.out.println(e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					System.out.println(e.toString());
				}
			}
		}
	}
}
