/*
 * Walks BLE advertising data as a chain of length-type-payload records and fills the given
 * ParsedAd in place. Each record starts with a length byte that counts the type byte plus the
 * payload. Recognized types copy out flags, service UUIDs, the local name or the 0xFF payload as
 * hex. Any unread rest of a record is skipped, so the buffer lands on the next length byte.
 */
package com.lm.sdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BleAdParse {

    /**
     * Renders each byte as two uppercase hex digits, masking with 0xFF so negative bytes do not
     * sign-extend; {0x0A, (byte)0xFF} gives "0AFF", and an empty array gives an empty string.
     */
    public static String byte2hex(byte[] buffer){
        String h = "";
        for(int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF).toUpperCase();
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + temp;
        }
        return h;
    }

    /* Parses advertisement/scan record data for common interesting types. */
    public static ParsedAd parseScanRecodeData(ParsedAd ad, byte[] adv_data) {
        ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
        // At least three bytes must remain to start a record; a zero length byte or a length
        // running past the data ends parsing, keeping what was already parsed.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining()) break;
            byte type = buffer.get();
            // From here length counts payload bytes only; each case subtracts what it consumes so
            // the skip below covers the rest.
            length -= 1;
            switch (type) {
                case (byte) 0xFF:
                    byte[] raw = new byte[length];
                    buffer.get(raw,0,length);
                    ad.diyInfo = byte2hex(raw);
                    length = 0;
                    break;
                case 0x01: // Flags。
                    ad.flags = buffer.get();
                    length--;
                    break;
                case 0x02: // Partial list of 16-bit-UUIDs.
                case 0x03: // Complete list of 16-bit-UUIDs.
                case 0x14:// List of 16-bit Service Solicitation UUIDs
                    while (length >= 2) {
                        // 16-bit and 32-bit IDs are widened into the Bluetooth base UUID, so a
                        // short 0x180D becomes 0000180d-0000-1000-8000-00805f9b34fb.
                        ad.uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x04: // Partial list of 32 bit service UUIDs
                case 0x05: // Complete list of 32 bit service UUIDs
                    while (length >= 4) {
                        ad.uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                        length -= 4;
                    }
                    break;
                case 0x06:// Partial list of 128-bit UUIDs
                case 0x07:// Complete list of 128-bit UUIDs
                case 0x15:// List of 128-bit Service Solicitation UUIDs
                    while (length >= 16) {
                        // 128-bit UUIDs are sent little-endian, so the low 64 bits come first.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        ad.uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x08: // Short local device name
                case 0x09: // Complete local device name
                    byte sb[] = new byte[length];
                    buffer.get(sb, 0, length);
                    length = 0;
                    ad.localName = new String(sb).trim();
                    break;
                default:  // skip
                    break;
            }
            if (length > 0) {
                if (buffer.position() + length < buffer.capacity())
                    buffer.position(buffer.position() + length);
                else
                    buffer.position(buffer.capacity());
            }
        }
        return ad;
    }

}
