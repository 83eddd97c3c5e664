// Stand-in for the Zebra Link-OS SDK's ZebraImageFactory.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

import java.io.IOException;

import stub.Paper;

public class ZebraImageFactory {

	public static ZebraImageI getImage(Bitmap bitmap) throws IOException {
		if (bitmap == null)
			throw new IOException("no image");
		final byte[] png = Paper.png(bitmap);
		return () -> png;
	}
}
