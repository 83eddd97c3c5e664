/*
 * Builds a fixed set of model objects and passes them through DatabaseController.getSettingFromWeb
 * as one download, then writes the default shared preferences that the app's screens read, so a
 * test starts from a filled database. The private builders (account, payType, billType, answer,
 * unit) each return one object with the fields the lookups need. The two-argument unit method
 * repeats the call with only the unit, so a test can change unit flags on top of the downloaded
 * data. The list method wraps its arguments in a resizable ArrayList for the download's list
 * parameters.
 */
package obtaVik;

import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.*;

import org.robolectric.RuntimeEnvironment;

/**
 * One unit's master data, put into the app's database through its own download (getSettingFromWeb),
 * with the settings that the download screens and the launcher write (no send mode): unit U1 (store ST1, salesman S1, cost job J1, last
 * invoice 41, order bill type ORD) on path P1 with customers C1 (account A1, barcode 111) and C2 (A2, 222);
 * Tea (M1, 5, stock 20) and Sugar (M2, 2, stock 10); bill types SALE, RET, ORD; pay types REC (receipt),
 * PAY (voucher); currency CUR; reason R1, activity AC1, quiz Q1 with question QI1 and answers QA1/QA2,
 * company CO1 and group G1, expense E1, a statement row of C1 and a target for M1.
 */
public class TestData {

	/**
	 * Fills the database and the preferences, and returns the controller from getInstance for the
	 * test to query.
	 */
	public static DatabaseController download() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		DistUnit du = unit();
		PathUnit pu = new PathUnit();
		pu.setID("PU1");
		pu.setDistUnitID("U1");
		pu.setDistPathID("P1");
		DistPath path = new DistPath();
		path.setID("P1");
		path.setName("Path one");
		path.setLatinName("Path one");
		ArrayList<PathCust> links = new ArrayList<PathCust>();
		ArrayList<Customer> customers = new ArrayList<Customer>();
		// The list starts with the unit's cash account CASH, which has no customer and which
		// unit() names as DistAccID; the loop then appends one account per customer.
		ArrayList<Account> accounts = list(account("CASH", "Cash", null));
		// Each row is ID, name, account ID and barcode; the name fills both Name and LatinName, so
		// a search in either language finds it.
		String[][] custs = {{"C1", "Corner shop", "A1", "111"}, {"C2", "Market", "A2", "222"}};
		for (String[] c : custs) {
			Customer cust = new Customer();
			cust.setID(c[0]);
			cust.setName(c[1]);
			cust.setLatinName(c[1]);
			cust.setBarcode(c[3]);
			cust.setMobile("0790000000");
			cust.setPriceType(1);
			customers.add(cust);
			accounts.add(account(c[2], c[1], c[0]));
			PathCust pc = new PathCust();
			pc.setID("PC" + c[0]);
			pc.setPathID("P1");
			pc.setCustID(c[0]);
			// The path link carries the customer's account ID, so path lookups can reach the
			// account from the customer.
			pc.setAccID(c[2]);
			links.add(pc);
		}
		Salesman s = new Salesman();
		s.setID("S1");
		s.setName("Sam");
		s.setLatinName("Sam");
		CostJob job = new CostJob();
		job.setID("J1");
		job.setName("Sales");
		job.setLAtinName("Sales");
		Currency cur = new Currency();
		cur.setID("CUR");
		cur.setNumber(1);
		cur.setName("Dinar");
		cur.setLatinName("Dinar");
		cur.setPartName("Fils");
		cur.setPartLatinName("Fils");
		cur.setCurrencyVal(1);
		ArrayList<Material> mats = new ArrayList<Material>();
		ArrayList<MatStore> stock = new ArrayList<MatStore>();
		// Each row is ID, name, Whole1 price and stock; the strings are parsed to float, so M1
		// gets Whole1 5.0 and 20.0 in store ST1.
		String[][] rows = {{"M1", "Tea", "5", "20"}, {"M2", "Sugar", "2", "10"}};
		for (String[] r : rows) {
			Material m = new Material();
			m.setID(r[0]);
			m.setCode(r[0]);
			m.setName(r[1]);
			m.setLatinName(r[1]);
			m.setUnit1("piece");
			m.setDefUnit(1);
			m.setWhole1(Float.parseFloat(r[2]));
			mats.add(m);
			MatStore ms = new MatStore();
			ms.setID("MS" + r[0]);
			ms.setMatID(r[0]);
			ms.setStoreID("ST1");
			ms.setQty1(Float.parseFloat(r[3]));
			// Qty1 and QtyBase get the same figure, matching a material that has only Unit1 set.
			ms.setQtyBase(Float.parseFloat(r[3]));
			stock.add(ms);
		}
		NSReason reason = new NSReason();
		reason.setID("R1");
		reason.setName("Closed");
		reason.setLatinName("Closed");
		reason.setFlag(1);
		DistActivity act = new DistActivity();
		act.setID("AC1");
		act.setName("Shelf check");
		act.setLatinName("Shelf check");
		DistQuiz quiz = new DistQuiz();
		quiz.setID("Q1");
		quiz.setName("Survey");
		quiz.setLatinName("Survey");
		DistQuizItem question = new DistQuizItem();
		question.setID("QI1");
		question.setParentID("Q1");
		question.setQuestion("Stock enough?");
		question.setQuestionType(1);
		DistUnitQuiz unitQuiz = new DistUnitQuiz();
		unitQuiz.setID("UQ1");
		unitQuiz.setDistUnitID("U1");
		unitQuiz.setQuizID("Q1");
		DistCompany company = new DistCompany();
		company.setID("CO1");
		company.setName("Acme");
		company.setLatinName("Acme");
		DistContGrp group = new DistContGrp();
		group.setID("G1");
		group.setName("Drinks");
		group.setLatinName("Drinks");
		DistExpense expense = new DistExpense();
		expense.setID("E1");
		expense.setName("Fuel");
		expense.setLatinName("Fuel");
		expense.setPayAccID("FUEL");
		expense.setPayTypeID("PAY");
		DistAccStatement statement = new DistAccStatement();
		statement.setCustID("C1");
		statement.setBID("B0");
		statement.setBDate("2026-01-10");
		statement.setBNName("Opening");
		statement.setBNLatinName("Opening");
		statement.setDefDebit(100);
		// The statement row for C1 has a debit of 100 and a previous balance of 40.
		statement.setPreviousBalance(40);
		UnitTargetRep target = new UnitTargetRep();
		target.setUnitID("U1");
		target.setMatID("M1");
		target.setMatUnit("piece");
		target.setPeriodName("January");
		target.setPeriodLatinName("January");
		target.setTargetQty(100);
		target.setReachedQty(25);
		// The argument order matches the helper in DatabaseControllerDownloadTest; here the nulls
		// sit at the store list, the deleted bill IDs, the unit movement report list and the last
		// argument.
		db.getSettingFromWeb(du, list(pu), links, customers, accounts, list(payType("REC", "Receipt", -1, 1), payType("PAY", "Payment", 1, -1)),
				list(s), list(job), list(cur), list(path), mats, list(billType("SALE", "Sale", 1), billType("RET", "Return", 0), billType("ORD", "Order", 1)),
				null, stock, list(statement), list(reason), null, list(act), list(quiz), list(question),
				list(answer("QA1", "Yes"), answer("QA2", "No")), list(unitQuiz), list(company), list(group), list(expense),
				list(target), null, null);
		// apply() updates the in-memory preferences at once and writes to disk later, so reads in
		// the same test see the new values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("unitID", "U1").putString("language", "en").putInt("length", 10)
				.putBoolean("local", false).putBoolean("direct", false).apply();
		return db;
	}

	/** Unit U1 as the download brings it. */
	private static DistUnit unit() {
		DistUnit du = new DistUnit();
		du.setID("U1");
		du.setName("Van 1");
		du.setLatinName("Van 1");
		du.setDistStoreID("ST1");
		du.setSalesManID("S1");
		du.setDistCostJobID("J1");
		// This names ORD, the order bill type that download creates.
		du.setDistCustomBillID("ORD");
		du.setDistAccID("CASH");
		// DatabaseControllerDownloadTest shows that the next invoice takes the stored code plus
		// one, so with 41 here the next is 42.
		du.setInvCode(41);
		du.setMainPass("1234");
		du.setBshowNS(1);
		du.setBshowActivity(1);
		du.setBshowQuestion(1);
		du.setBshowInvent(1);
		du.setBshowRackPor(1);
		du.setbAllowAddNS(1);
		return du;
	}

	/** The unit downloaded again, with what a screen asks for set by extra. */
	public static void unit(DatabaseController db, Consumer<DistUnit> extra) {
		// Each call starts again from a fresh unit(), so a change made by an earlier extra is lost
		// unless the new extra sets it again.
		DistUnit du = unit();
		extra.accept(du);
		// With every list null, only the unit record is given; DatabaseControllerDownloadTest
		// shows that a call with null lists keeps the tables it was not given.
		db.getSettingFromWeb(du, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	private static Account account(String id, String name, String custID) {
		Account a = new Account();
		a.setID(id);
		a.setName(name);
		a.setLatinName(name);
		a.setCode(id);
		a.setCustID(custID);
		a.setCurrencyID("CUR");
		return a;
	}

	private static PayType payType(String id, String name, int debit, int credit) {
		PayType t = new PayType();
		t.setID(id);
		t.setName(name);
		t.setLatinName(name);
		// The two pay types take opposite signs: REC is debit -1 and credit 1, PAY is debit 1 and
		// credit -1.
		t.setFldDebit(debit);
		t.setFldCredit(credit);
		t.setbAutoPost(1);
		return t;
	}

	private static BillType billType(String id, String name, int inOut) {
		BillType t = new BillType();
		t.setID(id);
		t.setName(name);
		t.setLatinName(name);
		// SALE and ORD get 1 and RET gets 0; DatabaseControllerBillTest shows that
		// getBillTypeInOut is true for 1, and a true type lowers stock when posted.
		t.setbInOut(inOut);
		t.setbAutoPost(1);
		t.setDefPriceType(1);
		return t;
	}

	private static DistMultiAnswer answer(String id, String text) {
		DistMultiAnswer a = new DistMultiAnswer();
		a.setID(id);
		// Every answer belongs to quiz Q1 and its single question QI1.
		a.setParentID("Q1");
		a.setParentItemID("QI1");
		a.setAnswer(text);
		return a;
	}

	@SafeVarargs
	public static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
