// Stands in for the company's web service (http://host/ObtaVik/newdata.php, newdata3.php and the XML files it makes), on the central database.
package stubs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST newdata.php (host, database, user, pass, select_sql in MySQL syntax): the rows as a JSON array. POST
 * newdata3.php (select_sql = "Name##query" parts joined by TAB): each query's rows written to the file Name.xml
 * (names starting with mnr) or Namedata.xml, answered {"code":"1"}. GET of such a file: the file. Both posts log in
 * to the database with the posted credentials.
 */
public final class WebService implements AutoCloseable {
	/** File name part, the group element the app reads and its fields' prefix. */
	private static final String[] GROUPS = { "DistPathUnit mnrDISTPathUnit dpu", "PathCust mnrDISTPathCust dpc", "Cust mnrCust mc",
			"DistAccStatement AccStatement as", "Acc mnrAcc ma", "PayType mnrPayType pt", "SellMan mnrSellMan sm", "CostJob mnrCostJob cj",
			"Currency mnrCurrency cu", "DistPaths mnrDISTPaths dp", "BillType mnrBillType bt", "Store mnrStore st", "MatStore mnrMatStore ms",
			"mnrDistUnitQuiz mnrDistUnitQuiz duq", "mnrDistQuiz mnrDistQuiz qu", "mnrDistQuizItem mnrDistQuizItem qui",
			"mnrDistMultiAnswer mnrDistMultiAnswer dma" };

	private final Server server;
	private final HttpServer http;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	WebService(Server server, int port) throws IOException {
		this.server = server;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Server.LOOPBACK), port), 0);
		http.createContext("/ObtaVik/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-service");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/ObtaVik/".length());
		if (!ex.getRequestMethod().equals("POST") || !name.startsWith("newdata")) {
			byte[] file = files.get(name);
			send(ex, file == null ? 404 : 200, "text/xml", file == null ? "not found".getBytes(StandardCharsets.UTF_8) : file);
			return;
		}
		Map<String, String> form = form(ex);
		String sql = form.getOrDefault("select_sql", "");
		try (Connection c = server.connect(form.getOrDefault("database", ""), form.getOrDefault("user", ""), form.getOrDefault("pass", ""));
				Statement st = c.createStatement()) {
			if (name.equals("newdata.php")) {
				send(ex, 200, "application/json", json(st.executeQuery(mysql(sql))).getBytes(StandardCharsets.UTF_8));
				return;
			}
			for (String part : sql.split("\t")) {
				String[] nq = part.split("##", 2);
				String[] group = { nq[0], nq[0], "" };
				for (String g : GROUPS)
					if (g.startsWith(nq[0] + " "))
						group = g.split(" ");
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
				SyncService.appendRows(xml, group[1], group[2], st.executeQuery(mysql(nq[1])));
				files.put(nq[0] + (nq[0].startsWith("mnr") ? ".xml" : "data.xml"), xml.append("</data>").toString().getBytes(StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/json", "{\"code\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		} catch (SQLException | RuntimeException e) {
			send(ex, name.equals("newdata.php") ? 500 : 200, "application/json",
					(name.equals("newdata.php") ? String.valueOf(e.getMessage()) : "{\"code\":\"0\"}").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** MySQL's back-quoted names and LIMIT as H2 takes them. */
	static String mysql(String sql) {
		return sql.replace('`', '"').replaceAll("(?i)\\bLIMIT\\s+(\\d+)\\s*,\\s*(\\d+)", "OFFSET $1 ROWS FETCH NEXT $2 ROWS ONLY")
				.replaceAll("(?i)\\bLIMIT\\s+(\\d+)\\s+OFFSET\\s+(\\d+)", "OFFSET $2 ROWS FETCH NEXT $1 ROWS ONLY")
				.replaceAll("(?i)\\bLIMIT\\s+(\\d+)", "FETCH FIRST $1 ROWS ONLY");
	}

	/** The rows as objects keyed by column label: numbers as JSON numbers, other values as strings. */
	static String json(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder b = new StringBuilder("[");
		while (rs.next()) {
			b.append(b.length() > 1 ? ",{" : "{");
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Object v = rs.getObject(i);
				b.append(i > 1 ? "," : "").append(quote(md.getColumnLabel(i))).append(':');
				b.append(v == null ? "null" : v instanceof Number ? v.toString() : quote(rs.getString(i)));
			}
			b.append('}');
		}
		return b.append(']').toString();
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray())
			b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return b.append('"').toString();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int cs = type.toLowerCase().indexOf("charset=");
		Charset charset = cs < 0 ? StandardCharsets.UTF_8 : Charset.forName(type.substring(cs + 8).trim());
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@Override
	public void close() {
		http.stop(0);
	}
}
