/*
 * Stand-in, not part of the program: the vendor's server at the mainURL/updateurl settings. Serves
 * the program's own pages (res/webpage/diyiminglu/), the trial registration and the account login
 * (Login?..., answered with a serialized String as the program reads it; accounts are always
 * refused), the logout page and update.ini (from stubs/data).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Vendor {
	static final HttpHandler HANDLER = new HttpHandler() {
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/diyiminglu/")) {
				File page = new File("res/webpage", path.substring(1));
				if (!page.isFile() || path.contains("..")) {
					StubServer.send(ex, 404, "not found", "UTF-8");
					return;
				}
				String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css"
						: path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/html";
				StubServer.send(ex, 200, Files.readAllBytes(page.toPath()), type + "; charset=UTF-8");
			} else if (path.endsWith("/Login")) {
				StubServer.send(ex, 200, serialize(login(StubServer.query(ex, "GBK"))), "application/octet-stream");
			} else if (path.endsWith("/laa/Logout.jsf")) {
				StubServer.send(ex, 200, "<html><body><p>您已退出登录。</p></body></html>", "UTF-8");
			} else if (path.endsWith("/update.ini")) {
				File ini = new File("stubs/data", path.substring(1));
				if (ini.isFile()) {
					StubServer.send(ex, 200, Files.readAllBytes(ini.toPath()), "text/plain; charset=GBK");
				} else {
					StubServer.send(ex, 404, "not found", "UTF-8");
				}
			} else {
				StubServer.send(ex, 404, "not found", "UTF-8");
			}
		}
	};

	static void register() {
	}

	/**
	 * A trial registration with name, phone, QQ and machine code is accepted and answered with the
	 * user's name and a registration number made from the machine code; everything else, every
	 * account login included, gets "error".
	 */
	static String login(Map<String, String> params) {
		if (!"dymlRegistry".equals(params.get("usertype"))) {
			return "error";
		}
		for (String key : new String[] { "userName", "telNumber", "qqNumber", "machineCode" }) {
			if (params.get(key) == null || params.get(key).trim().isEmpty()) {
				return "error";
			}
		}
		return params.get("userName") + "#" + Integer.toHexString(params.get("machineCode").hashCode());
	}

	static byte[] serialize(String answer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(answer);
		out.close();
		return bytes.toByteArray();
	}
}
