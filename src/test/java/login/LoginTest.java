/*
 * Runs the login classes with no one at the keyboard. One test fills the registration window,
 * found by walking its component tree, and clicks 进入; the other sends an unknown account to the
 * vendor's server.
 */
package login;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import support.TestEnv;

public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/**
	 * Adds each component before its children, so text fields come out in the order they were
	 * added to their containers.
	 */
	private static void collect(Container parent, List<Component> found) {
		for (Component c : parent.getComponents()) {
			found.add(c);
			if (c instanceof Container) {
				collect((Container) c, found);
			}
		}
	}

	@Test(timeout = 60000)
	public void trialRegistrationEntersAsGuest() throws Exception {
		// Cleared first, so the assertion below can only pass if the click set it.
		Login.yhzh = null;
		RegistryView view = new RegistryView(new Login());
		List<Component> all = new ArrayList<Component>();
		collect(view.getContentPane(), all);
		List<JTextField> fields = new ArrayList<JTextField>();
		AbstractButton enter = null;
		for (Component c : all) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			} else if (c instanceof AbstractButton && "进入".equals(((AbstractButton) c).getText())) {
				enter = (AbstractButton) c;
			}
		}
		fields.get(0).setText("李雷");
		fields.get(1).setText("13800000000");
		fields.get(2).setText("123456");
		enter.doClick();
		assertEquals("游客", Login.yhzh);
		assertEquals("无限制", Login.dqsj);
	}

	@Test
	public void accountLoginIsRefusedByTheVendorServer() throws Exception {
		// A refused account comes back as the plain string "error", not as an exception.
		assertEquals("error", Login.askServer("zhang", "secret"));
	}
}
