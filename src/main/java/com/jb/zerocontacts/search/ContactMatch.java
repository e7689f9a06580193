package com.jb.zerocontacts.search;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * T9 match of dial-pad digits against a name. A name is split into words: runs of Latin letters
 * or digits, and each Chinese character as its pinyin. The digits must spell the starts of
 * consecutive words, e.g. "22" matches "Anna Bell" and "7" or "726" matches "Zhang San" as "s" or
 * "san". The hits mark the characters used: one entry per character, nonzero for a hit.
 */
public class ContactMatch {
    private static final String KEYS = "22233344455566677778889999";

    /** Hits per character of the matched text (the name, or its pinyin spelling). */
    public int[] nameHits;

    /** Hits per character of the name, when it was matched through its pinyin. */
    public int[] pinyinHits;

    /** The matched text: the name itself, or its pinyin spelling. */
    public String text;

    /**
     * Matches the digits against the name; null when they don't match.
     */
    public static ContactMatch match(String name, String digits) {
        if (name == null || digits == null || digits.length() == 0) {
            return null;
        }
        List<String> words = new ArrayList<String>();
        List<Integer> sources = new ArrayList<Integer>();
        StringBuilder text = new StringBuilder();
        boolean pinyin = false;
        StringBuilder word = new StringBuilder();
        for (int i = 0; i <= name.length(); i++) {
            char c = i < name.length() ? name.charAt(i) : ' ';
            if (Character.isLetterOrDigit(c) && c < 0x80) {
                if (word.length() == 0) {
                    sources.add(i);
                }
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                words.add(word.toString());
                word.setLength(0);
            }
            String[] readings = c >= 0x80 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            if (readings != null && readings.length > 0) {
                words.add(readings[0].replaceAll("[^a-z]", ""));
                sources.add(i);
                pinyin = true;
            }
        }
        int[] textStarts = new int[words.size()];
        if (pinyin) {
            for (int w = 0; w < words.size(); w++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                textStarts[w] = text.length();
                text.append(words.get(w));
            }
        } else {
            text.append(name);
            for (int w = 0; w < words.size(); w++) {
                textStarts[w] = sources.get(w);
            }
        }
        int[] used = new int[words.size()];
        for (int first = 0; first < words.size(); first++) {
            if (spell(words, first, digits, 0, used)) {
                ContactMatch m = new ContactMatch();
                m.text = text.toString();
                m.nameHits = new int[m.text.length()];
                m.pinyinHits = new int[name.length()];
                for (int w = first; w < words.size() && used[w] > 0; w++) {
                    for (int k = 0; k < used[w]; k++) {
                        m.nameHits[textStarts[w] + k] = 1;
                    }
                    m.pinyinHits[sources.get(w)] = 1;
                }
                return m;
            }
        }
        return null;
    }

    /**
     * The digit a character is typed with, e.g. 'b' gives '2'; digits stay themselves.
     */
    public static char toDigit(char c) {
        char l = Character.toLowerCase(c);
        if (l >= 'a' && l <= 'z') {
            return KEYS.charAt(l - 'a');
        }
        return c;
    }

    /**
     * Spells digits[pos..] with the starts of words[w..]; used[w] gets the letters taken.
     */
    private static boolean spell(List<String> words, int w, String digits, int pos, int[] used) {
        if (pos == digits.length()) {
            return true;
        }
        if (w >= words.size()) {
            return false;
        }
        String word = words.get(w);
        for (int k = Math.min(word.length(), digits.length() - pos); k >= 1; k--) {
            boolean same = true;
            for (int j = 0; j < k && same; j++) {
                same = toDigit(word.charAt(j)) == digits.charAt(pos + j);
            }
            if (same) {
                used[w] = k;
                if (spell(words, w + 1, digits, pos + k, used)) {
                    return true;
                }
            }
        }
        used[w] = 0;
        return false;
    }
}
