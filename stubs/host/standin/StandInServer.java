/*
 * Stand-in for the maker's two servers, which cannot be had here: the update service
 * (203.0.113.10/Update.aspx and the file it names) and the recommended-apps service
 * (madmin.example/ProductManager/Service/openadvt.asmx: getadvtlist, recordclick, and the apps'
 * photos). It listens on this machine's proxy port (surefire's http.proxyHost/http.proxyPort), so
 * the app's absolute-URL requests reach it and never the named addresses. Its data is
 * server-data.json beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
	public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
	private static final String DIR = "stubs/host/standin/";

	private final HttpServer server;
	private final JSONObject data;
	private final long started = System.nanoTime();
	/** The newest version that the update service holds. */
	public volatile String latestVersion;
	/** The file that the update service hands out: the app's package signed with the stand-in key. */
	public volatile String updateFile;
	/** While set, every request gets HTTP 500. */
	public volatile boolean failing;
	/** Clicks recorded per app id. */
	public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();

	private StandInServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "server-data.json").toPath()),
				StandardCharsets.UTF_8));
		latestVersion = data.getJSONObject("update").getString("version");
		updateFile = data.getJSONObject("update").getString("file");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static StandInServer start() throws Exception {
		return new StandInServer();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		if (failing) {
			send(exchange, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/photos/")) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR + "photo.png").toPath()));
		} else if (path.equals("/Update.aspx")) {
			JSONObject update = data.getJSONObject("update");
			JSONObject rs = new JSONObject();
			boolean newer = q.get("package").equals(update.getString("package"))
					&& compareVersions(q.get("version"), latestVersion) < 0;
			rs.put("url", newer ? "http://203.0.113.10/download/" + new File(updateFile).getName() : "");
			JSONObject messages = update.getJSONObject("message");
			rs.put("message", messages.optString(q.get("language"), messages.getString("zh-cn")) + " " + latestVersion);
			json(exchange, rs);
		} else if (path.startsWith("/download/")) {
			send(exchange, 200, "application/vnd.android.package-archive",
					Files.readAllBytes(new File(updateFile).toPath()));
		} else if (path.endsWith("/openadvt.asmx/getadvtlist")) {
			int index = Integer.parseInt(q.get("index"));
			int size = Integer.parseInt(q.get("size"));
			String language = q.get("languageid");
			JSONArray apps = data.getJSONArray("apps");
			JSONArray list = new JSONArray();
			int seen = 0;
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				if (!app.getJSONObject("name").has(language)) {
					continue;
				}
				if (seen >= (index - 1) * size && seen < index * size) {
					JSONObject item = new JSONObject();
					item.put("id", app.getString("id"));
					item.put("name", app.getJSONObject("name").getString(language));
					item.put("content", app.getJSONObject("content").getString(language));
					// each stand-in's own photo addresses: AQuery keeps unfinished fetches by address
					item.put("photo", "http://127.0.0.1:" + PORT + "/photos/" + app.getString("id") + ".png?v=" + started);
					item.put("url", app.getString("url"));
					list.put(item);
				}
				seen++;
			}
			json(exchange, new JSONObject().put("list", list));
		} else if (path.endsWith("/openadvt.asmx/recordclick")) {
			int count = clicks.merge(q.get("appid"), 1, Integer::sum);
			json(exchange, new JSONObject().put("result", "ok").put("clicks", count));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Compares dotted versions part by part as numbers: 1.0 < 1.1 < 1.10. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void json(HttpExchange exchange, JSONObject body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: the tests start a new stand-in each time
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
