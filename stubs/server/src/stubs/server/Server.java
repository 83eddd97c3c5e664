// Stands in for the company's servers: the sync server (socket), SQL Server (H2 over TCP) and the web service, on one central database.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Starts the central database (H2 in its MSSQLServer mode, in memory, made from central.sql and seed.sql), the H2
 * TCP server that JtdsDriver hands the app's jdbc:jtds URLs to, the sync server (SyncService) and the web service
 * (WebService), all on 127.0.0.1. Port 0 takes a free port. Usage: Server [socketPort [httpPort [h2Port]]].
 */
public final class Server implements AutoCloseable {
	public static final String DATABASE = "ObtaVik", USER = "obtavik", PASSWORD = "obtavik";
	/** The session settings of every connection: Value is a column name here. */
	static final String SESSION = ";NON_KEYWORDS=VALUE";
	static final String LOOPBACK = "127.0.0.1";

	private final Connection owner;
	private final org.h2.tools.Server tcp;
	public final SyncService sync;
	public final WebService web;

	public Server(int socketPort, int httpPort, int h2Port) throws Exception {
		System.setProperty("h2.bindAddress", LOOPBACK);
		owner = open("jdbc:h2:mem:" + DATABASE + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1", USER, PASSWORD);
		try (Statement st = owner.createStatement()) {
			st.execute(resource("central.sql"));
			st.execute(resource("seed.sql"));
		}
		tcp = org.h2.tools.Server.createTcpServer("-tcpPort", String.valueOf(h2Port)).start();
		JtdsDriver.h2Port = tcp.getPort();
		sync = new SyncService(this, socketPort);
		web = new WebService(this, httpPort);
	}

	public int h2Port() {
		return tcp.getPort();
	}

	/** A new connection to a database of the central server (only DATABASE is), with its login checked. */
	public Connection connect(String database, String user, String password) throws SQLException {
		if (!database.matches("\\w+"))
			throw new SQLException("Database \"" + database + "\" not found", "08004");
		return open("jdbc:h2:mem:" + database + ";IFEXISTS=TRUE", user, password);
	}

	private static Connection open(String url, String user, String password) throws SQLException {
		Properties login = new Properties();
		login.setProperty("user", user);
		login.setProperty("password", password);
		return org.h2.Driver.load().connect(url + SESSION, login);
	}

	Connection connect() throws SQLException {
		return connect(DATABASE, USER, PASSWORD);
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = Server.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public void close() throws Exception {
		sync.close();
		web.close();
		tcp.stop();
		try (Statement st = owner.createStatement()) {
			st.execute("SHUTDOWN");
		}
	}

	public static void main(String[] args) throws Exception {
		int[] ports = { 7001, 8080, 9092 };
		for (int i = 0; i < args.length && i < 3; i++)
			ports[i] = Integer.parseInt(args[i]);
		Server server = new Server(ports[0], ports[1], ports[2]);
		System.out.println("sync server " + LOOPBACK + ":" + server.sync.port() + ", web service http://" + LOOPBACK + ":" + server.web.port()
				+ "/ObtaVik/, SQL Server (H2) " + LOOPBACK + ":" + server.h2Port() + " database " + DATABASE + " user " + USER + " password " + PASSWORD);
		Thread.currentThread().join();
	}
}
