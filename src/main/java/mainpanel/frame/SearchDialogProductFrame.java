/*
 * Builds and shows a modal dialog for choosing one product category and the product types within
 * it, restoring earlier choices from config/config.properties through PropertiesReader. Eleven
 * radio buttons in the left scroll pane each stand for one category, whose labels and flag keys
 * come from paired comma-separated CN and EN properties. Clicking a radio button runs
 * clickJrbtnSelect, which puts that category's prebuilt checkboxes into the right scroll pane; the
 * select-all box ticks or clears them. Confirming writes "true" or "false" for every shown
 * checkbox key and the category flags, then closes the dialog only if at least one box was ticked.
 * Cancelling or closing the window writes nothing.
 */
package mainpanel.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;

public class SearchDialogProductFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Owner of the dialog; being modal, the dialog blocks input to this frame while it is open.
	 */
	public MainFrame mainFrame;
	public ImagePanel jpWindow;
	/**
	 * Static, so all instances share one dialog and each constructor call replaces it; the
	 * anonymous listeners and the inner class reach it here.
	 */
	public static JDialog jdWindow;			//设置窗口
	
	/**
	 * jpWindow2 is the root panel, jpWindow3 holds the checkboxes of the chosen category and is
	 * refilled by clickJrbtnSelect, and jpWindow4 holds the radio buttons; all use a null layout,
	 * so each child is placed by setBounds.
	 */
	public static JPanel jpWindow2,jpWindow3,jpWindow4;
	/**
	 * jsp scrolls jpWindow3 on the right and jsp2 scrolls jpWindow4 on the left.
	 */
	public static JScrollPane jsp,jsp2;
	
	/**
	 * Each category has a CN array of checkbox labels and an EN array of property keys; entry i of
	 * one pairs with entry i of the other, and the key's value "true" marks the box as ticked.
	 */
	String str_jixieCn[]=null;
	String str_jixieEn[]=null;
	String str_wujinCn[]=null;
	String str_wujinEn[]=null;
	String product_JianZhuZhuangHuangCN[]=null;
	String product_JianZhuZhuangHuangEN[]=null;
	String product_SuLiaoSuJiaoCN[]=null;
	String product_SuLiaoSuJiaoEN[]=null;
	String product_FuZhuangFangZhiCN[]=null;
	String product_FuZhuangFangZhiEN[]=null;
	String product_DianZiDianQiCN[]=null;
	String product_DianZiDianQiEN[]=null;
	String product_ShiPinCanYinCN[]=null;
	String product_ShiPinCanYinEN[]=null;
	String product_ShengHuoJiaJuCN[]=null;
	String product_ShengHuoJiaJuEN[]=null;
	String product_NongLinXuMuCN[]=null;
	String product_NongLinXuMuEN[]=null;
	String product_ShengWuYiLiaoCN[]=null;
	String product_ShengWuYiLiaoEN[]=null;
	String product_HuaXueHuaGongCN[]=null;
	String product_HuaXueHuaGongEN[]=null;
	
	/**
	 * One checkbox array per category, sized and ordered like its CN array; the numbering follows
	 * the radio buttons jrbtn, jrbtn2, jrbtn3, jrbtn6 and up to jrbtn13.
	 */
	JCheckBox[] jCheckBox = null;
	JCheckBox[] jCheckBox2 = null;
	JCheckBox[] jCheckBox3 = null;
	JCheckBox[] jCheckBox6 = null;
	JCheckBox[] jCheckBox7 = null;
	JCheckBox[] jCheckBox8 = null;
	JCheckBox[] jCheckBox9 = null;
	JCheckBox[] jCheckBox10 = null;
	JCheckBox[] jCheckBox11 = null;
	JCheckBox[] jCheckBox12 = null;
	JCheckBox[] jCheckBox13 = null;
	
	
	/**
	 * One radio button per category, in the same order as the checkbox arrays; they share one
	 * ButtonGroup.
	 */
	public static JRadioButton jrbtn,jrbtn2,jrbtn3,jrbtn6,jrbtn7,jrbtn8,jrbtn9,jrbtn10,jrbtn11,jrbtn12,jrbtn13;
	/**
	 * Final but assigned in the constructor; its state is copied onto every checkbox of the shown
	 * category.
	 */
	final JCheckBox jcheckBoxSelect;					//全选按钮

	
	/**
	 * Running y coordinate for placing checkboxes; starting at -20 and adding 30 before each box
	 * puts the first box at y=10, the next at 40, and so on.
	 */
	int bouns = -20;
	/**
	 * Reads the config, builds every category's checkboxes up front, wires the listeners, restores
	 * the saved category, and then shows the dialog.
	 */
	public SearchDialogProductFrame(MainFrame mainFrame) {
		// Must run before any getProperty call below, since every label, key and saved flag comes
		// from this file.
		PropertiesReader.init("config/config.properties");
		this.mainFrame = mainFrame;
		jdWindow = new JDialog(mainFrame);
		jdWindow.getContentPane().setLayout(new BorderLayout());
		jdWindow.setIconImage(Toolkit.getDefaultToolkit().createImage(ConfigUtil.titleIco));
		jdWindow.setTitle("搜索引擎设置");
		jdWindow.setResizable(false);
		// setLocationRelativeTo(null) on the next line centres the dialog on screen, so only the
		// 600 by 400 size from this call takes effect.
		jdWindow.setBounds(50, 120, 600, 400);
		jdWindow.setLocationRelativeTo(null);
		// Shown at the end of the constructor, once the content is built; being modal, the
		// dialog blocks there until it closes.
		jdWindow.setModal(true);//模态对话框
		// Null-layout panels compute no preferred size, which is why jpWindow3 and jpWindow4 get
		// one set explicitly before they are scrolled.
		jpWindow2 = new JPanel(null);
		jpWindow3 = new JPanel(null);
		jpWindow4 = new JPanel(null);
		

		
		// Every key read here must be present; a null value would throw NullPointerException at
		// getBytes below.
		String jiXieCnProp = PropertiesReader.getProperty("product_JiXieCN");
		String wuJinCnProp = PropertiesReader.getProperty("product_WuJinCN");
		String jianZhuCnProp = PropertiesReader.getProperty("product_JianZhuZhuangHuangCN");
		String suLiaoCnProp = PropertiesReader.getProperty("product_SuLiaoSuJiaoCN");
		String fuZhuangCnProp = PropertiesReader.getProperty("product_FuZhuangFangZhiCN");
		String dianZiCnProp = PropertiesReader.getProperty("product_DianZiDianQiCN");
		String shiPinCnProp = PropertiesReader.getProperty("product_ShiPinCanYinCN");
		String shengHuoCnProp = PropertiesReader.getProperty("product_ShengHuoJiaJuCN");
		String nongLinCnProp = PropertiesReader.getProperty("product_NongLinXuMuCN");
		String shengWuCnProp = PropertiesReader.getProperty("product_ShengWuYiLiaoCN");
		String huaXueCnProp = PropertiesReader.getProperty("product_HuaXueHuaGongCN");
		
		//解决中文乱码问题
			try {
				// Turning each character back into one ISO8859-1 byte and decoding the bytes as
				// UTF-8 recovers the Chinese labels when the reader produced one character per raw
				// byte; the result is then split on commas, so "a,b,c" gives three labels.
				str_jixieCn = new String(jiXieCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				str_wujinCn = new String(wuJinCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_JianZhuZhuangHuangCN = new String(jianZhuCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_SuLiaoSuJiaoCN = new String(suLiaoCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_FuZhuangFangZhiCN = new String(fuZhuangCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_DianZiDianQiCN = new String(dianZiCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_ShiPinCanYinCN = new String(shiPinCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_ShengHuoJiaJuCN = new String(shengHuoCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_NongLinXuMuCN = new String(nongLinCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_ShengWuYiLiaoCN = new String(shengWuCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
				product_HuaXueHuaGongCN = new String(huaXueCnProp.getBytes("ISO8859-1"),"utf-8").split(",");
			} catch (UnsupportedEncodingException e) {
				// ISO8859-1 and UTF-8 must be supported by every Java platform, so this handler
				// exists only because the checked exception has to be caught.
				e.printStackTrace();
			}
		
		// The English lists are used only as property keys and are split as read, without
		// re-decoding; each must have as many entries as its CN list, because later loops index
		// both by the same i.
		str_jixieEn = PropertiesReader.getProperty("product_JiXieEN").split(",");
		str_wujinEn = PropertiesReader.getProperty("product_WuJinEN").split(",");
		product_JianZhuZhuangHuangEN = PropertiesReader.getProperty("product_JianZhuZhuangHuangEN").split(",");
		product_SuLiaoSuJiaoEN = PropertiesReader.getProperty("product_SuLiaoSuJiaoEN").split(",");
		product_FuZhuangFangZhiEN = PropertiesReader.getProperty("product_FuZhuangFangZhiEN").split(",");
		product_DianZiDianQiEN = PropertiesReader.getProperty("product_DianZiDianQiEN").split(",");
		product_ShiPinCanYinEN = PropertiesReader.getProperty("product_ShiPinCanYinEN").split(",");
		product_ShengHuoJiaJuEN = PropertiesReader.getProperty("product_ShengHuoJiaJuEN").split(",");
		product_NongLinXuMuEN = PropertiesReader.getProperty("product_NongLinXuMuEN").split(",");
		product_ShengWuYiLiaoEN = PropertiesReader.getProperty("product_ShengWuYiLiaoEN").split(",");
		product_HuaXueHuaGongEN = PropertiesReader.getProperty("product_HuaXueHuaGongEN").split(",");
		
		jpWindow2=new JPanel(null);
		// Sized from the CN lists; a CN value with no commas still gives one entry, so no category
		// is empty.
		jCheckBox=new JCheckBox[str_jixieCn.length];
		jCheckBox2=new JCheckBox[str_wujinCn.length];
		jCheckBox3=new JCheckBox[product_JianZhuZhuangHuangCN.length];
		jCheckBox6=new JCheckBox[product_SuLiaoSuJiaoCN.length];
		jCheckBox7=new JCheckBox[product_FuZhuangFangZhiCN.length];
		jCheckBox8=new JCheckBox[product_DianZiDianQiCN.length];
		jCheckBox9=new JCheckBox[product_ShiPinCanYinCN.length];
		jCheckBox10=new JCheckBox[product_ShengHuoJiaJuCN.length];
		jCheckBox11=new JCheckBox[product_NongLinXuMuCN.length];
		jCheckBox12=new JCheckBox[product_ShengWuYiLiaoCN.length];
		jCheckBox13=new JCheckBox[product_HuaXueHuaGongCN.length];
		
		
		jcheckBoxSelect = new JCheckBox("全选");
		jcheckBoxSelect.setBackground(Color.white);
		jcheckBoxSelect.setFont(new Font("宋体",Font.BOLD,15));
		jcheckBoxSelect.setForeground(Color.blue);
		// Placed above the right scroll pane, which starts at x=320, y=30.
		jcheckBoxSelect.setBounds(320, 10, 200, 18);
		
		JLabel jlabel = new JLabel("请选择产品类型：");
		jlabel.setBackground(Color.white);
		jlabel.setFont(new Font("宋体",Font.PLAIN,15));
		jlabel.setBounds(30, 10, 200, 18);

		// The radio buttons step down jpWindow4 by 30 pixels, from y=10 for the first to y=310 for
		// the eleventh.
		jrbtn= new JRadioButton("机械设备");
		jrbtn.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn.setBounds(0, 10, 200, 18);
		jrbtn.setBackground(Color.white);
		
		jrbtn2= new JRadioButton("五金工具");
		jrbtn2.setBounds(0, 40, 200, 18);
		jrbtn2.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn2.setBackground(Color.white);
		
		jrbtn3= new JRadioButton("建筑装潢");
		jrbtn3.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn3.setBounds(0, 70, 200, 18);
		jrbtn3.setBackground(Color.white);
		
		jrbtn6= new JRadioButton("塑料塑胶");
		jrbtn6.setBounds(0, 100, 200, 18);
		jrbtn6.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn6.setBackground(Color.white);
		
		jrbtn7= new JRadioButton("服装纺织");
		jrbtn7.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn7.setBounds(0, 130, 200, 18);
		jrbtn7.setBackground(Color.white);
		
		jrbtn8= new JRadioButton("电子电器");
		jrbtn8.setBounds(0, 160, 200, 18);
		jrbtn8.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn8.setBackground(Color.white);
		
		jrbtn9= new JRadioButton("食品餐饮");
		jrbtn9.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn9.setBounds(0, 190, 200, 18);
		jrbtn9.setBackground(Color.white);
		
		jrbtn10= new JRadioButton("生活家居");
		jrbtn10.setBounds(0, 220, 200, 18);
		jrbtn10.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn10.setBackground(Color.white);
		
		jrbtn11= new JRadioButton("农林畜牧");
		jrbtn11.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn11.setBounds(0, 250, 200, 18);
		jrbtn11.setBackground(Color.white);
		
		jrbtn12= new JRadioButton("生物医疗");
		jrbtn12.setBounds(0, 280, 200, 18);
		jrbtn12.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn12.setBackground(Color.white);
		
		jrbtn13= new JRadioButton("化学化工");
		jrbtn13.setFont(new Font("宋体",Font.BOLD,15));
		jrbtn13.setBounds(0, 310, 200, 18);
		jrbtn13.setBackground(Color.white);
		// 按钮分组绑定
		ButtonGroup bg = new ButtonGroup();
		// The group allows at most one radio button to be selected, which lets the confirm and
		// select-all handlers test them one after another and act on the single selected category.
		bg.add(jrbtn);
		bg.add(jrbtn2);
		bg.add(jrbtn3);
		bg.add(jrbtn6);
		bg.add(jrbtn7);
		bg.add(jrbtn8);
		bg.add(jrbtn9);
		bg.add(jrbtn10);
		bg.add(jrbtn11);
		bg.add(jrbtn12);
		bg.add(jrbtn13);
		
		// Builds each category's boxes once; they keep these bounds for the dialog's life, and
		// clickJrbtnSelect only adds and removes them. A box starts ticked only if its EN key's
		// value is exactly "true".
		for (int i = 0; i < str_jixieCn.length; i++) {
			jCheckBox[i]=new JCheckBox(str_jixieCn[i]);
			jCheckBox[i].setBackground(Color.white);
			jCheckBox[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox[i].setBounds(0, bouns, 200, 18);

			if(PropertiesReader.getProperty(str_jixieEn[i]).equals("true")){
				jCheckBox[i].setSelected(true);
			}
		}
		// Reset before each category, because only one category's list is shown in jpWindow3 at a
		// time and each list must start at y=10.
		bouns=-20;
		for (int i = 0; i < str_wujinCn.length; i++) {
			jCheckBox2[i]=new JCheckBox(str_wujinCn[i]);
			jCheckBox2[i].setBackground(Color.white);
			jCheckBox2[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox2[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(str_wujinEn[i]).equals("true")){
				jCheckBox2[i].setSelected(true);
			}
			
		}
		bouns=-20;
		for (int i = 0; i < product_JianZhuZhuangHuangCN.length; i++) {
			jCheckBox3[i]=new JCheckBox(product_JianZhuZhuangHuangCN[i]);
			jCheckBox3[i].setBackground(Color.white);
			jCheckBox3[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox3[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_JianZhuZhuangHuangEN[i]).equals("true")){
				jCheckBox3[i].setSelected(true);
			}
			
		}
		bouns=-20;
		for (int i = 0; i < product_SuLiaoSuJiaoCN.length; i++) {
			jCheckBox6[i]=new JCheckBox(product_SuLiaoSuJiaoCN[i]);
			jCheckBox6[i].setBackground(Color.white);
			jCheckBox6[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox6[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_SuLiaoSuJiaoEN[i]).equals("true")){
				jCheckBox6[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_FuZhuangFangZhiCN.length; i++) {
			jCheckBox7[i]=new JCheckBox(product_FuZhuangFangZhiCN[i]);
			jCheckBox7[i].setBackground(Color.white);
			jCheckBox7[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox7[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_FuZhuangFangZhiEN[i]).equals("true")){
				jCheckBox7[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_DianZiDianQiCN.length; i++) {
			jCheckBox8[i]=new JCheckBox(product_DianZiDianQiCN[i]);
			jCheckBox8[i].setBackground(Color.white);
			jCheckBox8[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox8[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_DianZiDianQiEN[i]).equals("true")){
				jCheckBox8[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_ShiPinCanYinCN.length; i++) {
			jCheckBox9[i]=new JCheckBox(product_ShiPinCanYinCN[i]);
			jCheckBox9[i].setBackground(Color.white);
			jCheckBox9[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox9[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_ShiPinCanYinEN[i]).equals("true")){
				jCheckBox9[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_ShengHuoJiaJuCN.length; i++) {
			jCheckBox10[i]=new JCheckBox(product_ShengHuoJiaJuCN[i]);
			jCheckBox10[i].setBackground(Color.white);
			jCheckBox10[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox10[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_ShengHuoJiaJuEN[i]).equals("true")){
				jCheckBox10[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_NongLinXuMuCN.length; i++) {
			jCheckBox11[i]=new JCheckBox(product_NongLinXuMuCN[i]);
			jCheckBox11[i].setBackground(Color.white);
			jCheckBox11[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox11[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_NongLinXuMuEN[i]).equals("true")){
				jCheckBox11[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_ShengWuYiLiaoCN.length; i++) {
			jCheckBox12[i]=new JCheckBox(product_ShengWuYiLiaoCN[i]);
			jCheckBox12[i].setBackground(Color.white);
			jCheckBox12[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox12[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_ShengWuYiLiaoEN[i]).equals("true")){
				jCheckBox12[i].setSelected(true);
			}
		}
		bouns=-20;
		for (int i = 0; i < product_HuaXueHuaGongCN.length; i++) {
			jCheckBox13[i]=new JCheckBox(product_HuaXueHuaGongCN[i]);
			jCheckBox13[i].setBackground(Color.white);
			jCheckBox13[i].setFont(new Font("宋体",Font.PLAIN,15));
			bouns+=30;
			jCheckBox13[i].setBounds(0, bouns, 200, 18);
			
			if(PropertiesReader.getProperty(product_HuaXueHuaGongEN[i]).equals("true")){
				jCheckBox13[i].setSelected(true);
			}
		}
		
		
		
		JButton jButtonOk = new JButton("确定");
		jButtonOk.setBounds(200, 330, 80, 25);
		// Writes the ticked state of the selected category's boxes and the category flags, then
		// closes the dialog only if at least one box in that category was ticked.
		jButtonOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {	
				// Counts unticked boxes per category; only the counter of the selected category
				// can rise, and the others stay 0.
				int countJiXie=0;int countWuJin=0;
				int countJianZhuZhuangHuang=0;int countSuLiaoSuJiao=0;int countFuZhuangFangZhi=0;int countDianZiDianQi=0;
				int countShiPinCanYin=0;int countShengHuoJiaJu=0;int countNongLinXuMu=0;int countShengWuYiLiao=0;int countHuaXueHuaGong=0;
				// The first radio button is tested by negation, so its branch is the final else of
				// this chain, and the other categories follow in order.
				if(!jrbtn.isSelected()){
					if(jrbtn2.isSelected()){
						// A ticked box sets its key to "true" and rewrites the category flags,
						// which ends the same each time; an unticked box sets its key to "false"
						// and is counted.
						for (int i = 0; i < str_wujinCn.length; i++) {	
							if(jCheckBox2[i].isSelected()){
								PropertiesReader.setProperty(str_wujinEn[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "true");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countWuJin++;
								PropertiesReader.setProperty(str_wujinEn[i], "false");
							}
						}
					}else if(jrbtn3.isSelected()){
						//建筑装潢
						for (int i = 0; i < product_JianZhuZhuangHuangEN.length; i++) {
							// From this category on, the loops run to the EN length while the
							// boxes were sized by the CN length, so the two lists must be the same
							// length.
							if(jCheckBox3[i].isSelected()){
								PropertiesReader.setProperty(product_JianZhuZhuangHuangEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "false");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "true");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countJianZhuZhuangHuang++;
								PropertiesReader.setProperty(product_JianZhuZhuangHuangEN[i], "false");
							}
						}
					}else if(jrbtn6.isSelected()){
						//塑料塑胶
						for (int i = 0; i < product_SuLiaoSuJiaoEN.length; i++) {
							if(jCheckBox6[i].isSelected()){
								PropertiesReader.setProperty(product_SuLiaoSuJiaoEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "true");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countSuLiaoSuJiao++;
								PropertiesReader.setProperty(product_SuLiaoSuJiaoEN[i], "false");
							}
						}
					}else if(jrbtn7.isSelected()){
						// 服装纺织
						for (int i = 0; i < product_FuZhuangFangZhiEN.length; i++) {
							if(jCheckBox7[i].isSelected()){
								PropertiesReader.setProperty(product_FuZhuangFangZhiEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "true");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countFuZhuangFangZhi++;
								PropertiesReader.setProperty(product_FuZhuangFangZhiEN[i], "false");
							}
						}
					}else if(jrbtn8.isSelected()){
						//电子电器
						for (int i = 0; i < product_DianZiDianQiEN.length; i++) {
							if(jCheckBox8[i].isSelected()){
								PropertiesReader.setProperty(product_DianZiDianQiEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "true");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countDianZiDianQi++;
								PropertiesReader.setProperty(product_DianZiDianQiEN[i], "false");
							}
						}
					}else if(jrbtn9.isSelected()){	
						//食品餐饮
						for (int i = 0; i < product_ShiPinCanYinEN.length; i++) {
							if(jCheckBox9[i].isSelected()){
								PropertiesReader.setProperty(product_ShiPinCanYinEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "true");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countShiPinCanYin++;
								PropertiesReader.setProperty(product_ShiPinCanYinEN[i], "false");
							}
						}
					}else if(jrbtn10.isSelected()){
						//生活家居
						for (int i = 0; i < product_ShengHuoJiaJuEN.length; i++) {
							if(jCheckBox10[i].isSelected()){
								PropertiesReader.setProperty(product_ShengHuoJiaJuEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "true");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countShengHuoJiaJu++;
								PropertiesReader.setProperty(product_ShengHuoJiaJuEN[i], "false");
							}
						}
					}else if(jrbtn11.isSelected()){	
						//农林畜牧
						for (int i = 0; i < product_NongLinXuMuEN.length; i++) {
							if(jCheckBox11[i].isSelected()){
								PropertiesReader.setProperty(product_NongLinXuMuEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "true");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countNongLinXuMu++;
								PropertiesReader.setProperty(product_NongLinXuMuEN[i], "false");
							}
						}
					}else if(jrbtn12.isSelected()){	
						// 生物医疗
						for (int i = 0; i < product_ShengWuYiLiaoEN.length; i++) {
							if(jCheckBox12[i].isSelected()){
								PropertiesReader.setProperty(product_ShengWuYiLiaoEN[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "flse");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
								PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
								PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
								PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
								PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
								PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
								PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
								PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
								PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "true");
								PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
							}else{
								countShengWuYiLiao++;
								PropertiesReader.setProperty(product_ShengWuYiLiaoEN[i], "false");
							}
						}
					}else {	
						// The last category; if no radio button at all is selected, the else below
						// reports the error instead.
						if(jrbtn13.isSelected()){
							//化学化工
							for (int i = 0; i < product_HuaXueHuaGongEN.length; i++) {
								if(jCheckBox13[i].isSelected()){
									PropertiesReader.setProperty(product_HuaXueHuaGongEN[i], "true");
									PropertiesReader.setProperty("product_WuJinSelect", "flse");
									PropertiesReader.setProperty("product_JiXieSelect", "false");
									PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
									PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
									PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
									PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
									PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
									PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
									PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
									PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
									PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "true");
								}else{
									countHuaXueHuaGong++;
									PropertiesReader.setProperty(product_HuaXueHuaGongEN[i], "false");
								}
							}
						}else {
							// With no category selected, only two flags are cleared and the
							// handler returns before the count check below, so the dialog stays
							// open.
							JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败", JOptionPane.ERROR_MESSAGE);
							PropertiesReader.setProperty("product_WuJinSelect", "false");
							PropertiesReader.setProperty("product_JiXieSelect", "false");
							
							return;							
						}
					}
				}else{
					// Same per-box writing as the other categories, for the category of the first
					// radio button.
					for (int i = 0; i < str_jixieCn.length; i++) {	
						if(jCheckBox[i].isSelected()){
							PropertiesReader.setProperty(str_jixieEn[i], "true");
							PropertiesReader.setProperty("product_JiXieSelect", "true");
							PropertiesReader.setProperty("product_WuJinSelect", "false");
							PropertiesReader.setProperty("product_JianZhuZhuangHuangSelect", "false");
							PropertiesReader.setProperty("product_SuLiaoSuJiaoSelect", "false");
							PropertiesReader.setProperty("product_FuZhuangFangZhiSelect", "false");
							PropertiesReader.setProperty("product_DianZiDianQiSelect", "false");
							PropertiesReader.setProperty("product_ShiPinCanYinSelect", "false");
							PropertiesReader.setProperty("product_ShengHuoJiaJuSelect", "false");
							PropertiesReader.setProperty("product_NongLinXuMuSelect", "false");
							PropertiesReader.setProperty("product_ShengWuYiLiaoSelect", "false");
							PropertiesReader.setProperty("product_HuaXueHuaGongSelect", "false");
						}else{
							countJiXie++;
							PropertiesReader.setProperty(str_jixieEn[i], "false");
						}
					}
				}
				// Fails only when the selected category's count equals its box count, that is,
				// when nothing was ticked: with 4 boxes and none ticked the count is 4, so the
				// error shows; with one ticked it is 3. The other counters stay 0, which never
				// equals a length of at least 1. The keys are already written as "false" before
				// this test, and the dialog stays open on failure.
				if (countJiXie!=str_jixieCn.length && countWuJin!=str_wujinCn.length && countJianZhuZhuangHuang!=product_JianZhuZhuangHuangCN.length 
						&& countSuLiaoSuJiao!=product_SuLiaoSuJiaoCN.length && countFuZhuangFangZhi!=product_FuZhuangFangZhiCN.length
						&&  countDianZiDianQi!=product_DianZiDianQiCN.length && countShiPinCanYin!=product_ShiPinCanYinCN.length
						&& countShengHuoJiaJu!=product_ShengHuoJiaJuCN.length && countNongLinXuMu!=product_NongLinXuMuCN.length
						&& countShengWuYiLiao!=product_ShengWuYiLiaoCN.length && countHuaXueHuaGong!=product_HuaXueHuaGongCN.length) {
					// Hiding and disposing the dialog ends the modal setVisible call at the end of
					// the constructor.
					jdWindow.setVisible(false);
					jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					jdWindow.dispose();
				}else{
					JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		// Closes without calling setProperty, so nothing changed in the dialog is written.
		JButton jButtonCancel = new JButton("取消");
		jButtonCancel.setBounds(320, 330, 80, 25);		
		jButtonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
		});
		
		// The radio buttons keep the bounds set above inside the null-layout jpWindow4.
		jpWindow4.add(jrbtn);
		jpWindow4.add(jrbtn2);
		jpWindow4.add(jrbtn3);
		jpWindow4.add(jrbtn6);
		jpWindow4.add(jrbtn7);
		jpWindow4.add(jrbtn8);
		jpWindow4.add(jrbtn9);
		jpWindow4.add(jrbtn10);
		jpWindow4.add(jrbtn11);
		jpWindow4.add(jrbtn12);
		jpWindow4.add(jrbtn13);
		
		
		// Each listener gets its own radio button, label array and checkbox array; the label array
		// is used only for its length.
		jrbtn.addActionListener(new clickJrbtnSelect(jrbtn,str_jixieCn,jCheckBox));
		jrbtn2.addActionListener(new clickJrbtnSelect(jrbtn2,str_wujinCn,jCheckBox2));
		jrbtn3.addActionListener(new clickJrbtnSelect(jrbtn3,product_JianZhuZhuangHuangCN,jCheckBox3));
		jrbtn6.addActionListener(new clickJrbtnSelect(jrbtn6,product_SuLiaoSuJiaoCN,jCheckBox6));
		jrbtn7.addActionListener(new clickJrbtnSelect(jrbtn7,product_FuZhuangFangZhiCN,jCheckBox7));
		jrbtn8.addActionListener(new clickJrbtnSelect(jrbtn8,product_DianZiDianQiCN,jCheckBox8));
		jrbtn9.addActionListener(new clickJrbtnSelect(jrbtn9,product_ShiPinCanYinCN,jCheckBox9));
		jrbtn10.addActionListener(new clickJrbtnSelect(jrbtn10,product_ShengHuoJiaJuCN,jCheckBox10));
		jrbtn11.addActionListener(new clickJrbtnSelect(jrbtn11,product_NongLinXuMuCN,jCheckBox11));
		jrbtn12.addActionListener(new clickJrbtnSelect(jrbtn12,product_ShengWuYiLiaoCN,jCheckBox12));
		jrbtn13.addActionListener(new clickJrbtnSelect(jrbtn13,product_HuaXueHuaGongCN,jCheckBox13));
		
		
		// Copies the select-all state onto every box of the selected category; since at most one
		// radio button is selected, at most one loop runs, and with none selected nothing changes.
		jcheckBoxSelect.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(jrbtn.isSelected()){
					for (int i = 0; i < str_jixieCn.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox[i].setSelected(true);
						}else{
							jCheckBox[i].setSelected(false);
						}
					}
				} 
				if(jrbtn2.isSelected()){
					for (int i = 0; i < str_wujinCn.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox2[i].setSelected(true);
						}else{
							jCheckBox2[i].setSelected(false);
						}
					}
				}
				if(jrbtn3.isSelected()){	
					for (int i = 0; i < product_JianZhuZhuangHuangCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox3[i].setSelected(true);
						}else{
							jCheckBox3[i].setSelected(false);
						}
					}
				}
				if(jrbtn6.isSelected()){	
					for (int i = 0; i < product_SuLiaoSuJiaoCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox6[i].setSelected(true);
						}else{
							jCheckBox6[i].setSelected(false);
						}
					}
				}
				if(jrbtn7.isSelected()){	
					for (int i = 0; i < product_FuZhuangFangZhiCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox7[i].setSelected(true);
						}else{
							jCheckBox7[i].setSelected(false);
						}
					}
				}
				if(jrbtn8.isSelected()){	
					for (int i = 0; i < product_DianZiDianQiCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox8[i].setSelected(true);
						}else{
							jCheckBox8[i].setSelected(false);
						}
					}
				}
				if(jrbtn9.isSelected()){	
					for (int i = 0; i < product_ShiPinCanYinCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox9[i].setSelected(true);
						}else{
							jCheckBox9[i].setSelected(false);
						}
					}
				}
				if(jrbtn10.isSelected()){	
					for (int i = 0; i < product_ShengHuoJiaJuCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox10[i].setSelected(true);
						}else{
							jCheckBox10[i].setSelected(false);
						}
					}
				}
				if(jrbtn11.isSelected()){	
					for (int i = 0; i < product_NongLinXuMuCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox11[i].setSelected(true);
						}else{
							jCheckBox11[i].setSelected(false);
						}
					}
				}
				if(jrbtn12.isSelected()){	
					for (int i = 0; i < product_ShengWuYiLiaoCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox12[i].setSelected(true);
						}else{
							jCheckBox12[i].setSelected(false);
						}
					}
				}
				if(jrbtn13.isSelected()){
					for (int i = 0; i < product_HuaXueHuaGongCN.length; i++) {
						if(jcheckBoxSelect.isSelected()){
							jCheckBox13[i].setSelected(true);
						}else{
							jCheckBox13[i].setSelected(false);
						}
					}
				}else{return;}
			}
		});
		
		// The right pane's scroll extent comes from the preferred size that clickJrbtnSelect gives
		// jpWindow3.
		jpWindow3.setBackground(Color.white);
		jsp = new JScrollPane(jpWindow3);
		jsp.setBounds(320, 30,250, 280);
		jsp.getViewport().setOpaque(true);
		jsp.setBackground(Color.white);
		JLabel jb = new JLabel();
		jb.setBackground(Color.blue);
		// A 20-pixel blue line border fills the corner label shown where the scroll bars meet.
		jb.setBorder(BorderFactory.createLineBorder(Color.blue,20));
		jsp.repaint();
		jsp.setCorner(JScrollPane.UPPER_LEFT_CORNER,jb);
		jsp.setCorner(JScrollPane.LOWER_LEFT_CORNER,jb);
		jsp.setCorner(JScrollPane.UPPER_RIGHT_CORNER,new JLabel(new ImageIcon(ConfigUtil.titleIco)));
		jsp.setCorner(JScrollPane.LOWER_RIGHT_CORNER,new JLabel(new ImageIcon(ConfigUtil.titleIco)));
		

		// Tall enough for the last radio button, at y=310 and 18 high, plus a margin; it is taller
		// than the 280-pixel pane, so the left pane scrolls vertically.
		jpWindow4.setPreferredSize(new Dimension(200, 340));
		jpWindow4.setBackground(Color.white);
		jsp2 = new JScrollPane(jpWindow4);
		jsp2.setBounds(20, 30,250, 280);
		jsp2.getViewport().setOpaque(true);
		jsp2.setBackground(Color.white);
		JLabel jb2 = new JLabel();
		jb2.setBackground(Color.blue);
		jb2.setBorder(BorderFactory.createLineBorder(Color.blue,20));
		jsp2.setCorner(JScrollPane.UPPER_LEFT_CORNER,jb2);
		jsp2.setCorner(JScrollPane.LOWER_LEFT_CORNER,jb2);
		jsp2.setCorner(JScrollPane.UPPER_RIGHT_CORNER,new JLabel(new ImageIcon(ConfigUtil.titleIco)));
		jsp2.setCorner(JScrollPane.LOWER_RIGHT_CORNER,new JLabel(new ImageIcon(ConfigUtil.titleIco)));
		
		// Restores the saved category: the first flag equal to "true", in this order, wins, and
		// doClick selects its radio button and fires its clickJrbtnSelect, which fills the right
		// pane. This must come after the listeners are added and after jsp exists, since the
		// listener calls jsp.updateUI; if no flag is "true", no category is selected and the right
		// pane stays empty.
		if(PropertiesReader.getProperty("product_JiXieSelect").equals("true")){
			jrbtn.doClick();
		}else if (PropertiesReader.getProperty("product_WuJinSelect").equals("true")) {
			jrbtn2.doClick();
		}else if(PropertiesReader.getProperty("product_JianZhuZhuangHuangSelect").equals("true")){
			jrbtn3.doClick();
		}else if(PropertiesReader.getProperty("product_SuLiaoSuJiaoSelect").equals("true")){
			jrbtn6.doClick();
		}else if(PropertiesReader.getProperty("product_FuZhuangFangZhiSelect").equals("true")){
			jrbtn7.doClick();
		}else if(PropertiesReader.getProperty("product_DianZiDianQiSelect").equals("true")){
			jrbtn8.doClick();
		}else if(PropertiesReader.getProperty("product_ShiPinCanYinSelect").equals("true")){
			jrbtn9.doClick();
		}else if(PropertiesReader.getProperty("product_ShengHuoJiaJuSelect").equals("true")){
			jrbtn10.doClick();
		}else if(PropertiesReader.getProperty("product_NongLinXuMuSelect").equals("true")){
			jrbtn11.doClick();
		}else if(PropertiesReader.getProperty("product_ShengWuYiLiaoSelect").equals("true")){
			jrbtn12.doClick();
		}else if(PropertiesReader.getProperty("product_HuaXueHuaGongSelect").equals("true")){
			jrbtn13.doClick();
		}
		
		

		// All children of the null-layout root panel were positioned with setBounds above.
		jpWindow2.add(jlabel);
		jpWindow2.add(jcheckBoxSelect);
		jpWindow2.add(jButtonOk);
		jpWindow2.add(jButtonCancel);
		jpWindow2.setBackground(Color.white);
		jpWindow2.add(jsp);
		jpWindow2.add(jsp2);

		// JDialog.add places the root panel in the BorderLayout content pane, so it fills the
		// dialog.
		jdWindow.add(jpWindow2);

		// Only windowClosing acts; the other callbacks are required by the WindowListener
		// interface and are empty.
		jdWindow.addWindowListener(new WindowListener() {
		//匿名内部类
			
			@Override
			public void windowOpened(WindowEvent e) {
				
			}
			
			@Override
			public void windowIconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeiconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeactivated(WindowEvent e) {
				
			}
			
			// Closing from the title bar disposes the dialog without writing any property, like
			// Cancel.
			@Override
			public void windowClosing(WindowEvent e) {	
				jdWindow.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				jdWindow.dispose();
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				
			}
			
			@Override
			public void windowActivated(WindowEvent e) {
				
			}
		});
		jdWindow.setVisible(true);
	}
		/**
		 * A non-static inner class, so it shares bouns and jcheckBoxSelect with the dialog
		 * instance that created it.
		 */
		protected final class clickJrbtnSelect extends AbstractAction {
			JRadioButton jra;
			/**
			 * This field hides the outer jCheckBox field; it holds the array of the category this
			 * listener was created for.
			 */
			JCheckBox[] jCheckBox;
			String[] str;
			
			/**
			 * Str serves only as the count of boxes to show; it must be at least as long as the
			 * checkbox array.
			 */
			public clickJrbtnSelect(JRadioButton jra,String[] Str,JCheckBox[] jCheckBox) {
				this.jra = jra;
				this.str = Str;
				this.jCheckBox = jCheckBox;
			}
			

			@Override
			public void actionPerformed(ActionEvent e) {
				// The action also fires when the radio button is clicked again while already
				// selected; it then rebuilds the same list.
				if(jra.isSelected()){
					// bouns is reused here for the panel height: 0 plus 30 per box, so 5 boxes
					// give 150 and a preferred height of 160, which covers the last box placed at
					// y=130 with height 18.
					bouns =0;
					// Removing the previous category's boxes does not change their ticks, so
					// switching back to that category shows the earlier choices.
					jpWindow3.removeAll();
					// Cleared because select-all now refers to the newly shown list.
					jcheckBoxSelect.setSelected(false);

					for (int i = 0; i < str.length; i++) {
						jpWindow3.add(jCheckBox[i]);
						bouns+=30;	
					}
					// The null layout does not size the panel itself, so without this the scroll
					// pane would have no range to scroll over the boxes.
					jpWindow3.setPreferredSize(new Dimension(200, bouns+10));
					// Makes the scroll pane take up the new view contents and size after the
					// panel's children were swapped.
					jsp.updateUI();
				}
			}

		}


}
