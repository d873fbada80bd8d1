/*
 * Shows a modal dialog for choosing which company search engines are enabled and writes the choice
 * back through PropertiesReader. Display names from companyWebCN and property keys from
 * companyWebEN form parallel lists, one checkbox per pair, pre-ticked when its key holds "true".
 * OK saves every box as "true" or "false" and also sets product_CompanySelect, refusing to close
 * when nothing is ticked; Cancel and the window close button write nothing. Because the dialog is
 * modal and shown last, the constructor returns only after it closes.
 */
package mainpanel.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;

/**
 *类完成公司搜索的搜索引擎设置界面
 *
 */
@SuppressWarnings("all")
public class SearchDialogCompanyFrame {
private static final long serialVersionUID = 1L;
	public MainFrame mainFrame;
	public ImagePanel jpWindow;
	public JDialog jdWindow;
	public JPanel jpWindow2;
	public JPanel jpWindow3;
	public JPanel jpWindow4;
	String[] str = null;
	String[] str2 = null;
	JCheckBox[] jCheckBox = null;
	/**
	 * Starts at -20 so the first box lands at y=10. Each box adds 30, so with n entries bouns ends
	 * at 30n-20, the last box's top; that plus the box's 18-pixel height is the scrollable height.
	 */
	int bouns = -20;
	/**
	 * 初始化界面
	 */
	public SearchDialogCompanyFrame(MainFrame mainFrame) {
		PropertiesReader.init("config/config.properties");
		this.mainFrame = mainFrame;
		jdWindow = new JDialog(mainFrame);
		
		jdWindow.getContentPane().setLayout(new BorderLayout());// 设置布局
		jdWindow.setIconImage(Toolkit.getDefaultToolkit().createImage(ConfigUtil.titleIco));
		jdWindow.setTitle("搜索引擎设置");
		jdWindow.setResizable(false);// 设置窗口大小不可调
		jdWindow.setSize(new Dimension(275, 360));
		jdWindow.setLocationRelativeTo(null);// 设置窗口居中
		jdWindow.setModal(true);// 模态对话框，内容建好后在构造方法末尾显示
		
		String value =  PropertiesReader.getProperty("companyWebCN");
		try {
			// 配置值按ISO8859-1读入，重新按UTF-8解码
			str = new String(value.getBytes("ISO8859-1"),"utf-8").split(",");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// str2[i] is the property key for the engine named str[i], so both lists must stay in the
		// same order and str2 must be at least as long.
		str2 = PropertiesReader.getProperty("companyWebEN").split(",");
		
		jpWindow2 = new JPanel(null);// 创建面板一
		jpWindow2.setOpaque(false); // 设置透明，才能看到背景图片
		
		jpWindow3 = new JPanel(null);
		jpWindow3.setOpaque(false); // 设置透明，才能看到背景图片

		jpWindow4 = new JPanel(new GridLayout(50,2));
		jpWindow4.setOpaque(false); // 设置透明，才能看到背景图片


		jpWindow = new ImagePanel();// 创建带有背景的面板二

		jCheckBox = new JCheckBox[str.length];
		
		JCheckBox jcheckBoxSelect = new JCheckBox("全选");
		jcheckBoxSelect.setOpaque(false);
		jcheckBoxSelect.setFont(new Font("宋体", Font.BOLD, 15));
		jcheckBoxSelect.setForeground(Color.white);
		jcheckBoxSelect.setBounds(10, 10, 200, 18);
		
		for(int i = 0;i<str.length;i++){
			jCheckBox[i] = new JCheckBox(str[i]);
			jCheckBox[i].setOpaque(false);
			jCheckBox[i].setForeground(Color.white);
			jCheckBox[i].setFont(new Font("宋体", Font.PLAIN, 15));
			bouns +=30;
			jCheckBox[i].setBounds(0, bouns, 200, 18);
			// A box starts ticked only when its key's stored value is exactly "true"; any other
			// value leaves it clear.
			if(PropertiesReader.getProperty(str2[i]).equals("true")){
				jCheckBox[i].setSelected(true);
			}
		}
		
		
		JButton jButtonOk = new JButton("确定");
		jButtonOk.setBounds(40, 290, 80, 25);
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// count tallies unticked boxes; it equals str.length only when none is ticked,
				// e.g. 4 of 4 engines cleared.
				int count = 0;
				for(int i = 0;i<str.length;i++){
					if(jCheckBox[i].isSelected()){
						PropertiesReader.setProperty(str2[i],"true");
					}else{
						count++;
						PropertiesReader.setProperty(str2[i],"false");
					}
				}
				// On an empty selection every key has already been written as "false"; the flag is
				// set false and the dialog stays open for another try.
				if(count == str.length){
					JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败",
							JOptionPane.ERROR_MESSAGE);
					PropertiesReader.setProperty("product_CompanySelect","false");
					return;
				}
				// The flag records that at least one engine is enabled before the dialog closes.
				PropertiesReader.setProperty("product_CompanySelect","true");
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});
		
		JButton jButtonCancel = new JButton("取消");
		jButtonCancel.setBounds(130, 290, 80, 25);
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel writes nothing, so stored values keep what they held before the dialog
				// opened.
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});
		
		jcheckBoxSelect.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Every box follows the select-all box's new state: ticking it ticks all, clearing
				// it clears all.
				for(int i = 0;i<str.length;i++){
					if(jcheckBoxSelect.isSelected()){
						jCheckBox[i].setSelected(true);
					}else{
						jCheckBox[i].setSelected(false);
					}
				}
					
			}
		});
		
		jdWindow.add(jcheckBoxSelect);
		
		for(int i = 0;i<str.length;i++){
			// Boxes go into the null-layout panel inside the scroll pane, placed by the bounds set
			// in the loop above.
			jpWindow3.add(jCheckBox[i]);
		}
		

		// Gives the scroll pane the content height; e.g. 10 engines leave bouns at 280 and height
		// 298, more than the 250-pixel viewport, so a scrollbar appears.
		jpWindow3.setPreferredSize(new Dimension(200, bouns + 18));
		jpWindow3.setOpaque(false);
		
		JScrollPane jsp  = new JScrollPane(jpWindow3);
		jsp.setBounds(10, 30, 250, 250);
		jsp.setBorder(null);
		// Viewport and scroll pane are made transparent so the background behind them shows
		// through.
		jsp.getViewport().setOpaque(false);
		jsp.setOpaque(false);
		
		
		
		jdWindow.add(jsp);
		jdWindow.add(jButtonOk);
		jdWindow.add(jButtonCancel);

		jpWindow.add(jpWindow4);
		jdWindow.add(jpWindow);// 把面板二添加到窗口

		// 窗口关闭事件
		jdWindow.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent arg0) {
			}

			public void windowClosed(WindowEvent arg0) {
			}

			// Closing from the title bar does the same as Cancel.
			public void windowClosing(WindowEvent arg0) {
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}

			public void windowDeactivated(WindowEvent arg0) {
			}

			public void windowDeiconified(WindowEvent arg0) {
			}

			public void windowIconified(WindowEvent arg0) {
			}

			public void windowOpened(WindowEvent arg0) {
			}
		});
		jdWindow.setVisible(true);
	}

	public void isDefaultSelect(){
		
	}

}
