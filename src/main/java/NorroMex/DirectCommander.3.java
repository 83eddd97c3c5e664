package NorroMex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Bill;
import obtaVik.model.BillSN;
import obtaVik.model.Customer;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import obtaVik.model.Visit;

/**
 *
 * @desc: Class to sync data from mobile and server using direct connection
 */

public final class DirectCommander
{
    Activity activity;
    DatabaseController db ;

    public void getMatStoreOnline()
    {

    }
    /**
     * Posts an empty Message to Progresshandler when run.
     */
    class Progress implements Runnable {

        @Override
        public void run() {
            Message msg=new Message();

            Progresshandler.sendMessage(msg);

        }
    };
    /**
     * Posts an empty Message to Progresshandler1 when run.
     */
    class Progress1 implements Runnable {

        @Override
        public void run() {
            Message msg=new Message();

            Progresshandler1.sendMessage(msg);

        }
    };
    /**
     * Binds params to placeholders 1, 2, 3 in the order given, so the number and order of params
     * must match the question marks in sql.
     */
    private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        for (int i = 0; i < params.length; i++)
        {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Returns 1 when the serial ID already exists on the server, 2 when the insert affected no
     * rows, and 0 otherwise. Flag is always written as 0.
     */
    private int SendBillSN(Bill bill,BillSN BillSN  ,Connection conn)
    {
        try
        {
            // Checks whether this serial ID is already on the server before inserting, so a resend
            // does not insert it twice.
            String Query =  "select count(*) as ACount from mnrAndBillSN where ID=?";
            ResultSet rs = prepare(conn, Query, String.valueOf(BillSN.getID())).executeQuery();
            int Count = 0;
            while (rs.next())
            {
                Count = rs.getInt("ACount");
            }
            if (Count > 0)
            {
                return 1 ;
            }
            Query = "INSERT INTO [mnrAndBillSN]([ID] ,[ParentID] ,[BillID] ,[Number] ,[MatID] ,[SN] ,[Flag]) "
                +"VALUES(?,?,?,?,?,?,0)";

            int count2 = prepare(conn, Query, String.valueOf(BillSN.getID()), String.valueOf(BillSN.getParentID()), String.valueOf(BillSN.getBillID()),
                    BillSN.getNumber(), String.valueOf(BillSN.getMatID()), String.valueOf(BillSN.getSN())).executeUpdate();
            if (count2 == 0)
            {
                return 2;
            }
             return 0;

        }
        catch (Exception e)
        {
            return 0;
        }
}

    public void getCheckFromOptionMenu(Connection conn){
        int check = 0;
        try {
            String Query = "select * from mnrfileOption Where Number  = 65633";
            Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = st.executeQuery(Query);
            // If several rows match, the last one wins; with no row the stored value stays 0.
            while (rs.next()){
                check = rs.getInt("value");

            }
            // activity serves as the Context for the default preferences. If the query throws,
            // nothing is written and any earlier value is kept.
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("payTermInOption",check);
            editor.apply();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean insertVisit(Connection conn, Visit visit)
    {
        try {
            String query = "select * from mnrDistUnit Where ID =?";
            ResultSet rs = prepare(conn, query, String.valueOf(visit.getUserID())).executeQuery();
            while (rs.next())
            {
                rs.getString("Name");
            }
            // A visit whose ID is already on the server is not sent again; false reports that
            // nothing was inserted.
            query = "select count(*) as ACount from mnrDistVisits where ID=?";
            rs = prepare(conn, query, String.valueOf(visit.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return false;
            }
            query = "INSERT INTO [mnrDISTVisits]"
                    + "([ID],[VisitStart],[VisitEnd],[VisitCode],[VisitActCode],[VisitSent],[VisitGPS],[DeviceID],[AccID])"
                    + "VALUES"
                    + "(?,?,?,?,?,?,?,?,?)";

            int count2 = prepare(conn, query, String.valueOf(visit.getID()), String.valueOf(visit.getBeginDate()), String.valueOf(visit.getEndDate()),
                    visit.getVisitCode(), String.valueOf(visit.getNotes()), visit.getVisitSent(), String.valueOf(visit.getVisitGPS()),
                    String.valueOf(visit.getUserID()), String.valueOf(visit.getAccID())).executeUpdate();
            // The local visit is marked synchronized only when the insert changed rows.
            // UpdateUnitSyncIn runs either way once the insert has returned.
            if ((count2 != 0)) {
                db.setVisitSynchronized(visit.getID());
            }
            UpdateUnitSyncIn(conn);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean insertVisitNS(Connection conn, Visit visit)
    {

        try {
            ArrayList<String> NsVist = db.getVisitNSReason(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < NsVist.size(); i++)
            {
                // Each entry is "VisitID<TAB>ReasonID". An entry without a tab makes index 1
                // throw; the catch then returns false and the entries after it are not sent.
                String VisitID = NsVist.get(i).split("\t")[0];
                String ReasonID = NsVist.get(i).split("\t")[1];

                NSReason reason = db.getNSReason(ReasonID);
                int Number = 0;
                // the visit link is only written when the reason insert did not fail
                int reasonInserted = 1;

                // When the reason is not found locally, reasonInserted keeps its starting value of
                // 1, so the visit link below is still written.
                if (reason != null) {
                    // Same MAX+1 numbering as the other tables, so an empty reason table yields
                    // Number 1.
                    String query = "select MAX(Number) as MNumber from mnrDistNotSellReason ";
                    stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = stm.executeQuery(query);
                    Number = 1;
                    while (rs.next()) {
                        Number = rs.getInt("MNumber") + 1;
                    }
                    query ="INSERT INTO [mnrDistNotSellReason]([ID],[Number],[Code],[Name],[LatinName],[Description],[bNotUse])" +
                            "VALUES(?," + Number +
                            ",?,?,?,?," + 0 + ")"
                            ;

                    reasonInserted = prepare(conn, query, String.valueOf(reason.getID()), String.valueOf(reason.getCode()), String.valueOf(reason.getName()),
                            String.valueOf(reason.getLatinName()), String.valueOf(reason.getDescription())).executeUpdate();
                }

                    stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

                String query = "INSERT INTO [mnrDistVisitNSReason]([VisitID],[ReasonID])"
                        + "VALUES" + "(?,?)";

                if (reasonInserted != 0) {
                    prepare(conn, query, VisitID, ReasonID).executeUpdate();
                }
            }


            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean insertActivity(Connection conn, Visit visit)
    {

        try
        {
            ArrayList<String> Activity = db.getVisitActivity(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < Activity.size(); i++)
            {
                // Entries are "VisitID<TAB>ActivityID". There is no duplicate check here, so
                // calling this twice for the same visit inserts every row again.
                String VisitID = Activity.get(i).split("\t")[0];
                String ActivityID = Activity.get(i).split("\t")[1];

                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                String query = "INSERT INTO [mnrDistVisitActivity]([VisitID],[DistActivityID])" + "VALUES"
                        + "(?,?)";
                prepare(conn, query, VisitID, ActivityID).executeUpdate();
            }
            return true;
        }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
    }

    public boolean insertVisitQuiz(Connection conn, Visit visit) {
        try {
            ArrayList<QuizVisitAnswer> Answer = db.getVisitQuiz(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < Answer.size(); i++) {

                QuizVisitAnswer quizVisitAnswer = Answer.get(i);
                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // Every answer is inserted without a duplicate check, so resending a visit repeats
                // its answers.
                String query = "INSERT INTO [mnrQuizVisitAnswer]"
                        + "([ID],[VisitID],[QuizID],[QuesID],[QuestionType],[Answer],[AnswerID],[UserID])"
                        + "VALUES"
                        + "(?,?,?,?,?,?,?,?)";
                prepare(conn, query, String.valueOf(quizVisitAnswer.getID()), String.valueOf(quizVisitAnswer.getVisitID()), String.valueOf(quizVisitAnswer.getQuizID()),
                        String.valueOf(quizVisitAnswer.getQuesID()), quizVisitAnswer.getQuestionType(), String.valueOf(quizVisitAnswer.getAnswer()),
                        String.valueOf(quizVisitAnswer.getAnswerID()), String.valueOf(quizVisitAnswer.getUserID())).executeUpdate();
            }
            return false;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean insertNewCust(Connection conn, String CustID)
    {
        Customer cust = db.getCustByID(CustID);
        Account acc = db.getCustomerAcc(CustID);
        PathCust pathCust = db.getCustomerPath(CustID);

        try
        {
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // The count decides between updating an existing customer and creating the customer,
            // account and path rows.
            String query = " SELECT count(*) ACount FROM mnrCust Where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(cust.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            Object[] custParams;
            // An existing customer is only updated, and the method returns here. The account and
            // path rows are left alone, and true is returned even when the update changed no rows;
            // only the local sync flag depends on the row count.
            if (Count > 0) {
                query = "update mnrCust "
                        + "set "
                        + "Area=? , "
                        + "Mobile = ? , "
                        + "LatinName = ? , "
                        + "Barcode = ? , "
                        + "Prefix = ? , "
                        + "Suffix = ? , "
                        + "Country = ? , "
                        + "City = ? , "
                        + "Street = ? , "
                        + "Nationality = ? , "
                        + "PoBox = ? , "
                        + "MailBox = ? , "
                        + "Phone1 = ? , "
                        + "Phone2 = ? , "
                        + "Fax = ? , "
                        + "Telex = ? , "
                        + "Email = ? , "
                        + "WebPage = ?, "
                        + "Longitude = ?, "
                        + "Latitude = ?  "
                        + "where [ID] = ?";

                if (prepare(conn, query, String.valueOf(cust.getArea()), String.valueOf(cust.getMobile()), String.valueOf(cust.getLatinName()),
                        String.valueOf(cust.getBarcode()), String.valueOf(cust.getPrefix()), String.valueOf(cust.getSuffix()),
                        String.valueOf(cust.getCountry()), String.valueOf(cust.getCity()), String.valueOf(cust.getStreet()),
                        String.valueOf(cust.getNationality()), String.valueOf(cust.getPoBox()), String.valueOf(cust.getMailBox()),
                        String.valueOf(cust.getPhone1()), String.valueOf(cust.getPhone2()), String.valueOf(cust.getFax()),
                        String.valueOf(cust.getTelex()), String.valueOf(cust.getEmail()), String.valueOf(cust.getWebPage()),
                        String.valueOf(cust.getLongitude()), String.valueOf(cust.getLatitude()), String.valueOf(cust.getID())).executeUpdate() != 0) {
                    db.setCustomerSynchronized(cust.getID());
                }
                return true;
            }
            else
            {
                int Number = 0;


                query = "select MAX(Number) as MNumber from mnrCust ";
                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                rs = stm.executeQuery(query);
                Number = 1;
                while (rs.next())
                {
                    Number = rs.getInt("MNumber") + 1;
                }
                // New customers take the next Number after the current maximum; an empty table
                // gives MAX as NULL, which getInt reads as 0, so the first row gets 1. Example:
                // MAX 41 gives 42. Number is an int, so it goes straight into the SQL text.
                query = "INSERT INTO [mnrCust]([ID],[Number],[Name],[LatinName],[Area],[Mobile],[SalesmanID],[TaxNum],[Country],[Street],[Nationality],"
                        +
                        "[Phone1],[Fax],[city],[Barcode],[Prefix],[Suffix],[PoBox],[MailBox],[Phone2],[Telex],[Email],[WebPage],[Notes],[PriceType])VALUES"
                        +
                        "(?," + Number + ",?,?,?,?,?,?,?,?,?,?,?,?"
                        +
                        ",'','','','','','','','','','',0)";
                // The order must follow the insert's column list from ID through city. That makes
                // 13 bound values for 13 placeholders; the remaining text columns get empty
                // strings and PriceType gets 0.
                custParams = new Object[] { String.valueOf(cust.getID()), String.valueOf(cust.getName()), String.valueOf(cust.getLatinName()),
                        String.valueOf(cust.getArea()), String.valueOf(cust.getMobile()), String.valueOf(cust.getSalesmanID()),
                        String.valueOf(cust.getTaxNum()), String.valueOf(cust.getCountry()), String.valueOf(cust.getStreet()),
                        String.valueOf(cust.getNationality()), String.valueOf(cust.getPhone1()), String.valueOf(cust.getFax()),
                        String.valueOf(cust.getCity()) };
            }
            Log.i("Before executeUpdate ",query);
            int res = prepare(conn, query, custParams).executeUpdate();
            Log.i("res executeUpdate res res ",res + "qwer");
            if (res == 0)
                return false;

            int Number = 0;
            query = "select MAX(Number) as MNumber from mnrAcc ";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            Number = 1;
            while (rs.next())
            {
                Number = rs.getInt("MNumber") + 1;
            }
            // FinalAccID and ActivityID are copied from the parent account. If no parent row is
            // found, both stay as empty strings and are still inserted.
            query = "select * from mnrAcc Where ID =?";
            rs = prepare(conn, query, String.valueOf(acc.getParentID())).executeQuery();
            String FinalAccID = "", ActivityID = "";
            while (rs.next())
            {
                FinalAccID = rs.getString("FinalAccID");
                ActivityID = rs.getString("ActivityID");
            }
            // The currency row with Number 1 supplies CurrencyID; with no such row an empty string
            // is inserted.
            query = "select * from mnrCurrency Where Number = 1";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            String CurrencyID = "";
            while (rs.next())
            {
                CurrencyID = rs.getString("ID");
            }
            query = "INSERT INTO [mnrAcc]([ID],[Number],[Name],[LatinName],[Code],[ParentID],[FinalAccID],[MatchDate],[ActivityID],[CustID],[Type],[CurrencyID],"
                    +
                    "[Debit] ,[Credit])VALUES" +
                    "(?," + Number + ",?,?,?,?,?,?,?,?,?,?,?,?)";
            // Thirteen values for thirteen placeholders, in column order, with Number already
            // placed in the SQL text.
            int res2 = prepare(conn, query, String.valueOf(acc.getID()), String.valueOf(acc.getName()), String.valueOf(acc.getLatinName()),
                    String.valueOf(acc.getCode()), String.valueOf(acc.getParentID()), String.valueOf(FinalAccID), String.valueOf(acc.getMatchDate()),
                    String.valueOf(ActivityID), String.valueOf(acc.getCustID()), acc.getType(), String.valueOf(CurrencyID),
                    String.valueOf(acc.getDebit()), String.valueOf(acc.getCredit())).executeUpdate();
            // Undo in reverse order. A failed account insert removes the customer row just
            // written, so a later retry does not find it and fall into the update branch.
            if (res2 == 0)
            {
                query = "delete from mnrcust where ID=?";
                res2 = prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();
                return false;
            }

            Number = 0;
            // The path row gets its own MAX+1 Number, read separately from the customer and
            // account tables.
            query = "select MAX(Number) as MNumber from mnrDISTPathCust ";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            Number = 1;
            while (rs.next())
            {
                Number = rs.getInt("MNumber") + 1;
            }
            query = "INSERT INTO [mnrDISTPathCust]([ID],[Number],[PathID],[CustID],[AccID])VALUES"
                    +
                    "(?," + Number + ",?,?,?)";
            res2 = prepare(conn, query, String.valueOf(pathCust.getID()), String.valueOf(pathCust.getPathID()), String.valueOf(pathCust.getCustID()),
                    String.valueOf(pathCust.getAccID())).executeUpdate();
            // A failed path insert removes both the customer and the account, so a retry starts
            // again from an empty state.
            if (res2 == 0)
            {
                query = "delete from mnrcust where ID=?";
                res2 = prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();

                query = "delete from mnrAcc where ID=?";
                res2 = prepare(conn, query, String.valueOf(acc.getID())).executeUpdate();
                return false;
            }
            // The customer is marked synchronized only after the customer, account and path rows
            // are all stored.
            db.setCustomerSynchronized(cust.getID());
            UpdateUnitSyncIn(conn);
            return true;
        }
        catch (Exception ex)
        {
            // Cleanup after any exception deletes the customer and account rows by ID but not the
            // path row. A second failure here is swallowed and false is returned.
            try
            {
                String query = "delete from mnrcust where ID=?";
                prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();

                query = "delete from mnrAcc where ID=?";
                prepare(conn, query, String.valueOf(acc.getID())).executeUpdate();
                return false;
            }
            catch (Exception eh)
            {
                return false;
            }
        }
    }
    public void DownLoadMatStore() throws  Exception{}

    public boolean insertRackPortion(Connection conn, RackPortion rackport)
    {

        try
        {
            ArrayList<RackPortion> Rack = new ArrayList<RackPortion>();
            ArrayList<RackPortionItem> RackItem = db.getRackPortionItem(rackport.getID());

            // Items go before the header. An item that already exists (1) is skipped and the loop
            // goes on; a failed item insert (2) stops before the header is written.
            for (int j = 0; j < RackItem.size(); j++)
            {
                int res = SendRackPortionItem(rackport, RackItem.get(j), conn);
                if (res == 2)
                {
                    return false;
                }

            }
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrRackPortion where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(rackport.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            // A header that already exists returns false, even though new items may have just been
            // inserted above.
            if (Count > 0) {
                return false;
            }
            query = "INSERT INTO [mnrRackPortion]([ID],[AccID],[UserID],[VisitID])VALUES"
                    + "(?,?,?,?)";
            int res = prepare(conn, query, String.valueOf(rackport.getID()), String.valueOf(rackport.getAccID()), String.valueOf(rackport.getUserID()),
                    String.valueOf(rackport.getVisitID())).executeUpdate();
            if (res == 0)
            {
                return false;
            }

            if (res != 0)
            {
                // Local sync flags are set only after the header row is stored, so a run that
                // stops earlier leaves the whole portion to be sent again.
                db.setRackPortionSynchronized(rackport.getID());
                for (int j = 0; j < RackItem.size(); j++)
                {
                    db.setRackPortionItemSynchronized(RackItem.get(j).getID());
                }
            }

            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }
    /**
     * Returns 1 when the item ID already exists, 2 when the insert affected no rows, and 0
     * otherwise.
     */
    private int SendRackPortionItem(RackPortion rackPortion, RackPortionItem rackport, Connection conn)
    {
        try
        {

            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrRackPortionItem where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(rackport.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return 1;
            }
            query = "INSERT INTO [mnrRackPortionItem]"
                    + "([ID],[ParentID],[CompanyID],[ContGrpID],[Percent])"
                    + "VALUES"
                    + "(?,?,?,?,"
                    + (rackport.getPercent() * rackport.getTotalPercent() / 100.0F) + ")";
            int count2 = prepare(conn, query, String.valueOf(rackport.getID()), String.valueOf(rackport.getParentID()), String.valueOf(rackport.getCompanyID()),
                    String.valueOf(rackport.getContGrpID())).executeUpdate();
            if (count2 == 0)
                return 2;

            return 0;

        } catch (Exception ex) {
            return 0;
        }
    }

    public boolean insertInventory(Connection conn, Inventory invt) {
        try {
            ArrayList<Inventory> Inventory = new ArrayList<Inventory>();
            ArrayList<InventoryItem> InventoryItem = db.getInventoryItem(invt.getID());

            // Same order as rack portions: items first, stopping on result 2, then the header,
            // then the local sync flags.
            for (int j = 0; j < InventoryItem.size(); j++) {
                int res = SendInventoryItem(invt, InventoryItem.get(j), conn);
                if (res == 2) {
                    return false;
                }

            }
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrDistCustInv where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(invt.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return false;
            }
            query = "INSERT INTO [mnrDistCustInv]([ID],[Date],[Time],[AccID],[UserID],[VisitID])VALUES"
                    + "(?,?,?,?,?,?)";
            int res = prepare(conn, query, String.valueOf(invt.getID()), String.valueOf(invt.getDate()), String.valueOf(invt.getTime()),
                    String.valueOf(invt.getAccID()), String.valueOf(invt.getUserID()), String.valueOf(invt.getVisitID())).executeUpdate();
            if (res == 0) {
                return false;
            }

            if (res != 0) {
                db.setInventorySynchronized(invt.getID());
                for (int j = 0; j < InventoryItem.size(); j++) {
                    db.setInventoryItemSynchronized(InventoryItem.get(j).getID());
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Returns 1 when the item ID already exists, 2 when the insert affected no rows, and 0
     * otherwise.
     */
    private int SendInventoryItem(Inventory invt, InventoryItem invtItem, Connection conn) {
        try {

            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrDistCustInvItem where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(invtItem.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return 1;
            }
            query = "INSERT INTO [mnrDistCustInvItem]"
                    + "([ID],[ParentID],[MatID],[Qty],[Location],[Unit],[Notes])"
                    + "VALUES"
                    + "(?,?,?,?,?,?,?)";
            int count2 = prepare(conn, query, String.valueOf(invtItem.getID()), String.valueOf(invtItem.getParentID()), String.valueOf(invtItem.getMatID()),
                    invtItem.getQty(), String.valueOf(invtItem.getLocation()), invtItem.getUnit(), String.valueOf(invtItem.getNotes())).executeUpdate();
            if (count2 == 0)
                return 2;

            return 0;

        } catch (Exception ex) {
            return 0;
        }
    }
}
