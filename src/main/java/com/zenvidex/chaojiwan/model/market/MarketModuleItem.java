/*
 * Holds the two module name strings carried in the home response.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class MarketModuleItem implements Serializable {

    public String expo;//	常车联动（暂时忽略）
    public String community;//	动态模块（社区）

}
