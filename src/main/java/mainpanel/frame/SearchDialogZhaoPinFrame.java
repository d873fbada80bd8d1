/*
 * Shows a modal dialog for choosing which recruitment search engines are enabled, storing each
 * choice through PropertiesReader. Display names from zhaoPinWebCN and property keys from
 * zhaoPinWebEN are paired by index into checkboxes, ticked where the key holds "true". OK writes
 * every key plus product_ZhaoPinSelect and stays open when nothing is ticked; Cancel and closing
 * the window save nothing. The constructor blocks in the final setVisible until the dialog closes.
 */
package mainpanel.frame;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.WindowConstants;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;

/**
 *类完成招聘搜索的搜索引擎设置界面
 *
 */
@SuppressWarnings("all")
public class SearchDialogZhaoPinFrame {
private static final long serialVersionUID = 1L;
	public MainFrame mainFrame;
	public ImagePanel jpWindow;
	public JDialog jdWindow;
	public JPanel jpWindow2;
	String[] str = null;
	String[] str2 = null;
	JCheckBox[] jCheckBox = null;
	/**
	 * Running y position: starting at 10 puts boxes at 40, 70, 100 and so on, and after n boxes
	 * bouns is 10 + 30n, the last box's top.
	 */
	int bouns = 10;
	/**
	 * 初始化界面
	 */
	public SearchDialogZhaoPinFrame(MainFrame mainFrame) {
		PropertiesReader.init("config/config.properties");
		this.mainFrame = mainFrame;
		jdWindow = new JDialog(mainFrame);
		
		jdWindow.getContentPane().setLayout(new BorderLayout());// 设置布局
		jdWindow.setIconImage(Toolkit.getDefaultToolkit().createImage(ConfigUtil.titleIco));
		jdWindow.setTitle("搜索引擎设置");
		jdWindow.setResizable(false);// 设置窗口大小不可调
		// Only the 220x200 size survives here; the next line recenters the dialog on screen.
		jdWindow.setBounds(50, 120, 220, 200);
		jdWindow.setLocationRelativeTo(null);// 设置窗口居中
		jdWindow.setModal(true);// 模态对话框，内容建好后在构造方法末尾显示
		
		String value =  PropertiesReader.getProperty("zhaoPinWebCN");
		try {
			// 配置值按ISO8859-1读入，重新按UTF-8解码
			str = new String(value.getBytes("ISO8859-1"),"utf-8").split(",");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// str2[i] is the property key for the engine named str[i]; the two lists must align by
		// index.
		str2 = PropertiesReader.getProperty("zhaoPinWebEN").split(",");
		
		jpWindow2 = new JPanel(new GridLayout(10,1));// 创建面板一
		
		jpWindow = new ImagePanel();// 创建带有背景的面板二

		jCheckBox = new JCheckBox[str.length];
		
		JCheckBox jcheckBoxSelect = new JCheckBox("全选");
		jcheckBoxSelect.setOpaque(false);
		jcheckBoxSelect.setFont(new Font("宋体", Font.BOLD, 15));
		jcheckBoxSelect.setForeground(Color.blue);
		jcheckBoxSelect.setBounds(10, 10, 200, 18);
		
		for(int i = 0;i<str.length;i++){
			jCheckBox[i] = new JCheckBox(str[i]);
			jCheckBox[i].setBackground(Color.white);
			jCheckBox[i].setOpaque(false);
			jCheckBox[i].setFont(new Font("宋体", Font.PLAIN, 15));
			bouns +=30;
			jCheckBox[i].setBounds(10, bouns, 200, 18);
			// Only an exact stored "true" pre-ticks a box.
			if(PropertiesReader.getProperty(str2[i]).equals("true")){
				jCheckBox[i].setSelected(true);
			}
		}
		
		
		JButton jButtonOk = new JButton("确定");
		// Buttons sit 40 pixels below the last box; with 3 engines bouns is 100, so they land at y
		// = 140 inside the fixed 200-pixel dialog.
		jButtonOk.setBounds(20, bouns+40, 80, 25);
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// count holds the unticked boxes; equal to str.length means nothing is selected.
				int count = 0;
				for(int i = 0;i<str.length;i++){
					if(jCheckBox[i].isSelected()){
						PropertiesReader.setProperty(str2[i],"true");
					}else{
						count++;
						PropertiesReader.setProperty(str2[i],"false");
					}
				}
				// With nothing ticked every key is already saved as "false"; product_ZhaoPinSelect
				// becomes false and the dialog stays open.
				if(count == str.length){
					JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败",
							JOptionPane.ERROR_MESSAGE);
					PropertiesReader.setProperty("product_ZhaoPinSelect","false");
					return;
				}
				PropertiesReader.setProperty("product_ZhaoPinSelect","true");
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});
		
		JButton jButtonCancel = new JButton("取消");
		jButtonCancel.setBounds(110, bouns+40, 80, 25);
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides and disposes; no property is written.
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});
		
		jcheckBoxSelect.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Each box copies the select-all box's new state.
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
			// Boxes are added straight to the dialog and placed by the bounds set in the loop
			// above.
			jdWindow.add(jCheckBox[i]);
		}
		
		jdWindow.add(jButtonOk);
		jdWindow.add(jButtonCancel);

		jpWindow.add(jpWindow2);
		jdWindow.add(jpWindow);// 把面板二添加到窗口

		// 窗口关闭事件
		jdWindow.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent arg0) {
			}

			public void windowClosed(WindowEvent arg0) {
			}

			public void windowClosing(WindowEvent arg0) {
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
				// After disposal the field is cleared, so later use of jdWindow through this
				// object sees null.
				jdWindow = null;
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
