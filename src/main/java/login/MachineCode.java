package login;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Enumeration;

/**
 * Codes that tell this machine apart, for the registration request.
 */
public class MachineCode {
	/** The hardware address of the first network card that has one, as hex; "" when none has. */
	public static String getMacAddress() throws Exception {
		Enumeration<NetworkInterface> cards = NetworkInterface.getNetworkInterfaces();
		while (cards.hasMoreElements()) {
			byte[] mac = cards.nextElement().getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder hex = new StringBuilder();
				for (byte b : mac) {
					hex.append(String.format("%02X", b & 0xff));
				}
				return hex.toString();
			}
		}
		return "";
	}

	/** The name and size of the disk the program runs from. */
	public static String getDiskCode() throws Exception {
		File dir = new File(System.getProperty("user.dir"));
		return Files.getFileStore(dir.toPath()).name() + dir.getTotalSpace();
	}
}
