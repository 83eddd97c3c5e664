// Stand-in for the Honeywell Mobility print SDK's PrinterException.
package com.honeywell.mobility.print;

public class PrinterException extends Exception {

	public PrinterException(String message) {
		super(message);
	}
}
