/*
 * Static helpers that turn byte arrays into hex text, pack and unpack 16-bit big-endian integers,
 * extract single bits and compare arrays by content; no method depends on another.
 */
package com.ralmevo.btlibrary.btble.util;

public class BytesUtils {
    private static final String TAG = "BytesUtils";

    /**
     * 字节数组转16进制字符串，空格分隔并加前后括号
     */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "[ ]";

        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
            builder.append(" ");
        }
        // Drops the space after the last byte, so {0x0A,0xFF} becomes "[0A FF]".
        builder.deleteCharAt(builder.lastIndexOf(" "));
        builder.append("]");
        return builder.toString();
    }

    /**
     * 字节数组转16进制字符串，去除所有空格分隔及前后括号
     */
    public static String bytes2HexStr2(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }

        return builder.toString();
    }

    /**
     * int的低位字节按高位在前写入2字节数组
     */
    public static byte[] getByteFromInt16(int n) {
        // Counts significant bits plus a sign bit, rounded up to whole bytes. For n=0x1234 this
        // gives 13+8=21 bits, 2 bytes, so the result is {0x12,0x34}. For n=0x7F it is 1 byte,
        // {0x00,0x7F}. For 0 it is {0,0}. A negative n always fills both bytes, so -1 gives
        // {0xFF,0xFF}.
        int first_nonzero_Bit = 40 - Integer.numberOfLeadingZeros(n < 0 ? ~n : n);
        int length = n < 0 ? 2 : first_nonzero_Bit / 8;
        byte[] result = new byte[2];
        // An input wider than 16 bits gives a length of 3 or 4, so writing result[-1] throws. The
        // empty catch swallows it and the low two bytes are kept, so 0x12345 returns {0x23,0x45}.
        try {
            for (int i = 0; i < length; i++) {
                result[1 - i] = (byte) (n >> (i * 8));
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static int getIntFromByte16(byte[] data) {
        // data[0] is the high byte and at least two elements are needed; masking with 0xFF stops
        // sign extension, so {0xFF,0xFF} gives 65535, not -1.
        return (data[1] & 0xFF) | (data[0] & 0xFF) << 8;
    }

    public static int getIntFrom2Byte(byte value0, byte value1) {
        return (value0 & 0xFF) << 8 | (value1 & 0xFF);
    }

    /**
     * 获取byte值 的高低位
     */
    public static int getByteHLByIndex(byte data, int index) {
        // Index 0 selects the most significant bit and 7 the least, so 0xA0 at index 2 gives 1;
        // the result is 0 or 1, and any other index throws.
        int result = 0;
        if (index == 0) {
            result = (data & 0x80) >> 7;
        } else if (index == 1) {
            result = (data & 0x40) >> 6;
        } else if (index == 2) {
            result = (data & 0x20) >> 5;
        } else if (index == 3) {
            result = (data & 0x10) >> 4;
        } else if (index == 4) {
            result = (data & 0x08) >> 3;
        } else if (index == 5) {
            result = (data & 0x04) >> 2;
        } else if (index == 6) {
            result = (data & 0x02) >> 1;
        } else if (index == 7) {
            result = (data & 0x01);
        } else {
            throw new RuntimeException("运行时异常：data = " + data + "--index = " + index);
        }
        return result;
    }

    /**
     * 比较两个byte[]内容是否相同
     */
    public static boolean isEqualsBytes(byte[] a, byte[] b) {
        // Two nulls count as equal; a single null or differing lengths give false.
        if (a == null && b == null) {
            return true;
        } else if (a != null && b != null) {
            if (a.length == b.length) {
                for (int i = 0; i < a.length; i++)
                    if (a[i] != b[i]) {
                        return false;
                    }
                return true;
            }
        }
        return false;
    }
}
