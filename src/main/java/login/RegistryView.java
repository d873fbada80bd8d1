/*
 * Shows a fixed-size registration window that collects a name, phone number and QQ number. On 进入
 * it sends them, with a hashed machine identifier, as a GET query to the Login window's server
 * address. The reply is read as one serialized String, and anything but "error" switches the app
 * to guest mode: this window and the Login window are disposed, Login's static account fields are
 * set, MainFrame opens, and a registryView flag is saved in the properties. The static isopen flag
 * turns false once the window is built, and 退出 sets it back to true.
 */
package login;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mainpanel.frame.HeadBar;
import mainpanel.frame.MainFrame;
import mainpanel.util.ConfigUtil;
import mainpanel.util.PropertiesReader;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegistryView extends JFrame {
	JLabel titleLable;
	private JLabel userLabel;
	private JLabel telLabel;
	private JLabel qqLabel;
	private JButton reExit;
	private JButton reLogin;
	/**
	 * Static, so the guest UserInfo built by the last 进入 click outlives this window; it is created
	 * before the request is sent, even if the request then fails.
	 */
	private static UserInfo user;
	/**
	 * Starts true and turns false when a window finishes constructing; only the 退出 button sets it
	 * back to true, so the 进入 path leaves it false.
	 */
	public static boolean isopen = true;
	Login loginPanel;
	public RegistryView(final Login loginPanel) {
		this.loginPanel = loginPanel;
		this.setTitle("登录第一名录");
		JPanel panel = new JPanel();
		panel.setSize(350, 200);
		panel.setBackground(Color.white);
		panel.setLayout(null);
		this.getContentPane().add(panel);
		// Closing the window with its close box ends the whole application, unlike 退出, which only
		// disposes this frame.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setBounds(300, 200, panel.getWidth(), panel.getHeight());
		this.setIconImage(new ImageIcon(ConfigUtil.titleIco).getImage());
		// Runs after setBounds, so the window is centred on screen and the 300,200 position is
		// replaced, while the 350x200 size stays.
		this.setLocationRelativeTo(null);

		titleLable = new JLabel();
		titleLable.setText("请认真填写信息，您将有机会免费获取精美礼品一份！");
		titleLable.setBounds(20, 10, 400, 18);
		panel.add(titleLable);
		
		userLabel = new JLabel();
		userLabel.setText("姓名：");
		userLabel.setBounds(65, 40, 200, 18);
		panel.add(userLabel);

		final JTextField userName = new JTextField();
		userName.setBounds(110, 40, 150, 18);
		panel.add(userName);
		
		telLabel = new JLabel();
		telLabel.setText("联系电话：");
		telLabel.setBounds(40, 70, 200, 18);
		panel.add(telLabel);

		final JTextField telNumberText = new JTextField();
		telNumberText.setBounds(110, 70, 150, 18);
		panel.add(telNumberText);
		
		qqLabel = new JLabel();
		qqLabel.setText("QQ：");
		qqLabel.setBounds(75, 100, 200, 18);
		panel.add(qqLabel);

		final JTextField qqNumber = new JTextField();
		qqNumber.setBounds(110, 100, 150, 18);
		panel.add(qqNumber);

		reLogin = new JButton();
		reLogin.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The three fields are checked in order after trimming, and the first blank one
				// shows an error and ends the click, so nothing is sent until all three hold text.
				if (userName.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "请填写姓名!", "ERROR_MESSAGE",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (telNumberText.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "请填写联系电话!",
							"ERROR_MESSAGE", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (qqNumber.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "请填写QQ号码!",
							"ERROR_MESSAGE", JOptionPane.ERROR_MESSAGE);
					return;
				}
				user = new UserInfo();
				user.setName("游客");
				// The MAC address is tried first, and an empty result falls back to the disk code.
				// Exceptions from either call are swallowed, so if both fail the empty string is
				// what gets hashed and sent.
				String machineCode = "";
				try {
					machineCode =  MachineCode.getMacAddress();
				} catch (Exception e1) {
				}
				try {
					if(machineCode.equals(""))
						machineCode =  MachineCode.getDiskCode();
				} catch (Exception e1) {
				}
				
				try {
					machineCode = SHA1.hex_sha1(machineCode);
					// The name is GBK-encoded untrimmed, while phone and QQ are trimmed first; the
					// hashed machine code is appended as it is.
					String userName2 = URLEncoder.encode(userName.getText(),"gbk");
					URL url = new URL(loginPanel.mainUrl + "Login?userName=" + userName2+
							"&telNumber=" + URLEncoder.encode(telNumberText.getText().trim(), "gbk") +
							"&qqNumber=" + URLEncoder.encode(qqNumber.getText().trim(), "gbk") +
							"&usertype=dymlRegistry&machineCode=" + machineCode);
					URLConnection con = url.openConnection();
					con.setUseCaches(false);
					InputStream in = con.getInputStream();
					// Only java.lang.String may be deserialized: any other class, and any proxy,
					// throws InvalidClassException, which lands in the catch below, so the reply
					// must be a single serialized String.
					ObjectInputStream objStream = new ObjectInputStream(in) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!String.class.getName().equals(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class");
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces)
								throws IOException, ClassNotFoundException {
							throw new InvalidClassException("proxy", "unexpected class");
						}
					};
					String regiUser = (String) objStream.readObject();  
					// Only the literal "error" counts as failure and keeps this window open; any
					// other string is taken as success.
					if(regiUser.equals("error")){
						JOptionPane.showMessageDialog(null, "服务器链接失败！",
								"登录错误", JOptionPane.ERROR_MESSAGE);
						return;
					}
					setVisible(false);
					dispose();
					// Login's static account fields are set to the guest values before MainFrame
					// is built.
					Login.yhzh = "游客";
					Login.cjsj = "无限制";
					Login.dqsj = "无限制";
					loginPanel.setVisible(false);
					loginPanel.dispose();
					MainFrame cm = new MainFrame();
					HeadBar.userInfo.setText("游客");
					// Places the label 270 pixels in from the new frame's right edge, 100x30,
					// slightly above the top.
					HeadBar.userInfo.setBounds(cm.getWidth() -270,-3, 100,30);
					cm.setVisible(true);
					PropertiesReader.setProperty("registryView", "true");//标记这次登录
					
				} catch (Exception e1) {
					// Network, encoding and stream failures are only printed, so the user gets no
					// dialog and the window stays open for another try.
					e1.printStackTrace();
				} 
				
			}
		});
		reLogin.setText("进入");
		reLogin.setBounds(100, 130, 60, 18);
		panel.add(reLogin);

		reExit = new JButton();
		reExit.addActionListener(new ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent e) {
				setVisible(false);
				dispose();
				isopen=true;
			}
		});
		reExit.setText("退出");
		reExit.setBounds(210, 130, 60, 18);
		panel.add(reExit);

		setVisible(true);
		this.setResizable(false);
		this.isopen = false;
	}

	/**
	 * Fires a GET at the given URL and does not read the response.
	 */
	public void SaveDataToServer(String weburl) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet getmethod = new HttpGet(weburl);
		httpclient.execute(getmethod);
	}

	public String getContent(HttpEntity entity) throws Exception {
		if (entity != null) {
			// Buffering reads the whole body into memory so it can be consumed again; the text is
			// decoded as GBK, and a null entity prints a note and returns null.
			entity = new BufferedHttpEntity(entity);
			return EntityUtils.toString(entity, "gbk");
		} else
			System.out.println("entity is null.");
		return null;
	}
}
