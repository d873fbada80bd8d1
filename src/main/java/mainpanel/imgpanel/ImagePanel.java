package mainpanel.imgpanel;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import mainpanel.util.PropertiesReader;

/**
 * A panel that paints a background image stretched over its size, by default the current skin
 * res/&lt;bgImg&gt;.jpg.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private Image image;

	public ImagePanel() {
		setImage("res/" + PropertiesReader.getProperty("bgImg") + ".jpg");
	}

	public void setImage(String path) {
		image = new ImageIcon(path).getImage();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
