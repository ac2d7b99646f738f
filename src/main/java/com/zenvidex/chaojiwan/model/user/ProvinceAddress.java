/*
 * A holder with public fields plus setters, so province is reachable both ways. A Province carries
 * the single city field and a separate cityList that setCityList fills; neither is derived from
 * the other here.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

/**
 * The province of an area with its city and the city's counties (get_districts.php).
 */
public class ProvinceAddress extends Result implements Serializable {

    public Province province;

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    /**
     * Serializable so it can be written out together with the enclosing ProvinceAddress.
     */
    public static class Province implements Serializable {
        public String id;
        public String name;
        public City city;           // as the server sends it
        public List<City> cityList; // as the screen lists it

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCityList(List<City> cityList) {
            this.cityList = cityList;
        }
    }
}
