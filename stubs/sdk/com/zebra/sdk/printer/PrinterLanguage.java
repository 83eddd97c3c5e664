// Stand-in for the Zebra Link-OS SDK's PrinterLanguage.
package com.zebra.sdk.printer;

public enum PrinterLanguage {
	ZPL
}
