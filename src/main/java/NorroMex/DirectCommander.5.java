package NorroMex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obtavik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Account;
import obtaVik.model.BillType;
import obtaVik.model.CostJob;
import obtaVik.model.Currency;
import obtaVik.model.CustPrice;
import obtaVik.model.Customer;
import obtaVik.model.DistAccStatement;
import obtaVik.model.DistActivity;
import obtaVik.model.DistCompany;
import obtaVik.model.DistContGrp;
import obtaVik.model.DistExpense;
import obtaVik.model.DistMultiAnswer;
import obtaVik.model.DistPath;
import obtaVik.model.DistQuiz;
import obtaVik.model.DistQuizItem;
import obtaVik.model.DistSrc;
import obtaVik.model.DistUnit;
import obtaVik.model.DistUnitExpense;
import obtaVik.model.DistUnitQuiz;
import obtaVik.model.MatStore;
import obtaVik.model.Material;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.PathUnit;
import obtaVik.model.PayType;
import obtaVik.model.RepMovementDistUnit;
import obtaVik.model.RepStrDetail;
import obtaVik.model.Salesman;
import obtaVik.model.Store;
import obtaVik.model.UnitTargetRep;
import obtaVik.model.showQuentityReport;

public final class DirectCommander {
    static int ExpLstDaysNew;
    static String ImagePath = "";
    static String currency = "";
    static String endPeriod = "";
    static String endPeriodNew = "";
    static String firstPeriod = "";
    static String firstPeriodNew = "";
    static int precision;
    static int priceFloat;
    static int qtyFloat;
    static int rounding;
    static int vatOnTotal;
    static ArrayList<PathUnit> paths = new ArrayList<>();
    static ArrayList<PathCust> custs = new ArrayList<>();
    static ArrayList<Customer> customers = new ArrayList<>();
    static ArrayList<Account> accounts = new ArrayList<>();
    static ArrayList<PayType> payTypes = new ArrayList<>();
    static ArrayList<Salesman> salesmans = new ArrayList<>();
    static ArrayList<CostJob> costJobs = new ArrayList<>();
    static ArrayList<Currency> currencies = new ArrayList<>();
    static ArrayList<DistPath> distPaths = new ArrayList<>();
    static ArrayList<BillType> billTypes = new ArrayList<>();
    static ArrayList<Store> stores = new ArrayList<>();
    static ArrayList<MatStore> matStores = new ArrayList<>();
    static ArrayList<DistAccStatement> distAccStatements = new ArrayList<>();
    static ArrayList<RepMovementDistUnit> repMovmentDistUnits = new ArrayList<>();
    static ArrayList<String> DeletedBill = new ArrayList<>();
    static ArrayList<NSReason> nsReasons = new ArrayList<>();
    static ArrayList<DistActivity> distActivitys = new ArrayList<>();
    static ArrayList<DistCompany> distCompanys = new ArrayList<>();
    static ArrayList<DistContGrp> distContGrps = new ArrayList<>();
    static ArrayList<DistQuiz> distQuizs = new ArrayList<>();
    static ArrayList<DistQuizItem> distQuizItems = new ArrayList<>();
    static ArrayList<DistMultiAnswer> distMultiAnswers = new ArrayList<>();
    static ArrayList<DistUnitQuiz> distUnitQuizs = new ArrayList<>();
    static ArrayList<UnitTargetRep> unitTargetReps = new ArrayList<>();
    static ArrayList<showQuentityReport> showQuentityReports = new ArrayList<>();
    static ArrayList<String> typeIDs = new ArrayList<>();
    static ArrayList<DistSrc> DistSrcs = new ArrayList<>();
    static ArrayList<RepStrDetail> RepStrDetails = new ArrayList<>();
    String logoPath;
    String setPassword;
    public String distUnitIDNew = "";
    String userID = "";
    String test123 = "";
    ArrayList<Material> materials = new ArrayList<>();
    ArrayList<DistExpense> distExpenses = new ArrayList<>();
    ArrayList<DistUnitExpense> distUnitExpenses = new ArrayList<>();
    ArrayList<String> deletedBills = new ArrayList<>();
    DatabaseController db;
    Activity activity;
    String ipStr;
    String instanseStr;
    String sqldbname;
    String sqlusername;
    String sqlpassword;

    class DownloadSettingHandler implements Runnable {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String ImagePath = prefs.getString("print_img", "");
        String UnitName;

        @Override
        public void run() {

            paths = new ArrayList<>();
            custs = new ArrayList<>();
            customers = new ArrayList<>();
            accounts = new ArrayList<>();
            payTypes = new ArrayList<>();
            salesmans = new ArrayList<>();
            costJobs = new ArrayList<>();
            currencies = new ArrayList<>();
            distPaths = new ArrayList<>();
            billTypes = new ArrayList<>();
            stores = new ArrayList<>();
            matStores = new ArrayList<>();
            distAccStatements = new ArrayList<>();
            repMovmentDistUnits = new ArrayList<>();
            DeletedBill = new ArrayList<>();
            nsReasons = new ArrayList<>();
            distActivitys = new ArrayList<>();
            distCompanys = new ArrayList<>();
            distContGrps = new ArrayList<>();
            distQuizs = new ArrayList<>();
            distQuizItems = new ArrayList<>();
            distMultiAnswers = new ArrayList<>();
            distUnitQuizs = new ArrayList<>();
            materials = new ArrayList<>();
            distExpenses = new ArrayList<>();
            distUnitExpenses = new ArrayList<>();
            deletedBills = new ArrayList<>();
            unitTargetReps = new ArrayList<>();
            showQuentityReports = new ArrayList<>();
            DistSrcs = new ArrayList<>();
            RepStrDetails = new ArrayList<>();
            typeIDs = new ArrayList<>();
            Connection con_direct = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                String ConnURL = null;
                if((instanseStr != null) &&(!instanseStr.isEmpty()))
                {
                    ConnURL = "jdbc:jtds:sqlserver://" + ipStr + ";" + "DatabaseName=" + sqldbname + ";instance=" + instanseStr + ";user=" + sqlusername + ";" + "password=" + sqlpassword;
                }
                else
                {
                    ConnURL = "jdbc:jtds:sqlserver://" + ipStr + ";" + "DatabaseName=" + sqldbname + ";user=" + sqlusername + ";" + "password=" + sqlpassword;
                }
                con_direct = DriverManager.getConnection(ConnURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (con_direct != null) {
                try {
                  getCheckFromOptionMenu(con_direct);
                    ArrayList<String> cheker = new ArrayList<>();
                    boolean setPassOK = false;
                    boolean isActive = true;

                    Statement statement4 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    PreparedStatement unitStatement = con_direct.prepareStatement("select * from mnrDistUnit Where Name=? AND SetPass=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    unitStatement.setString(1, UnitName);
                    unitStatement.setString(2, setPassword);
                    ResultSet rs = unitStatement.executeQuery();

                    String id = "";
                    String DistStoreID = "";
                    String DistGrpMatID = "";
                    String DistAccID = "";
                    String DistRecVchrID="" ;
                    String DistpayVchrID="";
                    String SalesManID="";
                    String DistCostJobID="";
                    String DistSalesID="";
                    String DistSalesReturnID="";
                    String DistCustomBillID="";
                    String MainCustAccID = "";
                    DistUnit distUnit = null;
                    int expStateInt = 0;
                    int expMatch = 0;
                    while (rs.next()) {
                        setPassOK = true;

                        final DistUnit unit = new DistUnit();
                        unit.setID(rs.getString("ID"));
                        id= rs.getString("ID");
                        distUnitIDNew = id;
                        unit.setNumber(rs.getInt("Number"));
                        unit.setName(rs.getString("Name"));
                        unit.setLatinName(rs.getString("LatinName"));
                        unit.setCode(rs.getString("Code"));
                        unit.setGrpID(rs.getString("GrpID"));
                        unit.setMainPass(rs.getString("MainPass"));
                        unit.setSetPass(rs.getString("SetPass"));
                        unit.setDateChange(rs.getInt("DateChange"));
                        unit.setMultiCurrency(rs.getInt("MultiCurrency"));
                        unit.setStockCode(rs.getString("StockCode"));
                        unit.setInvCode(rs.getInt("InvCode"));
                        unit.setPayCode(rs.getInt("PayCode"));
                        unit.setBarCodeMode(rs.getInt("BarCodeMode"));
                        unit.setAccumulateInv(rs.getInt("AccumulateInv"));
                        unit.setAccumulateOnSave(rs.getInt("AccumulateOnSave"));
                        unit.setPointBln(rs.getInt("PointBln"));
                        unit.setBarcodeNum(rs.getInt("BarcodeNum"));
                        unit.setBarcodeDivNum(rs.getInt("BarcodeDivNum"));
                        unit.setCash(rs.getInt("Cash"));
                        unit.setNoInVoices(rs.getInt("NoInVoices"));
                        unit.setNoPayments(rs.getInt("NoPayments"));
                        unit.setChangeAccounts(rs.getInt("ChangeAccounts"));
                        unit.setDataVersion(rs.getInt("DataVersion"));
                        unit.setModifyPayInv(rs.getInt("ModifyPayInv"));
                        unit.setDeletePayInv(rs.getInt("DeletePayInv"));
                        unit.setMatNegative(rs.getInt("MatNegative"));
                        unit.setActBudget(rs.getInt("ActBudget"));
                        unit.setDefPrice(rs.getInt("DefPrice"));
                        unit.setMatTax(rs.getInt("MatTax"));
                        unit.setHeader(rs.getString("Header"));
                        unit.setHeader2(rs.getString("Header2"));
                        unit.setHeader3(rs.getString("Header3"));
                        unit.setFooter(rs.getString("Footer"));
                        unit.setFooter2(rs.getString("Footer2"));
                        unit.setFooter3(rs.getString("Footer3"));
                        unit.setHeaderFromFile(rs.getInt("HeaderFromFile"));
                        unit.setFooterFromFile(rs.getInt("FooterFromFile"));
                        unit.setAutoPrint(rs.getInt("AutoPrint"));
                        unit.setEndUserPrice8(rs.getInt("EndUserPrice8"));
                        unit.setEndUserPrice5(rs.getInt("EndUserPrice5"));
                        unit.setHideUnit(rs.getInt("HideUnit"));
                        unit.setHideInvOfferQuantity(rs.getInt("HideInvOfferQuantity"));
                        unit.setHideInvMatDiscount(rs.getInt("HideInvMatDiscount"));
                        unit.setPrintCopy(rs.getInt("PrintCopy"));
                        unit.setPort(rs.getInt("Port"));
                        unit.setNoActSellect(rs.getInt("NoActSellect"));
                        unit.setNoChangePrice(rs.getInt("NoChangePrice"));
                        unit.setSendGPRSOnEndVisit(rs.getInt("SendGPRSOnEndVisit"));
                        unit.setNoOrders(rs.getInt("NoOrders"));
                        unit.setNoRemain(rs.getInt("NoRemain"));
                        unit.setInterfaceLang(rs.getInt("InterfaceLang"));
                        unit.setGprsIP(rs.getString("gprsIP"));
                        unit.setGprsPort(rs.getString("gprsPort"));
                        unit.setDistSalesID(rs.getString("DistSalesID"));
                        DistSalesID= rs.getString("DistSalesID");
                        unit.setDistSalesReturnID(rs.getString("DistSalesReturnID"));
                        DistSalesReturnID= rs.getString("DistSalesReturnID");
                        unit.setDistCustomBillID(rs.getString("DistCustomBillID"));
                        DistCustomBillID= rs.getString("DistCustomBillID");
                        unit.setDistRecVchrID(rs.getString("DistRecVchrID"));
                        DistRecVchrID= rs.getString("DistRecVchrID");
                        unit.setDistpayVchrID(rs.getString("DistpayVchrID"));
                        DistpayVchrID= rs.getString("DistpayVchrID");
                        unit.setSalesManID(rs.getString("SalesManID"));
                        SalesManID= rs.getString("SalesManID");
                        unit.setDistAccID(rs.getString("DistAccID"));
                        DistAccID= rs.getString("DistAccID");
                        unit.setDistDiscAccID(rs.getString("DistDiscAccID"));
                        unit.setDistStoreID(rs.getString("DistStoreID"));
                        unit.setDistCostJobID(rs.getString("DistCostJobID"));
                        DistCostJobID= rs.getString("DistCostJobID");
                        unit.setDistTaxAccID(rs.getString("DistTaxAccID"));
                        unit.setDistGrpMatID(rs.getString("DistGrpMatID"));
                        DistGrpMatID= rs.getString("DistGrpMatID");
                        unit.setMainCustAccID(rs.getString("MainCustAccID"));
                        MainCustAccID= rs.getString("MainCustAccID");
                        unit.setUserID(rs.getString("UserID"));
                        userID=rs.getString("UserID");
                        unit.setMaxDisc(rs.getFloat("MaxDisc"));
                        unit.setChangeSellPrice(rs.getInt("ChangeSellPrice"));
                        unit.setInsertNSReason(rs.getInt("bForceNSReason"));
                        unit.setMinPrice(rs.getInt("MinPrice"));
                        unit.setAvgVisitTime(rs.getInt("AvgVisitTime"));
                        unit.setbChangeCustData(rs.getInt("bChangeCustData"));
                        unit.setbChangeCustLoc(rs.getInt("bChangeCustLoc"));
                        unit.setDiscountOnInvoice(rs.getInt("DiscountOnInvoice"));
                        unit.setExtraOnInvoice(rs.getInt("ExtraOnInvoice"));
                        unit.setDailyVisitNum(rs.getInt("DailyVisitNum"));
                        unit.setbExcedActBudget(rs.getInt("bExcedActBudget"));
                        unit.setInnerServerIP(rs.getString("innerServerIP"));
                        unit.setInnerDBName(rs.getString("innerDBName"));
                        unit.setInnerUserName(rs.getString("innerUserName"));
                        unit.setInnerPassword(rs.getString("innerPassword"));
                        unit.setbVisitInArea(rs.getInt("bVisitInArea"));
                        unit.setDistanse((float) rs.getDouble("Distance"));
                        unit.setbNotShwCustBal(rs.getInt("bNotShwCustBal"));
                        unit.setbNotCreditPay(rs.getInt("bNotCreditPay"));
                        unit.setbEmptySyncData(rs.getInt("bEmptySyncData"));

                        test123 = rs.getString("ExpFromDate");
                        unit.setbAllowTrack(rs.getInt("bAllowTrack"));
                        unit.setPrefix(rs.getString("Prefix"));
                        unit.setbAllowAddNS(rs.getInt("AllowAddNS"));
                        unit.setBshowNS(rs.getInt("showNS"));
                        unit.setBshowInvent(rs.getInt("showInvent"));
                        unit.setBshowQuestion(rs.getInt("showQuestion"));
                        unit.setBshowRackPor(rs.getInt("showRackPor"));
                        unit.setBshowActivity(rs.getInt("showActivity"));
                        unit.setBshowSN(rs.getInt("showSN"));
                        unit.setbWhole1(rs.getInt("bWhole1"));
                        unit.setbRetail(rs.getInt("bRetail"));
                        unit.setbExport1(rs.getInt("bExport1"));
                        unit.setbImport(rs.getInt("bImport"));
                        unit.setbDealer1(rs.getInt("bDealer1"));
                        unit.setbGeneral1(rs.getInt("bGeneral1"));
                        unit.setbVendor(rs.getInt("bVendor"));
                        unit.setbEndUser1(rs.getInt("bEndUser1"));

                        ExpLstDaysNew = rs.getInt("ExpLstDays");
                        unit.setExpLstDays(rs.getInt("ExpLstDays"));
                        int  exp = rs.getInt("NoInVoices");
                        DistStoreID = rs.getString("DistStoreID");

                        expStateInt =rs.getInt("bExpStat");
                        Calendar calendar = Calendar.getInstance();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor.putInt("bToCurDay",rs.getInt("bToCurDay"));
                        editor.putInt("bExpMatch",rs.getInt("bExpMatch"));
                        editor.putString("endPeriod", endPeriod);
                        editor.apply();


                        if(rs.getInt("bToCurDay") > 0) {
                            Date d11 = new Date();
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
                            String nnn = myFormat.format(d11).toString();
                            unit.setExpFromDate(rs.getString("ExpFromDate"));
                            unit.setExpToDate(nnn);
                            endPeriodNew = nnn;
                            firstPeriodNew = rs.getString("ExpFromDate");

                        } else {

                            unit.setExpFromDate(rs.getString("ExpFromDate"));
                            unit.setExpToDate(rs.getString("ExpToDate"));
                            endPeriodNew = rs.getString("ExpToDate");
                            firstPeriodNew = rs.getString("ExpFromDate");
                        }

                        if (expStateInt > 0) {
                            int rowExpMatch =rs.getInt("bExpMatch");
                            String todayStr = rs.getDate("ExpFromDate").toString();
                            if (rs.getInt("bToCurDay") > 0) {

                                todayStr  = calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH)  + "-" +   calendar.get(Calendar.YEAR);
                            } else {
                                todayStr = rs.getDate("ExpToDate").toString();
                            }
                            expMatch = rowExpMatch;
                        }

                        try {
                            isActive = rs.getInt("isActive") != 0;
                        } catch (Exception e) {
                            // the column may be missing on older databases
                        }
                     distUnit = unit;
                    }

                    if (!setPassOK) {
                        Message message4 = new Message();
                        message4.arg1 = 0;
                        handler.sendMessage(message4);
                        return;
                    }
                    if (!isActive){
                        Message message4 = new Message();
                        message4.arg1 = -1;
                        handler.sendMessage(message4);
                        return;
                    } CustPrice custPrice = new CustPrice(activity,con_direct);
                  custPrice.importData(id);
                    String str = "";
                    try {
                        ResultSet resultSet = statement4.executeQuery("Select * from mnrRepStr where Name ='\u062a\u0648\u0632\u064a\u0639'");
                        if (resultSet.next()) {
                            str = resultSet.getString("ID");
                        }
                    } catch (Exception e) {
                        str = "";
                    }
                    if (!str.equals("")) {
                        try {
                            ResultSet resultSetStr = statement4.executeQuery("Select * from mnrRepStrDetail where RepStrID ='" + str + "'");
                            while (resultSetStr.next()) {
                                RepStrDetail repStrDetail = new RepStrDetail();
                                repStrDetail.setId(resultSetStr.getString("ID"));
                                repStrDetail.setNumber(resultSetStr.getInt("Number"));
                                repStrDetail.setStr1(resultSetStr.getString("str1"));
                                repStrDetail.setStr2(resultSetStr.getString("str2"));
                                RepStrDetails.add(repStrDetail);
                            }
                        } catch (Exception e) {
                        }

                    }
                    int security = -1;
                    ResultSet rsSecur = statement4.executeQuery("Select Security from mnrusers where id='"+distUnit.getUserID()+"'");
                    while (rsSecur.next()){
                        security =rsSecur.getInt("Security");
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("Security",security);
                    editor.apply();

                    if(security != 1){
                        int owedIsCheck=-1;
                        ResultSet rs8 = statement4.executeQuery(" Select * from mnrUserObject where Object = 278 and UserID = '"+distUnit.getUserID()+"'" );
                        while (rs8.next()) {
                            owedIsCheck = rs8.getInt("Object");
                        }
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putInt("owedIsCheck",owedIsCheck);
                        editor2.apply();
                    }
                    if(security != 1){
                        int repeatPrintIsCheck=-1;
                        ResultSet rs8 = statement4.executeQuery(" Select * from mnrUserObject where Object = 17684 and UserID = '"+distUnit.getUserID()+"'" );
                        while (rs8.next()) {
                            repeatPrintIsCheck = rs8.getInt("Object");
                        }
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putInt("repeatPrint",repeatPrintIsCheck);
                        editor2.apply();
                    }

                    ArrayList<String> pathsForIncome = new ArrayList<>();
                    String queryCust = "SELECT b.ID mnrDISTPathUnit_ID , b.Number  mnrDISTPathUnit_Number , b.DistUnitID  mnrDISTPathUnit_DistUnitID ,   b.DistPathID  mnrDISTPathUnit_DistPathID ,  b.DistClassID  mnrDISTPathUnit_DistClassID,   b.BeginDate  mnrDISTPathUnit_BeginDate  ,    c.ID  mnrDISTPathCust_ID ,c.PathID  mnrDISTPathCust_PathID ,       c.CustID  mnrDISTPathCust_CustID , c.AccID  mnrDISTPathCust_AccID ,    c.Number  mnrDISTPathCust_Number  ,   ac.ID mnrAcc_ID, ac.Number mnrAcc_Number, ac.Name mnrAcc_Name, ac.LatinName mnrAcc_LatinName, ac.Code mnrAcc_Code, ac.Notes mnrAcc_Notes,   ac.ParentID mnrAcc_ParentID, ac.FinalAccID mnrAcc_FinalAccID, ac.Type mnrAcc_Type, ac.BudgetType mnrAcc_BudgetType, ac.Budget mnrAcc_Budget, ac.MatchDate mnrAcc_MatchDate,  ac.Debit mnrAcc_Debit,ac.Credit mnrAcc_Credit,ac.CurrencyVal mnrAcc_CurrencyVal,ac.CurrencyID mnrAcc_CurrencyID,  ac.CustID mnrAcc_CustID,ac.ActivityID mnrAcc_ActivityID,ac.NSons mnrAcc_NSons,ac.UseFlage mnrAcc_UseFlage,  ac.Balanced mnrAcc_Balanced,ac.DirType mnrAcc_DirType,ac.ExSMask2 mnrAcc_ExSMask2,ac.ExSMask1 mnrAcc_ExSMask1,     mc.*    FROM mnrDISTPathUnit  b INNER JOIN mnrDISTPathCust  c ON b.DistPathID = c.pathID    inner join mnrCust mc  on mc.ID =  c.CustID    inner join mnrAcc ac  on ac.CustID =  mc.ID       where b.DistUnitID ='" + id + "'";
                    Statement statementCust = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet = statementCust.executeQuery(queryCust);
                    while (resultSet.next()) {
                        PathCust pathCust = new PathCust();
                        pathCust.setID(resultSet.getString("mnrDISTPathCust_ID"));
                        pathCust.setPathID(resultSet.getString("mnrDISTPathCust_PathID"));
                        pathCust.setCustID(resultSet.getString("mnrDISTPathCust_CustID"));
                        pathCust.setAccID(resultSet.getString("mnrDISTPathCust_AccID"));
                        pathCust.setNumber(resultSet.getInt("mnrDISTPathCust_Number"));
                        custs.add(pathCust);
                        boolean isFound = false;
                        String pID = resultSet.getString("mnrDISTPathUnit_ID");
                        for (int j = 0; j < paths.size(); j++) {
                            if (pID.equals(paths.get(j).getID())) {
                                isFound = true;
                            }
                        }

                        if (!isFound) {
                            PathUnit path = new PathUnit();
                            path.setID(resultSet.getString("mnrDISTPathUnit_ID"));
                            path.setDistUnitID(resultSet.getString("mnrDISTPathUnit_DistUnitID"));
                            path.setDistPathID(resultSet.getString("mnrDISTPathUnit_DistPathID"));
                            pathsForIncome.add(resultSet.getString("mnrDISTPathUnit_DistPathID"));
                            path.setDistClassID(resultSet.getString("mnrDISTPathUnit_DistClassID"));
                            path.setNumber(resultSet.getInt("mnrDISTPathUnit_Number"));
                            paths.add(path);
                        }
                        Account account = new Account();
                        account.setID(resultSet.getString("mnrAcc_ID"));
                        account.setNumber(resultSet.getInt("mnrAcc_Number"));
                        account.setName(resultSet.getString("mnrAcc_Name"));
                        account.setLatinName(resultSet.getString("mnrAcc_LatinName"));
                        account.setCode(resultSet.getString("mnrAcc_Code"));
                        account.setNotes(resultSet.getString("mnrAcc_Notes"));
                        account.setParentID(resultSet.getString("mnrAcc_ParentID"));
                        account.setFinalAccID(resultSet.getString("mnrAcc_FinalAccID"));
                        account.setType(resultSet.getInt("mnrAcc_Type"));
                        account.setBudgetType(resultSet.getInt("mnrAcc_BudgetType"));
                        account.setBudget(resultSet.getInt("mnrAcc_Budget"));
                        account.setMatchDate(resultSet.getString("mnrAcc_MatchDate"));
                        account.setDebit(resultSet.getFloat("mnrAcc_Debit"));
                        account.setCredit(resultSet.getFloat("mnrAcc_Credit"));
                        account.setCurrencyVal(resultSet.getFloat("mnrAcc_CurrencyVal"));
                        account.setCurrencyID(resultSet.getString("mnrAcc_CurrencyID"));
                        account.setCustID(resultSet.getString("mnrAcc_CustID"));
                        account.setActivityID(resultSet.getString("mnrAcc_ActivityID"));
                        account.setNSons(resultSet.getInt("mnrAcc_NSons"));
                        account.setUseFlage(resultSet.getInt("mnrAcc_UseFlage"));
                        account.setBalanced(resultSet.getInt("mnrAcc_Balanced"));
                        account.setDirType(resultSet.getInt("mnrAcc_DirType"));
                        account.setExSMask1(resultSet.getDouble("mnrAcc_ExSMask1"));
                        account.setExSMask2(resultSet.getDouble("mnrAcc_ExSMask2"));
                        accounts.add(account);
                        Customer cust = new Customer();
                        cust.setID(resultSet.getString("ID"));
                        cust.setNumber(resultSet.getInt("Number"));
                        cust.setName(resultSet.getString("Name"));
                        cust.setLatinName(resultSet.getString("LatinName"));
                        resultSet.getInt("PriceType");
                        cust.setPriceType(resultSet.getInt("PriceType"));
                        cust.setDiscRate(resultSet.getFloat("DiscRate"));
                        cust.setBarcode(resultSet.getString("Barcode"));
                        cust.setPrefix(resultSet.getString("Prefix"));
                        cust.setSuffix(resultSet.getString("Suffix"));
                        cust.setCountry(resultSet.getString("Country"));
                        cust.setCity(resultSet.getString("City"));
                        cust.setArea(resultSet.getString("Area"));
                        cust.setStreet(resultSet.getString("Street"));
                        cust.setNationality(resultSet.getString("Nationality"));
                        cust.setPoBox(resultSet.getString("PoBox"));
                        cust.setMailBox(resultSet.getString("MailBox"));
                        cust.setPhone1(resultSet.getString("Phone1"));
                        cust.setPhone2(resultSet.getString("Phone2"));
                        cust.setMobile(resultSet.getString("Mobile"));
                        cust.setFax(resultSet.getString("Fax"));
                        cust.setTelex(resultSet.getString("Telex"));
                        cust.setEmail(resultSet.getString("Email"));
                        cust.setWebPage(resultSet.getString("WebPage"));
                        cust.setNotes(resultSet.getString("Notes"));
                        cust.setTermType(resultSet.getInt("TermType"));
                        cust.setTermCnt(resultSet.getInt("TermCnt"));
                        cust.setInactive(resultSet.getInt("Inactive"));
                        cust.setHold(resultSet.getInt("Hold"));
                        cust.setSalesmanID(resultSet.getString("SalesmanID"));
                        cust.setVATAccID(resultSet.getString("VATAccID"));
                        cust.setLongitude(resultSet.getFloat("Longitude"));
                        cust.setLatitude(resultSet.getFloat("Latitude"));
                        cust.TaxNum=resultSet.getString("TaxNum");
                        customers.add(cust);
                    }

                    int UserNumber = 0;
                    ResultSet rs2 = statementCust.executeQuery("Select Number from mnrusers where id='" + distUnit.getUserID() + "'");
                    while (rs2.next()) {
                        UserNumber = rs2.getInt("Number");
                    }
                    int cnt = 0;
                    ResultSet rs3 = statementCust.executeQuery("select SPID from mnrRepConnections where SPID= @@SPID");
                    while (rs3.next()) {
                        cnt++;
                    }
                    if (cnt == 0) {
                        //mnrRepConnections
                        statementCust.execute("insert into mnrRepConnections (SPID,login_Time,UserID,userNumber,Exclusive,TimeStart)values(@@SPID,CONVERT(VARCHAR(23),GETDATE(),121),'" + distUnit.getUserID() + "'," + UserNumber + ",0,CONVERT(VARCHAR(23),GETDATE(),121))");
                    }
                    String saveToPath = Environment.getExternalStorageDirectory().toString();
                    File path = new File(saveToPath + "/ObtaVik");

                    File imageFile = new File(path, "bLogo.jpg"); // the File to save to
                    logoPath = imageFile.getAbsolutePath();
                    distUnit.setLogoPath(logoPath);

                    ResultSet rs9 = statementCust.executeQuery("select TOP 1 Picture FROM MnrImage where Notes = 'DIST_LOGO'" );
                    if(rs9.next())
                    {

                        Blob blob = rs9.getBlob("Picture");

                        int blobLength = (int) blob.length();
                        byte[] buff2 = blob.getBytes(1, blobLength);
                        Bitmap logo = BitmapFactory.decodeByteArray(buff2, 0, buff2.length);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        logo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        imageFile.createNewFile();
                        FileOutputStream fo = new FileOutputStream(imageFile);
                        fo.write(bytes.toByteArray());
                        fo.close();
                        if (logo != null && !logo.isRecycled()) {
                            logo.recycle();
                        }
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putInt("DIST_LOGO",1);
                        editor1.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putInt("DIST_LOGO",0);
                        editor1.apply();
                    }
                    Statement statementBillType = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rsBillType = statementBillType.executeQuery("select * from mnrBillType ");
                    while (rsBillType.next()) {
                        if(!(rsBillType.getString("ID").equals("00000000-0000-0000-0000-000000000000"))){
                            typeIDs.add(rsBillType.getString("ID"));
                        }
                        if(DistCustomBillID.equals(rsBillType.getString("ID"))){
                            try {
                                final BillType billType = new BillType();
                                billType.setID(rsBillType.getString("ID"));
                                billType.setNumber(rsBillType.getInt("Number"));
                                billType.setName(rsBillType.getString("Name"));
                                billType.setLatinName(rsBillType.getString("LatinName"));
                                billType.setCode(rsBillType.getString("Code"));
                                billType.setbInOut(rsBillType.getInt("bInOut"));
                                billType.setDefPayType(rsBillType.getInt("DefPayType"));
                                billType.setFldMat(rsBillType.getInt("FldMat"));
                                billType.setFldBarCode(rsBillType.getInt("FldBarCode"));
                                billType.setFldNotes(rsBillType.getInt("FldNotes"));
                                billType.setFldPrice(rsBillType.getInt("FldPrice"));
                                billType.setFldTotalPrice(rsBillType.getInt("FldTotalPrice"));
                                billType.setFldStore(rsBillType.getInt("FldStore"));
                                billType.setFldCost(rsBillType.getInt("FldCost"));
                                billType.setFldDiscValue(rsBillType.getInt("FldDiscValue"));
                                billType.setFldExtraValue(rsBillType.getInt("FldExtraValue"));
                                billType.setFldDiscRatio(rsBillType.getInt("FldDiscRatio"));
                                billType.setFldExtraRatio(rsBillType.getInt("FldExtraRatio"));
                                billType.setFldQty(rsBillType.getInt("FldQty"));
                                billType.setFldQty2(rsBillType.getInt("FldQty2"));
                                billType.setFldQty3(rsBillType.getInt("FldQty3"));
                                billType.setFldQty4(rsBillType.getInt("FldQty4"));
                                billType.setFldQty5(rsBillType.getInt("FldQty5"));
                                billType.setFldUnit(rsBillType.getInt("FldUnit"));
                                billType.setFldBonus1(rsBillType.getInt("FldBonus1"));
                                billType.setFldBonus2(rsBillType.getInt("FldBonus2"));
                                billType.setFldBonus3(rsBillType.getInt("FldBonus3"));
                                billType.setFldBonus4(rsBillType.getInt("FldBonus4"));
                                billType.setFldBonus5(rsBillType.getInt("FldBonus5"));
                                billType.setFldProdDate(rsBillType.getInt("FldProdDate"));
                                billType.setFldExpireDate(rsBillType.getInt("FldExpireDate"));
                                billType.setFldSellMan(rsBillType.getInt("FldSellMan"));
                                billType.setFldCostItem(rsBillType.getInt("FldCostItem"));
                                billType.setFldLength(rsBillType.getInt("FldLength"));
                                billType.setFldWidth(rsBillType.getInt("FldWidth"));
                                billType.setFldHigh(rsBillType.getInt("FldHigh"));
                                billType.setDefPriceType(rsBillType.getInt("DefPriceType"));
                                billType.setDefCostPriceType(rsBillType.getInt("DefCostPriceType"));
                                billType.setDefBonusPriceType(rsBillType.getInt("DefBonusPriceType"));
                                billType.setType(rsBillType.getInt("Type"));
                                billType.setFldClass(rsBillType.getInt("FldClass"));
                                billType.setFldVAT(rsBillType.getInt("FldVAT"));
                                billType.setFldVendor(rsBillType.getInt("FldVendor"));
                                billType.setbPayTerm(rsBillType.getInt("bPayTerm"));
                                billType.setTermType(rsBillType.getInt("TermType"));
                                billType.setTermCnt(rsBillType.getInt("TermCnt"));
                                billType.setFldCnt(rsBillType.getInt("FldCnt"));
                                billType.setbVAT(rsBillType.getBoolean("bVAT") ? 1 : 0);
                                billType.setbTTC(rsBillType.getInt("bTTC"));
                                billType.setDefStoreID(rsBillType.getString("DefStoreID"));
                                billType.setDefVATAccID(rsBillType.getString("DefVATAccID"));
                                billType.setDefCurID(rsBillType.getString("DefCurID"));
                                billType.setbCash(rsBillType.getInt("bCash"));
                                billType.setbTotalQtyFld(rsBillType.getInt("bTotalQtyFld"));
                                billType.setbAutoEntryPost(rsBillType.getInt("bAutoEntryPost"));
                                billType.setbAutoEntry(rsBillType.getInt("bAutoEntry"));
                                billType.setbAutoPost(rsBillType.getInt("bAutoPost"));
                                billTypes.add(billType);
                            } catch (Exception e) {
                                Log.d("koko", "koko");
                            }
                        }
                    }
                    ResultSet rsOptions = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery("select f1.StrValue1 as firstP , f2.StrValue1 as endP , f3.Value as vatOnTotal ,f4.value as priceFloat,f5.Value as qtyFloat,f6.G1 as currency,f7.Value as rounding ,f8.Value as precision  from mnrFileOption f1 , mnrFileOption f2 , mnrFileOption f3,mnrFileOption f4 , mnrFileOption f5,mnrFileOption f6,mnrFileOption f7,mnrFileOption f8 where f1.Number = 65586  AND f2.Number = 65587 AND f3.Number = 65647 AND f4.Number = 65544 AND f5.Number = 65541 AND f6.Number=65585 AND f7.Number=65608 AND f8.Number=65609");
                    while (rsOptions.next()) {
                        firstPeriod = rsOptions.getString("firstP");
                        endPeriod = rsOptions.getString("endP");
                        vatOnTotal = rsOptions.getInt("vatOnTotal");
                        priceFloat = rsOptions.getInt("priceFloat");
                        qtyFloat = rsOptions.getInt("qtyFloat");
                        currency = rsOptions.getString("currency");
                        rounding = rsOptions.getInt("rounding");
                        precision = rsOptions.getInt("precision");
                    }
                    if (!firstPeriod.isEmpty() && (!endPeriod.isEmpty())) {
                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor1.putString("firstPeriod", firstPeriod);
                        editor1.putString("endPeriod", endPeriod);
                        editor1.apply();
                    }
                    SharedPreferences perf = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor1 = perf.edit();
                    editor1.putInt("vatOnTotal", vatOnTotal);
                    editor1.putInt("priceFloat", priceFloat);
                    editor1.putString("currency", currency);
                    editor1.putInt("rounding", rounding);
                    editor1.putInt("precision", precision);
                    editor1.putString("grpID", DistGrpMatID);
                    editor1.putString("salesManID ", SalesManID);
                    editor1.putString("storeID ", DistStoreID);
                    editor1.apply();
                    firstPeriod = perf.getString("firstPeriod", firstPeriod);
                    endPeriod = perf.getString("endPeriod", endPeriod);
                    String[] spFird = firstPeriod.split("-");
                    String[] spSec = endPeriod.split("-");

                    // swap day and month for the stored procedure
                    String firstP = spFird[1] + "-" + spFird[0] + "-" + spFird[2];
                    String endP = spSec[1] + "-" + spSec[0] + "-" + spSec[2];

                    String pay = "exec mnrPrcRepMovementDistUnit '" + id + "' , '" + firstP + "','" + endP + "','" + DistCostJobID + "','" + 0 + "','" + DistSalesID + "','" + DistSalesReturnID + "','" + DistAccID + "','" + DistRecVchrID + "','" + DistpayVchrID + "'";
                    Statement statementMovement = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs2Pay = statementMovement.executeQuery(pay);
                    while (rs2Pay.next()) {
                        final RepMovementDistUnit repMovementDistUnit = new RepMovementDistUnit();
                        repMovementDistUnit.setAccName(rs2Pay.getString("AccName"));
                        repMovementDistUnit.setBillTypeName(rs2Pay.getString("BillTypeName"));
                        repMovementDistUnit.setcode(rs2Pay.getString("code"));
                        repMovementDistUnit.setDate(rs2Pay.getString("DateV"));
                        repMovementDistUnit.setnumber(rs2Pay.getInt("Number"));
                        repMovementDistUnit.setType(rs2Pay.getInt("Type"));
                        repMovementDistUnit.setpayType(rs2Pay.getInt("payType"));
                        repMovementDistUnit.setValue(rs2Pay.getFloat("Value"));
                        repMovementDistUnit.settBillType(rs2Pay.getInt("BillType"));
                        repMovementDistUnit.setID(rs2Pay.getString("BillID"));
                        repMovmentDistUnits.add(repMovementDistUnit);
                    }
                    SimpleDateFormat nnnn = new SimpleDateFormat("MM-dd-yyyy", java.util.Locale.ENGLISH);
                    nnnn.format(new Date()).toString();
                    UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                        String mytime = UUID.randomUUID().toString().toUpperCase();
                        for (int i = 0; i < typeIDs.size(); i++) {
                         if(!AddRepSrcs(con_direct,typeIDs.get(i),mytime))throw new Exception();
                        }
                    String query4 = "select * from mnrDistSrc where parentID = '" + distUnitIDNew + "'";
                    Statement stmntDistScr = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rsDistScr = stmntDistScr.executeQuery(query4);
                    while (rsDistScr.next()) {
                        final DistSrc distSrc = new DistSrc();
                        distSrc.setId(rsDistScr.getString("ID"));
                        distSrc.setNumber(rsDistScr.getInt("Number"));
                        distSrc.setParentID(rsDistScr.getString("parentID"));
                        distSrc.setTypeID(rsDistScr.getString("TypeID"));
                        DistSrcs.add(distSrc);
                        try {
                            StringBuilder query5 = new StringBuilder("select * from mnrBillType where ID='" + rsDistScr.getString("TypeID") + "'");
                            Statement statementPay = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                            ResultSet rsPay = statementPay.executeQuery(query5.toString());
                            while (rsPay.next()) {
                                final BillType billType = new BillType();
                                billType.setID(rsPay.getString("ID"));
                                billType.setNumber(rsPay.getInt("Number"));
                                billType.setName(rsPay.getString("Name"));
                                billType.setLatinName(rsPay.getString("LatinName"));
                                billType.setCode(rsPay.getString("Code"));
                                billType.setbInOut(rsPay.getInt("bInOut"));
                                billType.setDefPayType(rsPay.getInt("DefPayType"));
                                billType.setFldMat(rsPay.getInt("FldMat"));
                                billType.setFldBarCode(rsPay.getInt("FldBarCode"));
                                billType.setFldNotes(rsPay.getInt("FldNotes"));
                                billType.setFldPrice(rsPay.getInt("FldPrice"));
                                billType.setFldTotalPrice(rsPay.getInt("FldTotalPrice"));
                                billType.setFldStore(rsPay.getInt("FldStore"));
                                billType.setFldCost(rsPay.getInt("FldCost"));
                                billType.setFldDiscValue(rsPay.getInt("FldDiscValue"));
                                billType.setFldExtraValue(rsPay.getInt("FldExtraValue"));
                                billType.setFldDiscRatio(rsPay.getInt("FldDiscRatio"));
                                billType.setFldExtraRatio(rsPay.getInt("FldExtraRatio"));
                                billType.setFldQty(rsPay.getInt("FldQty"));
                                billType.setFldQty2(rsPay.getInt("FldQty2"));
                                billType.setFldQty3(rsPay.getInt("FldQty3"));
                                billType.setFldQty4(rsPay.getInt("FldQty4"));
                                billType.setFldQty5(rsPay.getInt("FldQty5"));
                                billType.setFldUnit(rsPay.getInt("FldUnit"));
                                billType.setFldBonus1(rsPay.getInt("FldBonus1"));
                                billType.setFldBonus2(rsPay.getInt("FldBonus2"));
                                billType.setFldBonus3(rsPay.getInt("FldBonus3"));
                                billType.setFldBonus4(rsPay.getInt("FldBonus4"));
                                billType.setFldBonus5(rsPay.getInt("FldBonus5"));
                                billType.setFldProdDate(rsPay.getInt("FldProdDate"));
                                billType.setFldExpireDate(rsPay.getInt("FldExpireDate"));
                                billType.setFldSellMan(rsPay.getInt("FldSellMan"));
                                billType.setFldCostItem(rsPay.getInt("FldCostItem"));
                                billType.setFldLength(rsPay.getInt("FldLength"));
                                billType.setFldWidth(rsPay.getInt("FldWidth"));
                                billType.setFldHigh(rsPay.getInt("FldHigh"));
                                billType.setDefPriceType(rsPay.getInt("DefPriceType"));
                                billType.setDefCostPriceType(rsPay.getInt("DefCostPriceType"));
                                billType.setDefBonusPriceType(rsPay.getInt("DefBonusPriceType"));
                                billType.setType(rsPay.getInt("Type"));
                                billType.setFldClass(rsPay.getInt("FldClass"));
                                billType.setFldVAT(rsPay.getInt("FldVAT"));
                                billType.setFldVendor(rsPay.getInt("FldVendor"));
                                billType.setbPayTerm(rsPay.getInt("bPayTerm"));
                                billType.setTermType(rsPay.getInt("TermType"));
                                billType.setTermCnt(rsPay.getInt("TermCnt"));
                                billType.setFldCnt(rsPay.getInt("FldCnt"));
                                billType.setbVAT(rsPay.getBoolean("bVAT") ? 1 : 0);
                                billType.setbTTC(rsPay.getInt("bTTC"));
                                billType.setDefStoreID(rsPay.getString("DefStoreID"));
                                billType.setDefVATAccID(rsPay.getString("DefVATAccID"));
                                billType.setDefCurID(rsPay.getString("DefCurID"));
                                billType.setbCash(rsPay.getInt("bCash"));
                                billType.setbTotalQtyFld(rsPay.getInt("bTotalQtyFld"));
                                billType.setbAutoEntryPost(rsPay.getInt("bAutoEntryPost"));
                                billType.setbAutoEntry(rsPay.getInt("bAutoEntry"));
                                billType.setbAutoPost(rsPay.getInt("bAutoPost"));
                                billTypes.add(billType);
                            }
                        } catch (Exception e) {
                            // a source whose bill type cannot be read is skipped
                        }

                        try {
                            StringBuilder query6 = new StringBuilder(
                                    "SELECT type.* , acc.ID accID , acc.Name accName , acc.Number  accNumber, acc.LatinName  accLatinName , acc.Code accCode ,   acc.Notes accNotes,  acc.ParentID accParentID,acc.FinalAccID accFinalAccID,acc.Type accType,acc.BudgetType accBudgetType\n" +
                                            ", acc.Budget accBudget ,acc.MatchDate accMatchDate,  acc.Debit  accDebit,acc.Credit  accCredit ,\n" +
                                            "acc.CurrencyVal accCurrencyVal,acc.CurrencyID  accCurrencyID , acc.CustID  accCustID  ,acc.ActivityID accActivityID,  acc.NSons  accNSons,  acc.UseFlage  accUseFlage ,\n" +
                                            "acc.Balanced accBalanced , acc.DirType accDirType,acc.ExSMask1  accExSMask1,acc.ExSMask2 accExSMask2\n" +
                                            "FROM mnrPaytype as type   \n" +
                                            "INNER JOIN mnrAcc as acc\n" +
                                            "ON type.defAccid  = acc.id\n" +
                                            "where type.id  ='" + rsDistScr.getString("TypeID") + "'");

                            Statement statementPay1 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                            ResultSet rsPay1 = statementPay1.executeQuery(query6.toString());
                            while (rsPay1.next()) {
                                final PayType payType = new PayType();
                                payType.setID(rsPay1.getString("ID"));
                                payType.setNumber(rsPay1.getInt("Number"));
                                payType.setName(rsPay1.getString("Name"));
                                payType.setLatinName(rsPay1.getString("LatinName"));
                                payType.setCode(rsPay1.getString("Code"));
                                payType.setbAutoPost(rsPay1.getInt("bAutoPost"));
                                payType.setbDetailed(rsPay1.getInt("bDetailed"));
                                payType.setbBranch(rsPay1.getInt("bBranch"));
                                payType.setbCostJob(rsPay1.getInt("bCostJob"));
                                payType.setbCostJobForAll(rsPay1.getInt("bCostJobForAll"));
                                payType.setbSalesman(rsPay1.getInt("bSalesman"));
                                payType.setbSalesmanForAll(rsPay1.getInt("bSalesmanForAll"));
                                payType.setFldAcc(rsPay1.getInt("FldAcc"));
                                payType.setFldDebit(rsPay1.getInt("FldDebit"));
                                payType.setFldCredit(rsPay1.getInt("FldCredit"));
                                payType.setFldCurrency(rsPay1.getInt("FldCurrency"));
                                payType.setFldCurVal(rsPay1.getInt("FldCurVal"));
                                payType.setFldCurEqu(rsPay1.getInt("FldCurEqu"));
                                payType.setFldNotes(rsPay1.getInt("FldNotes"));
                                payType.setFldSalesMan(rsPay1.getInt("FldSalesMan"));
                                payType.setFldVendor(rsPay1.getInt("FldVendor"));
                                payType.setFldCostJob(rsPay1.getInt("FldCostJob"));
                                payType.setFldContraAcc(rsPay1.getInt("FldContraAcc"));
                                payType.setBsmsAdd(rsPay1.getInt("bsmsAdd"));
                                payType.setBsmsUpdate(rsPay1.getInt("bsmsUpdate"));
                                payType.setBsmsDelete(rsPay1.getInt("bsmsDelete"));
                                payType.setFldDate(rsPay1.getInt("FldDate"));
                                payType.setFldDebit2(rsPay1.getInt("FldDebit2"));
                                payType.setFldCredit2(rsPay1.getInt("FldCredit2"));
                                payType.setType(rsPay1.getInt("Type"));
                                payType.setbUseSMS(rsPay1.getInt("bUseSMS"));
                                payType.setbForceCostJob(rsPay1.getInt("bForceCostJob"));
                                payType.setbForceSalesman(rsPay1.getInt("bForceSalesman"));
                                payType.setbBeginEntry(rsPay1.getInt("bBeginEntry"));
                                payType.setFldClass(rsPay1.getInt("FldClass"));
                                payType.setDefAccID(rsPay1.getString("DefAccID"));
                                payType.setDefCostJobID(rsPay1.getString("DefCostJobID"));
                                payType.setDefBranchID(rsPay1.getString("DefBranchID"));
                                payType.setDefSalesManID(rsPay1.getString("DefSalesManID"));
                                payType.setDefCurID(rsPay1.getString("DefCurID"));
                                payType.setMenuName(rsPay1.getString("MenuName"));
                                payType.setMenuLatinName(rsPay1.getString("MenuLatinName"));
                                payType.setSmsMsg(rsPay1.getString("smsMsg"));
                                payType.setSmsLatinMsg(rsPay1.getString("smsLatinMsg"));
                                payType.setFldDName(rsPay1.getString("FldDName"));
                                payType.setFldCName(rsPay1.getString("FldCName"));
                                payTypes.add(payType);
                                final Account account = new Account();
                                account.setID(rsPay1.getString("accID"));
                                account.setName(rsPay1.getString("accName"));
                                account.setNumber(rsPay1.getInt("accNumber"));
                                account.setLatinName(rsPay1.getString("accLatinName"));
                                account.setCode(rsPay1.getString("accCode"));
                                account.setNotes(rsPay1.getString("accNotes"));
                                account.setParentID(rsPay1.getString("accParentID"));
                                account.setFinalAccID(rsPay1.getString("accFinalAccID"));
                                account.setType(rsPay1.getInt("accType"));
                                account.setBudgetType(rsPay1.getInt("accBudgetType"));
                                account.setBudget(rsPay1.getInt("accBudget"));
                                account.setMatchDate(rsPay1.getString("accMatchDate"));
                                account.setDebit(rsPay1.getFloat("accDebit"));
                                account.setCredit(rsPay1.getFloat("accCredit"));
                                account.setCurrencyVal(rsPay1.getFloat("accCurrencyVal"));
                                account.setCurrencyID(rsPay1.getString("accCurrencyID"));
                                account.setCustID(rsPay1.getString("accCustID"));
                                account.setActivityID(rsPay1.getString("accActivityID"));
                                account.setNSons(rsPay1.getInt("accNSons"));
                                account.setUseFlage(rsPay1.getInt("accUseFlage"));
                                account.setBalanced(rsPay1.getInt("accBalanced"));
                                account.setDirType(rsPay1.getInt("accDirType"));
                                account.setExSMask1(rsPay1.getDouble("accExSMask1"));
                                account.setExSMask2(rsPay1.getDouble("accExSMask2"));
                                accounts.add(account);
                            }
                        } catch (Exception e) {
                            // a source whose pay type cannot be read is skipped
                        }
                    }

                    if (expStateInt > 0) {
                        distAccStatements = new ArrayList<>();
                        int expLstDays = db.getExpLstDays(id);
                        Date now = new Date();
                        String today = nnnn.format(now).toString();
                        if (expLstDays == 0) {
                            firstPeriod = perf.getString("firstPeriod", firstPeriod);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(now);
                            calendar.add(Calendar.DAY_OF_MONTH, -expLstDays + 1);
                            firstPeriod = nnnn.format(calendar.getTime());
                        }
                        endPeriod = today;
                        if (ExpLstDaysNew == 0) {
                            firstPeriodNew = firstPeriodNew.split(" ")[0];
                            int toCurDay = perf.getInt("bToCurDay", 0);
                            perf.getInt("bExpMatch", 0);
                            if (toCurDay == 0) {
                                endPeriodNew = endPeriodNew.split(" ")[0];
                            } else {
                                endPeriodNew = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()).toString();
                            }
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(now);
                            calendar.add(Calendar.DAY_OF_MONTH, -ExpLstDaysNew + 1);
                            firstPeriodNew = nnnn.format(calendar.getTime());
                            endPeriodNew = today;
                        }
                        String queryAccStatement = "exec mnrPrcDistAccStatement '" + id + "' , '" + firstPeriodNew + "','" + endPeriodNew + "'," + String.valueOf(expMatch);
                        Statement statementAccStatement = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetAccStatement = statementAccStatement.executeQuery(queryAccStatement);
                        while (resultSetAccStatement.next()) {
                            final DistAccStatement distAccStatement = new DistAccStatement();
                            distAccStatement.setCustID(resultSetAccStatement.getString("CustID"));
                            distAccStatement.setDefDebit(resultSetAccStatement.getFloat("DefDebit"));
                            distAccStatement.setDefCredit(resultSetAccStatement.getFloat("DefCredit"));
                            distAccStatement.setCurrencyVal(resultSetAccStatement.getFloat("CurrencyVal"));
                            distAccStatement.setPayType(resultSetAccStatement.getInt("PayType"));
                            distAccStatement.setBID(resultSetAccStatement.getString("BID").toUpperCase());
                            distAccStatement.setBDate(resultSetAccStatement.getString("BDate"));
                            distAccStatement.setBNName(resultSetAccStatement.getString("BNName"));
                            distAccStatement.setBNLatinName(resultSetAccStatement.getString("BNLatinName"));
                            distAccStatement.setBillTotal(resultSetAccStatement.getFloat("BillTotal"));
                            distAccStatement.setPayment(resultSetAccStatement.getFloat("payment"));
                            distAccStatement.setNotes(resultSetAccStatement.getString("Notes"));
                            distAccStatement.setPreviousBalance(resultSetAccStatement.getFloat("PreviousBalance"));
                            SharedPreferences.Editor balanceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            balanceEditor.putFloat("PreviousBalance", resultSetAccStatement.getFloat("PreviousBalance"));
                            balanceEditor.apply();
                            distAccStatements.add(distAccStatement);
                        }
                    }

                    String queryExpense = "select due.ID mnrDistUnitExpense_ID ,due.Number mnrDistUnitExpense_Number,due.DistUnitID mnrDistUnitExpense_DistUnitID,due.ExpenseID mnrDistUnitExpense_ExpenseID,\n" +
                            "de.ID mnrDistExpense_ID , de.Code mnrDistExpense_Code , de.LatinName mnrDistExpense_LatinName , de.Name mnrDistExpense_Name\n" +
                            ", de.Number mnrDistExpense_Number , de.PayAccID mnrDistExpense_PayAccID , de.PayTypeID mnrDistExpense_PayTypeID\n" +
                            ", ac.*\n" +
                            "from mnrDistUnitExpense due\n" +
                            "Inner join  mnrDistExpense de  ON due.ExpenseID = de.ID\n" +
                            "Inner Join mnrAcc ac ON ac.ID = de.PayAccID\n" +
                            "where due.DistUnitID = '" + id + "'";
                    Statement statementExpense = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetExpense = statementExpense.executeQuery(queryExpense);
                    while (resultSetExpense.next()) {
                        final DistExpense distExpense = new DistExpense();
                        distExpense.setID(resultSetExpense.getString("mnrDistExpense_ID"));
                        distExpense.setNumber(resultSetExpense.getInt("mnrDistExpense_Number"));
                        distExpense.setCode(resultSetExpense.getString("mnrDistExpense_Code"));
                        distExpense.setName(resultSetExpense.getString("mnrDistExpense_Name"));
                        distExpense.setLatinName(resultSetExpense.getString("mnrDistExpense_LatinName"));
                        distExpense.setPayAccID(resultSetExpense.getString("mnrDistExpense_PayAccID"));
                        distExpense.setPayTypeID(resultSetExpense.getString("mnrDistExpense_PayTypeID"));
                        distExpenses.add(distExpense);
                        final Account account = new Account();
                        account.setID(resultSetExpense.getString("ID"));
                        account.setNumber(resultSetExpense.getInt("Number"));
                        account.setName(resultSetExpense.getString("Name"));
                        account.setLatinName(resultSetExpense.getString("LatinName"));
                        account.setCode(resultSetExpense.getString("Code"));
                        account.setNotes(resultSetExpense.getString("Notes"));
                        account.setParentID(resultSetExpense.getString("ParentID"));
                        account.setFinalAccID(resultSetExpense.getString("FinalAccID"));
                        account.setType(resultSetExpense.getInt("Type"));
                        account.setBudgetType(resultSetExpense.getInt("BudgetType"));
                        account.setBudget(resultSetExpense.getInt("Budget"));
                        account.setMatchDate(resultSetExpense.getString("MatchDate"));
                        account.setDebit(resultSetExpense.getFloat("Debit"));
                        account.setCredit(resultSetExpense.getFloat("Credit"));
                        account.setCurrencyVal(resultSetExpense.getFloat("CurrencyVal"));
                        account.setCurrencyID(resultSetExpense.getString("CurrencyID"));
                        account.setCustID(resultSetExpense.getString("CustID"));
                        account.setActivityID(resultSetExpense.getString("ActivityID"));
                        account.setNSons(resultSetExpense.getInt("NSons"));
                        account.setUseFlage(resultSetExpense.getInt("UseFlage"));
                        account.setBalanced(resultSetExpense.getInt("Balanced"));
                        account.setDirType(resultSetExpense.getInt("DirType"));
                        account.setExSMask1(resultSetExpense.getDouble("ExSMask1"));
                        account.setExSMask2(resultSetExpense.getDouble("ExSMask2"));
                        accounts.add(account);
                    }

                    String queryAccount = "select * from mnrAcc where ID='" + DistAccID + "' OR ID='" + MainCustAccID + "'";
                    Statement statementAccount = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetAccount = statementAccount.executeQuery(queryAccount);
                    while (resultSetAccount.next()) {
                        final Account account = new Account();
                        account.setID(resultSetAccount.getString("ID"));
                        account.setNumber(resultSetAccount.getInt("Number"));
                        account.setName(resultSetAccount.getString("Name"));
                        account.setLatinName(resultSetAccount.getString("LatinName"));
                        account.setCode(resultSetAccount.getString("Code"));
                        account.setNotes(resultSetAccount.getString("Notes"));
                        account.setParentID(resultSetAccount.getString("ParentID"));
                        account.setFinalAccID(resultSetAccount.getString("FinalAccID"));
                        account.setType(resultSetAccount.getInt("Type"));
                        account.setBudgetType(resultSetAccount.getInt("BudgetType"));
                        account.setBudget(resultSetAccount.getInt("Budget"));
                        account.setMatchDate(resultSetAccount.getString("MatchDate"));
                        account.setDebit(resultSetAccount.getFloat("Debit"));
                        account.setCredit(resultSetAccount.getFloat("Credit"));
                        account.setCurrencyVal(resultSetAccount.getFloat("CurrencyVal"));
                        account.setCurrencyID(resultSetAccount.getString("CurrencyID"));
                        account.setCustID(resultSetAccount.getString("CustID"));
                        account.setActivityID(resultSetAccount.getString("ActivityID"));
                        account.setNSons(resultSetAccount.getInt("NSons"));
                        account.setUseFlage(resultSetAccount.getInt("UseFlage"));
                        account.setBalanced(resultSetAccount.getInt("Balanced"));
                        account.setDirType(resultSetAccount.getInt("DirType"));
                        account.setExSMask1(resultSetAccount.getDouble("ExSMask1"));
                        account.setExSMask2(resultSetAccount.getDouble("ExSMask2"));
                        Log.i("setExSMask1",""+account.getExSMask1());
                        accounts.add(account);
                    }
                    String querySalesMan = "select * from mnrSellMan where ID='" + SalesManID + "'";
                    Statement statementSalesMan = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetSalesMan = statementSalesMan.executeQuery(querySalesMan);
                    while (resultSetSalesMan.next()) {

                        final Salesman salesman = new Salesman();
                        salesman.setID(resultSetSalesMan.getString("ID"));
                        salesman.setParentID(resultSetSalesMan.getString("ParentID"));
                        salesman.setNumber(resultSetSalesMan.getInt("Number"));
                        salesman.setExSMask1(resultSetSalesMan.getDouble("ExSMask1"));
                        salesman.setExSMask2(resultSetSalesMan.getDouble("ExSMask2"));
                        salesman.setName(resultSetSalesMan.getString("Name"));
                        salesman.setLatinName(resultSetSalesMan.getString("LatinName"));
                        salesman.setCode(resultSetSalesMan.getString("Code"));
                        salesman.setNotes(resultSetSalesMan.getString("Notes"));
                        salesmans.add(salesman);
                    }
                    String queryCostJob = "select * from mnrCostJob where ID='" + DistCostJobID + "'";
                    Statement statementCostJob = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCostJob = statementCostJob.executeQuery(queryCostJob);
                    while (resultSetCostJob.next()) {
                        final CostJob costJob = new CostJob();
                        costJob.setID(resultSetCostJob.getString("ID"));
                        costJob.setParentID(resultSetCostJob.getString("ParentID"));
                        costJob.setNumber(resultSetCostJob.getInt("Number"));
                        costJob.setExSMask1(resultSetCostJob.getDouble("ExSMask1"));
                        costJob.setExSMask2(resultSetCostJob.getDouble("ExSMask2"));
                        costJob.setType(resultSetCostJob.getInt("Type"));
                        costJob.setName(resultSetCostJob.getString("Name"));
                        costJob.setLAtinName(resultSetCostJob.getString("LatinName"));
                        costJob.setCode(resultSetCostJob.getString("Code"));
                        costJob.setNotes(resultSetCostJob.getString("Notes"));
                        costJobs.add(costJob);
                    }
                    Statement statementCurrency = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCurrency = statementCurrency.executeQuery("select * from mnrCurrency ");
                    while (resultSetCurrency.next()) {
                        final Currency currency = new Currency();
                        currency.setID(resultSetCurrency.getString("ID"));
                        currency.setNumber(resultSetCurrency.getInt("Number"));
                        currency.setCurrencyVal(resultSetCurrency.getFloat("CurrencyVal"));
                        currency.setPartRate(resultSetCurrency.getFloat("PartRate"));
                        currency.setName(resultSetCurrency.getString("Name"));
                        currency.setLatinName(resultSetCurrency.getString("LatinName"));
                        currency.setCode(resultSetCurrency.getString("Code"));
                        currency.setPartName(resultSetCurrency.getString("PartName"));
                        currency.setPartLatinName(resultSetCurrency.getString("PartLatinName"));
                        currencies.add(currency);
                    }
                    for (int z = 0; z < pathsForIncome.size(); z++) {
                        Statement statementDistPath = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetDistPath = statementDistPath.executeQuery("select * from mnrDISTPaths where ID='" + pathsForIncome.get(z) + "'");
                        while (resultSetDistPath.next()) {
                            DistPath distPath = new DistPath();
                            distPath.setID(resultSetDistPath.getString("ID"));
                            distPath.setNumber(resultSetDistPath.getInt("Number"));
                            distPath.setName(resultSetDistPath.getString("Name"));
                            distPath.setLatinName(resultSetDistPath.getString("LatinName"));
                            distPaths.add(distPath);
                        }
                    }
                    if (setPassOK) {
                        String matQuery = "exec mnrPrcGetDistMat '" + id + "'";
                        Statement statementMat = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetMat = statementMat.executeQuery(matQuery);
                        while (resultSetMat.next()) {
                            final Material material = new Material();
                            material.setID(resultSetMat.getString("ID"));
                            material.setNumber(resultSetMat.getInt("Number"));
                            material.setName(resultSetMat.getString("Name"));
                            material.setLatinName(resultSetMat.getString("LatinName"));
                            material.setCode(resultSetMat.getString("Code"));
                            material.setCurrencyID(resultSetMat.getString("CurrencyID"));
                            material.setParentID(resultSetMat.getString("ParentID"));
                            if (!cheker.contains(resultSetMat.getString("ParentID"))) {
                                cheker.add(resultSetMat.getString("ParentID"));
                            }

                            material.setRate2Fixed(resultSetMat.getInt("Rate2Fixed"));
                            material.setRate3Fixed(resultSetMat.getInt("Rate3Fixed"));
                            material.setRate4Fixed(resultSetMat.getInt("Rate4Fixed"));
                            material.setRate5Fixed(resultSetMat.getInt("Rate5Fixed"));
                            material.setDefUnit(resultSetMat.getInt("DefUnit"));
                            material.setType(resultSetMat.getInt("Type"));
                            material.setExpireFlag(resultSetMat.getInt("ExpireFlag"));
                            material.setSnFlag(resultSetMat.getInt("SnFlag"));
                            material.setUseFlage(resultSetMat.getInt("UseFlage"));
                            material.setSnFlagIn(resultSetMat.getInt("SnFlagIn"));
                            material.setSnFlagOut(resultSetMat.getInt("SnFlagOut"));
                            material.setDimUnit(resultSetMat.getInt("DimUnit"));
                            material.setCollectFlag(resultSetMat.getInt("CollectFlag"));
                            material.setExSMask1(resultSetMat.getDouble("ExSMask1"));
                            material.setExSMask2(resultSetMat.getDouble("ExSMask2"));
                            material.setUnit2Rate(resultSetMat.getFloat("Unit2Rate"));
                            material.setUnit3Rate(resultSetMat.getFloat("Unit3Rate"));
                            material.setUnit4Rate(resultSetMat.getFloat("Unit4Rate"));
                            material.setUnit5Rate(resultSetMat.getFloat("Unit5Rate"));
                            material.setMaxLimit(resultSetMat.getFloat("MaxLimit"));
                            material.setMinLimit(resultSetMat.getFloat("MinLimit"));
                            material.setOrderLimit(resultSetMat.getFloat("OrderLimit"));
                            material.setLength(resultSetMat.getFloat("Length"));
                            material.setWidth(resultSetMat.getFloat("Width"));
                            material.setHeight(resultSetMat.getFloat("Height"));
                            material.setWeight(resultSetMat.getFloat("Weight"));
                            material.setQty1(resultSetMat.getFloat("Qty1"));
                            material.setQtyBase(resultSetMat.getFloat("Qty1"));
                            material.setQty2(resultSetMat.getFloat("Qty2"));
                            material.setQty3(resultSetMat.getFloat("Qty3"));
                            material.setQty4(resultSetMat.getFloat("Qty4"));
                            material.setQty5(resultSetMat.getFloat("Qty5"));
                            material.setCurrencyVal(resultSetMat.getFloat("CurrencyVal"));
                            material.setLastSellPrice(resultSetMat.getFloat("LastSellPrice"));
                            material.setLastPurchasePrice(resultSetMat.getFloat("LastPurchasePrice"));
                            material.setAvgCostPrice(resultSetMat.getFloat("AvgCostPrice"));
                            material.setWhole1(resultSetMat.getFloat("Whole1"));
                            material.setRetail1(resultSetMat.getFloat("Retail1"));
                            material.setExport1(resultSetMat.getFloat("Export1"));
                            material.setImport1(resultSetMat.getFloat("Import1"));
                            material.setDealer1(resultSetMat.getFloat("Dealer1"));
                            material.setGeneral1(resultSetMat.getFloat("General1"));
                            material.setVendor1(resultSetMat.getFloat("Vendor1"));
                            material.setEndUser1(resultSetMat.getFloat("EndUser1"));
                            material.setWhole2(resultSetMat.getFloat("Whole2"));
                            material.setRetail2(resultSetMat.getFloat("Retail2"));
                            material.setExport2(resultSetMat.getFloat("Export2"));
                            material.setImport2(resultSetMat.getFloat("Import2"));
                            material.setDealer2(resultSetMat.getFloat("Dealer2"));
                            material.setGeneral2(resultSetMat.getFloat("General2"));
                            material.setVendor2(resultSetMat.getFloat("Vendor2"));
                            material.setEndUser2(resultSetMat.getFloat("EndUser2"));
                            material.setWhole3(resultSetMat.getFloat("Whole3"));
                            material.setRetail3(resultSetMat.getFloat("Retail3"));
                            material.setExport3(resultSetMat.getFloat("Export3"));
                            material.setImport3(resultSetMat.getFloat("Import3"));
                            material.setDealer3(resultSetMat.getFloat("Dealer3"));
                            material.setGeneral3(resultSetMat.getFloat("General3"));
                            material.setVendor3(resultSetMat.getFloat("Vendor3"));
                            material.setEndUser3(resultSetMat.getFloat("EndUser3"));
                            material.setWhole4(resultSetMat.getFloat("Whole4"));
                            material.setRetail4(resultSetMat.getFloat("Retail4"));
                            material.setExport4(resultSetMat.getFloat("Export4"));
                            material.setImport4(resultSetMat.getFloat("Import4"));
                            material.setDealer4(resultSetMat.getFloat("Dealer4"));
                            material.setGeneral4(resultSetMat.getFloat("General4"));
                            material.setVendor4(resultSetMat.getFloat("Vendor4"));
                            material.setEndUser4(resultSetMat.getFloat("EndUser4"));
                            material.setWhole5(resultSetMat.getFloat("Whole5"));
                            material.setRetail5(resultSetMat.getFloat("Retail5"));
                            material.setExport5(resultSetMat.getFloat("Export5"));
                            material.setImport5(resultSetMat.getFloat("Import5"));
                            material.setDealer5(resultSetMat.getFloat("Dealer5"));
                            material.setGeneral5(resultSetMat.getFloat("General5"));
                            material.setVendor5(resultSetMat.getFloat("Vendor5"));
                            material.setEndUser5(resultSetMat.getFloat("EndUser5"));
                            material.setVAT(resultSetMat.getFloat("VAT"));
                            material.setTimePrep(resultSetMat.getFloat("TimePrep"));
                            material.setBonusQty(resultSetMat.getFloat("BonusQty"));
                            material.setBonusTo(resultSetMat.getFloat("BonusTo"));
                            material.setUnit1(resultSetMat.getString("Unit1"));
                            material.setUnit2(resultSetMat.getString("Unit2"));
                            material.setUnit3(resultSetMat.getString("Unit3"));
                            material.setUnit4(resultSetMat.getString("Unit4"));
                            material.setUnit5(resultSetMat.getString("Unit5"));
                            material.setBarcode1(resultSetMat.getString("Barcode1"));
                            material.setBarcode2(resultSetMat.getString("Barcode2"));
                            material.setBarcode3(resultSetMat.getString("Barcode3"));
                            material.setBarcode4(resultSetMat.getString("Barcode4"));
                            material.setBarcode5(resultSetMat.getString("Barcode5"));
                            material.setColor(resultSetMat.getString("Color"));
                            material.setStatus(resultSetMat.getString("Status"));
                            material.setBrand(resultSetMat.getString("Brand"));
                            material.setSize(resultSetMat.getString("Size"));
                            material.setOrigin(resultSetMat.getString("Origin"));
                            material.setCompany(resultSetMat.getString("Company"));
                            material.setShasseh(resultSetMat.getString("Shasseh"));
                            material.setLocation(resultSetMat.getString("Location"));
                            material.setProducer(resultSetMat.getString("Producer"));
                            material.setDistributor(resultSetMat.getString("Distributor"));
                            material.setProvenance(resultSetMat.getString("Provenance"));
                            material.setQuality(resultSetMat.getString("Quality"));
                            material.setModel(resultSetMat.getString("Model"));
                            material.setVendor(resultSetMat.getString("Vendor"));
                            material.setSpec(resultSetMat.getString("Spec"));
                            material.setOldCode(resultSetMat.getString("OldCode"));
                            material.setNewCode(resultSetMat.getString("NewCode"));
                            material.setLastSellPriceDate(resultSetMat.getString("LastSellPriceDate"));
                            material.setLastPurchasePriceDate(resultSetMat.getString("LastPurchasePriceDate"));
                            materials.add(material);
                        }
                    }
                    String query2 = "select * from mnrStore where ID='" + DistStoreID + "'";
                    Statement statement2 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet2 = statement2.executeQuery(query2);

                    while (resultSet2.next()) {
                        final Store store = new Store();
                        store.setID(resultSet2.getString("ID"));
                        store.setNumber(resultSet2.getInt("Number"));
                        store.setName(resultSet2.getString("Name"));
                        store.setLatinName(resultSet2.getString("LatinName"));
                        store.setCode(resultSet2.getString("Code"));
                        store.setNotes(resultSet2.getString("Notes"));
                        store.setParentID(resultSet2.getString("ParentID"));
                        store.setCostJobID(resultSet2.getString("CostJobID"));
                        store.setAccID(resultSet2.getString("AccID"));
                        store.setLength(resultSet2.getFloat("Length"));
                        store.setWidth(resultSet2.getFloat("Width"));
                        store.setHeight(resultSet2.getFloat("Height"));
                        store.setWeight(resultSet2.getFloat("Weight"));
                        store.setExSMask1(resultSet2.getDouble("ExSMask1"));
                        store.setExSMask2(resultSet2.getDouble("ExSMask2"));
                        stores.add(store);

                    }
                    Statement statementMatStore = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetMatStore = statementMatStore.executeQuery("select * from mnrMatStore where StoreID='" + DistStoreID + "'");
                    while (resultSetMatStore.next()) {
                        for (int i = 0; i < materials.size(); i++) {
                            if (materials.get(i).getID().equals(resultSetMatStore.getString("MatID"))) {
                                MatStore matStore = new MatStore();
                                matStore.setID(resultSetMatStore.getString("ID"));
                                matStore.setMatID(resultSetMatStore.getString("MatID"));
                                matStore.setStoreID(resultSetMatStore.getString("StoreID"));
                                matStore.setQty1(resultSetMatStore.getFloat("Qty1"));
                                matStore.setQtyBase(resultSetMatStore.getFloat("Qty1"));
                                matStore.setQty2(resultSetMatStore.getFloat("Qty2"));
                                matStore.setQty3(resultSetMatStore.getFloat("Qty3"));
                                matStore.setQty4(resultSetMatStore.getFloat("Qty4"));
                                matStore.setQty5(resultSetMatStore.getFloat("Qty5"));
                                matStore.setAvgCostPrice(resultSetMatStore.getFloat("AvgCostPrice"));
                                matStores.add(matStore);
                                break;
                            }
                        }
                    }

                    String qUnit = "exec mnrPrcDistUnitMatTarget1 '{00000000-0000-0000-0000-000000000000}' , '" + id + "' , '" + DistGrpMatID + "' , '{00000000-0000-0000-0000-000000000000}' , '{00000000-0000-0000-0000-000000000000}' , '{00000000-0000-0000-0000-000000000000}' , 0 ";
                    Statement statementUnit = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetUnit = statementUnit.executeQuery(qUnit);
                    SimpleDateFormat formattedTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.ENGLISH);
                    Date date = new Date();
                    while (resultSetUnit.next()) {
                        final UnitTargetRep unitTarget = new UnitTargetRep();
                        unitTarget.setUnitID(resultSetUnit.getString("UnitID"));
                        unitTarget.setMatID(resultSetUnit.getString("MatID"));
                        unitTarget.setMatUnit(resultSetUnit.getString("MatUnit"));
                        unitTarget.setPeriodName(resultSetUnit.getString("PeriodName"));
                        unitTarget.setPeriodLatinName(resultSetUnit.getString("PeriodLatinName"));
                        unitTarget.setTargetQty(resultSetUnit.getFloat("TargetQty"));
                        unitTarget.setReachedQty(resultSetUnit.getFloat("ReachedQty"));
                        unitTarget.setTimeIn(formattedTime.format(date).toString());
                        unitTargetReps.add(unitTarget);
                    }

                    Statement statementSetReason = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetReason = statementSetReason.executeQuery("select * from mnrDistNotSellReason ");
                    while (resultSetReason.next()) {
                        final NSReason nsReason = new NSReason();
                        nsReason.setID(resultSetReason.getString("ID"));
                        nsReason.setNumber(resultSetReason.getInt("Number"));
                        nsReason.setName(resultSetReason.getString("Name"));
                        nsReason.setLatinName(resultSetReason.getString("LatinName"));
                        nsReason.setCode(resultSetReason.getString("Code"));
                        nsReason.setDescription(resultSetReason.getString("Description"));
                        nsReason.setbNotUse(resultSetReason.getInt("bNotUse"));
                        nsReason.setFlag(1);
                        nsReasons.add(nsReason);
                    }
                    Statement statement3 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet3 = statement3.executeQuery("select * from mnrDistActivity ");
                    while (resultSet3.next()) {

                        final DistActivity distActivity = new DistActivity();
                        distActivity.setID(resultSet3.getString("ID"));
                        distActivity.setNumber(resultSet3.getInt("Number"));
                        distActivity.setName(resultSet3.getString("Name"));
                        distActivity.setLatinName(resultSet3.getString("LatinName"));
                        distActivity.setCode(resultSet3.getString("Code"));
                        distActivitys.add(distActivity);

                    }


                    Statement statementDeleteBills = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetDeleteBills1 = statementDeleteBills.executeQuery("select ID From mnrAndBill WHERE ID NOT IN ( SELECT mb.ID FROM mnrAndBill mab INNER JOIN mnrBill mb ON mb.ID = mab.ID) UNION select ID From mnrAndPay WHERE ID NOT IN ( SELECT mb.ID FROM mnrAndPay mab INNER JOIN mnrPay mb ON mb.ID = mab.ID)");

                    while (resultSetDeleteBills1.next()) {
                        deletedBills.add(resultSetDeleteBills1.getString("ID"));
                    }

                    String query7 = "select duq.ID mnrDistUnitQuiz_ID, duq.Number mnrDistUnitQuiz_Number , duq.DistUnitID mnrDistUnitQuiz_DistUnitID, duq.quizID mnrDistUnitQuiz_QuizID,\n" +
                            "\n" +
                            "dq.ID  mnrDistQuiz_ID  , dq.Number mnrDistQuiz_Number , dq.Code mnrDistQuiz_Code  , dq.Name mnrDistQuiz_Name, dq.LatinName mnrDistQuiz_latinName,\n" +
                            "dqi.ID mnrDistQuizItem_ID , dqi.Number mnrDistQuizItem_Number , dqi.ParentID mnrDistQuizItem_ParentID, dqi.Question mnrDistQuizItem_Question, dqi.QuestionType mnrDistQuizItem_QuestionType,\n" +
                            "dma.ID mnrDistMultiAnswer_ID , dma.Number  mnrDistMultiAnswer_Number , dma.ParentID mnrDistMultiAnswer_ParentID, dma.ParentItemID  mnrDistMultiAnswer_ParentItemID, dma.Answer mnrDistMultiAnswer_Answer\n" +
                            " from mnrDistUnitQuiz  duq \n" +
                            "Inner Join mnrDistQuiz dq ON dq.ID = duq.QuizID\n" +
                            "Inner Join mnrDistQuizItem dqi ON dqi.parentID = duq.QuizID\n" +
                            "Inner Join mnrDistMultiAnswer dma On dma.parentID = duq.QuizID\n" +
                            "\n" +
                            "\n" +
                            "where duq.DistUnitID ='" + id + "'";
                    Statement statement7 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet7 = statement7.executeQuery(query7);
                    while (resultSet7.next()) {
                        boolean isRowFound = false;
                        for (int x = 0; x < distUnitQuizs.size(); x++) {
                            if (distUnitQuizs.get(x).getID().equals(resultSet7.getString("mnrDistUnitQuiz_ID"))) {
                                isRowFound = true;
                            }
                        }

                        if (!isRowFound) {
                            DistUnitQuiz distUnitQuiz = new DistUnitQuiz();
                            distUnitQuiz.setID(resultSet7.getString("mnrDistUnitQuiz_ID"));
                            distUnitQuiz.setDistUnitID(resultSet7.getString("mnrDistUnitQuiz_DistUnitID"));
                            distUnitQuiz.setQuizID(resultSet7.getString("mnrDistUnitQuiz_QuizID"));
                            distUnitQuiz.setNumber(resultSet7.getInt("mnrDistUnitQuiz_Number"));
                            distUnitQuizs.add(distUnitQuiz);
                        }
                        boolean isFound = false;
                        for (int x = 0; x < distQuizs.size(); x++) {
                            if (distQuizs.get(x).getID().equals(resultSet7.getString("mnrDistQuiz_ID"))) {
                                isFound = true;
                            }
                        }

                        if (!isFound) {
                            DistQuiz distQuiz = new DistQuiz();
                            distQuiz.setID(resultSet7.getString("mnrDistQuiz_ID"));
                            distQuiz.setNumber(resultSet7.getInt("mnrDistQuiz_Number"));
                            distQuiz.setCode(resultSet7.getString("mnrDistQuiz_Code"));
                            distQuiz.setName(resultSet7.getString("mnrDistQuiz_Name"));
                            distQuiz.setLatinName(resultSet7.getString("mnrDistQuiz_LatinName"));
                            distQuizs.add(distQuiz);
                        }
                        boolean isItemsFound = false;
                        for (int x = 0; x < distQuizItems.size(); x++) {
                            if (distQuizItems.get(x).getID().equals(resultSet7.getString("mnrDistQuizItem_ID"))) {
                                isItemsFound = true;
                            }
                        }

                        if (!isItemsFound) {
                            DistQuizItem distQuizItem = new DistQuizItem();
                            distQuizItem.setID(resultSet7.getString("mnrDistQuizItem_ID"));
                            distQuizItem.setParentID(resultSet7.getString("mnrDistQuizItem_ParentID"));
                            distQuizItem.setNumber(resultSet7.getInt("mnrDistQuizItem_Number"));
                            distQuizItem.setQuestion(resultSet7.getString("mnrDistQuizItem_Question"));
                            distQuizItem.setQuestionType(resultSet7.getInt("mnrDistQuizItem_QuestionType"));
                            distQuizItems.add(distQuizItem);
                        }
                        boolean isMultiAnswerFound = false;
                        for (int x = 0; x < distMultiAnswers.size(); x++) {
                            if (distMultiAnswers.get(x).getID().equals(resultSet7.getString("mnrDistMultiAnswer_ID"))) {
                                isMultiAnswerFound = true;
                            }
                        }

                        if (!isMultiAnswerFound) {
                            DistMultiAnswer distMultiAnswer = new DistMultiAnswer();
                            distMultiAnswer.setID(resultSet7.getString("mnrDistMultiAnswer_ID"));
                            distMultiAnswer.setNumber(resultSet7.getInt("mnrDistMultiAnswer_Number"));
                            distMultiAnswer.setParentID(resultSet7.getString("mnrDistMultiAnswer_ParentID"));
                            distMultiAnswer.setParentItemID(resultSet7.getString("mnrDistMultiAnswer_ParentItemID"));
                            distMultiAnswer.setAnswer(resultSet7.getString("mnrDistMultiAnswer_Answer"));
                            distMultiAnswers.add(distMultiAnswer);

                        }
                    }

                    Statement statementCompany = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCompany = statementCompany.executeQuery("select * from mnrDistCompany ");
                    while (resultSetCompany.next()) {
                        final DistCompany distCompany = new DistCompany();
                        distCompany.setID(resultSetCompany.getString("ID"));
                        distCompany.setNumber(resultSetCompany.getInt("Number"));
                        distCompany.setName(resultSetCompany.getString("Name"));
                        distCompany.setLatinName(resultSetCompany.getString("LatinName"));
                        distCompany.setCode(resultSetCompany.getString("Code"));
                        distCompanys.add(distCompany);
                    }
                    Statement statementContGrp = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetContGrp = statementContGrp.executeQuery("select * from mnrDistContGrp ");
                    while (resultSetContGrp.next()) {
                        final DistContGrp distContGrp = new DistContGrp();
                        distContGrp.setID(resultSetContGrp.getString("ID"));
                        distContGrp.setNumber(resultSetContGrp.getInt("Number"));
                        distContGrp.setName(resultSetContGrp.getString("Name"));
                        distContGrp.setLatinName(resultSetContGrp.getString("LatinName"));
                        distContGrp.setCode(resultSetContGrp.getString("Code"));
                        distContGrps.add(distContGrp);
                    }
                    try {
                        String version_string = activity.getResources().getString(R.string.version_num);
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
                        PreparedStatement statementSync = con_direct.prepareStatement("UPDATE MnrDistUnit set LastTimeSyncOut='" + formattedTime.format(new Date()).toString() + "',DeviceSyncOut='" + Utility.getMACAddress("wlan0") + "',notes='" + version_string + "' where Name=?");
                        statementSync.setString(1, UnitName);
                        statementSync.executeUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.getSettingFromWeb(distUnit, paths, custs, customers, accounts, payTypes, salesmans, costJobs, currencies, distPaths, materials, billTypes, stores, matStores, distAccStatements, nsReasons, deletedBills, distActivitys, distQuizs, distQuizItems, distMultiAnswers, distUnitQuizs, distCompanys, distContGrps, distExpenses, unitTargetReps, repMovmentDistUnits,showQuentityReports,DistSrcs,RepStrDetails);
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.arg1 = 0;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            } else {
                Message message = new Message();
                message.arg1 = 0;
                handler.sendMessage(message);
                return;
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("print_img", ImagePath);
            editor.apply();
        }

    }
}
