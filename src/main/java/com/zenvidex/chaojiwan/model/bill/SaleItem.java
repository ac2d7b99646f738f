/*
 * Serializable pair of a sales id and a name.
 */
package com.zenvidex.chaojiwan.model.bill;

import java.io.Serializable;

public class SaleItem implements Serializable {
    public String sales_id;
    public String name;

}
