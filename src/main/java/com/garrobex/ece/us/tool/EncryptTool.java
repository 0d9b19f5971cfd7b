/*
 * Joins the three IDs with underscores, scrambles their UTF-8 bytes by position and Base64-encodes
 * the result; if UTF-8 encoding fails, it returns an empty string.
 */
package com.garrobex.ece.us.tool;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncryptTool {
	public static String checkSecurityCode(String macId, String uuid,
			String userId) {
		String result = "";
		String encryUserInfo = macId + "_" + uuid + "_" + userId;

		try {
			byte b[] = new String(encryUserInfo).getBytes("UTF-8");
			for (int index = 0; index < b.length; index++) {
				int rem = index % 7;
				if (rem != 0) {
					int temp0 = (int) Math.pow(2, rem) - 1;
					int temp1 = (int) (127 - temp0);
					int offset0 = 7 - rem;
					int offset1 = rem;
					// For bytes below 0x80 this rotates the low seven bits right by rem, so with
					// rem 1 the byte 0x41 becomes 0x60; bytes whose index is a multiple of seven
					// are left unchanged.
					b[index] = (byte) (((b[index] | temp1) - temp1 << offset0) + ((b[index] | temp0) - temp0 >> offset1));
				}
			}
			
			result = Base64.encodeToString(b,Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
