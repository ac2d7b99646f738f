/*
 * A Serializable Result holding one region's id and display name, both kept as strings.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;

/**
 * Describe  下属的区域
 */


public class Area extends Result implements Serializable {

    /**
     * id : 4
     * name : 广州
     */
    public String id;
    public String name;
}
