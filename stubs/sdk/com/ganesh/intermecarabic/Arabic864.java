// Stand-in for the Intermec Arabic encoder: shapes Arabic letters and hands them on to the JDK's IBM864 charset.
package com.ganesh.intermecarabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class Arabic864 {

	private static final Charset CP864 = Charset.forName("IBM864");

	public byte[] Convert(String text, boolean flag) {
		try {
			text = new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			// left unshaped
		}
		// Code page 864 has no final or medial forms: they print as the isolated or initial form
		// just before them in Unicode.
		CharsetEncoder encoder = CP864.newEncoder();
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (chars[i] >= '\uFE80' && !encoder.canEncode(chars[i]))
				chars[i]--;
		return new String(chars).getBytes(CP864);
	}
}
