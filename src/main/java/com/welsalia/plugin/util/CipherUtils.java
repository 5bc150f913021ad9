/*
 * Runs a Cipher over data that is too large for one doFinal call by cutting the data into
 * fixed-size chunks.
 */
package com.welsalia.plugin.util;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

/**
 * 分段加解密
 */
public final class CipherUtils {

	/**
	 * 按 blockSize 字节分段执行 doFinal，拼接各段结果
	 */
	public static byte[] doFinalBlocks(byte[] data, Cipher cipher, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each chunk gets its own doFinal, which resets the cipher for the next chunk. For
		// example, 500 bytes with blockSize 245 give chunks of 245, 245 and 10. Empty data gives
		// an empty array, and blockSize must be positive or the offset never advances.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}
}
