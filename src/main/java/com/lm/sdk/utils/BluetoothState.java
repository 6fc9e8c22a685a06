package com.lm.sdk.utils;

import com.lm.sdk.BleAdParse;
import com.lm.sdk.ParsedAd;
import com.lm.sdk.mode.BleDeviceInfo;

/**
 * Reads a ring's advertisement. A ring sends manufacturer-specific data (AD type 0xFF):
 * company id COMPANY_ID (2 bytes, little-endian), family (FAMILY_RING or FAMILY_KK_RING),
 * charging indicator, binding indicator bit, communication protocol version.
 */
public class BluetoothState {

    public static final int COMPANY_ID = 0xFFFF;
    public static final int FAMILY_RING = 0x01;
    public static final int FAMILY_KK_RING = 0x02;

    public static boolean isNeedRing(byte[] scanRecord) {
        byte[] m = manufacturerData(scanRecord);
        // Byte 2 is the family byte, which follows the 2-byte company id. manufacturerData only
        // returns arrays of at least 6 bytes.
        return m != null && m[2] == FAMILY_RING;
    }

    public static boolean isNeedRingForKKRing(byte[] scanRecord) {
        byte[] m = manufacturerData(scanRecord);
        return m != null && m[2] == FAMILY_KK_RING;
    }

    /** Returns null when the record carries no ring data. */
    public static BleDeviceInfo getInfoByByte(byte[] scanRecord) {
        byte[] m = manufacturerData(scanRecord);
        if (m == null) {
            return null;
        }
        // Only the three advertisement fields are set on this object.
        BleDeviceInfo info = new BleDeviceInfo(null, 0);
        info.setChargingIndicator(m[3] & 0xFF);
        info.setBindingIndicatorBit(m[4] & 0xFF);
        info.setCommunicationProtocolVersion(m[5] & 0xFF);
        return info;
    }

    private static byte[] manufacturerData(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ParsedAd ad = BleAdParse.parseScanRecodeData(new ParsedAd(), scanRecord);
        // Callers read indices 0 to 5, so at least 12 hex characters (6 bytes) are required.
        if (ad.diyInfo == null || ad.diyInfo.length() < 12) {
            return null;
        }
        byte[] m = CMDUtils.hexString2Bytes(ad.diyInfo);
        // The company id is little-endian: byte 0 is the low byte and byte 1 the high byte.
        return ((m[0] & 0xFF) | (m[1] & 0xFF) << 8) == COMPANY_ID ? m : null;
    }
}
