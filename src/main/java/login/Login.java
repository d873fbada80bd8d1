package login;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import chrriis.dj.nativeswing.swtimpl.NativeComponent;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;

/**
 * The program's start: the login window. An account is checked by the vendor's server at
 * mainURL; the trial entry registers through RegistryView, or goes straight in as 游客 once a
 * registration is recorded (registryView=true in the config).
 */
public class Login extends JFrame {
	private static final long serialVersionUID = 1L;
	/** 用户账号, 授权开始时间 and 授权到期时间 of the user who entered. */
	public static String yhzh = null;
	public static String cjsj = "";
	public static String dqsj = "";
	/** The vendor's server, ending with "/". */
	public static String mainUrl = PropertiesReader.getProperty("mainURL");
	/** The start-at-boot entry: its name and the command it runs (run.sh starts the program in work/). */
	public static String wuliu_Install_Name = "diyiminglu";
	public static String wuliu_Install = new File(System.getProperty("user.dir")).getParent() + "/run.sh";
	/** The stored start-at-boot command, or "NoSuchValue" while there is none. */
	public static String getRegValue = regNode("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run")
			.get(wuliu_Install_Name, "NoSuchValue");

	public Login() {
		this.setTitle("登录第一名录");
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		panel.setLayout(null);
		this.getContentPane().add(panel);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(350, 200);
		this.setIconImage(new ImageIcon(ConfigUtil.titleIco).getImage());
		this.setLocationRelativeTo(null);
		JLabel userLabel = new JLabel("账号：");
		userLabel.setBounds(65, 30, 60, 18);
		panel.add(userLabel);
		final JTextField userName = new JTextField();
		userName.setBounds(110, 30, 150, 18);
		panel.add(userName);
		JLabel passLabel = new JLabel("密码：");
		passLabel.setBounds(65, 60, 60, 18);
		panel.add(passLabel);
		final JPasswordField passWord = new JPasswordField();
		passWord.setBounds(110, 60, 150, 18);
		panel.add(passWord);
		JButton login = new JButton("登录");
		login.setBounds(80, 100, 80, 22);
		panel.add(login);
		JButton trial = new JButton("免费试用");
		trial.setBounds(180, 100, 100, 22);
		panel.add(trial);
		login.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = userName.getText().trim();
				String password = new String(passWord.getPassword());
				if (name.equals("") || password.trim().equals("")) {
					JOptionPane.showMessageDialog(null, "请填写账号和密码!", "ERROR_MESSAGE", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String answer;
				try {
					answer = askServer(name, password);
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "服务器链接失败！", "登录错误", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (answer.equals("error")) {
					JOptionPane.showMessageDialog(null, "账号或密码错误，登录失败！", "登录错误", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// An accepted account answers "授权开始时间#授权到期时间".
				String[] dates = answer.split("#");
				cjsj = dates[0];
				dqsj = dates.length > 1 ? dates[1] : "";
				enter(name);
			}
		});
		trial.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ("true".equals(PropertiesReader.getProperty("registryView"))) {
					cjsj = "无限制";
					dqsj = "无限制";
					enter("游客");
				} else if (RegistryView.isopen) {
					new RegistryView(Login.this);
				}
			}
		});
		this.setResizable(false);
	}

	/**
	 * Asks the vendor's server about the account, the way RegistryView registers; the answer is a
	 * serialized String, "error" for a refusal.
	 */
	public static String askServer(String userName, String passWord) throws Exception {
		URL url = new URL(mainUrl + "Login?userName=" + URLEncoder.encode(userName, "gbk") + "&passWord="
				+ URLEncoder.encode(passWord, "gbk") + "&usertype=dymlLogin&machineCode="
				+ SHA1.hex_sha1(MachineCode.getMacAddress()));
		URLConnection con = url.openConnection();
		con.setUseCaches(false);
		InputStream in = con.getInputStream();
		ObjectInputStream objStream = new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			return (String) objStream.readObject();
		} finally {
			objStream.close();
		}
	}

	/** Closes the login window and opens the main window for the user. */
	private void enter(String user) {
		yhzh = user;
		setVisible(false);
		dispose();
		MainFrame cm = new MainFrame();
		HeadBar.userInfo.setText(user);
		HeadBar.userInfo.setBounds(cm.getWidth() - 270, -3, 100, 30);
		cm.setVisible(true);
	}

	/** The Windows registry is not here: its keys are kept as java.util.prefs nodes. */
	private static Preferences regNode(String root, String key) {
		return Preferences.userRoot().node(root + "/" + key.replace('\\', '/'));
	}

	public static void setValue(String root, String key, String name, String value) {
		regNode(root, key).put(name, value);
		getRegValue = value;
	}

	public static void deleteValue(String root, String key, String name) {
		regNode(root, key).remove(name);
		getRegValue = "NoSuchValue";
	}

	/**
	 * DJ Native Swing hands the keys typed into the browser to its native peer through
	 * Component.getPeer(), which Java 9 removed; this does the same through the peer field (the
	 * start command opens java.desktop's java.awt and java.awt.peer for it).
	 */
	private static void forwardKeysToBrowser() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (!(e.getComponent() instanceof NativeComponent) || e.getClass() != KeyEvent.class) {
					return false;
				}
				try {
					Field peerField = Component.class.getDeclaredField("peer");
					peerField.setAccessible(true);
					Object peer = peerField.get(e.getComponent());
					Method handleEvent = Class.forName("java.awt.peer.ComponentPeer").getMethod("handleEvent", AWTEvent.class);
					handleEvent.setAccessible(true);
					if (peer != null) {
						handleEvent.invoke(peer, e);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				e.consume();
				return true;
			}
		});
	}

	public static void main(String[] args) {
		NativeInterface.open();
		forwardKeysToBrowser();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Login().setVisible(true);
			}
		});
		NativeInterface.runEventPump();
	}
}
