/*
 * Tests the web download of the settings screen against the stubs.server.Server that is built once
 * for the class. download stores a connection setting for the given host, types the device ID "Van
 * 1", clicks download_web and waits until the button is enabled again. It then returns the latest
 * toast. One test checks the master data that lands in the local database. The other points at a
 * port where nothing listens and expects the error toast with no unit stored.
 */
package obtaVik.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.obtavik.R;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import obtaVik.Utillayer.DatabaseController;
import stubs.server.Server;

/** The settings download from the web service (button download_web), against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0, 0, 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closes the server once all tests of the class have run.
		server.close();
	}

	/** Clicks download_web for the device with the host as connection setting; the toast that ends the download. */
	private static String download(DatabaseController db, String host) throws Exception {
		db.createSetting(host, "obtavik", "obtavik", "ObtaVik");
		UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editdeviceIDweb)).setText("Van 1");
		activity.findViewById(R.id.download_web).performClick();
		// The download runs off the main thread. Each sleep gives it time, and each idle delivers
		// the results it posted. The wait is bounded at 600 × 100 ms, so 60 s.
		for (int i = 0; i < 600 && !activity.findViewById(R.id.download_web).isEnabled(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A button still disabled after 60 s means the download never finished.
		assertTrue("the download ends", activity.findViewById(R.id.download_web).isEnabled());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void webDownloadFillsTheUnitsMasterData() throws Exception {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		String toast = download(db, "127.0.0.1:" + server.web.port());
		assertTrue(toast, toast.startsWith("Fetching data done Successfully"));
		String unit = db.getUnitID();
		// The expected IDs and names come from the server's central data.
		assertEquals("10000000-0000-0000-0000-000000000001", unit);
		assertEquals("90000000-0000-0000-0000-000000000001\tSalesman 1", db.getMainSalesman(unit, "en"));
		assertEquals("40000000-0000-0000-0000-000000000010\tVan cash", db.getMainAcc(unit, "en"));
		assertEquals(2, db.getAllCustomers("", "en").size());
		assertEquals("محل الأمل", db.getCustByID("30000000-0000-0000-0000-000000000001").getName());
		assertEquals("مياه 1.5 لتر", db.getMaterialName("51000000-0000-0000-0000-000000000001", "ar"));
		assertEquals(3, db.getMaterialInStore("en").size());
		// The quantity is read for store 1.
		assertEquals(100, db.getMaterialQuantity("51000000-0000-0000-0000-000000000001", 1), 0);
		assertEquals("18000000-0000-0000-0000-000000000001\tCustomer satisfaction", db.getAllQuiz("en").get(0));
	}

	@Test
	public void hostThatAnswersNoIsAnError() throws Exception {
		int port;
		// Port 0 gets a free port. Closing the socket leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("Invalid Device ID / Network Error", download(db, "127.0.0.1:" + port));
		// A failed download leaves the unit ID empty.
		assertEquals("", db.getUnitID());
	}
}
