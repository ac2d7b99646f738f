package com.zenvidex.chaojiwan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Returns null when CheckUtil.isEmpty(input) is true or a digest error occurs. Otherwise it
	 * returns 32 lowercase hex characters of the UTF-8 bytes.
	 */
	public static String md5Hex(String input) {
		String output = null;

		if (CheckUtil.isEmpty(input)) {
			return output;
		}

		try {
			// Get the message digest instance
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Get the message bytes
			byte[] bytes = input.getBytes("UTF-8");
			// Digest the data
			bytes = md5.digest(bytes);
			// Convert bytes to a hexadecimal string
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// High nibble then low, one digit each, so leading zeros survive: the byte 0x0A
				// becomes "0a".
				sb.append(Integer.toHexString((bytes[i] >> 4) & 0x0F));
				sb.append(Integer.toHexString(bytes[i] & 0x0F));
			}
			output = sb.toString().toLowerCase();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return output;
	}
}
