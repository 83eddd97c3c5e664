// Stand-in for the Zebra Link-OS SDK's ZebraPrinterLinkOs.
package com.zebra.sdk.printer;

public interface ZebraPrinterLinkOs extends ZebraPrinter {
}
