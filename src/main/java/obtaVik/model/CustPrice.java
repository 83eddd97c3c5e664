/*
 * Loads customer-specific item prices into the mnrCustPrice table and reads them back. importData
 * queries one distribution unit's prices through the DatabaseController, then for each row copies
 * the values into this object's fields and calls insert. Those fields therefore act as a one-row
 * buffer that any import overwrites. getCustLastPrice returns the price with the latest
 * SellPriceDate for a customer and item.
 */
package obtaVik.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import obtaVik.Utillayer.DatabaseController;

public class CustPrice {

	private String ID = "";
	private String matID = "";
	private String custID = "";
	private float sellPrice = 0;
	private String SellPriceDate;
	 private DatabaseController db;
	 private Context context;
	/**
	 * Sets the connection on the controller returned by getInstance, so any other holder of that
	 * same controller sees con too, and then creates the table. The other constructor skips
	 * createTable.
	 */
	public CustPrice(Context context ,Connection con) {
		this.db = DatabaseController.getInstance(context);
		this.db.connection=con;
		this.context = context;
		createTable();
	}
	public CustPrice(DatabaseController db) {
		this.db = db;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getMatID() {
		return matID;
	}
	public void setMatID(String matID) {
		this.matID = matID;
	}
	public String getCustID() {
		return custID;
	}
	public void setCustID(String custID) {
		this.custID = custID;
	}
	public float getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(float sellPrice) {
		this.sellPrice = sellPrice;
	}
	public String getSellPriceDate() {
		return SellPriceDate;
	}
	public void setSellPriceDate(String sellPriceDate) {
		SellPriceDate = sellPriceDate;
	}
	
	/**
	 * IF NOT EXISTS leaves existing rows intact on repeated construction. ID is NOT NULL but is
	 * not a key, so duplicate IDs are accepted, and any failure is only printed.
	 */
	public void createTable(){
		try {
			db.exeQuery("CREATE TABLE IF NOT EXISTS " +
					"mnrCustPrice( " +
					"ID"+"  TEXT " + "  NOT " + " NULL," +
					  "matID TEXT ," +
					  "custID Text," +
					"SellPrice float null,"+
					   "SellPriceDate TEXT)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear(){
		try {
			db.exeQuery("DELETE FROM mnrCustPrice");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ContentValues setValues(){
        ContentValues values = new ContentValues();
        values.put("ID",ID);
        values.put("matID",matID);
        values.put("custID",custID);
        values.put("SellPrice",sellPrice);
        values.put("SellPriceDate",SellPriceDate);
        return values;
     }
	public long insert(){
		ContentValues values = setValues();
		long flag=0;
        try {
			flag = db.insertData("mnrCustPrice",values);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return flag;
    }	

	// doubles single quotes so a value can't break out of its SQL string literal
	private static String quoteSafe(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	// closes the result set and the statement that produced it
	private static void closeResult(ResultSet rs) {
		if (rs == null) return;
		try {
			Statement st = rs.getStatement();
			rs.close();
			if (st != null) st.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the table, runs the query, clears again, then inserts each row, so the table ends up
	 * holding only this call's rows. Returns false if any insert returns 0 or anything throws, and
	 * rows inserted before a failure stay in the table.
	 */
	public boolean importData(String distUnitID) {
		boolean succ = true;
		clear();
		ResultSet rData = null;
		try {
			// A customer on two paths linked to this unit matches twice, so that customer's prices
			// are inserted twice.
			String sql ="select cp.ID,cp.matID,cp.custID,cp.SellPrice,cp.SellPriceDate from mnrcustprice cp  " +
					" inner join mnrDISTPathCust pc on cp.CustID=pc.CustID  " +
					" inner join mnrdistpaths p on pc.pathID=p.ID  " +
					" inner join mnrDISTPathUnit pu on pu.DistPathID=p.ID  " +
					" where pu.DistUnitID='"+quoteSafe(distUnitID)+"'";
			rData = db.getRData(sql);
			clear();
			while (rData.next()) {
				ID = rData.getString("ID");
				matID = rData.getString("matID");
				custID = rData.getString("custID");
				// JDBC getFloat yields 0 for a SQL NULL price.
				sellPrice = rData.getFloat("SellPrice");
				SellPriceDate = rData.getString("SellPriceDate");
				if (insert() == 0) succ = false;
			}
		} catch (Exception e) {
			succ=false;
			e.printStackTrace();
		} finally {
			closeResult(rData);
		}
		return succ;
	}
	/**
	 * Returns the SellPrice whose SellPriceDate equals the maximum for this customer and item, or
	 * 0 when nothing matches or the query fails, so 0 can't be told apart from a stored zero
	 * price. SellPriceDate is TEXT, so MAX compares strings, and when several rows tie, the first
	 * row the cursor yields wins.
	 */
	public float getCustLastPrice(String custID, String matID) {
		String safeMatID = quoteSafe(matID);
		String safeCustID = quoteSafe(custID);
		String qry = "select SellPrice from mnrCustPrice where matID='" + safeMatID + "' and custID='" + safeCustID + "'" +
				" and SellPriceDate in(" +
				"select MAX(SellPriceDate) from mnrCustPrice where matID='" + safeMatID + "' and custID='" + safeCustID + "')";
		Cursor cursor = null;
		float flag = 0.0f;
		try {
			cursor = db.retrieveDate(qry);
			if (cursor.moveToFirst()) {
				flag = cursor.getFloat(cursor.getColumnIndex("SellPrice"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return flag;
	}
}
