// Stand-in for the Zebra Link-OS SDK's ZebraPrinter.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;

/**
 * The SDK's ZebraPrinter also offers calibrate, reset and more; this stub declares only these
 * three methods.
 */
public interface ZebraPrinter {

	PrinterStatus getCurrentStatus() throws ConnectionException;

	PrinterLanguage getPrinterControlLanguage();

	void printImage(ZebraImageI image, int x, int y, int width, int height, boolean insideFormat)
			throws ConnectionException;
}
