/*
 * Transparent panel holding one borderless button. It shows the image named by the "logoImg"
 * property and a fixed second image while pressed. Clicking it reads the "mingluUrl" property and
 * opens that value through the Windows shell's start command.
 */
package mainpanel.frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import mainpanel.util.PropertiesReader;

public class LogoBar extends JPanel
{
	public MainFrame mainFrame;

	public JButton button;

	public LogoBar(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
		this.setFocusable(false);
		this.setBorder(null);
		this.setOpaque(false);
		button = new JButton();
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		button.setHideActionText(true);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

		String logoImg = PropertiesReader.getProperty("logoImg");
		Icon createicon = new ImageIcon(logoImg);
		Icon createicon2 = new ImageIcon("res/ActionIcon/logo2.png");
		button.setIcon(createicon);
		button.setPressedIcon(createicon2);
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The URL is read at click time rather than when the panel is built.
				String strURL = PropertiesReader.getProperty("mingluUrl");
				try
				{
					// exec splits this single string on whitespace into command tokens. start then
					// opens the URL with the system's default handler for it.
					Runtime.getRuntime().exec("cmd /c start " + strURL);
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		});

		this.add(button);
	}
}
