/*
 * Converts hexadecimal strings into byte arrays or into strings of binary digits.
 */
package com.mh.library.util;

public class HexUtils {
	public static byte[] hexToBytes(String hex) {
		// Each byte takes two characters, so an odd trailing character is ignored; "1aff" gives
		// 0x1a and 0xff, the latter stored as -1.
		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
	
	/**
	 * @Description:将十六进制转换为二进制
	 */
	public static String hexToBinary(String hexString){
		if (hexString != null) {
			if (hexString.length() % 2 == 0) {
				String bString = "", tmp;
				for (int i = 0; i < hexString.length(); i++) {
					// Prefixing four zeros and keeping the last four characters gives each hex
					// digit exactly four bits, so "a3" becomes "10100011".
					tmp = "0000"
							+ Integer.toBinaryString(Integer.parseInt(
									hexString.substring(i, i + 1), 16));
					bString += tmp.substring(tmp.length() - 4);
				}
				return bString;
			}
		}
	         
	    // Reached for null input or an odd-length string.
	    return null;   
	}   
}
