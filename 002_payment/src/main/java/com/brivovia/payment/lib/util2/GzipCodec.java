/*
 * Gzip-compresses strings to bytes and back in memory. compress and decompress use the platform
 * default charset, and the WithCharset pair takes a named one; text reads back unchanged only when
 * decoded with the charset used to encode it. Every method returns null for null or empty input.
 */
package com.brivovia.payment.lib.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip的压缩与解压
 * 
 **/
public class GzipCodec {

	private static String charset = "utf-8";

	/**
	 * 字符串解压
	 * 
	 * @param data
	 *            被解压的字符串
	 * @return 已经解压的字符串
	 */
	public static String decompress(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at end of stream, which ends the loop. Each chunk of up to 256 bytes
			// is copied as it is read.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			gunzip.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Input that is corrupt or not gzip raises IOException here, and the method returns
			// null.
			return null;
		}

		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}

	/**
	 * 字符串解压
	 * 
	 * @param data
	 *            被解压的字符串
	 * @return 已经解压的字符串
	 */
	public static String decompressWithCharset(byte[] data, String charset) {
		if (data == null || data.length == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			gunzip.close();
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so that case also ends in null.
			return out.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 字符串压缩
	 * 
	 * @param data
	 *            被压缩的字符串
	 * @return 已经压缩的字符串
	 */
	public static byte[] compressWithCharset(String data, String charset) {
		if (data == null || data.length() == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// An unknown charset name throws UnsupportedEncodingException, which is caught below.
			// The method then returns what out already holds, such as the gzip header written by
			// the stream constructor, rather than null.
			gzip.write(data.getBytes(charset));
			// close finishes the deflater and writes the gzip trailer. Reading out before it would
			// give an incomplete stream.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	/**
	 * 字符串压缩
	 * 
	 * @param data
	 *            被压缩的字符串
	 * @return 已经压缩的字符串
	 */
	public static byte[] compress(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// getBytes() uses the platform default charset, which matches out.toString() in
			// decompress.
			gzip.write(data.getBytes());
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		GzipCodec.charset = charset;
	}
}
