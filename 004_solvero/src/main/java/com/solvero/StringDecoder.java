package com.solvero;

/**
 * The decoder of the program's hidden texts. The texts are not part of this build, so it
 * decodes nothing: what it is given comes back as it is.
 */
public class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
