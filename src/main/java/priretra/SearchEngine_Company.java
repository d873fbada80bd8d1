/*
 * Runs the company search on its own thread, going through the engines in WebUrlCode_Company page
 * by page. State is held in static fields shared with the UI. isRunning is the stop switch,
 * checked before each page. engIndex and pageNo hold the position, restored from the task when
 * resuming. When the loop ends, the UI and counters are reset on the Swing event thread, along
 * with the running flags of the product and ZhaoPin searches.
 */
package priretra;

import eldaNo.WebUrlCode_Company;

import dao.Dao;
import dao.TaskModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.swing.SwingUtilities;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * 查询公司的搜索线程类。
 *
 */
public class SearchEngine_Company extends Thread{

	//搜索启动和停止控制
	public static int startIndex = 0;//起始下标
	public static boolean isRunning = false;//搜索状态，初始为停止状态

	public List list;

	//发布相关信息
	public static String searchStr = "";//搜索的关键词GBK编码
	public static String searchStr2 ="";//搜索的关键词utf-8编码
	public static int totalResultNum_all = 0;//搜索预估统计结果
	public static int isFaBuCount = 0;//发布到页面统计数
	
	
	//搜索引擎序列
	public static int engIndex = 0;//搜索引擎编号下标
	//搜索引擎页号
	public static int pageNo = 0;//搜索引擎单页页号
	
	@Override
	public void run() {
		doSearch();
	}
	
	/**
	 * 执行搜索
	 */
	public void doSearch(){
		//加载配置文件
		PropertiesReader.init("config/config.properties");

		//获取搜素编码
		searchStr = MainFrame.searchText;
		searchStr2 = MainFrame.searchText;
		try {
			// Both come from the same text, for sites taking GBK or UTF-8 queries; if encoding
			// throws, the field keeps the raw text.
			searchStr = URLEncoder.encode(searchStr,"GBK");
			searchStr2 = URLEncoder.encode(searchStr2,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//获取预计总查询数
		if(totalResultNum_all == 0){
			// Shown only on a fresh run, while totalResultNum_all is still 0.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainFrame.jwb.executeJavascript("canclemsg()");
					MainFrame.jwb.executeJavascript("try{msg('正在搜索数据中。。。</p>&nbsp;</p><a class=abutton onclick=stopSearch()>停止搜索</a></p>')}catch(e){alert(e.message);}");
				}
			});
		}
		WebUrlCode_Company.init();
		totalResultNum_all = WebUrlCode_Company.estimateNum;
		System.out.println("预计总条数："+totalResultNum_all);
		
		//获取当前任务
		TaskModel tm = Dao.queryTaskByTableName(MainFrame.taskTableName);
		if(tm == null){
			System.out.println("任务出错");
			return;
		}
		
		//恢复暂停断点
		if(tm.getCurrentLocate()!=null&&!"".equals(tm.getCurrentLocate())){
			// The saved position is "engine-page", so "2-5" resumes engine 2 at page 5.
			String[] s = tm.getCurrentLocate().split("-");
			engIndex = Integer.parseInt(s[0]);
			pageNo = Integer.parseInt(s[1]);
		}else{
			engIndex = 0;
			pageNo = 0;
		}
		
		while(engIndex < WebUrlCode_Company.engs.length){

			if(!isRunning){
				break;
			}
			// a site left unticked in the company engine settings is not searched
			if(!WebUrlCode_Company.isChosen(engIndex)){
				engIndex ++;
				pageNo = 0;
				continue;
			}

			// Page 0 means the engine has not started, so its first request is page 1.
			if(pageNo == 0){
				pageNo += 1;
			}
			// The call returns the next page to fetch; when it returns 0, pageNo stays 0, so the
			// next engine starts at page 1.
			pageNo = WebUrlCode_Company.getCompanyByPage(engIndex, pageNo);//根据引擎索引和页号抓取公司
			if(pageNo == 0){//返回0表示该引擎已到尽头
				engIndex ++;//换一个搜索引擎
			}
			
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Clearing the estimate lets the next run show the searching message again.
				totalResultNum_all = 0;
				isFaBuCount = 0;
				WebBrowserPanel.beginCount = 0;
				WebBrowserPanel.endCount = 10;
				MainFrame.jwb.executeJavascript("stoploading()");
				if(!HeadBar.userInfo.getText().equals("游客")){
					MainFrame.jwb.executeJavascript("alert('搜索停止！')");
				}
				MainFrame.jwb.executeJavascript("canclemsg()");
				isRunning = false;
				SearchEngine_Product.isRunning = false;
				SearchEngine_ZhaoPin.isRunning = false;
				WebBrowserPanel.allRuning = false;
			}
		});
	}
}
