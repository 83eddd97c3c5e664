/*
 * Tests DatabaseController's customer, path and visit queries on rows put straight into the tables
 * before each test. The tests cover searches by name and by barcode, the language rule for names,
 * lookups through the path-customer link, the unsent list for customers made on the device, and
 * the sent flag for visits.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.*;

import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import obtaVik.model.Customer;
import obtaVik.model.Visit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerCustomerTest {

	private DatabaseController db;

	@Before
	public void setUp() {
		db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// downloaded data: one path with customer C1 and its account A1; C2 on no path
		put("mnrDISTPaths", "ID", "P1", "Name", "شمال", "LatinName", "North");
		put("mnrCust", "ID", "C1", "Number", "7", "Name", "سامي", "LatinName", "Sami Store", "Barcode", "111");
		put("mnrCust", "ID", "C2", "Number", "3", "Name", "نور", "LatinName", "Noor", "Barcode", "222");
		put("mnrAcc", "ID", "A1", "Name", "حساب سامي", "LatinName", "Sami acc", "CustID", "C1");
		put("mnrDISTPathCust", "ID", "PC1", "Number", "4", "PathID", "P1", "CustID", "C1", "AccID", "A1");
	}

	private void put(String table, String... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			cv.put(pairs[i], pairs[i + 1]);
		// SQLiteDatabase.insert returns -1 instead of throwing on failure, so a bad row only shows
		// up as a failed assert later.
		db.getWritableDatabase().insert(table, null, cv);
	}

	@Test
	public void findsCustomerByNameAndBarcodeNamedInLanguage() {
		// The search ignores case: "sami" finds only C1, by its latin name.
		ArrayList<Customer> found = db.getAllCustomers("sami", "en");
		assertEquals(1, found.size());
		assertEquals("C1", found.get(0).getID());
		assertEquals("Sami Store", found.get(0).getName());
		assertEquals("سامي", db.getAllCustomers("سا", "ar").get(0).getName());
		assertEquals("C2", db.getCustomerByBarcode("222", "ar").get(0).getID());
		// Barcodes must match whole: "22" does not find 222.
		assertTrue(db.getCustomerByBarcode("22", "ar").isEmpty());
		// the (id, lang) rule: Name for "ar", LatinName otherwise
		assertEquals("نور", db.getCustomerName("C2", "ar"));
		assertEquals("Noor", db.getCustomerName("C2", "en"));
	}

	@Test
	public void pathCustomersCarryTheirPathAccount() {
		ArrayList<Customer> custs = db.getcustomerInPath("P1", "en");
		assertEquals(1, custs.size());
		// getcustomerInPath puts the path account's name in Telex and its ID in Notes.
		assertEquals("Sami acc", custs.get(0).getTelex());
		assertEquals("A1", custs.get(0).getNotes());
		// The text filter works within the path, so C2, which is on no path, is not found.
		assertEquals(1, db.getCustomerInPath("P1", "sam").size());
		assertTrue(db.getCustomerInPath("P1", "noor").isEmpty());
		// FindCustomerActivity: "pathID\tpathName", " " without a path; the link gives the account
		assertEquals("P1\tشمال", db.getPathForCustomer("C1"));
		assertEquals(" ", db.getPathForCustomer("C2"));
		assertEquals("A1", db.getAccount("P1", "C1"));
		assertEquals("C1", db.getCustomerID("A1"));
		// The only link has Number 4, so the next link number is 5.
		assertEquals(5, db.getMaxPathCustNumber() + 1);
	}

	@Test
	public void newCustomerIsListedUnsentUntilMarkedSent() {
		// An unknown name gives -1.
		assertEquals(-1, db.getCustNumber("Hadi"));
		Customer c = new Customer();
		c.setID("C3");
		c.setName("Hadi");
		// The highest customer number is 7 (C1), so the new customer gets 8.
		c.setNumber(db.getMaxCustNumber() + 1);
		db.createCustomer(c);
		// createNewCust adds C3 to the list that getUnsynchronizedCustoemrs and getNewCustomer
		// read.
		db.createNewCust("C3");
		assertEquals(8, db.getCustNumber("Hadi"));
		assertEquals(Arrays.asList("C3"), db.getUnsynchronizedCustoemrs());
		assertEquals("C3", db.getNewCustomer("C3"));
		db.setCustomerSynchronized("C3");
		assertTrue(db.getUnSynchronizedCustomer().isEmpty());
		// Once C3 is marked sent, getNewCustomer gives an empty string.
		assertEquals("", db.getNewCustomer("C3"));
		// an edit of a listed customer makes it unsent again
		Customer cust = db.getCustByID("C3");
		cust.setLatitude(24.5f);
		db.updateCustomer(cust);
		assertTrue(db.IsCustNew("C3"));
		// updateNewCust puts the edited customer back on the unsent list.
		db.updateNewCust("C3");
		assertEquals(Arrays.asList("C3"), db.getUnsynchronizedCustoemrs());
		assertEquals(24.5f, db.getCustomerLocLat("C3"), 0);
	}

	@Test
	public void visitIsStoredUnsentThenMarkedSent() {
		// The times use the app's yyyy/MM/dd HH:mm:ss form with an English locale, so the digits
		// stay ASCII on any device locale.
		String today = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date());
		db.createVisit(new Visit("V1", today, today, 1, "12", 1, "", "U1", "A1", 0));
		db.createVisitNSReason("V1", "R1");
		// The visited flag is set by account ID, and the path list shows it on C1 as VisitedFlag
		// 1.
		db.setCustVisited("A1");
		ArrayList<Visit> unsent = db.getUnSynchronizedVisit();
		assertEquals(1, unsent.size());
		assertEquals("A1", unsent.get(0).getAccID());
		assertEquals(Arrays.asList("V1\tR1"), db.getVisitNSReason("V1"));
		assertEquals(1, db.getVisitNum("A1").size());
		assertEquals(1, db.getcustomerInPath("P1", "ar").get(0).getVisitedFlag());
		db.setVisitSynchronized("V1");
		assertTrue(db.getUnSynchronizedVisit().isEmpty());
	}
}
