/*
 * Returns the MD5 digest of a byte array as hex text. A new MessageDigest is taken per call, so no
 * digest state is shared between calls.
 */
package com.welsalia.plugin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * MD5摘要工具类
 */
   
    public  final class Md5Utils {


    	public static String md5(byte[] data) {
    		return HexUtils.toHex(getMessageDigest("MD5").digest(
    				data));
    	}

    	private static MessageDigest getMessageDigest(String algorithm) {
    		try {
    			return MessageDigest.getInstance(algorithm);
    		} catch (NoSuchAlgorithmException e) {
    			throw new RuntimeException(e.getMessage());
    		}
    	}
    }
