/*
 * Result carrying a single sku id string.
 */
package com.zenvidex.chaojiwan.model.bill;

import com.zenvidex.chaojiwan.model.Result;

public class ScanCode extends Result {
    public String sku_id;
}
