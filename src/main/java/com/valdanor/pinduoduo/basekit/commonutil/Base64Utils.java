/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. A static initialiser builds a 128-entry table from ASCII code to 6-bit value
 * and the 64-entry reverse table, and decode and encode read only these tables. decode first
 * squeezes whitespace out with stripWhitespace, then checks each character through
 * isValidBase64Char and isPadding. On malformed input it returns null rather than throwing. encode
 * works in 3-byte groups and pads the final partial group.
 */
package com.valdanor.pinduoduo.basekit.commonutil;

public final class Base64Utils {
    public static char PAD_CHAR = '=';

    /**
     * Indexed by ASCII code, this holds each alphabet character's 6-bit value and -1 for every
     * other code. Lookups must therefore be guarded by isValidBase64Char, which also rejects codes
     * of 128 and above.
     */
    public static byte[] DECODE_TABLE = new byte[128];

    public static char[] ENCODE_TABLE = new char[64];

    static {
        // Every entry starts at -1, so anything not set below, including '=', counts as invalid.
        for (int index = 0; index < 128; index++) DECODE_TABLE[index] = (byte) -1;

        // 'A' through 'Z'
        for (int char2Val = 'Z'; char2Val >= 'A'; char2Val--) DECODE_TABLE[char2Val] = (byte) (char2Val - 'A');

        // 'a' through 'z'
        for (int char2Val = 'z'; char2Val >= 'a'; char2Val--) DECODE_TABLE[char2Val] = (byte) (char2Val - 'a' + 26);

        // '0' through '9'
        for (int char2Val = '9'; char2Val >= '0'; char2Val--) DECODE_TABLE[char2Val] = (byte) (char2Val - '0' + 52);

        // '+'
        DECODE_TABLE['+'] = 62;

        // '/'
        DECODE_TABLE['/'] = 63;

        // Fill char array.
        for (int index = 0; index <= 25; index++) ENCODE_TABLE[index] = (char) ('A' + index);
        // Index 26 maps to 'a' and index 52 to '0', mirroring the decode table so that encode and
        // decode round-trip.
        for (int index = 26, base = 'a'; index <= 51; index++, base++) ENCODE_TABLE[index] = (char) base;
        for (int index = 52, base = '0'; index <= 61; index++, base++) ENCODE_TABLE[index] = (char) base;
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * 解码
     */
    public static byte[] decode(String text) {
        // Null input gives null. Text whose non-whitespace length is not a multiple of four also
        // gives null, while empty or all-whitespace text gives an empty array.
        if (text == null) return null;

        char[] char3Arr = text.toCharArray();
        // Whitespace is removed in place, and only the first sLen chars are meaningful after this.
        int sLen = stripWhitespace(char3Arr);
        if (sLen % 4 != 0) return null;

        int group4Cnt = sLen / 4;
        // The array is sized for full groups; if the last group carries padding, a shorter copy is
        // returned instead.
        int arrayLength = group4Cnt * 3;
        if (group4Cnt == 0) return new byte[0];
        byte[] array = new byte[arrayLength];

        byte val1;
        byte val2;
        byte val3;
        byte val4;
        char char1;
        char char2;
        char char3;
        char char4;
        int index;
        int arrayIndex = 0;
        int charsIndex = 0;
        // Every group except the last is decoded here and may not contain '=', because the decode
        // table marks padding invalid.
        for (; arrayIndex < group4Cnt - 1; arrayIndex++) {
            char1 = char3Arr[charsIndex++];
            if (!isValidBase64Char(char1)) return null;
            char2 = char3Arr[charsIndex++];
            if (!isValidBase64Char(char2)) return null;
            char3 = char3Arr[charsIndex++];
            if (!isValidBase64Char(char3)) return null;
            char4 = char3Arr[charsIndex++];
            if (!isValidBase64Char(char4)) return null;

            val1 = DECODE_TABLE[char1];
            val2 = DECODE_TABLE[char2];
            val3 = DECODE_TABLE[char3];
            val4 = DECODE_TABLE[char4];

            // Four 6-bit values give 24 bits split into three bytes. For example, "TWFu" yields
            // 19, 22, 5, 46, which become bytes 77, 97 and 110.
            array[index = arrayIndex * 3] = (byte) ((val1 << 2) | (val2 >> 4));
            array[++index] = (byte) (((val2 & 0x0f) << 4) | ((val3 >> 2) & 0x0f));
            array[++index] = (byte) ((val3 << 6) | val4);
        }

        byte[] newArray;
        // The last group is read separately because only it may carry one or two '=' characters;
        // its first two characters must still be alphabet characters.
        char1 = char3Arr[charsIndex++];
        if (!isValidBase64Char(char1)) return null;
        char2 = char3Arr[charsIndex++];
        if (!isValidBase64Char(char2)) return null;
        char3 = char3Arr[charsIndex++];
        char4 = char3Arr[charsIndex++];
        if ((isValidBase64Char(char3) && isValidBase64Char(char4))) {
            val1 = DECODE_TABLE[char1];
            val2 = DECODE_TABLE[char2];
            val3 = DECODE_TABLE[char3];
            val4 = DECODE_TABLE[char4];
            array[index = arrayIndex * 3] = (byte) ((val1 << 2) | (val2 >> 4));
            array[++index] = (byte) (((val2 & 0x0f) << 4) | ((val3 >> 2) & 0x0f));
            array[++index] = (byte) ((val3 << 6) | val4);
            return array;
        } else if (isPadding(char3) && isPadding(char4)) {
            // "xx==" holds one byte, so the low four bits of the second value must be zero. For
            // example, "TQ==" gives 19 and 16, 16 & 0x0f is 0, and the byte is (19<<2)|(16>>4) =
            // 77.
            val1 = DECODE_TABLE[char1];
            val2 = DECODE_TABLE[char2];
            if ((val2 & 0x0f) != 0) return null;

            newArray = new byte[(arrayIndex * 3) + 1];
            System.arraycopy(array, 0, newArray, 0, (arrayIndex * 3));
            index = arrayIndex * 3;
            newArray[index] = (byte) ((val1 << 2) | (val2 >> 4));
            return newArray;
        } else if (isValidBase64Char(char3) && isPadding(char4)) {
            // "xxx=" holds two bytes, so the low two bits of the third value must be zero or the
            // text is rejected.
            val1 = DECODE_TABLE[char1];
            val2 = DECODE_TABLE[char2];
            val3 = DECODE_TABLE[char3];

            if ((val3 & 0x03) != 0) return null;

            newArray = new byte[(arrayIndex * 3) + 2];
            System.arraycopy(array, 0, newArray, 0, (arrayIndex * 3));
            index = arrayIndex * 3;
            newArray[index] = (byte) ((val1 << 2) | (val2 >> 4));
            newArray[++index] = (byte) (((val2 & 0x0f) << 4) | ((val3 >> 2) & 0x0f));
            return newArray;
        }
        // Any other mix in the last group, such as '=' followed by an alphabet character, is
        // rejected.
        return null;
    }

    /**
     * 编码
     */
    public static String encode(byte[] byte3Arr) {
        if (byte3Arr == null) return null;

        // Null input gives null and an empty array gives an empty string.
        int bitNum = byte3Arr.length * 8;
        if (bitNum == 0) return "";

        // The bit count is a multiple of 8, so the remainder mod 24 is only 0, 8 or 16, meaning 0,
        // 1 or 2 leftover bytes. For example, 4 bytes give 32 bits: one full group, padBit 8 and 8
        // output chars.
        int padBit = bitNum % 24;
        int group3Cnt = bitNum / 24;
        int charCnt = (padBit != 0 ? group3Cnt + 1 : group3Cnt) * 4;

        // Create and fill char array.
        char[] char3Arr = new char[charCnt];

        byte bit6;
        byte bit4;
        byte bit2;
        byte word8;
        int byteIndex = 0;
        int charIndex = 0;
        for (int group3Index = 0; group3Index < group3Cnt; group3Index++) {
            word8 = byte3Arr[byteIndex++];
            bit2 = byte3Arr[byteIndex++];
            bit6 = byte3Arr[byteIndex++];

            // Java bytes are signed and >> copies the sign bit, so for negative bytes the XOR
            // clears the copied high bits. For example, (byte)0xFF >> 2 is -1, and -1 ^ 0xc0 cast
            // to byte is 63.
            byte char1st = (byte) (word8 & ~0x7f) == 0 ? (byte) (word8 >> 2) : (byte) ((word8 >> 2) ^ 0xc0);
            byte char2nd = (byte) (bit2 & ~0x7f) == 0 ? (byte) (bit2 >> 4) : (byte) ((bit2 >> 4) ^ 0xf0);
            byte char3rd = (byte) (bit6 & ~0x7f) == 0 ? (byte) (bit6 >> 6) : (byte) ((bit6 >> 6) ^ 0xfc);

            char3Arr[charIndex++] = ENCODE_TABLE[char1st];
            char3Arr[charIndex++] = ENCODE_TABLE[((word8 & 0x03) << 4) | char2nd];
            char3Arr[charIndex++] = ENCODE_TABLE[((bit2 & 0x0f) << 2) | char3rd];
            char3Arr[charIndex++] = ENCODE_TABLE[bit6 & 0x3f];
        }

        if (padBit == 8) {
            word8 = byte3Arr[byteIndex];
            byte char1stst = (byte) (word8 & ~0x7f) == 0 ? (byte) (word8 >> 2) : (byte) ((word8 >> 2) ^ 0xc0);
            char3Arr[charIndex++] = ENCODE_TABLE[char1stst];
            char3Arr[charIndex++] = ENCODE_TABLE[((word8 & 0x03) << 4)];
            // Operands are evaluated left to right, so ++charIndex selects the last slot of the
            // group and charIndex - 1 the one before it, filling both with '='.
            char3Arr[++charIndex] = char3Arr[charIndex - 1] = PAD_CHAR;
        } else if (padBit == 16) {
            word8 = byte3Arr[byteIndex++];
            bit4 = byte3Arr[byteIndex];
            byte char1st = (byte) (word8 & ~0x7f) == 0 ? (byte) (word8 >> 2) : (byte) ((word8 >> 2) ^ 0xc0);
            byte char2nd = (byte) (bit4 & ~0x7f) == 0 ? (byte) (bit4 >> 4) : (byte) ((bit4 >> 4) ^ 0xf0);
            char3Arr[charIndex++] = ENCODE_TABLE[char1st];
            char3Arr[charIndex++] = ENCODE_TABLE[char2nd | ((word8 & 0x03) << 4)];
            char3Arr[charIndex++] = ENCODE_TABLE[(bit4 & 0x0f) << 2];
            // Two leftover bytes need three data chars and one '='.
            char3Arr[charIndex] = PAD_CHAR;
        }

        return new String(char3Arr);
    }

    /**
     * 去除空白字符
     */
    public static int stripWhitespace(char[] char2Arr) {
        if (char2Arr == null) return 0;

        final int length = char2Arr.length;

        int sLen = 0;
        for (int index = 0; index < length; index++) {
            // Kept chars shift left over removed ones. The tail beyond the returned length keeps
            // its old contents.
            if (!isWhitespace(char2Arr[index])) char2Arr[sLen++] = char2Arr[index];
        }

        return sLen;
    }

    /**
     * 校验base64
     */
    public static boolean isValidBase64Char(char char1) {
        // The < 128 test comes first so the table is never indexed out of range.
        return char1 < 128 && DECODE_TABLE[char1] != -1;
    }

    /**
     * 填补
     */
    public static boolean isPadding(char c) {
        return c == PAD_CHAR;
    }

    /**
     * 空白
     */
    public static boolean isWhitespace(char c) {
        // Only space, CR, LF and tab are skipped; any other whitespace makes decode fail.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
