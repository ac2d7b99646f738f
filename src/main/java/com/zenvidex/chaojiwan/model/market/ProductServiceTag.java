/*
 * One service tag with its name and remark text.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class ProductServiceTag implements Serializable {

    public String name; //标签名字
    public String remark; //标签备注

}
