/*
 * Decrypts Base64 text with Triple DES in CBC mode with PKCS5 padding, using key and IV bytes
 * taken from StringTable in the platform default charset, and returns the plaintext as UTF-8. The
 * key must yield at least 24 bytes and the IV exactly 8, or setup throws.
 */
package com.ralvivan;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

	private final static String KEY = StringTable.getEncodedText();
	private final static String IV = StringTable.getDigits();

	public static String decrypt(String data) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(KEY.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] bytes = cipher.doFinal(Base64Decoder.decode(data));
		return new String(bytes, "UTF-8");
	}

}
