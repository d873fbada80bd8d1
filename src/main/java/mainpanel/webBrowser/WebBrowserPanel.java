/*
 * Embeds a native web browser in a Swing panel and serves as the Java side of the pages it shows.
 * A page sends a text command; the listener matches it by prefix, calls Dao, the export helpers or
 * the three search engines, and replies by running JavaScript callbacks such as OnGetDataSuccess.
 * Shared state lives mostly in static fields: the current search category, the selected task's
 * table name, and the paging window beginCount/endCount that getCompanyOrOtherList reads. Many
 * commands are refused while any SearchEngine class reports isRunning; startSearch sets those
 * flags and starts an engine thread, and stopSearch clears them.
 */
package mainpanel.webBrowser;

import eldaNo.WebUrlCode_Company;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;

import dao.BaseExportExcel;
import dao.CompanyModel;
import dao.Dao;
import dao.ProductModel;
import dao.TaskModel;
import dao.ZhaoPinModel;

import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;
import priretra.SearchEngine_ZhaoPin;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import login.Login;

import mainpanel.frame.MainFrame;
import mainpanel.frame.MenuBar;
import mainpanel.frame.SearchDialogCompanyFrame;
import mainpanel.frame.SearchDialogProductFrame;
import mainpanel.frame.SearchDialogZhaoPinFrame;
import mainpanel.frame.SetDefaultCompanyRepeat;
import mainpanel.util.PropertiesReader;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Panel whose browser and most state are static, so static helpers such as getTaskDetail can reach
 * them without an instance; building a second panel replaces the browser those helpers script.
 */
public class WebBrowserPanel extends JPanel{
	private static final long serialVersionUID = 1L;   
	/**
	 * Assigned in the constructor, so a panel must exist before getTaskDetail or any other method
	 * that calls executeJavascript is used.
	 */
	public static	JWebBrowser webBrowser;//初始化内置浏览器对象
	/**
	 * Holds the most recent command text; each event overwrites it before dispatch.
	 */
	public String command = "";//创建JWebBrowser回传参数对象
	public MainFrame mainFrame;//创建MainFrame对象
	/**
	 * Raw list of TaskModel filled by GETTASK and GETSEARCHRESULT; TURNPAGE, derivedExcel,
	 * selectProConditions and StopNewLoad index into it with a page-supplied position, so one of
	 * the loading commands must run first.
	 */
	public static List taskList;//查询任务列表任务
	/**
	 * Result of splitting the DONEWSEARCH payload on '#': element 0 is the search text and element
	 * 1 is the category.
	 */
	public static String[] searchStr;//搜索文本
	/**
	 * Category of the latest new search; STOPSEARCH clears it, and so does GETTASK when it finds
	 * no tasks.
	 */
	public static String viewTaskList = "";//点击搜索任务的分类
	/**
	 * Keeps the last non-empty viewTaskList; handlers copy viewTaskList into it only when that is
	 * non-empty, so a category survives after viewTaskList is cleared.
	 */
	public static String viewTaskList2 = "";//搜索任务的分类(company, product, zhaopin)
	/**
	 * Table name returned by the most recent Dao.insertTaskInfo call.
	 */
	public static String temTableName = "";//搜索结果表名
	/**
	 * Page of rows last loaded by getTaskDetail; removeRepeatTaskDetail filters this same list in
	 * place.
	 */
	public static List companyList;//当前显示的采集数据集合
	public static List productList;//产品采集数据集合
	public static List zhaoPinList;//招聘网采集数据集合
	/**
	 * Data table of the selected task; the row delete, collect and uncollect statements build
	 * their SQL from it, and removeRepeat refuses to run while it is empty.
	 */
	public static String taskTableName = "";//显示公司或其它数据所在的表
	public static String productType = "";//检索类型
	public static String taskTaskName = "";//点击搜索结果的时候的任务名称
	/**
	 * finishedNum of the selected task as text; getTaskDetail compares it with the fresh row count
	 * to decide whether to store a new count.
	 */
	public static String finishNum = "";//刷新的时候判断之前的完成任务数
	/**
	 * Progress as text ending in '%', e.g. "25%".
	 */
	public static String totalNum = "";//显示搜索任务完成的百分比
	public static int taskTaskIndex = 0;//记录点击的哪一条任务
	public static String searchTypes = "";//点击搜索任务的分类
	public static String strTask = "";//前台记录状态的临时变量
	/**
	 * Product filter; empty means no filter. selectConditions maps the 全部 option to empty.
	 */
	public String proColl="";//搜索产品筛选项
	/**
	 * Company filter for the companyInfo_Crm list; empty means no filter.
	 */
	public String ComCrmColl="";//本地公司筛选项
	/**
	 * Start of the paging window passed to every Dao list query here; several commands reset it to
	 * 0.
	 */
	public static int beginCount=0;//分页起始位置
	/**
	 * End of the paging window; derivedExcel raises it to Dao.totalCount so the next query covers
	 * every row before exporting.
	 */
	public static int endCount=10;//分页结束位置
	/**
	 * Prefixed directly onto export file names, so it must end with a separator.
	 */
	public String localPath="D:/";//代表导出到哪个盘下的文件
	/**
	 * Set by startSearch whether or not an engine was started.
	 */
	public static boolean allRuning = false;
    /**
     * Result holder for getCompanyOrOtherList; when searchType matches none of the three
     * categories it keeps its previous value and that earlier list is returned again.
     */
    static List list;
	public Logger logger = Logger.getLogger(WebBrowserPanel.class);
	

	/**
	 * Builds the browser, wires the command listener and adds the browser to the centre of the
	 * panel; the frame is kept for the dialogs opened by removeRepeat and setSearchWz.
	 */
	public WebBrowserPanel(final MainFrame frame){
		mainFrame = frame;
		this.setLayout(new BorderLayout());
		this.setVisible(true);
		
		webBrowser = new JWebBrowser();//初始化内置浏览器

		setBorder(BorderFactory.createEmptyBorder());//设置无边框
		// Hides every bar at once; the next three calls hide the status, menu and location bars
		// one by one as well.
		webBrowser.setBarsVisible(false);//设置纯内容浏览
		webBrowser.setStatusBarVisible(false);
		webBrowser.setMenuBarVisible(false);
		webBrowser.setLocationBarVisible(false);
		
		/*页面回传参数监听事件,主要用来调用java指令，实现不是页面的功能*/
		webBrowser.addWebBrowserListener(new WebBrowserAdapter(){
			@Override
			public void commandReceived(WebBrowserCommandEvent e) {
				// Every handler below is a separate if on the same command, not an else-if chain,
				// so a return inside one handler skips all later checks for that event.
				command = e.getCommand();//接收JWebBrowser发送来的参数
				if(command != null){
					//查询搜索任务
					if(command.startsWith("DONEWSEARCH")){
						// Drops the 11-character DONEWSEARCH prefix; e.g.
						// "DONEWSEARCHpumps#company" gives searchStr ["pumps", "company"]. The
						// payload must contain a '#', or searchStr[1] throws
						// ArrayIndexOutOfBoundsException.
						String searchContent = command.substring(11);//查询搜索内容
						searchStr = searchContent.split("#");
						MainFrame.searchText = searchStr[0];
						viewTaskList = searchStr[1];
						// For the visitor account name, a category that already holds three or
						// more tasks gets no new one; the main frame's page is told through
						// clickCompanyQQ instead.
						if(Login.yhzh!=null&&Login.yhzh.equals("游客")){ 
							List queryList = Dao.queryTask(viewTaskList);
							if(queryList.size() >= 3){
								MainFrame.jwb.executeJavascript("clickCompanyQQ('3个任务')");
								return ; 
							} 
						}
						// Only one search may run across all three engines, so a new task is
						// refused while any engine flag is set.
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('停止正在搜索的任务后才能搜索其他任务')");
							return;
						}
						
						//判断公司搜索任务是否合法
						if(viewTaskList.equals("company")){
							// A company task is created only when the company engine is enabled in
							// the properties; insertTaskInfo returns the new table name, which is
							// then created as a temporary table before the results page is opened.
							if(PropertiesReader.getProperty("product_CompanySelect").equals("true")){
								temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"");
								Dao.createTempTable(temTableName);//创建临时性数据表
								webBrowser.navigate(MainFrame.mainURL + "searchResult_Company.htm" + "?userid=" + Login.yhzh);//打开查询数据Web页面
								MainFrame.menuBar.setMenuHighLight("companySearch");
							}
							else{
								webBrowser.executeJavascript("alert('没有选择搜索引擎，请选择')");
								return;						
							}
						}
						
						//判断产品搜索任务是否合法
						if(viewTaskList.equals("product")){
							// A product task needs at least one of the eleven category switches;
							// otherwise the alert below runs and no task row is written.
							if(PropertiesReader.getProperty("product_JiXieSelect").equals("true") || PropertiesReader.getProperty("product_WuJinSelect").equals("true")
									||PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true") || PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")
									||PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true") || PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")
									||PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true") || PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")
									||PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true") || PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")
									||PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")){
								// Each enabled category inserts its own task row; temTableName is
								// overwritten every time, so only the table of the last enabled
								// category in this order is created below and becomes the current
								// task table.
								if(PropertiesReader.getProperty("product_JiXieSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"机械设备");
								}
								if(PropertiesReader.getProperty("product_WuJinSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"五金工具");
								}
								if(PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"建筑装潢");
								}
								if(PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"塑料塑胶");
								}
								if(PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"服装纺织");
								}
								if(PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"电子电器");
								}
								if(PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"食品餐饮");
								}
								if(PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"生活家居");
								}
								if(PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"农林畜牧");
								}
								if(PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"生物医疗");
								}
								if(PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")){
									temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"化学化工");
								}
								Dao.createTempTable_Product(temTableName);//创建临时性数据表
								webBrowser.navigate(MainFrame.mainURL + "searchResult_Product.htm" + "?userid=" + Login.yhzh);//打开查询数据Web页面
								MainFrame.menuBar.setMenuHighLight("productSearch");
						}
							else{
								webBrowser.executeJavascript("alert('没有选择搜索引擎，请选择')");
								return;
							}
						}
						
						//判断招聘网任务是否合法
						if(viewTaskList.equals("zhaopin")){
							// Recruitment tasks follow the company pattern but create their table
							// with createTempTable_ZhaoPin.
							if(PropertiesReader.getProperty("product_ZhaoPinSelect").equals("true")){
								temTableName = Dao.insertTaskInfo(searchStr[0], viewTaskList,"");
								Dao.createTempTable_ZhaoPin(temTableName);//创建临时性数据表
								webBrowser.navigate(MainFrame.mainURL + "searchResult_ZhaoPin.htm" + "?userid=" + Login.yhzh);//打开查询数据Web页面
								MainFrame.menuBar.setMenuHighLight("recruitmentSearch");
							}
							else{
								webBrowser.executeJavascript("alert('没有选择搜索引擎，请选择')");
								return;						
							}
						}
						// Reached after any of the three category branches; for any other category
						// text no task is created and the previous temTableName is reused here.
						MainFrame.taskTableName = temTableName;//设置任务表名
						taskTableName = temTableName;
					}
					
					//停止当前任务
					if(command.startsWith("STOPSEARCH")){
						viewTaskList = "";
						// Keeps the text after the 10-character STOPSEARCH prefix.
						strTask = command.substring(10);
						// When nothing is running the page's pending message is closed and an
						// alert shown, but stopSearch still runs below, which only clears flags
						// that are already false.
						if(!SearchEngine_Company.isRunning && !SearchEngine_ZhaoPin.isRunning && !SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("canclemsg();");
							webBrowser.executeJavascript("alert('没有开始搜索任务，无法进行此操作')");
						}
						stopSearch();
					}
					
					//开始任务
					if(command.startsWith("STARTSEARCH")){
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("canclemsg()");
							webBrowser.executeJavascript("alert('任务已经开始')");
						}else{
							// If no category was ever set, viewTaskList2 stays empty; startSearch
							// then starts no engine but still sets allRuning.
							if(!viewTaskList.equals("")){
								viewTaskList2 = viewTaskList;
							}
							startSearch(viewTaskList2);
						}
					}
					
					//删除任务
					if(command.startsWith("DELETETASK")){
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('请先停止任务，之后才能进行删除操作')");
						}else{
							deleteTask();
						}
					} 
					
					//修改客户状态
					if(command.startsWith("CHANGESTATUS")){
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('请先停止任务，之后才能进行修改状态操作')");
						}else{
							// Expects "CHANGESTATUS;name;status"; the category decides which
							// tables changeStatus updates.
							String[] statusStr = command.split(";");
							if(!viewTaskList.equals("")){
								viewTaskList2 = viewTaskList;
							}
							changeStatus(statusStr[1], statusStr[2],viewTaskList2);
						}
					}
					//更换搜索的任务
					if(command.startsWith("GETTASK")){
						if(!viewTaskList.equals("")){
							viewTaskList2 = viewTaskList;
						}
						// Product tasks are listed through queryTaskByProduct; every other
						// category uses queryTask.
						if(viewTaskList2.equals("product")){
							taskList = Dao.queryTaskByProduct(viewTaskList2);
						}else{
							taskList = Dao.queryTask(viewTaskList2);
						}
						for(int i=0; i<taskList.size(); i++){
							TaskModel task = (TaskModel) taskList.get(i);
							
							// currentLocate is read as "engineIndex-..." and only the part before
							// the first '-' counts; a null value counts as engine 0.
							String engindex="0";
							if(task.getCurrentLocate()!=null){
								engindex = task.getCurrentLocate().split("-")[0];
							}
							
							// Progress is integer percentage of the length of
							// WebUrlCode_Company.engs; e.g. engine 3 of 12 gives 300/12 = "25%",
							// and 1 of 3 gives "33%" because the division truncates.
							task.setTotalNum(Integer.parseInt(engindex) * 100 / WebUrlCode_Company.engs.length + "%");
						}
						// With no tasks the page returns to the search screen and the category is
						// cleared, so later commands fall back to viewTaskList2.
						if(taskList.size() == 0){
							viewTaskList = "";
							webBrowser.navigate(MainFrame.mainURL2+ "search.htm");//打开查询数据Web页面
							MainFrame.menuBar.setMenuHighLight("search");
							MenuBar.rementIco="search";
							webBrowser.executeJavascript("alert('没有搜索任务，请开始一个新的搜索');");
							return;
						}
						JSONArray jsonArray = JSONArray.fromObject(taskList);//将数组转化成JSON
						// The list is sent as {"d":[...]} inside a single-quoted JavaScript
						// literal, which is why the JSON is escaped first.
						webBrowser.executeJavascript("OnGetTaskSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}')");
						TaskModel tm = (TaskModel) taskList.get(0);
						productType = tm.getProductType();
						// When the first task has no finished count yet, it is selected, its first
						// page loaded and its search started; getTaskDetail must run before
						// startSearch because it refuses while an engine is running.
						if(tm.getFinishedNum() == null){
							taskTableName = tm.getTableName();
							finishNum = tm.getFinishedNum();
							taskTaskName = tm.getTaskName();
							taskTaskIndex = 0;
							searchTypes = tm.getSearchType();
							getTaskDetail(tm.getTableName(), tm.getFinishedNum(), tm.getTaskName(),0,tm.getSearchType());
							startSearch(viewTaskList2);
						}
						proColl = "";//初始化产品筛选项
						ComCrmColl = "";//初始化筛选项
					}
					
					//查询公司或其它的搜索结果
					if(command.startsWith("GETSEARCHRESULT")){
						// Drops the 15-character GETSEARCHRESULT prefix; the rest must be a valid
						// position in the freshly queried task list.
						int taskIndex = Integer.parseInt(command.substring(15));
						if(!viewTaskList.equals("")){
							viewTaskList2 = viewTaskList;
						}
						taskList = Dao.queryTask(viewTaskList2);
						TaskModel tm = (TaskModel) taskList.get(taskIndex);
						productType = tm.getProductType();
						taskTableName = tm.getTableName();
						finishNum = tm.getFinishedNum();
						taskTaskName = tm.getTaskName();
						totalNum = tm.getTotalNum();
						taskTaskIndex = taskIndex;
						searchTypes = tm.getSearchType();
						// Viewing another task always starts at the first ten rows.
						beginCount = 0;//每次点击查看结果，分别时起始位置清零
				    	endCount = 10;//每次点击查看结果，分别时终止位置清零
						// The product type is appended in parentheses; getTaskDetail strips it
						// again before storing the search text.
						getTaskDetail(tm.getTableName(), tm.getFinishedNum(), tm.getTaskName()+"("+tm.getProductType()+")",taskIndex,tm.getSearchType());
						proColl = "";//初始化产品筛选项
						ComCrmColl = "";//初始化筛选项
					}
					//分页显示
					if(command.startsWith("TURNPAGE")){
						// Expects "TURNPAGE;taskIndex;begin;end" and indexes the taskList loaded
						// by an earlier command.
						String[] statusStr = command.split(";");
						beginCount = Integer.parseInt(statusStr[2]);
						endCount = Integer.parseInt(statusStr[3]);
						System.out.println(beginCount+"++++++++"+endCount);
						int taskIndex = Integer.parseInt(statusStr[1]);
						TaskModel tm = (TaskModel) taskList.get(taskIndex);
						getTaskDetail(tm.getTableName(), tm.getFinishedNum(), tm.getTaskName(),taskIndex,tm.getSearchType());
					}					
					//导出Excel表格
					if(command.startsWith("derivedExcel")){
						try{
							// Drops the 12-character derivedExcel prefix to get the task position.
							int taskIndex = Integer.parseInt(command.substring(12));
							TaskModel tm = (TaskModel) taskList.get(taskIndex);
							if(!viewTaskList.equals("")){
								viewTaskList2 = viewTaskList;
							}		
							// Export is allowed only while the matching engine is stopped; any
							// other combination, including an empty category, falls through to the
							// alert.
							if(viewTaskList2.equals("company") && !SearchEngine_Company.isRunning){
								// The paging window is widened to the last row count so the list
								// loaded next is not cut to one page.
								endCount=Dao.totalCount;//导出全部数据								
								getCompanyOrOtherList(viewTaskList2, tm.getTableName(), taskIndex, "", "");
								String fileCompanyPath = "公司搜索(" + tm.getTaskName() + ")" + tm.getTableName() + ".xls";
								BaseExportExcel.exportCompany(tm.getTableName(), localPath + fileCompanyPath,localPath+fileCompanyPath,fileCompanyPath);
							}else if(viewTaskList2.equals("zhaopin") && !SearchEngine_ZhaoPin.isRunning){
								endCount=Dao.totalCount;//导出全部数据								
								getCompanyOrOtherList(viewTaskList2, tm.getTableName(), taskIndex, "", "");
								String fileZhaoPinPath = "招聘搜索(" + tm.getTaskName() + ")" + tm.getTableName() + ".xls";
								BaseExportExcel.exportZhaoPin(tm.getTableName(), localPath + fileZhaoPinPath,localPath+fileZhaoPinPath,fileZhaoPinPath);
							}else if(viewTaskList2.equals("product") && !SearchEngine_Product.isRunning){								
								// The product branch keeps the current paging window and passes
								// the current product filter to the exporter.
								getCompanyOrOtherList(viewTaskList2, tm.getTableName(), taskIndex, "", "");
								String fileProductPath = "产品搜索(" + tm.getTaskName() + ")" + tm.getTableName() + ".xls";
								BaseExportExcel.exportProduct(tm.getTableName(), localPath + fileProductPath,localPath+fileProductPath,fileProductPath,proColl);
							}else{
								webBrowser.executeJavascript("alert('请先停止任务，之后才能进行导出数据')");
								webBrowser.executeJavascript("canclemsg()");
							}
						}catch(Exception e1){
							e1.printStackTrace();		
							JOptionPane.showMessageDialog(null, "请检查您是否已经打开该文件，如果是，请关闭重新导出！","导出失败",JOptionPane.ERROR_MESSAGE);
						
						}
					}
					//整理重复公司事件
					if(command.startsWith("removeRepeat")){
						// Needs a task selected first, because the repeat dialog works on the
						// current task's data.
						if(taskTableName.equals("")){
							webBrowser.executeJavascript("alert('请先选择需要整理的任务')");
							return;
						}
						new SetDefaultCompanyRepeat(frame);
					}	
						
					//自定义搜索文本
					if(command.startsWith("setSearchWz")){
						// Drops the 11-character setSearchWz prefix; the remainder picks which
						// text dialog opens, and any other value opens none.
						String searchType = command.substring(11);
						if(searchType.equals("company")){
							new SearchDialogCompanyFrame(frame);
						}
						if(searchType.equals("zhaopin")){
							new SearchDialogZhaoPinFrame(frame);
						}
						if(searchType.equals("product")){
							new SearchDialogProductFrame(frame);
						}
					}
					
					//获取分类后的重点客户
					if(command.startsWith("getCompanyByCustomerType")){
						// Drops the 24-character getCompanyByCustomerType prefix; the remainder is
						// the customer type filter.
						String customerType = command.substring(24);
						getImportantCustomer(customerType);
					}		
					
					//增加备忘录
					if(command.startsWith("addMemorandum")){
						// Fields 1 and 2 go both to the insert and to getMemorandum, so they also
						// select the list that is reloaded and shown.
						String[] statusStr = command.split(";");
						Dao.insertMemorandum(statusStr[1],statusStr[2],statusStr[3]);
						List list    = Dao.getMemorandum(statusStr[1], statusStr[2]);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetMemorandumDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}')");
						webBrowser.executeJavascript("Pager_Me.doLoad(0);");
	
					}
			//获取备忘录信息
					if(command.startsWith("GETMemorandum")){
						String[] statusStr = command.split(";");
						List list    = Dao.getMemorandum(statusStr[1], statusStr[2]);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetMemorandumDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}')");
						webBrowser.executeJavascript("try{Pager_Me.doLoad(0);}catch(e){}");
						// With no entries the Ext field memorandum_Value is cleared, so stale text
						// from another record does not remain.
						if(list.size()<1){
							webBrowser.executeJavascript("Ext.getCmp('memorandum_Value').setValue('')");
						}
					}
					
					//更新备忘录
					if(command.startsWith("updateMemorandum")){
						String[] statusStr = command.split(";");
						// Expects "updateMemorandum;id;text;key1;key2"; the id is parsed as an
						// integer before any SQL runs, and quotes in the text are doubled.
						Dao.update("update memorandum set memorandum='"+statusStr[2].replace("'", "''")+"' where ID="+Integer.parseInt(statusStr[1]));
						List list    = Dao.getMemorandum(statusStr[3], statusStr[4]);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetMemorandumDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}')");
						webBrowser.executeJavascript("try{Pager_Me.doLoad(0);}catch(e){}");
						
					}
					
					//删除备忘录
					if(command.startsWith("deleteMemorandum")){
						// Drops the 16-character deleteMemorandum prefix; a non-numeric id throws
						// NumberFormatException and nothing is deleted.
						String id = command.substring(16);
						Dao.delete("delete from memorandum where ID="+Integer.parseInt(id));
					}
					// Deletes by ID from the currently selected task table, so the page must send
					// IDs of that table.
					if(command.startsWith("deleteCompanyData")){
						String[] statusStr = command.split(";");
						Dao.delete("delete from "+taskTableName+" where ID="+Integer.parseInt(statusStr[1]));
					}
					// Runs the same statement as deleteCompanyData; both act on taskTableName.
					if(command.startsWith("deleteProductData")){
						String[] statusStr = command.split(";");
						Dao.delete("delete from "+taskTableName+" where ID="+Integer.parseInt(statusStr[1]));
					}
					//修改客户分类
					if(command.startsWith("CHANGECustomerType")){						
						// Same guard and category fallback as CHANGESTATUS, but changes the
						// customer type instead of the status.
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('请先停止任务，之后才能进行修改状态操作')");
						}else{
							String[] statusStr = command.split(";");
							if(!viewTaskList.equals("")){
								viewTaskList2 = viewTaskList;
							}
							changeCustomerType(statusStr[1], statusStr[2],viewTaskList2);
						}
						
					}
					
					//按产品筛选项查询
					if(command.startsWith("selectProConditions")){
						// Expects "selectProConditions;filter;taskIndex"; the filter is kept in
						// proColl so a later product export uses it too.
						String[] statusStr = command.split(";");
						int taskIndex = Integer.parseInt(statusStr[2]);
						TaskModel tm = (TaskModel) taskList.get(taskIndex);
						proColl = statusStr[1];//选择的筛选属性
						if(!viewTaskList.equals("")){
							viewTaskList2 = viewTaskList;
						}
						// The task's search type chooses the branch, and the filter reaches Dao
						// only through the product branch.
						List list = getCompanyOrOtherList(tm.getSearchType(),taskTableName,taskIndex,tm.getSearchType(),statusStr[1]);//查询语句
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						// Reports page position 0 and the total count, then asks the pager to
						// reload from the start.
						webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',0,"+ Dao.totalCount+")");
						webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
					}
					
					//点击客户管理
					if(command.startsWith("GETCustomer")){
						// Opening customer management clears both filters and shows the first ten
						// rows of companyInfo_Crm.
						proColl="";
						ComCrmColl="";
						beginCount=0;
						endCount=10;
						List list = Dao.getCompanyInfo_Crm("companyInfo_Crm","","",beginCount,endCount);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',"+ Dao.totalCount+")");	
						
					}
					//满足条件
					if(command.startsWith("selectConditions")){
						String[] statusStr = command.split(";");
						// Expects "selectConditions;company;product"; each 全部 option becomes an
						// empty filter, and the current paging window is kept.
						if(!statusStr[1].equals("全部")){
							ComCrmColl = statusStr[1];//选择的公司筛选项
						}else{
							ComCrmColl = "";//选择的公司筛选项
						}	
						if(!statusStr[2].equals("全部")){
							proColl = statusStr[2];//选择的产品筛选项
						}else{
							proColl = "";//选择的产品筛选项
						}	
						List list = Dao.getCompanyInfo_Crm("companyInfo_Crm",ComCrmColl,proColl,beginCount,endCount);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',"+ Dao.totalCount+")");
						webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
						
					}
					//按公司名搜索
					if(command.startsWith("searchCompanyName")){
						String[] statusStr = command.split(";");
						String companyName="";
						// The name is optional; "searchCompanyName" alone searches with an empty
						// name, and paging restarts at the first ten.
						if(statusStr.length>1){
							companyName = statusStr[1];
						}
						beginCount=0;
						endCount=10;
						List list = Dao.getCompanyInfo_CrmByName("companyInfo_Crm",companyName,beginCount,endCount);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',"+ Dao.totalCount+")");
						webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
						
					}
					//客户分页显示
					if(command.startsWith("CRMTURNPAGE")){
						// Expects "CRMTURNPAGE;begin;end" and keeps the filters chosen earlier.
						String[] statusStr = command.split(";");
						beginCount = Integer.parseInt(statusStr[1]);
						endCount = Integer.parseInt(statusStr[2]);
						System.out.println(beginCount+"++++++++"+endCount);
						List list = Dao.getCompanyInfo_Crm("companyInfo_Crm",ComCrmColl,proColl,beginCount,endCount);
						JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
						webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',"+ Dao.totalCount+")");
						webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
						
					}
					//收藏数据
					if(command.startsWith("CollectionData")){
						//正在搜索时不能收藏
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('请先停止任务，之后才能收藏数据')");
							
						}else{
							// Collect commands split on "#@", so field 1 is the ID of the row in
							// the current task table.
							String[] statusStr = command.split("#@");
							// Copies one task row into companyInfo_Crm with its ID stored as
							// companyId; the two column lists must stay in the same order.
							Dao.execute("insert into companyInfo_Crm (companyId,companyName,memberId,loginId,memberType,contactName,contactSex,contactPosition,telNumber,mobileNumber,faxNumber,emails,address,postCode,webSite1,webSite2,mainProduct,mainIndustry,businessMode,registeredCapital,establishedDate,establishedAddress,businessType,representative,employeesNum,annualTurnover,brandName,customerGroups,infoBody,lastUpdateTime,infoUrl,infoSource,status,customerType,isCollection) select ID,companyName,memberId,loginId,memberType,contactName,contactSex,contactPosition,telNumber,mobileNumber,faxNumber,emails,address,postCode,webSite1,webSite2,mainProduct,mainIndustry,businessMode,registeredCapital,establishedDate,establishedAddress,businessType,representative,employeesNum,annualTurnover,brandName,customerGroups,infoBody,lastUpdateTime,infoUrl,infoSource,status,customerType,isCollection from " + taskTableName + " where ID=" + Integer.parseInt(statusStr[1]));
							// Marks the source row as collected so the results page can show it.
							Dao.update("update "+taskTableName+" set isCollection='true'"+" where ID ="+Integer.parseInt(statusStr[1]));
							MainFrame.jwb.executeJavascript("canclemsg()");
						}
						
					}
					//删除收藏的数据
					if(command.startsWith("deleteCollectionData")){
						if(SearchEngine_Company.isRunning || SearchEngine_ZhaoPin.isRunning || SearchEngine_Product.isRunning){
							webBrowser.executeJavascript("alert('请先停止任务，之后才能删除收藏数据')");
							
						}else{
							String[] statusStr = command.split("#@");
							// Removes the customer whose companyId equals the sent ID, matching
							// how CollectionData stored it, then clears the flag on the task row.
							Dao.delete("delete from companyInfo_Crm where companyId='"+statusStr[1].replace("'", "''")+"'");
							Dao.update("update "+taskTableName+" set isCollection='false'"+" where ID ="+Integer.parseInt(statusStr[1]));
							MainFrame.jwb.executeJavascript("canclemsg()");
						}				
						
					}
					//编辑客户管理
					if(command.startsWith("saveorupdateCrm")){						
							// Expects "saveorupdateCrm@{json}"; split cuts at every '@', so the
							// JSON may contain no '@'.
							String[] statusStr = command.split("@");
							JSONObject jsonObj = JSONObject.fromObject(statusStr[1]);							
							CompanyModel company_crm = new CompanyModel();							
							// Each listed key must be present in the JSON, since toString is
							// called on the value get returns.
							company_crm.setStatus(jsonObj.get("status").toString());
							company_crm.setCustomerType(jsonObj.get("customerType").toString());
							company_crm.setCompanyName(jsonObj.get("companyName").toString());
							company_crm.setMemberType(jsonObj.get("memberType").toString());
							company_crm.setContactName(jsonObj.get("contactName").toString());
							company_crm.setContactSex(jsonObj.get("contactSex").toString());
							company_crm.setContactPosition(jsonObj.get("contactPosition").toString());
							company_crm.setTelNumber(jsonObj.get("telNumber").toString());
							company_crm.setMobileNumber(jsonObj.get("mobileNumber").toString());
							company_crm.setFaxNumber(jsonObj.get("faxNumber").toString());
							company_crm.setBusinessType(jsonObj.get("businessType").toString());
							company_crm.setBusinessMode(jsonObj.get("businessMode").toString());
							company_crm.setAddress(jsonObj.get("address").toString());
							company_crm.setPostCode(jsonObj.get("postCode").toString());
							company_crm.setWebSite1(jsonObj.get("webSite1").toString());
							company_crm.setMainProduct(jsonObj.get("mainProduct").toString());
							company_crm.setMainIndustry(jsonObj.get("mainIndustry").toString());
							company_crm.setRegisteredCapital(jsonObj.get("registeredCapital").toString());
							company_crm.setEstablishedDate(jsonObj.get("establishedDate").toString());							
							company_crm.setEstablishedAddress(jsonObj.get("establishedAddress").toString());
							company_crm.setRepresentative(jsonObj.get("representative").toString());
							company_crm.setEmployeesNum(jsonObj.get("employeesNum").toString()); 
							company_crm.setAnnualTurnover(jsonObj.get("annualTurnover").toString()); 
							company_crm.setBrandName(jsonObj.get("brandName").toString());
							company_crm.setCustomerGroups(jsonObj.get("customerGroups").toString());
							company_crm.setInfoBody(jsonObj.get("infoBody").toString());
							String result="";
							// A missing or empty id means a new record, which always gets the
							// fixed status and customer type here in place of the sent ones;
							// otherwise the record with that numeric id is updated.
							if(jsonObj.get("id")==null || jsonObj.get("id").equals("")){
								company_crm.setStatus("未联系");
								company_crm.setCustomerType("自定义客户");
								Dao.insertCompanyInfo_Crm(company_crm,"companyInfo_Crm");
								result="新增成功";
							}else{
								Dao.updateCompanyInfo_Crm(company_crm,"companyInfo_Crm",Integer.parseInt(jsonObj.get("id").toString()));
								result="修改成功";
							}
							// After saving, filters and paging reset so the list shows the first
							// ten unfiltered customers.
							ComCrmColl = "";
							proColl = "";
							beginCount=0;
							endCount=10;
							List list = Dao.getCompanyInfo_Crm("companyInfo_Crm",ComCrmColl,proColl,beginCount,endCount);
							JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
							webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + escapeSingleQuotes(jsonArray.toString()) + "}',"+ Dao.totalCount+")");
							webBrowser.executeJavascript("alert(\""+result+"\");");
					}
					
					//在收藏中删除客户数据，同时删除搜索数据中收藏状态
					if(command.startsWith("deleteCompanyCrmData")){
						// Expects "deleteCompanyCrmData;crmId;sourceId": the customer row and the
						// task row are identified by separate IDs.
						String[] statusStr = command.split(";");
						Dao.delete("delete from companyInfo_Crm where ID="+Integer.parseInt(statusStr[1]));
						Dao.update("update "+taskTableName+" set isCollection='false'"+" where ID ="+Integer.parseInt(statusStr[2]));
					}
					//导出Excel表格
					if(command.startsWith("derivedCrmExcel")){
						try{
							String fileProductPath = "客户管理.xls";
							// Exports companyInfo_Crm with the current company and product filters
							// to a fixed file name, overwriting an earlier export.
							BaseExportExcel.exportCompanyCrm("companyInfo_Crm", localPath + fileProductPath,localPath+fileProductPath,fileProductPath,ComCrmColl,proColl);
						
						}catch(Exception e1){
							e1.printStackTrace();		
							JOptionPane.showMessageDialog(null, "请检查您是否已经打开该文件，如果是，请关闭重新导出！","导出失败",JOptionPane.ERROR_MESSAGE);
						
						}
					}
				}
			}
		});
		
		//将JWebBrowser添加到WebBrowserPanel面板上
		add(webBrowser, BorderLayout.CENTER);
		NativeInterface.open();
	}
	
	/*
	 * 获取公司、招聘网、产品搜索详细信息
	 */
	public static void getTaskDetail(String taskTableName,String startIndex,String searchText,int taskIndex,String searchType){
		// Loading another task is refused while any engine runs, since that would change
		// MainFrame.taskTableName under the running search.
		if(SearchEngine_Company.isRunning == false && SearchEngine_ZhaoPin.isRunning == false && SearchEngine_Product.isRunning == false){
			MainFrame.taskTableName = taskTableName;
			// Cuts a "(type)" suffix, e.g. "pumps(machines)" gives "pumps"; a name starting with
			// '(' is kept whole because the index must be above 0.
			if(searchText.indexOf("(") > 0){
				MainFrame.searchText = searchText.substring(0,searchText.indexOf("("));
			}else{
				MainFrame.searchText = searchText;
			}
			int index = 0;
			// A null start index (a task with no finished count) becomes 0; it sets the engine's
			// startIndex in getCompanyOrOtherList.
			if(startIndex !=null){
				index = Integer.parseInt(startIndex);
			}

			// Rows come from MainFrame.taskTableName, set above, within the current
			// beginCount/endCount window.
			companyList = getCompanyOrOtherList(searchType, taskTableName, index,"","");//获取当前页的采集数据
			JSONArray jsonArray = JSONArray.fromObject(companyList);//将数组转化成JSON
			// Escaped double quotes inside values are removed before escaping, so they cannot
			// break the JSON inside the JavaScript string.
			String jsonData = escapeSingleQuotes(jsonArray.toString().replace("\\\"", ""));
			// Compares the static finishNum chosen by the caller's selection with the count from
			// the query just run; a change is written to searchTask and pushed to the page.
			if(finishNum != null && !finishNum.equals("") && Integer.parseInt(finishNum) != Dao.totalCount){
				Dao.update("update searchTask set finishedNum='" + Dao.totalCount + "' where tableName='" + taskTableName + "'");
				// Uses the company engine's position; e.g. engIndex 6 with 12 entries sends
				// updateNum(50, count).
				totalNum = SearchEngine_Company.engIndex * 100 / WebUrlCode_Company.engs.length + "%";
				webBrowser.executeJavascript("updateNum(" + totalNum.replace("%", "") + "," + Dao.totalCount + ")");//返回数据量   
			}
			// Sends the page rows, the task position and the total count in one callback.
			webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + jsonData + "}'," + taskIndex + "," + Dao.totalCount + ")");//返回数据量 
		}else{
			webBrowser.executeJavascript("alert('停止正在搜索的任务后才能切换查看其它任务')");
			webBrowser.executeJavascript("canclemsg()");
		}
	}
	
	/*
	 * 整理重复获取公司信息
	 */
	public void removeRepeatTaskDetail(){
		// Filters the list from the last getTaskDetail call in place, so getTaskDetail must have
		// run before this is called.
		filterList(companyList);
		JSONArray jsonArray = JSONArray.fromObject(companyList);//将数组转化成JSON
		String jsonData = escapeSingleQuotes(jsonArray.toString().replace("\\\"", ""));
		// This callback passes only the data, without the task position or total count.
		webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + jsonData + "}')");
		webBrowser.executeJavascript("canclemsg()");
		webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
	}
	
	/*
	 * 分别显示重点客户，一般客户，废客户
	 */
	public void getImportantCustomer(String customerType){
		// Reads the selected task table rather than companyInfo_Crm, filtered by customer type and
		// limited to the current paging window, then removes repeats.
		List list = Dao.getCompanyInfo_Crm(MainFrame.taskTableName, customerType, "", beginCount, endCount);//获取公司采集数据
		filterList(list);
		JSONArray jsonArray = JSONArray.fromObject(list);//将数组转化成JSON
		String jsonData = escapeSingleQuotes(jsonArray.toString().replace("\\\"", ""));
		webBrowser.executeJavascript("OnGetDataSuccess('" + "{\"d\":" + jsonData + "}')");	
		webBrowser.executeJavascript("canclemsg()");
		webBrowser.executeJavascript("try{Pager.doLoad(0);}catch(e){}");
	}
	
	/*
	 * 将JSON文本转为可放入单引号JavaScript字符串中的形式
	 */
	private static String escapeSingleQuotes(String json){
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added before a quote would itself be doubled, leaving the quote unescaped. E.g. it's
		// becomes it\'s.
		return json.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Removes later duplicates in place, keeping the first occurrence; j advances only when
	 * nothing was removed, because remove shifts the next item into position j.
	 */
	public void filterList(List<CompanyModel> company){
	
		for (int i = 0; i < company.size() - 1; i++) {			
			for (int j = i + 1; j < company.size();) {
				// Default mode drops j when j's name is contained in i's name, e.g. "Foo Machinery
				// Ltd" then "Foo Machinery" drops the second; the names must be non-null here.
				if(PropertiesReader.getProperty("DefaultCompanyRepeatSelect").equals("true")){
					if (company.get(i).getCompanyName().contains(company.get(j).getCompanyName())) {
						company.remove(j);						
					} else {
						j++;
					}
				}else if(PropertiesReader.getProperty("CustomCompanyRepeatSelect").equals("true")){
					if (company.get(i).getCompanyName() != null && company.get(j).getCompanyName() != null) {
						if (company.get(i).getCompanyName().equals(company.get(j).getCompanyName()) && !company.get(i).getCompanyName().equals("")) {
							if(PropertiesReader.getProperty("RepeatCompanyName").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getMobileNumber()!=null && company.get(j).getMobileNumber()!=null){
						if (company.get(i).getMobileNumber().equals(company.get(j).getMobileNumber()) && !company.get(i).getMobileNumber().equals("")) {
							if(PropertiesReader.getProperty("RepeatMobileNumber").equals("true")){
								company.remove(j);
							}else {
								j++;
							}						
						}else {
							j++;
						}
					}else if(company.get(i).getTelNumber()!=null && company.get(j).getTelNumber()!=null){
						if (company.get(i).getTelNumber().equals(company.get(j).getTelNumber()) && !company.get(i).getTelNumber().equals("")) {
							if(PropertiesReader.getProperty("RepeatTelNumber").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getFaxNumber()!=null && company.get(j).getFaxNumber()!=null){
						if (company.get(i).getFaxNumber().equals(company.get(j).getFaxNumber()) && !company.get(i).getFaxNumber().equals("")) {
							if(PropertiesReader.getProperty("RepeatFaxNumber").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getEmails()!=null && company.get(j).getEmails()!=null){
						if (company.get(i).getEmails().equals(company.get(j).getEmails()) && !company.get(i).getEmails().equals("")) {
							if(PropertiesReader.getProperty("RepeatEmail").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getAddress()!=null && company.get(j).getAddress()!=null){
						if (company.get(i).getAddress().equals(company.get(j).getAddress()) && !company.get(i).getAddress().equals("")) {
							if(PropertiesReader.getProperty("RepeatCompanyAddress").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getRepresentative()!=null && company.get(j).getRepresentative()!=null){
						if (company.get(i).getRepresentative().equals(company.get(j).getRepresentative()) && !company.get(i).getRepresentative().equals("")) {
							if(PropertiesReader.getProperty("RepeatLayer").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getContactName()!=null && company.get(j).getContactName()!=null){
						if (company.get(i).getContactName().equals(company.get(j).getContactName()) && !company.get(i).getContactName().equals("")) {
							if(PropertiesReader.getProperty("RepeatContact").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getWebSite1()!=null && company.get(j).getWebSite1()!=null){
						if (company.get(i).getWebSite1().equals(company.get(j).getWebSite1()) && !company.get(i).getWebSite1().equals("")) {
							if(PropertiesReader.getProperty("RepeatWebSite").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else if(company.get(i).getBrandName()!=null && company.get(j).getBrandName()!=null){
						if (company.get(i).getBrandName().equals(company.get(j).getBrandName()) && !company.get(i).getBrandName().equals("")) {
							if(PropertiesReader.getProperty("RepeatBrand").equals("true")){
								company.remove(j);
							}else {
								j++;
							}
						}else {
							j++;
						}
					}else{
						j++;
					}
				}else{
					// With neither mode switched on, nothing is removed.
					j++;
				}
			}
		}
	}
	
	/**
	 * Loads one page from MainFrame.taskTableName for the given category, stores the start
	 * position in that engine's startIndex, and drops rows whose checked fields contain a line
	 * break.
	 */
	public static List getCompanyOrOtherList(String searchType, String taskTableName,int index,String customerType,String Status){
		if(searchType.equals("company")){
			SearchEngine_Company.startIndex = index;
			list = Dao.getCompanyInfo(MainFrame.taskTableName, beginCount, endCount);
			for (int i = 0; i < list.size(); i++) {
				String mobileNumber = ((CompanyModel) list.get(i)).getMobileNumber();
				String companyName = ((CompanyModel) list.get(i)).getCompanyName();
				String telNumber = ((CompanyModel) list.get(i)).getTelNumber();
				String postCode = ((CompanyModel) list.get(i)).getPostCode();
				String mainProduct = ((CompanyModel) list.get(i)).getMainProduct();
				String mainIndustry = ((CompanyModel) list.get(i)).getMainIndustry();
				// Checked fields must be non-null, since contains is called on each. After a
				// removal i-- re-checks the same position: [A,B,C] with B bad removes B, and C is
				// checked next at index 1.
				if(mobileNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(companyName.contains("\n")){
					list.remove(i);
					i--;
				}else if(telNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(postCode.contains("\n")){
					list.remove(i);
					i--;
				}else if(mainProduct.contains("\n")){
					list.remove(i);
					i--;
				}else if(mainIndustry.contains("\n")){
					list.remove(i);
					i--;
				}
			}	
		}
		
		if(searchType.equals("zhaopin")){
			SearchEngine_ZhaoPin.startIndex = index;
			list = Dao.getCompanyInfo_ZhaoPin(MainFrame.taskTableName, beginCount, endCount);
			for (int i = 0; i < list.size(); i++) {
				String mobileNumber = ((ZhaoPinModel) list.get(i)).getMobileNumber();
				String companyName = ((ZhaoPinModel) list.get(i)).getCompanyName();
				String telNumber = ((ZhaoPinModel) list.get(i)).getTelNumber();
				String postCode = ((ZhaoPinModel) list.get(i)).getPostCode();
				if(mobileNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(companyName.contains("\n")){
					list.remove(i);
					i--;
				}else if(telNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(postCode.contains("\n")){
					list.remove(i);
					i--;
				}
			}
		}
		
		if(searchType.equals("product")){
			SearchEngine_Product.startIndex = index;
			// Only the product query takes a filter, passed as Status.
			list = Dao.getProduct(MainFrame.taskTableName, Status, beginCount, endCount);
			for (int i = 0; i < list.size(); i++) {
				String mobileNumber = ((ProductModel) list.get(i)).getMobileNumber();
				String companyName = ((ProductModel) list.get(i)).getCompanyName();
				String telNumber = ((ProductModel) list.get(i)).getTelNumber();
				String postCode = ((ProductModel) list.get(i)).getPostCode();
				if(mobileNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(companyName.contains("\n")){
					list.remove(i);
					i--;
				}else if(telNumber.contains("\n")){
					list.remove(i);
					i--;
				}else if(postCode.contains("\n")){
					list.remove(i);
					i--;
				}
			}
		}
		return list;
	}
	
	
	/*以下是对公司,产品和招聘的处理逻辑*/
	/**
	 * 开始搜索
	 */
	public void startSearch(String searchType){
		// The flag is set before the thread starts so the running checks in the listener see it at
		// once; an unknown type starts nothing.
		if(searchType.equals("company")){
			SearchEngine_Company.isRunning = true;
			SearchEngine_Company engine = new SearchEngine_Company();
			engine.start();
		}
		if(searchType.equals("product")){
			SearchEngine_Product.isRunning = true;
			SearchEngine_Product engine = new SearchEngine_Product();
			engine.start();
		}
		if(searchType.equals("zhaopin")){
			SearchEngine_ZhaoPin.isRunning = true;
			SearchEngine_ZhaoPin engine = new SearchEngine_ZhaoPin();
			engine.start();
		}
		allRuning = true;
	}
	
	/**
	 * 停止Run线程
	 */
	public void stopSearch(){
		// Only clears the three running flags; it holds no thread references, so stopping depends
		// on how the engine classes read isRunning.
		SearchEngine_Company.isRunning = false;
		SearchEngine_Product.isRunning = false;
		SearchEngine_ZhaoPin.isRunning = false;
	} 
	 
	/**
	 * 删除任务
	 */
	public void deleteTask(){	
		// Deletes only the searchTask row of the current task table, then reloads the current page
		// so the task list refreshes.
		Dao.execute("delete from searchTask where tableName='" + MainFrame.taskTableName + "'");
		webBrowser.navigate(webBrowser.getResourceLocation());
	}
	
	/**
	 * 加载指定任务的数据并刷新分页
	 */
	public void StopNewLoad(String taskIndexText){
		// The index must be a valid position in the taskList loaded earlier.
		int taskIndex = Integer.parseInt(taskIndexText);
		TaskModel tm = (TaskModel) taskList.get(taskIndex);
		getTaskDetail(tm.getTableName(), tm.getFinishedNum(), tm.getTaskName(), taskIndex, tm.getSearchType());
		// Restarts the pager and data store at the first page after the data arrives.
		webBrowser.executeJavascript("Pager.doLoad(0);DataStore.load(0);temp=1;");
	}
	
	/**
	 * 修改客户状态
	 */
	public void changeStatus(String companyName, String status,String searchType){
		// Quotes are doubled for the SQL literals. Rows match by company name, so every row with
		// that name changes.
		status = status.replace("'", "''");
		companyName = companyName.replace("'", "''");
		// "customer" updates only companyInfo_Crm; any other value also updates the current task
		// table, after the category's master table when it is one of the three.
		if(searchType.equals("customer")){
			Dao.update("update companyInfo_Crm set status='" + status + "' where companyName ='" + companyName + "'");
		}else{
			if (searchType.equals("company")){
				Dao.update("update companyInfo_Ali set status='" + status + "' where companyName ='" + companyName + "'");
			}
			if (searchType.equals("product")){
				Dao.update("update product set status='" + status + "' where companyName ='" + companyName + "'");
			}
			if (searchType.equals("zhaopin")){
				Dao.update("update companyInfo_ZhaoPin set status='" + status + "' where companyName ='" + companyName + "'");
			}
			Dao.update("update " + MainFrame.taskTableName + " set status='" + status + "' where companyName ='" + companyName + "'");
		}
	}
	
	/**
	 * 修改客户分类
	 */
	public void changeCustomerType(String companyName, String customerType,String searchType){
		// Quotes are doubled as in changeStatus; every row with the given company name changes.
		customerType = customerType.replace("'", "''");
		companyName = companyName.replace("'", "''");
		if(searchType.equals("customer")){
			Dao.update("update companyInfo_Crm set customerType='"+customerType+"' where companyName ='" + companyName + "'");
		}else{
			// Outside customer management companyInfo_Ali is updated whatever the category,
			// followed by the current task table.
			Dao.update("update companyInfo_Ali set customerType='"+customerType+"' where companyName ='" + companyName + "'");
			Dao.update("update " + MainFrame.taskTableName + " set customerType='"+customerType+"' where companyName ='" + companyName + "'");
		}
	}
}
