package com.brivovia.payment.crypto;

import java.security.SecureRandom;

/**
 * Simple stream cipher.<br>
 * Data is XOR-ed with a key stream built from a 16 entry master key and an 8 byte substitution<br>
 * key. The substitution key is derived from a random value stored in the header. Encrypted data<br>
 * starts with the magic 'm90' and its length is 10 bytes more than the plain data.<br>
 * <br>
 * This encryption algorithm is very simple and could be cracked easily.
 */
public class XorCipher {
	
	/** Bad input parameter. */
	public static final int ERROR_NULL_INPUT = -1;
	
	/** Input doesn't start with 'm90'. */
	public static final int ERROR_FORMAT = -2;
	
	/** Bad checksum. */
	public static final int ERROR_CHECKSUM = -3;
	
	/** Success. */
	public static final int OK = 0;
	
	/** Generic error. */
	public static final int ERROR_GENERIC = -1;
	
	/** Key length. Applies to master and substitution keys individually. */
	public static final int KEY_LENGTH = 8;
	
	/** Header length. Length of information data, such as file magic and substitution key. */
	public static final int HEADER_LENGTH = 10;
	
	/**
	 * Decrypt given data in place. Encrypted data must have proper file magic and 2 byte checksum<br>
	 * at the end
	 * 
	 * @param data
	 *            Input data. It is decrypted in place.
	 * @param keyM
	 *            Master key.
	 * @return Status code: OK, ERROR_NULL_INPUT, ERROR_FORMAT or ERROR_CHECKSUM.
	 */
	public static final int decrypt(byte[] data, int[] keyM) {
		if (data == null) {
			return ERROR_NULL_INPUT;
		}
		final int size = data.length;
		if (size < HEADER_LENGTH || data[0] != 'm' || data[1] != '9'
				|| data[2] != '0') {
			return ERROR_FORMAT;
		}
		final int[] keyS = new int[KEY_LENGTH];
		final int[] keyC = new int[KEY_LENGTH];
		System.arraycopy(keyM, 0, keyS, 0, KEY_LENGTH);
		System.arraycopy(keyM, KEY_LENGTH, keyC, 0, KEY_LENGTH);
		/*
		 * Substitution key, read from the header.
		 */
		final byte[] offset = new byte[8];
		offset[0] = data[0 + 4];
		offset[1] = data[1 + 4];
		offset[2] = data[2 + 4];
		offset[3] = data[3 + 4];
		offset[4] = (byte) ((offset[0] + 87) % 256);
		offset[5] = (byte) ((offset[1] + 29) % 256);
		offset[6] = (byte) ((offset[2] + 171) % 256);
		offset[7] = (byte) ((offset[3] + 148) % 256);
		/*
		 * Checksum
		 */
		int checksum = 0;
		for (int i = 8; i < size - 2; i++) {
			if (i % KEY_LENGTH == 0) {
				for (int j = 0; j < KEY_LENGTH; ++j) {
					keyS[j] = (keyS[j] + keyC[j] + offset[j]) % 256;
				}
			}
			/*
			 * Decipher.
			 */
			final int d = data[i] ^ keyS[i % KEY_LENGTH];
			data[i] = (byte) (d & 0xFF);
			/*
			 * Add data to checksum.
			 */
			checksum ^= d;
		}
		/*
		 * Perform checksum test.
		 */
		if (data[size - 2] != (byte) ((checksum ^ keyS[0]) & 0xFF)
				|| data[size - 1] != (byte) ((checksum ^ keyS[1]) & 0xFF)) {
			return ERROR_CHECKSUM;
		}
		return 0;
	}
	
	/**
	 * Check if given data is encrypted.
	 * 
	 * @param data
	 *            Input data.
	 * @return <code>true</code> if data is encrypted, otherwise <code>false</code>.
	 */
	public static boolean isEncrypted(final byte[] data) {
		return data != null && data.length >= 2 && (char) data[0] == 'm' && (char) data[1] == '9';
	}
	
	/**
	 * Encrypt given data.
	 * 
	 * @param nr
	 *            Value written to header byte 3.
	 * @param data
	 *            Input byte array. Input data is not altered.
	 * @param keyM
	 *            Master key.
	 * @return Encrypted data.
	 */
	public static final byte[] encrypt(final int nr, final byte[] data, int[] keyM) {
		/*
		 * Separate master key to to parts.
		 */
		final int[] keyS = new int[KEY_LENGTH];
		final int[] keyC = new int[KEY_LENGTH];
		System.arraycopy(keyM, 0, keyS, 0, KEY_LENGTH);
		System.arraycopy(keyM, KEY_LENGTH, keyC, 0, KEY_LENGTH);
		/*
		 * Step 1: Generate substitution key.
		 */
		final byte[] key = new byte[KEY_LENGTH];
		final SecureRandom r = new SecureRandom();
		final int random = r.nextInt();
		key[0] = (byte) ((random >> 24) & 0xFF);
		key[1] = (byte) ((random >> 16) & 0xFF);
		key[2] = (byte) ((random >> 8) & 0xFF);
		key[3] = (byte) ((random) & 0xFF);
		key[4] = (byte) ((key[0] + 87) % 256);
		key[5] = (byte) ((key[1] + 29) % 256);
		key[6] = (byte) ((key[2] + 171) % 256);
		key[7] = (byte) ((key[3] + 148) % 256);
		/*
		 * Step 2: Encrypt input data.
		 */
		final int size = data.length;
		final byte[] enc = new byte[size + HEADER_LENGTH];
		enc[0] = (byte) 'm';
		enc[1] = (byte) '9';
		enc[2] = (byte) '0';
		enc[3] = (byte) nr;
		enc[4] = key[0];
		enc[5] = key[1];
		enc[6] = key[2];
		enc[7] = key[3];
		/*
		 * Checksum
		 */
		int checksum = 0;
		for (int i = 0; i < size; ++i) {
			if (i % KEY_LENGTH == 0) {
				for (int j = 0; j < KEY_LENGTH; ++j) {
					keyS[j] = (keyS[j] + keyC[j] + key[j]) % 256;
				}
			}
			/*
			 * Encipher.
			 */
			final int c = data[i] & 0xFF;
			enc[i + KEY_LENGTH] = (byte) ((c ^ keyS[i % KEY_LENGTH]) & 0xFF);
			/*
			 * Add data to checksum.
			 */
			checksum ^= c;
		}
		/*
		 * Write the checksum.
		 */
		enc[size + KEY_LENGTH] = (byte) ((checksum ^ keyS[0]) & 0xFF);
		enc[size + KEY_LENGTH + 1] = (byte) ((checksum ^ keyS[1]) & 0xFF);
		return enc;
	}
}
