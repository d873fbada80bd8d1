/*
 * Builds and shows a modal settings dialog. The user picks one of eighteen product categories on
 * the left and ticks that category's items on the right, and the choices are kept as true/false
 * values through PropertiesReader. The constructor reads each category's display names and key
 * names from config/config.properties. It creates one check box per name, pre-ticked from the
 * stored value of its key, and wires every radio button to a clickJrbtnSelect that swaps the
 * right-hand panel's contents. Before showing the dialog it replays the stored choice of the first
 * two categories by clicking their radio buttons. The OK handler writes back only those two
 * categories, keeps them exclusive through the product_JiXieSelect and product_WuJinSelect flags,
 * and stays open while no item of the chosen category is ticked.
 */
package mainpanel.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.PropertiesReader;

/**
 * All the work happens in the constructor, which builds the dialog, wires its listeners and shows
 * it, and returns only once the modal dialog has closed.
 */
public class SearchDialogProductFrame_Old{

	private static final long serialVersionUID = 1L;
	/**
	 * Owner of the dialog; the JDialog is created with it as parent.
	 */
	public MainFrame mainFrame; 
	public ImagePanel jpWindow;
	/**
	 * Static, so the dialog, its panels and the scroll panes are shared by every instance, and
	 * each new construction replaces them; the anonymous listeners and clickJrbtnSelect reach them
	 * through these fields.
	 */
	public static JDialog jdWindow;
	public static JPanel jpWindow2,jpWindow3,jpWindow4;
	
	/**
	 * jsp wraps jpWindow3, the right-hand item list that clickJrbtnSelect refills; jsp2 wraps
	 * jpWindow4, the fixed column of category radio buttons.
	 */
	public static JScrollPane  jsp,jsp2;
	
	/*机械设备和五金工具*/
	String str_jixieCn[]=null;
	/**
	 * Each CN array holds the display names of one category's items, and the EN array of the same
	 * category holds, at the same index, the property key that stores whether that item is ticked.
	 * An EN array therefore needs at least as many entries as its CN partner.
	 */
	String str_jixieEn[]=null;
	String str_wujinCn[]=null;
	String str_wujinEn[]=null;
	
	/*其余16种产品，都从配置文件中读取*/
	String[] product_JianZhuZhuangHuangCN=null;
	String[] product_JianZhuZhuangHuangEN=null;
	String[] product_XiuXianLvYouCN=null;
	String[] product_XiuXianLvYouEN=null;
	String[] product_MeiTiGuangGaoCN=null;
	String[] product_MeiTiGuangGaoEN=null;
	String[] product_SuLiaoSuJiaoCN=null;
	String[] product_SuLiaoSuJiaoEN=null;
	String[] product_FuZhuangFangZhiCN=null;
	String[] product_FuZhuangFangZhiEN=null;
	String[] product_DianZiDianQiCN=null;
	String[] product_DianZiDianQiEN=null;
	String[] product_ShiPinCanYinCN=null;
	String[] product_ShiPinCanYinEN=null;
	String[] product_ShengHuoJiaJuCN=null;
	String[] product_ShengHuoJiaJuEN=null;
	String[] product_NongLinXuMuCN=null;
	String[] product_NongLinXuMuEN=null;
	String[] product_ShengWuYiLiaoCN=null;
	String[] product_ShengWuYiLiaoEN=null;
	String[] product_HuaXueHuaGongCN=null;
	String[] product_HuaXueHuaGongEN=null;
	String[] product_JiaoYuPeiXunCN=null;
	String[] product_JiaoYuPeiXunEN=null;
	String[] product_ZhangHuiZhangTingCN=null;
	String[] product_ZhangHuiZhangTingEN=null;
	String[] product_HuoYunWuLiuCN=null;
	String[] product_HuoYunWuLiuEN=null;
	String[] product_FangChanZhongJieCN=null;
	String[] product_FangChanZhongJieEN=null;
	String[] product_OtherCN=null;
	String[] product_OtherEN=null;
	
	/*分别创建对应的多选按钮*/
	JCheckBox jCheckBox[]=null;
	/**
	 * jCheckBox holds the first category's boxes, jCheckBox2 the second, and so on up to
	 * jCheckBox18, in the same order as jrbtn to jrbtn18; box i of an array is labelled with CN
	 * name i of its category.
	 */
	JCheckBox jCheckBox2[]=null;
	JCheckBox jCheckBox3[]=null;
	JCheckBox jCheckBox4[]=null;
	JCheckBox jCheckBox5[]=null;
	JCheckBox jCheckBox6[]=null;
	JCheckBox jCheckBox7[]=null;
	JCheckBox jCheckBox8[]=null;
	JCheckBox jCheckBox9[]=null;
	JCheckBox jCheckBox10[]=null;
	JCheckBox jCheckBox11[]=null;
	JCheckBox jCheckBox12[]=null;
	JCheckBox jCheckBox13[]=null;
	JCheckBox jCheckBox14[]=null;
	JCheckBox jCheckBox15[]=null;
	JCheckBox jCheckBox16[]=null;
	JCheckBox jCheckBox17[]=null;
	JCheckBox jCheckBox18[]=null;
	
	/*产品类型选择按钮*/
	public static JRadioButton jrbtn=null;
	/**
	 * jrbtn to jrbtn18 are the category choices; they share one ButtonGroup, so at most one is
	 * selected, and none is until the user or the startup replay clicks one.
	 */
	public static JRadioButton jrbtn2=null;
	public static JRadioButton jrbtn3=null;
	public static JRadioButton jrbtn4=null;
	public static JRadioButton jrbtn5=null;
	public static JRadioButton jrbtn6=null;
	public static JRadioButton jrbtn7=null;
	public static JRadioButton jrbtn8=null;
	public static JRadioButton jrbtn9=null;
	public static JRadioButton jrbtn10=null;
	public static JRadioButton jrbtn11=null;
	public static JRadioButton jrbtn12=null;
	public static JRadioButton jrbtn13=null;
	public static JRadioButton jrbtn14=null;
	public static JRadioButton jrbtn15=null;
	public static JRadioButton jrbtn16=null;
	public static JRadioButton jrbtn17=null;
	public static JRadioButton jrbtn18=null;
	
	/*全选按钮*/
	final JCheckBox jcheckBoxSelect;
	
	
	/**
	 * Running y offset for laying out check boxes. Starting at -20 and adding 30 before each box
	 * puts the first at y=10, level with the first radio button, then 40, 70 and so on.
	 * clickJrbtnSelect reuses the same field to size the item panel.
	 */
	int bouns=-20;
	
	/*构造方法*/
	public SearchDialogProductFrame_Old(MainFrame mainFrame)
	{
		//读取配置文件
		PropertiesReader.init("config/config.properties");
		this.mainFrame = mainFrame;
		
		jdWindow = new JDialog(mainFrame);
		jdWindow.getContentPane().setLayout(new BorderLayout());// 设置成边界布局 
		jdWindow.setTitle("搜索引擎设置");
		jdWindow.setResizable(false);
		jdWindow.setBounds(50, 120, 600, 400);
		// Called after setBounds, this keeps the 600x400 size but moves the dialog to the centre
		// of the screen, replacing the 50,120 position.
		jdWindow.setLocationRelativeTo(null);// 设置窗口在屏幕的正中央显示
		jdWindow.setModal(true);// 模态对话框，内容建好后在构造方法末尾显示
		
		// No layout manager: every component added to these panels is placed only by its own
		// setBounds call.
		jpWindow2 = new JPanel(null);
		jpWindow3=new JPanel(null);
		jpWindow4=new JPanel(null);
		
		
		// Each value is one comma-separated list of item display names for a category; if a lookup
		// yields null, the split below throws NullPointerException.
		String jiXieCn=PropertiesReader.getProperty("product_JiXieCN");
		String wuJinCn=PropertiesReader.getProperty("product_WuJinCN");
		String jianZhuZhuangHuangCn=PropertiesReader.getProperty("product_JianZhuZhuangHuangCN");
		String xiuXianLvYouCn=PropertiesReader.getProperty("product_XiuXianLvYouCN");
		String meiTiGuangGaoCn=PropertiesReader.getProperty("product_MeiTiGuangGaoCN");
		String suLiaoSuJiaoCn=PropertiesReader.getProperty("product_SuLiaoSuJiaoCN");
		String fuZhuangFangZhiCn=PropertiesReader.getProperty("product_FuZhuangFangZhiCN");
		String dianZiDianQiCn=PropertiesReader.getProperty("product_DianZiDianQiCN");
		String shiPinCanYinCn=PropertiesReader.getProperty("product_ShiPinCanYinCN");
		String shengHuoJiaJuCn=PropertiesReader.getProperty("product_ShengHuoJiaJuCN");
		String nongLinXuMuCn=PropertiesReader.getProperty("product_NongLinXuMuCN");
		String shengWuYiLiaoCn=PropertiesReader.getProperty("product_ShengWuYiLiaoCN");
		String huaXueHuaGongCn=PropertiesReader.getProperty("product_HuaXueHuaGongCN");
		String jiaoYuPeiXunCn=PropertiesReader.getProperty("product_JiaoYuPeiXunCN");
		String zhangHuiZhangTingCn=PropertiesReader.getProperty("product_ZhangHuiZhangTingCN");
		String huoYunWuLiuCn=PropertiesReader.getProperty("product_HuoYunWuLiuCN");
		String fangChanZhongJieCn=PropertiesReader.getProperty("product_FangChanZhongJieCN");
		String otherCn=PropertiesReader.getProperty("product_OtherCN");
		
		try {
			// getBytes with ISO-8859-1 turns each char back into the single byte it holds, and
			// decoding those bytes as UTF-8 rebuilds Chinese text whose UTF-8 bytes had each been
			// read as one char. split(",") then gives one name per item, and a value with no comma
			// gives a one-element array.
			str_jixieCn=new String(jiXieCn.getBytes("ISO8859-1"),"utf-8").split(",");
			str_wujinCn=new String(wuJinCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_JianZhuZhuangHuangCN=new String(jianZhuZhuangHuangCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_XiuXianLvYouCN=new String(xiuXianLvYouCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_MeiTiGuangGaoCN=new String(meiTiGuangGaoCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_SuLiaoSuJiaoCN=new String(suLiaoSuJiaoCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_FuZhuangFangZhiCN=new String(fuZhuangFangZhiCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_DianZiDianQiCN=new String(dianZiDianQiCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_ShiPinCanYinCN=new String(shiPinCanYinCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_ShengHuoJiaJuCN=new String(shengHuoJiaJuCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_NongLinXuMuCN=new String(nongLinXuMuCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_ShengWuYiLiaoCN=new String(shengWuYiLiaoCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_HuaXueHuaGongCN=new String(huaXueHuaGongCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_JiaoYuPeiXunCN=new String(jiaoYuPeiXunCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_ZhangHuiZhangTingCN=new String(zhangHuiZhangTingCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_HuoYunWuLiuCN=new String(huoYunWuLiuCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_FangChanZhongJieCN=new String(fangChanZhongJieCn.getBytes("ISO8859-1"),"utf-8").split(",");
			product_OtherCN=new String(otherCn.getBytes("ISO8859-1"),"utf-8").split(",");
		} catch (UnsupportedEncodingException e) {
			// Both charsets are ones every Java platform must provide, so this branch is not
			// expected; if it ran, the arrays after the failing line would stay null and the
			// length reads below would throw.
			e.printStackTrace();
		}
		
		// English lists are split as read, without re-decoding. Each entry is itself a property
		// key, looked up below to decide whether the matching box starts ticked.
		str_jixieEn=PropertiesReader.getProperty("product_JiXieEN").split(",");
		str_wujinEn=PropertiesReader.getProperty("product_WuJinEN").split(",");
		product_JianZhuZhuangHuangEN=PropertiesReader.getProperty("product_JianZhuZhuangHuangEN").split(",");
		product_XiuXianLvYouEN=PropertiesReader.getProperty("product_XiuXianLvYouEN").split(",");
		product_MeiTiGuangGaoEN=PropertiesReader.getProperty("product_MeiTiGuangGaoEN").split(",");
		product_SuLiaoSuJiaoEN=PropertiesReader.getProperty("product_SuLiaoSuJiaoEN").split(",");
		product_FuZhuangFangZhiEN=PropertiesReader.getProperty("product_FuZhuangFangZhiEN").split(",");
		product_DianZiDianQiEN=PropertiesReader.getProperty("product_DianZiDianQiEN").split(",");
		product_ShiPinCanYinEN=PropertiesReader.getProperty("product_ShiPinCanYinEN").split(",");
		product_ShengHuoJiaJuEN=PropertiesReader.getProperty("product_ShengHuoJiaJuEN").split(",");
		product_NongLinXuMuEN=PropertiesReader.getProperty("product_NongLinXuMuEN").split(",");
		product_ShengWuYiLiaoEN=PropertiesReader.getProperty("product_ShengWuYiLiaoEN").split(",");
		product_HuaXueHuaGongEN=PropertiesReader.getProperty("product_HuaXueHuaGongEN").split(",");
		product_JiaoYuPeiXunEN=PropertiesReader.getProperty("product_JiaoYuPeiXunEN").split(",");
		product_ZhangHuiZhangTingEN=PropertiesReader.getProperty("product_ZhangHuiZhangTingEN").split(",");
		product_HuoYunWuLiuEN=PropertiesReader.getProperty("product_HuoYunWuLiuEN").split(",");
		product_FangChanZhongJieEN=PropertiesReader.getProperty("product_FangChanZhongJieEN").split(",");
		product_OtherEN=PropertiesReader.getProperty("product_OtherEN").split(",");
		
		jpWindow2 = new JPanel(null);
		
		// One slot per display name, so each category's size comes from its CN list; the slots are
		// filled by the loops below.
		jCheckBox=new JCheckBox[str_jixieCn.length];
		jCheckBox2=new JCheckBox[str_wujinCn.length];
		jCheckBox3=new JCheckBox[product_JianZhuZhuangHuangCN.length];
		jCheckBox4=new JCheckBox[product_XiuXianLvYouCN.length];
		jCheckBox5=new JCheckBox[product_MeiTiGuangGaoCN.length];
		jCheckBox6=new JCheckBox[product_SuLiaoSuJiaoCN.length];
		jCheckBox7=new JCheckBox[product_FuZhuangFangZhiCN.length];
		jCheckBox8=new JCheckBox[product_DianZiDianQiCN.length];
		jCheckBox9=new JCheckBox[product_ShiPinCanYinCN.length];
		jCheckBox10=new JCheckBox[product_ShengHuoJiaJuCN.length];
		jCheckBox11=new JCheckBox[product_NongLinXuMuCN.length];
		jCheckBox12=new JCheckBox[product_ShengWuYiLiaoCN.length];
		jCheckBox13=new JCheckBox[product_HuaXueHuaGongCN.length];
		jCheckBox14=new JCheckBox[product_JiaoYuPeiXunCN.length];
		jCheckBox15=new JCheckBox[product_ZhangHuiZhangTingCN.length];
		jCheckBox16=new JCheckBox[product_HuoYunWuLiuCN.length];
		jCheckBox17=new JCheckBox[product_FangChanZhongJieCN.length];
		jCheckBox18=new JCheckBox[product_OtherCN.length];
		
		
		// Select-all box above the item list. clickJrbtnSelect unticks it on every category
		// switch, and its listener acts only on the first two categories.
		jcheckBoxSelect=new JCheckBox("全选");
		jcheckBoxSelect.setBackground(Color.white);
		jcheckBoxSelect.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jcheckBoxSelect.setForeground(Color.blue);
		jcheckBoxSelect.setBounds(320, 10, 200, 18);
		
		JLabel jlabel=new JLabel("请选择产品类型：");
		jlabel.setBackground(Color.white);
		jlabel.setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
		jlabel.setBounds(30, 10, 200, 18);
		
		
		// Radio buttons are stacked 30 apart at y=10, 40, 70 and so on, so the eighteenth sits at
		// y=520.
		jrbtn=new JRadioButton("机械设备");
		jrbtn.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn.setBounds(0, 10, 200, 18);
		jrbtn.setBackground(Color.white);
		
		jrbtn2=new JRadioButton("五金、工具");
		jrbtn2.setBounds(0, 40, 200, 18);
		jrbtn2.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn2.setBackground(Color.white);
		
		jrbtn3=new JRadioButton("建筑装潢");
		jrbtn3.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn3.setBounds(0, 70, 200, 18);
		jrbtn3.setBackground(Color.white);
		
		jrbtn4=new JRadioButton("休闲旅游");
		jrbtn4.setBounds(0, 100, 200, 18);
		jrbtn4.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn4.setBackground(Color.white);
		
		jrbtn5=new JRadioButton("媒体广告");
		jrbtn5.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn5.setBounds(0, 130, 200, 18);
		jrbtn5.setBackground(Color.white);
		
		jrbtn6=new JRadioButton("塑料塑胶");
		jrbtn6.setBounds(0, 160, 200, 18);
		jrbtn6.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn6.setBackground(Color.white);
		
		jrbtn7=new JRadioButton("服装纺织");
		jrbtn7.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn7.setBounds(0, 190, 200, 18);
		jrbtn7.setBackground(Color.white);
		
		jrbtn8=new JRadioButton("电子电器");
		jrbtn8.setBounds(0, 220, 200, 18);
		jrbtn8.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn8.setBackground(Color.white);
		
		
		jrbtn9=new JRadioButton("食品、餐饮");
		jrbtn9.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn9.setBounds(0, 250, 200, 18);
		jrbtn9.setBackground(Color.white);
		
		jrbtn10=new JRadioButton("生活家居");
		jrbtn10.setBounds(0, 280, 200, 18);
		jrbtn10.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn10.setBackground(Color.white);
		
		jrbtn11=new JRadioButton("农林畜牧");
		jrbtn11.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn11.setBounds(0, 310, 200, 18);
		jrbtn11.setBackground(Color.white);
		
		jrbtn12=new JRadioButton("生物医疗");
		jrbtn12.setBounds(0, 340, 200, 18);
		jrbtn12.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn12.setBackground(Color.white);
		
		jrbtn13=new JRadioButton("化学化工");
		jrbtn13.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn13.setBounds(0, 370, 200, 18);
		jrbtn13.setBackground(Color.white);
		
		jrbtn14=new JRadioButton("教育培训");
		jrbtn14.setBounds(0, 400, 200, 18);
		jrbtn14.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn14.setBackground(Color.white);
		
		jrbtn15=new JRadioButton("展会展厅");
		jrbtn15.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn15.setBounds(0, 430, 200, 18);
		jrbtn15.setBackground(Color.white);
		
		jrbtn16=new JRadioButton("货运物流");
		jrbtn16.setBounds(0, 460, 200, 18);
		jrbtn16.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn16.setBackground(Color.white);
		
		jrbtn17=new JRadioButton("房产中介");
		jrbtn17.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn17.setBounds(0, 490, 200, 18);
		jrbtn17.setBackground(Color.white);
		
		jrbtn18=new JRadioButton("其他");
		jrbtn18.setBounds(0, 520, 200, 18);
		jrbtn18.setFont(new java.awt.Font("宋体", Font.BOLD , 15));
		jrbtn18.setBackground(Color.white);
		
		
		// Grouping makes the radio buttons exclusive: selecting one deselects whichever was
		// selected before.
		ButtonGroup  bg= new ButtonGroup();//创建一个可选按钮组 
		bg.add(jrbtn);//添加1个单选按钮
		bg.add(jrbtn2);//添加2个单选按钮
		bg.add(jrbtn3);//添加3个单选按钮
		bg.add(jrbtn4);//添加4个单选按钮
		bg.add(jrbtn5);//添加5个单选按钮
		bg.add(jrbtn6);//添加6个单选按钮
		bg.add(jrbtn7);//添加7个单选按钮
		bg.add(jrbtn8);//添加8个单选按钮
		bg.add(jrbtn9);//添加9个单选按钮
		bg.add(jrbtn10);//添加10个单选按钮
		bg.add(jrbtn11);//添加11个单选按钮
		bg.add(jrbtn12);//添加12个单选按钮
		bg.add(jrbtn13);//添加13个单选按钮
		bg.add(jrbtn14);//添加14个单选按钮
		bg.add(jrbtn15);//添加15个单选按钮
		bg.add(jrbtn16);//添加16个单选按钮
		bg.add(jrbtn17);//添加17个单选按钮
		bg.add(jrbtn18);//添加18个单选按钮
		
		
		// Creates the first category's boxes. With bouns starting at -20, box i gets y = 10 +
		// 30*i, for example 10, 40 and 70 for three items. A box starts ticked only when the
		// stored value of its EN key is exactly "true"; if that value is missing and comes back
		// null, equals throws NullPointerException.
		for(int i=0;i<str_jixieCn.length;i++)
		{
			jCheckBox[i]=new JCheckBox(str_jixieCn[i]);
			jCheckBox[i].setBackground(Color.white);
			jCheckBox[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(str_jixieEn[i]).equals("true"))
			{
				jCheckBox[i].setSelected(true);
			}
		}
		
		// Reset so each category's boxes start again at y=10; all categories share the one
		// right-hand panel and only one is shown at a time.
		bouns=-20;
		for(int i=0;i<str_wujinCn.length;i++)
		{
			jCheckBox2[i]=new JCheckBox(str_wujinCn[i]);
			jCheckBox2[i].setBackground(Color.white);
			jCheckBox2[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox2[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(str_wujinEn[i]).equals("true"))
			{
				jCheckBox2[i].setSelected(true);
			}
		}
		
		// Same layout and pre-tick rule as above for each remaining category, each with its own
		// box array and EN key list.
		bouns=-20;
		for(int i=0;i<product_JianZhuZhuangHuangCN.length;i++)
		{
			jCheckBox3[i]=new JCheckBox(product_JianZhuZhuangHuangCN[i]);
			jCheckBox3[i].setBackground(Color.white);
			jCheckBox3[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox3[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_JianZhuZhuangHuangEN[i]).equals("true"))
			{
				jCheckBox3[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_XiuXianLvYouCN.length;i++)
		{
			jCheckBox4[i]=new JCheckBox(product_XiuXianLvYouCN[i]);
			jCheckBox4[i].setBackground(Color.white);
			jCheckBox4[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox4[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_XiuXianLvYouEN[i]).equals("true"))
			{
				jCheckBox4[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_MeiTiGuangGaoCN.length;i++)
		{
			jCheckBox5[i]=new JCheckBox(product_MeiTiGuangGaoCN[i]);
			jCheckBox5[i].setBackground(Color.white);
			jCheckBox5[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox5[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_MeiTiGuangGaoEN[i]).equals("true"))
			{
				jCheckBox5[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_SuLiaoSuJiaoCN.length;i++)
		{
			jCheckBox6[i]=new JCheckBox(product_SuLiaoSuJiaoCN[i]);
			jCheckBox6[i].setBackground(Color.white);
			jCheckBox6[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox6[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_SuLiaoSuJiaoEN[i]).equals("true"))
			{
				jCheckBox6[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_FuZhuangFangZhiCN.length;i++)
		{
			jCheckBox7[i]=new JCheckBox(product_FuZhuangFangZhiCN[i]);
			jCheckBox7[i].setBackground(Color.white);
			jCheckBox7[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox7[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_FuZhuangFangZhiEN[i]).equals("true"))
			{
				jCheckBox7[i].setSelected(true);
			}
		}
		bouns=-20;
		for(int i=0;i<product_DianZiDianQiCN.length;i++)
		{
			jCheckBox8[i]=new JCheckBox(product_DianZiDianQiCN[i]);
			jCheckBox8[i].setBackground(Color.white);
			jCheckBox8[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox8[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_DianZiDianQiEN[i]).equals("true"))
			{
				jCheckBox8[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_ShiPinCanYinCN.length;i++)
		{
			jCheckBox9[i]=new JCheckBox(product_ShiPinCanYinCN[i]);
			jCheckBox9[i].setBackground(Color.white);
			jCheckBox9[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox9[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_ShiPinCanYinEN[i]).equals("true"))
			{
				jCheckBox9[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_ShengHuoJiaJuCN.length;i++)
		{
			jCheckBox10[i]=new JCheckBox(product_ShengHuoJiaJuCN[i]);
			jCheckBox10[i].setBackground(Color.white);
			jCheckBox10[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox10[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_ShengHuoJiaJuEN[i]).equals("true"))
			{
				jCheckBox10[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_NongLinXuMuCN.length;i++)
		{
			jCheckBox11[i]=new JCheckBox(product_NongLinXuMuCN[i]);
			jCheckBox11[i].setBackground(Color.white);
			jCheckBox11[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox11[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_NongLinXuMuEN[i]).equals("true"))
			{
				jCheckBox11[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_ShengWuYiLiaoCN.length;i++)
		{
			jCheckBox12[i]=new JCheckBox(product_ShengWuYiLiaoCN[i]);
			jCheckBox12[i].setBackground(Color.white);
			jCheckBox12[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox12[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_ShengWuYiLiaoEN[i]).equals("true"))
			{
				jCheckBox12[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_HuaXueHuaGongCN.length;i++)
		{
			jCheckBox13[i]=new JCheckBox(product_HuaXueHuaGongCN[i]);
			jCheckBox13[i].setBackground(Color.white);
			jCheckBox13[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox13[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_HuaXueHuaGongEN[i]).equals("true"))
			{
				jCheckBox13[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_JiaoYuPeiXunCN.length;i++)
		{
			jCheckBox14[i]=new JCheckBox(product_JiaoYuPeiXunCN[i]);
			jCheckBox14[i].setBackground(Color.white);
			jCheckBox14[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox14[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_JiaoYuPeiXunEN[i]).equals("true"))
			{
				jCheckBox14[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_ZhangHuiZhangTingCN.length;i++)
		{
			jCheckBox15[i]=new JCheckBox(product_ZhangHuiZhangTingCN[i]);
			jCheckBox15[i].setBackground(Color.white);
			jCheckBox15[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox15[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_ZhangHuiZhangTingEN[i]).equals("true"))
			{
				jCheckBox15[i].setSelected(true);
			}
		}
		
		bouns=-20;
		for(int i=0;i<product_HuoYunWuLiuCN.length;i++)
		{
			jCheckBox16[i]=new JCheckBox(product_HuoYunWuLiuCN[i]);
			jCheckBox16[i].setBackground(Color.white);
			jCheckBox16[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox16[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_HuoYunWuLiuEN[i]).equals("true"))
			{
				jCheckBox16[i].setSelected(true);
			}
		}
		
		
		bouns=-20;
		for(int i=0;i<product_FangChanZhongJieCN.length;i++)
		{
			jCheckBox17[i]=new JCheckBox(product_FangChanZhongJieCN[i]);
			jCheckBox17[i].setBackground(Color.white);
			jCheckBox17[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox17[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_FangChanZhongJieEN[i]).equals("true"))
			{
				jCheckBox17[i].setSelected(true);
			}
		}
		
		// Last category; after this loop bouns holds -20 + 30*n, and clickJrbtnSelect resets it
		// before using it again.
		bouns=-20;
		for(int i=0;i<product_OtherCN.length;i++)
		{
			jCheckBox18[i]=new JCheckBox(product_OtherCN[i]);
			jCheckBox18[i].setBackground(Color.white);
			jCheckBox18[i].setFont(new java.awt.Font("宋体", Font.PLAIN, 15));
			bouns+=30;
			jCheckBox18[i].setBounds(0, bouns, 200, 18);
			if(PropertiesReader.getProperty(product_OtherEN[i]).equals("true"))
			{
				jCheckBox18[i].setSelected(true);
			}
		}
		
		
		
		JButton jButtonOk=new JButton("确定");
		jButtonOk.setBounds(200, 330, 80, 25);
		
		jButtonOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Counts the unticked boxes of the category being saved; comparing it with that
				// category's size below tells whether none was ticked.
				int count=0;
				// Only the first two categories are written back. They are exclusive: saving one
				// with a box ticked sets every item key of the other to false. Any other category
				// ends in the error message.
				if(jrbtn.isSelected()==false)
				{
					if(jrbtn2.isSelected())
					{
						count=0;
						for(int i=0;i<str_wujinCn.length;i++)
						{
							if(jCheckBox2[i].isSelected())
							{
								// Each ticked box stores true under its key and marks this
								// category as the active one. The flag writes repeat for every
								// ticked box, but they always leave the same values.
								PropertiesReader.setProperty(str_wujinEn[i], "true");
								PropertiesReader.setProperty("product_WuJinSelect", "true");
								PropertiesReader.setProperty("product_JiXieSelect", "false");
							}else{
								count+=1;
								PropertiesReader.setProperty(str_wujinEn[i], "false");
							}
						}
						// With nothing ticked, count equals the size, this clearing is skipped,
						// and the first category's stored items keep their values.
						if(count<str_wujinCn.length)
						for(int i=0;i<str_jixieCn.length;i++)
						{
							PropertiesReader.setProperty(str_jixieEn[i], "false");
						}
					}
					else{
						// Reached when no category, or one of the other sixteen, is selected:
						// shows the error, clears both category flags and returns, leaving the
						// dialog open.
						JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败", JOptionPane.ERROR_MESSAGE);
						PropertiesReader.setProperty("product_WuJinSelect", "false");
						PropertiesReader.setProperty("product_JiXieSelect", "false");
						return;
					}
				}else{
					// Mirror of the branch above for the first category. Example with four items
					// and two ticked: the two ticked keys become true, the other two false, and
					// count ends at 2, which is below 4, so every key of the second category is
					// set to false.
					count=0;
					for(int i=0;i<str_jixieCn.length;i++)
					{
						if(jCheckBox[i].isSelected())
						{
							PropertiesReader.setProperty(str_jixieEn[i], "true");
							PropertiesReader.setProperty("product_JiXieSelect", "true");
							PropertiesReader.setProperty("product_WuJinSelect", "false");
						}else{
						count+=1;
						PropertiesReader.setProperty(str_jixieEn[i], "false");	
						}
					}
					if(count<str_jixieCn.length)
					for(int i=0;i<str_wujinCn.length;i++)
					{
						PropertiesReader.setProperty(str_wujinEn[i], "false");
					}
				}
				// Validation runs after the writes. If no box of the chosen category was ticked,
				// its keys have already been stored as false, yet the dialog stays open with the
				// error. For four items all unticked, count is 4, equal to the size, so this
				// branch is taken.
				if(count==(jrbtn.isSelected()?str_jixieCn.length:str_wujinCn.length))
				{
					JOptionPane.showMessageDialog(null, "请至少选择一个搜索引擎", "设置失败", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Hiding and disposing the dialog end the modal wait in the constructor's final
				// setVisible call.
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		        jdWindow.dispose();
				return;
			}
		});
		
		JButton jButtonCancel=new JButton("取消");
		jButtonCancel.setBounds(320, 330, 80, 25);
		jButtonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel writes no item key itself; it only hides and disposes the dialog, which
				// ends the modal wait.
				jdWindow.setVisible(false);
				jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		        jdWindow.dispose();
			}
		});
		
		
		
		
		
		
		// The radio buttons go into the scrolling left column and keep the bounds set above,
		// because jpWindow4 has no layout manager.
		jpWindow4.add(jrbtn);
		jpWindow4.add(jrbtn2);
		jpWindow4.add(jrbtn3);
		jpWindow4.add(jrbtn4);
		jpWindow4.add(jrbtn5);
		jpWindow4.add(jrbtn6);
		jpWindow4.add(jrbtn7);
		jpWindow4.add(jrbtn8);
		jpWindow4.add(jrbtn9);
		jpWindow4.add(jrbtn10);
		jpWindow4.add(jrbtn11);
		jpWindow4.add(jrbtn12);
		jpWindow4.add(jrbtn13);
		jpWindow4.add(jrbtn14);
		jpWindow4.add(jrbtn15);
		jpWindow4.add(jrbtn16);
		jpWindow4.add(jrbtn17);
		jpWindow4.add(jrbtn18);
		
		
		// Each radio button gets a handler bound to its own name list and box array, so selecting
		// it shows exactly that category's boxes.
		jrbtn.addActionListener(new clickJrbtnSelect(jrbtn, str_jixieCn, jCheckBox));
		jrbtn2.addActionListener(new clickJrbtnSelect(jrbtn2, str_wujinCn,  jCheckBox2));
		jrbtn3.addActionListener(new clickJrbtnSelect(jrbtn3, product_JianZhuZhuangHuangCN,  jCheckBox3));
		jrbtn4.addActionListener(new clickJrbtnSelect(jrbtn4, product_XiuXianLvYouCN,  jCheckBox4));
		jrbtn5.addActionListener(new clickJrbtnSelect(jrbtn5, product_MeiTiGuangGaoCN,  jCheckBox5));
		jrbtn6.addActionListener(new clickJrbtnSelect(jrbtn6, product_SuLiaoSuJiaoCN,  jCheckBox6));
		jrbtn7.addActionListener(new clickJrbtnSelect(jrbtn7, product_FuZhuangFangZhiCN,  jCheckBox7));
		jrbtn8.addActionListener(new clickJrbtnSelect(jrbtn8, product_DianZiDianQiCN,  jCheckBox8));
		jrbtn9.addActionListener(new clickJrbtnSelect(jrbtn9, product_ShiPinCanYinCN,  jCheckBox9));
		jrbtn10.addActionListener(new clickJrbtnSelect(jrbtn10, product_ShengHuoJiaJuCN,  jCheckBox10));
		jrbtn11.addActionListener(new clickJrbtnSelect(jrbtn11, product_NongLinXuMuCN,  jCheckBox11));
		jrbtn12.addActionListener(new clickJrbtnSelect(jrbtn12, product_ShengWuYiLiaoCN,  jCheckBox12));
		jrbtn13.addActionListener(new clickJrbtnSelect(jrbtn13, product_HuaXueHuaGongCN,  jCheckBox13));
		jrbtn14.addActionListener(new clickJrbtnSelect(jrbtn14, product_JiaoYuPeiXunCN,  jCheckBox14));
		jrbtn15.addActionListener(new clickJrbtnSelect(jrbtn15, product_ZhangHuiZhangTingCN,  jCheckBox15));
		jrbtn16.addActionListener(new clickJrbtnSelect(jrbtn16, product_HuoYunWuLiuCN,  jCheckBox16));
		jrbtn17.addActionListener(new clickJrbtnSelect(jrbtn17, product_FangChanZhongJieCN,  jCheckBox17));
		jrbtn18.addActionListener(new clickJrbtnSelect(jrbtn18, product_OtherCN,  jCheckBox18));
		
		
		jcheckBoxSelect.addActionListener(new ActionListener() {
			//此方法为全选部分
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only when the first or second category is selected; for any other category,
				// ticking this box changes nothing. Some branches write a category flag to false,
				// and a later OK that saves a ticked box rewrites both flags anyway.
				if( jrbtn.isSelected())
				{
					for(int i=0;i<str_jixieCn.length;i++)
					{
						if(jcheckBoxSelect.isSelected())
						{
							jCheckBox[i].setSelected(true);
						}else
						{
							jCheckBox[i].setSelected(false);
							PropertiesReader.setProperty("product_JiXieSelect", "false");
						}
					}
				}
				if( jrbtn2.isSelected())
				{
					for(int i=0;i<str_wujinCn.length;i++)
					{
						if(jcheckBoxSelect.isSelected())
						{
							jCheckBox2[i].setSelected(true);
							PropertiesReader.setProperty("product_WuJinSelect", "false");
						}
						else
						{
							jCheckBox2[i].setSelected(false);
						}
					}
					return;
				}
			}
		});
		
		
		
		
		// The item panel starts empty; clickJrbtnSelect fills it and sets its preferred size so
		// the scroll pane knows how far it can scroll.
		jpWindow3.setBackground(Color.white);
		jsp=new JScrollPane(jpWindow3);
		jsp.setBounds(320, 30, 250, 280);
		// A non-opaque viewport lets the white background behind it show through.
		jsp.getViewport().setOpaque(false); 
		jsp.setBackground(Color.white);
		
		
		// The height covers all eighteen buttons, the last at y=520 and 18 high, so jsp2, only 280
		// high, scrolls to reach the lower ones.
		jpWindow4.setPreferredSize(new Dimension(200, 550));
		jpWindow4.setBackground(Color.white);
		
		jsp2=new JScrollPane(jpWindow4);
		jsp2.setBounds(20, 30, 250, 280);
		jsp2.getViewport().setOpaque(false); 
		jsp2.setBackground(Color.white);
		
		
		
		
		// Replays the stored choice. doClick selects the radio button and fires its
		// clickJrbtnSelect, which fills the item panel; this runs once per key stored as true,
		// each time rebuilding the same panel. If both flags are true, the second category's
		// clicks come last and it ends up selected.
		if(PropertiesReader.getProperty("product_JiXieSelect").equals("true"))
		{
			for(int i=0;i<str_jixieEn.length;i++)
			{
				if(PropertiesReader.getProperty(str_jixieEn[i]).equals("true"))
				{
					jrbtn.doClick();
				}
			}
		}
		if(PropertiesReader.getProperty("product_WuJinSelect").equals("true"))
		{
			for(int i=0;i<str_wujinEn.length;i++)
			{
				if(PropertiesReader.getProperty(str_wujinEn[i]).equals("true"))
				{
					jrbtn2.doClick();
				}
			}
		}
		// The label, select-all box and buttons sit directly on the null-layout content panel,
		// beside the two scroll panes: categories on the left at x=20, items on the right at
		// x=320.
		jpWindow2.add(jlabel);
        jpWindow2.add(jcheckBoxSelect);
		jpWindow2.add(jButtonOk);
		jpWindow2.add(jButtonCancel);
		
		jpWindow2.setBackground(Color.white);
		jpWindow2.add(jsp);
		jpWindow2.add(jsp2);
		jdWindow.add(jpWindow2);
		// Closing the window from its frame disposes the dialog just as Cancel does, with no key
		// written; the other window events are ignored.
		jdWindow.addWindowListener(new WindowListener() {			
			@Override
			public void windowClosed(WindowEvent arg0) {

			}
			@Override
			public void windowClosing(WindowEvent arg0) {
				jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		        jdWindow.dispose();  
			}			
			@Override
			public void windowActivated(WindowEvent arg0) {

			}
			@Override
			public void windowDeactivated(WindowEvent arg0) {

			}
			
			@Override
			public void windowDeiconified(WindowEvent arg0) {
			
			}
			
			@Override
			public void windowIconified(WindowEvent arg0) {
				
			}
			
			@Override
			public void windowOpened(WindowEvent arg0) {
				
			}
		});
		// Because the dialog is modal, this call blocks until OK, Cancel or a window close
		// disposes it, so the constructor returns only then.
		jdWindow.setVisible(true);
	}
	
	/*点击左侧类型按钮时，在右框中显示对应的多选按钮*/
	protected final class clickJrbtnSelect extends AbstractAction{
		/**
		 * Handler for one category's radio button. It holds that button, the category's display
		 * names and its check boxes, and on selection it shows those boxes in the shared item
		 * panel.
		 */
		JRadioButton jra;
		JCheckBox jCheckBox[];
		String str[];
		/**
		 * Keeps references to the arrays, so the boxes it adds are the same objects whose ticks
		 * the OK handler reads.
		 */
		public clickJrbtnSelect(JRadioButton jra,String []Str,JCheckBox[] jCheckBox)
		{
			this.jra=jra;
			this.str=Str;
			this.jCheckBox=jCheckBox;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Events from a button that is not selected are ignored.
			if(jra.isSelected())
			{
				bouns=0;
				// Removes the previous category's boxes from the panel. The box objects stay in
				// their arrays, so their ticks survive switching to another category and back.
				jpWindow3.removeAll();
				// Select-all is unticked on every switch, whatever the new category's boxes show.
				jcheckBoxSelect.setSelected(false);
				for(int i=0;i<str.length;i++)
				{
					jpWindow3.add(jCheckBox[i]);
					// Used only to size the panel, since the boxes keep the y positions set in the
					// constructor. For 5 items bouns ends at 150, giving a preferred height of
					// 160, enough for the last box at y=130 with height 18.
					bouns+=30;
				}		
				jpWindow3.setPreferredSize(new Dimension(200, bouns+10));
				// Refreshes the scroll pane so the new contents and preferred size take effect on
				// screen.
				jsp.updateUI();
			}
		}
	}
}
