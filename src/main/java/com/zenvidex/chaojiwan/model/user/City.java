/*
 * Describes a city as a Serializable Result with a string id, a name and its counties as a list of
 * Area objects. The getters and setters wrap public fields, so direct field access and accessor
 * calls always see the same values.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Describe 城市，下属区县
 */


public class City  extends Result implements Serializable{

    /**
     * id : 411
     * county : [{"id":"5114","name":"广州市区"},{"id":"5193","name":"花都区"}]
     * name : 广州市
     */

    public String id;
    public String name;
    public List<Area> county;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCounty(List<Area> county) {
        this.county = county;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Area> getCounty() {
        return county;
    }


}
