/*
 * Lists each bonded Bluetooth device as a name-and-address row; a tap saves that device's address
 * and name to the default preferences and closes with RESULT_OK.
 */
package obtaVik.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtavik.R;

import java.util.ArrayList;

/**
 * The printer picker: lists the paired Bluetooth devices and saves the chosen one as the
 * MacAddress and printerName settings, which every print screen reads.
 */
public class ListPairedDevicesActivity extends Activity {

	/**
	 * Holds the devices in the same order as the adapter's rows, so a clicked position indexes
	 * straight into it.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_paired_devices);
		ArrayAdapter<String> names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter is null on hardware without Bluetooth; the list then stays empty and
		// paired_empty is shown instead.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				names.add(device.getName() + "\n" + device.getAddress());
			}
		}
		ListView list = (ListView) findViewById(R.id.paired_list);
		list.setEmptyView(findViewById(R.id.paired_empty));
		list.setAdapter(names);
		list.setOnItemClickListener((parent, view, position, id) -> choose(devices.get(position)));
	}

	private void choose(BluetoothDevice device) {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putString("MacAddress", device.getAddress())
				.putString("printerName", device.getName())
				.apply();
		// The settings are already written, so a caller can read MacAddress afresh rather than
		// rely on this result.
		setResult(RESULT_OK);
		finish();
	}
}
