/*
 * Turns the string flags and stock count of a ProductSku into booleans for purchase and favourite
 * checks.
 */
package com.zenvidex.chaojiwan.util;

import com.zenvidex.chaojiwan.model.market.ProductSku;

public class ProductSkuUtil {
    //资质不符
    public static boolean isNotQualified(ProductSku productSku) {
        boolean result = false;
        // The constant is compared first, so a null flag gives false instead of throwing.
        if ("0".equals(productSku.buy_qulified)) {
            result = true;
        }
        return result;
    }

    //限购
    public static boolean hasBuyLimit(ProductSku productSku) {
        boolean result = false;
        // Anything other than "0", null included, counts as a limit.
        if (!"0".equals(productSku.buy_limit)) {
            result = true;
        }
        return result;
    }

    //是否可以立即购买
    public static boolean isBuyInstantly(ProductSku productSku) {
        boolean result = false;
        if ("1".equals(productSku.buy_instantly)) {
            result = true;
        }
        return result;
    }

    //是否售罄
    public static boolean isSoldOut(ProductSku productSku) {
        boolean result = false;
        // Only exactly zero is sold out; a negative amount is not.
        if (productSku.amount == 0) {
            result = true;
        }
        return result;
    }

    //用户是否收藏该货品
    public static boolean isFocused(ProductSku productSku) {
        boolean result = false;
        if ("1".equals(productSku.is_focus)) {
            result = true;
        }
        return result;
    }
}
