package com.soltavan.contact.util.pinyinlib;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting, sections and search; Chinese characters go to pinyin4j, other
 * characters stay as they are (lower case).
 */
public class PinyinTools {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The ruler's labels: top, star, A to Z, and '#' for the rest. */
    public static String getSupportFirstLetters(Context context) {
        return "\u2191\u2606ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    }

    /** The pinyin of each character, joined, lower case; "" for null. */
    public static String getPinyin(String text) {
        return convert(text, false);
    }

    /** The first letter of each character's pinyin, lower case. */
    public static String getInitials(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean initials) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String pinyin = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                    if (readings != null && readings.length > 0) {
                        pinyin = readings[0];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            if (pinyin == null) {
                pinyin = String.valueOf(Character.toLowerCase(c));
            }
            sb.append(initials ? pinyin.substring(0, 1) : pinyin);
        }
        return sb.toString();
    }
}
