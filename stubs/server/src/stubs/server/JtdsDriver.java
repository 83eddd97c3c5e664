// Stands in for the jTDS JDBC driver (net.sourceforge.jtds.jdbc.Driver): hands jdbc:jtds:sqlserver URLs on to the central H2 TCP server.
package stubs.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Loading this class deregisters jTDS's own driver and registers this one, so DriverManager gives jdbc:jtds URLs
 * to it. The URL's port, when it is not 1433, names the H2 TCP port; else h2Port (set by Server, or -Dstubs.h2port).
 */
public final class JtdsDriver implements Driver {
	static final String PREFIX = "jdbc:jtds:sqlserver://";
	static volatile int h2Port = Integer.getInteger("stubs.h2port", 9092);

	static {
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			// jTDS is not on this class path: nothing to take over from
		}
		try {
			for (Driver d : Collections.list(DriverManager.getDrivers()))
				if (d.getClass().getName().startsWith("net.sourceforge.jtds."))
					DriverManager.deregisterDriver(d);
			DriverManager.registerDriver(new JtdsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Makes sure the class is loaded, and so registered. */
	public static void register() {
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String[] parts = url.substring(PREFIX.length()).split(";");
		Properties p = new Properties();
		p.putAll(info);
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0)
				p.setProperty(parts[i].substring(0, eq).trim().toLowerCase(), parts[i].substring(eq + 1));
		}
		String host = parts[0], database = p.getProperty("databasename", "");
		int slash = host.indexOf('/');
		if (slash >= 0) {
			database = host.substring(slash + 1);
			host = host.substring(0, slash);
		}
		int port = h2Port, colon = host.lastIndexOf(':');
		if (colon > 0 && !host.endsWith("]")) {
			int given = Integer.parseInt(host.substring(colon + 1));
			if (given != 1433)
				port = given;
			host = host.substring(0, colon);
		}
		if (!(host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]")))
			throw new SQLException("The stand-in serves loopback hosts only, not " + host, "08001");
		Properties login = new Properties();
		login.setProperty("user", p.getProperty("user", ""));
		login.setProperty("password", p.getProperty("password", ""));
		Connection h2 = org.h2.Driver.load().connect("jdbc:h2:tcp://" + host + ":" + port + "/mem:" + database + Server.SESSION, login);
		return (Connection) translating(h2, Connection.class);
	}

	/** Only the T-SQL that H2 can't take: exec, ALTER TABLE .. TRIGGER, @@SPID, CONVERT's style, the binary 0x0. */
	static String translate(String sql) {
		String s = sql.replaceAll("(?i)ALTER\\s+TABLE\\s+\\[?\\w+\\]?\\s+(DISABLE|ENABLE)\\s+TRIGGER\\s+\\w+\\s*;?", ";")
				.replaceAll("(?i)@@SPID", "SESSION_ID()")
				.replaceAll("(?i)CONVERT\\(\\s*(\\w+(?:\\(\\d+\\))?)\\s*,\\s*([\\w.]+(?:\\(\\))?)\\s*,\\s*\\d+\\s*\\)", "CONVERT($1, $2)")
				.replaceAll("(?i)(?<![\\w'])0x0(?!\\w)", "'" + Procedures.ZERO_ID + "'");
		return s.replaceFirst("(?is)^\\s*exec(?:ute)?\\s+(\\w+)\\s*(.*?)[\\s;]*$", "CALL $1($2)");
	}

	private static Object translating(Object target, Class<?> type) {
		return Proxy.newProxyInstance(JtdsDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("prepare") || name.startsWith("execute")
					|| name.equals("addBatch") || name.equals("nativeSQL")))
				args[0] = translate((String) args[0]);
			try {
				Object result = method.invoke(target, args);
				return name.equals("createStatement") ? translating(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 3;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
