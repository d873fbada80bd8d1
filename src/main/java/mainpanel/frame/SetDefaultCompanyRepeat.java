/*
 * Shows a modal dialog where the user picks between the default company de-duplication and a
 * custom one, preselecting the choice stored in config/config.properties. Confirming the default
 * option saves the two select flags and closes the dialog. It then removes duplicate companyName
 * rows from the current task table through Dao and reloads that task's details from
 * WebBrowserPanel's static state. Confirming the custom option opens SetCustomCompanyRepeat
 * instead, while cancel or the window close button just dispose the dialog. The two radio buttons
 * are static, so each new dialog replaces any earlier dialog's buttons.
 */
package mainpanel.frame;

import dao.Dao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * 选择公司去重类型（默认去重 / 自定义去重）的对话框
 * 
 */
public class SetDefaultCompanyRepeat {

	private static final long serialVersionUID = 1L;

	// 整个面板
	public MainFrame mainFrame;
	// 图片面板
	public ImagePanel jpWindow;
	// 窗体面板
	public JDialog jdWindow;
	// 网格布局面板
	public JPanel jpWindow2;

	// 窗体属性
	int bouns = 10;
	public static JRadioButton jrbtn;// 默认去重
	public static JRadioButton jrbtn2;// 自定义去重

	public SetDefaultCompanyRepeat(final MainFrame mainFrame) {
		// The properties file is loaded first because both the initial selection below and the OK
		// handler read and write their select flags through PropertiesReader.
		PropertiesReader.init("config/config.properties");
		this.mainFrame = mainFrame;
		jdWindow = new JDialog(mainFrame);
		jdWindow.getContentPane().setLayout(new BorderLayout()); // 设置窗体为borderlayout布局
		// 设置Icon图标
		jdWindow.setIconImage(Toolkit.getDefaultToolkit().createImage(ConfigUtil.titleIco));
		jdWindow.setTitle("数据整理");
		jdWindow.setResizable(false);
		jdWindow.setBounds(50, 120, 220, 200);
		jdWindow.setLocationRelativeTo(null);
		jdWindow.setVisible(true);
		jdWindow.setModal(true);
		jpWindow2 = new JPanel(new GridLayout(11, 1)); // 设置布局模式
		jpWindow = new ImagePanel();

		JLabel jlabel = new JLabel("请选择去重类型：");
		jlabel.setForeground(Color.white);
		jlabel.setFont(new Font("宋体", Font.PLAIN, 15));
		jlabel.setBounds(10, 10, 200, 18);

		// 默认去重
		jrbtn = new JRadioButton("默认去重");
		jrbtn.setFont(new Font("宋体", Font.BOLD, 15));
		jrbtn.setForeground(Color.white);
		jrbtn.setBounds(30, 40, 200, 18);
		jrbtn.setOpaque(false);

		jrbtn2 = new JRadioButton("自定义去重");
		jrbtn2.setBounds(30, 70, 200, 18);
		jrbtn2.setForeground(Color.white);
		jrbtn2.setFont(new Font("宋体", Font.BOLD, 15));
		jrbtn2.setOpaque(false);

		// Grouping makes the two options mutually exclusive, so the OK handler sees at most one of
		// them selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(jrbtn);
		bg.add(jrbtn2);

		final JButton jButtonOk = new JButton();
		jButtonOk.setBounds(20, 120, 80, 25);
		// The OK button's label follows the selection: 确定 runs the default de-duplication at once,
		// and 设置 opens the custom settings dialog. With neither option selected, a click does
		// nothing.
		jButtonOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (jrbtn.isSelected()) {// 默认去重
					// Both flags are written so the next dialog preselects this option; the custom
					// branch does not write them here.
					PropertiesReader.setProperty("DefaultCompanyRepeatSelect", "true");
					PropertiesReader.setProperty("CustomCompanyRepeatSelect", "false");
					jdWindow.setVisible(false);
					jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					jdWindow.dispose();
					// 调用默认去重方法
					Dao.removeRepeat(WebBrowserPanel.taskTableName, "companyName");
					WebBrowserPanel.getTaskDetail(WebBrowserPanel.taskTableName, WebBrowserPanel.finishNum, WebBrowserPanel.taskTaskName + "(" + WebBrowserPanel.productType + ")", WebBrowserPanel.taskTaskIndex, WebBrowserPanel.searchTypes);
				} else if (jrbtn2.isSelected()) {// 自定义去重
					new SetCustomCompanyRepeat(mainFrame);
					jdWindow.setVisible(false);
					jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					jdWindow.dispose();
				}
			}
		});
		JButton jButtonCancel = new JButton("取消");
		jButtonCancel.setBounds(110, 120, 80, 25);
		jButtonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});

		jrbtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonOk.setText("确定");
			}
		});

		jrbtn2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonOk.setText("设置");
			}
		});

		// Restores the last saved choice. If neither flag reads "true", no option is selected and
		// the OK button has no text until the user picks one.
		if (PropertiesReader.getProperty("DefaultCompanyRepeatSelect").equals("true")) {
			jrbtn.setSelected(true);
			jButtonOk.setText("确定");
		} else if (PropertiesReader.getProperty("CustomCompanyRepeatSelect").equals("true")) {
			jrbtn2.setSelected(true);
			jButtonOk.setText("设置");
		}

		jdWindow.add(jrbtn);
		jdWindow.add(jrbtn2);
		jdWindow.add(jlabel);
		jdWindow.add(jButtonOk);
		jdWindow.add(jButtonCancel);

		jpWindow.add(jpWindow2);
		jdWindow.add(jpWindow);
		jdWindow.addWindowListener(new WindowListener() {

			@Override
			public void windowClosing(WindowEvent e) {
				jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
				// Clearing the reference after disposal drops this instance's hold on the closed
				// dialog.
				jdWindow = null;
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
}
