/*
 * Stand-in for the weather feed server that linkPara's four URLs name: forecast, subscriber id, app
 * detail, ad link, and the pictures the ads name. A small HTTP server on loopback that answers from
 * the data files in stubs/feed/data, in the shapes linkPara parses.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedServer {

	/** The host that linkPara's URLs and the data files name; answers name this server instead. */
	public static final String HOST = "http://api.weather-feed.example";

	private static final File DATA = new File("stubs/feed/data");

	/** Starts a server on a free loopback port and returns its address, "http://127.0.0.1:port". */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> answer(exchange, base));
		server.start();
		return base;
	}

	private static void answer(HttpExchange exchange, String base) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String json = null;
		if (path.endsWith("/Weather_forecast")) {
			File file = new File(DATA, "forecast/" + query.get("weather_location") + ".json");
			json = "{\"weather\":{\"forecast\":" + (file.exists() ? read(file) : "[]") + "}}";
		} else if (path.endsWith("/Get_sub_id")) {
			json = "{\"sub\":" + read(new File(DATA, "sub_id.json")) + "}";
		} else if (path.endsWith("/App_detail")) {
			File file = new File(DATA, "app_detail/" + query.get("pkg_name") + ".json");
			json = file.exists() ? "{\"app\":" + read(file) + "}" : null;
		} else if (path.endsWith("/Ad_link")) {
			File file = new File(DATA, "ad_link/" + query.get("ad_type") + "_" + query.get("user_group") + ".json");
			json = file.exists() ? "{\"ad\":{\"list\":" + read(file) + "}}" : null;
		}
		byte[] body = null;
		if (json != null) {
			body = json.replace(HOST, base).getBytes(StandardCharsets.UTF_8);
		} else if (new File(DATA, path).isFile()) {
			body = Files.readAllBytes(new File(DATA, path).toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
