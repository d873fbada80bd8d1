/*
 * Stand-in, not part of the program: plays the vendor's server (mainURL, updateurl) and the websites
 * the search threads scrape, on this machine. One HTTP server; each site is a handler chosen by the
 * request's Host header, and every host name it serves is written to a hosts-format file so that
 * the JVM setting -Djdk.net.hosts.file=<that file> resolves them to 127.0.0.1.
 *
 * Usage: java stubserver.StubServer [port (80)] [hosts file (target/stub-hosts)]
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** Host name (lower case) to its handler; the vendor handles every host not listed. */
	static final Map<String, HttpHandler> sites = new LinkedHashMap<String, HttpHandler>();

	/** Serves the given host names with the handler and lists them in the hosts file. */
	public static void site(HttpHandler handler, String... hosts) {
		for (String host : hosts) {
			sites.put(host.toLowerCase(), handler);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File hostsFile = new File(args.length > 1 ? args[1] : "target/stub-hosts");
		Vendor.register();
		CompanySites.register();
		ProductSites.register();
		ZhaoPinSites.register();
		StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
		for (String host : sites.keySet()) {
			hosts.append("127.0.0.1 ").append(host).append('\n');
		}
		if (hostsFile.getParentFile() != null) {
			hostsFile.getParentFile().mkdirs();
		}
		Files.write(hostsFile.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				HttpHandler handler = sites.get(host);
				try {
					(handler != null ? handler : Vendor.HANDLER).handle(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "error", "UTF-8");
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		System.out.println("stub server on port " + port + ", hosts file " + hostsFile.getAbsolutePath());
	}

	/** The query parameters of the request, decoded in the charset its caller encodes them in. */
	public static Map<String, String> query(HttpExchange ex, String charset) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
		return params;
	}

	/** Sends an HTML page (or any text) with its charset in Content-Type and a Content-Length. */
	public static void send(HttpExchange ex, int code, String body, String charset) throws IOException {
		send(ex, code, body.getBytes(charset), "text/html; charset=" + charset);
	}

	public static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Sends a redirect to the given address. */
	public static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
	}

	/**
	 * Reads a data file of stubs/data: the first line names the columns, each further line is one
	 * record with its values in the same order, all separated by tabs; blank lines and lines
	 * starting with # are skipped.
	 */
	public static List<Map<String, String>> records(String fileName) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] columns = null;
		for (String line : Files.readAllLines(new File("stubs/data", fileName).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] values = line.split("\t", -1);
			if (columns == null) {
				columns = values;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], i < values.length ? values[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}
}
