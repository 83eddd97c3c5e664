// Stands in for the company's sync server (QUALEREN socket protocol): keeps what the app sends in the central database, answers from it.
package stubs.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request: 4-byte big-endian payload length, 15-byte command name, payload ("Key|Value" records joined by TAB, ended
 * by CR; GET_FILE: "device TAB password TAB file CR"). Reply: 4-byte length, "OK1" or "ERR", payload. Each
 * connection is served on its own thread, one request after another, until the app closes it.
 */
public final class SyncService implements AutoCloseable {
	/** Commands stored as one row each: table, then its columns, as column=key where the key differs. */
	private static final Map<String, String> ROWS = Map.of(
			"SEND_VISIT12345", "mnrDISTVisits ID VisitStart=BeginDate VisitEnd=EndDate VisitActCode=Notes DeviceID=userID AccID VisitGPS",
			"SEND_LOC1234567", "mnrDistUnitLocation ID Date UserID ObjID=ParentID ObjType=Type Longitude=LTude Altitude=ATude Latitude=LaTude",
			"SEND_INV1234567", "mnrDistCustInv ID Date Time AccID UserID VisitID",
			"SEND_INVITEM123", "mnrDistCustInvItem ID ParentID MatID Qty Unit Location Notes",
			"SEND_RKP1234567", "mnrRackPortion ID AccID UserID VisitID",
			"SEND_RKPITEM123", "mnrRackPortionItem ID ParentID CompanyID ContGrpID Percent",
			"SEND_DAV1234567", "mnrDistVisitActivity VisitID=VID DistActivityID=DAID",
			"SEND_DVQ1234567", "mnrQuizVisitAnswer ID VisitID=VID QuizID=QID QuesID=QEID QuestionType=QT Answer=ANS AnswerID=ANSID UserID=UID",
			"SEND_BILLSN1234", "mnrAndBillSN ID ParentID=PID BillID=BID MatID=MID SN Number");
	private static final String CUST_FIELDS = "Area Mobile LatinName Barcode Prefix Suffix Country City Street Nationality PoBox MailBox Phone1 Phone2 Fax Telex Email WebPage Longitude Latitude";
	private static final String PATH_CUSTS = "SELECT pc.CustID FROM mnrDISTPathCust pc JOIN mnrDISTPathUnit pu ON pu.DistPathID = pc.PathID WHERE pu.DistUnitID = ?";
	private static final String UNIT_QUIZ = "SELECT QuizID FROM mnrDistUnitQuiz WHERE DistUnitID = ?";
	/** Setting.xml: the unit's data as the app's tables (each ? is the unit's ID), its customers' statement for the unit's period. */
	private static final String[][] SETTING = {
			{ "mnrDistUnit", "SELECT u.*, Distance Distanse, AllowAddNS bAllowAddNS, showNS bshowNS, showInvent bshowInvent, showQuestion bshowQuestion, "
					+ "showRackPor bshowRackPor, showActivity bshowActivity, showSN bshowSN, bForceNSReason InsertNSReason FROM mnrDistUnit u WHERE ID = ?" },
			{ "mnrDISTPathUnit", "SELECT * FROM mnrDISTPathUnit WHERE DistUnitID = ?" },
			{ "mnrDISTPathCust", "SELECT pc.* FROM mnrDISTPathCust pc JOIN mnrDISTPathUnit pu ON pu.DistPathID = pc.PathID WHERE pu.DistUnitID = ?" },
			{ "mnrDISTPaths", "SELECT * FROM mnrDISTPaths WHERE ID IN (SELECT DistPathID FROM mnrDISTPathUnit WHERE DistUnitID = ?)" },
			{ "mnrCust", "SELECT * FROM mnrCust WHERE ID IN (" + PATH_CUSTS + ")" },
			{ "mnrAcc", "SELECT * FROM mnrAcc WHERE CustID IN (" + PATH_CUSTS + ") OR ID IN (SELECT DistAccID FROM mnrDistUnit WHERE ID = ?) "
					+ "OR ID IN (SELECT MainCustAccID FROM mnrDistUnit WHERE ID = ?) "
					+ "OR ID IN (SELECT e.PayAccID FROM mnrDistExpense e JOIN mnrDistUnitExpense ue ON ue.ExpenseID = e.ID WHERE ue.DistUnitID = ?)" },
			{ "mnrPayType", "SELECT * FROM mnrPayType WHERE ID IN (SELECT TypeID FROM mnrDistSrc WHERE parentID = ?)" },
			{ "mnrBillType", "SELECT * FROM mnrBillType WHERE ID IN (SELECT TypeID FROM mnrDistSrc WHERE parentID = ?)" },
			{ "mnrSellMan", "SELECT * FROM mnrSellMan WHERE ID IN (SELECT SalesManID FROM mnrDistUnit WHERE ID = ?)" },
			{ "mnrCostJob", "SELECT * FROM mnrCostJob WHERE ID IN (SELECT DistCostJobID FROM mnrDistUnit WHERE ID = ?)" },
			{ "mnrStore", "SELECT * FROM mnrStore WHERE ID IN (SELECT DistStoreID FROM mnrDistUnit WHERE ID = ?)" },
			{ "mnrCurrency", "SELECT * FROM mnrCurrency" },
			{ "mnrMaterial", "SELECT * FROM Material WHERE UnitID = ?" },
			{ "mnrMatStore", "SELECT * FROM MatStore WHERE UnitID = ?" },
			{ "mnrAccStatement", "CALL mnrPrcDistAccStatement(?, (SELECT CASE WHEN ExpLstDays > 0 THEN DATEADD(DAY, 1 - ExpLstDays, CURRENT_DATE) "
					+ "ELSE ExpFromDate END FROM mnrDistUnit WHERE ID = ?), (SELECT CASE WHEN ExpLstDays > 0 OR bToCurDay <> 0 THEN CURRENT_DATE "
					+ "ELSE ExpToDate END FROM mnrDistUnit WHERE ID = ?), 0)" },
			{ "mnrNotSellReason", "SELECT * FROM mnrDistNotSellReason" },
			{ "mnrDeletedBill", "SELECT * FROM DeletedBill" },
			{ "mnrDistActivity", "SELECT * FROM mnrDistActivity" },
			{ "mnrDistCompany", "SELECT * FROM mnrDistCompany" },
			{ "mnrDistContGrp", "SELECT * FROM mnrDistContGrp" },
			{ "mnrDistExpense", "SELECT e.* FROM mnrDistExpense e JOIN mnrDistUnitExpense ue ON ue.ExpenseID = e.ID WHERE ue.DistUnitID = ?" },
			{ "mnrDistUnitQuiz", "SELECT * FROM mnrDistUnitQuiz WHERE DistUnitID = ?" },
			{ "mnrDistQuiz", "SELECT * FROM mnrDistQuiz WHERE ID IN (" + UNIT_QUIZ + ")" },
			{ "mnrDistQuizItem", "SELECT * FROM mnrDistQuizItem WHERE ParentID IN (" + UNIT_QUIZ + ")" },
			{ "mnrDistMultiAnswer", "SELECT * FROM mnrDistMultiAnswer WHERE ParentID IN (" + UNIT_QUIZ + ")" },
			{ "mnrUnitTarget", "SELECT * FROM UnitTarget WHERE UnitID = ?" },
			{ "mnrDistSrc", "SELECT * FROM mnrDistSrc WHERE parentID = ?" },
			{ "FilePeriod", "SELECT * FROM FilePeriod" } };

	private final Server server;
	private final ServerSocket listener;

	SyncService(Server server, int port) throws IOException {
		this.server = server;
		listener = new ServerSocket(port, 50, InetAddress.getByName(Server.LOOPBACK));
		daemon(() -> {
			while (!listener.isClosed()) {
				try {
					Socket s = listener.accept();
					daemon(() -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public int port() {
		return listener.getLocalPort();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "sync-service");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] header = new byte[19];
			while (true) {
				try {
					in.readFully(header);
				} catch (EOFException e) {
					return;
				}
				int length = ByteBuffer.wrap(header, 0, 4).getInt();
				if (length < 0 || length > (64 << 20))
					return;
				byte[] payload = new byte[length];
				in.readFully(payload);
				String command = new String(header, 4, 15, StandardCharsets.UTF_8).replace("\0", "");
				String code = "OK1";
				byte[] reply;
				try {
					reply = answer(command, new String(payload, StandardCharsets.UTF_8));
				} catch (Exception e) {
					code = "ERR";
					reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
				}
				out.write(ByteBuffer.allocate(7 + reply.length).putInt(reply.length).put(code.getBytes(StandardCharsets.US_ASCII)).put(reply).array());
				out.flush();
			}
		} catch (IOException e) {
			// the app dropped the connection
		}
	}

	/** The reply's payload; an exception answers ERR. */
	byte[] answer(String command, String text) throws Exception {
		String body = text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
		try (Connection c = server.connect()) {
			if (command.equals("GET_FILE9012345"))
				return setting(c, body.split("\t", -1));
			Map<String, String> v = new HashMap<>();
			for (String record : body.split("\t")) {
				int bar = record.indexOf('|');
				if (bar > 0 && !record.endsWith("|null"))
					v.put(record.substring(0, bar), record.substring(bar + 1));
			}
			switch (command) {
			case "SEND_IMG1234567": {
				Map<String, Object> u = unit(c, v.get("ID"));
				return ("<SQL><SQLSET><row><db>" + esc(u.get("innerDBName")) + "</db><user>" + esc(u.get("innerUserName")) + "</user><pass>"
						+ esc(u.get("innerPassword")) + "</pass></row></SQLSET></SQL>").getBytes(StandardCharsets.UTF_8);
			}
			case "SEND_BILLITEM12":
				billItem(c, v);
				break;
			case "SEND_BILL123456":
				bill(c, v);
				break;
			case "SEND_PAY1234567":
				pay(c, v);
				break;
			case "SEND_CUST123456":
				customer(c, v);
				break;
			case "SEND_NSR1234567":
				if (v.containsKey("ID") && !v.get("ID").equals("###") && !exists(c, "mnrDistNotSellReason", v.get("ID")))
					insert(c, "mnrDistNotSellReason", row("ID", v.get("ID"), "Number", next(c, "mnrDistNotSellReason"), "Code", v.get("Code"),
							"Name", v.get("Name"), "LatinName", v.get("Name")));
				insert(c, "mnrDistVisitNSReason", row("VisitID", v.get("VID"), "ReasonID", v.get("RID")));
				break;
			default:
				String spec = ROWS.get(command);
				if (spec == null)
					throw new IllegalArgumentException("unknown command " + command);
				String[] columns = spec.split(" ");
				Map<String, Object> r = new LinkedHashMap<>();
				for (int i = 1; i < columns.length; i++) {
					String[] ck = columns[i].split("=");
					r.put(ck[0], v.get(ck[ck.length - 1]));
				}
				if (!r.containsKey("ID") || !exists(c, columns[0], (String) r.get("ID")))
					insert(c, columns[0], r);
			}
			return new byte[0];
		}
	}

	private void billItem(Connection c, Map<String, String> v) throws SQLException {
		Map<String, Object> u = unit(c, v.get("userID"));
		if (exists(c, "mnrAndBillItem", v.get("ID")))
			return;
		Object count = one(c, "SELECT COUNT(*) N FROM mnrAndBillItem WHERE mnrBillID = ?", v.get("BID")).get("N");
		insert(c, "mnrAndBillItem", row("ID", v.get("ID"), "mnrBillID", v.get("BID"), "Number", count, "MatID", v.get("MID"), "StoreID", u.get("DistStoreID"),
				"CostJobID", u.get("DistCostJobID"), "Qty1", v.get("Qty"), "Bonus1", v.get("Bonus"), "Unit", v.get("Unit"), "Price", v.get("Pri"),
				"CostItem", v.get("CI"), "ExpireDate", v.get("EDate"), "ProductDate", v.get("PDate"), "Class", v.get("Class"),
				"SalesmanID", u.get("SalesManID"), "VAT", v.get("VAT"), "VATRatio", v.get("VATRatio"), "Disc", v.get("Disc")));
	}

	/** A sent bill is kept in mnrAndBill, with the unit's store, cost job and salesman, then posted as mnrOnlineBill does. */
	private void bill(Connection c, Map<String, String> v) throws SQLException {
		Map<String, Object> u = unit(c, v.get("UserID"));
		String id = v.get("ID"), customer = v.getOrDefault("ACID", "");
		if (!exists(c, "mnrAndBill", id)) {
			Map<String, Object> name = one(c, "SELECT c.Name FROM mnrCust c JOIN mnrAcc a ON a.CustID = c.ID WHERE a.ID = ?", customer);
			insert(c, "mnrAndBill", row("ID", id, "Number", next(c, "mnrAndBill"), "Date", v.get("Date"), "TimeIn", v.get("Date"),
					"AccCustID", customer.isEmpty() ? Procedures.ZERO_ID : customer, "AccCustName", name == null ? "" : name.get("Name"),
					"PayType", v.get("PT"), "AccAccountID", "0".equals(v.get("PT")) ? u.get("DistAccID") : customer, "CurrencyID", v.get("CurID"),
					"CurrencyVal", rate(c, v.get("CurID")), "Notes", v.get("Notes"), "Total", v.get("Total"), "TotalItem", v.get("TItem"),
					"TotalExtra", v.get("TExtra"), "TotalDisc", v.get("TDisc"), "ItemDisc", v.get("IDisc"), "StoreID", u.get("DistStoreID"),
					"CostJobID", u.get("DistCostJobID"), "BillTypeID", v.get("BTID"), "BranchID", Procedures.ZERO_ID, "SalesmanID", u.get("SalesManID"),
					"UserID", v.get("UserID"), "VisitID", v.get("VID"), "VAT", v.get("VAT"), "Debit", v.get("De"), "Credit", v.get("Cr"),
					"DNotes", v.get("DNotes"), "ENotes", v.get("ENotes"), "PayNotes", v.get("PNotes")));
		}
		Procedures.onlineBill(c, id);
		Procedures.genEntry(c, id, Procedures.ZERO_ID, 1);
	}

	private void pay(Connection c, Map<String, String> v) throws SQLException {
		String id = v.get("ID");
		if (!exists(c, "mnrAndPay", id))
			insert(c, "mnrAndPay", row("ID", id, "Number", next(c, "mnrAndPay"), "Date", v.get("Date"), "AccID", v.get("AccID"), "Debit", v.get("De"),
					"Credit", v.get("Cr"), "CurrencyID", v.get("CurID"), "CurrencyVal", rate(c, v.get("CurID")), "Notes", v.get("PNOTES"),
					"BranchID", Procedures.ZERO_ID, "CostJobID", v.get("CJobID"), "SalesmanID", v.get("SmID"), "ContraAccID", v.get("ConAccID"),
					"VisitID", v.get("VID"), "PayTypeID", v.get("PTID")));
		Procedures.onlinePay(c, id);
	}

	/** A known customer gets its details updated; a new one gets its customer, account (under the unit's customers' account) and path rows. */
	private void customer(Connection c, Map<String, String> v) throws SQLException {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String f : CUST_FIELDS.split(" "))
			r.put(f, v.get("C" + f));
		String id = v.get("CID");
		r.values().removeIf(x -> x == null);
		if (exists(c, "mnrCust", id)) {
			StringBuilder set = new StringBuilder();
			for (String f : r.keySet())
				set.append(set.length() == 0 ? "" : ", ").append(f).append(" = ?");
			r.put("ID", id);
			run(c, "UPDATE mnrCust SET " + set + " WHERE ID = ?", r.values().toArray());
			return;
		}
		Map<String, Object> u = unit(c, v.get("UserID"));
		r.putAll(row("ID", id, "Number", next(c, "mnrCust"), "Name", v.get("CName"), "SalesmanID", u.get("SalesManID")));
		insert(c, "mnrCust", r);
		Map<String, Object> parent = one(c, "SELECT FinalAccID, ActivityID FROM mnrAcc WHERE ID = ?", u.get("MainCustAccID"));
		Map<String, Object> currency = one(c, "SELECT ID FROM mnrCurrency WHERE Number = 1");
		if (!exists(c, "mnrAcc", v.get("AID")))
			insert(c, "mnrAcc", row("ID", v.get("AID"), "Number", next(c, "mnrAcc"), "Name", v.get("CName"), "LatinName", v.get("CLatinName"),
					"Code", v.get("ACode"), "ParentID", u.get("MainCustAccID"), "FinalAccID", parent == null ? "" : parent.get("FinalAccID"),
					"ActivityID", parent == null ? "" : parent.get("ActivityID"), "CustID", id, "CurrencyID", currency == null ? "" : currency.get("ID")));
		if (!exists(c, "mnrDISTPathCust", v.get("PID")))
			insert(c, "mnrDISTPathCust", row("ID", v.get("PID"), "Number", next(c, "mnrDISTPathCust"), "PathID", v.get("PathID"), "CustID", id,
					"AccID", v.get("AID")));
	}

	/** GET_FILE device, main password, Setting.xml: the unit's settings and master data, and the web service's connection. */
	private byte[] setting(Connection c, String[] request) throws SQLException {
		if (request.length != 3 || !request[2].equalsIgnoreCase("Setting.xml"))
			throw new IllegalArgumentException("no such file");
		Map<String, Object> u = one(c, "SELECT ID FROM mnrDistUnit WHERE Name = ? AND MainPass = ?", request[0], request[1]);
		if (u == null)
			throw new IllegalArgumentException("invalid device or password");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Setting><CSetting><row><HOST>" + Server.LOOPBACK + ":"
				+ server.web.port() + "</HOST><USER>" + Server.USER + "</USER><PASS>" + Server.PASSWORD + "</PASS><DB>" + Server.DATABASE + "</DB></row></CSetting>");
		for (String[] table : SETTING) {
			try (PreparedStatement ps = c.prepareStatement(table[1])) {
				for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++)
					ps.setObject(i, u.get("ID"));
				appendRows(xml, table[0], "", ps.executeQuery());
			}
		}
		return xml.append("</Setting>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * &lt;group&gt;&lt;row&gt;&lt;prefix+column&gt;value... with no whitespace between elements, values as MySQL
	 * prints them: a whole float without ".0" (the app reads fields such as ExSMask1 with Integer.parseInt).
	 */
	static void appendRows(StringBuilder xml, String group, String prefix, ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		xml.append('<').append(group).append('>');
		while (rs.next()) {
			xml.append("<row>");
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String tag = prefix + md.getColumnLabel(i);
				Object v = rs.getObject(i);
				String text = v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : rs.getString(i);
				xml.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
			}
			xml.append("</row>");
		}
		xml.append("</").append(group).append('>');
	}

	static String esc(Object value) {
		return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> unit(Connection c, String id) throws SQLException {
		Map<String, Object> u = one(c, "SELECT * FROM mnrDistUnit WHERE ID = ?", id);
		if (u == null)
			throw new IllegalArgumentException("unknown unit " + id);
		return u;
	}

	private static Object rate(Connection c, String currency) throws SQLException {
		Map<String, Object> r = one(c, "SELECT CurrencyVal FROM mnrCurrency WHERE ID = ?", currency);
		return r == null ? 1 : r.get("CurrencyVal");
	}

	private static boolean exists(Connection c, String table, String id) throws SQLException {
		return one(c, "SELECT 1 X FROM " + table + " WHERE ID = ?", id) != null;
	}

	private static Object next(Connection c, String table) throws SQLException {
		return one(c, "SELECT COALESCE(MAX(Number), 0) + 1 N FROM " + table).get("N");
	}

	/** The first row, column names in any case; null when there is none. */
	private static Map<String, Object> one(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
			return row;
		}
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	/** Inserts the values given (null ones are left to the column's default). */
	private static void insert(Connection c, String table, Map<String, Object> r) throws SQLException {
		r.values().removeIf(x -> x == null);
		run(c, "INSERT INTO " + table + " (" + String.join(", ", r.keySet()) + ") VALUES (" + "?, ".repeat(r.size() - 1) + "?)", r.values().toArray());
	}

	private static void run(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	@Override
	public void close() throws IOException {
		listener.close();
	}
}
