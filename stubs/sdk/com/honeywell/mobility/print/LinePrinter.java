// Stand-in for the Honeywell Mobility print SDK's LinePrinter (Intermec/Honeywell): what it writes goes to ObtaVik/honeywell.prn.
package com.honeywell.mobility.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stub.Paper;

public class LinePrinter {

	public static class ExtraSettings {
		public void setContext(Context context) {
		}
	}

	private final String printerUri;
	private boolean connected;

	/** printerUri is "bt://" and the printer's Bluetooth address. */
	public LinePrinter(String profilesPath, String printerId, String printerUri, ExtraSettings settings)
			throws LinePrinterException {
		if (!new File(profilesPath).isFile())
			throw new LinePrinterException("no printer profiles at " + profilesPath);
		this.printerUri = printerUri;
	}

	/**
	 * The listener is dropped, so no progress events arrive, unlike the Honeywell SDK.
	 */
	public void addPrintProgressListener(PrintProgressListener listener) {
	}

	public void connect() throws LinePrinterException {
		if (!printerUri.startsWith("bt://") || !BluetoothAdapter.checkBluetoothAddress(printerUri.substring(5)))
			throw new LinePrinterException("no printer at " + printerUri);
		connected = true;
	}

	public void disconnect() throws LinePrinterException {
		connected = false;
	}

	public void writeGraphic(String path, int rotation, int xOffset, int width, int height)
			throws LinePrinterException {
		try {
			write(Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			throw new LinePrinterException(e.toString());
		}
	}

	public void writeBarcode(int symbology, String data, int size, int xOffset) throws LinePrinterException {
		write(("barcode " + symbology + " " + data + "\n").getBytes());
	}

	private void write(byte[] data) throws LinePrinterException {
		if (!connected)
			throw new LinePrinterException("not connected");
		try {
			Paper.write("honeywell", data);
		} catch (IOException e) {
			throw new LinePrinterException(e.toString());
		}
	}
}
