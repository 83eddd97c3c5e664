// Stand-in for the Bixolon Android SDK's BixolonPrinter: once connected, what it prints goes to ObtaVik/bixolon.prn (images as PNG).
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import stub.Paper;

public class BixolonPrinter {

	private boolean connected;

	public BixolonPrinter(Context context, Handler handler, Looper looper) {
	}

	public void connect(String address) {
		// Unlike the SDK, which opens a Bluetooth link to the printer, this stub only checks that
		// the address is well formed.
		connected = BluetoothAdapter.checkBluetoothAddress(address);
	}

	public void disconnect() {
		connected = false;
	}

	public void setSingleByteFont(int font) {
		send(new byte[] {0x1b, 't', (byte) font});
	}

	public void lineFeed(int lines, boolean checkStatus) {
		send(new String(new char[lines]).replace('\0', '\n').getBytes());
	}

	public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean checkStatus) {
		send(Paper.png(bitmap));
	}

	public void printText(String text, int alignment, int attribute, int size, boolean checkStatus) {
		send(text.getBytes());
	}

	private void send(byte[] data) {
		if (!connected)
			return;
		try {
			Paper.write("bixolon", data);
		} catch (IOException e) {
			Log.e("BixolonPrinter", "write", e);
		}
	}
}
