/*
 * Runs DatabaseController's download entry points, getSettingFromWeb and getSettingFromXML, and
 * checks what the app's screens read afterwards. The download helper passes empty lists for
 * everything except the unit, materials, salesmen, not-sold reasons and deleted bill IDs. The ids
 * helper runs a raw query through retrieveDate and collects the first column. The tests cover a
 * second download replacing data, removal of sent bills that the server names, a call with null
 * lists that keeps earlier tables, and loading settings from a file followed by resetData.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obtaVik.model.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerDownloadTest {

	/**
	 * unit(1) and unit(0) differ only in the inventory flag, so a second download shows whether
	 * the unit row was replaced.
	 */
	private static DistUnit unit(int showInvent) {
		DistUnit du = new DistUnit();
		du.setID("U1");
		du.setName("Van 1");
		du.setBshowInvent(showInvent);
		du.setbNotShwCustBal(1);
		du.setDistCustomBillID("BT-ORDER");
		du.setSalesManID("S1");
		du.setInvCode(41);
		return du;
	}

	/** The web download's call, as UserSettingsActivity makes it (showQuentityReports is null there). */
	private static String download(DatabaseController db, DistUnit du, ArrayList<Material> materials, ArrayList<Salesman> salesmans,
			ArrayList<NSReason> reasons, ArrayList<String> deletedBills) {
		return db.getSettingFromWeb(du, new ArrayList<PathUnit>(), new ArrayList<PathCust>(), new ArrayList<Customer>(),
				new ArrayList<Account>(), new ArrayList<PayType>(), salesmans, new ArrayList<CostJob>(), new ArrayList<Currency>(),
				new ArrayList<DistPath>(), materials, new ArrayList<BillType>(), new ArrayList<Store>(), new ArrayList<MatStore>(),
				new ArrayList<DistAccStatement>(), reasons, deletedBills, new ArrayList<DistActivity>(), new ArrayList<DistQuiz>(),
				new ArrayList<DistQuizItem>(), new ArrayList<DistMultiAnswer>(), new ArrayList<DistUnitQuiz>(),
				new ArrayList<DistCompany>(), new ArrayList<DistContGrp>(), new ArrayList<DistExpense>(),
				new ArrayList<UnitTargetRep>(), new ArrayList<RepMovementDistUnit>(), null);
	}

	private static ArrayList<String> ids(DatabaseController db, String sql) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = db.retrieveDate(sql);
		while (c.moveToNext()) ids.add(c.getString(0));
		c.close();
		return ids;
	}

	@Test
	public void downloadThenHomeScreenReads() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// LOCAL is unsent (Flag 0) and OLD is sent (Flag 1); the check below expects OLD to be
		// gone.
		db.exeQuery("INSERT INTO mnrNotSellReason (ID, Flag) VALUES ('LOCAL', 0), ('OLD', 1)");
		Material m = new Material();
		m.setID("M1");
		m.setName("مادة");
		m.setLatinName("Item");
		m.setSnFlagIn(1);
		Salesman s = new Salesman();
		s.setID("S1");
		s.setName("أحمد");
		s.setLatinName("Ahmad");
		NSReason r = new NSReason();
		r.setID("R1");
		r.setFlag(1);

		// For one unit, one material, one salesman and one reason, the method returns the string
		// ": 4 rows".
		assertEquals(": 4 rows", download(db, unit(1), new ArrayList<Material>(Arrays.asList(m)),
				new ArrayList<Salesman>(Arrays.asList(s)), new ArrayList<NSReason>(Arrays.asList(r)), new ArrayList<String>()));
		assertEquals("U1", db.getUnitID());
		assertTrue(db.getshowInvent());
		assertEquals(1, db.getbNotShwCustBalPriv("U1"));
		assertEquals("BT-ORDER", db.getDistCustomBillID());
		// checkExists matches a material by its Name as well as by its LatinName.
		assertTrue(db.checkExists("Item") && db.checkExists("مادة") && !db.checkExists("Other"));
		assertEquals(1, db.getSnFlagInPriv("M1"));
		assertEquals("S1\tأحمد", db.getMainSalesman("U1", "ar"));
		assertEquals("S1\tAhmad", db.getMainSalesman("U1", "en"));
		// downloaded reasons are replaced, the unsent one made on the device stays
		assertEquals(Arrays.asList("LOCAL", "R1"), ids(db, "SELECT ID FROM mnrNotSellReason ORDER BY ID"));

		// the next invoice takes the stored code + 1; a sent bill never lowers it
		db.updateInvCode("U1");
		// After updateInvCode raises 41 to 42, a lower 40 leaves 42 in place, while a higher 50
		// replaces it.
		db.updateInvCodeWithNumber("U1", 40);
		assertEquals(42, db.getInvCode("U1"));
		db.updateInvCodeWithNumber("U1", 50);
		assertEquals(50, db.getInvCode("U1"));

		// A second download with no materials and no salesman empties those tables: Item is gone
		// and getMainSalesman returns a single space.
		download(db, unit(0), new ArrayList<Material>(), new ArrayList<Salesman>(), new ArrayList<NSReason>(), new ArrayList<String>());
		assertFalse(db.getshowInvent());
		assertFalse(db.checkExists("Item"));
		assertEquals(" ", db.getMainSalesman("U1", "en"));
	}

	@Test
	public void droppedBillsGoOnlyOnceSent() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// B1 and B3 are sent (Flag 1) and B2 is unsent (Flag 0).
		db.exeQuery("INSERT INTO mnrBill (ID, Flag) VALUES ('B1', 1), ('B2', 0), ('B3', 1)");
		db.exeQuery("INSERT INTO mnrBillItem (ID, mnrBillID) VALUES ('I1', 'B1'), ('I2', 'B2')");
		db.exeQuery("INSERT INTO mnrPay (ID, Flag) VALUES ('P1', 1)");
		download(db, unit(1), new ArrayList<Material>(), new ArrayList<Salesman>(), new ArrayList<NSReason>(),
				new ArrayList<String>(Arrays.asList("b1", "b2", "p1")));
		// By the checks after updateAccountingBill, B1 and its item I1 are gone, B2 stays because
		// it is unsent, and B3 stays because it was not named.
		db.updateAccountingBill();
		assertEquals(Arrays.asList("B2", "B3"), ids(db, "SELECT ID FROM mnrBill ORDER BY ID"));
		assertEquals(Arrays.asList("I2"), ids(db, "SELECT ID FROM mnrBillItem"));
		assertTrue(ids(db, "SELECT ID FROM mnrPay").isEmpty());
	}

	@Test
	public void directDownloadAddsSourcesAndKeepsTablesItWasNotGiven() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		Material m = new Material();
		m.setLatinName("Item");
		download(db, unit(1), new ArrayList<Material>(Arrays.asList(m)), new ArrayList<Salesman>(), new ArrayList<NSReason>(), new ArrayList<String>());
		DistSrc src = new DistSrc();
		src.setId("DS1");
		RepStrDetail str = new RepStrDetail();
		str.setStr1("total");
		// A call with null lists and two source lists at the end changes the unit flags, keeps the
		// materials from the first download and fills the source and string detail tables.
		db.getSettingFromWeb(unit(0), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, new ArrayList<DistSrc>(Arrays.asList(src)),
				new ArrayList<RepStrDetail>(Arrays.asList(str)));
		assertFalse(db.getshowInvent());
		assertTrue(db.checkExists("Item"));
		assertEquals(Arrays.asList("DS1"), ids(db, "SELECT ID FROM mnrDistSrc"));
		assertEquals(Arrays.asList("total"), ids(db, "SELECT Str1 FROM mnrRepStrDetail"));
	}

	@Test
	public void settingFileFromSocketServerThenReset() throws Exception {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// getSettingFromXML gets only the file name, and the test writes the file into the ObtaVik
		// folder of external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "ObtaVik");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "Setting.xml"));
		// Junk has no matching field, yet the load still reads the known ones, as the asserts
		// below show.
		out.write(("<Setting><CSetting><row><HOST>10.0.0.5</HOST><USER>u</USER><PASS>p</PASS><DB>d</DB></row></CSetting>"
				+ "<mnrDistUnit><row><ID>U7</ID><Name>Van 7</Name><bshowInvent>1</bshowInvent><Junk>x</Junk></row></mnrDistUnit>"
				+ "</Setting>").getBytes("UTF-8"));
		out.close();

		// The return value is the HOST value from CSetting.
		assertEquals("10.0.0.5", db.getSettingFromXML("Setting.xml", RuntimeEnvironment.getApplication()));
		assertEquals("Van 7", db.getUnitName());
		assertTrue(db.getshowInvent());
		assertEquals(Arrays.asList("10.0.0.5", "u", "p", "d"), db.getConnectionSetting());
		// deleteConnectionSetting keeps the newest setting, as UserSettingsActivity reads it right after
		db.createSetting("h2", "u2", "p2", "d2");
		db.deleteConnectionSetting();
		assertEquals(Arrays.asList("h2", "u2", "p2", "d2"), db.getConnectionSetting());

		// resetData clears the unit data (empty unit ID, inventory flag off) but keeps the
		// connection setting, so getHost still gives h2.
		db.resetData();
		assertEquals("", db.getUnitID());
		assertFalse(db.getshowInvent());
		assertEquals("h2", db.getHost());
	}
}
