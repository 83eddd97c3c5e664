/*
 * Robolectric tests that drive the customer screens through their views: finding a customer by
 * text or by a scanned barcode, listing a path's customers with their row buttons, editing a
 * customer, and adding one. Each test first fills the database with TestData.download and may then
 * change the unit's flags through TestData.unit before building a screen with start. Clicks are
 * checked through the intents the screen fires, which next pops from the shadow's queue one at a
 * time, and through what is read back from the DatabaseController.
 */
package obtaVik.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.util.function.Consumer;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Customer;
import obtaVik.model.DistUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding, listing, editing and adding customers through the screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views and adapters exist
	 * before the test touches them.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * An explicit intent for the screen, built on the Robolectric application context; tests add
	 * extras to it before starting.
	 */
	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Row i of the list as the screen shows it. */
	static View row(Activity a, int list, int i) {
		// Robolectric runs no real layout pass, so without populateItems the list has no child
		// views and getChildAt returns null. Index i counts laid-out children, which is enough for
		// the short fixture lists.
		ListView lv = (ListView) a.findViewById(list);
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	/**
	 * Each call consumes one started activity, so two clicks that each start a screen need two
	 * calls. It fails on a null intent if nothing was started.
	 */
	static Intent next(Activity a, Class<? extends Activity> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps the button, and an installed barcode scanner answers with code. */
	static void scan(Activity a, View button, String code) {
		// The package manager answers this exact action and category with the registered entry, so
		// the screen finds a scanner installed when it asks.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(scan, scanner);
		// The tap must start the scan activity. receiveResult then hands RESULT_OK with
		// SCAN_RESULT set to code back to the activity, matched to that started intent.
		button.performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	@Test
	public void findsACustomerByNameAndByScannedBarcode() {
		// The test data has customer C1 "Corner shop" with account A1 on path P1 ("Path one"), and
		// a customer "Market" whose barcode is 222.
		TestData.download();
		FindCustomerActivity a = start(FindCustomerActivity.class, intent(FindCustomerActivity.class));
		((EditText) a.findViewById(R.id.searchStmt)).setText("corner");
		View r = row(a, R.id.listcustpath, 0);
		assertEquals("Corner shop", ((Button) r.findViewById(R.id.custDet)).getText().toString());
		assertEquals("Path one", ((Button) r.findViewById(R.id.pathTour)).getText().toString());
		// The customer button opens the visit with customer, account and path IDs. The path button
		// opens that path's customer list.
		r.findViewById(R.id.custDet).performClick();
		Intent visit = next(a, VisitActivity.class);
		assertEquals("C1", visit.getStringExtra("ID"));
		assertEquals("A1", visit.getStringExtra("accID"));
		assertEquals("P1", visit.getStringExtra("pathID"));
		r.findViewById(R.id.pathTour).performClick();
		assertEquals("P1", next(a, ViewCustActivity.class).getStringExtra("pathID"));

		// Scanning 222 replaces the list with the single customer carrying that barcode.
		scan(a, a.findViewById(R.id.iconsbarcode), "222");
		ListView lv = (ListView) a.findViewById(R.id.listcustpath);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Market", ((Button) row(a, R.id.listcustpath, 0).findViewById(R.id.custDet)).getText().toString());
	}

	@Test
	public void listsAPathsCustomersAndTheirRowActions() {
		TestData.download();
		// The pathID extra chooses which path's customers are listed.
		ViewCustActivity a = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		assertEquals("Path one", ((TextView) a.findViewById(R.id.text_path)).getText().toString());
		// the two customers and the blank closing row
		assertEquals(3, ((ListView) a.findViewById(R.id.listCust)).getAdapter().getCount());
		View r = row(a, R.id.listCust, 0);
		assertEquals("Corner shop", ((TextView) r.findViewById(R.id.textcust)).getText().toString());
		assertEquals("Corner shop", ((TextView) r.findViewById(R.id.textAcc)).getText().toString());
		// The new customer button stays hidden under the unit flags the download leaves. The
		// adding test sets the unit's account flags before it clicks the button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.new_cust_btn).getVisibility());

		// Tapping the number places a call intent with the customer's mobile as a tel: URI.
		r.findViewById(R.id.textnum).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0790000000", call.getDataString());
		// A long press opens the edit form for that customer on the same path.
		r.performLongClick();
		Intent edit = next(a, CustDetailActivity.class);
		assertEquals("C1", edit.getStringExtra("ID"));
		assertEquals("P1", edit.getStringExtra("pathID"));
		// no route without the device's fix
		r.findViewById(R.id.bdirBtn).performClick();
		// The toast is the only effect: no route activity is started.
		assertEquals(a.getString(R.string.turn_gps), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		r.findViewById(R.id.bvisitBtn).performClick();
		Intent visit = next(a, VisitActivity.class);
		assertEquals("A1", visit.getStringExtra("accID"));
		assertEquals("P1", visit.getStringExtra("pathID"));

		((EditText) a.findViewById(R.id.editSearch)).setText("mark");
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals(2, ((ListView) a.findViewById(R.id.listCust)).getAdapter().getCount());
		row(a, R.id.listCust, 0).performLongClick();
		assertEquals("C2", next(a, CustDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void visitInBarcodeModeStartsOnlyOnTheCustomersBarcode() {
		// Barcode mode 1 makes the visit button ask for a scan first. C1's barcode is 111, so
		// scanning 222, another customer's code, is refused.
		TestData.unit(TestData.download(), du -> du.setBarCodeMode(1));
		ViewCustActivity a = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		scan(a, row(a, R.id.listCust, 0).findViewById(R.id.bvisitBtn), "222");
		assertEquals("Invalid barcode !!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		scan(a, row(a, R.id.listCust, 0).findViewById(R.id.bvisitBtn), "111");
		Intent visit = next(a, VisitActivity.class);
		assertEquals("C1", visit.getStringExtra("ID"));
		assertEquals("A1", visit.getStringExtra("accID"));
	}

	@Test
	public void editsACustomerAndListsTheChangeUnsent() {
		// The controller is kept so the saved fields can be read back after the form writes them.
		DatabaseController db = TestData.download();
		Intent open = intent(CustDetailActivity.class).putExtra("ID", "C1").putExtra("pathID", "P1");
		// the unit may not change customer data: the form stays read-only
		assertFalse(start(CustDetailActivity.class, open).findViewById(R.id.update_btn).isEnabled());

		// The same intent is reused, but a new activity is built so the form reads the changed
		// flag when it is created.
		TestData.unit(db, du -> du.setbChangeCustData(1));
		CustDetailActivity a = start(CustDetailActivity.class, open);
		((EditText) a.findViewById(R.id.edit_LatinName)).setText("Corner shop Plus");
		((EditText) a.findViewById(R.id.edit_City)).setText("Irbid");
		((EditText) a.findViewById(R.id.edit_Mobile)).setText("0791111111");
		a.findViewById(R.id.update_btn).performClick();
		// Reading back from the database proves the update button writes through rather than only
		// changing the form.
		Customer c = db.getCustByID("C1");
		assertEquals("Corner shop Plus", c.getLatinName());
		assertEquals("Irbid", c.getCity());
		assertEquals("0791111111", c.getMobile());
		// what the form does not show stays as it was
		assertEquals("Corner shop", c.getName());
		assertEquals("111", c.getBarcode());
		assertEquals(1, c.getPriceType());
		// getNewCustomer returning C1 shows the edited customer is listed among the changes still
		// to send.
		assertEquals("C1", db.getNewCustomer("C1"));
		assertEquals("P1", next(a, ViewCustActivity.class).getStringExtra("pathID"));
	}

	@Test
	public void addsANewCustomerToThePathButNotWithoutAName() {
		DatabaseController db = TestData.download();
		// A parent account MAIN, code 12 and final account FIN, which the unit names as the main
		// customer account below.
		Account main = new Account();
		main.setID("MAIN");
		main.setCode("12");
		main.setFinalAccID("FIN");
		db.createAccount(main);
		TestData.unit(db, du -> {
			du.setChangeAccounts(1);
			du.setMainCustAccID("MAIN");
		});
		ViewCustActivity list = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		list.findViewById(R.id.new_cust_btn).performClick();
		// The form is built from the intent the list fired, so it gets exactly the extras the list
		// sends, including the path.
		NewCustomerActivity a = start(NewCustomerActivity.class, next(list, NewCustomerActivity.class));
		// parent code 12 and the next customer number
		assertEquals("1201", ((EditText) a.findViewById(R.id.new_code)).getText().toString());
		// The salesman name comes from the downloaded test data.
		assertEquals("Sam", ((EditText) a.findViewById(R.id.sales_man)).getText().toString());

		// With no name the form refuses, and the path still has its 2 customers.
		a.findViewById(R.id.add_new_btn).performClick();
		assertEquals("Customer name is required", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getcustomerInPath("P1", "en").size());

		((EditText) a.findViewById(R.id.new_name)).setText("Bakery");
		((EditText) a.findViewById(R.id.editText1)).setText("0792222222");
		a.findViewById(R.id.add_new_btn).performClick();
		assertEquals("P1", next(a, ViewCustActivity.class).getStringExtra("pathID"));
		// The customer number 1 matches the form's code 1201, which is the parent code 12 followed
		// by 01.
		Customer c = db.getAllCustomers("Bakery", "ar").get(0);
		assertEquals(1, c.getNumber());
		assertEquals("0792222222", c.getMobile());
		assertEquals("S1", c.getSalesmanID());
		assertEquals(c.getID(), db.getNewCustomer(c.getID()));
		// The new customer's account on P1 takes the code shown on the form and MAIN's final
		// account.
		String acc = db.getAccount("P1", c.getID());
		assertEquals("1201", db.getAccCode(acc));
		assertEquals("FIN", db.getFinalAccID(acc));
		assertEquals(3, db.getcustomerInPath("P1", "en").size());
		// the same name a second time is refused
		a.findViewById(R.id.add_new_btn).performClick();
		assertEquals("Customer name is in use ... type another", ShadowToast.getTextOfLatestToast());
		// The refused second add leaves a single Bakery.
		assertEquals(1, db.getAllCustomers("Bakery", "ar").size());
	}
}
