package NorroMex;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obtavik.R;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Location;

public final class DirectCommander {
    DatabaseController db;
    Activity activity;

    public boolean insertLocation(Connection conn, Location location) {
        try {
            String sql = "select count(*) as ACount from mnrDistUnitLocation where ID='" + location.getID() + "'";
            Statement stmt = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            ResultSet res = stmt.executeQuery(sql);
            int count = 0;
            while (res.next()) {
                count = res.getInt("ACount");
            }
            if (count > 0)
                return false;
            sql = "INSERT INTO [mnrDistUnitLocation]([ID],[ObjID],[ObjType],[Longitude],[Latitude],[Altitude],[UserID],[Date])" +
                    "VALUES('" + location.getID() + "','" + location.getParentID() + "',"
                    + location.getType() + "," + location.getLongiTude() + "," + location.getLatiTude() + ","
                    + location.getAltiTude() + ",'" + location.getUserID() + "','" + location.getDate() + "')";
            int i = stmt.executeUpdate(sql);

            if (i != 0) {
                db.setLocationSynchronized(location.getID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public boolean UpdateUnitSyncIn(Connection conn) {
        try {

            String sVersionNum = activity.getResources().getString(R.string.version_num);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            String dateTime = dateFormat.format(date).toString();

            String sql = "UPDATE MnrDistUnit set LastTimeSyncIn='" + dateTime + "',DeviceSyncIn='" + Utility.getMACAddress("wlan0") + "',notes='" + sVersionNum + "' where Name='" + db.getUnitName() + "'";

            Statement statement = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            int i = statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public boolean insertBill(Connection conn, Bill bill) {

        ArrayList<BillItem> listItem = new ArrayList<BillItem>();

        Log.i("insertBill", "start");
        try {
            listItem = new ArrayList<BillItem>();
            listItem = db.getBillItemForBill(bill.getID());

            int result;

            for (int i = 0; i < listItem.size(); i++) {
                result = SendBillItem(bill, listItem.get(i), conn, i);
                if (result == 2) {
                    return false;
                }
            }

            ArrayList<BillSN> listSN = new ArrayList<BillSN>();
            listSN = db.getBillSNForBill(bill.getID());
            for (int i = 0; i < listSN.size(); i++) {
                result = SendBillSN(bill, listSN.get(i), conn);
                if (result == 2) {
                    return false;
                }
            }

            String sql = "select * from mnrDistUnit Where ID ='" + bill.getUserID() + "'";

            Statement stmtUnit = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmtUnit.executeQuery(sql);

            String UnitName = "";
            String AccNumber = "";
            String StoreID = "";
            String CostJobID = "";
            String SalesManID = "";

            while (rs.next()) {
                UnitName = rs.getString("Name");
                if (bill.getPayType() == 0)
                    AccNumber = rs.getString("DistAccID");
                else
                    AccNumber = bill.getAccCustID();

                StoreID = rs.getString("DistStoreID");
                CostJobID = rs.getString("DistCostJobID");
                SalesManID = rs.getString("SalesManID");

            }
            if (UnitName.isEmpty())
                return false;

            sql = "select count(*) as ACount from mnrBill where ID='" + bill.getID() + "'";
            Statement stmt1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet res = stmt1.executeQuery(sql);
            int count = 0;
            while (res.next()) {
                count = res.getInt("ACount");
            }
            if (count > 0) {
                db.setBillSynchronized(bill.getID());
                for (int i = 0; i < listItem.size(); i++) {
                    db.setBillItemSynchronized(listItem.get(i).getID());
                }
                return false;
            }

            sql = "select * from mnrCurrency Where ID ='" + bill.getCurrencyID() + "'";

            Statement stmtCurrency = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stmtCurrency.executeQuery(sql);

            float CurrencyVal = 1;

            while (rs.next()) {
                CurrencyVal = rs.getFloat("CurrencyVal");
            }
            String AccCustName = "";
            if (!bill.getAccCustID().equals("")) {
                sql = "select c.Name from mnrCust c inner join mnrAcc acc on acc.CustID = c.ID Where acc.ID ='" + bill.getAccCustID() + "'";
                stmtCurrency = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                rs = stmtCurrency.executeQuery(sql);
                while (rs.next()) {
                    AccCustName = rs.getString("Name");
                }
            }
            sql = "select MAX(Number) as MNumber from mnrAndBill ";
            ResultSet res1 = null;
            int Num = 1;

            res1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            while (res1.next()) {
                Num = res1.getInt("MNumber") + 1;
            }
            int rag;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            String dateTime = dateFormat.format(date).toString();

            sql = "select * from mnrAndBill where id ='" + bill.getID() + "'";
            Statement stmt2 = null;
            stmt2 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt2.executeQuery(sql);


            if (res.next()) {
                Log.d("lolo", "lolo");
                rag = 0;
            } else {
                if (bill.getAccCustID().equals("")) {
                    bill.setAccCustID("00000000-0000-0000-0000-000000000000");
                }
                sql = "INSERT INTO [mnrAndBill] ([ID],[Number],[Date],[AccCustID],[AccCustName],[PayType],[AccAccountID],[CurrencyID],[CurrencyVal]," +
                        "[Notes],[Total],[TotalItem],[TotalExtra],[TotalDisc],[StoreID],[CostJobID],[BillTypeID],[BranchID],[SalesmanID]," +
                        "[Vendor],[UserID],[VisitID],[IsPosted],[VAT],[Class],[TermType],[TermCnt],[TimeIn],[Flag],[ENotes],[DNotes],[Debit],[Credit],[PayNotes],[Str5],[Str4])" +
                        "VALUES('" + bill.getID() + "'," + Num + ",'" + bill.getDate() + "','" + bill.getAccCustID() + "','" + bill.getAccCustName() + "'," + bill.getPayType() + ",'" +
                        AccNumber + "','" + bill.getCurrencyID() + "'," + CurrencyVal + ",'" + bill.getAndNote() + (bill.getNotes().equals("") || bill.getNotes() == null ? "" : "_") + bill.getNotes() + "'," + bill.getTotal() + "," +
                        bill.getTotalItem() + "," + bill.getTotalExtra() + "," + bill.getTotalDisc() + ",'" + StoreID + "','" + CostJobID + "','" + bill.getBillTypeID() + "',0x0,'" +
                        SalesManID + "','" + bill.getVendor() + "','" + bill.getUserID() + "','" + bill.getVisitID() + "'," + bill.getIsPosted() + "," + bill.getVAT() + ",'" + bill.get_Class() + "'," +
                        bill.getTermType() + "," + bill.getTermCnt() + ",'" + bill.getDate() + "'," + "0" + ",'" + bill.getENotes() + "','" + bill.getDNotes() + "'," +
                        bill.getDebit() + "," + bill.getCredit() + ",'" + bill.getPayNotes() + "','" + Utility.getMACAddress("wlan0") + "/" + db.getUnitName() + "','" + bill.getAndNote() + "')";

                rag = stmt2.executeUpdate(sql);
                if (rag == 0) {
                    return false;
                }

            }

            sql = "exec mnrOnlineBill '" + bill.getID() + "'";
            try {
                rag = stmt2.executeUpdate(sql);

            } catch (Exception e) {
                e.printStackTrace();
            }

            sql = "select * from mnrBill where id ='" + bill.getID() + "'";
            Statement stmt3 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt3.executeQuery(sql);

            if (res.next()) {
                if (rag != 0) {
                    db.setBillSynchronized(bill.getID());
                    for (int i = 0; i < listItem.size(); i++) {
                        db.setBillItemSynchronized(listItem.get(i).getID());
                    }
                }
            } else {
                sql = "exec mnrOnlineBill '" + bill.getID() + "'";
                try {
                    int reg = stmt3.executeUpdate(sql);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db.getStateBill(bill.getID()) == 0) {
                sql = "select * from mnrBill where id ='" + bill.getID() + "'";
                res = conn.createStatement
                        (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_UPDATABLE).executeQuery(sql);

                if (res.next()) {
                    db.setBillSynchronized(bill.getID());
                    for (int i = 0; i < listItem.size(); i++) {
                        db.setBillItemSynchronized(listItem.get(i).getID());
                    }
                } else
                    return false;
            }
            sql = "select * from mnrEntry where parentid ='" + bill.getID() + "'";


            stmt2 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt2.executeQuery(sql);

            if (res.next()) {
                Log.d("lolo", "lolo");
            } else {
                sql = "exec mnrPrcBill_GenEntry '" + bill.getID() + "' , 0x0 , 1";

                try {
                    int i = stmt2.executeUpdate(sql);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.i("in bill insert ", "qwer" + bill.getNumber());

            db.updateInvCodeWithNumber(db.getUnitID(), bill.getNumber());
            UpdateUnitSyncIn(conn);

            if (bill.getPayType() == 1) {
                int BillTypeID = db.getBillType(bill.getBillTypeID());
                int bAutoEntry = db.getbAutoEntry(bill.getBillTypeID());
                int bAutoEntryPost = db.getbAutoEntryPost(bill.getBillTypeID());

                if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                    PreferenceManager.getDefaultSharedPreferences(activity);
                    BillTypeID = db.getBillType(bill.getBillTypeID());
                    if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                        if (BillTypeID == 3 || BillTypeID == 4)
                            sql = "UPDATE mnrAcc SET Debit = Debit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";
                        else if (BillTypeID == 2 || BillTypeID == 5)
                            sql = "UPDATE mnrAcc SET Credit = Credit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";


                        Statement statement = conn.createStatement
                                (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                        ResultSet.CONCUR_UPDATABLE);

                        int reg = statement.executeUpdate(sql);
                    }

                } else {
                    if (BillTypeID == 3)
                    {
                        PreferenceManager.getDefaultSharedPreferences(activity);
                        if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                            sql = "UPDATE mnrAcc SET Debit = Debit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";

                            Statement statement = conn.createStatement
                                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_UPDATABLE);

                            int reg = statement.executeUpdate(sql);
                        }
                    }
                    if (BillTypeID == 5)
                    {
                        PreferenceManager.getDefaultSharedPreferences(activity);
                        if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                            sql = "UPDATE mnrAcc SET Credit = Credit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";

                            Statement statement = conn.createStatement
                                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_UPDATABLE);

                            int reg = statement.executeUpdate(sql);
                        }

                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

            Log.e("insertBill", "exception:" + Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean AddRepSrcs(Connection conn, String type, String parentID) {

        UUID uploadUUId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
        uploadUUId = UUID.randomUUID();
        String ID = uploadUUId.toString().toUpperCase();

        String sql = "INSERT INTO [mnrRepSrcs]";
        sql = sql + " ([ID],[SPID],[RepID],[TypeID],[SubTypeID],[LinkID])";
        sql = sql + " VALUES('" + ID + "','0','" + parentID + "','" + type + "',2,'00000000-0000-0000-0000-000000000000')";

        try {
            Statement statement = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            if (statement.executeUpdate(sql) == 0) {

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }


    private int SendBillItem(Bill bill, BillItem item, Connection conn, int i) {

        int res;

        try {
            String sql = "select * from mnrDistUnit Where ID ='" + bill.getUserID() + "'";

            Statement stmtUnit = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmtUnit.executeQuery(sql);

            String StoreID = "";
            String CostJobID = "";
            String SalesManID = "";
            while (rs.next()) {

                StoreID = rs.getString("DistStoreID");
                CostJobID = rs.getString("DistCostJobID");
                SalesManID = rs.getString("SalesManID");

            }
            if (SalesManID.isEmpty())
                return 2;

            sql = "select count(*) as ACount from mnrAndBillItem where ID='" + item.getID() + "'";
            Statement stmt1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet res1 = stmt1.executeQuery(sql);
            int count = 0;
            while (res1.next()) {
                count = res1.getInt("ACount");
            }
            if (count > 0)
                return 1;

            sql = "select MAX(Number) as MNumber from mnrAndBillItem ";
            res1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            int Num = 0;
            while (res1.next()) {
                Num = res1.getInt("MNumber");
            }

            sql = "INSERT INTO [mnrAndBillItem]([ID],[mnrBillID],[Number],[MatID],[StoreID],[CostJobID],[Qty1],[Qty2],[Qty3],[Qty4],[Qty5],[Unit],[Price],[Disc],[Extra]," +
                    "[Bonus1],[Bonus2],[Bonus3],[Bonus4],[Bonus5],[CostItem],[Notes],[Length],[Width],[Height]" +
                    ",[ExpireDate],[ProductDate],[SalesmanID],[Vendor],[VAT],[VATRatio],[Class],[Cnt],[RelNum],[Flag])" +
                    "VALUES('" + item.getID() + "','" + item.getMnrBillID() + "'," + i + ",'" + item.getMatID() + "','" + StoreID + "','" + CostJobID + "'," + item.getQty1() + "," + item.getQty2() + "," + item.getQty3() + "," + item.getQty4() + "," + item.getQty5() + "," + item.getUnit() + "," + item.getPrice() + "," +
                    item.getDisc() + "," + item.getExtra() + "," + item.getBonus1() + "," + item.getBonus2() + "," + item.getBonus3() + "," + item.getBonus4() + "," + item.getBonus5() + "," + item.getCostItem() + ",'" + item.getNotes() + "'," + item.getLength() + "," + item.getWidth() + ","
                    + item.getHeight() + ",'" + item.getExpireDate() + "','" + item.getProductDate() + "','" + SalesManID + "','" + item.getVendor() + "'," + item.getVAT() + "," + item.getVATRatio() + ",'" + item.get_Class() + "'," + item.getCnt() + "," + item.getRelNum() + ",0)";


            String sqlCount = "select COUNT(*) As res  from mnrMatStore where MatID = '" + item.getMatID() + "'";
            Statement statementmnrAndMatStore = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rsSareeid = statementmnrAndMatStore.executeQuery(sqlCount);
            int rsSareeid_count = 0;
            while (rsSareeid.next()) {
                rsSareeid_count = rsSareeid.getInt("res");
            }

            PreferenceManager.getDefaultSharedPreferences(activity);
            int bAutoPost = db.getbAutoPost(bill.getBillTypeID());
            int BillTypeID = db.getBillType(bill.getBillTypeID());
            // The store quantity is adjusted with the delete trigger of mnrMatStore switched off
            sql += "ALTER TABLE [mnrMatStore]  DISABLE TRIGGER mnr_trg_mnrMatStore_delete;";
            float qty1 = item.getQty1() + item.getBonus1();
            float Qty = 0;
            if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                if (bAutoPost == 1) {
                    if (BillTypeID == 3 || BillTypeID == 4)
                        Qty = qty1 * -1;
                    if (BillTypeID == 5 || BillTypeID == 2)
                        Qty = qty1 * 1;

                }
            } else {
                if (BillTypeID == 3) {
                    if (bAutoPost == 1)
                        Qty = qty1 * -1;
                }
                if (BillTypeID == 5) {
                    if (bAutoPost == 1)
                        Qty = qty1 * 1;
                }
            }

            // Keep the material's last sell price, depending on the pricing type of the customer or the bill type
            int bPricingAccCard = db.getPriceType(db.getCustIDFromAcc(db.getAccIDFromBill(item.getMnrBillID())));
            if (bPricingAccCard == 0)
            {
                int defaultPricingBillType = db.getDefaultBillPriceType(db.getBillTypeIDFromBill(item.getMnrBillID()));
                if (defaultPricingBillType == 10)
                {
                    String sqlPrice = "UPDATE mnrMaterial SET lastSellPrice =" + item.getPrice() + " where ID='" + item.getMatID() + "'";
                    Statement statement = conn.createStatement
                            (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                    ResultSet.CONCUR_UPDATABLE);

                    int res2 = statement.executeUpdate(sqlPrice);
                    if (res2 == 0)
                        return 2;
                }
            } else if (bPricingAccCard == 10) {
                String sqlPrice = "UPDATE mnrMaterial SET lastSellPrice =" + item.getPrice() + " where ID='" + item.getMatID() + "'";
                Statement statement = conn.createStatement
                        (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_UPDATABLE);

                int res2 = statement.executeUpdate(sqlPrice);
                if (res2 == 0)
                    return 2;
            }

            if (rsSareeid_count == 0) {
                if (bAutoPost == 1) {
                    UUID uploadUUId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                    uploadUUId = UUID.randomUUID();
                    String ID = uploadUUId.toString().toUpperCase();

                    sql += "INSERT INTO [mnrMatStore]([ID] ,[MatID] ,[StoreID] ,[Qty1] ,[Qty2] ,[Qty3] ,[Qty4] , [Qty5] , [AvgCostPrice])" +
                            " VALUES('" + ID + "','" + item.getMatID() + "','" + db.getDistStoreID() + "'," + Qty + ",0,0,0,0," + db.getAverageCost(item.getMatID()) + ")";
                }

            } else {

                if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                    if (bAutoPost == 1) {
                        if (BillTypeID == 3 || BillTypeID == 4)
                            sql += "UPDATE mnrMatStore SET Qty1 = Qty1 - " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";

                        if (BillTypeID == 5 || BillTypeID == 2)
                            sql += "UPDATE mnrMatStore SET Qty1 = Qty1 + " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
                    }

                } else {
                    if (BillTypeID == 3 && bAutoPost == 1)
                        sql += "UPDATE mnrMatStore SET Qty1 = Qty1 - " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";

                    if (BillTypeID == 5 && bAutoPost == 1)
                        sql += "UPDATE mnrMatStore SET Qty1 = Qty1 + " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
                }
            }
            sql += ("ALTER TABLE [mnrMatStore]  ENABLE TRIGGER mnr_trg_mnrMatStore_delete;");
            Statement statement11 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            int res2 = statement11.executeUpdate(sql);
            if (res2 == 0)
                return 2;
            float qtyStore = 0;
            sql = "Select  qty1  from  mnrMatStore  where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
            rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            while (rs.next()) {
                qtyStore = rs.getFloat("qty1");
            }

            db.updateQty1MatStore(qtyStore, item.getMatID());
            db.updateQtyBaseMatStore(qtyStore, item.getMatID());
            res = 0;
        } catch (Exception e) {
            return 2;
        }
        return res;
    }


}
