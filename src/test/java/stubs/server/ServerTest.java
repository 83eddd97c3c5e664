package stubs.server;

import static org.junit.Assert.*;

import QUALEREN.commander.CommandEventHandler;
import QUALEREN.commander.Commander;
import QUALEREN.protocol.ClientCommand;
import QUALEREN.protocol.ServerResponse;
import QUALEREN.protocol.Text;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class ServerTest {
	private static final String UNIT = "10000000-0000-0000-0000-000000000001";
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0, 0, 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	private static ServerResponse send(Commander commander, String command, String text) throws Exception {
		BlockingQueue<Object> done = new ArrayBlockingQueue<>(1);
		assertTrue(commander.startCommand(new ClientCommand(command, Text.str2byte(text), true), new CommandEventHandler() {
			public void CommandComplete(ServerResponse r) { done.add(r); }
			public void ExceptionOccured(Exception ex) { done.add(ex); }
		}));
		Object reply = done.poll(10, TimeUnit.SECONDS);
		assertTrue(String.valueOf(reply), reply instanceof ServerResponse);
		return (ServerResponse) reply;
	}

	@Test
	public void socketKeepsABillAndAnswersSettingsFromTheData() throws Exception {
		Commander commander = new Commander(new InetSocketAddress("127.0.0.1", server.sync.port()), 7000);
		try {
			assertEquals("OK1", send(commander, ClientCommand.strSendBillItemConst, "ID|I1\tBID|B1\tMID|51000000-0000-0000-0000-000000000001\tQty|10.0\t"
					+ "Bonus|0.0\tUnit|1\tPri|0.35\tCI|0.0\tEDate|null\tPDate|null\tClass|null\tuserID|" + UNIT + "\tVAT|0.0\tVATRatio|0.0\tDisc|0.0\r").getResponseString());
			assertEquals("OK1", send(commander, ClientCommand.strSendBillConst, "ID|B1\tDate|2024/05/01 10:00:00\tACID|40000000-0000-0000-0000-000000000001\t"
					+ "PT|1\tCurID|80000000-0000-0000-0000-000000000001\tTotal|3.5\tTItem|3.5\tTExtra|0.0\tTDisc|0.0\tBTID|60000000-0000-0000-0000-000000000001\t"
					+ "UserID|" + UNIT + "\tVID|V1\tDe|0.0\tCr|0.0\tNotes|  inv 1\tDNotes|\tENotes|\tPNotes|\tVAT|0.0\tIDisc|0.0\r").getResponseString());
			try (Connection c = server.connect()) {
				ResultSet rs = c.createStatement().executeQuery("SELECT b.AccCustName, b.Total, i.Qty1, i.StoreID FROM mnrBill b JOIN mnrBillItem i ON i.mnrBillID = b.ID WHERE b.ID = 'B1'");
				assertTrue(rs.next());
				assertEquals("محل الأمل", rs.getString(1));
				assertEquals(3.5, rs.getDouble(2), 0);
				assertEquals(10, rs.getDouble(3), 0);
				assertEquals("92000000-0000-0000-0000-000000000001", rs.getString(4));
			}

			ServerResponse file = send(commander, ClientCommand.strGetFileConst, "Van 1\t1234\tSetting.xml\r");
			assertEquals("OK1", file.getResponseString());
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(file.payload));
			javax.xml.xpath.XPath path = XPathFactory.newInstance().newXPath();
			assertEquals("127.0.0.1:" + server.web.port(), path.evaluate("/Setting/CSetting/row/HOST", xml));
			assertEquals(UNIT, path.evaluate("/Setting/mnrDistUnit/row/ID", xml));
			assertEquals("2", path.evaluate("count(/Setting/mnrCust/row)", xml));
			assertEquals("3.5", path.evaluate("/Setting/mnrAccStatement/row[BID='B1']/BillTotal", xml));

			assertEquals("ERR", send(commander, ClientCommand.strGetFileConst, "Van 1\twrong\tSetting.xml\r").getResponseString());
			assertEquals("ERR", send(commander, "SEND_NOTHING123", "ID|x\r").getResponseString());
			assertTrue(new String(send(commander, ClientCommand.strSendImageConst, "ID|" + UNIT + "\r").payload, StandardCharsets.UTF_8)
					.contains("<SQLSET><row><db>ObtaVik</db><user>obtavik</user><pass>obtavik</pass></row></SQLSET>"));
		} finally {
			commander.Shutdown();
		}
	}

	@Test
	public void jtdsUrlReachesTheCentralDatabase() throws Exception {
		Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
		String url = "jdbc:jtds:sqlserver://127.0.0.1;DatabaseName=ObtaVik;user=obtavik;password=";
		try (Connection c = DriverManager.getConnection(url + "obtavik")) {
			ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery("select * from mnrDistUnit Where Name='Van 1'");
			assertTrue(rs.next());
			assertEquals("1234", rs.getString("SetPass"));
			rs = c.createStatement().executeQuery("exec mnrPrcGetDistMat '" + UNIT + "'");
			int materials = 0;
			while (rs.next())
				materials++;
			assertEquals(3, materials);
		}
		try {
			DriverManager.getConnection(url + "wrong");
			fail("a wrong password is refused");
		} catch (SQLException expected) {
		}
	}

	private static String post(String page, String sql) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.web.port() + "/ObtaVik/" + page).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("host=127.0.0.1&database=ObtaVik&user=obtavik&pass=obtavik&select_sql=" + URLEncoder.encode(sql, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void webServiceAnswersRowsAndFilesOfTheCentralDatabase() throws Exception {
		JSONArray rows = new JSONArray(post("newdata.php", "SELECT * FROM `DistUnit` where Name='Van 1'"));
		assertEquals(1, rows.length());
		assertEquals(UNIT, rows.getJSONObject(0).getString("ID"));
		assertEquals(1, rows.getJSONObject(0).getInt("NoInVoices"));

		assertEquals("{\"code\":\"1\"}", post("newdata3.php", "mnrDistQuiz##select * from mnrDistQuiz"));
		// read as the app does: the first element of the group's name holds one child per row
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse("http://127.0.0.1:" + server.web.port() + "/ObtaVik/mnrDistQuiz.xml");
		assertEquals("quID", xml.getElementsByTagName("mnrDistQuiz").item(0).getFirstChild().getFirstChild().getNodeName());
	}
}
