/*
 * Holds one RFCOMM socket to a printer: connect opens it to a MAC address, write pushes a whole
 * byte array through it, and stop closes it.
 */
package obtaVik.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One serial-port (RFCOMM) link to a paired Bluetooth printer.
 */
public class BlueToothService {

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket socket;

	public void connect(String address) throws IOException {
		socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(SERIAL_PORT);
		// Blocks until the printer accepts or an IOException is thrown, which is why the print
		// screens call it from a worker thread.
		socket.connect();
	}

	public void write(byte[] data) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
	}

	public void stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// A failed close is only logged, so stop inside a finally block never hides the
			// write's own exception.
			Log.e("BlueToothService", "close", e);
		}
	}
}
