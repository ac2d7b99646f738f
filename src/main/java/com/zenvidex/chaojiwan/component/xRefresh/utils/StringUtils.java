/*
 * A thin wrapper over String.format with the default locale; a format that cannot take an int
 * throws IllegalFormatException.
 */
package com.zenvidex.chaojiwan.component.xRefresh.utils;

/**
 * String helpers for the refresh header.
 */
public class StringUtils {

    /**
     * Puts one number into a format such as "%d分钟前".
     */
    public static String format(String format, int value) {
        return String.format(format, value);
    }
}
