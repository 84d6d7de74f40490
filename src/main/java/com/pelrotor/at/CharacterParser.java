package com.pelrotor.at;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母: each common Chinese character (GB2312 level 1, which is ordered by pinyin) becomes
 * the lower-case initial of its pinyin, found from the character's GB2312 code; other characters
 * (letters, digits, rarer Chinese) are kept as they are. For example "张三abc" gives "zsabc".
 */
public class CharacterParser {

    /** GB2312 codes (high byte * 256 + low byte) where each initial letter's characters begin. */
    private static final int[] LETTER_CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297,
            47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
            52698, 52980, 53689, 54481, 55290};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The text with each level-1 Chinese character replaced by its pinyin initial; "" for null.
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            buffer.append(c < 0x80 ? c : initial(c));
        }
        return buffer.toString();
    }

    private char initial(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
