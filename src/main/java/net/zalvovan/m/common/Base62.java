package net.zalvovan.m.common;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base62 text over the digits 0-9A-Za-z. The bytes are read as one unsigned number; each leading
 * zero byte is written as one leading '0', so that a round trip gives back the same bytes.
 */
public class Base62 {
	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(62);

	public static String toBase62String(byte[] data) {
		StringBuilder sb = new StringBuilder();
		int zeros = 0;
		while (zeros < data.length && data[zeros] == 0) {
			zeros++;
		}
		BigInteger value = new BigInteger(1, data);
		while (value.signum() > 0) {
			BigInteger[] qr = value.divideAndRemainder(BASE);
			sb.append(DIGITS.charAt(qr[1].intValue()));
			value = qr[0];
		}
		for (int i = 0; i < zeros; i++) {
			sb.append('0');
		}
		return sb.reverse().toString();
	}

	/**
	 * Decodes the text and returns its bytes as a UTF-8 string. Returns null for a character
	 * outside the alphabet.
	 */
	public static String fromBase62String(String text) {
		int zeros = 0;
		while (zeros < text.length() && text.charAt(zeros) == '0') {
			zeros++;
		}
		BigInteger value = BigInteger.ZERO;
		for (int i = zeros; i < text.length(); i++) {
			int digit = DIGITS.indexOf(text.charAt(i));
			if (digit < 0) {
				return null;
			}
			value = value.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		byte[] number = value.signum() == 0 ? new byte[0] : value.toByteArray();
		int skip = (number.length > 1 && number[0] == 0) ? 1 : 0;
		byte[] data = new byte[zeros + number.length - skip];
		System.arraycopy(number, skip, data, zeros, number.length - skip);
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
