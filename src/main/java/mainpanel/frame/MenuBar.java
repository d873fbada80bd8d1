/*
 * Builds the horizontal row of icon buttons across the main window from config lists and routes
 * each click to the embedded browser or to a header button. The constructor reads two parallel
 * comma lists, English path fragments and icon names, and makes one button per entry through
 * createFrameButton, whose openFrameAction keeps that entry's icon name and full URL. A click
 * repaints the buttons so only the clicked one shows its _down image, then it navigates, defers to
 * HeadBar, or re-highlights the remembered item through setMenuHighLight. The static rementIco
 * carries that remembered item from one click to the next.
 */
package mainpanel.frame;

import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;
import priretra.SearchEngine_ZhaoPin;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import login.Login;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * 
 * 程序菜单栏工具条
 *
 */
@SuppressWarnings("all")
public class MenuBar extends JPanel {
	/**
	 * Scratch path and icon shared statically; every createFrameButton call, click and
	 * setMenuHighLight overwrites them.
	 */
	public static String imgUrl;
	public static Icon createicon;
	public static Icon starticon;
	/**
	 * Icon name of the item that last opened a page; blank, setSkin and setSystem restore the
	 * highlight to it without changing it.
	 */
	public static String rementIco = "search";
	
	/**
	 * 每个菜单按钮悬停或者按下时的图片路径
	 */
	public static String  imgUrl_roll;
	public static String  imgUrl_down;
	public MainFrame mainFrame;
	public JDialog jd;
	public JPanel jp2;
	public ImagePanel jp;
	
	public JButton[] imgBnt;

	/**
	 * 背景图片的信息
	 */
	
	public String[] bgSkin = null;
	public String[] bgImgButton = null;
	public String mainPanelImg; //菜单栏背景图标
	public Icon icon;
	public Icon icon2;
	
	JButton[] button = null;
	String[] str = null;
	String[] str2 = null;
	/**
	 * Count of buttons actually built; loops over str2 and button stop here, so an entry left
	 * unbuilt is never touched.
	 */
	public int menuLength = 0;

	/**
	 * 初始化菜单栏信息
	 */
	public MenuBar(MainFrame mainFrame) {
		mainPanelImg = PropertiesReader.getProperty("bgImg");

		bgSkin = PropertiesReader.getProperty("bgImgSkin").split(",");
		bgImgButton = PropertiesReader.getProperty("bgImgButton").split(",");

		this.mainFrame = mainFrame;
		setFocusable(false);
		setBorder(null);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		int i = 0;

		// Index i pairs the path str[i] with the icon name str2[i], so both lists must keep the
		// same order and str2 must be at least as long as str.
		str = PropertiesReader.getProperty("createButtonEnName").split(",");
		str2 = PropertiesReader.getProperty("createButtonChName").split(",");
		String mainURL = MainFrame.mainURL;
		// Sized for every entry even when the last one is skipped, so that slot can stay null.
		button = new JButton[str.length];

		// Pressed image of the first entry; createFrameButton puts it on button 0 so the first
		// item starts highlighted.
		starticon = new ImageIcon("res/ActionIcon/"+str2[0]+"_down.png");
		// 游客显示全部菜单项，其他用户不显示最后一项
		if (Login.yhzh != null && Login.yhzh.equals("游客")) {
			menuLength = str.length ;
			for (i = 0; i< str.length ;i++ ) {
				add(createFrameButton(i,str2[i], mainURL+str[i]));
			}
		}else{
			menuLength = str.length - 1 ;
			for (i = 0; i < str.length - 1; i++) {
				add(createFrameButton(i,str2[i], mainURL+str[i]));
			}
		}
	}

	/**
	 * 创建带动作的按钮
	 * 
	 * @param i
	 *            按钮序号
	 * @param fName
	 *            按钮名，同时用于查找图标
	 * @param cname
	 *            按钮动作需要打开的地址
	 * @return 返回创建好并含有动作按钮
	 * 
	 */
	private JButton createFrameButton(int i,String fName, String cname) {

		// Images are looked up under res/ActionIcon by name: plain for normal, _roll for hover,
		// _down for pressed and for the highlighted item.
		imgUrl = "res/ActionIcon/"+fName+".png";
		imgUrl_roll = "res/ActionIcon/"+fName+"_roll.png";
		imgUrl_down = "res/ActionIcon/"+fName+"_down.png";
		createicon = new ImageIcon(imgUrl);
		Icon icon_roll = null;
		if (imgUrl_roll != null) {
			icon_roll = new ImageIcon(imgUrl_roll);
		}
		Icon icon_down = null;
		if (imgUrl_down != null) {
			icon_down = new ImageIcon(imgUrl_down);
		}
		
		// fName becomes the action's cname and the URL its frameName, so inside openFrameAction
		// cname is the icon name and frameName the address.
		Action action = new openFrameAction(i,fName,cname,createicon);
		button[i] = new JButton(action);
		// Re-applied on each call; button 0 already exists because the first call has i = 0.
		button[0].setIcon(starticon);
		button[i].setMargin(new Insets(0, 0, 0, 0));
		// Hides the action's NAME text so only the icon shows.
		button[i].setHideActionText(true);
		button[i].setFocusPainted(false);
		button[i].setFocusable(false);
		button[i].setBorderPainted(false);
		button[i].setContentAreaFilled(false); // 设置按钮透明
		button[i].setCursor(new Cursor(Cursor.HAND_CURSOR));
		if (icon_roll != null) {
			button[i].setRolloverIcon(icon_roll);
		}
		if (icon_down != null) {
			button[i].setPressedIcon(icon_down);
		}
		return button[i];
	}

	/**
	 * 菜单栏按钮激活动作
	 * 
	 */
	protected final class openFrameAction extends AbstractAction {
		
		private String frameName = null;
		private String cname = null;
		private int i = 0;
		private openFrameAction() {
			super();
		}

		/**
		 * The second argument is the icon name and the third the full URL, in the opposite order
		 * to createFrameButton's parameters.
		 */
		public openFrameAction(int i,String cname, String frameName, Icon icon) {

			this.frameName = frameName;
			this.i = i;
			this.cname = cname;
			putValue(Action.NAME, cname);

			putValue(Action.SHORT_DESCRIPTION, cname);
			putValue(Action.SMALL_ICON, icon);

		}

		public void actionPerformed(ActionEvent e) {
			// Switching views is refused while any of the three search engines or the browser
			// panel reports a running task; the page shows an alert instead.
			if(!(SearchEngine_Company.isRunning || SearchEngine_Product.isRunning || SearchEngine_ZhaoPin.isRunning || WebBrowserPanel.allRuning)){
				// Only the clicked button, index i, gets its _down image; each other button among
				// the first menuLength gets its plain image.
				for (int j = 0; j < menuLength; j++) {
					
					if(str2[j].equals(cname)){
						
						imgUrl = "res/ActionIcon/"+cname+"_down.png";
						createicon = new ImageIcon(imgUrl);
						button[i].setIcon(createicon);
					}else{
						imgUrl = "res/ActionIcon/"+str2[j]+".png";
						createicon = new ImageIcon(imgUrl);
						button[j].setIcon(createicon);
					}
				}
				// Branches that return handle their item completely; the four search and customer
				// branches only set the task list kind and fall through to the generic navigate
				// below.
				if(cname.equals("search")){
					rementIco = "search";
					mainFrame.jwb.navigate(mainFrame.mainURL2+"search.htm");
					return;
				}else if(cname.equals("blank")){
					// blank, setSkin and setSystem leave rementIco alone, so the highlight goes
					// back to the last page item rather than staying on the clicked one.
					mainFrame.menuBar.setMenuHighLight(rementIco);
					return;
				}else if(cname.equals("companySearch")){
					rementIco = "companySearch";
					WebBrowserPanel.viewTaskList = "company";
				}
				else if(cname.equals("productSearch")){
					rementIco = "productSearch";
					WebBrowserPanel.viewTaskList = "product";	
				}
				else if(cname.equals("recruitmentSearch")){
					rementIco = "recruitmentSearch";
					WebBrowserPanel.viewTaskList = "zhaopin";
				}else if(cname.equals("customerManager")){
					rementIco = "customerManager";
					WebBrowserPanel.viewTaskList = "customer";
				}else if(cname.equals("setSkin")){
					mainFrame.menuBar.setMenuHighLight(rementIco);
					HeadBar.skinButton.doClick();
					return;
				}else if(cname.equals("setSystem")){
					mainFrame.menuBar.setMenuHighLight(rementIco);
					HeadBar.windowSet.doClick();
					return;
				}else if(cname.equals("help")){
					rementIco = "help";
					mainFrame.jwb.navigate(mainFrame.mainURL2+"help.htm");
					return;
				}else if(cname.equals("buy")){
					rementIco = "buy";
					mainFrame.jwb.navigate(mainFrame.mainURL2+"buy.htm");
					return;
				}
				
				// Page items open their own URL with the logged-in account appended as userid.
				mainFrame.jwb.navigate(frameName+"?userid="+Login.yhzh);
			}else{
				mainFrame.jwb.executeJavascript("alert('停止正在搜索的任务后才能切换界面')");
			}
			
		}

	}
	
	/**
	 * Highlights the button whose icon name equals cname and resets the rest; if no entry matches,
	 * every button shows its plain image.
	 */
	public void setMenuHighLight(String cname){
		for (int j = 0; j < menuLength; j++) {	
			if(str2[j].equals(cname)){
				imgUrl = "res/ActionIcon/"+cname+"_down.png";
				createicon = new ImageIcon(imgUrl);
				button[j].setIcon(createicon);
			}else{
				imgUrl = "res/ActionIcon/"+str2[j]+".png";
				createicon = new ImageIcon(imgUrl);
				button[j].setIcon(createicon);
			}
		}
	}
}
