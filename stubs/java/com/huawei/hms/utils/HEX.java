// Stand-in for Huawei mobile services' HEX: bytes as hexadecimal text.
package com.huawei.hms.utils;

public final class HEX {
    public static String encodeHexString(byte[] data, boolean toLowerCase) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format(toLowerCase ? "%02x" : "%02X", b & 0xff));
        }
        return text.toString();
    }
}
