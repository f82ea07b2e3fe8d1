// Stand-in for the Phaos crypto toolkit (not served by any registry): Base64 and hex on the JDK.
package com.phaos.utils;

import java.util.Base64;
import java.util.HexFormat;

public class Utils {
	public static byte[] fromBase64(String str) {
		return Base64.getDecoder().decode(str);
	}

	public static String toHexString(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}
}
