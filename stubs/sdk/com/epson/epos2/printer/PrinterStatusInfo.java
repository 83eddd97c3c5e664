// Stand-in for the Epson ePOS2 SDK's PrinterStatusInfo.
package com.epson.epos2.printer;

public class PrinterStatusInfo {

	private final int connection;

	PrinterStatusInfo(boolean connected) {
		connection = connected ? 1 : 0;
	}

	public int getConnection() {
		return connection;
	}

	public int getOnline() {
		return connection;
	}
}
