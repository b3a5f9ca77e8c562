/*
 * Stand-in for the mall's backend server, which can't be had here. It serves the calls that
 * IntegrationService makes, from the data in mall-data.txt beside this folder: products with their
 * stores, users, Top10 items, wishes and the version figures, kept in memory. Each call is a form
 * post answered with JSON, or with an error status and a message. It also serves the images.
 * Start it alone with: java stubs/backend/mallbackend/MallBackend.java
 * (it listens on the port of backend_url in src/main/res/values/strings.xml); tests start it in-process.
 */
package mallbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallBackend {
	public String appVersion;
	public String specialCount;
	/** Keyed by id, each record's fields after the id, as in the data file. */
	public final Map<String, String[]> stores = new LinkedHashMap<>(), products = new LinkedHashMap<>(),
			users = new LinkedHashMap<>(), top10 = new LinkedHashMap<>(), wishes = new LinkedHashMap<>();
	private final File folder;
	private final HttpServer server;
	private int nextId;

	public MallBackend(int port, File data) throws IOException {
		folder = data.getParentFile();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("version")) {
				appVersion = f[1];
				specialCount = f[2];
			} else {
				table(f[0]).put(f[1], Arrays.copyOfRange(f, 2, f.length));
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, String[]> table(String kind) {
		switch (kind) {
		case "store": return stores;
		case "product": return products;
		case "user": return users;
		case "top10": return top10;
		case "wish": return wishes;
		default: throw new IllegalArgumentException("Unknown record " + kind);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/images/")) {
				body = Files.readAllBytes(new File(folder, new File(path).getName()).toPath());
			} else {
				Map<String, String> form = new LinkedHashMap<>();
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : text.split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) {
						form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
				}
				String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
				body = answer(path.substring(1), form, host).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refused e) {
			status = e.status;
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			status = 404;
			body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String call, Map<String, String> form, String host) throws Refused {
		switch (call) {
		case "versions":
			return "{\"appVersion\":" + quote(appVersion) + ",\"specialCount\":" + quote(specialCount) + "}";
		case "login":
			for (Map.Entry<String, String[]> user : users.entrySet()) {
				if (user.getValue()[0].equals(form.get("user")) && user.getValue()[1].equals(form.get("password"))) {
					return "{\"uid\":" + quote(user.getKey()) + "}";
				}
			}
			throw new Refused(401, "Invalid user name or password");
		case "top10": {
			String uid = user(form);
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String[]> item : top10.entrySet()) {
				if (item.getValue()[0].equals(uid)) {
					list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(item.getKey()))
							.append(",\"product\":").append(product(item.getValue()[1], host)).append('}');
				}
			}
			return "[" + list + "]";
		}
		case "top10/add":
			top10.put(newId("T", top10), new String[] { user(form), code(form) });
			return "{}";
		case "top10/delete":
			if (top10.remove(form.get("id")) == null) {
				throw new Refused(404, "Top10 item not found");
			}
			return "{}";
		case "wishes/add":
			wishes.put(newId("W", wishes), new String[] { user(form), code(form), form.get("quantity"),
					form.get("size"), form.get("color"), "" });
			return "{}";
		case "wishes/grant": {
			String uid = user(form);
			String[] wish = wishes.get(form.get("wishId"));
			if (wish == null) {
				throw new Refused(404, "Wish not found");
			}
			wish[5] = uid;
			return "{}";
		}
		case "scan":
			for (Map.Entry<String, String[]> product : products.entrySet()) {
				if (product.getValue()[0].equals(form.get("barcode"))) {
					return product(product.getKey(), host);
				}
			}
			throw new Refused(404, "No product has the barcode " + form.get("barcode"));
		case "product":
			return product(code(form), host);
		default:
			throw new Refused(404, "Unknown call " + call);
		}
	}

	private String newId(String prefix, Map<String, String[]> table) {
		String id;
		do {
			id = prefix + ++nextId;
		} while (table.containsKey(id));
		return id;
	}

	private String user(Map<String, String> form) throws Refused {
		if (!users.containsKey(form.get("uid"))) {
			throw new Refused(404, "User not found");
		}
		return form.get("uid");
	}

	private String code(Map<String, String> form) throws Refused {
		if (!products.containsKey(form.get("code"))) {
			throw new Refused(404, "Product " + form.get("code") + " not found");
		}
		return form.get("code");
	}

	private String product(String code, String host) {
		String[] p = products.get(code);
		return "{\"code\":" + quote(code) + ",\"name\":" + quote(p[1]) + ",\"price\":" + p[2]
				+ ",\"description\":" + quote(p[4]) + ",\"image\":" + quote(host + "/images/" + p[5])
				+ ",\"largeImage\":" + quote(host + "/images/" + p[6])
				+ ",\"store\":{\"id\":" + quote(p[3]) + ",\"name\":" + quote(stores.get(p[3])[0]) + "}}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static class Refused extends Exception {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws IOException {
		String strings = Files.readString(new File("src/main/res/values/strings.xml").toPath());
		Matcher url = Pattern.compile("name=\"backend_url\">([^<]+)<").matcher(strings);
		url.find();
		int port = URI.create(url.group(1)).getPort();
		new MallBackend(port, new File("stubs/backend/mall-data.txt"));
		System.out.println("Mall backend stand-in listening on " + url.group(1));
	}
}
