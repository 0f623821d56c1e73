/*
 * Hashing, XOR text encoding and key decoding helpers used around XorCipher. hashHex and
 * digestStream run a MessageDigest over a string's bytes or over a stream. sign hashes three keys
 * followed by the sorted key=value pairs of a map, with the sign entry left out. decodeKeys turns
 * each key-table entry into an int through decodeXor, Base64 and a big-endian read. The decode and
 * encrypt helpers give those ints to XorCipher as its master key and drop the 8-byte header and
 * 2-byte checksum from decrypted output.
 */
package com.brivovia.payment.crypto;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CipherUtils {
	
	private final static String EMPTY = "";
	
	private final static String[] keysA = { "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	private final static String[] keysB = { "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	
	private static String toHex(byte[] bytes) {
		char[] char_eed = {};
		int len = bytes.length;
		char[] ret = new char[len * 2];
		for (int i = 0; i < len; i++) {
			byte b = bytes[i];
			ret[i * 2] = char_eed[(b >>> 4) & 0x0f];
			ret[i * 2 + 1] = char_eed[b & 0x0f];
		}
		return new String(ret);
	}
	
	public static String digestStream(InputStream is) {
		try {
			MessageDigest digest = MessageDigest.getInstance(EMPTY);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			
			// Reading stops at the first read that returns zero or -1; any exception, including a
			// failed read, makes the method return null.
			while ((numRead = is.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);
			}
			
			return toHex(digest.digest());
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	public static String hashHex(String string) {
		String ret = EMPTY;
		try {
			MessageDigest digest = MessageDigest.getInstance(EMPTY);
			StringBuilder sb = new StringBuilder();
			
			digest.reset();
			digest.update(string.getBytes());
			
			byte[] mds = digest.digest();
			
			sb.setLength(0);
			for (int i = 0; i < mds.length; i++) {
				// Each byte becomes two lowercase hex digits, zero-padded: 0x0A gives 0a and 0xFF
				// gives ff, so the text is twice as long as the digest.
				int v = mds[i] & 0xFF;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			
			ret = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.w("static", e.toString());
		}
		return ret;
	}
	
	/**
	 * XORs each character with the key character at the same position modulo the key length, then
	 * writes each value as four decimal digits: 'A' (65) with key 'B' (66) gives 3, written as
	 * 0003.
	 */
	public static String encodeXor(String strMessage, String Key) {
		String sss = EMPTY;
		String result = EMPTY;
		int[] m = new int[(strMessage.length()) / 1];
		int kint = 0;
		int mj, mi;
		for (mj = 0, mi = 0; mi < strMessage.length(); mj++, mi = mi + 1) {
			if (kint == Key.length())
				kint = 0;
			m[mj] = strMessage.charAt(mi) ^ Key.charAt(kint);
			kint += 1;
		}
		for (int mk = 0; mk < strMessage.length(); mk = mk + 1) {
			if (m[mk] < 10)
				sss = "000" + m[mk];
			else if (m[mk] < 100)
				sss = "00" + m[mk];
			else if (m[mk] < 1000)
				sss = "0" + m[mk];
			result = result + sss;
		}
		return result;
	}
	
	public static String sign(String key1, String key2, String key3,
			HashMap<String, String> params) {
		List<String> pairs = buildQueryPairs(params);
		
		StringBuilder sb = new StringBuilder();
		sb.append(key1);
		sb.append(key2);
		sb.append(key3);
		
		// Sorting makes the signature independent of map iteration order: {b=2, a=1} always adds
		// a=1b=2 after the three keys.
		Collections.sort(pairs);
		for (String s : pairs) {
			sb.append(s);
		}
		
		return hashHex(sb.toString());
	}
	
	private static List<String> buildQueryPairs(Map<String, String> params) {
		List<String> pairs = new ArrayList<String>(params.size());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			// Skipping the sign entry lets a map that already carries its signature be hashed to
			// the same value again.
			if (!entry.getKey().equals("sign")) {
				pairs.add(entry.getKey() + "=" + value);
			}
		}
		return pairs;
	}
	
	public static boolean isValidPrefix(String prefix) {
		return !TextUtils.isEmpty(prefix) && prefix.startsWith(EMPTY);
	}
	
	/**
	 * If any exception is thrown, the string passed in is returned unchanged.
	 */
	public static String decryptString(String data) {
		try {
			int sz;
			byte[] datain = data.getBytes("ISO-8859-1");
			XorCipher.decrypt(datain, new int[] { });
			sz = datain.length;
			data = new String(datain, 8, sz - 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Reads the first four bytes big-endian: {0x00, 0x00, 0x01, 0x02} gives 258.
	 */
	private static int bytesToInt(byte[] ary) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (ary[i] & 0x000000FF) << shift;
		}
		return value;
	}
	
	private static int[] decodeKeys(String[] keys) {
		int[] keysInt = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String s = "" + keys[i];
			// AAAA decodes to three zero bytes, so bytesToInt reads only the first byte decoded
			// from the rest, giving a value from 0 to 255.
			s = "AAAA" + decodeXor(s, "") + "==";
			byte[] d = null;
			try {
				d = Base64Codec.decode(s);
			} catch (CodecException e) {
				Log.w("getDecodeKey", e.getMessage());
			}
			keysInt[i] = bytesToInt(d);
		}
		return keysInt;
	}
	
	/**
	 * Reads the text as four-digit decimal groups, XORs each with the key character cycling by
	 * position, and drops trailing characters that do not fill a group: 0003 with key 'B' gives
	 * 'A'.
	 */
	public static String decodeXor(String strMessage, String Key) {
		char key;
		int kint;
		char[] m = new char[(strMessage.length()) / 4];
		kint = 0;
		int mj, mi;
		for (mj = 0, mi = 0; mi < (strMessage.length()) / 4; mj++, mi = mi + 1) {
			if (kint == Key.length())
				kint = 0;
			key = (char) Integer.parseInt(strMessage.substring(mi * 4,
					mi * 4 + 4));
			m[mi] = (char) (key ^ Key.charAt(kint));
			kint += 1;
		}
		String result = EMPTY;
		for (int mk = 0; mk < (strMessage.length()) / 4; mk = mk + 1) {
			result = result + m[mk];
		}
		return result;
	}
	
	/**
	 * Decrypts in place with the master key decoded from keysB and returns the text between the
	 * 8-byte header and the 2-byte checksum; input shorter than 10 bytes makes the String
	 * constructor throw.
	 */
	public static String decodeWithKeysA(byte[] data) {
		XorCipher.decrypt(data, decodeKeys(keysB));
		
		return new String(data, 8, data.length - 10);
	}
	
	/**
	 * Same as decodeWithKeysA but uses the key decoded from keysA.
	 */
	public static String decodeWithKeysB(byte[] data) {
		XorCipher.decrypt(data, decodeKeys(keysA));
		
		return new String(data, 8, data.length - 10);
	}
	
	/**
	 * Writes 5 into header byte 3, and the output is 10 bytes longer than the input; getBytes uses
	 * the platform default charset.
	 */
	public static byte[] encryptWithKeysB(String data) {
		return XorCipher.encrypt(5, data.getBytes(), decodeKeys(keysB));
	}
}
