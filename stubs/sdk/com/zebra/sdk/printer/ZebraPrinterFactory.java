// Stand-in for the Zebra Link-OS SDK's ZebraPrinterFactory: a ZPL printer on an open connection whose images go to ObtaVik/zebra.prn.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;

import java.io.IOException;

import stub.Paper;

public class ZebraPrinterFactory {

	public static ZebraPrinter getInstance(final Connection connection)
			throws ConnectionException, ZebraPrinterLanguageUnknownException {
		if (!connection.isConnected())
			throw new ConnectionException("connection not open");
		return new ZebraPrinter() {
			public PrinterStatus getCurrentStatus() throws ConnectionException {
				return new PrinterStatus(connection.isConnected());
			}

			public PrinterLanguage getPrinterControlLanguage() {
				return PrinterLanguage.ZPL;
			}

			public void printImage(ZebraImageI image, int x, int y, int width, int height, boolean insideFormat)
					throws ConnectionException {
				if (!connection.isConnected())
					throw new ConnectionException("connection not open");
				try {
					Paper.write("zebra", image.getPng());
				} catch (IOException e) {
					throw new ConnectionException(e.getMessage());
				}
			}
		};
	}

	/** The stand-in printer is not a Link-OS one. */
	public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) {
		return null;
	}
}
