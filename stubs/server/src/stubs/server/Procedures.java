// Stands in for the company SQL Server's stored procedures: H2 Java functions on the central data (aliases in central.sql).
package stubs.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.h2.tools.SimpleResultSet;

public final class Procedures {
	static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

	private Procedures() {
	}

	/** mnrOnlinePay id: posts a sent pay (mnrAndPay to mnrPay), makes its entry and books it on the account; rows posted. */
	public static int onlinePay(Connection c, String id) throws SQLException {
		int n = update(c, "INSERT INTO mnrPay SELECT * FROM mnrAndPay a WHERE a.ID = ? AND NOT EXISTS (SELECT 1 FROM mnrPay p WHERE p.ID = a.ID)", id);
		if (n > 0) {
			update(c, "UPDATE mnrAndPay SET Flag = 1 WHERE ID = ?", id);
			update(c, "INSERT INTO mnrEntry (ID, ParentID, Number, Date, AccID, Debit, Credit, Notes, IsPosted) SELECT ?, ID, "
					+ "(SELECT COALESCE(MAX(Number), 0) + 1 FROM mnrEntry), Date, AccID, Debit, Credit, Notes, 0 FROM mnrPay WHERE ID = ?", newId(), id);
			update(c, "UPDATE mnrAcc SET Debit = Debit + (SELECT Debit FROM mnrPay WHERE ID = ?), Credit = Credit + (SELECT Credit FROM mnrPay WHERE ID = ?) "
					+ "WHERE ID = (SELECT AccID FROM mnrPay WHERE ID = ?)", id, id, id);
		}
		return n;
	}

	/** mnrOnlineBill 'id': posts a sent bill with its items (mnrAndBill to mnrBill); bill rows posted. */
	public static int onlineBill(Connection c, String id) throws SQLException {
		int n = update(c, "INSERT INTO mnrBill SELECT * FROM mnrAndBill a WHERE a.ID = ? AND NOT EXISTS (SELECT 1 FROM mnrBill b WHERE b.ID = a.ID)", id);
		if (n > 0) {
			update(c, "INSERT INTO mnrBillItem SELECT * FROM mnrAndBillItem WHERE mnrBillID = ?", id);
			update(c, "UPDATE mnrAndBill SET Flag = 1 WHERE ID = ?", id);
		}
		return n;
	}

	/** mnrPrcBill_GenEntry 'id', branch, post: the entry of a posted bill on its account, once. */
	public static int genEntry(Connection c, String id, String branch, int post) throws SQLException {
		return update(c, "INSERT INTO mnrEntry (ID, ParentID, Number, Date, AccID, Debit, Credit, Notes, IsPosted) SELECT ?, ID, "
				+ "(SELECT COALESCE(MAX(Number), 0) + 1 FROM mnrEntry), Date, AccAccountID, Total, 0, Notes, ? FROM mnrBill b "
				+ "WHERE ID = ? AND NOT EXISTS (SELECT 1 FROM mnrEntry e WHERE e.ParentID = b.ID)", newId(), post, id);
	}

	/**
	 * mnrPrcRepMovementDistUnit: the unit's sales and return bills and its cost job's receipts (Type 3, the amount in Credit) and
	 * payments (Type 4, in Debit), each pay under its customer (ContraAccID), in the period (MM-dd-yyyy).
	 */
	public static ResultSet movement(Connection c, String unit, String from, String to, String costJob, String zero, String salesID,
			String returnID, String accID, String recID, String payID) throws SQLException {
		return period(query(c, "SELECT a.Name AccName, t.Name BillTypeName, t.Code code, b.Date DateV, b.Number, 0 Type, b.PayType payType, "
				+ "b.Total Value, CASE WHEN t.bInOut <> 0 THEN 3 ELSE 5 END BillType, b.ID BillID FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID = b.BillTypeID "
				+ "LEFT JOIN mnrAcc a ON a.ID = b.AccCustID WHERE b.UserID = ? AND b.BillTypeID IN (?, ?) UNION ALL "
				+ "SELECT a.Name, t.Name, t.Code, p.Date, p.Number, CASE WHEN p.Debit <> 0 THEN 4 ELSE 3 END, 1, CASE WHEN p.Debit <> 0 THEN p.Debit ELSE p.Credit END, "
				+ "0, p.ID FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID = p.PayTypeID LEFT JOIN mnrAcc a ON a.ID = p.ContraAccID "
				+ "WHERE p.PayTypeID IN (?, ?) AND p.CostJobID = ?", unit, salesID, returnID, recID, payID, costJob), "DateV", from, to, false);
	}

	/**
	 * mnrPrcDistAccStatement: the statement lines of the unit's customers in the period, each with its customer's balance before it.
	 * The bills and pays that a device sent (mnrAnd*) count in that balance but are not listed: the device shows them from its own.
	 */
	public static ResultSet accStatement(Connection c, String unit, String from, String to, int match) throws SQLException {
		return period(query(c, "SELECT s.*, s.BID IN (SELECT ID FROM mnrAndBill UNION SELECT ID FROM mnrAndPay) Sent FROM DistAccStatement s "
				+ "WHERE s.CustID IN (SELECT pc.CustID FROM mnrDISTPathCust pc JOIN mnrDISTPathUnit pu ON pu.DistPathID = pc.PathID "
				+ "WHERE pu.DistUnitID = ?) ORDER BY s.BDate", unit), "BDate", from, to, true);
	}

	/** mnrPrcGetDistMat 'unit': the materials of the unit's group. */
	public static ResultSet distMat(Connection c, String unit) throws SQLException {
		return query(c, "SELECT * FROM Material WHERE UnitID = ? ORDER BY Number", unit);
	}

	/** mnrPrcDistUnitMatTarget1: the unit's targets with the quantities sold. */
	public static ResultSet matTarget(Connection c, String a, String unit, String group, String b, String d, String e, int f) throws SQLException {
		return query(c, "SELECT UnitID, MatID, MatUnit, PeriodName, PeriodLatinName, TargetQty, ReachedQty FROM UnitTarget WHERE UnitID = ? "
				+ "ORDER BY PeriodName, MatID", unit);
	}

	static String newId() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	static int update(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args)) {
			return ps.executeUpdate();
		}
	}

	static ResultSet query(Connection c, String sql, Object... args) throws SQLException {
		return prepare(c, sql, args).executeQuery();
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** The rows dated from..to (with balance, not those Sent); with balance, PreviousBalance = the customer's debits less credits dated before from. */
	private static ResultSet period(ResultSet rs, String dateColumn, String from, String to, boolean balance) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		SimpleResultSet out = new SimpleResultSet();
		for (int i = 1; i <= md.getColumnCount(); i++)
			out.addColumn(md.getColumnLabel(i), md.getColumnType(i), md.getPrecision(i), md.getScale(i));
		int first = day(from), last = day(to);
		List<Object[]> rows = new ArrayList<>();
		Map<String, Double> before = new HashMap<>();
		while (rs.next()) {
			int d = day(rs.getString(dateColumn));
			if (balance && d < first)
				before.merge(rs.getString("CustID"), rs.getDouble("DefDebit") - rs.getDouble("DefCredit"), Double::sum);
			if (d < first || d > last || balance && rs.getBoolean("Sent"))
				continue;
			Object[] row = new Object[md.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
		for (Object[] row : rows) {
			if (balance)
				row[rs.findColumn("PreviousBalance") - 1] = before.getOrDefault((String) row[rs.findColumn("CustID") - 1], 0.0);
			out.addRow(row);
		}
		return out;
	}

	/** A date as yyyymmdd: year first (yyyy/MM/dd, yyyy-MM-dd ...) or MM-dd-yyyy; -1 when it is none. */
	static int day(String s) {
		String[] p = s == null ? new String[0] : s.trim().split("[^0-9]+");
		if (p.length < 3)
			return -1;
		boolean yearFirst = p[0].length() == 4;
		int y = Integer.parseInt(yearFirst ? p[0] : p[2]), m = Integer.parseInt(yearFirst ? p[1] : p[0]), d = Integer.parseInt(yearFirst ? p[2] : p[1]);
		return y * 10000 + m * 100 + d;
	}
}
