/*
 * Provides RSA helpers built around a public key returned by native code: encrypting in blocks,
 * verifying SHA1withRSA signatures, and decrypting blocks produced with the matching private key.
 * It also computes a dialog width and builds a customer info string. Each RSA call rebuilds the
 * key from getRSAKey's Base64 text.
 */
package com.welsalia.plugin.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 通用工具类
 * 
 */
public class CommUtils {
	/**
	 * getRSAKey is native, so the library is loaded when the class initializes. If the library is
	 * absent, initialization fails and no method here can be used.
	 */
	static 
	{
	    System.loadLibrary("WelsaliaEntryKey");
	}
	
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 280 dp to pixels and rounds: at density 2.0, 280 × 2.0 = 560, plus 0.5 gives
		// 560.5, and the cast truncates that to 560.
		return (int) (dm.density*280+0.5f);
	}
	
	/**
	 * RSA加密.
	 * @param plainText
	 * @return String
	 */
	public static String encryptRsa(String plainText) {
		// Failures are printed, not thrown, and the caller then gets the empty string.
		String encryptStr = "";
		try {
			byte[] plainBytes = plainText.getBytes();
			byte[] keyBytes = Base64Utils.decode(getRSAKey());
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubkey = keyFactory.generatePublic(x509KeySpec);
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.ENCRYPT_MODE, pubkey);
			
			// 分段加密
			byte[] encryptedData;
			try {
				// 117 bytes is a 128-byte RSA block less the 11 bytes of PKCS#1 padding, matching
				// the 128-byte blocks that decryptRsa splits its input into.
				encryptedData = CipherUtils.doFinalBlocks(plainBytes, cp, 117);
				
				encryptStr = Base64Utils.encode(encryptedData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return encryptStr;

	}

	/**
	 * RSA签名验证:用于验证报文根据RSA私钥+SHA1withRSA算法的签名
	 * @param message
	 * @param signText
	 * @return boolean
	 */
	public static boolean verifySignature(String message, String signText) {
		// Stays false when any step throws, so a malformed key or a malformed Base64 signature
		// reads as a failed verification.
		boolean verified = false;
		try {
			byte[] messageByte = message.getBytes();

			byte[] keyBytes = Base64Utils.decode(getRSAKey());
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubkey = keyFactory.generatePublic(x509KeySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubkey);
			signature.update(messageByte);
			verified = signature.verify(Base64Utils.decode(signText));
		} catch (Exception e) {
			e.printStackTrace();
			return verified;
		}
		return verified;
	}
   /**
    * RSA解密.
    * @param decryptText
    * @return String
    */
	public static String decryptRsa(String decryptText) {
		String decryptplana = "";
		try {
			byte[] decryBytes = Base64Utils.decode(decryptText);

			byte[] keyBytes = Base64Utils.decode(getRSAKey());
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubkey = keyFactory.generatePublic(x509KeySpec);
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.DECRYPT_MODE, pubkey);
			byte[] cache=CipherUtils.doFinalBlocks(decryBytes, cp, 128);
			
			// Decoded with the platform default charset, the same one encryptRsa uses for plain
			// text.
			decryptplana = new String(cache);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return decryptplana;
	}

	/**
	 * 获取RSA公钥
	 */
	public native static String getRSAKey();

	/**
	 * 获取客户信息字符串
	 * 
	 * @param customerName
	 * @param idNumber
	 * @return
	 */
	public static String buildCustomerInfo(String customerName, String idNumber) {
		// Returns the pair when either value is non-blank, with values left untrimmed: ("A", " ")
		// gives customer_name^A|customer_idNumber^ followed by a space. Null arguments throw.
		if (!customerName.trim().equals("") || !idNumber.trim().equals(""))
			return "customer_name^" + customerName + "|customer_idNumber^"
					+ idNumber;
		else
			return "";
	}
}
