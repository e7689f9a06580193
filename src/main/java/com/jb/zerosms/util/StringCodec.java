package com.jb.zerosms.util;

import java.net.URLEncoder;

/**
 * Text encoding for values sent in a URL or report.
 */
public class StringCodec {

    /**
     * URL-encodes the text in the charset; null stays null, and an unknown charset leaves the
     * text as it is.
     */
    public static String encode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }
}
