/*
 * Shows a dialog of ten checkboxes for choosing which company fields count as duplicates, then
 * hands that choice to Dao.removeRepeat for the current task table. The boxes start checked from
 * keys such as RepeatCompanyName in the configuration file, and each click writes its box's new
 * state back at once through clickSelect. Confirming turns the selected boxes into a
 * comma-terminated column list, switches the DefaultCompanyRepeatSelect and
 * CustomCompanyRepeatSelect flags to custom mode, closes the dialog, calls Dao.removeRepeat on
 * WebBrowserPanel.taskTableName and reloads the task view from WebBrowserPanel's static task
 * fields. Cancel and window close only dispose the dialog.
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

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * 设置重复信息的对话框
 */
public class SetCustomCompanyRepeat {

    private static final long serialVersionUID = 1L;
    public MainFrame mainFrame;
    public ImagePanel jpWindow;
    public JDialog jdWindow;
    public JPanel jpWindow2;
    String[] repeatTypes = null;
    String[] repeatTypeNames = null;
    JCheckBox[] repeatCheckBoxes = null;
    JCheckBox jCheckBox = null;//公司名重复
    JCheckBox jCheckBox2 = null;//手机号码重复
    JCheckBox jCheckBox3 = null;//电话号码重复
    JCheckBox jCheckBox4 = null;//传真号码重复
    JCheckBox jCheckBox5 = null;//Email重复
    JCheckBox jCheckBox6 = null;//公司地址重复
    JCheckBox jCheckBox7 = null;//法人代表重复
    JCheckBox jCheckBox8 = null;//联系人重复
    JCheckBox jCheckBox9 = null;//网站地址重复
    JCheckBox jCheckBox10 = null;//品牌名称重复
    int bouns = 10;

    /**
     * Everything is built and wired inside the constructor, so creating an instance is what opens
     * the dialog. PropertiesReader.init runs first because the checkbox setup below reads its keys
     * from the loaded file.
     */
    public SetCustomCompanyRepeat(MainFrame mainFrame) {
        PropertiesReader.init("config/config.properties");
        this.mainFrame = mainFrame;
        jdWindow = new JDialog(mainFrame);
        jdWindow.getContentPane().setLayout(new BorderLayout());
        jdWindow.setIconImage(Toolkit.getDefaultToolkit().createImage(ConfigUtil.titleIco));// 设置窗口图标
        jdWindow.setTitle("自定义设置");
        jdWindow.setResizable(false);
        jdWindow.setBounds(50, 120, 230, 420);
        // Centering against null moves the dialog to the middle of the screen, so of the bounds
        // above only the 230x420 size remains in effect.
        jdWindow.setLocationRelativeTo(null);
        jdWindow.setVisible(true);
        jdWindow.setModal(true);

        jpWindow2 = new JPanel(new GridLayout(50, 2));

        jpWindow = new ImagePanel();
        //显示label
        JLabel jlabel = new JLabel("请选择需要去除重复的类型：");
        jlabel.setOpaque(false);
        jlabel.setForeground(Color.white);
        jlabel.setFont(new Font("宋体", Font.PLAIN, 15));
        jlabel.setBounds(10, 10, 200, 18);

        //重复类型复选框的总数
        repeatCheckBoxes = new JCheckBox[10];

        //公司名重复
        jCheckBox = new JCheckBox("公司名重复");
        // Each box draws no background of its own and uses white text; the ten boxes are given
        // rows 30 pixels apart, from y=40 down to y=310.
        jCheckBox.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox.setBounds(30, 40, 200, 18);
        jCheckBox.setOpaque(false);
        jCheckBox.setForeground(Color.white);

        //手机号码重复
        jCheckBox2 = new JCheckBox("手机号码重复");
        jCheckBox2.setBounds(30, 70, 200, 18);
        jCheckBox2.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox2.setOpaque(false);
        jCheckBox2.setForeground(Color.white);

        //电话号码重复
        jCheckBox3 = new JCheckBox("电话号码重复");
        jCheckBox3.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox3.setBounds(30, 100, 200, 18);
        jCheckBox3.setOpaque(false);
        jCheckBox3.setForeground(Color.white);

        //传真号码重复
        jCheckBox4 = new JCheckBox("传真号码重复");
        jCheckBox4.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox4.setBounds(30, 130, 200, 18);
        jCheckBox4.setOpaque(false);
        jCheckBox4.setForeground(Color.white);

        //Email重复
        jCheckBox5 = new JCheckBox("Email重复");
        jCheckBox5.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox5.setBounds(30, 160, 200, 18);
        jCheckBox5.setOpaque(false);
        jCheckBox5.setForeground(Color.white);

        //公司地址重复
        jCheckBox6 = new JCheckBox("公司地址重复");
        jCheckBox6.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox6.setBounds(30, 190, 200, 18);
        jCheckBox6.setOpaque(false);
        jCheckBox6.setForeground(Color.white);

        //法人代表重复
        jCheckBox7 = new JCheckBox("法人代表重复");
        jCheckBox7.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox7.setBounds(30, 220, 200, 18);
        jCheckBox7.setOpaque(false);
        jCheckBox7.setForeground(Color.white);

        //联系人重复
        jCheckBox8 = new JCheckBox("联系人重复");
        jCheckBox8.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox8.setBounds(30, 250, 200, 18);
        jCheckBox8.setOpaque(false);
        jCheckBox8.setForeground(Color.white);

        //网站地址重复
        jCheckBox9 = new JCheckBox("网站地址重复");
        jCheckBox9.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox9.setBounds(30, 280, 200, 18);
        jCheckBox9.setOpaque(false);
        jCheckBox9.setForeground(Color.white);

        //品牌名称重复
        jCheckBox10 = new JCheckBox("品牌名称重复");
        jCheckBox10.setFont(new Font("宋体", Font.BOLD, 15));
        jCheckBox10.setBounds(30, 310, 200, 18);
        jCheckBox10.setOpaque(false);
        jCheckBox10.setForeground(Color.white);

        JButton jButtonOk = new JButton("确定");
        jButtonOk.setBounds(20, 350, 80, 25);
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Requires at least one ticked box; with none, the user sees an error, both flags
                // fall back to default mode, and return skips the close below so the dialog stays
                // open for another try.
                if (!jCheckBox.isSelected() && !jCheckBox2.isSelected() && !jCheckBox3.isSelected() && !jCheckBox4.isSelected() && !jCheckBox5.isSelected() && !jCheckBox6.isSelected() && !jCheckBox7.isSelected() && !jCheckBox8.isSelected() && !jCheckBox9.isSelected() && !jCheckBox10.isSelected()) {
                    JOptionPane.showMessageDialog(null, "请至少选择一个去重类型", "设置失败", JOptionPane.ERROR_MESSAGE);
                    PropertiesReader.setProperty("DefaultCompanyRepeatSelect", "true");
                    PropertiesReader.setProperty("CustomCompanyRepeatSelect", "false");
                    return;
                }
                else {
                    // Columns are appended in fixed box order, each followed by a comma; ticking
                    // company name and Email, for example, yields companyName,emails, with the
                    // trailing comma kept, and that string goes unchanged to Dao.removeRepeat.
                    String sqlCondi = "";
                    if (jCheckBox.isSelected()) {
                        sqlCondi += "companyName,";
                    }
                    if (jCheckBox2.isSelected()) {
                        sqlCondi += "mobileNumber,";
                    }
                    if (jCheckBox3.isSelected()) {
                        sqlCondi += "telNumber,";
                    }
                    if (jCheckBox4.isSelected()) {
                        sqlCondi += "faxNumber,";
                    }
                    if (jCheckBox5.isSelected()) {
                        sqlCondi += "emails,";
                    }
                    if (jCheckBox6.isSelected()) {
                        sqlCondi += "address,";
                    }
                    if (jCheckBox7.isSelected()) {
                        sqlCondi += "representative,";//法人代表
                    }
                    if (jCheckBox8.isSelected()) {
                        sqlCondi += "contactName,";//联系人
                    }
                    if (jCheckBox9.isSelected()) {
                        sqlCondi += "webSite1,";//网站地址
                    }
                    if (jCheckBox10.isSelected()) {
                        sqlCondi += "brandName,";//品牌名称
                    }

                    // These two writes are the inverse of the empty-selection branch, so after
                    // either branch of a confirm the two flags hold opposite values.
                    PropertiesReader.setProperty("DefaultCompanyRepeatSelect", "false");
                    PropertiesReader.setProperty("CustomCompanyRepeatSelect", "true");
                    // The dialog is hidden and disposed before the removal runs, so the database
                    // work and the reload below happen with the window already gone.
                    jdWindow.setVisible(false);
                    jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    jdWindow.dispose();
                    Dao.removeRepeat(WebBrowserPanel.taskTableName, sqlCondi);
                    // Reloads the task view from the same static task fields, building the title
                    // as the task name followed by the product type in parentheses.
                    WebBrowserPanel.getTaskDetail(WebBrowserPanel.taskTableName, WebBrowserPanel.finishNum, WebBrowserPanel.taskTaskName + "(" + WebBrowserPanel.productType + ")", WebBrowserPanel.taskTaskIndex, WebBrowserPanel.searchTypes);
                }

            }
        });
        JButton jButtonCancel = new JButton("取消");
        jButtonCancel.setBounds(110, 350, 80, 25);
        jButtonCancel.addActionListener(new ActionListener() {

            // Cancel only closes the dialog; box toggles made earlier were already saved by
            // clickSelect, so they are not rolled back here.
            public void actionPerformed(ActionEvent e) {

                jdWindow.setVisible(false);
                jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                jdWindow.dispose();
            }
        });
        //根据配置文件初始化各选择框是否选中
        String RepeatCompanyName = PropertiesReader.getProperty("RepeatCompanyName");
        // A box starts checked only when its key reads exactly true; any other text leaves it
        // clear.
        if (RepeatCompanyName.equals("true")) {
            jCheckBox.setSelected(true);
        }
        String RepeatMobileNumber = PropertiesReader.getProperty("RepeatMobileNumber");
        if (RepeatMobileNumber.equals("true")) {
            jCheckBox2.setSelected(true);
        }
        String RepeatTelNumber = PropertiesReader.getProperty("RepeatTelNumber");
        if (RepeatTelNumber.equals("true")) {
            jCheckBox3.setSelected(true);
        }
        String RepeatFaxNumber = PropertiesReader.getProperty("RepeatFaxNumber");
        if (RepeatFaxNumber.equals("true")) {
            jCheckBox4.setSelected(true);
        }
        String RepeatEmail = PropertiesReader.getProperty("RepeatEmail");
        if (RepeatEmail.equals("true")) {
            jCheckBox5.setSelected(true);
        }
        String RepeatCompanyAddress = PropertiesReader.getProperty("RepeatCompanyAddress");
        if (RepeatCompanyAddress.equals("true")) {
            jCheckBox6.setSelected(true);
        }
        String RepeatLayer = PropertiesReader.getProperty("RepeatLayer");
        if (RepeatLayer.equals("true")) {
            jCheckBox7.setSelected(true);
        }
        String RepeatContact = PropertiesReader.getProperty("RepeatContact");
        if (RepeatContact.equals("true")) {
            jCheckBox8.setSelected(true);
        }
        String RepeatWebSite = PropertiesReader.getProperty("RepeatWebSite");
        if (RepeatWebSite.equals("true")) {
            jCheckBox9.setSelected(true);
        }
        String RepeatBrand = PropertiesReader.getProperty("RepeatBrand");
        if (RepeatBrand.equals("true")) {
            jCheckBox10.setSelected(true);
        }

        //根据jCheckBox是否被选来修改配置文件信息
        jCheckBox.addActionListener(new clickSelect(jCheckBox, "RepeatCompanyName"));//公司名重复
        // Each box gets its own clickSelect bound to one config key, and those keys must match the
        // ones read above, e.g. RepeatLayer for the legal representative box, or the saved state
        // and the initial state drift apart.
        jCheckBox2.addActionListener(new clickSelect(jCheckBox2, "RepeatMobileNumber"));//手机号重复
        jCheckBox3.addActionListener(new clickSelect(jCheckBox3, "RepeatTelNumber"));//电话号码重复
        jCheckBox4.addActionListener(new clickSelect(jCheckBox4, "RepeatFaxNumber"));//传真号码重复
        jCheckBox5.addActionListener(new clickSelect(jCheckBox5, "RepeatEmail"));//Email重复
        jCheckBox6.addActionListener(new clickSelect(jCheckBox6, "RepeatCompanyAddress"));//公司地址重复
        jCheckBox7.addActionListener(new clickSelect(jCheckBox7, "RepeatLayer"));//法人代表
        jCheckBox8.addActionListener(new clickSelect(jCheckBox8, "RepeatContact"));//联系人
        jCheckBox9.addActionListener(new clickSelect(jCheckBox9, "RepeatWebSite"));//网站地址
        jCheckBox10.addActionListener(new clickSelect(jCheckBox10, "RepeatBrand"));//品牌名称

        jdWindow.add(jlabel);
        jdWindow.add(jCheckBox);
        jdWindow.add(jCheckBox2);
        jdWindow.add(jCheckBox3);
        jdWindow.add(jCheckBox4);
        jdWindow.add(jCheckBox5);
        jdWindow.add(jCheckBox6);
        jdWindow.add(jCheckBox7);
        jdWindow.add(jCheckBox8);
        jdWindow.add(jCheckBox9);
        jdWindow.add(jCheckBox10);
        jdWindow.add(jButtonOk);
        jdWindow.add(jButtonCancel);
        jpWindow.add(jpWindow2);
        jdWindow.add(jpWindow);
        // 给窗口设置监听函数
        jdWindow.addWindowListener(new WindowListener() {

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

            @Override
            public void windowClosing(WindowEvent e) {
                jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                jdWindow.dispose();
                jdWindow = null;
            }

            @Override
            public void windowClosed(WindowEvent e) {

            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

        });
    }

    //选择框点击时把选中状态写入配置文件
    protected final class clickSelect extends AbstractAction {

        /**
         * The box whose state is read and the configuration key it is written to; one instance is
         * created per checkbox.
         */
        JCheckBox checkBox;
        String propertyKey;

        public clickSelect(JCheckBox checkBox, String propertyKey) {
            this.checkBox = checkBox;
            this.propertyKey = propertyKey;
        }

        /**
         * Runs after Swing has already toggled the box, so isSelected holds the new state, and
         * that value is saved as the text true or false.
         */
        public void actionPerformed(ActionEvent e) {
            if (checkBox.isSelected()) {
                PropertiesReader.setProperty(this.propertyKey, "true");
            }
            else {
                PropertiesReader.setProperty(this.propertyKey, "false");
            }
        }
    }
}
