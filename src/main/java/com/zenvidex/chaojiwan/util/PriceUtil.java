/*
 * Formats price text for display by dropping trailing zeros; non-numeric text passes through
 * unchanged.
 */
package com.zenvidex.chaojiwan.util;

public final class PriceUtil {

    private PriceUtil() {
    }

    /**
     * A price for display: "12.50" -> "12.5", "12.00" -> "12".
     */
    public static String formatPrice(String price) {
        return CommonUtil.trimTrailingZeros(price);
    }
}
