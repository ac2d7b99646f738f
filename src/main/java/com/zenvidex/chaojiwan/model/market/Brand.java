/*
 * Holds one brand's picture, name and id as plain strings.
 */
package com.zenvidex.chaojiwan.model.market;

import java.io.Serializable;

public class Brand implements Serializable{


    public String pic;
    public String name;
    public String id;

}
