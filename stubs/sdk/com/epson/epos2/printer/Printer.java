// Stand-in for the Epson ePOS2 SDK's Printer: sendData appends the buffered commands to ObtaVik/epson.prn (images as PNG).
package com.epson.epos2.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import stub.Paper;

public class Printer {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private ReceiveListener listener;
	private String target;

	public Printer(int series, int lang, Context context) throws Epos2Exception {
	}

	/** target is "BT:" and the printer's Bluetooth address. */
	public void connect(String target, int timeout) throws Epos2Exception {
		// Only the form of the address is checked; no Bluetooth link is opened, unlike the ePOS2
		// SDK.
		if (!target.startsWith("BT:") || !BluetoothAdapter.checkBluetoothAddress(target.substring(3)))
			throw new Epos2Exception("no printer at " + target);
		this.target = target;
	}

	public void beginTransaction() throws Epos2Exception {
		if (target == null)
			throw new Epos2Exception("not connected");
	}

	public void endTransaction() throws Epos2Exception {
	}

	public void disconnect() throws Epos2Exception {
		target = null;
	}

	public void addTextAlign(int align) throws Epos2Exception {
		buffer.write(new byte[] {0x1b, 'a', (byte) align}, 0, 3);
	}

	public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone,
			double brightness, int compress) throws Epos2Exception {
		byte[] png = Paper.png(data);
		buffer.write(png, 0, png.length);
	}

	public void addCut(int type) throws Epos2Exception {
		buffer.write(new byte[] {0x1d, 'V', (byte) type}, 0, 3);
	}

	/**
	 * Unlike the ePOS2 SDK, where the result arrives later on another thread, this writes the
	 * buffer and calls the listener with code 0 before returning.
	 */
	public void sendData(int timeout) throws Epos2Exception {
		if (target == null)
			throw new Epos2Exception("not connected");
		try {
			Paper.write("epson", buffer.toByteArray());
		} catch (IOException e) {
			throw new Epos2Exception(e.getMessage());
		}
		if (listener != null)
			listener.onPtrReceive(this, 0, getStatus(), "");
	}

	public void clearCommandBuffer() {
		buffer.reset();
	}

	public void setReceiveEventListener(ReceiveListener listener) {
		this.listener = listener;
	}

	public PrinterStatusInfo getStatus() {
		return new PrinterStatusInfo(target != null);
	}
}
