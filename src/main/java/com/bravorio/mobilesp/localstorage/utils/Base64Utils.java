/*
 * Converts between bytes and standard Base64 text that uses the + and / alphabet and = padding.
 * The lookup tables are built once, when the class loads. Encoding writes four characters for
 * every three input bytes and can optionally break lines every 76 characters. Decoding reads
 * groups of four characters, stops at padding, and trims the output to the bytes actually
 * produced.
 */
package com.bravorio.mobilesp.localstorage.utils;

public class Base64Utils {

    private static final char[] base64Chars = new char[]{
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
        'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    private static final char[] upcaseHexChar = new char[]{
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static final char[] lowerHexChar = new char[]{
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Maps hex digits of either case to 0–15. Every other character maps to -1.
     */
    private static int[] hexCharCodes = new int[256];

    /**
     * The reverse of base64Chars: each alphabet character maps to its 6-bit value, and everything
     * else maps to -1.
     */
    private static int[] base64Codes = new int[256];

    static {
        // Every entry is filled with -1 first, so characters that are not later mapped can be told
        // apart from valid ones.
        for (int i = 0; i < 256; i++) {
            base64Codes[i] = -1; hexCharCodes[i] = -1;
        }
        for (int i = 0; i < base64Chars.length; i++) {
            base64Codes[base64Chars[i]] = (byte) i;
        }
        for (int i = 0; i < upcaseHexChar.length; i++) {
            hexCharCodes[upcaseHexChar[i]] = (byte) i;
        }
        for (int i = 0; i < lowerHexChar.length; i++) {
            hexCharCodes[lowerHexChar[i]] = (byte) i;
        }
    }

    /**
     * <p>
     * Base 64 encode the byte array data, without line breaks.
     * </p>
     * 
     * @param data
     * @return String, with Base64 encoding
     */
    public static String encodeBase64(byte[] data) {
        return encodeBase64(data, false);
    }

    /**
     * <p>
     * Base 64 encode the byte array data
     * </p>
     * 
     * @param data
     * @param newlines - line break or not
     * @return String, with Base64 encoding
     */
    public static String encodeBase64(byte[] data, boolean newlines) {
        int i, dataLen = data.length;
        // Upper bound on the output: four characters per started group, room for newlines, and one
        // spare. For 4 bytes this gives (1+1)*4+0+1 = 9 slots, of which 8 are used.
        char[] ret = new char[(dataLen / 3 + 1) * 4 + dataLen / (57) + 1];
        int length = 0;

        for (i = 0; i < dataLen; i++) {
            // The mask keeps the top six bits of the byte even when sign extension fills the high
            // bits.
            int index0 = (data[i] >> 2) & 0x3f;
            ret[length++] = base64Chars[index0];

            // The low two bits of the first byte move up. The high nibble of the next byte, if
            // there is one, is ORed in below them.
            int index1 = (data[i] << 4) & 0x3f;
            i++;
            if (i < dataLen) {
                index1 |= (data[i] >> 4) & 0xf;
            }
            ret[length++] = base64Chars[index1];

            if (i < dataLen) {
                int index2 = (data[i] << 2) & 0x3f;
                i++;
                if (i < dataLen) {
                    index2 |= (data[i] >> 6) & 3;
                }
                ret[length++] = base64Chars[index2];
            } else {
                // The loop index moves past the missing third byte as well, so a one-byte input
                // ends as two characters followed by "==".
                i++;
                ret[length++] = '=';
            }

            if (i < dataLen) {
                int index3 = data[i] & 0x3f;
                ret[length++] = base64Chars[index3];
            } else {
                ret[length++] = '=';
            }

            // After each group, i points at the group's last byte. i%57==56 therefore holds after
            // every 57 input bytes, which is 76 output characters.
            if (newlines && (((i % (57)) == (56)))) {
                ret[length++] = '\n';
            }
        }

        if (newlines && ret[length] != '\n') {
            ret[length++] = '\n';
        }
        return new String(ret, 0, length);
    }

    /**
     * <p>
     * Base 64 decode the base 64 encoded String
     * </p>
     * 
     * @param data String comprised of base 64 characters
     * @return byte array of decoded data
     */
    public static byte[] decodeBase64(String data) {
        return decodeBase64(data, 0);
    }

    /**
     * <p>
     * Base 64 decode the base 64 encoded String
     * </p>
     * 
     * @param data String comprised of base 64 characters
     * @param offset the point to start decode
     * @return byte array of decoded data
     */
    public static byte[] decodeBase64(String data, int offset) {
        byte[] ret;
        int dataLen = data.length();

        // Three bytes per four characters is an upper bound. The result is trimmed at the end.
        ret = new byte[dataLen * 3 / 4];
        // An empty string, or an offset at or past the end, returns null rather than an empty
        // array.
        if (offset >= dataLen) {
            return null;
        }

        int index0, index1, index2, index3;
        int currentRetPos = 0;
        while (offset < dataLen) {
            index0 = base64Codes[data.charAt(offset)];
            // A non-alphabet character is skipped only where a group starts, for example a newline
            // between groups.
            if (index0 == -1) {
                offset++;
                continue;
            }
            offset++;

            index1 = base64Codes[data.charAt(offset)];
            // The first byte is the six bits of the first character plus the top two bits of the
            // second.
            ret[currentRetPos++] = (byte)((index0 << 2) | ((index1 >> 4) & 3));
            offset++;
            if (offset >= dataLen) {
                break;
            }

            // Padding ends decoding, so "TWE=" writes 2 of the 3 allocated bytes.
            if ('=' == data.charAt(offset)) {
                break;
            }

            index2 = base64Codes[data.charAt(offset)];
            ret[currentRetPos++] = (byte)(((index1 << 4) & 0xf0) | ((index2 >> 2) & 0xf));
            offset++;
            if (offset >= dataLen) {
                break;
            }

            if ('=' == data.charAt(offset)) {
                break;
            }

            index3 = base64Codes[data.charAt(offset)];
            ret[currentRetPos++] = (byte)(((index2 << 6) & 0xc0) | index3);

            offset++;
        }

        // When padding or skipped characters left the buffer short, a copy of exactly
        // currentRetPos bytes is returned.
        if (ret.length == currentRetPos) {
            return ret;
        } else {
            byte[] t = new byte[currentRetPos];
            System.arraycopy(ret, 0, t, 0, currentRetPos);
            return t;
        }
    }

}
