package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server, which can't be had here. It answers
 * GET /json/initialb.php?seq=N&tname=T with {"iguide":[{"T":[...]}]}: the records of data/T.json
 * whose actionid is greater than N, in actionid order. GET /WEBFILES/name serves the file of that
 * name from WEBFILES/. Anything else is 404.
 */
public class ContentServer {
	public static final int PORT = 8089;

	public static HttpServer start(int port, final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				if (path.equals("/json/initialb.php")) {
					Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
					send(exchange, 200, "application/json", records(root, q.get("tname"), q.get("seq")));
					return;
				}
				String name = path.startsWith("/WEBFILES/") ? path.substring(10) : "";
				File f = new File(root, "WEBFILES/" + name);
				if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && f.isFile()) {
					send(exchange, 200, Files.probeContentType(f.toPath()), Files.readAllBytes(f.toPath()));
					return;
				}
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	static byte[] records(File root, String table, String seq) throws IOException {
		if (table == null || !table.matches("\\w+"))
			throw new IllegalArgumentException("tname is missing or not a table name");
		long after = seq == null ? 0 : Long.parseLong(seq);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		File f = new File(root, "data/" + table + ".json");
		if (f.isFile()) {
			JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
			for (JsonElement e : all)
				if (e.getAsJsonObject().get("actionid").getAsLong() > after)
					rows.add(e.getAsJsonObject());
		}
		rows.sort(Comparator.comparingLong(r -> r.get("actionid").getAsLong()));
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		JsonObject tableObject = new JsonObject();
		tableObject.add(table, list);
		JsonArray iguide = new JsonArray();
		iguide.add(tableObject);
		JsonObject body = new JsonObject();
		body.add("iguide", iguide);
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Arguments: the port (8089) and the folder holding data/ and WEBFILES/ (stubs/contentserver). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File root = new File(args.length > 1 ? args[1] : "stubs/contentserver");
		start(port, root);
		System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + root.getAbsolutePath());
	}
}
