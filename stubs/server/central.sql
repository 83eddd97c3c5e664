-- Stands in for the company's SQL Server database: the mnr* tables the app reads and writes (H2, MSSQLServer mode),
-- the MySQL-named views that the web service's queries use, and the 7 stored procedures (Java, Procedures.java).
CREATE DOMAIN T AS VARCHAR_IGNORECASE DEFAULT '';
CREATE DOMAIN I AS INT DEFAULT 0;
CREATE DOMAIN F AS DOUBLE PRECISION DEFAULT 0;

CREATE TABLE mnrDistUnit (ID T, Number I, Name T, LatinName T, Code T, GrpID T, MainPass T, SetPass T, DateChange I, MultiCurrency I, StockCode T, InvCode I, PayCode I, BarCodeMode I, AccumulateInv I, AccumulateOnSave I, PointBln I, BarcodeNum I, BarcodeDivNum I, Cash I, NoInVoices I, NoPayments I, ChangeAccounts I, DataVersion I, ModifyPayInv I, DeletePayInv I, MatNegative I, ActBudget I, DefPrice I, MatTax I, Header T, Header2 T, Header3 T, Footer T, Footer2 T, Footer3 T, HeaderFromFile I, FooterFromFile I, AutoPrint I, EndUserPrice8 I, EndUserPrice5 I, HideUnit I, HideInvOfferQuantity I, HideInvMatDiscount I, PrintCopy I, Port I, NoActSellect I, NoChangePrice I, SendGPRSOnEndVisit I, NoOrders I, NoRemain I, InterfaceLang I, gprsIP T, gprsPort T, DistSalesID T, DistSalesReturnID T, DistCustomBillID T, DistRecVchrID T, DistpayVchrID T, SalesManID T, DistAccID T, DistDiscAccID T, DistStoreID T, DistCostJobID T, DistTaxAccID T, DistGrpMatID T, MainCustAccID T, userID T, MaxDisc F, ChangeSellPrice I, bForceNSReason I, MinPrice I, AvgVisitTime I, bChangeCustData I, bChangeCustLoc I, DiscountOnInvoice I, ExtraOnInvoice I, DailyVisitNum I, bExcedActBudget I, innerServerIP T, innerDBName T, innerUserName T, innerPassword T, bVisitInArea I, Distance F, bNotShwCustBal I, bNotCreditPay I, bEmptySyncData I, ExpFromDate DATE, ExpToDate DATE, bAllowTrack I, Prefix T, AllowAddNS I, showNS I, showInvent I, showQuestion I, showRackPor I, showActivity I, showSN I, bWhole1 I, bRetail I, bExport1 I, bImport I, bDealer1 I, bGeneral1 I, bVendor I, bEndUser1 I, ExpLstDays I, bExpStat I, bToCurDay I, bExpMatch I, isActive I, LastTimeSyncIn T, DeviceSyncIn T, LastTimeSyncOut T, DeviceSyncOut T, Notes T);
CREATE TABLE mnrFileOption (ID T, Number I, Value I, StrValue1 T, G1 T);
CREATE TABLE mnrusers (ID T, Number I, Name T, Security I);
CREATE TABLE mnrUserObject (UserID T, Object I);
CREATE TABLE mnrRepConnections (SPID I, login_Time T, UserID T, userNumber I, Exclusive I, TimeStart T);
CREATE TABLE mnrRepSrcs (ID T, SPID T, RepID T, TypeID T, SubTypeID I, LinkID T);
CREATE TABLE mnrRepStr (ID T, Name T);
CREATE TABLE mnrRepStrDetail (ID T, Number I, RepStrID T, str1 T, str2 T);
CREATE TABLE mnrDistSrc (ID T, Number I, parentID T, TypeID T);
CREATE TABLE mnrDISTPaths (ID T, Number I, Name T, LatinName T);
CREATE TABLE mnrDISTPathUnit (ID T, Number I, DistUnitID T, DistPathID T, DistClassID T, BeginDate T);
CREATE TABLE mnrDISTPathCust (ID T, Number I, PathID T, CustID T, AccID T);
CREATE TABLE mnrCust (ID T, Number I, Name T, LatinName T, PriceType I, DiscRate F, Barcode T, Prefix T, Suffix T, Country T, City T, Area T, Street T, Nationality T, PoBox T, MailBox T, Phone1 T, Phone2 T, Mobile T, Fax T, Telex T, Email T, WebPage T, Notes T, TermType I, TermCnt I, Inactive I, Hold I, SalesmanID T, VATAccID T, Longitude F, Latitude F, TaxNum T);
CREATE TABLE mnrAcc (ID T, Number I, Name T, LatinName T, Code T, Notes T, ParentID T, FinalAccID T, Type I, BudgetType I, Budget F, MatchDate T, Debit F, Credit F, CurrencyVal F, CurrencyID T, CustID T, ActivityID T, NSons I, UseFlage I, Balanced I, DirType I, ExSMask1 F, ExSMask2 F);
CREATE TABLE mnrCustPrice (ID T, MatID T, CustID T, SellPrice F, SellPriceDate T);
CREATE TABLE mnrSellMan (ID T, Number I, Name T, LatinName T, Code T, Notes T, ParentID T, ExSMask1 F, ExSMask2 F);
CREATE TABLE mnrCostJob (ID T, Number I, Name T, LatinName T, Code T, Notes T, ParentID T, Type I, ExSMask1 F, ExSMask2 F);
CREATE TABLE mnrCurrency (ID T, Number I, Name T, LatinName T, Code T, PartName T, PartLatinName T, PartRate F, CurrencyVal F);
CREATE TABLE mnrStore (ID T, Number I, Name T, LatinName T, Code T, Notes T, ParentID T, CostJobID T, AccID T, Length F, Width F, Height F, Weight F, ExSMask1 F, ExSMask2 F);
CREATE TABLE mnrMatStore (ID T, MatID T, StoreID T, Qty1 F, Qty2 F, Qty3 F, Qty4 F, Qty5 F, AvgCostPrice F);
CREATE TABLE mnrMaterial (ID T, Number I, Name T, LatinName T, Code T, CurrencyID T, ParentID T, Unit1 T, Unit2 T, Unit3 T, Unit4 T, Unit5 T, Unit2Rate F, Unit3Rate F, Unit4Rate F, Unit5Rate F, Rate2Fixed I, Rate3Fixed I, Rate4Fixed I, Rate5Fixed I, DefUnit I, Type I, ExpireFlag I, SnFlag I, UseFlage I, SnFlagIn I, SnFlagOut I, DimUnit I, CollectFlag I, ExSMask1 F, ExSMask2 F, MaxLimit F, MinLimit F, OrderLimit F, Length F, Width F, Height F, Weight F, Qty1 F, Qty2 F, Qty3 F, Qty4 F, Qty5 F, CurrencyVal F, LastSellPrice F, LastPurchasePrice F, AvgCostPrice F, LastSellPriceDate T, LastPurchasePriceDate T,
 Whole1 F, Retail1 F, Export1 F, Import1 F, Dealer1 F, General1 F, Vendor1 F, EndUser1 F, Whole2 F, Retail2 F, Export2 F, Import2 F, Dealer2 F, General2 F, Vendor2 F, EndUser2 F, Whole3 F, Retail3 F, Export3 F, Import3 F, Dealer3 F, General3 F, Vendor3 F, EndUser3 F,
 Whole4 F, Retail4 F, Export4 F, Import4 F, Dealer4 F, General4 F, Vendor4 F, EndUser4 F, Whole5 F, Retail5 F, Export5 F, Import5 F, Dealer5 F, General5 F, Vendor5 F, EndUser5 F, VAT F, TimePrep F, BonusQty F, BonusTo F,
 Barcode1 T, Barcode2 T, Barcode3 T, Barcode4 T, Barcode5 T, Color T, Status T, Brand T, Size T, Origin T, Company T, Shasseh T, Location T, Producer T, Distributor T, Provenance T, Quality T, Model T, Vendor T, Spec T, OldCode T, NewCode T);
CREATE TABLE mnrDistUnitMatTarget (UnitID T, MatID T, MatUnit T, PeriodName T, PeriodLatinName T, TargetQty F);
CREATE TABLE mnrBillType (ID T, Number I, Name T, LatinName T, Code T, bInOut I, DefPayType I, FldMat I, FldBarCode I, FldNotes I, FldPrice I, FldTotalPrice I, FldStore I, FldCost I, FldDiscValue I, FldExtraValue I, FldDiscRatio I, FldExtraRatio I, FldQty I, FldQty2 I, FldQty3 I, FldQty4 I, FldQty5 I, FldUnit I, FldBonus1 I, FldBonus2 I, FldBonus3 I, FldBonus4 I, FldBonus5 I, FldProdDate I, FldExpireDate I, FldSellMan I, FldCostItem I, FldLength I, FldWidth I, FldHigh I, DefPriceType I, DefCostPriceType I, DefBonusPriceType I, Type I, FldClass I, FldVAT I, FldVendor I, bPayTerm I, TermType I, TermCnt I, FldCnt I, bVAT I, bTTC I, DefStoreID T, DefVATAccID T, DefCurID T, bCash I, bTotalQtyFld I, bAutoEntryPost I, bAutoEntry I, bAutoPost I);
CREATE TABLE mnrPayType (ID T, Number I, Name T, LatinName T, Code T, bAutoPost I, bDetailed I, bBranch I, bCostJob I, bCostJobForAll I, bSalesman I, bSalesmanForAll I, FldAcc I, FldDebit I, FldCredit I, FldCurrency I, FldCurVal I, FldCurEqu I, FldNotes I, FldSalesMan I, FldVendor I, FldCostJob I, FldContraAcc I, bsmsAdd I, bsmsUpdate I, bsmsDelete I, FldDate I, FldDebit2 I, FldCredit2 I, Type I, bUseSMS I, bForceCostJob I, bForceSalesman I, bBeginEntry I, FldClass I, DefAccID T, DefCostJobID T, DefBranchID T, DefSalesManID T, DefCurID T, MenuName T, MenuLatinName T, smsMsg T, smsLatinMsg T, FldDName T, FldCName T);
CREATE TABLE mnrDistNotSellReason (ID T, Number I, Name T, LatinName T, Code T, Description T, bNotUse I);
CREATE TABLE mnrDistActivity (ID T, Number I, Name T, LatinName T, Code T);
CREATE TABLE mnrDistCompany (ID T, Number I, Name T, LatinName T, Code T);
CREATE TABLE mnrDistContGrp (ID T, Number I, Name T, LatinName T, Code T);
CREATE TABLE mnrDistExpense (ID T, Number I, Name T, LatinName T, Code T, PayAccID T, PayTypeID T);
CREATE TABLE mnrDistUnitExpense (ID T, Number I, DistUnitID T, ExpenseID T);
CREATE TABLE mnrDistQuiz (ID T, Number I, Code T, Name T, LatinName T);
CREATE TABLE mnrDistQuizItem (ID T, Number I, ParentID T, Question T, QuestionType I);
CREATE TABLE mnrDistMultiAnswer (ID T, Number I, ParentID T, ParentItemID T, Answer T);
CREATE TABLE mnrDistUnitQuiz (ID T, Number I, DistUnitID T, QuizID T);
CREATE TABLE MnrImage (ID T, ParentID T, ParentType I, Number I, Notes T, Picture VARBINARY, Type I);
-- sent bills, items and serial numbers (mnrAnd*) and the posted ones that mnrOnlineBill makes of them; a sent row is kept once
-- (its ID is the key, as on SQL Server), as are the posted ones, so two senders racing on one bill don't keep or post it twice
CREATE TABLE mnrAndBill (ID T PRIMARY KEY, Number I, Date T, AccCustID T, AccCustName T, PayType I, AccAccountID T, CurrencyID T, CurrencyVal F, Notes T, Total F, TotalItem F, TotalExtra F, TotalDisc F, ItemDisc F, StoreID T, CostJobID T, BillTypeID T, BranchID T, SalesmanID T, Vendor T, UserID T, VisitID T, IsPosted I, VAT F, Class T, TermType I, TermCnt I, TimeIn T, Flag I, ENotes T, DNotes T, Debit F, Credit F, PayNotes T, Str5 T, Str4 T);
CREATE TABLE mnrBill AS SELECT * FROM mnrAndBill WITH NO DATA; ALTER TABLE mnrBill ALTER COLUMN ID SET NOT NULL; ALTER TABLE mnrBill ADD PRIMARY KEY (ID);
CREATE TABLE mnrAndBillItem (ID T PRIMARY KEY, mnrBillID T, Number I, MatID T, StoreID T, CostJobID T, Qty1 F, Qty2 F, Qty3 F, Qty4 F, Qty5 F, Unit I, Price F, Disc F, Extra F, Bonus1 F, Bonus2 F, Bonus3 F, Bonus4 F, Bonus5 F, CostItem F, Notes T, Length F, Width F, Height F, ExpireDate T, ProductDate T, SalesmanID T, Vendor T, VAT F, VATRatio F, Class T, Cnt F, RelNum I, Flag I);
CREATE TABLE mnrBillItem AS SELECT * FROM mnrAndBillItem WITH NO DATA; ALTER TABLE mnrBillItem ALTER COLUMN ID SET NOT NULL; ALTER TABLE mnrBillItem ADD PRIMARY KEY (ID);
CREATE TABLE mnrAndBillSN (ID T PRIMARY KEY, ParentID T, BillID T, Number I, MatID T, SN T, Flag I);
CREATE TABLE mnrAndPay (ID T PRIMARY KEY, Number I, Date T, AccID T, Debit F, Credit F, CurrencyID T, CurrencyVal F, Notes T, BranchID T, CostJobID T, SalesmanID T, ContraAccID T, VisitID T, PayTypeID T, Flag I);
CREATE TABLE mnrPay AS SELECT * FROM mnrAndPay WITH NO DATA; ALTER TABLE mnrPay ALTER COLUMN ID SET NOT NULL; ALTER TABLE mnrPay ADD PRIMARY KEY (ID);
CREATE TABLE mnrEntry (ID T, ParentID T, Number I, Date T, AccID T, Debit F, Credit F, Notes T, IsPosted I);
CREATE TABLE mnrDistUnitLocation (ID T, ObjID T, ObjType I, Longitude F, Latitude F, Altitude F, UserID T, Date T);
CREATE TABLE mnrDISTVisits (ID T, VisitStart T, VisitEnd T, VisitCode I, VisitActCode T, VisitSent I, VisitGPS T, DeviceID T, AccID T);
CREATE TABLE mnrDistVisitNSReason (VisitID T, ReasonID T);
CREATE TABLE mnrDistVisitActivity (VisitID T, DistActivityID T);
CREATE TABLE mnrQuizVisitAnswer (ID T, VisitID T, QuizID T, QuesID T, QuestionType I, Answer T, AnswerID T, UserID T);
CREATE TABLE mnrRackPortion (ID T, AccID T, UserID T, VisitID T);
CREATE TABLE mnrRackPortionItem (ID T, ParentID T, CompanyID T, ContGrpID T, Percent F);
CREATE TABLE mnrDistCustInv (ID T, Date T, Time T, AccID T, UserID T, VisitID T);
CREATE TABLE mnrDistCustInvItem (ID T, ParentID T, MatID T, Qty F, Location T, Unit I, Notes T);

-- the web service's MySQL names for the same data
CREATE VIEW DistUnit AS SELECT u.*, bForceNSReason InsertNSReason FROM mnrDistUnit u;
CREATE VIEW FilePeriod AS SELECT f1.StrValue1 firstPeriod, f2.StrValue1 endPeriod, f3.Value vatOnTotal, f4.Value priceFloat, f5.Value qtyFloat
 FROM mnrFileOption f1, mnrFileOption f2, mnrFileOption f3, mnrFileOption f4, mnrFileOption f5
 WHERE f1.Number = 65586 AND f2.Number = 65587 AND f3.Number = 65647 AND f4.Number = 65544 AND f5.Number = 65541;
CREATE VIEW DistPathUnit AS SELECT * FROM mnrDISTPathUnit;
CREATE VIEW PathCust AS SELECT * FROM mnrDISTPathCust;
CREATE VIEW DistPaths AS SELECT * FROM mnrDISTPaths;
CREATE VIEW Cust AS SELECT * FROM mnrCust;
CREATE VIEW Acc AS SELECT * FROM mnrAcc;
CREATE VIEW PayType AS SELECT * FROM mnrPayType;
CREATE VIEW SellMan AS SELECT * FROM mnrSellMan;
CREATE VIEW CostJob AS SELECT * FROM mnrCostJob;
CREATE VIEW Currency AS SELECT * FROM mnrCurrency;
CREATE VIEW BillType AS SELECT * FROM mnrBillType;
CREATE VIEW Store AS SELECT * FROM mnrStore;
CREATE VIEW NotSellReason AS SELECT * FROM mnrDistNotSellReason;
CREATE VIEW DistActivity AS SELECT * FROM mnrDistActivity;
CREATE VIEW Material AS SELECT u.ID UnitID, m.* FROM mnrMaterial m JOIN mnrDistUnit u ON m.ParentID = u.DistGrpMatID;
CREATE VIEW MatStore AS SELECT u.ID UnitID, s.* FROM mnrMatStore s JOIN mnrDistUnit u ON s.StoreID = u.DistStoreID;
CREATE VIEW UnitTarget AS SELECT t.*, COALESCE((SELECT SUM(i.Qty1) FROM mnrBillItem i JOIN mnrBill b ON b.ID = i.mnrBillID JOIN mnrDistUnit u ON u.ID = b.UserID
 WHERE b.UserID = t.UnitID AND b.BillTypeID = u.DistSalesID AND i.MatID = t.MatID), 0) ReachedQty, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy/MM/dd HH:mm:ss') TimeIn FROM mnrDistUnitMatTarget t;
-- a customer's bills and pays: one line each, with its own amounts on the customer's side (a sale's total on the debit, a return's
-- on the credit, a cash bill's on both, the cash part of a credit bill against it; a pay's as stored) and its date as SQL Server's
-- datetime (PreviousBalance is filled in for a period by mnrPrcDistAccStatement)
CREATE VIEW DistAccStatement AS
 SELECT a.CustID, CASE WHEN t.bInOut <> 0 OR b.PayType = 0 THEN b.Total ELSE b.Debit END DefDebit,
 CASE WHEN t.bInOut = 0 OR b.PayType = 0 THEN b.Total ELSE b.Credit END DefCredit, b.CurrencyVal, b.PayType, b.ID BID,
 CAST(REPLACE(b.Date, '/', '-') AS TIMESTAMP) BDate, t.Name BNName, t.LatinName BNLatinName,
 b.Total BillTotal, CAST(0 AS DOUBLE PRECISION) payment, b.Notes, CAST(0 AS DOUBLE PRECISION) PreviousBalance
 FROM mnrBill b JOIN mnrAcc a ON a.ID = b.AccCustID LEFT JOIN mnrBillType t ON t.ID = b.BillTypeID
 UNION ALL SELECT a.CustID, p.Debit, p.Credit, p.CurrencyVal, 1, p.ID, CAST(REPLACE(p.Date, '/', '-') AS TIMESTAMP), t.Name, t.LatinName, 0,
 p.Debit + p.Credit, p.Notes, 0
 FROM mnrPay p JOIN mnrAcc a ON a.ID = p.ContraAccID LEFT JOIN mnrPayType t ON t.ID = p.PayTypeID;
-- sent bills and pays that are no longer posted (deleted on the server)
CREATE VIEW DeletedBill AS SELECT ID FROM mnrAndBill WHERE ID NOT IN (SELECT ID FROM mnrBill)
 UNION SELECT ID FROM mnrAndPay WHERE ID NOT IN (SELECT ID FROM mnrPay);

CREATE ALIAS mnrOnlinePay FOR 'stubs.server.Procedures.onlinePay';
CREATE ALIAS mnrOnlineBill FOR 'stubs.server.Procedures.onlineBill';
CREATE ALIAS mnrPrcBill_GenEntry FOR 'stubs.server.Procedures.genEntry';
CREATE ALIAS mnrPrcRepMovementDistUnit FOR 'stubs.server.Procedures.movement';
CREATE ALIAS mnrPrcDistAccStatement FOR 'stubs.server.Procedures.accStatement';
CREATE ALIAS mnrPrcGetDistMat FOR 'stubs.server.Procedures.distMat';
CREATE ALIAS mnrPrcDistUnitMatTarget1 FOR 'stubs.server.Procedures.matTarget';
