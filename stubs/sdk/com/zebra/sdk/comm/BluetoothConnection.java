// Stand-in for the Zebra Link-OS SDK's BluetoothConnection: opens when given a valid Bluetooth address.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;

public class BluetoothConnection implements Connection {

	private final String macAddress;
	private boolean open;

	public BluetoothConnection(String macAddress) {
		this.macAddress = macAddress;
	}

	public void open() throws ConnectionException {
		if (!BluetoothAdapter.checkBluetoothAddress(macAddress))
			throw new ConnectionException("no printer at " + macAddress);
		open = true;
	}

	public void close() throws ConnectionException {
		open = false;
	}

	public boolean isConnected() {
		return open;
	}
}
