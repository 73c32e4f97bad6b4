/*
 * URL-decodes a string as UTF-8, turning "+" into a space and each %XX sequence into its
 * character.
 */
package com.prisalor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {

    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Can only happen on a platform without UTF-8, which every Java platform is required
            // to support.
            throw new IllegalStateException(e);
        }
    }
}
