// Stand-in for the Zebra Link-OS SDK's ZebraImageI: an image ready to be sent, held as PNG.
package com.zebra.sdk.graphics;

public interface ZebraImageI {

	byte[] getPng();
}
