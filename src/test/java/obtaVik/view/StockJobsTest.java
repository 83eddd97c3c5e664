package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obtaVik.StartApp;
import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Material;

/** Shelf share and stock count in a visit, and the van stock in each unit, on the screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

	private DatabaseController db;

	/** TestData's unit; tea also comes in boxes of 12. */
	@Before
	public void download() {
		db = TestData.download();
		Material tea = new Material();
		tea.setID("M1");
		tea.setName("Tea");
		tea.setLatinName("Tea");
		tea.setUnit1("piece");
		tea.setUnit2("box");
		tea.setUnit2Rate(12);
		tea.setDefUnit(2);
		Material sugar = new Material();
		sugar.setID("M2");
		sugar.setName("Sugar");
		sugar.setLatinName("Sugar");
		sugar.setUnit1("piece");
		sugar.setDefUnit(1);
		db.getSettingFromWeb(null, null, null, null, null, null, null, null, null, null, TestData.list(tea, sugar), null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/** The visit of customer C1 as the customer list begins it, then the screen its button opens. */
	private static Activity fromVisit(int button) throws Exception {
		Intent visit = new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", "C1")
				.putExtra("accID", "A1").putExtra("pathID", "P1")
				.putExtra("BeginDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
		return next(StartApp.start(visit), button);
	}

	private static Activity next(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return StartApp.start(shadowOf(from).getNextStartedActivity());
	}

	private static String cell(AdapterView<?> list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the grid cell and answers its dialog with the percent. */
	private static void share(Activity rack, int cell, String percent) {
		AdapterView<?> grid = rack.findViewById(R.id.grid_rack);
		grid.performItemClick(null, cell, cell);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(percent);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tea (typed, then Enter) counted in the unit at that place of the list. */
	private static void count(Activity count, int unit, String qty) {
		((EditText) count.findViewById(R.id.inv_mat_edit)).setText("tea\n");
		((Spinner) count.findViewById(R.id.unit_spinner)).setSelection(unit);
		((EditText) count.findViewById(R.id.inv_qty_edit)).setText(qty);
		count.findViewById(R.id.inv_add_item1).performClick();
	}

	@Test
	public void shelfShareOfACompanyIsSavedWithinItsGroupTotal() throws Exception {
		Activity rack = fromVisit(R.id.rack_btn);
		// cells: corner, group Drinks; company Acme, its share; total, the group's total
		AdapterView<?> grid = rack.findViewById(R.id.grid_rack);
		assertEquals("Acme", cell(grid, 2, R.id.grid_item_label));
		share(rack, 3, "60");
		assertEquals(rack.getString(R.string.exceed_100_err) + " Drinks", ShadowToast.getTextOfLatestToast());
		share(rack, 5, "100");
		share(rack, 3, "60");
		assertEquals("60.0", cell(grid, 3, R.id.grid_item_label));
		assertEquals("100.0", cell(grid, 5, R.id.grid_item_label));

		// the share is kept under the visit that the screen hands back
		rack.onBackPressed();
		String visit = shadowOf(rack).getNextStartedActivity().getStringExtra("visit");
		String rackID = db.getVisitRackPortion(visit);
		assertEquals(60, db.getCompanyPercent(rackID, "CO1", "G1"), 0);
		assertEquals(100, db.getCompanyPercent(rackID, "", "G1"), 0);
		assertEquals("A1", db.getUnSynchronizedRackPortion().get(0).getAccID());
	}

	@Test
	public void stockCountIsSavedInTheChosenUnitAndShownInIt() throws Exception {
		Activity count = fromVisit(R.id.add_inv_btn);
		((EditText) count.findViewById(R.id.inv_loc_edit)).setText("shelf");
		count(count, 0, "5");
		assertEquals(count.getString(R.string.inv_add), ShadowToast.getTextOfLatestToast());
		// counted again in boxes: the tea's line is replaced, kept in pieces with the unit it was counted in
		count(count, 1, "2");
		assertEquals(count.getString(R.string.inv_update), ShadowToast.getTextOfLatestToast());
		String header = db.getAccInventory("A1");
		assertEquals(1, db.getInventoryItem(header).size());
		assertEquals(24, db.getInventoryItem(header).get(0).getQty(), 0);
		assertEquals(2, db.getInventoryItem(header).get(0).getUnit());

		Activity shown = next(count, R.id.inv_show_btn);
		AdapterView<?> list = shown.findViewById(R.id.inv_list);
		assertEquals("Tea", cell(list, 0, R.id.inv_mName));
		assertEquals("box", cell(list, 0, R.id.inv_mUnit));
		assertEquals("2.0", cell(list, 0, R.id.inv_mQty));
		assertEquals("Corner shop - Corner shop", ((TextView) shown.findViewById(R.id.inv_cust_name)).getText().toString());

		// tea chosen but not added is not kept for the screen opened next
		((EditText) count.findViewById(R.id.inv_mat_edit)).setText("tea\n");
		Activity again = fromVisit(R.id.add_inv_btn);
		((EditText) again.findViewById(R.id.inv_loc_edit)).setText("shelf");
		((EditText) again.findViewById(R.id.inv_qty_edit)).setText("3");
		again.findViewById(R.id.inv_add_item1).performClick();
		assertEquals(24, db.getInventoryItem(header).get(0).getQty(), 0);
	}

	@Test
	public void vanStockIsShownInEachUnitOfTheMenu() throws Exception {
		Activity stock = next(StartApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), R.id.inv_qty_btn);
		AdapterView<?> list = stock.findViewById(R.id.listView1);
		// all units, by name: 20 tea are one box and 8 pieces
		assertEquals("Sugar", cell(list, 0, R.id.inv_name));
		assertEquals("Tea", cell(list, 1, R.id.inv_name));
		assertEquals("20 piece", cell(list, 1, R.id.inv_unit1));
		assertEquals("1 box + 8.0 piece", cell(list, 1, R.id.inv_unit2));
		// filtered by name, the same whole boxes and pieces left
		((EditText) stock.findViewById(R.id.edit_mat)).setText("tea");
		assertEquals("1 box + 8.0 piece", cell(stock.findViewById(R.id.listView1), 0, R.id.inv_unit2));

		shadowOf(stock).clickMenuItem(R.id.show_def);
		list = stock.findViewById(R.id.listView1);
		assertEquals("box", cell(list, 1, R.id.inv_name1));

		((EditText) stock.findViewById(R.id.edit_mat)).setText("tea");
		list = stock.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tea", cell(list, 0, R.id.inv_name));
	}
}
