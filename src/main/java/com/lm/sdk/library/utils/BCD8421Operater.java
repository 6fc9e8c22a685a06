/*
 * Converts between byte arrays and packed two-digit-per-byte (BCD) strings. The high nibble of
 * each byte is the first character and the low nibble is the second. Odd-length input to
 * string2Bcd is left-padded with a zero, so "123" packs to {0x01, 0x23}.
 */
package com.lm.sdk.library.utils;

public class BCD8421Operater {

	public String bcd2String(byte[] bcd) {
		// Each nibble is appended as a decimal int, so each byte normally yields two characters.
		StringBuilder s = new StringBuilder(bcd.length * 2);

		for (int i = 0; i < bcd.length; i++) {
			s.append((bcd[i] & 0xF0) >>> 4);
			s.append(bcd[i] & 0x0F);
		}
		return s.toString();

	}

	public byte[] string2Bcd(String asc) {

		int len = asc.length();
		int mod = len % 2;

		// Padding keeps nibbles paired from the right; an empty string passes through and gives an
		// empty array.
		if (mod != 0) {
			asc = "0" + asc;
			len = asc.length();
		}
		if (len >= 2) {
			len = len / 2;
		}
		byte[] bbt = new byte[len];
		byte[] abt = asc.getBytes();

		int j = 0;

		for (int p = 0; p < asc.length() / 2; p++) {

			bbt[p] = (byte) (ascII2Bcd(abt[j++]) << 4 | ascII2Bcd(abt[j++]));
		}
		return bbt;

	}

	private byte ascII2Bcd(byte asc) {

		if ((asc >= '0') && (asc <= '9'))
			return (byte) (asc - '0');
		else if ((asc >= 'A') && (asc <= 'F'))
			return (byte) (asc - 'A' + 10);
		else if ((asc >= 'a') && (asc <= 'f'))
			return (byte) (asc - 'a' + 10);
		else
			return (byte) (asc - 48);
	}
}
