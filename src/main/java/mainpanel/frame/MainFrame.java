/*
 * Builds the undecorated, round-cornered main window, sized to the screen minus a 30-pixel strip.
 * A header, menu, logo, embedded browser and footer sit at absolute positions on a background
 * panel. The bars and the browser are published through static fields, so other classes reach them
 * without a frame reference. A system-tray icon can restore the window or exit, but exit is
 * refused while any search engine reports it is running. The "isTrueOpen" property is set true at
 * the end of construction and false on exit. getIFrame creates internal frames by class name on
 * first request and caches them.
 */
package mainpanel.frame;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import com.sun.awt.AWTUtilities;

import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;
import priretra.SearchEngine_ZhaoPin;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.RoundRectangle2D;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import mainpanel.imgpanel.ImagePanel;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;
import mainpanel.webBrowser.WebBrowserPanel;

public class MainFrame extends JFrame {

	/**
	 * Internal frames keyed by simple class name, filled only by getIFrame.
	 */
	private static Map<String, JInternalFrame> ifs = new HashMap<String, JInternalFrame>();

	public HeadBar headBar;

	ImagePanel backgroundPanel;

	public static MenuBar menuBar;

	public static LogoBar logoBar;

	public static WebBrowserPanel jwbPanel;

	public static JWebBrowser jwb;

	public static URL imgURL;

	public static FootBar footBar;

	public static String mainURL;

	public static String mainURL2;

	public static String searchText = "";

	public static String taskTableName = "companyInfo_Ali";

	public static TrayIcon trayIcon;

	public static SystemTray tray;

	static {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MainFrame() {
		// Must run first: ConfigUtil paths such as titleIco are read right after this and by the
		// bars built below.
		ConfigUtil.init();
		this.setIconImage(Toolkit.getDefaultToolkit().createImage(
				ConfigUtil.titleIco));
		this.setUndecorated(true);
		this.setTitle("第一名录软件");
		// A 1920x1080 screen gives a 1920x1050 frame. Centering below then places it 15 pixels
		// from the top.
		this.setBounds(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width,
				Toolkit.getDefaultToolkit().getScreenSize().height - 30);
		this.setFocusable(false);
		this.setLocationRelativeTo(null);
		// Clips the window to a rectangle with 15-pixel rounded corners. Window shaping needs the
		// undecorated frame set above.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 15, 15));

		backgroundPanel = new ImagePanel();
		backgroundPanel.setBorder(new LineBorder(Color.black));

		headBar = new HeadBar(this);
		headBar.setBounds(0, 0, this.getWidth(), 30);
		headBar.setFocusable(false);
		backgroundPanel.setLayout(null);

		// The WebBrowserPanel constructor must fill its static webBrowser before jwb is read here.
		// FootBar and the tray listeners depend on jwb.
		jwbPanel = new WebBrowserPanel(this);
		jwb = WebBrowserPanel.webBrowser;

		// The browser fills the band from y 120, just below the menu bar at 20 to 120, down to 30
		// pixels above the bottom, with a 2-pixel margin on each side.
		jwbPanel
				.setBounds(2, 120, this.getWidth() - 4, this.getHeight() - 150);
		mainURL = System.getProperty("user.dir") + "/res/webpage/";
		mainURL2 = PropertiesReader.getProperty("mainURL") + "diyiminglu/";
		// Navigation is queued on the event thread so it runs after construction finishes; init
		// repeats the same steps.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				jwb.navigate(mainURL2 + "search.htm");
			}
		});

		logoBar = new LogoBar(this);

		menuBar = new MenuBar(this);

		footBar = new FootBar(this);

		menuBar.setBounds(0, 20, this.getWidth(), 100);

		footBar.setBounds(20, this.getHeight() - 40, this.getWidth(), 50);

		logoBar.setBounds(this.getWidth() - 210, 30, 200, 80);

		// getSystemTray throws UnsupportedOperationException on platforms without a tray.
		tray = SystemTray.getSystemTray();
		ImageIcon icon = new ImageIcon(ConfigUtil.titleIco);
		PopupMenu pop = new PopupMenu();
		MenuItem show = new MenuItem("打开程序");
		MenuItem exit = new MenuItem("退出程序");
		pop.add(show);
		pop.add(exit);
		trayIcon = new TrayIcon(icon.getImage(), "第一名录", pop);
		trayIcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A single click restores the window only when getModifiers equals BUTTON1_MASK
				// exactly, so holding a modifier key prevents it. A double click with any button
				// restores.
				if (e.getClickCount() == 1) {
					if (e.getModifiers() == e.BUTTON1_MASK) {
						setExtendedState(JFrame.NORMAL);
						setVisible(true);
					}
				} else if (e.getClickCount() == 2) {
					setExtendedState(JFrame.NORMAL);
					setVisible(true);
				}

			}
		});

		ActionListener al2 = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Menu items are matched by identity. Exit is blocked and an alert is shown in the
				// browser while any of the three isRunning flags is true.
				if (e.getSource() == exit) {
					if (SearchEngine_Company.isRunning
							|| SearchEngine_Product.isRunning
							|| SearchEngine_ZhaoPin.isRunning) {
						jwb.executeJavascript("alert('停止正在搜索的任务后才能关闭软件')");
						return;
					}
					PropertiesReader.setProperty("isTrueOpen", "false");
					MainFrame.this.setVisible(false);
					MainFrame.this.dispose();
					System.exit(0);
				}
				if (e.getSource() == show) {
					setExtendedState(JFrame.NORMAL);
					setVisible(true);
				}
			}
		};

		show.addActionListener(al2);
		exit.addActionListener(al2);
		try {
			tray.add(trayIcon);
		} catch (AWTException e1) {
			e1.printStackTrace();
		}

		backgroundPanel.add(menuBar);
		backgroundPanel.add(headBar);
		backgroundPanel.add(logoBar);
		backgroundPanel.add(jwbPanel);
		backgroundPanel.add(footBar);
		this.add(backgroundPanel);

		addWindowListener(new WindowListener() {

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

			// Closing the window exits at once and skips the running-search check that the tray
			// exit makes.
			@Override
			public void windowClosing(WindowEvent e) {
				PropertiesReader.setProperty("isTrueOpen", "false");
				System.exit(0);
			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowActivated(WindowEvent e) {
			}
		});
		// Set last, after every component and listener is in place.
		PropertiesReader.setProperty("isTrueOpen", "true");
	}

	/**
	 * Reloads the base URLs and the search page. jwb must already be set by a constructed
	 * MainFrame.
	 */
	public static void init() {
		mainURL = System.getProperty("user.dir") + "/res/webpage/";
		mainURL2 = PropertiesReader.getProperty("mainURL") + "diyiminglu/";
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				jwb.navigate(mainURL2 + "search.htm");
			}
		});
	}

	/**
	 * frameName is resolved inside mainpanel.webBrowser and must name a JInternalFrame subclass
	 * with a public no-argument constructor. On any failure the method returns null and caches
	 * nothing, so the next call tries again. After a success every call returns the same instance.
	 */
	public static JInternalFrame getIFrame(String frameName) {
		JInternalFrame jf = null;
		if (!ifs.containsKey(frameName)) {
			try {
				Class fClass = Class
						.forName("mainpanel.webBrowser." + frameName);
				Constructor constructor = fClass.getConstructor(null);
				jf = (JInternalFrame) constructor.newInstance(null);
				ifs.put(frameName, jf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			jf = ifs.get(frameName);
		}
		return jf;
	}
}
