/*
 * Bottom strip of the main window: a version label, an update-check button and an icon button,
 * placed at absolute positions on a transparent panel. The panel listens to its own mouse events,
 * so pressing and dragging on it moves the owning MainFrame. The update button asks CheckUpdate
 * whether a newer version exists. After the user confirms, it disposes the frame, launches an
 * updater from the working directory and ends the process. The icon button drives the shared
 * browser through MainFrame.jwb, so that static must be set before the button is clicked.
 */
package mainpanel.frame;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import mainpanel.util.CheckUpdate;
import mainpanel.util.ConfigUtil;

public class FootBar extends JPanel implements MouseInputListener
{
	/**
	 * Press position in panel coordinates, used as the reference point when dragging.
	 */
	Point point = new Point(0, 0);

	/**
	 * Static, so each new FootBar replaces the label and the two buttons below that other classes
	 * reach.
	 */
	public static JLabel versionlabel;

	public MainFrame mainFrame;

	public static JButton qqButton;

	public static JButton checkUpdate;

	public FootBar(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
		this.setFocusable(false);
		this.setBorder(null);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.setLayout(null);
		this.setOpaque(false);

		versionlabel = new JLabel();
		versionlabel.setText("主程序版本：" + ConfigUtil.currentVersion);
		versionlabel.setForeground(Color.white);
		versionlabel.setBounds(10, 15, 150, 20);

		checkUpdate = new JButton("检查更新");
		checkUpdate.setMargin(new java.awt.Insets(0, 0, 0, 0));
		checkUpdate.setHideActionText(true);
		checkUpdate.setFocusPainted(false);
		checkUpdate.setBorderPainted(false);
		checkUpdate.setContentAreaFilled(false);
		checkUpdate.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		checkUpdate.setForeground(Color.white);
		checkUpdate.setBounds(150, 15, 70, 20);
		checkUpdate.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				CheckUpdate cu = new CheckUpdate();
				String isneedupdate = cu.doCheckUpdate();
				// Only the exact string "suc" means an update exists. Any other result, including
				// null, shows the already-latest message.
				if ("suc".equals(isneedupdate))
				{
					int count = JOptionPane.showConfirmDialog(null,
							"系统检测到您的软件版本有更新,软件升级需要关闭您当前正在运行的软件，是否更新？", "软件更新",
							JOptionPane.YES_NO_OPTION);
					// Any answer other than Yes, including closing the dialog, leaves the program
					// running unchanged.
					if (count != JOptionPane.YES_OPTION)
					{
						return;
					}

					// The updater path is built from user.dir, so it depends on the directory the
					// program was started in.
					String jds_url = System.getProperty("user.dir")
							+ System.getProperty("file.separator")
							+ "mingluUpdate.exe";
					try
					{
						// System.exit runs even if exec throws, so the program closes whether or
						// not the updater started.
						mainFrame.dispose();
						mainFrame.setVisible(false);
						Runtime.getRuntime().exec(new String[] { jds_url });
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					System.exit(0);
				}
				else
				{
					JOptionPane.showMessageDialog(null, "您当前的版本已是最新版本,无需更新",
							"软件更新", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		Icon icon0 = new ImageIcon(ConfigUtil.qqButton);
		qqButton = new JButton();
		qqButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		qqButton.setHideActionText(true);
		qqButton.setFocusPainted(false);
		qqButton.setBorderPainted(false);
		qqButton.setContentAreaFilled(false);
		qqButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		qqButton.setIcon(icon0);
		// The x position is computed once from the frame width, so the frame must already have its
		// bounds set. The button does not follow later resizes.
		qqButton.setBounds(mainFrame.getWidth() - 100, 15, 20, 20);
		qqButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Navigates the embedded browser to a custom-scheme link, which hands it to
				// whatever handler the system has registered for that scheme.
				MainFrame.jwb
						.executeJavascript("window.location.href='tencent://message/?uin=123456789&Site=在线客服&Menu=yes'");
			}
		});

		this.add(versionlabel);
		this.add(checkUpdate);
		this.add(qqButton);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		point = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Moves the frame only while HeadBar.allowDrg is false. The panel moves with the frame, so
		// the press point stays under the cursor. Each event's offset is therefore the step since
		// the last event: a press at (100,10) followed by a drag event at (105,12) moves the frame
		// by (5,2).
		if (!HeadBar.allowDrg)
		{
			Point newPoint = e.getPoint();
			mainFrame.setLocation(mainFrame.getX() + (newPoint.x - point.x),
					mainFrame.getY() + (newPoint.y - point.y));
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}
}
