// Stand-in for the Zebra Link-OS SDK's PrinterStatus.
package com.zebra.sdk.printer;

public class PrinterStatus {

	public boolean isReadyToPrint;

	PrinterStatus(boolean isReadyToPrint) {
		this.isReadyToPrint = isReadyToPrint;
	}
}
