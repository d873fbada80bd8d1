/*
 * Builds the custom top bar of the undecorated main window: title, login status, logout, skin and
 * settings buttons, and the minimize, maximize and close controls. The constructor creates each
 * control and attaches listeners that open modal dialogs lazily, keeping each dialog in a field
 * until it closes. Chosen settings go to PropertiesReader and, for autostart, to the registry
 * through Login. The bar also drags the window and toggles it between a full-screen layout
 * (MaxFrame) and a fixed 1024x600 layout (minFrame). Both layouts reposition this bar's controls
 * and several static MainFrame panels, and share the static size and state fields.
 */
package mainpanel.frame;

import com.sun.awt.AWTUtilities;

import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;
import priretra.SearchEngine_ZhaoPin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import login.Login;

import mainpanel.button.LimpidButton;
import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * Listens to its own mouse events for dragging and double-click toggling, and to the close, small
 * and max buttons through actionPerformed.
 */
public class HeadBar extends JPanel implements ActionListener,MouseInputListener{
	
	/**
	 * Held in static fields so other classes can reach them, for example to change the login text.
	 */
	public static JLabel  title;
	//皮肤
	public static JButton skinButton;
	//注销
	public static JButton cancellation; 
	
	//设置替代用户按钮
	public static JButton windowSet;
	
	//显示用户信息替代按钮
	public static JButton  userInfo;
	
	LimpidButton close;
	LimpidButton small;
	LimpidButton max;
	/**
	 * Set by MaxFrame and minFrame; starts true because the frame is assumed to open maximized.
	 */
	public static boolean ismax = true;
	/**
	 * Where the mouse was pressed, in this panel's coordinates; mouseDragged uses it as the grab
	 * point.
	 */
	Point point =new Point(0,0);
	/**
	 * Width of the current maximized frame, read at construction and again in MaxFrame; every
	 * right-aligned control is placed as an offset from it.
	 */
	public static int frameWidth;
	public static int frameHeight;
	/**
	 * Fixed restored size, kept equal to the 1024x600 that minFrame passes to setBounds.
	 */
	public static int frameWidth2;
	public static int frameHeight2;
	/**
	 * Shared by a title-bar double-click and the max button, so both alternate the same toggle: an
	 * odd count restores, an even count maximizes and resets to 0.
	 */
	int clickTimes = 0;
	/**
	 * When true (maximized) dragging is ignored; minFrame sets it false so the restored window can
	 * be moved.
	 */
	public static boolean allowDrg = true;
	public MainFrame mainFrame;
	/**
	 * Skin image names and their button icon names, split from comma lists in the properties; they
	 * are matched by index.
	 */
	public String bgSkin[] = null;
	public String bgImgButton[] = null;
	/**
	 * Rebuilt each time the skin dialog opens; skinFrameAction indexes it to swap the highlighted
	 * icon.
	 */
	public JButton imgBnt[] ;
	public String mainPanelImg;
	public Icon icon;
	public Icon icon2;
	public ImagePanel jp;
	public JDialog jd;
	public JPanel jp2;
	//设置JDialog面板样式
	public ImagePanel jpWindow_SheZhi;
	//JDialog面板
	public JDialog jdWindow_SheZhi;
	//用户基本信息的JDialog面板
	public JDialog jdWindow_yh;

	//JDialog面板
	public ImagePanel jImgPanel_SheZhi;
	//JDialog面板
	public JPanel jpWindow2_SheZhi;

	//JDialog面板
	public ImagePanel jImgPanel_yh;
	//JDialog面板
	public JPanel jpWindow2_yh;
	/**
	 * Every control is placed with absolute bounds (null layout), so all positions here assume the
	 * width the frame has at construction.
	 */
	public HeadBar(MainFrame frame) {
	//窗体尺寸调整初始化
		mainFrame = frame;
		frameWidth=mainFrame.getWidth();
		frameHeight=mainFrame.getHeight();
		frameWidth2=1024;
		frameHeight2=600;
		setFocusable(false);
		addMouseListener(this);
		addMouseMotionListener(this);
		setLayout(null);
		// 标题
		title = new JLabel("第一名录");
		title.setForeground(Color.white);
		title.setBounds(10, 5, 140, 15);

		// Starts with the not-logged-in text; MaxFrame and minFrame compare against this exact
		// string to choose its position.
		userInfo = new JButton("未登录");
		userInfo.setForeground(Color.white);
		userInfo.setBounds(frameWidth-250, 5,100, 15);
		userInfo.setMargin(new Insets(0, 0, 0, 0));
		userInfo.setHideActionText(true);
		userInfo.setFocusPainted(false);
		userInfo.setFocusable(false);
		userInfo.setBorderPainted(false);
		userInfo.setContentAreaFilled(false);
		userInfo.setCursor(new java.awt.Cursor(
						java.awt.Cursor.HAND_CURSOR));

		
		cancellation = new JButton();
		cancellation.setText("【注销】");
		cancellation.setForeground(Color.white);

		cancellation.setContentAreaFilled(false);
		cancellation.setOpaque(false);
		cancellation.setFocusable(false);

		// Same x as userInfo; the button stays hidden until shown elsewhere, so the two do not
		// overlap while logged out.
		cancellation.setBounds(mainFrame.getWidth()-250, -3, 80, 30);
		cancellation.setCursor(new java.awt.Cursor(
				java.awt.Cursor.HAND_CURSOR));
		cancellation.setFocusPainted(false);
		cancellation.setBorderPainted(false);
		cancellation.setVisible(false);
		// Read once here and captured by the listener, so a later change to mainURL is not seen
		// until the bar is rebuilt.
		final String mainURL=PropertiesReader.getProperty("mainURL");
		cancellation.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Only "No" cancels; closing the prompt returns CLOSED_OPTION and the logout
					// goes ahead.
					int count = JOptionPane.showConfirmDialog(null, "请确认是否要退出登录", "注销登录", JOptionPane.YES_NO_OPTION);
					if (count == JOptionPane.NO_OPTION){
						return;
					}
					// The logout page is loaded in the embedded browser on a later event-queue
					// turn, after the labels below are reset.
					SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								MainFrame.jwb.navigate(mainURL+"/laa/Logout.jsf");
							}
					    });
					userInfo.setText("未登录");
					// Matches the current layout: wider than 1000 means the maximized width
					// applies, otherwise the fixed 1024 width.
					if(mainFrame.getWidth()>1000){
						
						// Logged out uses an offset of 220 here but 250 in the constructor,
						// MaxFrame and minFrame, so the next resize moves it again.
						userInfo.setBounds(frameWidth-220, 5,100, 15);
	    			}else{
	    				
	    				userInfo.setBounds(frameWidth2-220, 5,100, 15);
	    			}
					cancellation.setVisible(false);
				}
			});
	
	userInfo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e ){
				
				// The dialog is built only when the field is null; windowClosing disposes it and
				// clears the field, so each open after a close builds a fresh one.
				if (jdWindow_yh==null){
					jdWindow_yh = new JDialog(mainFrame);
					jdWindow_yh.getContentPane().setLayout(
							new BorderLayout());
					
					jdWindow_yh.setIconImage(Toolkit
							.getDefaultToolkit().createImage(
									ConfigUtil.titleIco));
					jdWindow_yh.setTitle("用户基本信息");
					jdWindow_yh.setResizable(false);
					jdWindow_yh.setBounds(50, 120, 250, 150);
					jdWindow_yh.setLocationRelativeTo(null);
					// Modal, and shown at the end of this handler once the labels are added;
					// it blocks there until it closes.
					jdWindow_yh.setModal(true);
				} else {
					jdWindow_yh.setVisible(true);
				}
				
				
				// A new panel and new labels are made on every click; the values come from static
				// Login fields read at this moment.
				jImgPanel_yh = new ImagePanel();
				
				
				jpWindow2_yh = new JPanel(new GridLayout(5,2));
				jpWindow2_yh.setOpaque(false);
				
				JLabel jlb = new JLabel();
				// Login.yhzh, Login.cjsj and Login.dqsj are concatenated as they stand, so a field
				// not yet set shows as the text "null".
				jlb.setText("用户名："+Login.yhzh);
				
				JLabel jlb2 =new JLabel();
				jlb2.setText("授权开始时间："+Login.cjsj);
				
				
				JLabel jlb3 =new JLabel();
				jlb3.setText("授权到期时间："+Login.dqsj);
				
				jlb.setFont(new Font("宋体",Font.PLAIN,15));
				jlb.setForeground(Color.white);
				jlb.setOpaque(false);
				
				jlb2.setFont(new Font("宋体",Font.PLAIN,15));
				jlb2.setForeground(Color.white);
				jlb2.setOpaque(false);
				
				jlb3.setFont(new Font("宋体",Font.PLAIN,15));
				jlb3.setForeground(Color.white);
				jlb3.setOpaque(false);
				
				jlb.setBounds(10, 20, 200, 18);
				jlb2.setBounds(10, 50, 200, 18);
				jlb3.setBounds(10, 80, 200, 18);
				
				jdWindow_yh.add(jlb);
				jdWindow_yh.add(jlb2);
				jdWindow_yh.add(jlb3);
				
				jImgPanel_yh.add(jpWindow2_yh);
				jdWindow_yh.add(jImgPanel_yh);
				
				jdWindow_yh.addWindowListener(new WindowListener(){
				 @Override
				  public void windowClosing(WindowEvent e) {
				  jdWindow_yh.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				  jdWindow_yh.dispose();
				  // Clearing the field makes the next click take the creation branch above.
				  jdWindow_yh =null;
				  }
				 @Override
				  public void windowActivated(WindowEvent e) {

				  }

				 @Override
				  public void windowClosed(WindowEvent e) {

				  }

				 @Override
				  public void windowDeactivated(WindowEvent e) {

				  }

				 @Override
				  public void windowDeiconified(WindowEvent e) {

				  }

				 @Override
				  public void windowIconified(WindowEvent e) {

				  }

				 @Override
				  public void windowOpened(WindowEvent e) {

				  }
				  });
				jdWindow_yh.setVisible(true);
			}
		});
		
	// The icon path comes from ConfigUtil; ImageIcon reads the file when constructed.
	Icon icon0 = new ImageIcon(ConfigUtil.icon_skin);
	
	skinButton = new JButton();
	skinButton.setMargin(new Insets(0, 0, 0, 0));
	skinButton.setHideActionText(true);
	skinButton.setFocusPainted(false);
	skinButton.setFocusable(false);
	skinButton.setBorderPainted(false);
	skinButton.setContentAreaFilled(false);
	skinButton.setCursor(new java.awt.Cursor(
			java.awt.Cursor.HAND_CURSOR));
	
	skinButton.setIcon(icon0);
	skinButton.setBounds(mainFrame.getWidth()-165, 1,20, 19);
	
	
	mainPanelImg = PropertiesReader.getProperty("bgImg");
	// split(",") keeps order, so the n-th skin pairs with the n-th button name; bgImgButton needs
	// at least as many entries as bgSkin or the dialog loop runs past its end.
	bgSkin = PropertiesReader.getProperty("bgImgSkin").split(",");
	bgImgButton = PropertiesReader.getProperty("bgImgButton").split(",");
	skinButton.addActionListener(new ActionListener()
	{
		@Override
		public void actionPerformed( ActionEvent e ){
			
			if (jd==null){
			
			jd = new JDialog(mainFrame);
			jd.getContentPane().setLayout(
					new BorderLayout());
			
			jd.setIconImage(Toolkit
					.getDefaultToolkit().createImage(
							ConfigUtil.titleIco));
			jd.setTitle("更换皮肤");
			jd.setResizable(false);
			jd.setBounds(100, 100, 400, 200);
			jd.setLocationRelativeTo(null);
			jd.setVisible(true);
			jd.setModal(true);
			// Disabled while the skin dialog is open, so a second click cannot stack another
			// dialog; windowClosing turns it back on.
			skinButton.setEnabled(false);
			} else {
				jd.setVisible(true);
			}
			
			jp = new ImagePanel();
			jp2 = new JPanel(new GridLayout(2,1));
			jp2.setOpaque(false);
			imgBnt = new JButton[bgSkin.length];
			// One button per skin, laid out by the 2x1 GridLayout; each gets its own
			// skinFrameAction carrying its index, button name and skin name.
			for(int i=0;i<bgSkin.length;i++){
				Action action = new skinFrameAction(i,bgImgButton[i],bgSkin[i]);
				imgBnt[i] = new JButton(action);
				imgBnt[i].setMargin(new Insets(0, 0, 0, 0));
				imgBnt[i].setHideActionText(true);
				imgBnt[i].setFocusPainted(false);
				imgBnt[i].setBorderPainted(false);
				imgBnt[i].setContentAreaFilled(false);
				imgBnt[i].setCursor(new java.awt.Cursor(
								java.awt.Cursor.HAND_CURSOR));
				// The entry whose button name equals mainPanelImg gets the "_down" icon and also
				// sets the dialog preview; e.g. name "blue" loads res/ActionIcon/blue_down.jpg,
				// others load res/ActionIcon/<name>.jpg.
				if(bgImgButton[i].equals(mainPanelImg)){
					icon2 = new ImageIcon("res/ActionIcon/"+bgImgButton[i]+"_down.jpg");
					imgBnt[i].setIcon(icon2);
					jp.setImage("res/"+bgSkin[i]+".jpg");
				}
				else
				{
					icon = new ImageIcon("res/ActionIcon/"+bgImgButton[i]+".jpg");
					imgBnt[i].setIcon(icon);	
				}
				jp2.add(imgBnt[i]);
			}
			jp.add(jp2);
			jd.add(jp);
		 jd.addWindowListener(new WindowListener()
	      {
			 @Override
			  public void windowClosing(WindowEvent e) {
			        skinButton.setEnabled(true);
			        jd.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			        // Disposing and setting jd to null makes the next click rebuild the dialog
			        // with the current highlight.
			        jd.dispose();
			        jd=null;
			  }
			 @Override
			  public void windowActivated(WindowEvent e) {

			  }
			 @Override
			  public void windowClosed(WindowEvent e) {

			  }
			 @Override
			  public void windowDeactivated(WindowEvent e) {

			  }
			 @Override
			  public void windowDeiconified(WindowEvent e) {

			  }
			 @Override
			  public void windowIconified(WindowEvent e) {

			  }
			 @Override
			  public void windowOpened(WindowEvent e) {

			  }
			  });

		}
	});
	//设置按钮
	Icon iconSet = new ImageIcon(ConfigUtil.windowSet);
	// Opens the system settings dialog, which edits the autostart and close-behaviour properties.
	windowSet = new JButton();
	windowSet.setMargin(new Insets(0, 0, 0, 0));
	windowSet.setHideActionText(true);
	windowSet.setFocusPainted(false);
	windowSet.setFocusable(false);
	windowSet.setBorderPainted(false);
	windowSet.setContentAreaFilled(false);
	windowSet.setCursor(new java.awt.Cursor(
			java.awt.Cursor.HAND_CURSOR));
	windowSet.setIcon(iconSet);
	windowSet.setBounds(mainFrame.getWidth()-135, 2,20, 19);
	windowSet.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e ){
			
				if (jdWindow_SheZhi==null){
					jdWindow_SheZhi = new JDialog(mainFrame);
					jdWindow_SheZhi.getContentPane().setLayout(
							new BorderLayout());
					
					jdWindow_SheZhi.setIconImage(Toolkit
							.getDefaultToolkit().createImage(
									ConfigUtil.titleIco));
					jdWindow_SheZhi.setTitle("系统设置");
					jdWindow_SheZhi.setResizable(false);
					jdWindow_SheZhi.setBounds(100, 100, 400, 230);
					jdWindow_SheZhi.setLocationRelativeTo(null);
					// Modal, and shown at the end of this handler once the settings controls
					// are added, as with the user-info dialog.
					jdWindow_SheZhi.setModal(true);
					// Kept disabled until OK, Cancel or the window's close box runs; each of the
					// three re-enables it.
					windowSet.setEnabled(false);
				} else {
					jdWindow_SheZhi.setVisible(true);
				}
				
				jImgPanel_SheZhi = new ImagePanel();
				
				// The checkbox and radio buttons below take their starting state from the stored
				// properties, so the dialog always reflects what was last saved.
				jpWindow2_SheZhi = new JPanel(new GridLayout(11,1));
				jpWindow2_SheZhi.setOpaque(false);
				
				JLabel jlabel = new JLabel("启动：");
				jlabel.setFont(new Font("宋体",Font.BOLD,15));
				jlabel.setForeground(Color.white);
				jlabel.setBounds(50, 10, 200, 18);
				jlabel.setBackground(Color.white);
				final JCheckBox jcheckBox=new JCheckBox("开机时自动启动第一名录");
				jcheckBox.setFont(new Font("宋体",Font.PLAIN,15));
				jcheckBox.setForeground(Color.white);
				jcheckBox.setOpaque(false);
				jcheckBox.setBounds(70, 40, 200, 18);
				// Only the exact string "true" ticks the box; any other value leaves it clear.
				if(PropertiesReader.getProperty("poweredUp").equals("true"))
				{
					jcheckBox.setSelected(true);
				}
				
				JLabel jlabel2 = new JLabel("关闭主面板时：");
				jlabel2.setBounds(50, 70, 200, 18);
				jlabel2.setOpaque(false);
				jlabel2.setFont(new Font("宋体",Font.BOLD,15));
				jlabel2.setForeground(Color.white);
				
				final JRadioButton jb1 = new JRadioButton("隐藏到任务栏通知区域，不退出程序");
				jb1.setBounds(70, 100, 300, 18);
				jb1.setOpaque(false);
				jb1.setFont(new Font("宋体",Font.PLAIN,15));
				jb1.setForeground(Color.white);
				
				final JRadioButton jb2 = new JRadioButton("退出程序");
				jb2.setOpaque(false);
				jb2.setFont(new Font("宋体",Font.PLAIN,15));
				jb2.setForeground(Color.white);
				jb2.setBounds(70, 130, 200, 18);
				
				// The group makes the two radio buttons exclusive, and exactly one is preselected
				// below, so OK always has a choice to save.
				ButtonGroup bg = new ButtonGroup();
			    bg.add(jb1);
			    bg.add(jb2);
				
			    if(PropertiesReader.getProperty("minTry").equals("true"))
			    {
			    	jb1.setSelected(true);
			    }  
			    else
			    {
			    	jb2.setSelected(true);
			    }
				final JButton jButtonOk=new JButton("确定");
				jButtonOk.setBounds(110, 160, 80, 25);
				jButtonOk.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						// Ticking the box stores poweredUp=true and, when Login.getRegValue
						// reports the key or value as absent, writes the install path under the
						// current-version Run key via Login.setValue.
						if(jcheckBox.isSelected()){
							PropertiesReader.setProperty("poweredUp", "true");
							if(Login.getRegValue.equals("NoSuchKey")||Login.getRegValue.equals("NoSuchValue"))
					    	{
					    		Login.setValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run",Login.wuliu_Install_Name, Login.wuliu_Install);
					    	}
						}
						else
						{
							// Clearing the box stores poweredUp=false and calls Login.deleteValue
							// for the same Run entry.
							PropertiesReader.setProperty("poweredUp", "false");
							if(!Login.getRegValue.equals("NoSuchKey")||!Login.getRegValue.equals("NoSuchValue"))
					    	{
					    		Login.deleteValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run",Login.wuliu_Install_Name);
					    	}
						}
						
						// minTry=true later makes the close button only hide the main window;
						// false makes it exit the process.
						if(jb1.isSelected())
						{
							PropertiesReader.setProperty("minTry", "true");
						}
						if(jb2.isSelected())
						{
							PropertiesReader.setProperty("minTry", "false");
						}
						// OK and Cancel end the same way, re-enabling windowSet and clearing the
						// field, so the next click rebuilds the dialog from the saved properties.
						jdWindow_SheZhi.setVisible(false);
						windowSet.setEnabled(true);
				        jdWindow_SheZhi.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
				        jdWindow_SheZhi.dispose();
				        jdWindow_SheZhi = null;
					}
				});
			    
			    final JButton jButtonCancel=new JButton("取消");
			    jButtonCancel.setBounds(210, 160, 80, 25);
			    jButtonCancel.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						jdWindow_SheZhi.setVisible(false);
						windowSet.setEnabled(true);
						jdWindow_SheZhi.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
				        jdWindow_SheZhi.dispose();
				        jdWindow_SheZhi = null;
					}
				});
			    
				jdWindow_SheZhi.add(jlabel);
				jdWindow_SheZhi.add(jcheckBox);
				jdWindow_SheZhi.add(jlabel2);
				jdWindow_SheZhi.add(jb1);
				jdWindow_SheZhi.add(jb2);
				jdWindow_SheZhi.add(jButtonOk);
				jdWindow_SheZhi.add(jButtonCancel);
				jImgPanel_SheZhi.add(jpWindow2_SheZhi);
				jdWindow_SheZhi.add(jImgPanel_SheZhi);
				
				jdWindow_SheZhi.addWindowListener(new WindowListener(){
				 @Override
				  public void windowClosing(WindowEvent e) {
					windowSet.setEnabled(true);
				  jdWindow_SheZhi.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
				  jdWindow_SheZhi.dispose();
				  jdWindow_SheZhi =null;
				  }
				 @Override
				  public void windowActivated(WindowEvent e) {

				  }

				 @Override
				  public void windowClosed(WindowEvent e) {

				  }

				 @Override
				  public void windowDeactivated(WindowEvent e) {

				  }

				 @Override
				  public void windowDeiconified(WindowEvent e) {

				  }

				 @Override
				  public void windowIconified(WindowEvent e) {

				  }

				 @Override
				  public void windowOpened(WindowEvent e) {

				  }
				  });
				jdWindow_SheZhi.setVisible(true);
			}
		});
	
	// The three window controls are right-aligned; e.g. a width of 1366 puts close at x 1321, max
	// at 1291 and small at 1261.
	close = new LimpidButton("close");
	small = new LimpidButton("small");
	max = new LimpidButton("max");
	
	close.addActionListener(this);
	small.addActionListener(this);
	max.addActionListener(this);
	close.setBounds(frameWidth-45, 0, 42, 19);
	close.setFocusable(false);
	max.setBounds(frameWidth-75, 0, 26, 19);
	max.setFocusable(false);
	small.setBounds(frameWidth-105, 0, 26, 19);
	small.setFocusable(false);
	setOpaque(false);
	add(title);
	add(userInfo);
	add(cancellation);
	add(small);
	add(max);
	add(close);
}
	
	/**
	 * Applies one skin: it highlights that skin's button in the open dialog, updates the preview
	 * and main background, and saves the choice as bgImg.
	 */
	public class skinFrameAction extends AbstractAction{
	    private static final long serialVersionUID = 1L;
	    private String bgSkins =null;
	    private String bgBntSkin =null;
		private int i = 0;
		private String imgUrl;
		private Icon createicon;
	    public skinFrameAction(){}
	    /**
	     * i is this skin's index in imgBnt, captured when the dialog builds its buttons.
	     */
	    public skinFrameAction(int i,String bgBntSkin,String bgSkin){
	    	this.i = i;
	    	this.bgBntSkin = bgBntSkin;
	    	bgSkins = bgSkin;
	    }
	    @Override
	    public void actionPerformed( ActionEvent e ){
	    // The loop variable i hides the field; this.i sets the chosen button's icon, and the
	    // loop's i resets every other button to its normal icon.
	    for(int i =0;i<bgImgButton.length;i++){
	    	if(bgImgButton[i].equals(bgBntSkin)){
	    		// Keeps the in-memory current skin in step, so reopening the dialog without a
	    		// restart highlights the new choice.
	    		mainPanelImg =bgImgButton[i];
	    		imgUrl = "res/ActionIcon/"+bgImgButton[i]+"_down.jpg";
	    		Icon createicon = new ImageIcon(imgUrl);
	    		imgBnt[this.i].setIcon(createicon);
	    		jp.setImage("res/"+bgSkins+".jpg");
	    	}else{
	    		imgUrl = "res/ActionIcon/"+bgImgButton[i]+".jpg";
	    		createicon = new ImageIcon(imgUrl);
	    		imgBnt[i].setIcon(createicon);
	    	}
	    }
	    	// Applied outside the loop, so the main background changes even when no button name
	    	// matches.
	    	mainFrame.backgroundPanel.setImage("res/"+bgSkins+".jpg");
	    	PropertiesReader.setProperty("bgImg", bgSkins);
	    }
	    
	} 
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Stored on each press so every drag computes its offset from the grab point.
		point = e.getPoint();
	}
	@Override
	public void mouseDragged(MouseEvent e) {
		// Moves the frame by the pointer's offset from the grab point; e.g. pressed at (100,10)
		// and dragged to (130,15), the frame moves 30 right and 5 down. The panel moves with the
		// frame, so the grab point stays valid.
		if(!allowDrg){
			Point newPoint = e.getPoint();
	        mainFrame.setLocation(mainFrame.getX()+(newPoint.x-point.x),
	        mainFrame.getY()+(newPoint.y-point.y));
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		   // Only a double-click toggles; it shares clickTimes with the max button, so from a
		   // fresh start it restores first.
		   if(e.getClickCount()==2)
	        {
	            clickTimes++;
	            if(clickTimes==1){
	            	minFrame();
	            }else{
	            	clickTimes=0;
	            	MaxFrame();
	            }
	        }
	}
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==close){
			// With minTry true the frame is only hidden and the process keeps running.
			if(PropertiesReader.getProperty("minTry").equals("true"))
	    	{
				mainFrame.setVisible(false);
	    	}
			else
			{
				// Exit is refused while any of the three search engines or the browser panel
				// reports work in progress; the message appears as a JavaScript alert in the
				// embedded browser.
				if(SearchEngine_Company.isRunning||SearchEngine_Product.isRunning||SearchEngine_ZhaoPin.isRunning||WebBrowserPanel.allRuning)
				{
					MainFrame.jwb.executeJavascript("alert('停止正在搜索的任务后才能关闭软件')");
					return;
				}
				// isTrueOpen is saved as false before System.exit ends the process.
				PropertiesReader.setProperty("isTrueOpen", "false");
				mainFrame.setVisible(false);
				mainFrame.dispose();
				System.exit(0);
			}
		}else if(e.getSource()==small){
			// ICONIFIED minimizes without touching the layout, so restoring from the taskbar keeps
			// the current layout.
			mainFrame.setState(Frame.ICONIFIED);
		}else if(e.getSource()==max){
            clickTimes++;
            if(clickTimes==1){
            	minFrame();
            }else{
            	clickTimes=0;
            	MaxFrame();
            }
		}
	}
	
	//最大化窗体，重新调整组件大小

	public void MaxFrame(){
		// The size is read back after MAXIMIZED_BOTH, so every bound below follows the
		// screen-sized frame.
		mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		// Clips the window to a rounded rectangle the size of the screen minus 30 pixels of
		// height, with 15-pixel corners; e.g. a 1366x768 screen gives a 1366x738 shape.
		AWTUtilities.setWindowShape(mainFrame, new RoundRectangle2D.Double(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height - 30, 15, 15));	
		frameWidth=mainFrame.getWidth();
		frameHeight=mainFrame.getHeight();
		close.setBounds(frameWidth-45, 0, 42, 19);
		max.setBounds(frameWidth-75, 0, 26, 19);
		small.setBounds(frameWidth-105, 0, 26, 19);
		
		// skinButton and windowSet sit 168 and 165 pixels in from the right; the same offsets are
		// used in minFrame.
		skinButton.setBounds(frameWidth-168, 2, 20, 19);
		windowSet.setBounds(frameWidth-165, -2, 80, 30);
		
		// The bar is 20 pixels tall here but 35 in minFrame; the menu bar starts at y 20 in both
		// layouts.
		setBounds(0, 0, frameWidth, 20);
		MainFrame.menuBar.setBounds(0, 20, frameWidth, 100);
		MainFrame.logoBar.setBounds(frameWidth-210, 30, 200, 80);
		// The footer is placed 70 pixels above the frame's bottom edge.
		MainFrame.footBar.setBounds(20, frameHeight-70, frameWidth, 50);
		MainFrame.footBar.versionlabel.setBounds(10, 15, 200, 20);
		MainFrame.footBar.qqButton.setBounds(frameWidth-100, 15,20, 20);
		cancellation.setBounds(frameWidth-250, -3, 80, 30);
		// A logged-in name gets 20 more pixels to the left, so a longer text still clears the
		// buttons on its right.
		if(userInfo.getText().equals("未登录"))
		{
			userInfo.setBounds(frameWidth-250, 5,100, 15);
		}
		else
		{
			userInfo.setBounds(frameWidth-270, 5,100, 15);
		}
		allowDrg = true;
		ismax = true;
		// The browser panel fills the space below the 120-pixel header with a 2-pixel side margin;
		// it may not exist yet, hence the null check.
		if(MainFrame.jwbPanel!=null){MainFrame.jwbPanel.setBounds(2, 120, frameWidth-4, frameHeight-180);}
	}

	//还原窗体大小

	public void minFrame(){
		// The shape is set before the bounds, using the fixed 1024x600 restored size with 15-pixel
		// corners.
		AWTUtilities.setWindowShape(mainFrame, new RoundRectangle2D.Double(0, 0, frameWidth2, frameHeight2, 15, 15));	
		mainFrame.setBounds(0, 0, 1024, 600);
		// Centres the 1024x600 window on the screen after resizing it.
		mainFrame.setLocationRelativeTo(null);
		close.setBounds(frameWidth2-45, 0, 42, 19);
		max.setBounds(frameWidth2-75, 0, 26, 19);
		small.setBounds(frameWidth2-105, 0, 26, 19);

		skinButton.setBounds(frameWidth2-168, 2, 20, 19);
		windowSet.setBounds(frameWidth2-165, -2, 80, 30);


		setBounds(0, 0, frameWidth2, 35);
		MainFrame.menuBar.setBounds(0, 20, frameWidth2, 100);
		MainFrame.logoBar.setBounds(frameWidth2-210, 30, 200, 80);
		// The footer is placed at frameHeight2-40, i.e. y 560 for the fixed 600 height.
		MainFrame.footBar.setBounds(20, frameHeight2-40, frameWidth2, 50);
		MainFrame.footBar.versionlabel.setBounds(10, 15, 200, 20);
		MainFrame.footBar.qqButton.setBounds(frameWidth2-100, 15,20, 20);
		cancellation.setBounds(frameWidth2-250, -3, 80, 30);
		if(userInfo.getText().equals("未登录")){
			userInfo.setBounds(frameWidth2-250, 5,100, 15);
		}else{
			
			// Unlike MaxFrame, the logged-in label here also gets y -3 and a height of 30.
			userInfo.setBounds(frameWidth2-270, -3,100, 30);
		}
		// Turning allowDrg off enables mouseDragged, so only the restored window can be moved.
		allowDrg = false;
		ismax = false;
		// For the fixed size this gives (1, 120, 1022, 450), filling the area between the header
		// and the footer.
		if(MainFrame.jwbPanel!=null){MainFrame.jwbPanel.setBounds(1, 120, frameWidth2-2, frameHeight2-150);}
	}
	
}
