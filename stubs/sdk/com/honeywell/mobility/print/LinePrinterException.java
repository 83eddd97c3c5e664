// Stand-in for the Honeywell Mobility print SDK's LinePrinterException.
package com.honeywell.mobility.print;

public class LinePrinterException extends PrinterException {

	public LinePrinterException(String message) {
		super(message);
	}
}
