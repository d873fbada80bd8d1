/*
 * Shows a small borderless dialog that lets the user pick which saved search list the embedded
 * browser should display: company, recruitment or product. Each of the three buttons writes a type
 * key into the static WebBrowserPanel.viewTaskList, points the shared browser MainFrame.jwb at the
 * matching page under MainFrame.mainURL, then disposes the dialog and clears jdWindow. Closing the
 * window through the listener disposes it the same way without touching the list or the browser.
 * The configuration file is loaded before any widget is built.
 */
package mainpanel.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

/**
 * 选择要查看的搜索列表类型的对话框
 */
public class SeleteSearchTypeFrame {

    private static final long serialVersionUID = 1L;
    public MainFrame mainFrame;
    public ImagePanel jpWindow;
    public JDialog jdWindow;
    public JPanel jpWindow2;

    JCheckBox[] jCheckBox = null;

    /**
     * The constructor both builds and shows the dialog, so creating an instance is what opens it;
     * there is no separate show step.
     */
    public SeleteSearchTypeFrame(MainFrame mainFrame) {

        PropertiesReader.init("config/config.properties");
        this.mainFrame = mainFrame;
        if (this.jdWindow == null) {
            jdWindow = new JDialog(mainFrame);
            jdWindow.getContentPane().setLayout(new BorderLayout());
            jdWindow.setTitle("搜索查看");
            jdWindow.setUndecorated(true);// 不使用窗口装饰
            jdWindow.setResizable(false);
            jdWindow.setBounds(50, 120, 300, 200);
            // Centering against null places the dialog in the middle of the screen, so only the
            // 300x200 size from the bounds above takes effect, not the 50,120 position.
            jdWindow.setLocationRelativeTo(null);
            // Modal, and shown at the end of the constructor once the panel is built; it blocks
            // there until it closes.
            jdWindow.setModal(true);
        }
        else {
            jdWindow.setVisible(true);
        }
        // A null layout means each child is placed only by its own setBounds call; a widget added
        // without bounds has zero size and will not appear.
        jpWindow2 = new JPanel(null);

        JLabel jLabel = new JLabel("请选择您需要查看的搜索列表：");
        jLabel.setBounds(10, 5, 200, 30);
        jLabel.setFont(new Font("宋体", Font.PLAIN, 14));
        JButton jButton = new JButton();
        jButton.setText("查看公司搜索列表");
        jButton.setBounds(40, 50, 200, 30);
        jButton.setMargin(new Insets(0, 0, 0, 0));
        jButton.setHideActionText(true);
        jButton.setFocusPainted(false);
        // With no border and no filled content area the button renders as plain clickable text
        // over the panel's background colour.
        jButton.setBorderPainted(false);
        jButton.setContentAreaFilled(false);
        jButton.setCursor(new Cursor(Cursor.HAND_CURSOR));//设置鼠标状态  
        jButton.setFont(new Font("宋体", Font.PLAIN, 16));
        jButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // viewTaskList is a static on WebBrowserPanel, so the chosen type outlives this
                // dialog; the three buttons set company, zhaopin and product, each paired with its
                // own page name.
                WebBrowserPanel.viewTaskList ="company";//显示公司搜索表
                MainFrame.jwb.navigate(MainFrame.mainURL + "searchResult_Company.htm");
                // Disposing from inside the handler ends the modal wait in the constructor's
                // setVisible call; clearing the field drops this object's reference to the
                // released dialog.
                jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                jdWindow.dispose();
                jdWindow = null;
            }
        });
        JButton jButton2 = new JButton();
        jButton2.setText("查看招聘搜索列表");
        jButton2.setBounds(40, 100, 200, 30);
        jButton2.setMargin(new Insets(0, 0, 0, 0));
        jButton2.setHideActionText(true);
        jButton2.setFocusPainted(false);
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.setCursor(new Cursor(Cursor.HAND_CURSOR));//设置鼠标状态  
        jButton2.setFont(new Font("宋体", Font.PLAIN, 16));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WebBrowserPanel.viewTaskList ="zhaopin";//显示招聘搜索表
                MainFrame.jwb.navigate(MainFrame.mainURL + "searchResult_ZhaoPin.htm");
                jdWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                jdWindow.dispose();
                jdWindow = null;
            }
        });
        JButton jButton3 = new JButton();
        jButton3.setText("查看产品搜索列表");
        jButton3.setBounds(40, 150, 200, 30);
        jButton3.setMargin(new Insets(0, 0, 0, 0));
        jButton3.setHideActionText(true);
        jButton3.setFocusPainted(false);
        jButton3.setBorderPainted(false);
        jButton3.setContentAreaFilled(false);
        jButton3.setCursor(new Cursor(Cursor.HAND_CURSOR));//设置鼠标状态  
        jButton3.setFont(new Font("宋体", Font.PLAIN, 16));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WebBrowserPanel.viewTaskList ="product";//显示产品搜索表
                MainFrame.jwb.navigate(MainFrame.mainURL + "searchResult_Product.htm");
                jdWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                jdWindow.dispose();
                jdWindow = null;
            }
        });

        jpWindow2.add(jLabel);
        jpWindow2.add(jButton);
        jpWindow2.add(jButton2);
        jpWindow2.add(jButton3);
        
        jpWindow2.setBackground(Color.decode("#FEEACB"));//设置背景颜色
        jdWindow.add(jpWindow2);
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
            public void windowClosing(WindowEvent e) {// 重写了预置方法

            // Here dispose itself is what closes the window, so this path skips any navigation and
            // leaves viewTaskList as it was.
            jdWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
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
        jdWindow.setVisible(true);
    }

    public void isDefaultSelect() {
    }

}
