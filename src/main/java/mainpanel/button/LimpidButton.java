/*
 * Draws a borderless, unfilled button from three image paths picked by the type string given to
 * the constructor: one image at rest, one on hover and one while pressed. Each paint reloads the
 * images and waits for the first one to load, because its size sets the size of all three
 * translucent buffers. It copies each image into a buffer at a fixed opacity and then draws one
 * buffer, chosen from the button model and the mouse position. For type "max" a second set of
 * images is used while HeadBar.ismax is true.
 */
package mainpanel.button;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

import mainpanel.frame.HeadBar;
import mainpanel.util.ConfigUtil;

public class LimpidButton extends JButton
{

	/**
	 * Image path drawn at rest; in and down hold the hover and pressed paths.
	 */
	String show;

	String in;

	String down;

	String buttonType;

	/**
	 * buttonType must be non-null. Any value other than "close", "small" or "max" leaves all three
	 * paths null.
	 */
	public LimpidButton(String buttonType)
	{
		this.setContentAreaFilled(false);
		this.setBorder(null);
		this.buttonType = buttonType;
		if (buttonType.equals("close"))
		{
			this.show = ConfigUtil.icon_close1;
			this.in = ConfigUtil.icon_close2;
			this.down = ConfigUtil.icon_close3;
		}
		else if (buttonType.equals("small"))
		{
			this.show = ConfigUtil.icon_small1;
			this.in = ConfigUtil.icon_small2;
			this.down = ConfigUtil.icon_small3;
		}
		else if (buttonType.equals("max"))
		{
			this.show = ConfigUtil.icon_max1;
			this.in = ConfigUtil.icon_max2;
			this.down = ConfigUtil.icon_max3;
		}
	}

	public void paintComponent(Graphics g2)
	{
		Image img1 = null;
		Image img2 = null;
		Image img3 = null;
		// HeadBar.ismax is read again on every paint, so the max button switches to the reset
		// images at its next repaint after the window state changes.
		if (buttonType.equals("max"))
		{
			if (HeadBar.ismax)
			{
				img1 = new ImageIcon(ConfigUtil.icon_reset1).getImage();
				img2 = new ImageIcon(ConfigUtil.icon_reset2).getImage();
				img3 = new ImageIcon(ConfigUtil.icon_reset3).getImage();
			}
			else
			{
				img1 = new ImageIcon(show).getImage();
				img2 = new ImageIcon(in).getImage();
				img3 = new ImageIcon(down).getImage();
			}
		}
		else
		{
			img1 = new ImageIcon(show).getImage();
			img2 = new ImageIcon(in).getImage();
			img3 = new ImageIcon(down).getImage();
		}
		// Only img1 is tracked and measured, so a hover or pressed image larger than it is clipped
		// to its width and height.
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(img1, 0);
		try
		{
			mt.waitForAll();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		int w = img1.getWidth(this);
		int h = img1.getHeight(this);

		GraphicsConfiguration gc = new JFrame().getGraphicsConfiguration();
		Image image1 = gc.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
		Graphics2D g = (Graphics2D) image1.getGraphics();
		// SRC_OVER at 0.5 halves each source pixel's alpha on the empty buffer, so a fully opaque
		// pixel lands at about 128 of 255.
		Composite alpha = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.5f);
		g.setComposite(alpha);
		g.drawImage(img1, 0, 0, this);

		Image image2 = gc.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
		g = (Graphics2D) image2.getGraphics();
		alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
		g.setComposite(alpha);
		g.drawImage(img2, 0, 0, this);

		Image image3 = gc.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
		g = (Graphics2D) image3.getGraphics();
		alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
		g.setComposite(alpha);
		g.drawImage(img3, 0, 0, this);

		// Armed, meaning pressed with the pointer still inside, is checked before hover.
		// getMousePosition is non-null only while the pointer is over the button; otherwise the
		// resting image is drawn.
		if (this.getModel().isArmed())
		{
			g2.drawImage(image3, 0, 0, this);
		}
		else if (this.getMousePosition() != null)
		{
			g2.drawImage(image2, 0, 0, this);
		}
		else
		{
			g2.drawImage(image1, 0, 0, this);
		}

	}
}
