package com.zenvidex.chaojiwan;

/**
 * Constants
 */
public class Constants {
    // Common
    public static String EMPTY = "";

    /**
     * These fields are static and not final, so an assignment anywhere changes the value every
     * reader sees.
     */
    public static String USER_INFO = "user_info";

    // Session code used when a screen has none
    public static String DEFAULT_SC = "";
}
