package com.yc.pedometer.utils;

import java.nio.charset.StandardCharsets;

/**
 * Turns texts, names, numbers and passwords into the hex text and bytes the band is sent. Hex
 * text has two digits a byte; the frames are described in the stand-in band (stubs/band).
 */
public class DataEncoder {
    private static DataEncoder instance;

    public static DataEncoder getInstance() {
        if (instance == null) {
            instance = new DataEncoder();
        }
        return instance;
    }

    /** Hex of the UTF-16 (big-endian) code units, for bands with the full font library. */
    public String encodeUnicode(String text) {
        return bytesToString(text.getBytes(StandardCharsets.UTF_16BE));
    }

    /** Hex text of the bytes; null for null. */
    public String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /** Hex of the number's digits as ASCII. */
    public String encodeNumber(String number) {
        return bytesToString(number.getBytes(StandardCharsets.US_ASCII));
    }

    /** A text body for the C5 frames: the packet index, then the text's bytes; null for no text. */
    public byte[] toTextPacket(String hex, int packetIndex) {
        byte[] data = hexToBytes(hex);
        if (data == null) {
            return null;
        }
        byte[] packet = new byte[data.length + 1];
        packet[0] = (byte) (packetIndex & 0xff);
        System.arraycopy(data, 0, packet, 1, data.length);
        return packet;
    }

    /** The same body for the shorter C6 frames. */
    public byte[] toTextPacket6(String hex, int packetIndex) {
        return toTextPacket(hex, packetIndex);
    }

    /** One frame: 7F, the packet index, then up to 18 bytes of the data; null for no data. */
    public byte[] toPacketBytes(String hex, int packetIndex) {
        byte[] data = hexToBytes(hex);
        if (data == null) {
            return null;
        }
        byte[] packet = new byte[Math.min(data.length, 18) + 2];
        packet[0] = (byte) 0x7f;
        packet[1] = (byte) (packetIndex & 0xff);
        System.arraycopy(data, 0, packet, 2, packet.length - 2);
        return packet;
    }

    /** The password frame: 7E, num (what to do with it), then the password's digits; null for none. */
    public static byte[] encodePassword(String password, int num) {
        if (password == null || password.length() == 0) {
            return null;
        }
        byte[] digits = password.getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[digits.length + 2];
        data[0] = (byte) 0x7e;
        data[1] = (byte) (num & 0xff);
        System.arraycopy(digits, 0, data, 2, digits.length);
        return data;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
