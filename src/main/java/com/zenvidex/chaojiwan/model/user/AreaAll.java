package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Describe 已开放的地区列表
 */


public class AreaAll extends Result implements Serializable {
    /**
     * 地区列表右侧sidebar展示
     */

    public List<Area> prepare;

    /**
     * 地区列表
     */
    public Map<String, List<Area>> area;


}
