/*
 * Encodes bytes as two lowercase hex digits each.
 */
package com.welsalia.plugin.util;

/**
 * 字节数组转十六进制字符串（小写）
 */
public final class HexUtils {

	public static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking after the shift undoes sign extension: byte 0xAB (-85) gives high nibble 0xA
			// and low nibble 0xB, so it appends "ab".
			builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}
}
