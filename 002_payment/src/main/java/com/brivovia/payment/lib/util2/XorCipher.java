/*
 * Wraps a payload in a packet of header, random seed, XOR-encrypted body and two check bytes, and
 * decrypt unwraps such a packet in place. encrypt and decrypt must get the same key of at least 16
 * entries. The first 8 entries start a running key, and before every 8 body bytes the last 8
 * entries are added to it, together with an 8-byte value built from the seed. A packet is payload
 * length + 10 bytes: "m90", a protocol byte, a 4-byte seed, the body, then two check bytes.
 */
package com.brivovia.payment.lib.util2;

import java.security.SecureRandom;

public class XorCipher {
	/**
	 * Equals the header plus the check bytes, so a packet with an empty body still passes the
	 * length test.
	 */
	public static final int MIN_PACKET_LENGTH = 10;

	public static final int KEY_HALF_LENGTH = 8;

	/**
	 * 未知的错误
	 */
	public static final int ERROR_UNKNOWN = -1;

	/**
	 * 结果成功
	 */
	public static final int RESULT_OK = 0;

	/**
	 * 错误：空值
	 */
	public static final int ERROR_NULL_INPUT = -1;

	/**
	 * 错误：错误头
	 */
	public static final int ERROR_BAD_HEADER = -2;

	/**
	 * 错误：校验码
	 */
	public static final int ERROR_CHECKSUM = -3;

	/**
	 * 解码
	 * 
	 * @param packet
	 *            要被解码的数据，在原数组中解码
	 * @param key
	 *            密钥
	 * @return 返回结果码
	 */
	public final static int decrypt(byte[] packet, int[] key) {
		int result = ERROR_UNKNOWN;

		int i = 0;
		if (packet == null) {
			result = ERROR_NULL_INPUT;
		} else {
			int packetLen = packet.length;
			if (packetLen < MIN_PACKET_LENGTH || packet[0] != 'm' || packet[1] != '9' || packet[2] != '0') {
				result = ERROR_BAD_HEADER;
			} else {
				result = RESULT_OK;
				int[] key1 = new int[KEY_HALF_LENGTH];
				// Copying into new arrays leaves the caller's key unchanged.
				System.arraycopy(key, 0, key1, 0, KEY_HALF_LENGTH);

				int[] key2 = new int[KEY_HALF_LENGTH];
				System.arraycopy(key, KEY_HALF_LENGTH, key2, 0, KEY_HALF_LENGTH);

				byte[] lastPacket = new byte[KEY_HALF_LENGTH];
				lastPacket[0] = packet[4];
				lastPacket[1] = packet[5];
				lastPacket[2] = packet[6];
				lastPacket[3] = packet[7];
				// Bytes 4 to 7 are derived from the seed exactly as encrypt does it. For example,
				// a seed byte of 16 gives 16 + 87 = 103.
				lastPacket[4] = (byte) ((lastPacket[0] + 87) % 256);
				lastPacket[5] = (byte) ((lastPacket[1] + 29) % 256);
				lastPacket[6] = (byte) ((lastPacket[2] + 171) % 256);
				lastPacket[7] = (byte) ((lastPacket[3] + 148) % 256);

				i = 8;
				int keyIndex = 0;
				int checksum = 0;
				// The body runs from index 8 up to, but not including, length - 2. A 5-byte
				// payload makes a 15-byte packet, with the body at indices 8 to 12. Because 8 is a
				// multiple of 8, i % 8 gives the same key index and the same key update points
				// that encrypt used for i - 8.
				while (i < packetLen - 2) {
					if (i % KEY_HALF_LENGTH == 0) {
						// Java's % keeps the sign of a negative sum from the signed seed bytes.
						// The result still stays congruent mod 256, so its low 8 bits, the only
						// ones used, match in both directions.
						key1[0] = (key1[0] + key2[0] + lastPacket[0]) % 256;
						key1[1] = (key1[1] + key2[1] + lastPacket[1]) % 256;
						key1[2] = (key1[2] + key2[2] + lastPacket[2]) % 256;
						key1[3] = (key1[3] + key2[3] + lastPacket[3]) % 256;
						key1[4] = (key1[4] + key2[4] + lastPacket[4]) % 256;
						key1[5] = (key1[5] + key2[5] + lastPacket[5]) % 256;
						key1[6] = (key1[6] + key2[6] + lastPacket[6]) % 256;
						key1[7] = (key1[7] + key2[7] + lastPacket[7]) % 256;
					}

					keyIndex = i % KEY_HALF_LENGTH;
					int ch = (int) (packet[i] ^ key1[keyIndex]);
					packet[i] = (byte) (ch & 0xff);
					// checksum collects the decoded bytes, the same values that encrypt XORed.
					// Only its low 8 bits are compared below.
					checksum ^= ch;
					i++;
				}

				// The protocol byte and the check bytes are left as they are. On ERROR_CHECKSUM
				// the body has already been decoded in place.
				result = (packet[packetLen - 2] == (byte) ((key1[0] ^ checksum) & 0xff) && packet[packetLen - 1] == (byte) ((checksum ^ key1[1]) & 0xff)) ? RESULT_OK
						: ERROR_CHECKSUM;
			}
		}
		return result;
		
	}

	/**
	 * 编码
	 * 
	 * @param protocolType
	 *            协议
	 * @param key
	 *            密钥
	 * @return 返回编码后的数据
	 */
	public final static byte[] encrypt(int protocolType, byte[] packet, int[] key) {
		int[] key1 = new int[KEY_HALF_LENGTH];
		System.arraycopy(key, 0, key1, 0, KEY_HALF_LENGTH);

		int[] key2 = new int[KEY_HALF_LENGTH];
		System.arraycopy(key, KEY_HALF_LENGTH, key2, 0, KEY_HALF_LENGTH);

		// 生成随机种子
		byte[] lastPacket = new byte[KEY_HALF_LENGTH];
		SecureRandom random = new SecureRandom();
		// Four new random bytes on each call make the running key, and so the body, differ for the
		// same payload and key.
		int randomInt = random.nextInt();
		lastPacket[0] = (byte) ((randomInt >> 24) & 0XFF);
		lastPacket[1] = (byte) ((randomInt >> 16) & 0XFF);
		lastPacket[2] = (byte) ((randomInt >> 8) & 0XFF);
		lastPacket[3] = (byte) ((randomInt >> 0) & 0XFF);

		lastPacket[4] = (byte) ((lastPacket[0] + 87) % 256);
		lastPacket[5] = (byte) ((lastPacket[1] + 29) % 256);
		lastPacket[6] = (byte) ((lastPacket[2] + 171) % 256);
		lastPacket[7] = (byte) ((lastPacket[3] + 148) % 256);

		int packetLen = packet.length;
		byte[] packetProtocol = new byte[packetLen + 10];
		packetProtocol[0] = 'm';
		packetProtocol[1] = '9';
		packetProtocol[2] = '0';
		packetProtocol[3] = (byte) protocolType;
		packetProtocol[4] = lastPacket[0];
		packetProtocol[5] = lastPacket[1];
		packetProtocol[6] = lastPacket[2];
		packetProtocol[7] = lastPacket[3];

		int i = 0;
		int keyIndex = 0;
		int checksum = 0;
		while (i < packetLen) {
			if (i % KEY_HALF_LENGTH == 0) {
				key1[0] = (key1[0] + key2[0] + lastPacket[0]) % 256;
				key1[1] = (key1[1] + key2[1] + lastPacket[1]) % 256;
				key1[2] = (key1[2] + key2[2] + lastPacket[2]) % 256;
				key1[3] = (key1[3] + key2[3] + lastPacket[3]) % 256;
				key1[4] = (key1[4] + key2[4] + lastPacket[4]) % 256;
				key1[5] = (key1[5] + key2[5] + lastPacket[5]) % 256;
				key1[6] = (key1[6] + key2[6] + lastPacket[6]) % 256;
				key1[7] = (key1[7] + key2[7] + lastPacket[7]) % 256;
			}

			int ch = (packet[i] & 0xff);
			keyIndex = i % KEY_HALF_LENGTH;

			// Body byte i goes to index 8 + i, XORed with running key entry i % 8.
			packetProtocol[8 + i] = (byte) ((key1[keyIndex] ^ ch) & 0xff);
			checksum ^= ch;
			i++;
		}

		// The two check bytes mix the plaintext checksum with the final values of key1[0] and
		// key1[1].
		packetProtocol[8 + packetLen + 0] = (byte) ((key1[0] ^ checksum) & 0xff);
		packetProtocol[8 + packetLen + 1] = (byte) ((checksum ^ key1[1]) & 0xff);
		return packetProtocol;
	}
}
