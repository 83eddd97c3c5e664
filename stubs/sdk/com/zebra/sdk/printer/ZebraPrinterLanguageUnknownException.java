// Stand-in for the Zebra Link-OS SDK's ZebraPrinterLanguageUnknownException.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
}
